/*
 * Shows the individual entries of one coupon description passed in through the intent and opens a
 * shop page when an entry is tapped. initContent reads the "effective" parcelable, closes the
 * screen when it is absent, wires the list to the adapter and hands it the description's items.
 * The adapter reports taps back through onItemClick.
 */
package com.obvanor.tasty.business.customer.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.coupon.adapter.EffectiveCouponAdapter;
import com.obvanor.tasty.business.customer.coupon.adapter.EffectiveCouponListener;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.entity.user.coupon.CouponDescDto;
import com.obvanor.tasty.entity.user.coupon.CouponItemDesc;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CouponEffectiveListActivity extends BaseActivity implements EffectiveCouponListener {

    /**
     * Declared before adapter because field initializers run in order, so the adapter below
     * receives this activity as its context and listener.
     */
    private CouponEffectiveListActivity context = this;
    private EffectiveCouponAdapter adapter = new EffectiveCouponAdapter(context);
    public CouponDescDto couponDesc;
    public List<CouponItemDesc> items = new ArrayList<>();

    /**
     * 页面初始化<br>
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_couponeffective);
        setupToolbar(R.id.couponeffective_toolbar);
        couponDesc = getIntent().getParcelableExtra("effective");
        // Without a description there is nothing to list, so the activity finishes before any view
        // is looked up.
        if(couponDesc == null){
            finish();
            return;
        }
        items = couponDesc.items;
        RecyclerView rvLoop = (RecyclerView) findViewById(R.id.coupon_effective_rv);
        rvLoop.setLayoutManager(new LinearLayoutManager(rvLoop.getContext()));
        rvLoop.addItemDecoration(new DividerItemDecoration(
                ContextCompat.getDrawable(this, R.drawable.divider_order_history), 1));
        rvLoop.setAdapter(adapter);
        bindItems();
    }
    /**
     * 绑定数据
     */
    private void bindItems() {
        adapter.setItems(items);
    }

    @Override
    public void onItemClick(CouponItemDesc entity) {
        // Same extras as the single-entry case in CouponListActivity: the entry's desc is sent as
        // the shop name and its storeId as the shop id.
        Intent intent=new Intent(context, MiniBlogActivity.class);
        intent.putExtra("shop_name", entity.desc);
        intent.putExtra("shop_id", entity.storeId);
        startActivity(intent);
    }
}
