/*
 * Shows the operator's stored chats in a RecyclerView and keeps them current. Every load or
 * incoming message runs a LoadTask. The task may first merge a row into the ConversationAssistB
 * table in the background, then re-queries the rows for the logged-in user and operator store. It
 * swaps the adapter's list on the main thread and tells the UnreadListener whether any row has
 * unread messages. UpdateChecker reuses the same query and unread test, and tapping a row marks it
 * read in ConversationStore and opens ChatActivity with that row's details.
 */
package com.obvanor.tasty.business.operator.message;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.chat.ChatActivity;
import com.obvanor.tasty.business.customer.message.holder.ItemClickListener;
import com.obvanor.tasty.business.customer.message.holder.MessageViewHolder;
import com.obvanor.tasty.db.Chat;
import com.obvanor.tasty.db.ConversationAssistB;
import com.obvanor.tasty.db.ConversationStore;
import com.obvanor.tasty.db.DatabaseHelper;
import com.obvanor.tasty.widget.divider.DividerItemDecoration;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The operator chat list: one row per user who wrote to this store, newest first, from the
 * ConversationAssistB table. A tap marks the chat read and opens it.
 */
public class OperatorMessageController extends RecyclerView.Adapter<MessageViewHolder> implements ItemClickListener {
    /**
     * Starts ChatActivity on a tap and supplies the context for the layout manager and the divider
     * drawable.
     */
    private final Activity activity;
    /**
     * Replaced as a whole by each LoadTask on the main thread, never edited in place; it starts
     * empty, so getItemCount is 0 before the first load finishes.
     */
    private List<ConversationAssistB> conversations = new ArrayList<>();
    /**
     * Passed to every bound row; it stays null until applyFilter is called.
     */
    private String imageBaseUrl;
    /**
     * Optional; while it is null, loads still update the list but the unread state is reported to
     * no one.
     */
    private UnreadListener listener;

    /**
     * Installs itself as the adapter of the list inside root, so root must contain
     * main_message_rv_list; nothing is loaded until loadData or updateConversation is called.
     */
    public OperatorMessageController(View root, Activity activity) {
        this.activity = activity;
        RecyclerView list = (RecyclerView) root.findViewById(R.id.main_message_rv_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(activity, R.drawable.divider_message_horizontal), 1));
        list.setAdapter(this);
    }

    /** Base URL that the users' avatar paths are joined to. */
    public void applyFilter(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
        // Rows already on screen were bound with the old base, so all of them are rebound.
        notifyDataSetChanged();
    }

    public void setListener(UnreadListener listener) {
        this.listener = listener;
    }

    public void loadData() {
        // A null row means nothing is saved and the task only reloads.
        new LoadTask(null).execute();
    }

    /**
     * Adds a received message to the chat with its sender: the stored row takes the message's
     * text, type and time and counts one more unread message; a new sender gets a new row.
     */
    public void updateConversation(ConversationAssistB conversation) {
        // AsyncTask.execute runs tasks one at a time in call order, so messages arriving close
        // together are merged and reloaded in sequence, never concurrently.
        new LoadTask(conversation).execute();
    }

    /**
     * Fetches the DAO from the app-wide OrmLite helper on every call; both the query and the save
     * go through it.
     */
    static Dao<ConversationAssistB, Object> dao() throws SQLException {
        return OpenHelperManager.getHelper(TastyApplication.getContext(), DatabaseHelper.class).getConversationAssistBDao();
    }

    /** The current user's chats for the current store, newest first; empty on a database error. */
    static List<ConversationAssistB> queryConversations() {
        try {
            QueryBuilder<ConversationAssistB, Object> builder = dao().queryBuilder();
            // SelectArg binds the ids as query parameters, and the ids are compared as text, hence
            // the Long.toString conversions.
            builder.where().eq("userId", new SelectArg(Long.toString(TastyApplication.getLoginUserId())))
                    .and().eq("storeID", new SelectArg(Long.toString(TastyApplication.getOperatorStoreId())));
            // false means descending, so the row with the latest createTime is first.
            builder.orderBy("createTime", false);
            return builder.query();
        } catch (SQLException e) {
            // An empty list makes the adapter show no rows and makes hasUnread report false.
            return new ArrayList<>();
        }
    }

    /**
     * Upserts one message into its chat row; a row matches only on chatId, userId and storeID
     * together, so the same chatId under another user or store is a separate row.
     */
    private static void save(ConversationAssistB conversation) throws SQLException {
        Dao<ConversationAssistB, Object> dao = dao();
        QueryBuilder<ConversationAssistB, Object> builder = dao.queryBuilder();
        builder.where().eq("chatId", new SelectArg(conversation.chatId))
                .and().eq("userId", new SelectArg(conversation.userId))
                .and().eq("storeID", new SelectArg(conversation.storeID));
        ConversationAssistB stored = builder.queryForFirst();
        if (stored == null) {
            // The first message of a chat is stored as given, including its own UnReadCount.
            dao.create(conversation);
        } else {
            stored.conversationId = conversation.conversationId;
            stored.fromId = conversation.fromId;
            stored.text = conversation.text;
            stored.messageType = conversation.messageType;
            stored.status = conversation.status;
            stored.createTime = conversation.createTime;
            // Unread counts accumulate rather than replace: a stored 2 plus an incoming 1 leaves
            // 3.
            stored.UnReadCount = stored.UnReadCount + conversation.UnReadCount;
            // A message without a sender name keeps the stored name and avatar, so the two always
            // change as a pair.
            if (conversation.userName != null) {
                stored.userName = conversation.userName;
                stored.userAvatar = conversation.userAvatar;
            }
            dao.update(stored);
        }
    }

    /** Saves the given row first, if any, then reloads the list. */
    private class LoadTask extends AsyncTask<Void, Void, List<ConversationAssistB>> {
        private final ConversationAssistB conversation;

        LoadTask(ConversationAssistB conversation) {
            this.conversation = conversation;
        }

        @Override
        protected List<ConversationAssistB> doInBackground(Void... params) {
            // Saving comes before the query so the reloaded list already contains this message.
            if (conversation != null) {
                try {
                    save(conversation);
                } catch (SQLException e) {
                    // A failed save is only logged; the reload still runs and shows whatever is
                    // stored.
                    e.printStackTrace();
                }
            }
            return queryConversations();
        }

        @Override
        protected void onPostExecute(List<ConversationAssistB> result) {
            // Runs on the main thread, where RecyclerView reads the list, so the swap and the
            // notify happen together.
            conversations = result;
            notifyDataSetChanged();
            if (listener != null) {
                // Tests the freshly loaded rows, so the unread report always matches what the list
                // shows.
                listener.onUnreadStateChanged(UpdateChecker.hasUnread(result));
            }
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The controller itself is each holder's click listener, which routes taps to onItemClick.
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_message, parent, false), this);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // The row layout is the customer chat list's, which shows a store's name and logo.
        ConversationAssistB conversation = conversations.get(position);
        Chat chat = new Chat();
        chat.storeName = conversation.userName;
        chat.storeLogo = conversation.userAvatar;
        chat.text = conversation.text;
        chat.status = conversation.status;
        chat.UnReadCount = conversation.UnReadCount;
        chat.createTime = conversation.createTime;
        chat.messageType = conversation.messageType;
        holder.bindChat(position, chat, imageBaseUrl);
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    @Override
    public void onItemClick(int adapterPosition) {
        // After a reload has shrunk the list, a stale holder can report a position past its end;
        // such taps are ignored.
        if (adapterPosition >= conversations.size()) {
            return;
        }
        ConversationAssistB conversation = conversations.get(adapterPosition);
        // The row is marked read before ChatActivity opens; this list is not reloaded here, so its
        // counts change only on the next load.
        ConversationStore.markConversationRead(conversation.chatId, Long.toString(TastyApplication.getLoginUserId()));
        activity.startActivity(new Intent(activity, ChatActivity.class)
                .putExtra("chat_id", Long.valueOf(conversation.chatId))
                .putExtra("conversation_name", conversation.userName)
                .putExtra("conversation_id", conversation.conversationId)
                .putExtra("chat_avatar", conversation.userAvatar)
                .putExtra("close_when_click_order_bar", false));
    }
}
