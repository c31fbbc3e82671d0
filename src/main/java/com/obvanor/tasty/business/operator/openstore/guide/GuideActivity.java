/*
 * Shows a four-page swipeable guide of images for opening a store, with a row of indicator images
 * kept in step with the current page. initContent sets a transparent status bar, installs the
 * pager and adapter, then calls initIndicators, which binds one indicator per image and selects
 * the first. onPageSelected moves the selected state from the old page's indicator to the new one,
 * tracked in currentPage. The open-store button leaves the guide for the next screen, and cancel
 * takes the Back path with its exit animation.
 */
package com.obvanor.tasty.business.operator.openstore.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.openstore.firststep.FirstStepActivity;
import com.obvanor.tasty.business.operator.openstore.guide.images.GuideImageAdapter;
import com.obvanor.tasty.business.operator.openstore.oauth.OauthInviteActivity;
import com.obvanor.tasty.util.StatusBarUtils;
import com.obvanor.tasty.util.SystemUtils;

/**
 * 开店准备 引导界面
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Page order of the guide. Its length also fixes how many indicator children are read.
     */
    private final int[] guideImages = new int[]{
            R.drawable.ic_open_store_guide_1,
            R.drawable.ic_open_store_guide_2,
            R.drawable.ic_open_store_guide_3,
            R.drawable.ic_open_store_guide_4,
    };

    private ImageView[] indicators;
    /**
     * Index of the page whose indicator is selected; only one is selected at a time.
     */
    private int currentPage;

    /**
     * 初始化指示器
     */
    private void initIndicators() {
        ViewGroup llytIndicator = (ViewGroup) findViewById(R.id.ag_llyt_indicator);
        indicators = new ImageView[guideImages.length];

        for (int i = 0; i < guideImages.length; i++) {
            // Takes the first N children of the indicator layout as indicators, so the layout
            // needs at least as many ImageView children as there are images.
            indicators[i] = (ImageView) llytIndicator.getChildAt(i);
            indicators[i].setSelected(false);
        }

        // Starting at page 0 matches the pager's initial page.
        currentPage = 0;
        indicators[currentPage].setSelected(true);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setTransparent(this);
            StatusBarUtils.setColor(this, Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_guide);
        findViewById(R.id.ag_ibtn_cancel).setOnClickListener(this);
        findViewById(R.id.ag_btn_open_store).setOnClickListener(this);

        ViewPager vpGuide = (ViewPager) findViewById(R.id.ag_vp_guide);
        // A limit of 4 exceeds the three neighbours any page can have among four pages, so all
        // pages stay loaded while swiping.
        vpGuide.setOffscreenPageLimit(4);
        vpGuide.setAdapter(new GuideImageAdapter(guideImages));
        vpGuide.addOnPageChangeListener(this);

        initIndicators();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the super call so the custom back animation replaces the default one.
        overridePendingTransition(R.anim.activity_back, R.anim.activity_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ag_btn_open_store:
                // Debuggable builds go straight to the first step, and other builds go to the
                // invite screen.
                if (SystemUtils.isDebuggable(this)) {
                    startActivity(new Intent(this, FirstStepActivity.class));
                } else {
                    startActivity(new Intent(this, OauthInviteActivity.class));
                }
                // Finishing removes the guide, so Back from the next screen does not return here.
                finish();
                break;
            case R.id.ag_ibtn_cancel:
                // Reuses onBackPressed so cancel plays the same exit animation.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Ignores out-of-range positions and re-selection of the current page. For example, moving
        // from page 0 to page 2 selects indicator 2, clears indicator 0 and sets currentPage to 2.
        if (position >= 0 && position <= guideImages.length - 1 && currentPage != position) {
            indicators[position].setSelected(true);
            indicators[currentPage].setSelected(false);
            currentPage = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
