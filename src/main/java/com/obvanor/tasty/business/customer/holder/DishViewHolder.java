/*
 * Holds the views of one list row, either a load-more footer (type 1) or a dish entry (type 2),
 * and wires the caller's listeners in the constructor. The dish row is then filled by bind, and
 * the footer is reached through resetLoading and getLoadMoreLayout. Only the fields for the
 * holder's own type are ever assigned, so bind must only be called on type 2 holders and
 * resetLoading only on type 1.
 */
package com.obvanor.tasty.business.customer.holder;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class DishViewHolder extends RecyclerView.ViewHolder {

    private ImageView pic;
    private TextView nameText;
    private TextView providerText;

    private StateFrameLayout loadMoreLayout;

    /**
     * A type other than 1 or 2 matches no case and leaves every view field null.
     */
    public DishViewHolder(View itemView, int type, View.OnLongClickListener longClickListener, View.OnClickListener clickListener, h btnClickListener) {
        super(itemView);
        switch (type) {
            case 1:
                loadMoreLayout = (StateFrameLayout) itemView.findViewById(R.id.isl_sfl_loadmore);

                loadMoreLayout.a(new MaterialLoadingProgressDrawable(loadMoreLayout), ContextCompat.getDrawable(loadMoreLayout.getContext(), R.drawable.ic_loading_error), null);
                loadMoreLayout.setOnStateClickListener(btnClickListener);
                break;
            case 2:
                pic = (ImageView) itemView.findViewById(R.id.iwd_iv_pic);
                nameText = (TextView) itemView.findViewById(R.id.iwd_tv_name);
                providerText = (TextView) itemView.findViewById(R.id.iwd_tv_provider);

                itemView.setOnClickListener(clickListener);
                // The provider text shares the row's click listener, and bind tags it with the
                // same dish, so the listener can read the dish from either view.
                providerText.setOnClickListener(clickListener);
                itemView.setOnLongClickListener(longClickListener);
                break;
        }
    }

    /**
     * Only valid on a type 1 holder, because loadMoreLayout is null otherwise.
     */
    public void resetLoading() {
        loadMoreLayout.c();
        loadMoreLayout.a();
    }

    /**
     * The picture is reloaded only when the image name differs from the tag on the view, so a
     * recycled row showing the same image keeps it without flicker. If imgPath or favImg is empty,
     * the placeholder is shown instead.
     */
    public void bind(DishDto obj, String imgPath) {
        // Both clickable views carry the dish as their tag, so the click listeners set in the
        // constructor can recover it.
        itemView.setTag(obj);
        providerText.setTag(obj);

        // Example: if the view's tag is already "a.jpg" and favImg is "a.jpg", neither branch runs
        // and the loaded picture stays as it is.
        if (!StringUtils.isEmpty(imgPath) && !StringUtils.isEmpty(obj.favImg) && !(obj.favImg.equals(pic.getTag()))) {
            // The placeholder goes in first so that a recycled row never shows its previous dish's
            // picture while the new one loads.
            pic.setImageResource(R.drawable.ic_common_store_logo_default);
            // The tag is set before loading starts, so a rebind with the same image skips the
            // reload at the check above.
            pic.setTag(obj.favImg);
            ImageLoader.display(imgPath + "/" + obj.favImg, pic);
        } else if (StringUtils.isEmpty(imgPath) || StringUtils.isEmpty(obj.favImg)) {
            pic.setImageResource(R.drawable.ic_common_store_logo_default);
            pic.setTag(null);
        }

        nameText.setText(obj.dishName);
        providerText.setText(obj.storeName);
    }


    public StateFrameLayout getLoadMoreLayout() {
        return loadMoreLayout;
    }
}
