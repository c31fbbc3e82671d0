/*
 * Edits one dish spec passed in as the "speclist" extra: a label plus a list of supplement names
 * shown through SpecAdapter. initContent makes sure the list has at least one row and keeps a
 * snapshot of the original names in supplementNames, which hasChanges compares against when Back
 * is pressed. The Done button runs validateSpec (label present and within width 20, each name
 * within width 20, no repeated names), drops blank rows, fixes min and max to 1 and returns the
 * spec. Confirm dialogs tagged 1 (clear the whole spec) and 2 (leave with unsaved changes) both
 * end in onConfirm, which finishes the screen.
 */
package com.obvanor.tasty.business.operator.edittasty.spec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.edittasty.EditTastyActivity;
import com.obvanor.tasty.business.operator.edittasty.spec.adapter.SpecAdapter;
import com.obvanor.tasty.business.operator.edittasty.spec.adapter.SpecListener;
import com.obvanor.tasty.entity.operating.DishSpecSupplementDto;
import com.obvanor.tasty.entity.operating.SpecDto;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public class SpecEditActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, SpecListener, ScaleDialogListener {

    /**
     * Declared above adapter on purpose: field initializers run top to bottom, so moving it below
     * would pass null to SpecAdapter.
     */
    final SpecEditActivity self = this;

    private RecyclerView recyclerView;

    private SpecDto spec = new SpecDto();
    private final SpecAdapter adapter = new SpecAdapter(self);

    /**
     * Snapshot of names as they were on entry, in order, used only by hasChanges.
     */
    private final List<String> supplementNames = new ArrayList();

    private void addEmptySupplement(List<DishSpecSupplementDto> list) {
        DishSpecSupplementDto supplement = new DishSpecSupplementDto();
        supplement.supplementId = 0L;
        supplement.supplementName = "";
        list.add(supplement);
        // The blank row is recorded in the snapshot too, so an untouched new row does not count as
        // a change.
        supplementNames.add(supplement.supplementName);
    }

    private boolean hasOverlongSupplement(SpecDto spec, int countSupplement) {
        if (spec == null || countSupplement <= 0) return false;

        for (int i = 0; i < countSupplement; i++) {
            String supplement = spec.dishSpecSupplementList.get(i).supplementName;
            if (StringUtils.getWidth(supplement) > 20) {
                // Reports the first offending row with a 1-based number, e.g. the third row gives
                // 3.
                showError(String.format(Locale.getDefault(), getResources().getString(R.string.spec_supplement_error_out_of_max_len), i + 1));
                return true;
            }
        }
        return false;
    }

    /**
     * Checks stop at the first failure, so only one error is shown; duplicates are checked only
     * when no name is too wide, and blank rows are removed only when every check passes.
     */
    private boolean validateSpec(SpecDto spec, int countSupplement, String name) {
        boolean result = false;
        if (StringUtils.isEmpty(name)) {
            showError(getString(R.string.spec_name_empty));
        } else if (StringUtils.getWidth(name) > 20) {
            showError(getString(R.string.spec_error_name_out_of_max_len));
        } else if (!hasOverlongSupplement(spec, countSupplement) && !hasDuplicateNames(spec, countSupplement)) {
            removeEmptySupplements(spec, countSupplement);
            result = true;
        }
        return result;
    }

    private boolean hasDuplicateNames(SpecDto spec, int countSupplement) {
        if (spec == null || countSupplement <= 1) return false;

        for (int i = 0; i < countSupplement; i++) {
            String s1 = spec.dishSpecSupplementList.get(i).supplementName;
            for (int j = countSupplement - 1; j > i; j--) {
                String s2 = spec.dishSpecSupplementList.get(j).supplementName;
                // Pairs where both names are empty are skipped, so several blank rows are allowed,
                // e.g. ["", ""] passes but ["a", "", "a"] fails.
                if ((!StringUtils.isEmpty(s1) || !StringUtils.isEmpty(s2)) && s1.equals(s2)) {
                    showError(getResources().getString(R.string.spec_error_name_same));
                    return true;
                }
            }
        }
        return false;
    }

    private void removeEmptySupplements(SpecDto spec, int countSupplement) {
        if (spec == null || countSupplement <= 0) return;

        // Removes through the iterator so the list can shrink while it is walked; countSupplement
        // only guards the empty case.
        ListIterator iterator = spec.dishSpecSupplementList.listIterator();
        while (iterator.hasNext()) {
            DishSpecSupplementDto supplement = (DishSpecSupplementDto) iterator.next();
            if (StringUtils.isEmpty(supplement.supplementName)) {
                iterator.remove();
            }
        }
    }

    private void refreshAdapter() {
        if (spec == null) return;
        adapter.setData(this.spec.dishSpecSupplementList, getMaxSupplement(), getMinSupplement(), getSupplementLabel());
    }

    private int getMaxSupplement() {
        int maxSupplement = 1;
        // Zero is treated as unset: 1 is written back into the spec and returned, otherwise the
        // stored value is used.
        if (this.spec.maxSupplement == 0) {
            this.spec.maxSupplement = 1;
        } else {
            maxSupplement = this.spec.maxSupplement;
        }
        return maxSupplement;
    }

    private int getMinSupplement() {
        int minSupplement = 1;
        // Same rule as getMaxSupplement: a stored 0 becomes 1 in the spec.
        if (this.spec.minSupplement == 0) {
            this.spec.minSupplement = 1;
        } else {
            minSupplement = this.spec.minSupplement;
        }
        return minSupplement;
    }

    private String getSupplementLabel() {
        return this.spec.supplementLabel;
    }

    private boolean hasChanges() {
        boolean hasChanges = true;
        String specName = this.adapter.getSpecName();
        int countSupplements = this.supplementNames.size();
        // Any difference in row count, label or name at any position counts as a change, e.g.
        // snapshot ["a"] against ["a", "b"] differs by count.
        if (countSupplements == this.spec.dishSpecSupplementList.size()) {
            if (TextUtils.equals(specName, this.spec.supplementLabel)) {
                hasChanges = false;
                for (int i = 0; i < countSupplements; i++) {
                    String supplementName = this.spec.dishSpecSupplementList.get(i).supplementName;
                    if (!TextUtils.equals(this.supplementNames.get(i), supplementName)) {
                        hasChanges = true;
                        break;
                    }
                }
            }
        }
        return hasChanges;
    }

    private void saveAndFinish() {
        setResult(RESULT_OK, new Intent(self, EditTastyActivity.class).putExtra("speclist", this.spec));
        KeyboardUtils.hideKeyboard(self);
        finish();
    }

    @Override
    public void onCountsChanged(int countSupplements, int indexSupplement) {
        // The last remaining row is not removed directly; instead the user is asked to clear the
        // whole spec (dialog tag 1).
        if (countSupplements == 1) {
            showDialog(true, self, 1, getString(R.string.edit_tasty_clear_spec_alert));
        } else {
            adapter.removeSupplement(indexSupplement);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_spec);

        this.spec = ((SpecDto) getIntent().getSerializableExtra("speclist"));

        setupToolbar(R.id.spec_toolbar);

        this.recyclerView = (RecyclerView) findViewById(R.id.aes_rv);
        Button buttonDone = (Button) findViewById(R.id.aes_btn_done);
        buttonDone.setOnClickListener(self);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.recyclerView.getContext()));
        this.recyclerView.setAdapter(this.adapter);

        View clView = findViewById(R.id.spec_cl);
        clView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardUtils.hideKeyboard(self);
                }
            }
        });

        // Blank-list cases get one empty row so the adapter always has something to show; the
        // snapshot is filled either here or by addEmptySupplement.
        if (this.spec != null) {
            if (this.spec.dishSpecSupplementList == null) {
                ArrayList supplements = new ArrayList();
                addEmptySupplement(supplements);
                this.spec.dishSpecSupplementList = supplements;
            } else if (this.spec.dishSpecSupplementList.size() == 0) {
                addEmptySupplement(this.spec.dishSpecSupplementList);
            } else {
                for (DishSpecSupplementDto supplement : this.spec.dishSpecSupplementList) {
                    this.supplementNames.add(supplement.supplementName);
                }
            }
        } else {
            // No spec to edit; refreshAdapter below returns early on a null spec.
            finish();
        }

        refreshAdapter();
    }

    @Override
    public void onError(ScaleDialog dialog) {
    }
    
    @Override
    public void onConfirm(ScaleDialog dialog) {
        // Tag 1 returns an emptied spec; if clearing throws, a fresh SpecDto is returned instead.
        // Any tag, including 2, finishes the screen.
        if (dialog.getTag() == 1) {
            try {
                this.spec.maxSupplement = 0;
                this.spec.minSupplement = 0;
                this.spec.supplementLabel = "";
                this.spec.dishSpecSupplementList.clear();
                setResult(RESULT_OK, new Intent(this.self, EditTastyActivity.class).putExtra("speclist", this.spec));
            } catch (Exception e) {
                setResult(RESULT_OK, new Intent(this.self, EditTastyActivity.class).putExtra("speclist", new SpecDto()));
            }
        }
        finish();
    }

    @Override
    public void onHelp() {
    }
    
    @Override
    public void onAddSupplement() {
        this.adapter.addSupplement(this.recyclerView);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    @Override
    public void onBackPressed() {
        if (hasChanges()) {
            showDialog(true, this.self, 2, getString(R.string.edit_tasty_save_alert));
        } else {
            KeyboardUtils.hideKeyboard(this.self);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aes_btn_done:
                SpecDto spec = this.spec;
                // Row count is taken before validation, which may remove blank rows from the same
                // list.
                int countSupplements = spec != null ? spec.dishSpecSupplementList.size() : 0;
                String specName = this.adapter.getSpecName();
                if (validateSpec(spec, countSupplements, specName)) {
                    // Min and max are fixed to 1 and the label is copied only after validation
                    // succeeds.
                    spec.minSupplement = 1;
                    spec.maxSupplement = 1;
                    spec.supplementLabel = specName;
                    saveAndFinish();
                }
                return;
        }
    }
}
