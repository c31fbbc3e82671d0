/*
 * Holds the views of one CouponListAdapter row, which is either a coupon card or the load-more
 * footer, as chosen by viewType. For a card, bind fills the face value, up to four description
 * lines, the status look, the selection icon and the share and send icons. It also stores the tags
 * that the adapter's onClick reads. Views of the other layout stay null, so bind and clearDescs
 * work only on card holders, and refreshLoadMore only on footer holders.
 */
package com.obvanor.tasty.business.customer.coupon.viewholder;

import am.widget.stateframelayout.StateFrameLayout;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.user.coupon.CouponDescDto;
import com.obvanor.tasty.entity.user.coupon.CouponDto;

import java.util.List;

public class CouponViewHolder extends RecyclerView.ViewHolder {

    private TextView faceView;
    private TextView descView1;
    private TextView descView2;
    private TextView descView3;
    private TextView descView4;
    private LinearLayout cardLayout;
    private TextView statusView;
    private StateFrameLayout loadMoreView;
    private ImageView iconView;
    private ImageView shareView;
    private ImageView sendView;

    public CouponViewHolder(View itemView, int viewType, View.OnClickListener listener) {
        super(itemView);

        // 0 means a card and 1 the footer; any other value leaves every view field null. On a
        // card, the adapter listens to the whole card, the four lines and both icons.
        switch (viewType) {
            case 0:
                faceView = (TextView) itemView.findViewById(R.id.coupon_tv_face);
                descView1 = (TextView) itemView.findViewById(R.id.coupon_tv_desc1);
                descView2 = (TextView) itemView.findViewById(R.id.coupon_tv_desc2);
                descView3 = (TextView) itemView.findViewById(R.id.coupon_tv_desc3);
                descView4 = (TextView) itemView.findViewById(R.id.coupon_tv_desc4);
                statusView = (TextView) itemView.findViewById(R.id.coupon_tv_status);
                cardLayout = (LinearLayout) itemView.findViewById(R.id.coupon_ly_card);
                iconView = (ImageView) itemView.findViewById(R.id.cooupon_iv_icon);
                shareView = (ImageView) itemView.findViewById(R.id.cooupon_iv_share);
                sendView = (ImageView) itemView.findViewById(R.id.cooupon_iv_send);

                itemView.setOnClickListener(listener);
                descView1.setOnClickListener(listener);
                descView2.setOnClickListener(listener);
                descView3.setOnClickListener(listener);
                descView4.setOnClickListener(listener);
                shareView.setOnClickListener(listener);
                sendView.setOnClickListener(listener);
                break;
            case 1:
                // Only the footer view is looked up. It receives a MaterialLoadingProgressDrawable
                // built on itself and the error icon drawable.
                loadMoreView = (StateFrameLayout) itemView.findViewById(R.id.ihl_sfl_loadmore);
                loadMoreView.a(
                        new MaterialLoadingProgressDrawable(loadMoreView),
                        ContextCompat.getDrawable(loadMoreView.getContext(), R.drawable.ic_loading_error),
                        null);
                break;
        }
    }

    /**
     * status is the coupon's showStatus. Status 1 picks the colour by type, and any other status
     * uses one colour for both types. Type 1 is always 12sp and other types are 15sp. Example:
     * showStatus 2 with type 0 gives #a3a3a3 at 15sp.
     */
    private void bindDescView(TextView descView, CouponDescDto couponDescDto, int status) {
        if (status == 1) {
            if (couponDescDto.type == 1) {
                descView.setTextColor(Color.parseColor("#666666"));
                descView.setTextSize(12f);
            } else {
                descView.setTextColor(Color.parseColor("#000000"));
                descView.setTextSize(15f);
            }
        } else {
            if (couponDescDto.type == 1) {
                descView.setTextColor(Color.parseColor("#a3a3a3"));
                descView.setTextSize(12f);
            } else {
                descView.setTextColor(Color.parseColor("#a3a3a3"));
                descView.setTextSize(15f);
            }
        }
        descView.setVisibility(View.VISIBLE);
        descView.setText(couponDescDto.desc);
        // Only entries with sub-items become clickable and get a trailing icon matched to the
        // status. They also carry the entry as the tag for the adapter. Otherwise any icon left
        // from a reused row is removed.
        if (couponDescDto.items != null && couponDescDto.items.size() > 0) {
            Drawable drawable = ContextCompat.getDrawable(descView.getContext(), status == 1 ? R.drawable.ic_coupon_item : R.drawable.ic_coupon_item_sp);
            descView.setClickable(true);
            descView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            descView.setTag(couponDescDto);
        } else {
            descView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private void bindStatus(CouponDto couponDto) {
        // showStatus 2 and 3 pick the used and overdue labels, and every other non-1 value picks
        // the invalid label. statusView is only ever shown here, so it depends on clearDescs
        // having hidden it.
        if (couponDto.showStatus == 1) {
            faceView.setTextColor(Color.parseColor("#ff002c"));
            cardLayout.setBackgroundResource(R.drawable.bg_coupon_normal);
        } else {
            faceView.setTextColor(Color.parseColor("#a3a3a3"));
            statusView.setVisibility(View.VISIBLE);
            cardLayout.setBackgroundResource(R.drawable.bg_coupon_sp);
            if (couponDto.showStatus == 2) {
                statusView.setText(itemView.getResources().getString(R.string.coupon_list_used));
            } else if (couponDto.showStatus == 3) {
                statusView.setText(itemView.getResources().getString(R.string.coupon_list_overdue));
            } else {
                statusView.setText(itemView.getResources().getString(R.string.coupon_list_invalid));
            }
        }
    }

    /**
     * Runs before the description loop and bindStatus so that a reused holder drops everything
     * from its last coupon. Later steps then turn back on only what the new coupon needs.
     */
    public void clearDescs() {
        descView1.setVisibility(View.GONE);
        descView2.setVisibility(View.GONE);
        descView3.setVisibility(View.GONE);
        descView4.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        descView1.setClickable(false);
        descView2.setClickable(false);
        descView3.setClickable(false);
        descView4.setClickable(false);
    }

    public void bind(CouponDto couponDto, int position, int selectedCouponId) {
        itemView.setTag(position);

        faceView.setText(couponDto.faceValueText);

        List<CouponDescDto> descDtoList = couponDto.descriptionItems;

        clearDescs();

        for (int i = 0; i < descDtoList.size(); i++) {
            CouponDescDto couponDescDto = descDtoList.get(i);
            switch (i) {
                case 0:
                    bindDescView(descView1, couponDescDto, couponDto.showStatus);
                    break;
                case 1:
                    bindDescView(descView2, couponDescDto, couponDto.showStatus);
                    break;
                case 2:
                    bindDescView(descView3, couponDescDto, couponDto.showStatus);
                    break;
                case 3:
                    bindDescView(descView4, couponDescDto, couponDto.showStatus);
                    break;
            }
        }

        bindStatus(couponDto);

        if (couponDto.couponId == selectedCouponId) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        // Share and send show only when their flag is 1 and showStatus is 1. Only then does the
        // coupon become their tag.
        if (couponDto.canShare == 1 && couponDto.showStatus == 1) {
            shareView.setClickable(true);
            shareView.setVisibility(View.VISIBLE);
            shareView.setTag(couponDto);
        } else {
            shareView.setClickable(false);
            shareView.setVisibility(View.GONE);
        }
        if (couponDto.canTransfer == 1 && couponDto.showStatus == 1) {
            sendView.setClickable(true);
            sendView.setVisibility(View.VISIBLE);
            sendView.setTag(couponDto);
        } else {
            sendView.setClickable(false);
            sendView.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the adapter each time the footer is bound; this works only on a footer holder.
     */
    public void refreshLoadMore() {
        loadMoreView.c();
        loadMoreView.a();
    }

    public StateFrameLayout getLoadMoreView() {
        return loadMoreView;
    }

}
