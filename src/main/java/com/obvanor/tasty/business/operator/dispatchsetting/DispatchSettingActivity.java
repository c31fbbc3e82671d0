/*
 * Shows two pages in a ViewPager, backed by a DispatchSettingPagerAdapter built from the store
 * information passed in the data extra. Two buttons act as tabs for pages 0 and 1. A click selects
 * its button and moves the pager, and onPageSelected sets the same selection after a swipe, so the
 * buttons follow the visible page either way.
 */
package com.obvanor.tasty.business.operator.dispatchsetting;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.dispatchsetting.adapter.DispatchSettingPagerAdapter;
import com.obvanor.tasty.entity.store.info.StoreInformationDto;

/**
 *
 * 派送设置Activity
 */
public class DispatchSettingActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private DispatchSettingActivity activity = this;
    private StoreInformationDto storeInfo;
    private Button localButton;
    private Button otherButton;
    private ViewPager viewPager;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dispatchsetting);
        setupToolbar(R.id.dispatchsetting_toolbar);

        localButton = (Button) findViewById(R.id.dispatchsetting_btn_local);
        otherButton = (Button) findViewById(R.id.dispatchsetting_btn_other);
        viewPager = (ViewPager) findViewById(R.id.dispatchsetting_vp);

        localButton.setOnClickListener(activity);
        otherButton.setOnClickListener(activity);
        viewPager.addOnPageChangeListener(activity);
        viewPager.setAdapter(new DispatchSettingPagerAdapter(getSupportFragmentManager(), storeInfo));
        // Simulating a click on the local button selects it and shows page 0 at start.
        localButton.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        storeInfo = (StoreInformationDto) getIntent().getSerializableExtra("data");
        // Without the data extra the screen finishes, but super.onCreate still runs, as Android
        // requires of every onCreate.
        if (storeInfo == null) {
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the buttons in step when the page is changed by swiping.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                localButton.setSelected(true);
                otherButton.setSelected(false);
                break;
            case 1:
                localButton.setSelected(false);
                otherButton.setSelected(true);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    @Override
    public void onClick(View v) {
        // Each button marks itself selected and moves the pager; any resulting onPageSelected call
        // then sets the same state again.
        switch (v.getId()) {
            case R.id.dispatchsetting_btn_local:
                localButton.setSelected(true);
                otherButton.setSelected(false);

                //设置当前页面的索引
                viewPager.setCurrentItem(0);
                break;
            case R.id.dispatchsetting_btn_other:
                localButton.setSelected(false);
                otherButton.setSelected(true);

                //设置当前页面的索引
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
