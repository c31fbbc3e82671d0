/*
 * Shows a list of cancel-cause strings with one checkbox per row for an AdapterView. getView
 * inflates a row or reuses a recycled one, keeps its text view and checkbox in a
 * CancelCauseViewHolder stored as the row tag, and bindView fills both from the causes list. The
 * selection is a single index, so at most one row appears checked. setCauses and
 * setCheckedPosition both call notifyDataSetChanged, so visible rows are rebound. The checkbox
 * background is applied only when a row is first inflated, so setCheckBackground must be called
 * before rows are created.
 */
package com.obvanor.tasty.business.operator.order.adapter;

import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvanor.tasty.R;

import java.util.List;

public class CancelCauseAdapter extends BaseAdapter {

    /**
     * Null until setCauses is called; getCount treats null as an empty list, so no row is
     * requested before then.
     */
    private List<String> causes = null;

    /**
     * Zero, the default, means no custom background; getView applies only values above zero.
     */
    @DrawableRes
    private int checkBackground = 0;

    /**
     * -1 matches no position, so nothing is checked until setCheckedPosition is called.
     */
    private int checkedPosition = -1;

    private void bindView(CancelCauseViewHolder causeViewHolder, int position) {

        final String cause = causes.get(position);
        causeViewHolder.causeText.setText(cause);
        // Set on every bind, not only on inflation, because a recycled row may still show the
        // checked state of the position it held before.
        causeViewHolder.checkBox.setChecked(checkedPosition == position);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////

    public String getCause(int position) {

        return causes.get(position);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Setters
    ///////////////////////////////////////////////////////////////////////////

    public void setCauses(List<String> causes) {

        this.causes = causes;
        notifyDataSetChanged();
    }

    public void setCheckBackground(@DrawableRes int checkBackground) {

        this.checkBackground = checkBackground;
    }

    public void setCheckedPosition(int checkedPosition) {

        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return causes == null ? 0 : causes.size();
    }

    @Override
    public Object getItem(int position) {

        return getCause(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is just the position, so it identifies a slot, not a cause, and changes when
        // setCauses reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View causeView = convertView;
        CancelCauseViewHolder causeViewHolder;

        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are looked up once here.
        if (convertView == null) {

            causeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cancel_cause, parent, false);
            causeViewHolder = new CancelCauseViewHolder(this);

            causeViewHolder.causeText = (TextView) causeView.findViewById(R.id.icc_tv_cause);

            causeViewHolder.checkBox = (CheckBox) causeView.findViewById(R.id.icc_cb);

            // 设置勾选控件背景
            if (checkBackground > 0) {

                causeViewHolder.checkBox.setBackgroundResource(checkBackground);
            }
            // Storing the holder as the tag lets the else branch reuse the cached views without
            // calling findViewById again.
            causeView.setTag(causeViewHolder);

        } else {
            causeViewHolder = (CancelCauseViewHolder) causeView.getTag();
        }

        bindView(causeViewHolder, position);
        return causeView;
    }
}
