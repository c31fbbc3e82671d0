/*
 * Shows the payment coupons passed in by the caller, marks the suggested one, and reports the
 * user's choice back through the activity result. initContent hands the list and the best coupon's
 * id to the adapter. The adapter then calls onCouponClick with a coupon and whether it is now
 * checked.
 */
package com.obvanor.tasty.business.customer.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.coupon.adapter.ObvanorPayCouponAdapter;
import com.obvanor.tasty.business.customer.coupon.viewholder.ObvanorPayCouponListener;
import com.obvanor.tasty.entity.mazingpay.ObvanorPayCouponDto;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.util.ArrayList;

public class PayCouponListActivity extends BaseActivity implements ObvanorPayCouponListener {

    private PayCouponListActivity context = this;
    private ObvanorPayCouponAdapter adapter;
    /**
     * 0 means no coupon is marked. It is set only when "bestcoupon" was passed and its isCanUsed
     * is true.
     */
    private long bestCouponId = 0;
    public PayCouponListActivity() {
        adapter = new ObvanorPayCouponAdapter(context);
    }
    /**
     * 初始化页面信息
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_paycouponlist);
        setupToolbar(R.id.paycoupon_toolbar);
        RecyclerView rvPayCoupon = (RecyclerView) findViewById(R.id.paycoupon_rv);
        rvPayCoupon.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider_b_order_list), 1));
        rvPayCoupon.setLayoutManager(new LinearLayoutManager(rvPayCoupon.getContext()));
        rvPayCoupon.setAdapter(adapter);
        ArrayList<ObvanorPayCouponDto> couponLists = getIntent().getParcelableArrayListExtra("couponlist");
        ObvanorPayCouponDto obvanorPayCouponDto = getIntent().getParcelableExtra("bestcoupon");
        if (obvanorPayCouponDto != null && obvanorPayCouponDto.isCanUsed){
            bestCouponId = obvanorPayCouponDto.couponId;
        }
        adapter.setData(couponLists, bestCouponId);
    }

    @Override
    public void onCouponClick(ObvanorPayCouponDto obvanorPayCouponDto, boolean isChecked) {
        // Both branches return RESULT_OK with the coupon under "bestcoupon", and the "cancel" flag
        // tells the caller which case happened. Checking finishes at once. Unchecking records
        // cancel true but keeps the screen open, so a later check replaces that result.
        if (isChecked){
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putParcelable("bestcoupon", obvanorPayCouponDto);
            intent.putExtras(bundle);
            intent.putExtra("cancel",false);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else {
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putParcelable("bestcoupon", obvanorPayCouponDto);
            intent.putExtras(bundle);
            intent.putExtra("cancel",true);
            setResult(Activity.RESULT_OK, intent);
        }
    }
}
