/*
 * Lets an operator enter how many units to add for each spec of a dish and submits them in one
 * request. The spec list, day and dish id arrive as intent extras. The adapter's holders write
 * typed quantities into those same SpecDto objects, which onClick reads to build the payload. The
 * request reports back through onSuccess or onError on this activity as its TaskListener, and both
 * close the loading dialog. On success the returned counts are copied into the specs and the
 * activity finishes with them as its result.
 */
package com.obvanor.tasty.business.operator.operating.supply;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.entity.operating.SpecDto;
import com.obvanor.tasty.entity.operating.SupplyDto;
import com.obvanor.tasty.util.JsonUtils;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;
import com.obvanor.tasty.widget.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TastySupplyActivity extends BaseActivity implements View.OnClickListener, TaskListener {
    private List<SpecDto> specs;
    private LoadingDialog loadingDialog;
    private int surplusDay;
    private long dishId;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tasty_supply);
        setupToolbar(R.id.ats_toolbar);
        findViewById(R.id.ats_btn_supply_confirm).setOnClickListener(this);


        // The adapter is given this same list object, so quantities typed into rows are visible
        // here on confirm.
        specs = (List<SpecDto>) this.getIntent().getSerializableExtra("speclist");
        // Missing day and dish id extras fall back to -1 and are sent unchanged in each SupplyDto.
        surplusDay = getIntent().getIntExtra("surplusday", -1);
        dishId = getIntent().getLongExtra("dishid", -1);
        RecyclerView rv = (RecyclerView) findViewById(R.id.ats_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider_spec_supply);
        rv.addItemDecoration(new DividerItemDecoration(divider, 1));
        rv.setAdapter(new SpecSupplyAdapter(this, specs));

        loadingDialog = new LoadingDialog(this);

        // Focus moving to the root layout hides the soft keyboard.
        findViewById(R.id.ats_cl).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardUtils.hideKeyboard(TastySupplyActivity.this);
                }
            }
        });

    }

    @Override
    public void onError(ApiResult result) {
        loadingDialog.dismiss();
        Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object result, Object raw) {
        loadingDialog.dismiss();
        // A result that is not a List leaves the activity open with the dialog already dismissed.
        if (result == null || !(result instanceof List<?>))
            return;
        List<SupplyDto> supplyDtoList = (List<SupplyDto>) result;
        int total = 0;

        // Returned entries are paired with specs by index and applied only when both sizes match
        // and the spec ids agree. For example, returned nums 5 and 3 for two matching specs give a
        // total of 8. A size mismatch leaves every surplus untouched and the total at 0.
        if (specs.size() == supplyDtoList.size()) {
            for (int i = 0, l = specs.size(); i < l; i++) {
                SpecDto specDto = specs.get(i);
                SupplyDto dto = supplyDtoList.get(i);
                if (specDto.specId == dto.specId) {
                    specDto.surplus = dto.num;
                    total += dto.num;
                }
            }

        }

        // The caller gets the summed count and the list with updated surplus values.
        setResult(RESULT_OK, new Intent().putExtra("num", total).putExtra("speclist", (Serializable) specs));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (R.id.ats_btn_supply_confirm == v.getId()) {


            List<SupplyDto> supplyDtoList = new ArrayList<>();
            if (specs != null && specs.size() > 0) {
                int sum = 0;
                for (int i = 0, l=specs.size(); i < l; i++) {
                    SupplyDto dto = new SupplyDto();
                    dto.dishId = dishId;
                    dto.specId = specs.get(i).specId;
                    // The int quantity is narrowed to short, which keeps its low 16 bits, so 40000
                    // would be sent as -25536.
                    dto.num = (short) specs.get(i).supplyNum;
                    sum += dto.num;
                    dto.day = surplusDay;
                    supplyDtoList.add(dto);
                }
                // When the quantities sum to zero nothing is sent, and the screen just closes as
                // if Back were pressed.
                if (sum == 0) {
                    onBackPressed();
                    return;
                }
                String json = JsonUtils.toJsonList(supplyDtoList);
                loadingDialog.show();
                new ApiTask(this).execute(new ApiRequest[]{RequestFactory.incSupplyDishes(json).setTag("supplyDishNum2")});


            }
        }
    }
}
