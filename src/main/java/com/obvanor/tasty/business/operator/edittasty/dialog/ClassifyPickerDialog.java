/*
 * Single-column picker of category names with a fixed title. Confirming dismisses the dialog and
 * reports the first column's index to the listener. Scrolling between items reports nothing. The
 * index matches the order of the DishCategoryDto list given to setCategories.
 */
package com.obvanor.tasty.business.operator.edittasty.dialog;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.config.start.operator.DishCategoryDto;
import com.obvanor.tasty.widget.picker.CommonPickerDialog;

import java.util.ArrayList;
import java.util.List;

public class ClassifyPickerDialog extends CommonPickerDialog {

    private ClassifyListener listener;

    public ClassifyPickerDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.add_tasty_classify));
    }

    @Override
    protected void onDetermine(int position1, int position2, int position3) {
        super.onDetermine(position1, position2, position3);
        dismiss();
        if (listener != null) {
            listener.onClassifySelected(position1);
        }
    }

    @Override
    protected void onItemSelected(int position1, int position2, int position3) {
        super.onItemSelected(position1, position2, position3);
        if (listener != null) {
        }
    }

    public void setListener(ClassifyListener listener) {
        this.listener = listener;
    }

    /**
     * Names are added in list order, so a picker index is also an index into the category list. A
     * null list leaves the options unset.
     */
    public void setCategories(List<DishCategoryDto> list) {
        List<String> categories = new ArrayList<>();
        if (list != null) {
            for (DishCategoryDto dto : list) {
                categories.add(dto.categoryName);
            }
            setOptions(categories, null, null, false);
        }
    }
}
