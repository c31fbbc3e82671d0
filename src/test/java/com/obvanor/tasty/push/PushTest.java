/*
 * Sends the broadcasts JPush would deliver and checks what the app does with them: the
 * notification it posts, the local broadcasts it sends, what it keeps in AppPrefs and the screen a
 * tap opens. push feeds a message and returns its notification, listen records local broadcasts,
 * and click turns a notification into the intent of the activity it starts. Every push test calls
 * push first, and push also registers the listener for the two order actions. The content type
 * chooses the behaviour; types 20, 2, 3, 10 and an unknown 999 are covered.
 */
package com.obvanor.tasty.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.notification.NotificationType;
import com.obvanor.tasty.prefs.AppPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** A push arrives as the JPush broadcast the manifest receiver reads, is shown, and its click opens a screen. */
public class PushTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Actions of the local broadcasts caught by listen, in arrival order.
     */
    private final List<String> broadcasts = new ArrayList<>();

    /** Keeps the actions of the app's local broadcasts among these that are sent. */
    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // Registered with LocalBroadcastManager, so only the app's local broadcasts are caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    /** Sends the custom-message broadcast the push SDK sends and returns the notification it posted. */
    private Notification push(int type, long msgId, String extra) throws Exception {
        // Listening starts before the push goes out, so no broadcast sent while handling it is
        // missed.
        listen("com.obvanor.tasty.action.ACTION_ORDER_MESSAGE_B", "com.obvanor.tasty.action.ACTION_REFRESH_ORDER");
        // Sent as a normal application broadcast, the way the push SDK delivers it. Every extra is
        // a string, including the type and the message id.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, Integer.toString(type))
                .putExtra(JPushInterface.EXTRA_TITLE, "Order " + msgId)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "Push content")
                .putExtra(JPushInterface.EXTRA_MSG_ID, Long.toString(msgId))
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        // Returns the first posted notification, which in these tests is the push's own one.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private Intent click(Notification notification) throws Exception {
        // Sending the content intent does what a tap does, and the started activity is read from
        // the application's shadow.
        notification.contentIntent.send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void orderPushShowsNotificationAndItsLinkOpensTheStore() throws Exception {
        // Type 20 with a miniBlog action: the tap opens MainActivity with the store screen as a
        // nested intent. The string storeId "1001" arrives as the long shop_id 1001.
        Notification notification = push(20, 71, "{\"action\":\"miniBlog\",\"storeId\":\"1001\"}");
        assertEquals("Order 71", shadowOf(notification).getContentTitle().toString());
        assertEquals("Push content", shadowOf(notification).getContentText().toString());
        assertEquals("com.obvanor.tasty.action.ACTION_REFRESH_ORDER", broadcasts.get(0));

        Intent main = click(notification);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Intent store = main.getParcelableExtra("intent");
        assertEquals(MiniBlogActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(1001L, store.getLongExtra("shop_id", 0));
    }

    @Test
    public void storeOrderPushInCustomerModeAsksToSwitch() throws Exception {
        // Type 2 in customer mode sends ACTION_ORDER_MESSAGE_B. Its tap lands on the account tab
        // with a toast asking to switch to store mode.
        Notification notification = push(2, 72, "{}");
        assertEquals("com.obvanor.tasty.action.ACTION_ORDER_MESSAGE_B", broadcasts.get(0));

        Intent main = click(notification);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MainTab.ACCOUNT.getCode(), main.getIntExtra("pager_type", -1));
        assertEquals(app.getString(R.string.push_toast_change_to_b), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsOrderNotifications() throws Exception {
        push(3, 75, "{}");
        // The test passes once logout has removed the type 3 notification.
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_LOGOUT");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void payPushWhoseBillCannotBeFetchedAsksToPrintByHand() throws Exception {
        // Type 10 with an orderNo: the order notification is tagged with the message id, 74, and
        // the print notification with the orderNo, 49999, each under its NotificationType id.
        push(10, 74, "{\"orderNo\":\"49999\",\"storeId\":\"1001\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getNotification("49999", NotificationType.B_MAZINGPAY_ORDER_PRINT.getNotificationId()) != null);
        assertNotNull(shadowOf(manager).getNotification("74", NotificationType.B_MAZINGPAY_ORDER.getNotificationId()));
    }

    @Test
    public void newRegistrationIdIsKeptAndAskedToBeUploaded() throws Exception {
        listen("com.obvanor.tasty.action.ACTION_UPLOAD_PUSH_DATA");
        // A new registration id is saved and marked as not yet sent, and an upload request is
        // broadcast locally.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-2"));
        waitFor(() -> !broadcasts.isEmpty());
        assertEquals("reg-2", AppPrefs.getRegistrationId(app));
        assertFalse(AppPrefs.isSentRegistrationId(app));
    }

    @Test
    public void unknownPushTypeIsShownAndOpensMain() throws Exception {
        // An unknown type with no extra still posts a notification but sends neither order
        // broadcast, and its tap opens MainActivity.
        Notification notification = push(999, 73, null);
        assertEquals("Order 73", shadowOf(notification).getContentTitle().toString());
        assertEquals(0, broadcasts.size());
        assertEquals(MainActivity.class.getName(), click(notification).getComponent().getClassName());
    }
}
