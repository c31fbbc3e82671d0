/*
 * Feeds a list of SpecDto entries to a RecyclerView, one row per entry, inflating
 * item_morespec_supply rows into SpecViewHolder instances tied to the owning TastySupplyActivity.
 * The RecyclerView overrides only pass through to createHolder and bindHolder, and binding tells
 * each holder whether it is the final row.
 */
package com.obvanor.tasty.business.operator.operating.supply;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.operating.SpecDto;

import java.util.List;

class SpecSupplyAdapter extends RecyclerView.Adapter {

    final TastySupplyActivity activity;

    private final List<SpecDto> specs;

    public SpecSupplyAdapter(TastySupplyActivity activity, List specs) {
        super();
        this.activity = activity;
        this.specs = specs;
        notifyItemRangeChanged(0, getItemCount());
    }

    public SpecViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SpecViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_morespec_supply, parent, false));
    }


    public void bindHolder(SpecViewHolder holder, final int position) {
        if (position >= 0 && position < specs.size()) {
            // Only the final row is flagged; with 3 specs, position 2 gets true and positions 0
            // and 1 get false.
            holder.bind(specs.get(position),position == getItemCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is created or bound.
        return specs == null ? 0 : specs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SpecViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
