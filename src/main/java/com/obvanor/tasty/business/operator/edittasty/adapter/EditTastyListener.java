/*
 * Callbacks from EditTastyAdapter. onSpecClick gets an adapter position (spec index + 1),
 * description callbacks get list indices, and onAddDescription gets the current description count.
 */
package com.obvanor.tasty.business.operator.edittasty.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.entity.operating.DescriptionDto;
import com.obvanor.tasty.entity.operating.SpecDto;

public interface EditTastyListener {
    void onHeadPicClick(ImageView imageView);
    void onReferralClick(String referral);
    void onAddDescription(int position);
    void onDescriptionEdit(long dishId, DescriptionDto descri, int position);
    void onDescriptionDelete(long dishId, DescriptionDto descri, int position);
    void onClassifyClick(TextView classify);
    void onLabelClick(TextView label);
    void onGroupClick(TextView group);
    void onShelfLifeClick(TextView shelfLife);
    void onSpecClick(SpecDto spec, int position);
}
