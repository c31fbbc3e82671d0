/*
 * Screen that lists the coupons passed in through the intent and marks the one whose id was given
 * as selected. The adapter reports taps through onCouponSelected. Choosing a coupon ends the
 * screen at once with RESULT_OK and the id in the "selectedCouponId" extra. Pressing back returns
 * the current id the same way, which is 0 after a deselect. An empty or missing list finishes the
 * screen without showing anything.
 */
package com.obvanor.tasty.business.customer.couponselect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.h5help.H5HelpActivity;
import com.obvanor.tasty.business.customer.couponselect.a.CouponSelectAdapter;
import com.obvanor.tasty.business.customer.couponselect.a.CouponSelectCallback;
import com.obvanor.tasty.entity.user.coupon.CouponDto;

import java.util.ArrayList;
import java.util.List;

public class CouponSelectActivity extends BaseActivity implements CouponSelectCallback{

    private CouponSelectAdapter couponAdapter;
    private CouponSelectActivity self = this;

    private long selectedCouponId;

    /**
     * The "list" and "selected" keys must match the ones read in onCreate. A selectedCouponId of 0
     * means nothing is preselected, and it is also the default when the extra is missing.
     */
    public static Intent createIntent(Context context, ArrayList<CouponDto> coupons , long selectedCouponId){
        Intent intent = new Intent(context ,CouponSelectActivity.class);
        intent.putParcelableArrayListExtra("list" , coupons);
        intent.putExtra("selected", selectedCouponId);
        return intent;
    }

    @Override
    protected void initContent(Bundle b) {
        setContentView(R.layout.activity_couponselect);
        setupToolbar(R.id.couponselect_toolbar);

        RecyclerView list = (RecyclerView) findViewById(R.id.couponselect_rv_list);
        list.addItemDecoration(new CouponItemDecoration(this));
        list.setAdapter(couponAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, even with no change. A caller therefore receives either
        // the untouched preselected id or 0 if the user cleared the selection.
        Intent intent = new Intent().putExtra("selectedCouponId", selectedCouponId);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read and the adapter is built before super.onCreate is called.
        List<CouponDto> datas  = getIntent().getParcelableArrayListExtra("list");
        selectedCouponId = getIntent().getLongExtra("selected", 0);

        if(datas != null && datas.size() > 0){
            couponAdapter = new CouponSelectAdapter(datas, selectedCouponId, self);
        } else {
            finish();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coupon , menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hasResponse = false;
        switch (item.getItemId()){
            case R.id.coupon_action_help:
                H5HelpActivity.start(self, getString(R.string.to_coupon));
                hasResponse = true;
                break;
        }
        // Only the help item is consumed here; every other menu id, such as the toolbar home
        // button, falls through to the base class.
        return hasResponse ? hasResponse : super.onOptionsItemSelected(item);
    }

    @Override
    public void onCouponSelected(long couponId,boolean isSelected) {
        if(isSelected){
            selectedCouponId = couponId;
            Intent intent = new Intent().putExtra("selectedCouponId" , selectedCouponId);
            setResult(RESULT_OK , intent);
            finish();
        } else {
            selectedCouponId = 0;
        }
    }
}
