/*
 * Feeds a list of store pictures to an AdapterView, and PicViewHolder draws header text above the
 * first row. Header text with no pictures still produces one row, so the text shows while the
 * picture stays hidden. Views are recycled through a PicViewHolder kept as each view's tag, and
 * both setPicBaseUrl and setData re-bind all rows.
 */
package com.obvanor.tasty.business.customer.storedetails.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.details.PicDto;
import com.obvanor.tasty.util.StringUtils;

import java.util.List;

public class PicAdapter extends BaseAdapter {
    private List<PicDto> pics;
    /**
     * Package-private, so PicViewHolder reads these fields directly.
     */
    String headerText;
    String picBaseUrl;
    /**
     * One two-slot buffer shared by all holders, refilled on each bind and read right after.
     */
    int[] imageSize = new int[2];

    public PicDto getPic(int position) {
        // Positions past the end give null, including the header-only row when the list is empty.
        return pics != null && position < pics.size() ? pics.get(position) : null;
    }

    public void setPicBaseUrl(String picBaseUrl) {
        this.picBaseUrl = picBaseUrl;
        notifyDataSetChanged();
    }

    public void setData(List<PicDto> pics, String headerText) {
        this.headerText = headerText;
        this.pics = pics;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int picCount = pics == null ? 0 : pics.size();
        // Example: header text with no pictures gives 1; no header and no pictures gives 0;
        // otherwise the count is the number of pictures, and the header rides on row 0.
        return !StringUtils.isEmpty(headerText) && picCount == 0 ? 1 : picCount;
    }

    @Override
    public Object getItem(int position) {
        return getPic(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_storedetails_detail, parent, false);
            holder = new PicViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (PicViewHolder) convertView.getTag();
        }
        holder.bind(getPic(position), position);
        return convertView;
    }
}
