/*
 * Holds the views of one row of the spec list. A header (view type 1) has name, max and min fields
 * and a help button; a supplement row (view type 0) has a name field, a delete button, a title and
 * an add button. The constructor looks up only the views of its own type, so bindSpec works only
 * on a header holder and bindSupplement only on a supplement holder. The holder also watches its
 * own fields. After each edit it copies the trimmed supplement name into the DTO last bound, which
 * keeps the adapter's list current without a separate save step.
 */
package com.obvanor.tasty.business.operator.edittasty.spec.holder;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.operating.DishSpecSupplementDto;
import com.obvanor.tasty.util.StringUtils;

import java.util.Locale;

/**
 * 规格头和增补项共用的ViewHolder
 */

public class SpecViewHolder extends RecyclerView.ViewHolder implements TextWatcher {

    //规格头的控件
    public EditText specNameEdit;
    /**
     * Header fields stay null in a supplement holder, and the supplement fields below stay null in
     * a header holder.
     */
    public EditText maxEdit;
    public EditText minEdit;
    private ImageButton helpButton;
    //规格项的控件
    private TextView footLine;
    private EditText supplementNameEdit;
    private ImageButton deleteButton;
    private TextView titleText;
    private TextView addButton;
    /*补充选项的具体item范围*/
    private RelativeLayout normalLayout;
    /*默认的补充创建时的项*/
    private DishSpecSupplementDto supplement;
    private int position;

    public SpecViewHolder(View itemView, int viewType, View.OnClickListener listener) {
        super(itemView);

        switch (viewType) {
            case 1:     //规格头和它的字段
                this.maxEdit = (EditText) itemView.findViewById(R.id.spec_edt_max);
                this.minEdit = (EditText) itemView.findViewById(R.id.spec_edt_min);
                this.helpButton = (ImageButton) itemView.findViewById(R.id.spec_ibtn_help);
                this.specNameEdit = (EditText) itemView.findViewById(R.id.spec_edt_name);
                // Max and min are watched too, but afterTextChanged acts only on a bound
                // supplement, which a header holder never gets, so their edits are not stored by
                // this holder.
                this.maxEdit.addTextChangedListener(this);
                this.minEdit.addTextChangedListener(this);
                this.helpButton.setOnClickListener(listener);
                break;
            case 0: //增补相应的项
                this.supplementNameEdit = (EditText) itemView.findViewById(R.id.supplement_edt_name);
                this.deleteButton = (ImageButton) itemView.findViewById(R.id.spec_ibn_delete);
                this.addButton = (TextView) itemView.findViewById(R.id.spec_tv_addSupplement);
                this.normalLayout = (RelativeLayout) itemView.findViewById(R.id.supplement_ly_normal);
                footLine = (TextView) itemView.findViewById(R.id.spec_tv_foot_line);
                this.titleText = (TextView) itemView.findViewById(R.id.supplement_tv_title);
                // Add and delete clicks go to the adapter, which tells them apart by view id.
                this.addButton.setOnClickListener(listener);
                this.deleteButton.setOnClickListener(listener);
                supplementNameEdit.addTextChangedListener(this);
                break;
        }
    }

    public void bindSpec(int maxCount, int minCount, String specName) {
        //规格数据的绑定
        if (!StringUtils.isEmpty(specName)) {
            specNameEdit.setText(specName);
        }
        // A zero count leaves the field as it is, so 0 is never written into max or min.
        if (!StringUtils.isEmpty("" + maxCount) && maxCount != 0) {
            maxEdit.setText("" + maxCount);
        }
        if (!StringUtils.isEmpty("" + minCount) && minCount != 0) {
            minEdit.setText("" + minCount);
        }
    }

    public void bindSupplement(int count, DishSpecSupplementDto supplement, int position, boolean isFooter, boolean isLimitReached) {
        this.position = count;
        // SpecAdapter.onClick reads this tag back as the position of the row to delete.
        this.deleteButton.setTag(position); //删除按钮的tag记录位置
        // Assigned before the setText calls below because setText fires afterTextChanged. The
        // write-back then goes to this row's own DTO instead of the one bound before the view was
        // recycled.
        this.supplement = supplement;
        //往相应的edittext中填充数据
        if (position == 1) {
            if (supplement != null && !StringUtils.isEmpty(supplement.supplementName)) {
                this.supplementNameEdit.setText(supplement.supplementName);
            } else {
                this.supplementNameEdit.setText(null);
            }
        } else {
            if (null != supplement) {

                if (!StringUtils.isEmpty(supplement.supplementName)) {
                    this.supplementNameEdit.setText(supplement.supplementName);
                } else {
                    this.supplementNameEdit.setText(null);
                }
            }
        }
        // The title shows the adapter position, so the first supplement is numbered 1 and the
        // numbers shift when rows are added or removed.
        titleText.setText(String.format(Locale.getDefault(), titleText.getResources().getString(R.string.spec_supplement_title), position));
        // The footer shows only the add button, while ordinary rows show the name area and the
        // foot line.
        if (isFooter) {
            addButton.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            footLine.setVisibility(View.GONE);
        } else {
            footLine.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        }
        // Overrides the add button setting above. The footer hides it once the limit is reached,
        // and the adapter passes true for ordinary rows so they never show it.
        addButton.setVisibility(isLimitReached ? View.GONE : View.VISIBLE);
    }


    @Override
    public void afterTextChanged(Editable editable) {
        // Every watched field of this holder ends up here; the null check makes it a no-op for the
        // header and the footer.
        if (supplement != null) {
            supplement.supplementName = supplementNameEdit.getText().toString().trim();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
