/*
 * Backs a RecyclerView of dishes in which one instance shows either the on-sale list or the
 * off-sale list, fixed by the constructor flag. setData takes the ON or OFF list from an
 * OperatingTastyDto. bindHolder hands the matching item, the on-sale count and the position to
 * TastyViewHolder. onClick turns tagged button clicks into TastyActionListener calls with the
 * item's index. moveItem, refreshSurplus and setSurplus change the on-sale list in place and
 * notify only the affected rows.
 */
package com.obvanor.tasty.business.operator.operating.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.operator.operating.holder.TastyViewHolder;
import com.obvanor.tasty.entity.operating.OperatingTastyDto;
import com.obvanor.tasty.entity.operating.TastyDto;
import com.obvanor.tasty.util.StringUtils;

import java.util.List;
import java.util.Locale;

public class TastyAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    private final TastyActionListener listener;
    /**
     * Fixed per instance; it decides which list getItemCount, bindHolder and setData use.
     */
    private final boolean onSale;
    private List<TastyDto> onSaleList;
    private List<TastyDto> offSaleList;
    /**
     * Prefix that is joined with "/" and each dish's image name. It stays null until
     * setImageBaseUrl is called, and while it is null the holder does not start a load.
     */
    private String imageBaseUrl;

    public TastyAdapter(TastyActionListener listener, boolean onSale) {
        this.listener = listener;
        this.onSale = onSale;
    }

    /**
     * The bounds come from getItemCount, which counts the list selected by onSale.
     */
    private boolean isValidPosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    /**
     * Used when no bound holder is at hand: it updates the model, then lets RecyclerView rebind
     * that row.
     */
    private void setSurplus(int position, int surplus) {
        if (onSaleList != null && isValidPosition(position)) {
            onSaleList.get(position).surplus = surplus;
            notifyItemChanged(position);
        }
    }

    public TastyViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so layout params are resolved while
        // RecyclerView still adds the view itself.
        return new TastyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_operating_tasty, parent, false), this);
    }

    /**
     * Returns the live on-sale list rather than a copy; changes made by callers alter what the
     * adapter shows.
     */
    public List<TastyDto> getList() {
        return onSaleList;
    }

    /**
     * Swaps two entries instead of shifting the entries between them. For adjacent positions this
     * is the same as a move: from 3 to 2, entries 3 and 2 trade places.
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (onSaleList != null && isValidPosition(fromPosition) && isValidPosition(toPosition)) {
            notifyItemMoved(fromPosition, toPosition);
            TastyDto tmp = onSaleList.get(fromPosition);
            onSaleList.set(fromPosition, onSaleList.get(toPosition));
            onSaleList.set(toPosition, tmp);
            // Rebinds two rows starting at the lower index, so the position-dependent arrows are
            // recomputed. For example, positions 3 and 2 refresh rows 2 and 3.
            notifyItemRangeChanged(fromPosition > toPosition ? toPosition : fromPosition, 2);
        }
    }

    /**
     * Given a TastyViewHolder, it writes the number straight into lastView and animates it, and it
     * updates the model without a notify, so no rebind runs during the animation. Otherwise
     * setSurplus updates the model and notifies.
     */
    public void refreshSurplus(RecyclerView.ViewHolder holder, int position, int surplus, Animation animation) {
        if (onSaleList != null && isValidPosition(position)) {
            if (holder != null && holder instanceof TastyViewHolder) {
                (((TastyViewHolder) holder).lastView)
                        .setText(String.format(Locale.getDefault(), "%d", surplus));
                ((TastyViewHolder) holder).lastView.startAnimation(animation);
                onSaleList.get(position).surplus = surplus;
            } else {
                setSurplus(position, surplus);
            }
        }
    }

    public void bindHolder(TastyViewHolder holder, int position) {
        // The size argument is always the on-sale count; the holder uses it only for the move
        // arrows when onSale is true.
        holder.bind((onSale ? onSaleList.get(position) : offSaleList.get(position)), onSaleList != null ? onSaleList.size() : 0, position, imageBaseUrl, onSale);
    }

    public void setData(OperatingTastyDto taste) {
        if (StringUtils.isEmpty(imageBaseUrl)) {
            TastyApplication.getImgServer(0);
        }
        // Keeps a reference to taste.ON or taste.OFF to match onSale; the other list field is left
        // unchanged.
        if (onSale) {
            onSaleList = taste.ON;
        } else {
            offSaleList = taste.OFF;
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so their images can load once the prefix is known. Nothing is notified
     * while the list is empty.
     */
    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
        if (getItemCount() > 0) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * The onselly flag picks which list is edited, separately from this instance's onSale; the
     * position is checked with isValidPosition.
     */
    public void removeItem(boolean onselly, int position) {
        if (onselly) {
            if (onSaleList != null && isValidPosition(position)) {
                onSaleList.remove(position);
                notifyItemRemoved(position);
            }
        } else {
            if (offSaleList != null && isValidPosition(position)) {
                offSaleList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Nested ternary: the size of the list selected by onSale, or 0 while that list is null.
        return onSale ? onSaleList != null ? onSaleList.size() : 0 : offSaleList != null ? offSaleList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TastyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {
        // Every clickable view in a row carries the bound TastyDto as its tag, set in
        // TastyViewHolder.bind.
        final Object tag = v.getTag();
        if (tag != null && tag instanceof TastyDto && listener != null) {
            TastyDto item = (TastyDto) tag;
            // Button ids route to their own actions; a click on the row itself, or on any other
            // id, falls through to onItemClick.
            switch (v.getId()) {
                case R.id.iot_iv_moveup:
                    // Positions come from indexOf, which uses TastyDto equality and yields -1 when
                    // the item is not found.
                    listener.onMoveUp(item, onSaleList.indexOf(item));
                    break;
                case R.id.iot_iv_movedown:
                    listener.onMoveDown(item, onSaleList.indexOf(item));
                    break;
                case R.id.iot_iv_supply:
                    listener.onSupply(item, item.dishId, onSaleList.indexOf(item), item.surplusDay);
                    break;
                case R.id.iot_iv_soldout:
                    listener.onSoldOut(item.dishId);
                    break;
                case R.id.iot_iv_cover:
                    listener.onCover(item.dishId);
                    break;
                case R.id.iot_iv_delete:
                    // Delete reports the item's index within the off-sale list.
                    listener.onDelete(item.dishId, offSaleList.indexOf(item));
                    break;
                case R.id.iot_iv_putaway:
                    listener.onPutaway(item.dishId);
                    break;
                default:
                    // The index is taken from whichever list this instance shows.
                    listener.onItemClick(item, onSale ? onSaleList.indexOf(item) : offSaleList.indexOf(item));
                    break;
            }
        }
    }

}
