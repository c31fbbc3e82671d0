/*
 * Drives a RecyclerView that edits one tasty record. Rows are laid out as a header at 0, then one
 * row per entry in tasty.dishSpecList, then one info row, then one row per description, then one
 * footer holding the add-description button. The position helpers map adapter positions to list
 * indices and back. getItemViewType and bindHolder test those ranges in the same order. Spec edits
 * change tasty.dishSpecList and description edits change the descriptions list, each followed by
 * RecyclerView notifications. Clicks from the holders arrive in onClick, which either edits the
 * lists itself or forwards to EditTastyListener; setTasty must run before anything that reads
 * tasty.
 */
package com.obvanor.tasty.business.operator.edittasty.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.edittasty.holder.TastyEditHolder;
import com.obvanor.tasty.entity.operating.DescriptionDto;
import com.obvanor.tasty.entity.operating.SpecDto;
import com.obvanor.tasty.entity.operating.TastyDto;
import com.obvanor.tasty.util.StringUtils;

import java.util.List;

public class EditTastyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Receives the clicks this adapter does not handle itself; every forwarding branch in onClick
     * checks it for null first.
     */
    private final EditTastyListener listener;
    /**
     * Only used to scroll to a newly added spec row; may stay null, in which case no scroll
     * happens.
     */
    private RecyclerView recyclerView;

    private TastyDto tasty;
    private List<DescriptionDto> descriptions;
    private String imageUrl;

    /**
     * Set in createHolder so onClick, getHeaderText and getReferralView can reach the views of
     * these single rows; each is null until its row type has been created once.
     */
    private TastyEditHolder headerHolder;
    private TastyEditHolder infoHolder;

    /**
     * Controls the footer's add button: recomputed from the three-description cap in setTasty and
     * insertDescription, and forced true after a removal.
     */
    private boolean showAddButton = true;

    /**
     * One shared two-int buffer handed to every description row's bind call.
     */
    private final int[] popupLocation = new int[2];
    private boolean editMode = false;

    public EditTastyAdapter(EditTastyListener listener) {
        this.listener = listener;
    }

    /**
     * Only meaningful once position 0 has been ruled out, which is why callers test the header
     * first; with 2 specs, positions 1 and 2 are spec rows (both below 3).
     */
    private boolean isSpecPosition(int position) {
        return position < 1 + countSpecs();
    }

    /**
     * With 2 specs the info row sits at 1 + 2 = 3.
     */
    private boolean isInfoPosition(int position) {
        return position == 1 + countSpecs();
    }

    /**
     * Only meaningful after the spec and info tests fail; with 2 specs and 2 descriptions,
     * positions 4 and 5 pass (below 6) and 6 is the footer.
     */
    private boolean isDescriptionPosition(int position) {
        return position < 1 + 1 + countSpecs() + countDescriptions();
    }

    /**
     * Skips the header, the spec rows and the info row; description 0 with 2 specs lands at 4.
     */
    private int descriptionToAdapterPosition(int descPosition) {
        return 1 + 1 + countSpecs() + descPosition;
    }

    /**
     * Reads tasty without a null check, so tasty must already be set.
     */
    private int countSpecs() {
        return tasty.dishSpecList == null ? 0 : tasty.dishSpecList.size();
    }

    private int toSpecIndex(int position) {
        return position - 1;
    }

    /**
     * A null list counts as zero rows.
     */
    private int countDescriptions() {
        return descriptions == null ? 0 : descriptions.size();
    }

    /**
     * Inverse of descriptionToAdapterPosition: position 5 with 2 specs gives 5 - 1 - 2 - 1 = 1.
     */
    private int toDescriptionIndex(int position) {
        return position - 1 - countSpecs() - 1;
    }

    /**
     * Caps descriptions at three; descriptions must be non-null here.
     */
    private boolean hasRoomForDescription() {
        return descriptions.size() < 3;
    }

    /**
     * Maps view types 1 to 5 to layouts in row order; any unknown type falls through to the header
     * layout. The header and info holders are stored for later lookups, and every holder is given
     * this adapter.
     */
    public TastyEditHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            default:
            case 1:
                headerHolder = new TastyEditHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edittasty_header, parent, false), viewType, this);
                return headerHolder;
            case 2:
                return new TastyEditHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edittasty_spec, parent, false), viewType, this);
            case 3:
                infoHolder = new TastyEditHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edittasty_info, parent, false), viewType, this);
                return infoHolder;
            case 4:
                return new TastyEditHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_tasty, parent, false), viewType, this);
            case 5:
                return new TastyEditHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_tasty_footer, parent, false), viewType, this);
        }
    }

    /**
     * Returns the trimmed name typed in the header row, or null before the header holder exists.
     */
    public String getHeaderText() {
        return headerHolder != null ? headerHolder.tastyName.getText().toString().trim() : null;
    }

    /**
     * Takes a description index, not an adapter position. Removal is announced first, then rows
     * from that position on are rebound so their indices shift; with 2 specs, removing description
     * 1 affects adapter position 5.
     */
    public void removeDescription(int position) {
        if (descriptions != null) {
            int adapterPosition = descriptionToAdapterPosition(position);
            notifyItemRemoved(adapterPosition);
            if (position >= 0 && position < descriptions.size()) {
                descriptions.remove(position);
            }
            // One fewer description is always below the cap, so the add button comes back.
            showAddButton = true;
            notifyItemRangeChanged(adapterPosition, getItemCount());
        }
    }

    /**
     * Removing and re-adding at the same index keeps the list size unchanged for an in-range
     * index, and only that one row is rebound.
     */
    public void replaceDescription(int position, DescriptionDto description) {
        if (descriptions != null) {
            int adapterPosition = descriptionToAdapterPosition(position);
            notifyItemChanged(adapterPosition);
            if (position >= 0 && position < descriptions.size()) {
                descriptions.remove(position);
            }
            descriptions.add(position, description);
            notifyItemRangeChanged(adapterPosition, 1);
        }
    }

    /**
     * Takes an adapter position and converts it: position 1 becomes spec index 0, which is
     * replaced in place.
     */
    public void updateSpec(int position, SpecDto updateSpec) {
        if (tasty.dishSpecList != null) {
            int index = toSpecIndex(position);
            tasty.dishSpecList.remove(index);
            tasty.dishSpecList.add(index, updateSpec);
            notifyItemChanged(position);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Follows the same test order as getItemViewType. The index guards skip binding when the lists
     * are shorter than the position implies.
     */
    public void bindHolder(TastyEditHolder holder, int position) {
        if (position == 0) {
            holder.bindTastyImage(tasty, imageUrl);
        } else if (isSpecPosition(position)) {
            int index = toSpecIndex(position);
            if (index >= 0 && index < tasty.dishSpecList.size()) {
                // The last flag is true only for the final spec; with 2 specs that is index 1,
                // adapter position 2.
                holder.bindSpec(tasty.dishSpecList.get(index), index, index == tasty.dishSpecList.size() - 1);
            }
        } else if (isInfoPosition(position)) {
            holder.bindTastyDetail(tasty, editMode);
        } else if (isDescriptionPosition(position)) {
            int index = toDescriptionIndex(position);
            if (index >= 0 && index < descriptions.size()) {
                holder.bindDescription(descriptions.get(index), imageUrl, popupLocation);
            }
        } else {
            holder.setAddIntroState(showAddButton);
        }
    }

    /**
     * Adds at the end without checking the cap or updating showAddButton, then rebinds everything
     * after the header.
     */
    public void appendDescription(DescriptionDto descri) {
        descriptions.add(descri);
        notifyItemRangeChanged(1, getItemCount());
    }

    /**
     * Must be the first call, since most other methods read tasty. The description list comes from
     * the tasty itself, and the add button is shown only while fewer than three descriptions
     * exist.
     */
    public void setTasty(TastyDto tasty, boolean editMode) {
        this.tasty = tasty;
        this.editMode = editMode;
        descriptions = tasty.getDescriptions(null);
        showAddButton = hasRoomForDescription();
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Once any rows exist, the image URL is pushed to every bound row, the header included.
     */
    public void setImageUrl(String url) {
        imageUrl = url;
        if (getItemCount() > 0) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Replaces the list without recomputing showAddButton, then rebinds every row after the
     * header.
     */
    public void setDescriptions(List<DescriptionDto> descriptions) {
        this.descriptions = descriptions;
        notifyItemRangeChanged(1, getItemCount());
    }

    /**
     * Null until the info row has been created.
     */
    public TextView getReferralView() {
        return infoHolder != null ? infoHolder.referral : null;
    }

    /**
     * The new row goes just before the footer: with 2 specs and 1 description that is 1 + 1 + 2 +
     * 1 = 5. The add button hides once the third description is added.
     */
    public void insertDescription(DescriptionDto description) {
        if (descriptions != null) {
            int position = 1 + 1 + countSpecs() + descriptions.size();
            notifyItemInserted(position);
            descriptions.add(description);
            showAddButton = hasRoomForDescription();
            notifyItemRangeChanged(position, getItemCount());
        }
    }

    /**
     * Checks each spec in list order and stops at the first failure. The failing spec gets its
     * index and a reason code written into it and is returned; null means every spec passed or
     * there is no list.
     */
    public SpecDto validateSpecs() {
        List<SpecDto> dishSpecList = tasty.dishSpecList;
        if (dishSpecList == null) return null;

        // Within one spec the tests are ordered, so an empty name wins over a bad price. Price -1
        // gives "priceEmpty", price 0 gives "priceIllegal", and dailyNum 10000 gives
        // "dailyNumIllegal".
        for (SpecDto spec : dishSpecList) {
            if (StringUtils.isEmpty(spec.specName)) {
                // indexOf finds the first equal element, which is this spec's index unless an
                // earlier spec compares equal to it.
                spec.sepcPosition = dishSpecList.indexOf(spec);
                spec.whichEmptyOrIllegal = "specNameEmpty";
                return spec;
            } else if (spec.dailyNum == 0) {
                spec.sepcPosition = dishSpecList.indexOf(spec);
                spec.whichEmptyOrIllegal = "dailyNumEmpty";
                return spec;
            } else if (spec.dailyNum > 9999) {
                spec.sepcPosition = dishSpecList.indexOf(spec);
                spec.whichEmptyOrIllegal = "dailyNumIllegal";
                return spec;
            } else if (spec.price < 0) {
                spec.sepcPosition = dishSpecList.indexOf(spec);
                spec.whichEmptyOrIllegal = "priceEmpty";
                return spec;
            } else if (spec.price == 0 || spec.price > 99999999) {
                spec.sepcPosition = dishSpecList.indexOf(spec);
                spec.whichEmptyOrIllegal = "priceIllegal";
                return spec;
            } else if (spec.originalPrice > 99999999) {
                spec.sepcPosition = dishSpecList.indexOf(spec);
                spec.whichEmptyOrIllegal = "originalPriceIllegal";
                return spec;
            }
        }
        return null;
    }

    public int getSpecCount() {
        return countSpecs();
    }

    /**
     * Null before setTasty.
     */
    public List<SpecDto> getSpecList() {
        return tasty == null ? null : tasty.dishSpecList;
    }

    /**
     * Zero until setTasty runs; with 2 specs and 2 descriptions the count is 1 + 2 + 1 + 2 + 1 =
     * 7.
     */
    @Override
    public int getItemCount() {
        // header + tasty spec list + tasty info + description list + footer
        return tasty == null ? 0 : (1 + countSpecs() + 1 + countDescriptions() + 1);
    }

    /**
     * The returned numbers must match the cases in createHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // 抬头
            return 1;
        } else if (isSpecPosition(position)) {
            // 规格信息
            return 2;
        } else if (isInfoPosition(position)) {
            // 口味信息
            return 3;
        } else if (isDescriptionPosition(position)) {
            // 口味描述
            return 4;
        } else {
            // 添加描述
            return 5;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds TastyEditHolder instances.
        bindHolder((TastyEditHolder) holder, position);
    }

    /**
     * Dispatches on the clicked view's id; for spec and description rows the view's tag carries
     * that row's SpecDto or DescriptionDto.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        switch (v.getId()) {
            case R.id.ieth_tv_tasty_classify:
                // 选择类别
                if (listener != null && infoHolder != null) {
                    listener.onClassifyClick(infoHolder.classify);
                }
                break;
            case R.id.ieth_tv_tasty_shelf_life:
                // 保质期选择
                if (listener != null && infoHolder != null) {
                    listener.onShelfLifeClick(infoHolder.shelfLife);
                }
                break;
            case R.id.ieth_tv_tasty_group:
                // 选择组
                if (listener != null && infoHolder != null) {
                    listener.onGroupClick(infoHolder.group);
                }
                break;
            case R.id.ieth_tv_tasty_referral:
                // 选择推荐语
                if (listener != null && infoHolder != null) {
                    listener.onReferralClick(infoHolder.referral.getText().toString().trim());
                }
                break;
            case R.id.ieth_tv_tasty_label_open:
                // 添加标签
                if (listener != null && infoHolder != null) {
                    listener.onLabelClick(infoHolder.label);
                }
                break;
            case R.id.ieth_iv_head_pic:
                // 修改口味图像
                if (listener != null && headerHolder != null) {
                    listener.onHeadPicClick(headerHolder.headPic);
                }
                break;
            case R.id.ietf_iv_add_introduce:
                // 添加口味描述
                if (listener != null) {
                    // The current count doubles as the index the new description would take.
                    int descriptionCount = descriptions == null ? 0 : descriptions.size();
                    listener.onAddDescription(descriptionCount);
                }
                break;
            case R.id.iesf_llyt_add_spec:
                // 添加口味规格
                if (listener != null && tasty.dishSpecList != null) {
                    // The new spec row goes right after the last spec, before the info row: with 2
                    // specs that is position 3.
                    int position = tasty.dishSpecList.size() + 1;
                    notifyItemInserted(position);
                    tasty.dishSpecList.add(new SpecDto());
                    // Rebinding every spec row refreshes which one carries the last-row flag.
                    notifyItemRangeChanged(1, tasty.dishSpecList.size());
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(position);
                    }
                }
                break;
            case R.id.iesh_tv_tasty_child_spec:
                // 编辑口味规格
                if (listener != null && tag != null && tag instanceof SpecDto) {
                    SpecDto spec = (SpecDto) tag;
                    // Converts the list index to an adapter position (index + 1), the form
                    // updateSpec expects back.
                    int position = tasty.dishSpecList.indexOf(spec) + 1;
                    listener.onSpecClick(spec, position);
                }
                break;
            case R.id.iesh_iv_delete_spec:
                // 删除口味规格
                if (listener != null && tag != null && tasty.dishSpecList != null) {
                    // The tag is matched by equality, and the index is then shifted past the
                    // header to get the adapter position.
                    int index = tasty.dishSpecList.indexOf(tag);
                    int position = index + 1;
                    notifyItemRemoved(position);
                    tasty.dishSpecList.remove(index);
                    notifyItemRangeChanged(1, tasty.dishSpecList.size());
                }
                break;
            case R.id.iet_llyt_reedit:
            case R.id.iet_iv_reedit:
                // 编辑口味描述
                if (listener != null && tag != null && tag instanceof DescriptionDto && descriptions != null) {
                    DescriptionDto descri = (DescriptionDto) tag;
                    // Passes a list index, not an adapter position, which is what
                    // removeDescription and replaceDescription take.
                    int position = descriptions.indexOf(descri);
                    // Sends 0 as the dish id when no tasty is set.
                    listener.onDescriptionEdit(tasty != null ? tasty.dishId : 0, descri, position);
                }
                break;
            case R.id.iet_iv_delete:
                // 删除口味描述
                if (listener != null && tag != null && tag instanceof DescriptionDto && descriptions != null) {
                    DescriptionDto descri = (DescriptionDto) tag;
                    int position = descriptions.indexOf(descri);
                    listener.onDescriptionDelete(tasty != null ? tasty.dishId : 0, descri, position);
                }
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
