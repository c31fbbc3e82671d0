/*
 * Builds the store details header view once and fills it from store data. bindStore writes the
 * name, description, creation date, hours, address, phones and rating, bindDetails shows or hides
 * the badge icons, and bindLikeButton sets the favourite icon. The logo needs both a base URL and
 * a logo name, so loadLogo runs from both bindStore and setImageBaseUrl, and whichever of the two
 * arrives second loads it. Clicks on the like button and the address go out through the listener,
 * while phone clicks open a call dialog here.
 */
package com.obvanor.tasty.business.customer.storedetails;

import am.widget.drawableratingbar.DrawableRatingBar;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.details.StoreDto;
import com.obvanor.tasty.entity.store.detailsShow.StoreDetailsDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 门店详情-界面元素
 */
public class StoreDetailsHeader implements View.OnClickListener {

    private Context context;
    private StoreDetailsHeaderListener listener;

    private View headerView;
    private ImageView logoView;
    private String imageBaseUrl;
    private String logoName;
    private ImageButton likeButton;
    /**
     * Both call dialogs are created on the first phone click that needs them and are then reused.
     * The phone text decides which one is used: text with a newline uses multiPhoneDialog.
     */
    private com.obvanor.tasty.widget.dialog.CallDialog singlePhoneDialog;
    private com.obvanor.tasty.widget.dialog.CallDialog multiPhoneDialog;

    public StoreDetailsHeader(Context context, StoreDetailsHeaderListener listener) {
        this.context = context;
        this.listener = listener;

        // Inflated without a parent; the caller gets it from getView and attaches it.
        this.headerView = View.inflate(context, R.layout.item_storedetails_header, null);
        this.logoView = (ImageView) findHeaderView(R.id.store_iv_logo);

        this.likeButton = (ImageButton) findHeaderView(R.id.store_ibtn_like);
        // The like button, phone text and address layout all share this object as their click
        // listener, and onClick tells them apart by view id.
        this.likeButton.setOnClickListener(this);
        findHeaderView(R.id.store_tv_phone).setOnClickListener(this);
        findHeaderView(R.id.store_llyt_address).setOnClickListener(this);
    }

    private View findHeaderView(int id) {
        return headerView.findViewById(id);
    }

    private String getStringRes(int id) {
        return context.getString(id);
    }

    private void loadLogo() {
        if (imageBaseUrl != null && !StringUtils.isEmpty(logoName)) {
            ImageLoader.display(imageBaseUrl + '/' + logoName, logoView);
        }
    }

    public View getView() {
        return headerView;
    }

    public void bindStore(StoreDto store) {
        // A null store leaves every field as it was. createTime is read by new Date as epoch
        // milliseconds, formatted with the date_format pattern and inserted into the
        // store_createDate string.
        if (store != null) {
            logoName = store.logoPath;
            loadLogo();
            ((TextView) findHeaderView(R.id.store_tv_name)).setText(store.storeName);
            ((TextView) findHeaderView(R.id.store_tv_description)).setText(store.content);
            ((TextView) findHeaderView(R.id.store_tv_createDate))
                    .setText(String.format(Locale.getDefault(), getStringRes(R.string.store_createDate),
                            new SimpleDateFormat(getStringRes(R.string.date_format), Locale.getDefault()).format(new Date(store.createTime))));
            ((TextView) findHeaderView(R.id.store_tv_hours)).setText(store.getHoursStr());
            ((TextView) findHeaderView(R.id.store_tv_address)).setText(store.address);
            //多个电话以回车划分
            if (store.phones != null && store.phones.contains(",")) {
                // Example: "123,456" becomes "123\n456" and shows on two lines; onClick later sees
                // the newline and picks the multi-phone dialog. Text without a comma is shown as
                // given.
                String phoneTemp = store.phones.replace(",", "\n");
                ((TextView) findHeaderView(R.id.store_tv_phone)).setText(phoneTemp);
            } else {
                ((TextView) findHeaderView(R.id.store_tv_phone)).setText(store.phones);
            }
            DrawableRatingBar ratingBar = (DrawableRatingBar) findHeaderView(R.id.store_drb_rating);
            // Integer division: a star of 45 gives a max of 4, a star below 10 gives 0. The rating
            // is then set to that same max.
            ratingBar.setMax(store.star / 10);
            ratingBar.setRating(ratingBar.getMax());
        }
    }

    public void bindDetails(StoreDetailsDto storeDetails) {
        // The divider shows when at least one of the three badges below is shown, that is when any
        // of the three flags equals 1.
        findHeaderView(R.id.store_v_line).setVisibility(
                (storeDetails.superiorQuality == 1 || storeDetails.verified == 1 || storeDetails.haveSafetyInsurance == 1)
                        ? View.VISIBLE : View.GONE);
        findHeaderView(R.id.store_iv_recommend).setVisibility(storeDetails.superiorQuality == 1 ? View.VISIBLE : View.GONE);
        findHeaderView(R.id.store_iv_verification).setVisibility(storeDetails.verified == 1 ? View.VISIBLE : View.GONE);
        findHeaderView(R.id.store_iv_insurance).setVisibility(storeDetails.haveSafetyInsurance == 1 ? View.VISIBLE : View.GONE);
        findHeaderView(R.id.store_tv_noabout).setVisibility(storeDetails.showEmptyContent() ? View.VISIBLE : View.GONE);
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
        // Loads the logo now if bindStore has already set the name.
        loadLogo();
    }

    public void bindLikeButton(StoreDto store) {
        if (store != null) {
            // canFav alone decides visibility; the icon is only set when the button is shown.
            likeButton.setVisibility(store.canFav() ? View.VISIBLE : View.GONE);
            if (store.canFav()) {
                // With underControl the icon mapping is swapped: a favourite shows
                // ic_collect_normal. Otherwise a favourite shows ic_collect_pressed.
                if (store.underControl)
                    likeButton.setImageResource(store.fav ? R.drawable.ic_collect_normal : R.drawable.ic_collect_pressed);
                else
                    likeButton.setImageResource(store.fav ? R.drawable.ic_collect_pressed : R.drawable.ic_collect_normal);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_ibtn_like:
                // Like and address clicks are dropped when no listener was given.
                if (listener != null)
                    listener.onLikeClick();
                break;
            case R.id.store_tv_phone:
                // The phone text is read back from the view, so it has the newline-joined form
                // that bindStore wrote.
                if (v instanceof TextView) {
                    String phoneText = ((TextView) v).getText().toString();
                    if (phoneText.contains("\n")) {
                        if (null == multiPhoneDialog) {
                            multiPhoneDialog = new com.obvanor.tasty.widget.dialog.CallDialog(context);
                        }
                        // The title comes from the same resource for both dialogs, and the data is
                        // set again on every click.
                        multiPhoneDialog.setData(context.getString(R.string.call_store), phoneText);
                        multiPhoneDialog.show();
                    } else {
                        if (null == singlePhoneDialog) {
                            singlePhoneDialog = new com.obvanor.tasty.widget.dialog.CallDialog(context);
                        }
                        singlePhoneDialog.setData(context.getString(R.string.call_store), phoneText);
                        singlePhoneDialog.show();
                    }
                }
                break;
            case R.id.store_llyt_address:
                if (listener != null)
                    listener.onAddressClick();
                break;
        }

    }
}
