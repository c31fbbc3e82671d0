/*
 * Runs the app's chat against other IM clients in the same process, so both sides can be driven
 * and watched. Setup logs Ann into the app, opens the store's client and registers one
 * typed-message handler. That handler files every received message into an inbox by the id of the
 * client it reached. Tests send from outside clients through say, then check the app's
 * notifications, ChatDao records, started activities and toasts. Others type into ChatActivity's
 * input and read the other side's inbox. The IM id the app logs in with decides whether it acts as
 * the customer or the store side.
 */
package com.obvanor.tasty.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.chat.ChatActivity;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.db.Chat;
import com.obvanor.tasty.db.ChatDao;
import com.obvanor.tasty.entity.user.LoginDto;
import com.obvanor.tasty.im.store.ChatFacade;
import com.obvanor.tasty.prefs.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * Chat between the customer Ann (IM id 10001) in the app and Lotus Kitchen (store 1001), whose
 * owner Ben (IM id 10002) answers from his own client of the IM service.
 */
public class ChatTest extends AppTest {

    /**
     * The shadow of this application records started activities, and the notification manager's
     * shadow records posted notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The store owner's IM client, separate from the app's own client, so its messages reach the
     * app as coming from the store.
     */
    private final AVIMClient store = AVIMClient.getInstance("10002");
    /** What the clients other than the app's received. */
    private final List<AVIMTypedMessage> storeInbox = new ArrayList<>();
    /**
     * Messages received by client 10001, Ann's id. They are read when the app is logged in as the
     * store and answers her.
     */
    private final List<AVIMTypedMessage> customerInbox = new ArrayList<>();
    /**
     * Messages received by client 10003, Cleo's id.
     */
    private final List<AVIMTypedMessage> cleoInbox = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        // Every test starts as Ann, uid 1 with IM id 10001. Tests that need the store side log in
        // again over this.
        logInAnn();
        store.open(null);
        // Registered for AVIMTypedMessage, so every typed message received in this process passes
        // here and is filed by the receiving client id. Messages reaching any id other than 10001,
        // 10002 or 10003 are dropped.
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, new AVIMTypedMessageHandler<AVIMTypedMessage>() {
            @Override
            public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
                if (client.getClientId().equals("10002")) {
                    storeInbox.add(message);
                } else if (client.getClientId().equals("10001")) {
                    customerInbox.add(message);
                } else if (client.getClientId().equals("10003")) {
                    cleoInbox.add(message);
                }
            }
        });
        // The condition already holds, so this adds no wait on any result and serves only for what
        // waitFor itself does before returning.
        waitFor(() -> true);
    }

    /**
     * Replaces the app's login through TastyApplication.setLoginDto; only uid and imId are filled.
     */
    private static void logIn(long uid, long imId) {
        LoginDto login = new LoginDto();
        login.uid = uid;
        login.imId = imId;
        TastyApplication.setLoginDto(login);
    }

    private static void logInAnn() {
        logIn(1, 10001);
    }

    /** The store's client writes to Ann as the store side of the app does. */
    private void storeSays(String text) throws Exception {
        // chatrelationship is store id, underscore, customer IM id, the store-first form.
        // storeName is what the app later shows as the notification title.
        say(store, "10001", text, "chatrelationship", "1001_10001", "storeName", "Lotus Kitchen", "storeAvatar", "store/1001/logo.jpg");
    }

    /**
     * A client sends a text with these attrs in a new conversation with the other IM id. It opens
     * again first: the app's handler closes any other client of this process that a message reaches.
     */
    private static void say(AVIMClient from, String to, final String text, String... attrs) throws Exception {
        from.open(null);
        // attrs is read as key, value pairs: even indexes are keys and the next index holds the
        // value, so an even count is required. For storeSays this gives chatrelationship →
        // 1001_10001, storeName → Lotus Kitchen and storeAvatar → store/1001/logo.jpg.
        final TreeMap<String, Object> map = new TreeMap<>();
        for (int i = 0; i < attrs.length; i += 2) {
            map.put(attrs[i], attrs[i + 1]);
        }
        // One-element arrays let the anonymous callbacks, which can only capture effectively final
        // locals, hand the send result back to this thread.
        final AVIMException[] error = {null};
        final boolean[] sent = {false};
        // Every call creates a new conversation whose only other member is to. The text is sent
        // inside the creation callback, so it goes out only once the conversation exists.
        from.createConversation(Collections.singletonList(to), "chat", null, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVIMException e) {
                AVIMTextMessage message = new AVIMTextMessage();
                message.setAttrs(map);
                message.setText(text);
                conversation.sendMessage(message, 1, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        error[0] = e;
                        sent[0] = true;
                    }
                });
            }
        });
        // Waits until the send callback has run and fails on any send error. Callers can then wait
        // on the receiving side knowing the message left.
        waitFor(() -> sent[0]);
        assertNull(error[0]);
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        // Null when nothing has been posted, otherwise the notification posted last.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly.
     * It is used on the chat list to see whether a reply has been bound into a row.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The store page as the home list opens it; its chat menu item is the way into a chat. */
    private Activity storePage(long storeId) {
        // shop_id carries the store id. Store 1001 takes messages and 1002 does not, as the tests
        // using them show.
        return Robolectric.buildActivity(MiniBlogActivity.class, new Intent(app, MiniBlogActivity.class).putExtra("shop_id", storeId)).setup().get();
    }

    @Test
    public void storeMessageIsStoredNotifiedAndItsClickOpensTheAccountTab() throws Exception {
        storeSays("Your rice is on the way");
        // The store's message is notified with storeName as the title. It is saved for uid 1 with
        // storeID 1001, matching the store half of its chatrelationship, and counts as one unread.
        waitFor(() -> lastNotification() != null);
        Notification notification = lastNotification();
        assertEquals("Lotus Kitchen", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your rice is on the way", shadowOf(notification).getContentText().toString());
        Chat chat = ChatDao.loadChats("1").get(0);
        assertEquals("1001", chat.storeID);
        assertEquals("Your rice is on the way", chat.text);
        assertEquals(1, ChatFacade.getUnreadCount());

        // Sending the notification's PendingIntent is what a tap does. It must start MainActivity
        // on the account tab.
        notification.contentIntent.send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MainTab.ACCOUNT.getCode(), main.getIntExtra("pager_type", -1));
    }

    @Test
    public void chatFromStorePageReachesTheStoreAndShowsItsReply() throws Exception {
        Activity page = storePage(1001L);
        // The chat menu item starts ChatActivity. That started intent is then used to build the
        // screen, so it gets exactly the extras the store page chose.
        shadowOf(page).clickMenuItem(R.id.miniblog_action_chat);
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        final Activity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The chat title is the name of store 1001.
        assertEquals("Lotus Kitchen", ((TextView) chat.findViewById(R.id.chat_tv_who)).getText().toString());

        // The input view's children are used by position: index 1 is the text field and index 2
        // the send button. A change in that layout's child order breaks these lines.
        ViewGroup input = chat.findViewById(R.id.chat_cil_input);
        ((TextView) input.getChildAt(1)).setText("Is the rice ready?");
        input.getChildAt(2).performClick();
        // storeInbox fills only when client 10002 receives, so this waits until the message has
        // actually reached the store.
        waitFor(() -> !storeInbox.isEmpty());
        AVIMTextMessage sent = (AVIMTextMessage) storeInbox.get(0);
        assertEquals("Is the rice ready?", sent.getText());
        assertEquals("10001", sent.getFrom());
        // From the customer side the relationship is customer IM id first, 10001_1001, the reverse
        // of what the store sends.
        assertEquals("10001_1001", ImMessageHelper.getAttr(sent, "chatrelationship"));
        assertEquals(0, ChatFacade.getConversations(1, 10002, 1001).get(0).getStatus());

        // The reply is sent while the chat screen exists, so it must be bound into that screen's
        // list.
        storeSays("In ten minutes");
        waitFor(() -> shows(chat.findViewById(R.id.chat_rv_chat), "In ten minutes"));
        // the chat is open: no notification for it
        assertNull(lastNotification());
    }

    @Test
    public void storeWithoutCustomerServiceOpensNoChat() throws Exception {
        // Store 1002 takes no messages: the chat item only shows a toast and starts nothing.
        Activity page = storePage(1002L);
        shadowOf(page).clickMenuItem(R.id.miniblog_action_chat);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This store takes no messages", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).peekNextStartedActivity());
    }

    @Test
    public void messageForAClosedClientArrivesAtTheNextLogin() throws Exception {
        // Logout goes through the app broadcast. The wait ensures it is handled before the store
        // writes.
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_LOGOUT");
        waitFor(() -> !TastyApplication.isLoggedIn());
        storeSays("Are you there?");
        waitFor(() -> true);
        assertNull(lastNotification());

        // Logging in as Ann again must deliver the message sent while she was out, shown as the
        // latest notification.
        logInAnn();
        waitFor(() -> lastNotification() != null);
        assertEquals("Are you there?", shadowOf(lastNotification()).getContentText().toString());
    }

    @Test
    public void customerMessageGoesToTheStoreSideWhichAsksToSwitchMode() throws Exception {
        // Logging in with IM id 10002 gives the app's own client the store's id, so the app acts
        // as the store side.
        logIn(2, 10002);
        waitFor(() -> true);
        // Ann's client writes to 10002 with the customer-first relationship and a userName, as the
        // customer side does.
        say(AVIMClient.getInstance("10001"), "10002", "Do you deliver?", "chatrelationship", "10001_1001", "userName", "Ann");
        waitFor(() -> lastNotification() != null);
        // On the store side the title is the im_notification_title string followed by the userName
        // attr.
        assertEquals(app.getString(R.string.im_notification_title) + "Ann", shadowOf(lastNotification()).getContentTitle().toString());
        // The customer's text lands in the store-side conversation table, not in the chats that
        // loadChats returns.
        assertEquals("Do you deliver?", ChatDao.helper().getConversationBDao().queryForAll().get(0).text);

        // Tapping the notification before operator mode is on only asks, by toast, to switch
        // modes.
        lastNotification().contentIntent.send();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.goto_operator_mode_see_message), ShadowToast.getTextOfLatestToast());
    }

    /** The store's chat screen with this customer, as its message list opens it, sends a text. */
    private void answer(long imId, String name, String text) {
        // chat_id is the customer's IM id and conversation_name the name shown. This is the intent
        // the store's message list builds.
        Intent open = new Intent(app, ChatActivity.class).putExtra("chat_id", imId).putExtra("conversation_name", name);
        Activity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ViewGroup input = chat.findViewById(R.id.chat_cil_input);
        ((TextView) input.getChildAt(1)).setText(text);
        input.getChildAt(2).performClick();
    }

    @Test
    public void storeAnswersACustomerFromItsChatScreen() throws Exception {
        // The store id is stored and the operator-mode broadcast is awaited before any answer, so
        // the chat screen opens on the store side.
        AppPrefs.setStoreId(app, 1001);
        logIn(2, 10002);
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_MODE_CHANGE_TO_OPERATOR");
        waitFor(TastyApplication::isOperatorMode);
        // Cleo (IM id 10003) writes first, in a conversation of her client's making
        say(AVIMClient.getInstance("10003"), "10002", "A table for two?", "chatrelationship", "10003_1001", "userName", "Cleo");
        // Clearing leaves customerInbox with only what arrives after this point, so the final size
        // check counts only the answers to Ann.
        customerInbox.clear();
        answer(10001L, "Ann", "Yes, we deliver");
        waitFor(() -> !customerInbox.isEmpty());
        AVIMTextMessage sent = (AVIMTextMessage) customerInbox.get(0);
        assertEquals("Yes, we deliver", sent.getText());
        assertEquals("10002", sent.getFrom());
        // The store's answer carries the store-first relationship, 1001_10001.
        assertEquals("1001_10001", ImMessageHelper.getAttr(sent, "chatrelationship"));
        // the customer's app tells a store's message by this attr
        assertFalse(ImMessageHelper.isChatWithOthers(sent));

        // the answer to Cleo reaches her, not Ann's conversation
        answer(10003L, "Cleo", "Yes, at seven");
        // Cleo's client is opened again so that it can receive the answer.
        AVIMClient.getInstance("10003").open(null);
        waitFor(() -> !cleoInbox.isEmpty());
        assertEquals("Yes, at seven", ((AVIMTextMessage) cleoInbox.get(0)).getText());
        assertEquals(1, customerInbox.size());
    }
}
