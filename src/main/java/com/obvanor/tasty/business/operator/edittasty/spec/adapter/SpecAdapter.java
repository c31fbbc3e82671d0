/*
 * Drives a list that edits one dish specification. Row 0 is a header with the spec name and the
 * max and min counts. Each following row edits one supplement, and the final row is a footer
 * carrying the add button. Both row kinds use SpecViewHolder, which writes typed supplement names
 * straight back into the DTOs of the list given to setData. Button clicks come back through
 * onClick and are forwarded to a SpecListener, while addSupplement and removeSupplement are
 * separate public calls that change the rows.
 */
package com.obvanor.tasty.business.operator.edittasty.spec.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.edittasty.spec.holder.SpecViewHolder;
import com.obvanor.tasty.entity.operating.DishSpecSupplementDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格的属性
 */

public class SpecAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Header values from setData; they are only pushed into the header row and are never updated
     * from what the user types there.
     */
    private int maxCount;
    private int minCount;
    private String specName;
    /**
     * Set when the header row's holder is created and read by getSpecName, so it stays null until
     * the list has laid out row 0.
     */
    private SpecViewHolder headHolder;
    private List<DishSpecSupplementDto> supplements = new ArrayList<>();

    private final SpecListener listener;

    public SpecAdapter(SpecListener listener) {
        this.listener = listener;
    }

    /**
     * 判断增补数量是否已达上限20
     */
    private boolean isSupplementLimitReached() {
        // Counts supplement rows by taking away the header and footer. For example, 20 supplements
        // give 22 items and 22 - 2 == 20, which hides the add button on the footer.
        return getItemCount() - 2 == 20;
    }

    @Override
    public int getItemCount() {
        // Header plus one row per supplement plus the footer, so 4 supplements give 6 rows; an
        // empty list reports 3.
        return (supplements.size() > 0 ? supplements.size() + 2 : 3);
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 is the header (type 1); every other position, footer included, uses the
        // supplement layout (type 0).
        if (position == 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SpecViewHolder createHolder(ViewGroup parent, int viewType) {
        SpecViewHolder holder;
        switch (viewType) {
            case 1:
                headHolder = new SpecViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spec_head, parent, false),
                        viewType, this);
                holder = headHolder;
                break;
            case 0:
            default:
                holder = new SpecViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spec_normal, parent, false),
                        viewType, this);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SpecViewHolder) holder, position);
    }

    public String getSpecName() {
        // Reads the live header text rather than the specName field, so the user's edits are
        // included, trimmed of surrounding spaces.
        return headHolder.specNameEdit.getText().toString().trim();
    }

    /**
     * 删除一个增补
     */
    public void removeSupplement(int position) {
        notifyItemRemoved(position);
        // Adapter position p maps to list index p - 1 because the header takes row 0. The footer's
        // position (size + 1) is skipped, so only real supplements are removed; deleting position
        // 3 removes index 2.
        if (position - 1 != supplements.size()) {
            supplements.remove(position - 1);
        }
        // Rebinds every row from 1 on so the titles and delete-button tags, which hold positions,
        // follow the shifted rows.
        notifyItemRangeChanged(1, getItemCount());
    }

    /**
     * 添加一个增补
     */
    public void addSupplement(RecyclerView rv) {
        // The new row takes the footer's old slot, size + 1, so it lands just before the footer.
        notifyItemInserted(supplements.size() + 1);
        // New supplements start with id 0 and an empty name, which the row's name field then
        // fills.
        DishSpecSupplementDto supplement = new DishSpecSupplementDto();
        supplement.supplementId = 0l;
        supplement.supplementName = "";
        supplements.add(supplement);
        notifyItemRangeChanged(1, getItemCount());
        if (rv != null) {
            // Scrolls toward the end so the new row and the footer come into view.
            rv.smoothScrollToPosition(getItemCount());
        }
    }

    /*往相应的ViewHolder中绑定相应的数据*/
    public void bindHolder(SpecViewHolder holder, int position) {
        if (position == 0) {
            holder.bindSpec(maxCount, minCount, specName);
        } else {
            // The last row is the footer: it binds no DTO and shows the add button unless 20
            // supplements are reached.
            if (position == getItemCount() - 1) {
                holder.bindSupplement(supplements.size(), null, position, true, isSupplementLimitReached());
            } else {
                // Ordinary rows pass isLimitReached as true, which keeps the add button hidden in
                // them whatever the count.
                DishSpecSupplementDto supplement = supplements.get(position - 1);
                holder.bindSupplement(
                        supplements.size(),
                        supplement, position,
                        false, true);
            }
        }
    }

    public void setData(List<DishSpecSupplementDto> supplements, int maxCount, int minCount, String specName) {
        // Stores the caller's list itself, so name edits made in the rows show up in the caller's
        // DTOs.
        this.supplements = supplements;
        this.maxCount = maxCount;
        this.minCount = minCount;
        this.specName = specName;
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.spec_ibtn_help://帮助
                listener.onHelp();
                break;
            case R.id.spec_tv_addSupplement: //添加按钮
                listener.onAddSupplement();
                break;
            case R.id.spec_ibn_delete://删除
                // The delete button's tag holds the adapter position set in bindSupplement.
                // Nothing is removed here; the listener only receives the current count and that
                // position.
                int position = (int) view.getTag();
                listener.onCountsChanged(supplements.size(), position);
                break;
        }
    }
}
