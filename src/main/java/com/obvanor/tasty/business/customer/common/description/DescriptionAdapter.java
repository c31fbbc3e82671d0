/*
 * Feeds a list of description items to a ListView. It creates one holder per inflated row and
 * binds each item with the current picture path prefix. Rows are recycled through the view's tag.
 * The adapter also keeps a two-slot array that holders fill with a parsed picture size just before
 * they use it.
 */
package com.obvanor.tasty.business.customer.common.description;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.details.DescriptionDto;

import java.util.List;

/**
 * DescriptionDto 列表的 ListView 适配器
 */
public class DescriptionAdapter extends BaseAdapter {

    private List<DescriptionDto> descriptions;
    private String picPathPrefix;
    /**
     * Shared scratch space for a width and a height. Holders overwrite it for each picture and
     * read it straight away, so no value is kept from one picture to the next.
     */
    int[] picSize = new int[2];

    public DescriptionDto getDescription(int position) {
        // Returns null when no list is set; when a list is set, position must be within it.
        return descriptions == null ? null : descriptions.get(position);
    }

    /**
     * 设置数据，数据或图片路径前缀变化时刷新列表
     * @param descriptions 图片是服务器上的相对路径
     * @param descPicPathPrefix 图片服务器上的相对路径的前缀
     */
    public void setData(List<DescriptionDto> descriptions, String descPicPathPrefix) {
        // The list is compared by reference, so changing the same list in place does not refresh.
        // A null stored prefix always causes a refresh.
        if (this.descriptions != descriptions
                || picPathPrefix == null
                || !picPathPrefix.equals(descPicPathPrefix)) {
            this.descriptions = descriptions;
            picPathPrefix = descPicPathPrefix;
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        return descriptions == null ? 0 : descriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return getDescription(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DescriptionViewHolder holder;
        // A new row stores its holder in the tag and recycled rows reuse that holder, so bind must
        // reset every view it touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_storedialog_dishcontent, parent, false);
            holder = new DescriptionViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (DescriptionViewHolder) convertView.getTag();
        }

        holder.bind(getDescription(position), picPathPrefix);
        return convertView;
    }

}
