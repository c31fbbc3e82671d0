/*
 * Drives the main screen through login, a mode switch and each operator tab under Robolectric,
 * waiting on the app's shared state rather than on timers. login fills the login screen and blocks
 * until TastyApplication reports a login. switchMode clicks a mode button, waits for the old main
 * screen to finish and builds the MainActivity that screen started. operatorMain chains the two,
 * so every operator test starts from a fresh store-mode main screen. Login state and operator mode
 * live in TastyApplication, so the calls must run in the order login, build, switch.
 */
package com.obvanor.tasty.business.common.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.login.LoginActivity;
import com.obvanor.tasty.business.operator.openstore.guide.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Main in operator mode: the store owner switches from the customer Account tab to store mode,
 * sees the store's orders and the other operator tabs' first data, and switches back.
 */
public class OperatorMainTest extends AppTest {

    /** Logs in through the login screen. */
    private static void login(String phone, String password) throws Exception {
        // setup() runs the create, start and resume steps so the views exist before text is typed
        // into them.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edt_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_edt_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
        // The click only starts the request; waiting on isLoggedIn keeps later screens from being
        // built before the login result is stored.
        waitFor(TastyApplication::isLoggedIn);
    }

    /** Clicks the mode button of the main screen and returns the main screen it restarts into. */
    private static MainActivity switchMode(MainActivity main, int button) throws Exception {
        main.findViewById(button).performClick();
        // A mode change restarts the main screen, so the old one finishing marks the point where
        // its replacement has been requested.
        waitFor(main::isFinishing);
        Intent next;
        // Started intents are drained until one targets MainActivity, which skips any other screen
        // started before it.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!MainActivity.class.getName().equals(next.getComponent().getClassName()));
        // Building from the captured intent carries along whatever extras the old screen put into
        // it.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The store owner, logged in, switched to store mode from the customer Account tab. */
    private static MainActivity operatorMain() throws Exception {
        login("13800000002", "secret02");
        // The main screen is built after login, so it opens in customer mode with the logged-in
        // user's Account tab, which holds the switch button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return switchMode(main, R.id.account_btn_changemode);
    }

    /**
     * Polls rather than asserting once because tab content arrives from asynchronous requests;
     * CustomerMainTest.shows decides whether the text is visible anywhere under the view.
     */
    private static void showsAfter(Activity main, int id, String text) throws Exception {
        View view = main.findViewById(id);
        waitFor(() -> CustomerMainTest.shows(view, text));
    }

    @Test
    public void switchesToStoreModeAndBack() throws Exception {
        MainActivity main = operatorMain();
        assertTrue(TastyApplication.isOperatorMode());
        // Store mode has five pages against four in customer mode, so the page count shows which
        // set of fragments the restarted screen built.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.main_vp_fragments)).getAdapter().getCount());
        // The new-orders list must show the remark of an order the server holds for this store.
        showsAfter(main, R.id.order_sfl_new, "No onions");

        MainActivity customer = switchMode(main, R.id.accounto_btn_changemode);
        assertFalse(TastyApplication.isOperatorMode());
        assertEquals(4, ((ViewPager) customer.findViewById(R.id.main_vp_fragments)).getAdapter().getCount());
    }

    @Test
    public void userWithoutStoreIsSentToOpenOne() throws Exception {
        // This user has no store, so the mode button leads to the store-opening guide instead of
        // restarting the main screen.
        login("13800000001", "secret01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.account_btn_changemode).performClick();
        // Started intents are polled because the guide is started only after the store lookup
        // answers.
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && GuideActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Operator mode stays off because the switch never completes.
        assertFalse(TastyApplication.isOperatorMode());
    }

    @Test
    public void orderTabListsPendingAndConfirmOrders() throws Exception {
        MainActivity main = operatorMain();
        // Each sub-tab button loads its own list, so the click has to come before waiting for that
        // list's content.
        main.findViewById(R.id.btn_pending_orders_new).performClick();
        showsAfter(main, R.id.order_sfl_pending, "Extra sauce");
        main.findViewById(R.id.btn_confirm_orders_new).performClick();
        showsAfter(main, R.id.order_sfl_confirm, "#1");
    }

    @Test
    public void manageTabListsDishes() throws Exception {
        showsAfter(operatorMain(), R.id.fmm_sfl, "Roast Pork Rice");
    }

    @Test
    public void payTabListsPayBills() throws Exception {
        showsAfter(operatorMain(), R.id.order_sfl_pay, "40001");
    }

    @Test
    public void messageTabListsCustomerChats() throws Exception {
        MainActivity main = operatorMain();
        // A second IM client acts as the customer: it opens under its own id and starts a
        // conversation with the operator's id.
        AVIMClient customer = AVIMClient.getInstance("10001");
        customer.open(null);
        customer.createConversation(Collections.singletonList("10002"), "Ann", null, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVIMException e) {
                AVIMTextMessage text = new AVIMTextMessage();
                text.setText("Is my rice on the way?");
                Map<String, Object> attrs = new HashMap<>();
                attrs.put("userName", "Ann");
                attrs.put("userAvatar", "");
                // The attributes carry the sender's display data and the relation key that the
                // operator's message list reads with the text.
                attrs.put("chatrelationship", "10001_1001");
                text.setAttrs(attrs);
                conversation.sendMessage(text, 0, null);
            }
        });
        // The message is only known to have arrived once the operator's message list renders its
        // text.
        showsAfter(main, R.id.main_message_rv_list, "Is my rice on the way?");
    }

    @Test
    public void operatorTabShowsProfileAndLoadsStore() throws Exception {
        showsAfter(operatorMain(), R.id.accounto_tv_name, "Ben");
        // Store details load in the background after the profile, so the stored info is polled
        // until it is set and names the expected store.
        waitFor(() -> TastyApplication.getStoreInfo() != null && "Lotus Kitchen".equals(TastyApplication.getStoreInfo().storeName));
    }
}
