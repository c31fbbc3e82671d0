/*
 * Fills the spec picker for one dish: name, image, spec list, supplements, price and the count
 * already chosen for the current selection. Counts and the plus and minus buttons go through
 * BasketCallback with the dish, the selected spec and the selected supplements, and the count and
 * minus button are refreshed after each press. Adding or removing is passed on only when a spec is
 * selected and, where that spec has supplements, the number picked is within its limits.
 * SpecLayout reports selection changes back through the SpecListener methods.
 */
package com.obvanor.tasty.business.customer.basket2;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.common.widgets.SpecLayout;
import com.obvanor.tasty.business.customer.common.widgets.SpecListener;
import com.obvanor.tasty.business.customer.common.widgets.SupplementLayout;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.entity.store.details.SpecDto;
import com.obvanor.tasty.entity.store.details.SupplementDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SpecPanel implements View.OnClickListener, SpecListener {
    private TextView nameView, priceView, originalPriceView, countView, supplementNameView;
    private ImageView logoView;
    private View reduceButton;
    private ScrollView scrollView;
    private SpecLayout specLayout;
    private ViewGroup supplementContainer;

    private BasketCallback listener;
    private DishDto dish;
    /**
     * May be set before or after the dish; setDish and setImageBaseUrl both load the image once
     * both are present.
     */
    private String imageBaseUrl;

    /**
     * With a count above zero the count and minus button show; otherwise they turn INVISIBLE,
     * keeping their layout space.
     */
    private void updateCount() {
        int count = listener.countSelected(dish, specLayout.getSelected(), specLayout.getSupplementSelected());

        if (count > 0) {
            countView.setText(String.format(Locale.getDefault(), "%d", count));
            countView.setVisibility(View.VISIBLE);
            reduceButton.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.INVISIBLE);
            reduceButton.setVisibility(View.INVISIBLE);
        }
    }

    private void reduceOne() {
        if (isSelectionValid()) listener.removeSelected(dish, specLayout.getSelected(), specLayout.getSupplementSelected());
        updateCount();
    }

    private void increaseOne() {
        if (isSelectionValid()) listener.addSelected(dish, specLayout.getSelected(), specLayout.getSupplementSelected());
        updateCount();
    }

    /**
     * Returns false when no spec is selected, and true for a spec with no supplement list.
     * Otherwise the number picked, 0 for a null list, must be within minSupplement and
     * maxSupplement: with limits 1 and 2, none picked fails and two picked pass.
     */
    private boolean isSelectionValid() {
        SpecDto spec = specLayout.getSelected();

        if (spec != null){
            if (specLayout.getSupplementList() != null && specLayout.getSupplementList().size() > 0) {
                ArrayList<SupplementDto> selectedSupplements = specLayout.getSupplementSelected();
                int amount = selectedSupplements == null ? 0 : selectedSupplements.size();
                return (amount >= spec.minSupplement && amount <= spec.maxSupplement);
            }
            else return true;
        }

        return false;
    }

    /**
     * onSpecSelected swaps the chosen spec's SupplementLayout into this container.
     */
    @Override
    public ViewGroup getSupplementContainer() {
        return supplementContainer;
    }

    public SpecPanel(View panel, BasketCallback callback) {
        listener = callback;

        logoView = (ImageView)panel.findViewById(R.id.ibs_iv_logo);
        nameView = (TextView)panel.findViewById(R.id.ibs_tv_name);
        priceView = (TextView)panel.findViewById(R.id.ibs_tv_price);
        originalPriceView = (TextView)panel.findViewById(R.id.ibs_tv_original);
        countView = (TextView)panel.findViewById(R.id.ibs_tv_count);
        reduceButton = panel.findViewById(R.id.ibs_ib_reduce);
        // Only the increase button stays local, as its visibility never changes.
        View increaseButton = panel.findViewById(R.id.ibs_ib_increase);

        scrollView = (ScrollView)panel.findViewById(R.id.ibs_sv_spec);
        specLayout = (SpecLayout)panel.findViewById(R.id.ibs_lyt_spec);
        supplementNameView = (TextView)panel.findViewById(R.id.ibs_tv_supplementName);
        supplementContainer = (ViewGroup)panel.findViewById(R.id.ibs_lyt_supplement);

        // Set background for original price text view
        am.project.support.background.EditTextStyler.setBackground(originalPriceView, new am.a.e(Color.TRANSPARENT, 0xFF666666,
                (int) (1.0f * originalPriceView.getResources().getDisplayMetrics().density), 1));

        reduceButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        specLayout.setOnSpecListener(this);
    }

    /**
     * A null dto is ignored. Passing the current dish again only resets the selection to the first
     * spec and supplement, scrolls to the top and refreshes the count, without reloading text or
     * image.
     */
    public void setDish(DishDto dto) {
        if (dto == null) return;
        if (dish == dto) {
            specLayout.clearSupplementSelections();
            specLayout.setSupplementSelected(0, true);
            specLayout.clickSpec(0);
            scrollView.scrollTo(0, 0);
            updateCount();
            return;
        }
        dish = dto;

        nameView.setText(dish.dishName);
        // Shows the default logo first, replaced when a base URL and image name are present.
        logoView.setImageResource(R.drawable.ic_common_store_logo_default);
        if (imageBaseUrl != null && !StringUtils.isEmpty(dish.favImg))
            ImageLoader.display(imageBaseUrl + "/" + dish.favImg, logoView);
        // Stays hidden until onSpecSelected decides for the first spec.
        originalPriceView.setVisibility(View.INVISIBLE);

        specLayout.setData(dish.dishSpecList);

        // Click first item
        specLayout.clearSupplementSelections();
        specLayout.setSupplementSelected(0, true);
        specLayout.clickSpec(0);
        scrollView.scrollTo(0, 0);
        // Called directly so that price, supplements and count reflect the first spec.
        onSpecSelected(specLayout.getSelected(), specLayout.getSupplementLayoutSelected());
    }

    @Override
    public void onSpecSelected(SpecDto spec, SupplementLayout supplementLayout) {
        supplementNameView.setText(spec.supplementLabel);
        priceView.setText(spec.getPrice(priceView.getContext()));

        if (spec.showOriginalPrice()){
            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText(spec.getOriginalPrice(originalPriceView.getContext()));
        }
        else originalPriceView.setVisibility(View.INVISIBLE);

        supplementNameView.setVisibility(supplementLayout.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        supplementContainer.removeAllViews();
        supplementContainer.addView(supplementLayout);
        updateCount();
    }

    @Override
    public void onSupplementPicked(SpecDto spec, SupplementDto supplement) {}

    public void setImageBaseUrl(String url) {
        imageBaseUrl = url;
        if (imageBaseUrl != null && dish != null && !StringUtils.isEmpty(dish.favImg))
            ImageLoader.display(imageBaseUrl + "/" + dish.favImg, logoView);
    }

    @Override
    public void onSelectionChanged() {
        updateCount();
    }

    /**
     * onIncreaseClick fires on every increase press, even when the selection is invalid and
     * nothing was added.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibs_ib_reduce:
                reduceOne();
                break;
            case R.id.ibs_ib_increase:
                increaseOne();
                listener.onIncreaseClick(view);
                break;
        }
    }
}
