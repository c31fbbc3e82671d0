/*
 * Main screen holding a ViewPager of tab fragments, a GradientTabStrip and a title area that
 * follows the pager. At creation the operator or customer mode picks the title provider and the
 * pager adapter. Static methods steer a running instance through local broadcasts: scroll to a
 * tab, change mode, or start an intent. onBroadcast handles these, along with login and
 * ad-readiness actions, and then passes every broadcast on to the title provider. Lifecycle
 * callbacks record the stop, resume and destroy state in AppPrefs, which dispatchIntent reads.
 * Closing needs two back presses within two seconds.
 */
package com.obvanor.tasty.business.common.main;

import am.widget.a.d;
import am.widget.gradienttabstrip.GradientTabStrip;
import am.widget.replacelayout.ReplaceLayout;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.analytics.AnalyticsEvents;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.dialog.ImageDialog;
import com.obvanor.tasty.business.common.dialog.OnImageClickListener;
import com.obvanor.tasty.business.common.event.EventActivity;
import com.obvanor.tasty.business.common.main.adapter.MainPagerAdapter;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.common.main.adapter.customer.CustomerPagerAdapter;
import com.obvanor.tasty.business.common.main.adapter.merchant.MerchantPagerAdapter;
import com.obvanor.tasty.business.common.main.title.MainTitleProvider;
import com.obvanor.tasty.business.common.main.title.operator.OperatorTitleProvider;
import com.obvanor.tasty.business.common.main.title.tasty.TastyTitleProvider;
import com.obvanor.tasty.business.customer.advertisement.AdPresenter;
import com.obvanor.tasty.business.customer.login.PhoneLoginActivity;
import com.obvanor.tasty.entity.config.start.ActivityDto;
import com.obvanor.tasty.update.UpdateChecker;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.util.SystemUtils;

public class MainActivity extends BaseActivity implements d, Runnable, OnImageClickListener {

    /**
     * The tab code, smooth flag, follow-up intent and data bundle all travel as extras. onCreate
     * starts the follow-up intent, and initContent hands the bundle to the pager adapter and
     * scrolls to the tab.
     */
    public static void start(@NonNull Context context, @Nullable MainTab tab, boolean smooth, @Nullable Intent intentToStart, @Nullable Bundle data) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (tab != null) intent.putExtra("pager_type", tab.getCode());
        intent.putExtra("pager_smooth", smooth);
        if (intentToStart != null) intent.putExtra("intent", intentToStart);
        if (data != null) intent.putExtra("data", data);
        context.startActivity(intent);
    }

    public static void scrollTo(MainTab tab) {
        scrollTo(tab, false);
    }

    public static void scrollTo(MainTab tab, boolean smoothScroll) {
        if (tab == null) return;
        // Handled in onBroadcast under the scroll action; the tab code is read back as an int
        // under "pager_type".
        Intent intent = new Intent("com.obvanor.tasty.action.ACTION_SCROLL").putExtra("pager_type", tab.getCode()).putExtra("pager_smooth", smoothScroll);
        TastyApplication.sendLocalBroadcast(intent);
    }

    public static void changeMode(boolean customerMode) {
        changeMode(customerMode, null);
    }

    public static void changeMode(boolean customerMode, @Nullable Intent intent) {
        Intent broadcast = customerMode ? new Intent("com.obvanor.tasty.action.ACTION_MODE_CHANGE_TO_CUSTOMER") : new Intent("com.obvanor.tasty.action.ACTION_MODE_CHANGE_TO_OPERATOR");
        if (intent != null) broadcast.putExtra("intent", intent);
        TastyApplication.sendLocalBroadcast(broadcast);
    }

    /**
     * Returns false without broadcasting while AppPrefs marks main as stopped (set in onStop,
     * cleared in onStart). Otherwise the running instance starts the intent itself through the
     * start-intent action.
     */
    public static boolean dispatchIntent(Intent intent) {
        if (AppPrefs.isMainStop(TastyApplication.getContext())) {
            return false;
        } else {
            Intent broadcast = new Intent("com.obvanor.tasty.action.ACTION_START_INTENT").putExtra("intent", intent);
            TastyApplication.sendLocalBroadcast(broadcast);
            return true;
        }
    }

    private MainActivity self = this;
    private ViewPager viewPager;
    private GradientTabStrip tabStrip;
    private ReplaceLayout titleLayout;

    private MainPagerAdapter pagerAdapter;
    private MainTitleProvider presenter;
    private UpdateChecker helper;
    private AdPresenter customerHelper;

    /**
     * True for two seconds after a first back press; run() resets it.
     */
    private boolean backPressedOnce = false;
    /**
     * True at first resume and again after the app has gone to the background, so analytics upload
     * once per return to the foreground.
     */
    private boolean resumeCheckPending = true;

    @Override
    public void a(int position) {
        titleLayout.a(position);
    }

    /**
     * The offset argument is dropped; only position and prog are passed on.
     */
    @Override
    public void a(int position, int offset, float prog) {
        titleLayout.a(position, prog);
    }

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        super.onBroadcast(context, intent);
        String action = intent.getAction();
        if ("com.obvanor.tasty.action.ACTION_START_INTENT".equals(action)) {
            Intent intentToStart = intent.getParcelableExtra("intent");
            if (intentToStart != null) startActivity(intentToStart);
        } else if ("com.obvanor.tasty.action.ACTION_NEED_LOGIN".equals(action)) {
            // The flag is set before the login screen starts, so repeated need-login broadcasts
            // open no second login screen while the flag stays true.
            if (!AppPrefs.isLoginOpen(getApplicationContext())) {
                AppPrefs.setLoginOpen(getApplicationContext(), true);
                startActivity(new Intent(self, PhoneLoginActivity.class));
            }
        } else if ("com.obvanor.tasty.action.ACTION_SCROLL".equals(action)) {
            // A missing code gives -1. scrollToPager leaves the page unchanged when the code maps
            // to no tab or the tab has no position.
            int position = intent.getIntExtra("pager_type", -1);
            boolean smoothScroll = intent.getBooleanExtra("pager_smooth", false);
            scrollToPager(position, smoothScroll);
        } else if ("com.obvanor.tasty.action.ACTION_INVALIDATE_TAB".equals(action)) {
            tabStrip.invalidate();
        } else if ("com.obvanor.tasty.action.ACTION_UPDATE_NULL".equals(action)) {
            // The two update actions and the home-page action are readiness signals for the ad
            // presenter, alongside setStartReady in onAttachedToWindow.
            customerHelper.setViewReady();
        } else if ("com.obvanor.tasty.action.ACTION_UPDATE_CLOSE".equals(action)) {
            customerHelper.setViewReady();
        } else if ("com.obvanor.tasty.action.ACTION_HOME_PAGE_FINISH".equals(action)) {
            customerHelper.setPageReady();
        }
        // Runs for every action received, including those handled above, so the title provider
        // sees them all.
        presenter.onReceive(context, intent);
    }

    @Override
    protected void addCustomActions(IntentFilter filter) {
        super.addCustomActions(filter);
        filter.addAction("com.obvanor.tasty.action.ACTION_START_INTENT");
        filter.addAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
        filter.addAction("com.obvanor.tasty.action.ACTION_SCROLL");
        filter.addAction("com.obvanor.tasty.action.ACTION_INVALIDATE_TAB");
        filter.addAction("com.obvanor.tasty.action.ACTION_UPDATE_NULL");
        filter.addAction("com.obvanor.tasty.action.ACTION_UPDATE_CLOSE");
        filter.addAction("com.obvanor.tasty.action.ACTION_HOME_PAGE_FINISH");
        // presenter is only assigned in initContent, so this relies on initContent having run
        // before the filter is built.
        presenter.registerActions(filter);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        viewPager = (ViewPager) findViewById(R.id.main_vp_fragments);
        tabStrip = (GradientTabStrip) findViewById(R.id.main_gtsv_tabs);
        titleLayout = (ReplaceLayout) findViewById(R.id.main_rlv_titles);

        // The mode is read once here; switching mode goes through onModeChanged, which starts a
        // fresh MainActivity.
        if (TastyApplication.isOperatorMode()) {
            presenter = new OperatorTitleProvider();
            pagerAdapter = new MerchantPagerAdapter(getSupportFragmentManager(), presenter, getIntent().getBundleExtra("data"));
        } else {
            presenter = new TastyTitleProvider();
            pagerAdapter = new CustomerPagerAdapter(getSupportFragmentManager(), presenter, getIntent().getBundleExtra("data"));
        }

        presenter.onCreateView(self, titleLayout);

        tabStrip.a(self);
        tabStrip.a(viewPager);

        titleLayout.setAdapter(pagerAdapter);

        // Keeps four pages on each side alive, so a pager of five pages never destroys a fragment
        // on swipe.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(pagerAdapter);
        // Runs after the adapter is set, so getPositionOf can map the requested tab to a page.
        scrollToPager(getIntent().getIntExtra("pager_type", -1), getIntent().getBooleanExtra("pager_smooth", false));
        tabStrip.setOnItemClickListener(pagerAdapter);

        Log.i("Main", "init");
    }

    /**
     * Turns the tab code into a MainTab and then into this adapter's position. For example, a tab
     * that only exists in the other mode yields -1 and nothing scrolls.
     */
    private void scrollToPager(int pagerType, boolean smoothScroll) {
        MainTab type = MainTab.fromCode(pagerType);
        int position = -1;
        if (type != null) position = pagerAdapter.getPositionOf(type);
        if (position != -1) tabStrip.a(position, smoothScroll, false);
    }

    @Override
    public void onImageClick(ImageDialog dialog) {
        // Tags other than ActivityDto leave the dialog open. An empty url still dismisses the
        // dialog and tracks the click, without opening a page.
        if (dialog.getTag() == null || !(dialog.getTag() instanceof ActivityDto)) return;
        ActivityDto activity = (ActivityDto) dialog.getTag();
        if (!StringUtils.isEmpty(activity.url)) {
            EventActivity.launchWithShare(self, activity.url, "adverBar", activity.shareFlag, activity.aid);
        }
        dialog.dismiss();
        AnalyticsEvents.trackAdverActivity(activity.aid);
    }

    @Override
    public void b(int position, int offset, float prog) {
        titleLayout.b(position, prog);
    }

    @Override
    protected void onModeChanged(Intent intentToStart) {
        // Copies every extra of the given intent, so tab, data and follow-up intent carry over to
        // the new instance.
        startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtras(intentToStart));
        super.onModeChanged(intentToStart);
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        customerHelper.reloadAd();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        helper.start();
        customerHelper.setStartReady();
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(getApplicationContext(), R.string.back_again_will_close, Toast.LENGTH_SHORT).show();
            // This activity is the Runnable: two seconds later run() clears the flag, so the
            // second press must come within that window.
            viewPager.postDelayed(self, 2000L);
        }
    }

    @Override
    public void run() {
        backPressedOnce = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers are created right after super.onCreate, since onAttachedToWindow, onResume
        // and onBroadcast call them.
        helper = new UpdateChecker(self);
        customerHelper = new AdPresenter(self, self);
        Intent intent = (Intent) getIntent().getParcelableExtra("intent");
        // The follow-up intent from start() opens on top of the main screen as soon as it is
        // created.
        if (intent != null) startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // These AppPrefs flags expose main's lifecycle state; dispatchIntent reads the stop flag.
        AppPrefs.setMainDestroy(self, true);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppPrefs.setMainResume(self, false);
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After a restore the tab strip is linked to the pager again, and the adapter refreshes
        // the fragments the fragment manager recreated.
        tabStrip.a(viewPager);
        if (titleLayout != null) titleLayout.a();
        pagerAdapter.refreshFragments();
    }

    @Override
    protected void onResume() {
        AppPrefs.setMainResume(self, true);
        super.onResume();
        if (titleLayout != null) titleLayout.a();
        customerHelper.requestAd();
        // Cleared on first use, so the upload runs only on the first resume after creation or
        // after a return from the background.
        if (resumeCheckPending) {
            resumeCheckPending = false;
            AnalyticsEvents.triggerUpload(self);
        }
    }

    @Override
    protected void onStart() {
        // The stop and destroy flags are cleared before super.onStart, so dispatchIntent
        // broadcasts again from this point.
        AppPrefs.setMainStop(self, false);
        AppPrefs.setMainDestroy(self, false);
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppPrefs.setMainStop(self, true);
        super.onStop();
        // Checked after super.onStop. If the whole app has left the foreground, the next resume
        // uploads analytics again.
        if (!SystemUtils.isAppInForeground(self)) resumeCheckPending = true;
    }
}
