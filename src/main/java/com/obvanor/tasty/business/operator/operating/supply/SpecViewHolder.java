/*
 * Shows one spec's name and remaining count, and lets the user type a supply quantity that is
 * written straight back into the bound SpecDto. The holder registers itself as the text watcher
 * once, in its constructor, and bind swaps the target spec, so edits land on whichever spec was
 * bound last.
 */
package com.obvanor.tasty.business.operator.operating.supply;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.operating.SpecDto;
import com.obvanor.tasty.util.StringUtils;

class SpecViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
    final TextView specNameView;
    final TextView surplusView;
    final EditText supplyNumInput;
    SpecDto spec;
    final TastySupplyActivity activity;

    public SpecViewHolder(TastySupplyActivity activity, View view) {
        super(view);
        this.activity = activity;
        specNameView = (TextView) view.findViewById(R.id.ims_tv_spec_name);
        surplusView = (TextView) view.findViewById(R.id.ims_tv_spec_surplus);
        supplyNumInput = (EditText) view.findViewById(R.id.ims_edt_spec_supply_num);
        supplyNumInput.addTextChangedListener(this);
    }

    @SuppressLint("SetTextI18n")
    public void bind(SpecDto spec, boolean isLast) {
        // Assigned before setText below, because setText fires afterTextChanged and the watcher
        // must write into the new spec, not the previously bound one.
        this.spec = spec;
        specNameView.setText(spec.specName);
        // Shows the remaining count in brackets after a "remaining" label.
        surplusView.setText("(剩余" + spec.surplus + ")");
        // Zero or negative quantities show as an empty field.
        supplyNumInput.setText(spec.supplyNum > 0 ? spec.supplyNum + "" : "");
        // The last row's keyboard shows Done and the others show Next.
        supplyNumInput.setImeOptions(isLast ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (spec != null) {
            // Every edit replaces the quantity, with 0 passed as the default when the text is
            // converted.
            spec.supplyNum = StringUtils.toInt(s.toString().trim(),0);
        }
    }
}
