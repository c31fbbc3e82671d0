/*
 * Lets the operator choose between two store types, sent as 1 for the normal row and 2 for the
 * deliver row, which is marked by the reserve indicator. The incoming store_type preselects the
 * matching indicator. In the first-setup flow a choice opens OperatorModelActivity with
 * is_first_set and the chosen type; otherwise the type is returned to the caller as a RESULT_OK
 * extra. Both paths then close this screen.
 */
package com.obvanor.tasty.business.operator.operatormodel.storetype;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.operatormodel.OperatorModelActivity;

public class OperatorTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Alias of this, used both as the row click listener and as the Intent context.
     */
    private final OperatorTypeActivity clickListener = this;
    private ImageView normalSelected;
    private ImageView reserveSelected;
    private boolean isFirstSet = false;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_operatortype);
        isFirstSet = getIntent().getBooleanExtra("is_first_set", false);
        // Defaults to -1 when the extra is missing, which falls to the branch that hides both
        // indicators.
        int simpleType = getIntent().getIntExtra("store_type", -1);
        setupToolbar(R.id.operatormodel_toolbar);
        LinearLayout normaly = (LinearLayout) findViewById(R.id.operator_ly_normal);
        LinearLayout delivey = (LinearLayout) findViewById(R.id.operator_ly_deliver);
        normaly.setOnClickListener(clickListener);
        delivey.setOnClickListener(clickListener);
        normalSelected = (ImageView) findViewById(R.id.operatortype_select_normal);
        reserveSelected = (ImageView) findViewById(R.id.operatortype_select_reserve);
        if (simpleType == 1) {
            selectNormal();
        } else if (simpleType == 2) {
            selectReserve();
        } else {
            normalSelected.setVisibility(View.GONE);
            reserveSelected.setVisibility(View.GONE);
        }
    }

    private void selectReserve() {
        normalSelected.setVisibility(View.GONE);
        reserveSelected.setVisibility(View.VISIBLE);
    }

    private void selectNormal() {
        normalSelected.setVisibility(View.VISIBLE);
        reserveSelected.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operator_ly_deliver:
                selectReserve();
                if (isFirstSet) {
                    // Passes is_first_set on, so the next screen also runs in the first-setup
                    // flow, with type 2.
                    startActivity(new Intent(clickListener, OperatorModelActivity.class).putExtra("is_first_set", true).putExtra("store_type", 2));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("store_type", 2);
                    // The caller reads store_type 2 from this result.
                    setResult(RESULT_OK, intent);
                }
                // Runs in both branches, so in first setup this screen leaves the back stack after
                // starting the next one.
                finish();
                break;
            case R.id.operator_ly_normal:
                selectNormal();
                if (isFirstSet) {
                    // Same as the deliver branch, but carries type 1.
                    startActivity(new Intent(clickListener, OperatorModelActivity.class).putExtra("is_first_set", true).putExtra("store_type", 1));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("store_type", 1);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            default:
                break;
        }
    }
}
