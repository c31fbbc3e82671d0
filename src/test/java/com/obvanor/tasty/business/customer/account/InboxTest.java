/*
 * Logs in, opens the inbox with a system message count of 2, and follows the system message row to
 * the system message list. It then checks that list's rows, the read flags stored in the
 * TastyServer state, and how the opened event page handles a store link. logIn, open, intent, row,
 * tap and follow come from CustomerTest.
 */
package com.obvanor.tasty.business.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.common.event.EventActivity;
import com.obvanor.tasty.business.common.message.SystemMessageActivity;
import com.obvanor.tasty.business.customer.message.MessageActivity;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.server.TastyServer;

import org.junit.Test;

/** Ann's inbox: the newest system message heads it; opening the system messages reads them all. */
public class InboxTest extends CustomerTest {

    @Test
    public void systemMessagesAreListedAndMarkedRead() throws Exception {
        logIn("13800000001", "secret01");
        // The system_message_number extra passes the count of 2 into the inbox.
        MessageActivity inbox = open(intent(MessageActivity.class).putExtra("system_message_number", 2));
        final RecyclerView list = inbox.findViewById(R.id.message_rv_list);
        // The inbox row shows the newest system message's text, and tapping it opens the system
        // message list.
        waitFor(() -> row(list, "Free delivery tonight near you") != null);
        tap(row(list, "Free delivery tonight near you"));
        SystemMessageActivity system = follow(inbox, SystemMessageActivity.class);
        final RecyclerView messages = system.findViewById(R.id.messagelist_rv);
        waitFor(() -> row(messages, "Welcome to Tasty, Ann") != null);
        assertTrue(row(messages, "Free delivery tonight near you") != null);
        // a row bound again, out of order, keeps the date of its day
        messages.getAdapter().notifyItemChanged(1);
        // The test waits until the rebind and any change animation have finished before it reads
        // the row's time view.
        waitFor(() -> !messages.isLayoutRequested() && !messages.isAnimating());
        assertEquals(View.VISIBLE, row(messages, "Welcome to Tasty, Ann").findViewById(R.id.system_message_time).getVisibility());
        // Read marks reach the server after the list loads. The test waits for the first message
        // to gain a read field, then checks that the second is marked true.
        waitFor(() -> TastyServer.state().getAsJsonArray("messages").get(0).getAsJsonObject().has("read"));
        assertEquals(true, TastyServer.state().getAsJsonArray("messages").get(1).getAsJsonObject().get("read").getAsBoolean());
        // its target is a page of the server
        tap(row(messages, "Free delivery tonight near you").findViewById(R.id.system_message_ly_content));
        EventActivity event = follow(system, EventActivity.class);
        assertTrue(fetch(event.getIntent().getStringExtra("extra_url")).contains("<title>Free delivery tonight near you</title>"));
        // a link there to a dish of a store opens the store at that dish
        event.handleUrl("http://tasty.example/open/store/1001?dishKey=5");
        // handleUrl must turn the store link into a MiniBlogActivity intent that carries the store
        // id and the dish key from the query string.
        Intent store = shadowOf(event).getNextStartedActivity();
        assertEquals(MiniBlogActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(1001, store.getLongExtra("shop_id", 0));
        assertEquals(5, store.getLongExtra("dish_key", 0));
    }
}
