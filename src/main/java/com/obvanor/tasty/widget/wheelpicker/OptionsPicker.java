/*
 * Lays out three NumberPicker wheels in a row and fills each one with the String.valueOf of a
 * list's items. setOptions stores the three levels of lists and calls setCurrentItems. That method
 * fills the wheels in order 0, 1, 2, because the second and third lists are looked up from the
 * wheel values that were already set. A user scroll reaches onValueChange, which with linkage
 * refills the lower wheels at index 0 and then reports all three wheel values to the listener. The
 * wheel values are the only selection state. Nothing else stores which item is chosen.
 */
package com.obvanor.tasty.widget.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Up to three wheels side by side, showing the items' toString(). With linkage the second level
 * is options2.get(first index) and the third options3.get(first).get(second); without it the lists
 * at index 0 are used. A level without items is hidden and reports index 0.
 */
public class OptionsPicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    /**
     * Created in the constructor. Each wheel stays hidden until fill gives it a non-empty list.
     */
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List options1;
    private List<List> options2;
    private List<List<List>> options3;
    private boolean linkage;
    private OnCurrentItemSelectedListener listener;

    public OptionsPicker(Context context) {
        this(context, null);
    }

    public OptionsPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            // Blocking descendant focus stops the wheel's inner text field from taking focus, so
            // scrolling does not open the keyboard.
            wheels[i].setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setOnValueChangedListener(this);
            wheels[i].setVisibility(GONE);
            // A zero width with weight 1 splits the row evenly among the visible wheels. Wheels
            // that are GONE take no space.
            addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnCurrentItemSelectedListener(OnCurrentItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setOptions(List options1Items, List<List> options2Items, List<List<List>> options3Items, boolean linkage) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        this.linkage = linkage;
        setCurrentItems(0, 0, 0);
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        fill(0, options1, option1);
        // Must follow fill(0): with linkage, level2 reads the value just set on the first wheel.
        // Likewise level3 reads the first two wheels.
        fill(1, level2(), option2);
        fill(2, level3(), option3);
    }

    public int[] getCurrentItems() {
        return new int[]{wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue()};
    }

    private List level2() {
        // With linkage, options2 needs one list per first-level index, or get throws. Example:
        // options1 [A, B], options2 [[a1, a2], [b1]], first wheel at 1 gives [b1].
        return options2 == null ? null : options2.get(linkage ? wheels[0].getValue() : 0);
    }

    private List level3() {
        // With linkage the inner list is picked by the second wheel. Continuing the example, a
        // first wheel at 1 and a second at 0 give options3.get(1).get(0).
        return options3 == null ? null : options3.get(linkage ? wheels[0].getValue() : 0)
                .get(linkage ? wheels[1].getValue() : 0);
    }

    private void fill(int level, List items, int value) {
        NumberPicker wheel = wheels[level];
        // Clears the old names before the range changes, so a names array of the previous length
        // never has to fit the new min/max.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        if (items == null || items.isEmpty()) {
            // A hidden wheel keeps the range 0..0, which is why getValue reports 0 for a level
            // without items.
            wheel.setMaxValue(0);
            wheel.setVisibility(GONE);
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        // Wrapping is turned off before setValue, so an out-of-range value is clamped to an end
        // instead of wrapped. For example, 5 with three items becomes 2.
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(value);
        wheel.setVisibility(VISIBLE);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Scrolling the first wheel resets the second to 0 from the new sublist. The check below
        // then also resets the third. Scrolling the second resets only the third.
        if (linkage && picker == wheels[0]) {
            fill(1, level2(), 0);
        }
        if (linkage && picker != wheels[2]) {
            fill(2, level3(), 0);
        }
        // fill sets values in code, which NumberPicker does not pass to this listener, so the
        // refills above do not call back here. Only the single user change is reported.
        if (listener != null) {
            int[] items = getCurrentItems();
            listener.onCurrentItemChanged(items[0], items[1], items[2]);
        }
    }
}
