/*
 * Draws one pay coupon as a coupon card. It handles taps itself, toggling the selection mark and
 * telling an ObvanorPayCouponListener. bind sets the face value, up to four description lines, the
 * mark from selectedCouponId and the colours for usability. It also stores the coupon as the card
 * tag that onClick reads. A mark toggled by a tap lasts only until the row is bound again.
 */
package com.obvanor.tasty.business.customer.coupon.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.mazingpay.ObvanorPayCouponDto;
import com.obvanor.tasty.entity.user.coupon.CouponDescDto;

import java.util.List;

public class ObvanorPayCouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView faceView;
    private TextView descView1;
    private TextView descView2;
    private TextView descView3;
    private TextView descView4;
    private LinearLayout cardLayout;
    private ImageView iconView;
    private ObvanorPayCouponListener listener;

    public ObvanorPayCouponViewHolder(ViewGroup parent, ObvanorPayCouponListener couponListener) {
        // Inflates the card layout itself, so this holder has no footer variant. The holder is
        // also the card's own click listener.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_card, parent, false));
        listener = couponListener;
        faceView = (TextView) itemView.findViewById(R.id.coupon_tv_face);
        descView1 = (TextView) itemView.findViewById(R.id.coupon_tv_desc1);
        descView2 = (TextView) itemView.findViewById(R.id.coupon_tv_desc2);
        descView3 = (TextView) itemView.findViewById(R.id.coupon_tv_desc3);
        descView4 = (TextView) itemView.findViewById(R.id.coupon_tv_desc4);
        cardLayout = (LinearLayout) itemView.findViewById(R.id.coupon_ly_card);
        iconView = (ImageView) itemView.findViewById(R.id.cooupon_iv_icon);

        itemView.setOnClickListener(ObvanorPayCouponViewHolder.this);
    }

    /**
     * Status 1 picks the colour by type, and any other status uses one colour for both types. Type
     * 1 is 12sp and other types are 15sp. Example: showStatus 1 with type 1 gives #666666 at 12sp.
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
        if (couponDescDto.items != null && couponDescDto.items.size() > 0) {
            Drawable drawable = status == 1 ? ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_coupon_item) : ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_coupon_item_sp);
            descView.setClickable(true);
            descView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            descView.setTag(couponDescDto);
        } else {
            descView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Only hides the four lines; bindDescView and bind set their colours, tags and clickability.
     */
    public void clearDescs() {
        descView1.setVisibility(View.GONE);
        descView2.setVisibility(View.GONE);
        descView3.setVisibility(View.GONE);
        descView4.setVisibility(View.GONE);
    }

    public void bind(ObvanorPayCouponDto couponDto, long selectedCouponId) {
        // A null entry binds nothing, so the views keep what they showed before.
        if (couponDto != null) {
            itemView.setTag(couponDto);

            faceView.setText(couponDto.faceValueText);

            List<CouponDescDto> descDtoList = couponDto.descriptionItems;

            // The background is always the normal one; usability shows only through colours and
            // clickability.
            cardLayout.setBackgroundResource(R.drawable.bg_coupon_normal);

            clearDescs();

            // descriptionItems must be non-null. Entries 0 to 3 fill the four lines, and any later
            // entries are not shown.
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

            if (couponDto.couponId == selectedCouponId) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }

            // A non-clickable card receives no taps, so an unusable coupon cannot be marked by
            // tapping.
            if (couponDto.isCanUsed) {
                faceView.setTextColor(Color.parseColor("#ff002c"));
                itemView.setClickable(true);
            } else {
                faceView.setTextColor(Color.parseColor("#a3a3a3"));
                itemView.setClickable(false);
            }

            // Runs after the description loop so it overrides those colours while keeping their
            // sizes. Example: a usable coupon with showStatus 1, finalvalue 0 and a type-0 line
            // turns that line from #000000 to #666666 at 15sp.
            if (couponDto.finalvalue == 0 || !couponDto.isCanUsed) {
                descView1.setTextColor(Color.parseColor("#666666"));
                descView2.setTextColor(Color.parseColor("#666666"));
                descView3.setTextColor(Color.parseColor("#666666"));
                descView4.setTextColor(Color.parseColor("#666666"));
            }
        }
    }

    // Toggles the selection mark and reports whether the coupon is now selected
    @Override
    public void onClick(View view) {
        // mark is the state before the tap, and the listener receives !mark, the state after it.
        // Example: with the mark hidden, a tap shows it and onCouponClick gets true.
        boolean mark = iconView.getVisibility() == View.VISIBLE;
        if (mark) {
            iconView.setVisibility(View.GONE);
        } else {
            // VISIBLE: the mark appears and counts as selected on the next tap.
            iconView.setVisibility(View.VISIBLE);
        }
        Object tag = view.getTag();
        // view is the card, whose tag bind set. Only this row's mark changes, and other rows keep
        // theirs until they are rebound.
        if (listener != null && tag != null && tag instanceof ObvanorPayCouponDto) {
            ObvanorPayCouponDto couponDto = (ObvanorPayCouponDto) tag;
            listener.onCouponClick(couponDto, !mark);
        }
    }
}
