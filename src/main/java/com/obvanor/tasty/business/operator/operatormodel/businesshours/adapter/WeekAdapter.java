/*
 * Shows weekday entries as checkable rows and reads back which days are checked. setWeeks stores
 * the caller's list itself, and each WeekViewHolder flips the checked flag on the entry it is
 * bound to, so getOpenHours and isAllChecked reflect the user's taps on that same list. Checked
 * days are keyed by weekday in a TreeMap, so their open hours come out in ascending weekday order.
 */
package com.obvanor.tasty.business.operator.operatormodel.businesshours.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.operatormodel.businesshours.holder.WeekViewHolder;
import com.obvanor.tasty.entity.businesshours.WeekDto;

import java.util.List;
import java.util.TreeMap;

public class WeekAdapter extends RecyclerView.Adapter<WeekViewHolder> {

    private List<WeekDto> weeks;

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeekViewHolder(View.inflate(parent.getContext(), R.layout.item_business_week, null));
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, int position) {
        // Binds only positions inside the current list, so a position from a stale layout after
        // setWeeks cannot index past the end.
        if (0 <= position && position < getItemCount()) {
            holder.bind(weeks.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return weeks == null ? 0 : weeks.size();
    }

    public void setWeeks(List<WeekDto> weeks) {
        this.weeks = weeks;
        // The range covers the new list's size, e.g. seven days notify positions 0 to 6.
        notifyItemRangeChanged(0, getItemCount());
    }

    public TreeMap<Integer, int[]> getOpenHours() {
        TreeMap<Integer, int[]> timePeriodDtoTreeMap = new TreeMap<>();
        if (weeks != null) {
            for (WeekDto day : weeks) {
                if (day.checked) {
                    // If two checked entries share a weekday, the later one in the list replaces
                    // the earlier.
                    timePeriodDtoTreeMap.put(day.weekday, day.openHour);
                }
            }
        }
        return timePeriodDtoTreeMap;
    }

    /**
     * Returns true for a null or empty list and stops at the first unchecked entry.
     */
    public boolean isAllChecked() {
        boolean checked = true;
        if (weeks != null) {
            for (WeekDto week : weeks) {
                if (week.checked) {
                    continue;
                }
                checked = false;
                break;
            }
        }
        return checked;
    }
}
