/*
 * Shows the customer's order lists as two ViewPager pages under an IndicatorTabStrip, with a help
 * menu entry that opens FeedbackActivity. Callers build the launch Intent through createIntent,
 * start or launch, which can carry a start page and a PushMessage. initContent builds the views,
 * and afterCreate then reads the page extra, so afterCreate depends on tabStrip already being set.
 * Broadcasts for the three actions added in addCustomActions arrive in onBroadcast, where the gift
 * action fills a reused ImageDialog whose tap is handled by onImageClick. While resumed, the
 * screen keeps the AppPrefs order-open flag true.
 */
package com.obvanor.tasty.business.customer.order;

import am.widget.a.e;
import am.widget.indicatortabstrip.IndicatorTabStrip;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.dialog.ImageDialog;
import com.obvanor.tasty.business.common.dialog.OnImageClickListener;
import com.obvanor.tasty.business.common.event.EventActivity;
import com.obvanor.tasty.business.customer.feedback.FeedbackActivity;
import com.obvanor.tasty.business.customer.order.adapter.OrderPagerAdapter;
import com.obvanor.tasty.entity.order.gift.GiftDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.push.message.PushMessage;
import com.umeng.analytics.MobclickAgent;

public class OrderActivity extends BaseActivity
        implements e, OnImageClickListener {
    /**
     * Same object as this; used as the Context and as the listener handed to the dialog and the
     * tab strip.
     */
    private OrderActivity activity = this;
    private IndicatorTabStrip tabStrip;
    private ImageDialog giftDialog;

    /**
     * Only page values 0 and 1 are stored; any other value is left out, so afterCreate falls back
     * to its default of 0. A null pushMessage is likewise not put into the Intent.
     */
    public static Intent createIntent(Context context, int page, PushMessage pushMessage) {
        Intent intent = new Intent(context, OrderActivity.class);
        if (page >= 0 && page <= 1)
            intent.putExtra("page", page);
        if (pushMessage != null)
            intent.putExtra("message", pushMessage);
        return intent;
    }

    /**
     * Opens on page 0 with no push message.
     */
    public static void start(Context context) {
        start(context, 0);
    }

    public static void start(Context context, int page) {
        launch(context, page, null);
    }

    public static void launch(Context context, int page, PushMessage pushMessage) {
        context.startActivity(createIntent(context, page, pushMessage));
    }

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        super.onBroadcast(context, intent);
        String action = intent.getAction();
        if ("com.obvanor.tasty.action.ACTION_ORDER_HISTORY_OPEN".equals(action)) {
            tabStrip.a(0);
        } else if ("com.obvanor.tasty.action.ACTION_ORDER_OPEN_OPEN".equals(action)) {
            tabStrip.a(0);
        } else if ("com.obvanor.tasty.action.ACTION_SHOW_ORDER_GIFT".equals(action)) {
            GiftDto gift = intent.getParcelableExtra("gift");
            // The dialog is shown only while the activity is resumed, so a gift broadcast that
            // arrives in the background is dropped rather than queued. The dialog is created once
            // and reused, and the gift is stored as its tag so onImageClick can read it back.
            if (gift != null && isResumed()) {
                if (giftDialog == null) {
                    giftDialog = new ImageDialog(activity, activity);
                }
                giftDialog.loadImageWithClickable(gift.showImgUrl, gift.getImgPath(), gift.hasAction());
                giftDialog.setTag(gift);
                giftDialog.show();
            }
        }
    }

    /**
     * Adds exactly the three actions that onBroadcast compares against; super runs first so the
     * base actions are kept.
     */
    @Override
    protected void addCustomActions(IntentFilter intentFilter) {
        super.addCustomActions(intentFilter);
        intentFilter.addAction("com.obvanor.tasty.action.ACTION_ORDER_OPEN_OPEN");
        intentFilter.addAction("com.obvanor.tasty.action.ACTION_ORDER_HISTORY_OPEN");
        intentFilter.addAction("com.obvanor.tasty.action.ACTION_SHOW_ORDER_GIFT");
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order);
        setupToolbar(R.id.order_toolbar);
        ViewPager viewPager = (ViewPager) findViewById(R.id.order_vp_fragments);
        tabStrip = (IndicatorTabStrip) findViewById(R.id.order_btn_tab); //订单分类

        OrderPagerAdapter orderPagerAdapter =
                new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(orderPagerAdapter);
        tabStrip.a(viewPager);
        tabStrip.setOnItemClickListener(activity);

        PushMessage message = getIntent().getParcelableExtra("message");
        if (message != null) {

        }
    }

    /**
     * Acts only when the tag is a GiftDto set by onBroadcast. The dialog is dismissed whether or
     * not the gift carries an action, and any other tag leaves the dialog open.
     */
    @Override
    public void onImageClick(ImageDialog dialog) {
        if (dialog.getTag() != null && dialog.getTag() instanceof GiftDto) {
            GiftDto gift = (GiftDto) dialog.getTag();
            if (gift.hasAction()) {
                EventActivity.launch(activity, gift.getActionUrl());
            }
            dialog.dismiss();
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // A missing extra gives 0, so page 1 leads to tabStrip.a(1) and every other value leads to
        // tabStrip.a(0).
        int page = getIntent().getIntExtra("page", 0);
        switch (page) {
            case 1:
                tabStrip.a(1);
                break;
            default:
                tabStrip.a(0);
                break;
        }
    }

    @Override
    protected void onLogout() {
        finish();
    }
    @Override
    public void d(int position) {

    }

    @Override
    public void e(int position) {

    }

    @Override
    public void c(int position) {
        // The default label shares case 0, so position 5, for example, is reported with
        // list=order, while position 1 reports list=pay under the same Umeng event name.
        ArrayMap<String, String> param = new ArrayMap<>();
        switch(position) {
            default:
            case 0:
                param.put("list", "order");
                MobclickAgent.onEvent(activity, "user_switch_list_in_orderList", param);
                break;
            case 1:
                param.put("list", "pay");
                MobclickAgent.onEvent(activity, "user_switch_list_in_orderList", param);
        }
    }


    @Override
    public void onBackPressed() {
        // The clear-red-point action is sent on every back press, before the default back handling
        // runs.
        sendAction("com.obvanor.tasty.action.ACTION_CLEAR_ORDER_RED_POINT");
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_order, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.order_action_help:
                // Builds the Intent from the application context; items other than help fall
                // through to the base handling.
                final Intent intent = new Intent(getApplicationContext(), FeedbackActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Together with onResume, this keeps the order-open flag true only between onResume and
        // onPause.
        AppPrefs.setOrderOpen(activity, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPrefs.setOrderOpen(activity, true);
    }
}
