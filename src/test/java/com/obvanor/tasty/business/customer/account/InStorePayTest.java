/*
 * Drives Cleo's in-store payment and bill rating through the app's screens against the test
 * server, then checks the records the server holds afterwards. The @Before login runs before each
 * test, so both tests act as the 13800000003 account. The first test goes from the Wish tab to the
 * store info, then to the pay screens and the pay detail. It then reads the held pays and coupons
 * records. The second test rates an open bill from the order screen and waits for its row to lose
 * the handle button.
 */
package com.obvanor.tasty.business.customer.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvanor.tasty.R;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.customer.comment.CommentActivity;
import com.obvanor.tasty.business.customer.mazingpay.ObvanorPayActivity;
import com.obvanor.tasty.business.customer.mazingpay.ObvanorPayMainActivity;
import com.obvanor.tasty.business.customer.order.OrderActivity;
import com.obvanor.tasty.business.customer.paydetail.PayDetailActivity;
import com.obvanor.tasty.business.customer.storeinfo.StoreInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Cleo's in-store bills at Lotus Kitchen: pay from its store information with her best coupon, rate a paid bill. */
public class InStorePayTest extends CustomerTest {

    @Before
    public void logInCleo() throws Exception {
        // Runs before every test here, so each screen below opens already logged in as
        // 13800000003.
        logIn("13800000003", "secret03");
    }

    /**
     * Cleo types a 50.00 bill at Lotus Kitchen and pays it. The test asserts 42.00 on the pay
     * screens and the pay detail, then the status, totalFee and coupon showStatus the server
     * holds.
     */
    @Test
    public void billTakesBestCouponAndStaysUnpaidWithoutAlipay() throws Exception {
        // from the store information that she keeps in her Wish tab
        MainActivity home = open(intent(MainActivity.class));
        ((ViewPager) home.findViewById(R.id.main_vp_fragments)).setCurrentItem(2, false);
        // The Wish tab's store list fills after the page switch, so the row is awaited before it
        // is tapped.
        RecyclerView stores = home.findViewById(R.id.wish_rv_store);
        waitFor(() -> row(stores, "Lotus Kitchen") != null);
        tap(row(stores, "Lotus Kitchen"));
        StoreInfoActivity info = follow(home, StoreInfoActivity.class);
        // The pay entry is read once and then polled, because it only turns visible after the
        // store info has loaded.
        View payEntry = info.findViewById(R.id.info_btn_pay);
        waitFor(() -> payEntry.getVisibility() == View.VISIBLE);
        tap(payEntry);
        ObvanorPayMainActivity main = follow(info, ObvanorPayMainActivity.class);
        final TextView address = main.findViewById(R.id.mazingpay_tv_address);
        // Waiting for the store's address means the pay screen has its store data before the
        // amount is typed.
        waitFor(() -> "12 Garden Road".equals(address.getText().toString()));
        ((EditText) main.findViewById(R.id.mazingpay_edt_face)).setText("50");
        final TextView face = main.findViewById(R.id.mazingpay_tv_face);
        // the coupons are reckoned once typing pauses
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // her 8.00 off coupon for bills over 30.00
        waitFor(() -> "42.00".equals(face.getText().toString()));
        // The pay button is tapped only after the 42.00 shows, so the pay screen receives the
        // discounted amount.
        tap(main.findViewById(R.id.mazingpay_btn_pay));
        ObvanorPayActivity pay = follow(main, ObvanorPayActivity.class);
        tap(pay.findViewById(R.id.mp_btn_pay));
        PayDetailActivity detail = follow(pay, PayDetailActivity.class);
        final TextView actual = detail.findViewById(R.id.paydetail_tv_actual);
        // The pay detail's actual amount is the coupon price, 50.00 less 8.00.
        waitFor(() -> actual.getText().toString().contains("¥42.00"));
        // The held pay record keyed by orderNo 40002 is the bill just made. Its status is expected
        // to be 10.
        JsonObject bill = held("pays", "orderNo", 40002);
        assertEquals(10, bill.get("status").getAsInt());
        // totalFee is 5000, which is the typed 50 times 100 and not the 42.00 after the coupon, so
        // the full face value is stored.
        assertEquals(5000, bill.get("totalFee").getAsInt());
        // Coupon 902 is the one that was applied, and its showStatus is expected to be 2 once the
        // bill exists.
        assertEquals(2, held("coupons", "couponId", 902).get("showStatus").getAsInt());
    }

    /**
     * Rating the open ¥56.00 bill stores star 40 on pay 40001. The row then loses its handle
     * button or leaves the list.
     */
    @Test
    public void ratedBillLeavesThePayTab() throws Exception {
        // OrderActivity opens on the page given by the second argument, 1, with a null third
        // argument. Its list is pay_rv_open.
        OrderActivity orders = open(OrderActivity.createIntent(RuntimeEnvironment.getApplication(), 1, null));
        final RecyclerView list = orders.findViewById(R.id.pay_rv_open);
        waitFor(() -> row(list, "¥56.00") != null);
        View button = row(list, "¥56.00").findViewById(R.id.oop_btn_comment_gift);
        // A row offers either the gift comment button or the plain handle button, and whichever is
        // visible is tapped.
        tap(button.getVisibility() == View.VISIBLE ? button : row(list, "¥56.00").findViewById(R.id.oop_btn_handle));
        CommentActivity comment = follow(orders, CommentActivity.class);
        View stars = comment.findViewById(R.id.comment_drb_stars);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at 70% of the star bar's width and y 1 sets the rating. The server
        // then holds star 40 for this pay.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, stars.getWidth() * 0.7f, 1, 0));
        tap(comment.findViewById(R.id.comment_btn_commit));
        // The comment screen finishes once the server accepts the rating, so the check below reads
        // settled state.
        waitFor(comment::isFinishing);
        assertEquals(40, held("pays", "orderNo", 40001).get("star").getAsInt());
        // no longer a bill to handle (it shows among the rated ones once no other bill is open)
        waitFor(() -> {
            // A row that has disappeared counts as success, as does a row still listed but without
            // a handle button.
            View row = row(list, "¥56.00");
            return row == null || row.findViewById(R.id.oop_btn_handle) == null;
        });
    }
}
