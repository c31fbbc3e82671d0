/*
 * Vertical header for one dish. It inflates a merged layout into itself and fills the picture,
 * name, promotion tag, remaining days, spec, expiry and favourite count from a DishDto. Want, home
 * and share taps go to a DishHeadListener. bind remembers the last dish by reference, so a repeat
 * call with the same object only redraws the favourite count and icon. The three visibility
 * setters show or hide their controls without touching the bound data.
 */
package com.obvanor.tasty.business.customer.common.widgets;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

import java.util.Locale;

public class DishHeadLayout extends LinearLayout implements View.OnClickListener {

    private ImageView picture;
    private TextView soldOutView;
    private TextView tagView;
    private TextView dateView;
    private View lastContainer;
    private TextView lastView;
    private TextView nameView;
    private TextView eatenView;
    private TextView wantView;
    private TextView unitView;
    private TextView lifeView;
    private ImageButton homeButton;
    private ImageButton shareButton;
    /**
     * Last bound dish, compared by reference in bind and handed to every listener callback; it
     * stays null until bind runs.
     */
    private DishDto dish;
    private DishHeadListener listener;

    public DishHeadLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.merge_common_dishhead, this);

        picture = (ImageView) findViewById(R.id.isdd_iv_pic);
        soldOutView = (TextView) findViewById(R.id.isdd_tv_soldout);
        tagView = (TextView) findViewById(R.id.isdd_tv_tag);
        dateView = (TextView) findViewById(R.id.isdd_tv_date);
        lastContainer = findViewById(R.id.isdd_llyt_last);
        lastView = (TextView) findViewById(R.id.isdd_tv_last);
        nameView = (TextView) findViewById(R.id.isdd_tv_name);
        eatenView = (TextView) findViewById(R.id.isdd_tv_eaten);
        wantView = (TextView) findViewById(R.id.isdd_tv_want);
        unitView = (TextView) findViewById(R.id.isdd_tv_unit);
        lifeView = (TextView) findViewById(R.id.isdd_tv_life);
        homeButton = (ImageButton) findViewById(R.id.isdd_ibtn_home);
        shareButton = (ImageButton) findViewById(R.id.isdd_ibtn_share);

        wantView.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    public void bind(DishDto dish, String intServer) {
        // Same object as last time: only the liked count and the want icon are redrawn, and
        // picture and text stay as they are.
        if (this.dish == dish) {
            eatenView.setText(String.format(Locale.getDefault(), eatenView.getResources().getString(R.string.people_liked), dish.getFavCount()));
            // the favourite state is shown inverted while the dish is under control
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(wantView, 0, ((dish.underControl ? !dish.fav : dish.fav) ? R.drawable.ic_collect_pressed : R.drawable.ic_collect_normal), 0, 0);
        } else {
            this.dish = dish;

            // The default drawable goes in before any load, so when no load is started the
            // previous dish's picture does not remain.
            picture.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
            // A null server or an empty cardImg leaves the default image in place.
            if (intServer != null && !StringUtils.isEmpty(dish.cardImg)) {
                ImageLoader.display(intServer + "/" + dish.cardImg, picture);
            }
            // The sold-out label and the remaining-count row are always hidden here, though
            // lastView still gets the surplus formatted as a plain integer.
            soldOutView.setVisibility(View.GONE);
            // A null promotion string hides the tag; getPromoteStr is called a second time for the
            // text.
            tagView.setVisibility(dish.getPromoteStr(tagView.getContext()) == null ? View.GONE : View.VISIBLE);
            tagView.setText(dish.getPromoteStr(tagView.getContext()));
            dateView.setText(dish.getSurplusDay(dateView.getContext()));
            lastContainer.setVisibility(View.GONE);
            lastView.setText(String.format(Locale.getDefault(), "%d", dish.surplus));
            nameView.setText(dish.dishName);
            eatenView.setText(String.format(Locale.getDefault(), eatenView.getResources().getString(R.string.people_liked), dish.getFavCount()));
            // Example: with underControl true and fav false, the icon is ic_collect_pressed.
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(wantView, 0, ((dish.underControl ? !dish.fav : dish.fav) ? R.drawable.ic_collect_pressed : R.drawable.ic_collect_normal), 0, 0);
            unitView.setText(dish.getSpecStr());
            lifeView.setText(dish.expiryTime);
        }
    }

    /**
     * Each of the three registered views is forwarded to the listener if one is set; want also
     * receives the want and liked-count views so the handler can update them directly.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.isdd_tv_want:
                if (listener != null) {
                    listener.onWantClicked(wantView, eatenView, dish);
                }
                break;
            case R.id.isdd_ibtn_home:
                if (listener != null) {
                    listener.onHomeClicked(dish);
                }
                break;
            case R.id.isdd_ibtn_share:
                if (listener != null) {
                    listener.onShareClicked(dish);
                }
                break;
        }
    }

    /**
     * The visibility setters use GONE, so a hidden control also gives up its space in the layout.
     */
    public void setHomeVisibility(boolean isVisible) {
        homeButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Null is allowed, and clicks are then ignored.
     */
    public void setOnDishHeadListener(DishHeadListener listener) {
        this.listener = listener;
    }

    public void setShareVisibility(boolean isVisible) {
        shareButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setWantVisibility(boolean isVisible) {
        wantView.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
