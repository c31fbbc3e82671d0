/*
 * Holds one weekday row: a tap anywhere on the row's root layout toggles the bound WeekDto's
 * checked flag and mirrors the new value on the checkbox.
 */
package com.obvanor.tasty.business.operator.operatormodel.businesshours.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.businesshours.WeekDto;

public class WeekViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView weekText;
    private CheckBox checkBox;
    private ViewGroup rootLayout;
    private WeekDto week;

    public WeekViewHolder(View itemView) {
        super(itemView);
        weekText = (TextView) itemView.findViewById(R.id.ibw_tv_week);
        checkBox = (CheckBox) itemView.findViewById(R.id.ibw_cb);
        rootLayout = (ViewGroup) itemView.findViewById(R.id.ibw_rlyt);
        // The listener sits on the row layout, not the checkbox, so the toggle logic in onClick
        // handles every tap on the row.
        rootLayout.setOnClickListener(this);
    }

    public void bind(WeekDto day) {
        week = day;
        weekText.setText(day.week);
        checkBox.setChecked(day.checked);
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = this.checkBox;
        boolean isSelect = false;
        // Before bind has run there is no entry, so a tap only clears the checkbox and changes no
        // data.
        if (week != null) {
            // Writes into the shared WeekDto, which is how the adapter's queries see the change.
            isSelect = week.checked = !week.checked;
        }
        checkBox.setChecked(isSelect);
    }
}
