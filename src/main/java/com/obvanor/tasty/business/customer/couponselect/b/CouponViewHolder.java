/*
 * Inflates one coupon card, fills it from a CouponDto, and shows or hides the check image to match
 * the selected id. bind stores the coupon on the press overlay and the row position on the check
 * image as view tags. onClick reads both back and hands them to the listener, so a card must be
 * bound before its clicks mean anything.
 */
package com.obvanor.tasty.business.customer.couponselect.b;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.user.coupon.CouponDescDto;
import com.obvanor.tasty.entity.user.coupon.CouponDto;

public class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private TextView faceText;
    private TextView desc1;
    private TextView desc2;
    private TextView desc3;
    private TextView desc4;
    private ImageView tagView;
    private View pressView;
    private CouponItemClickListener listener;

    /**
     * Only the press overlay reacts to taps, with this holder as its click handler; the rest of
     * the card is not wired to clicks.
     */
    public CouponViewHolder(ViewGroup parent,CouponItemClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_couponselecte_card, parent, false));
        this.listener = listener;
        faceText = (TextView) itemView.findViewById(R.id.ics_tv_face);
        desc1 = (TextView) itemView.findViewById(R.id.ics_tv_desc1);
        desc2 = (TextView) itemView.findViewById(R.id.ics_tv_desc2);
        desc3 = (TextView) itemView.findViewById(R.id.ics_tv_desc3);
        desc4 = (TextView) itemView.findViewById(R.id.ics_tv_desc4);
        tagView = (ImageView) itemView.findViewById(R.id.ics_iv_tag);
        pressView = itemView.findViewById(R.id.ics_iv_press);
        pressView.setOnClickListener(this);
    }

    /**
     * Returns true when this coupon's id equals selectedId. The adapter uses that to remember
     * which row currently shows the check.
     */
    public boolean bind(CouponDto coupon,long selectedId,int position) {
        boolean isSelected = false;
        faceText.setText(coupon.faceValueText);
        //selectable为false时不可选
        faceText.setEnabled(coupon.isSelectable());
        // At most four description lines are shown; more entries are skipped. Views for missing
        // entries are cleared so a recycled holder shows no text from an earlier bind.
        desc1.setText("");
        desc2.setText("");
        desc3.setText("");
        desc4.setText("");
        if(coupon.descriptionItems != null){
            // i is the index of the description entry. Entries 0 to 3 go to desc1 to desc4, and
            // later indexes match no case.
            int i = 0;
            for (CouponDescDto couponDescItemDto : coupon.descriptionItems){
                switch (i){
                    case 0:
                        desc1.setText(couponDescItemDto.desc);
                        break;
                    case 1:
                        desc2.setText(couponDescItemDto.desc);
                        break;
                    case 2:
                        desc3.setText(couponDescItemDto.desc);
                        break;
                    case 3:
                        desc4.setText(couponDescItemDto.desc);
                        break;
                }
                i++;
            }
        }
        // The check image's visibility is the selection state that the adapter later toggles
        // directly and reads back.
        if(coupon.couponId == selectedId){
            tagView.setVisibility(View.VISIBLE);
            isSelected = true;
        } else {
            tagView.setVisibility(View.GONE);
        }

        // The Integer stored here is what onClick casts back into the row position passed to the
        // adapter.
        tagView.setTag(position);
        pressView.setTag(coupon);
        // setOnClickListener in the constructor made the overlay clickable. Setting it unclickable
        // here stops taps on coupons that are not selectable, and a recycled card regains
        // clickability when it is bound to a selectable coupon.
        pressView.setClickable(coupon.isSelectable());
        return isSelected;
    }

    @Override
    public void onClick(View v) {
        // The tag is the CouponDto from the latest bind. The check image and its stored position
        // travel with it, so the adapter can toggle the check without looking the row up.
        Object tag = v.getTag();
        if(tag != null && tag instanceof CouponDto){
            if(listener != null){
                listener.onItemClick((CouponDto) tag,tagView,(Integer)tagView.getTag());
            }
        }
    }
}
