/*
 * Checks the per-stage action buttons on Cleo's open order list, and that tapping one changes the
 * order held by the server. The @Before opens the list and waits for it to fill. Each test then
 * finds its button with button(), which scrolls every row into view because rows off screen are
 * not bound. Confirmations go through the latest shown dialog. Results are read from held server
 * records and by polling until the list reflects them.
 */
package com.obvanor.tasty.business.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.comment.CommentActivity;
import com.obvanor.tasty.business.customer.order.OrderActivity;
import com.obvanor.tasty.business.customer.orderdetail.OrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Cleo's ongoing orders at Lotus Kitchen: 30003 placed (cancel), 30002 accepted (call the store),
 * 30004 on its way (receive), 30001 delivered (rate); each row offers only the action its stage allows.
 */
public class OrderActionsTest extends CustomerTest {

    private OrderActivity orders;
    private RecyclerView list;

    @Before
    public void openOrders() throws Exception {
        logIn("13800000003", "secret03");
        orders = open(intent(OrderActivity.class));
        list = orders.findViewById(R.id.order_rv_open);
        // More than one item is awaited so that rows for several orders are present before any
        // button is searched for.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
    }

    /** The button of the row that offers it, or null. */
    private View button(int id) {
        // Each adapter position is scrolled to and the main looper idled so its row is bound and
        // laid out. All visible children are then scanned, because the child index does not match
        // the position.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View button = list.getChildAt(i).findViewById(id);
                // A row may contain the button id but hide it, so only a visible button counts.
                // The first such button found is returned.
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    return button;
                }
            }
        }
        return null;
    }

    @Test
    public void cancelledOrderLeavesTheList() throws Exception {
        tap(button(R.id.ioo_btn_payCancel));
        // dcl_btn_determine is the confirm button of the latest dialog, which the cancel tap has
        // just shown.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dcl_btn_determine));
        // Order 30003's held status must reach 65 after the cancel.
        waitFor(() -> held("orders", "orderNo", 30003).get("status").getAsInt() == 65);
        // The cancel button must vanish while other orders stay listed, so an empty list cannot
        // pass the check.
        waitFor(() -> button(R.id.ioo_btn_payCancel) == null && list.getAdapter().getItemCount() > 1);
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void receivedOrderIsHeldAndItsDetailShows() throws Exception {
        // The first visible detail button in list order is the one tapped. Its order has a ¥ 41.00
        // total and the address 9 Lychee Street.
        tap(button(R.id.ioo_btn_detail));
        OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
        final TextView total = detail.findViewById(R.id.detail_tv_totalFee);
        waitFor(() -> total.length() > 0);
        assertEquals("¥ 41.00", total.getText().toString());
        assertEquals("Lotus Kitchen", ((TextView) detail.findViewById(R.id.orderdetail_tv_title)).getText().toString());
        RecyclerView items = detail.findViewById(R.id.orderdetail_rv_list);
        waitFor(() -> items.getChildCount() > 0);
        assertTrue(shows(items.getChildAt(0), "9 Lychee Street"));
        // The orders list is still built, so button() can search it again after the detail screen
        // was opened.
        tap(button(R.id.ioo_btn_receive));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dcl_btn_determine));
        // Order 30004's held status must reach 35 once receipt is confirmed.
        waitFor(() -> held("orders", "orderNo", 30004).get("status").getAsInt() == 35);
        waitFor(() -> button(R.id.ioo_btn_receive) == null);
    }

    @Test
    public void acceptedOrderOffersToCallTheStore() throws Exception {
        tap(button(R.id.ioo_btn_contact));
        // The store's phone number must appear anywhere in the dialog's decor view.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "020-88880001"));
    }

    @Test
    public void ratingIsKeptByTheStore() throws Exception {
        // The rating entry is either the gift comment button or the normal one, depending on what
        // the row offers.
        View rate = button(R.id.ioo_btn_comment_gift);
        tap(rate != null ? rate : button(R.id.ioo_btn_comment_normal));
        CommentActivity comment = follow(orders, CommentActivity.class);
        View stars = comment.findViewById(R.id.comment_drb_stars);
        long now = SystemClock.uptimeMillis();
        // A release at width-1, the right edge of the star bar, is expected to give the full 5
        // stars held below.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, stars.getWidth() - 1, 1, 0));
        ((EditText) comment.findViewById(R.id.comment_edt_comment)).setText("Hot and quick");
        tap(comment.findViewById(R.id.comment_btn_commit));
        waitFor(comment::isFinishing);
        assertEquals(5, held("comments", "orderNo", 30001).get("star").getAsInt());
        assertEquals("Hot and quick", held("comments", "orderNo", 30001).get("content").getAsString());
        // Only the rated order gets a comment record, so order 30002 has none.
        assertNull(held("comments", "orderNo", 30002));
        // the rating earns Cleo the rating gift's coupon
        waitFor(() -> held("coupons", "couponRuleId", 84) != null);
        // uid 3 is the id of the 13800000003 account, as AccountTest's password reset test also
        // asserts.
        assertEquals(3, held("coupons", "couponRuleId", 84).get("uid").getAsInt());
    }
}
