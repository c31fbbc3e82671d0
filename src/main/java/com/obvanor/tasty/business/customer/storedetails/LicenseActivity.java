/*
 * Shows a store's license images in a swipeable pager with a dot strip, and sets the title from
 * whether the current entry is a license. start launches the screen only with a non-empty list,
 * which it passes as the parcelable extra "urls". setupContent reads that list back, gives its
 * image urls to the adapter, binds the strip and listens for page changes. If the list is missing
 * or empty, the screen finishes at once.
 */
package com.obvanor.tasty.business.customer.storedetails;

import am.widget.tagtabstrip.TagTabStrip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.common.adapter.ImagePagerAdapter;
import com.obvanor.tasty.entity.store.details.LicenseDto;
import com.obvanor.tasty.util.StringUtils;

import java.util.ArrayList;

public class LicenseActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ArrayList<LicenseDto> licenses;

    private TextView titleView;

    /**
     * Returns null when there are no licenses. Entries with an empty img are skipped, so the list
     * can be shorter than licenses.
     */
    private ArrayList<String> getImageUrls() {
        ArrayList<String> strings = null;
        if (licenses != null && licenses.size() > 0) {
            strings = new ArrayList<>();
            for (LicenseDto dto : licenses) {
                if (!StringUtils.isEmpty(dto.img)) {
                    strings.add(dto.img);
                }
            }
        }
        return strings;
    }

    public static void start(Context context, ArrayList<LicenseDto> licenses) {
        if (licenses != null && licenses.size() > 0) {
            Intent intent = new Intent(context, LicenseActivity.class);
            intent.putParcelableArrayListExtra("urls", licenses);
            context.startActivity(intent);
        }
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_license);
        setupToolbar(R.id.lic_toolbar);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.lic_toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_back_dark));
        ViewPager viewPager = (ViewPager) findViewById(R.id.lic_vp_photos);
        TagTabStrip cn = (TagTabStrip) findViewById(R.id.lic_dts_dot);
        titleView = (TextView) findViewById(R.id.lic_tv_title);
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(TastyApplication.getImageOptions(0));
        viewPager.setAdapter(imagePagerAdapter);
        // The field must be filled before getImageUrls runs, because that method reads it.
        licenses = getIntent().getParcelableArrayListExtra("urls");
        imagePagerAdapter.setImageUrls(getImageUrls());
        cn.a(viewPager);
        viewPager.addOnPageChangeListener(this);
        if (licenses != null && licenses.size() > 0) {
            // A single entry hides the dot strip. In both cases the first page's title comes from
            // the first entry.
            if (licenses.size() == 1) {
                cn.setVisibility(View.GONE);
                titleView.setText(licenses.get(0).isLicense() ? R.string.license_title : R.string.license_title_2);
            } else {
                titleView.setText(licenses.get(0).isLicense() ? R.string.license_title : R.string.license_title_2);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (licenses != null && licenses.size() > 0) {
            // The modulo keeps the index in range. For example, position 5 with 2 licenses gives
            // index 1.
            LicenseDto dto = licenses.get(position % licenses.size());
            titleView.setText(dto.isLicense() ? R.string.license_title : R.string.license_title_2);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
