/*
 * Shows each entry of the features_pages string array as a centered text page in a ViewPager. The
 * start button records that the features were shown and replaces this screen with MainActivity.
 */
package com.obvanor.tasty.business.features;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.prefs.AppPrefs;

/**
 * Pages through the app's features once after install or update; the start button marks them as
 * shown and opens the main screen.
 */
public class FeaturesActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_features);
        // Declared final so the adapter below can read it; its length sets the page count.
        final String[] pages = getResources().getStringArray(R.array.features_pages);
        ((ViewPager) findViewById(R.id.features_vp_pages)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setGravity(Gravity.CENTER);
                page.setTextSize(20);
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The key is the view itself, so it can be removed directly.
                container.removeView((View) object);
            }
        });
        findViewById(R.id.features_btn_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The flag is saved before MainActivity opens, and finish keeps back navigation from
        // returning here.
        AppPrefs.setFeaturesShown(this, true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
