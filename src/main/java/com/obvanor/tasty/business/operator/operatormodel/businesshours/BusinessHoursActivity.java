/*
 * Lets the user choose which weekdays are open and one shared start–end time for them, then
 * returns the result to the calling activity. initContent reads the weekday and time strings from
 * the intent and builds seven WeekDto rows for WeekAdapter, or reuses a list that was passed in.
 * initTimeLists then prepares the hour and quarter-hour wheel data and the starting wheel
 * positions in mCurIndex. Tapping the time text opens TimeRangePickerFragment with those lists.
 * onTimeRangeSet turns the chosen positions back into minutes in the first row's openHour array
 * and redraws the text, and confirming copies that array to the remaining rows before setting the
 * result.
 */
package com.obvanor.tasty.business.operator.operatormodel.businesshours;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.operatormodel.businesshours.adapter.WeekAdapter;
import com.obvanor.tasty.business.operator.operatormodel.picker.OnTimeRangeSetListener;
import com.obvanor.tasty.business.operator.operatormodel.picker.TimeRangePickerFragment;
import com.obvanor.tasty.entity.businesshours.WeekDto;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BusinessHoursActivity extends BaseActivity implements View.OnClickListener, OnTimeRangeSetListener {
    private List<WeekDto> weekList;
    private WeekAdapter adapter;
    private TextView timeText;

    /**
     * Wheel data for the picker. leftHour holds the start hours 00–23 and rightHour the end hours
     * 00–24. leftUnit and rightUnit hold, for each hour position, the minute labels that wheel can
     * show. minutes is the full 00/15/30/45 list used to turn a minute label back into an index.
     */
    private final List<String> leftHour = new ArrayList<>();
    private final List<String> rightHour = new ArrayList<>();
    private final List<String> minutes = new ArrayList<>();
    private final List<List> leftUnit = new ArrayList<>();
    private final List<List> rightUnit = new ArrayList<>();
    // 用于存放滚轮的初始值
    private final int[] mCurIndex = new int[4];
    private String title;

    //get time in minutes
    private int toMinutes(List<String> list, List<String> units, int list_index, int units_index) {
        // Looks up the hour label and the minute label at the given positions and combines them.
        // For example, "09" with "30" gives 30 + 9*60 = 570. If either label converts to -1, the
        // result is -1.
        int hour = StringUtils.toInt(list.get(list_index), -1);
        int unit = StringUtils.toInt(units.get(units_index), -1);
        return (unit == -1 || hour == -1) ? -1 : (unit + hour * 60);
    }

    /**
     * Zero-pads to two digits so the value matches the wheel labels, so indexOf can find it; 9
     * becomes "09".
     */
    private String twoDigit(int digit) {
        if(digit<10) {
            return "0"+digit;
        }else {
            return ""+digit;
        }

    }

    /**
     * The weekday and time string extras are both required, and without either one the screen
     * closes at once. A week_list_data extra replaces the rows that would otherwise be rebuilt.
     * initTimeLists runs last because it reads the first row of weekList.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_businesshours);
        String weekStr = getIntent().getStringExtra("weekstr");
        String timeStr = getIntent().getStringExtra("timestr");
        title = getIntent().getStringExtra("title");
        if (StringUtils.isEmpty(weekStr)) {
            finish();
            return;
        }
        if (StringUtils.isEmpty(timeStr)) {
            finish();
            return;
        }
        setupToolbar(R.id.ab_toolbar);

        TextView titleView = (TextView) findViewById(R.id.ab_tv_title);
        titleView.setText(title);
        findViewById(R.id.ab_btn_confirm).setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.ab_tv_time);
        timeText.setOnClickListener(this);
        timeText.setText(timeStr);
        RecyclerView weekView = (RecyclerView) findViewById(R.id.ab_rv_week);
        weekView.setLayoutManager(new LinearLayoutManager(this));
        weekView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider_business_hours), 1));
        weekView.setAdapter(adapter = new WeekAdapter());

        weekList = (List<WeekDto>) getIntent().getSerializableExtra("week_list_data");
        if (weekList == null) {
            weekList = buildWeekList(weekStr, timeStr);
        }
        adapter.setWeeks(weekList);

        initTimeLists();
    }

    /**
     * Builds rows from Monday to Sunday, each with its own openHour array parsed from the same
     * time string. Calendar.MONDAY is 2, so i = 0..6 gives 2..8, and 8 (Saturday + 1) is folded to
     * Calendar.SUNDAY. weekStr is passed from call to call so each step sees earlier matched names
     * removed.
     */
    private List<WeekDto> buildWeekList(String weekStr, String timeStr) {
        List<WeekDto> weekList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            WeekDto weekDto = new WeekDto();
            weekDto.weekday = i + Calendar.MONDAY;
            weekDto.openHour = parseTimeRange(timeStr);
            if (weekDto.weekday == Calendar.SATURDAY + 1) {
                weekDto.weekday = Calendar.SUNDAY;
            }
            weekDto.week = getString(R.string.operator_model_week) + StringUtils.getWeekName(BusinessHoursActivity.this, weekDto.weekday);
            weekStr = consumeWeekday(i, weekDto, weekStr);
            weekList.add(weekDto);
        }
        return weekList;
    }

    /**
     * Checks the row only when the first day name still found in weekStr belongs to position i,
     * then removes that name so later positions can reach the next day. With Monday and Wednesday
     * present: i = 0 removes Monday, i = 1 sees Wednesday and does nothing, and i = 2 matches
     * Wednesday. A null string becomes empty.
     */
    private String consumeWeekday(int i, WeekDto weekDto, String weekStr) {
        if (weekStr != null) {
            if (weekStr.contains(getString(R.string.operator_model_monday))) {
                if (i == 0) {
                    weekStr = weekStr.replace(getString(R.string.operator_model_monday), "");
                    weekDto.checked = true;
                }
            } else if (weekStr.contains(getString(R.string.operator_model_tuesday))) {
                if (i == 1) {
                    weekStr = weekStr.replace(getString(R.string.operator_model_tuesday), "");
                    weekDto.checked = true;
                }
            } else if (weekStr.contains(getString(R.string.operator_model_wednesday))) {
                if (i == 2) {
                    weekStr = weekStr.replace(getString(R.string.operator_model_wednesday), "");
                    weekDto.checked = true;
                }
            } else if (weekStr.contains(getString(R.string.operator_model_thursday))) {
                if (i == 3) {
                    weekStr = weekStr.replace(getString(R.string.operator_model_thursday), "");
                    weekDto.checked = true;
                }
            } else if (weekStr.contains(getString(R.string.operator_model_friday))) {
                if (i == 4) {
                    weekStr = weekStr.replace(getString(R.string.operator_model_friday), "");
                    weekDto.checked = true;
                }
            } else if (weekStr.contains(getString(R.string.operator_model_saturday))) {
                if (i == 5) {
                    weekStr = weekStr.replace(getString(R.string.operator_model_saturday), "");
                    weekDto.checked = true;
                }
            } else if (weekStr.contains(getString(R.string.operator_model_sunday))) {
                if (i == 6) {
                    weekStr = weekStr.replace(getString(R.string.operator_model_sunday), "");
                    weekDto.checked = true;
                }
            }
        } else {
            weekStr = "";
        }
        return weekStr;
    }

    /**
     * Stores the positions in the order start hour, start minute, end hour, end minute; they are
     * wheel indexes, not clock values.
     */
    private void setSelectedIndexes(int Index1, int Index2, int Index3, int Index4) {
        mCurIndex[0] = Index1;
        mCurIndex[1] = Index2;
        mCurIndex[2] = Index3;
        mCurIndex[3] = Index4;
    }

    // parses "start－end" into start and end minutes, null when a part is invalid
    private int[] parseTimeRange(String timeStr) {
        // Returns null for a null string. A string with no full-width dash, or one that does not
        // split into exactly two parts, returns {0, 0}. The next-day marker is stripped first, so
        // an overnight range ends earlier than it starts.
        int[] weekDto = null;
        if (timeStr != null) {
            weekDto = new int[2];

            String dayAdd = getString(R.string.operator_model_morrow_day);
            if (timeStr.contains(dayAdd)) {
                timeStr = timeStr.replace(dayAdd, "");
            }
            String middle = "\uff0d";
            if (timeStr.contains(middle)) {
                String[] times = timeStr.split(middle);
                if (times.length == 2) {
                    weekDto[0] = StringUtils.toMinutes(times[0]);
                    weekDto[1] = StringUtils.toMinutes(times[1]);
                    if (!(weekDto[0] >= 0 && weekDto[1] >= 0)) {
                        weekDto = null;
                    }
                }
            }

        }
        return weekDto;
    }

    /**
     * Fills the wheel lists and derives the starting positions from the first row's openHour.
     * rightUnit ends with 25 entries aligned to rightHour 00..24. The loop adds the full list for
     * hours 01–23, and the special lists are then placed at each end.
     */
    private void initTimeLists() {
        minutes.add("00");
        minutes.add("15");
        minutes.add("30");
        minutes.add("45");

        for (int i = 0; i <= 24; i++) {
            if (i < 10) {
                leftHour.add("0" + i);
                rightHour.add("0" + i);
            } else {
                leftHour.add("" + i);
                rightHour.add("" + i);
            }
            leftUnit.add(minutes);
            if (i != 0 && i != 24) rightUnit.add(minutes);
        }
        // Start hours stop at 23, so the 24 added by the loop is dropped.
        leftHour.remove(leftHour.size() - 1);

        // the end hour 24 only allows 00, the end hour 00 starts at 15
        List<String> strings = new ArrayList<>();
        strings.add("00");
        rightUnit.add(strings);
        List<String> strings1 = new ArrayList<>();
        strings1.add("15");
        strings1.add("30");
        strings1.add("45");
        rightUnit.add(0, strings1);

        // 取出初始时间
        int[] openHour = getOpenHour();

        if (openHour != null && openHour.length == 2) {
            int startMinute = openHour[0];
            // An end of 0 is read as 1440 so midnight selects end hour 24. For example, {540,
            // 1080} gives positions 9, 0, 18, 0, and {540, 0} gives 9, 0, 24, 0.
            int endMinute = openHour[1] == 0 ? 1440 : openHour[1];
            final int selectIndex0 = leftHour.indexOf(twoDigit(startMinute / 60));
            final int selectIndex1 = minutes.indexOf(twoDigit(startMinute % 60));
            final int selectIndex2 = rightHour.indexOf(twoDigit(endMinute / 60));
        final int selectIndex3 = minutes.indexOf(twoDigit(endMinute % 60));
            // End hour 00 offers only 15/30/45, so its wheel index is one less than in minutes. An
            // end of 00:30 has index 2 in minutes and wheel index 1.
            int realSelectIndex3 = selectIndex2 == 0 ? selectIndex3 - 1 : selectIndex3;
            setSelectedIndexes(selectIndex0, selectIndex1, selectIndex2, realSelectIndex3);
        }
    }

    /**
     * Returns the first row's own array, so writes to it change that row. It returns a new {0, 0}
     * when weekList is null or empty, and null when the first row has no parsed range.
     */
    private int[] getOpenHour() {
        int[] openHour = new int[2];
        if (weekList != null && weekList.size() > 0) {
            openHour = weekList.get(0).openHour;
        }
        return openHour;
    }

    /**
     * Saves the four chosen positions for the next opening and writes them back as minutes into
     * the first row's openHour array. For the end, it adds one to the minute position when the end
     * hour is 00, undoing the offset from initTimeLists. If that row has no array, only the
     * positions are saved.
     */
    @Override
    public void onTimeRangeSet(int theLeftVal, int theLeftUnitVal, int theRightVal, int theRightUnitVal) {
        setSelectedIndexes(theLeftVal, theLeftUnitVal, theRightVal, theRightUnitVal);
        int[] openHour = weekList.get(0).openHour;
        if (openHour != null && openHour.length == 2) {
            openHour[0] = toMinutes(leftHour, minutes, mCurIndex[0], mCurIndex[1]);
            openHour[1] = toMinutes(rightHour, minutes, mCurIndex[2], mCurIndex[2] == 0 ? mCurIndex[3] + 1 : mCurIndex[3]);

            int startMinutes = openHour[0];
            int endMinutes = openHour[1];
            String format = "%1$02d:%2$02d \uff0d %3$02d:%4$02d";
            // A start at or after the end is shown with the next-day marker; 22:00 to 02:00 gives
            // 1320 >= 120. An end of 24:00 is stored as 1440, so 22:00–24:00 stays a same-day
            // range.
            if (startMinutes >= endMinutes) {
                format = "%1$02d:%2$02d \uff0d " + getString(R.string.operator_model_morrow_day) + "%3$02d:%4$02d";
            }
            timeText.setText(String.format(Locale.getDefault(), format, startMinutes / 60, startMinutes % 60, endMinutes / 60, endMinutes % 60));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ab_btn_confirm) {
            if (adapter.isAllChecked()) {
                //没有选择行营日期
                showError(getString(R.string.operator_model_select_date));
            } else {
                int size = weekList.size();
                int[] openHour = getOpenHour();
                // A 24:00 end from the picker (1440) is stored back as 0, matching how
                // initTimeLists reads it.
                if (openHour != null) openHour[1] = openHour[1] == 1440 ? 0 : openHour[1];
                // Each later row gets the same array instance, so all rows then share one openHour
                // array.
                for (int i = 1; i < size; i++) {
                    weekList.get(i).openHour = openHour;
                }
                setResult(RESULT_OK, new Intent().putExtra("week_map_data", adapter.getOpenHours()).putExtra("week_list_data", (Serializable) weekList));
                finish();
            }
        } else if (v.getId() == R.id.ab_tv_time) {
            // Any picker still shown under the "time" tag is removed in the same transaction
            // before the new one is added, and the transaction goes on the back stack.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("time");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            TimeRangePickerFragment newFragment = new TimeRangePickerFragment();
            Bundle bundle = new Bundle();
            // The picker title depends on whether this screen's title contains the open-time text;
            // a null title passes none. The casts hold because the fields are created as
            // ArrayList, and mCurIndex makes the wheels open at the current selection.
            if (title != null) bundle.putString("title", title.contains(getString(R.string.operator_model_open_time)) ? getString(R.string.pick_business_time) : getString(R.string.pick_book_time));
            bundle.putStringArrayList("left_hour", (ArrayList<String>) leftHour);
            bundle.putSerializable("left_minute", (Serializable) leftUnit);
            bundle.putStringArrayList("right_hour", (ArrayList<String>) rightHour);
            bundle.putSerializable("right_minute", (Serializable) rightUnit);
            bundle.putIntArray("selectindex", mCurIndex);
            newFragment.setArguments(bundle);
            newFragment.show(ft, "time");

        }
    }
}
