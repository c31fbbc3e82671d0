/*
 * Collects the first step of a store-opening application (store name, address with coordinates,
 * kitchen type, business license and catering papers) into one StepInfoDto that the handlers read
 * and write. Each row click either starts a chooser activity with its own request code (1 name, 2
 * address, 4 license, 5 papers, 6 next step) or shows the kitchen picker. onActivityResult writes
 * the returned values into stepInfo and the matching hint TextView. initContent must run first
 * because it binds the views and creates stepInfo and the kitchen list. Back and the toolbar arrow
 * both go through confirmExit, which asks before discarding entered data.
 */
package com.obvanor.tasty.business.operator.openstore.firststep;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.h5help.H5HelpActivity;
import com.obvanor.tasty.business.operator.openstore.firststep.kitchen.KitchenTypeDialogFragment;
import com.obvanor.tasty.business.operator.openstore.firststep.kitchen.KitchenTypeListener;
import com.obvanor.tasty.business.operator.openstore.secondstep.SecondStepActivity;
import com.obvanor.tasty.entity.store.open.StepInfoDto;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 开店 第一步
 */
public class FirstStepActivity extends BaseActivity implements View.OnClickListener, KitchenTypeListener, ScaleDialogListener {

    /**
     * Alias for this, passed as the Context, the click listener and the dialog listener.
     */
    private FirstStepActivity activity = this;

    /**
     * Shared draft of the application. It is replaced whole when the license or papers chooser
     * returns its copy, and it is sent to the second step.
     */
    private StepInfoDto stepInfo;

    private TextView licenseHint;// 营业执照
    private TextView papersHint;// 证照

    private TextView storeNameHint;// 店名
    private TextView storeAddressHint;// 地址
    private TextView kitchenTypeHint;// 厨房

    /**
     * Display names in picker order. A name's position in this list decides kitchenType in
     * onKitchenTypeSelected.
     */
    private List<String> kitchenTypes;// 厨房数据源
    /**
     * Last picked position, passed to the picker so it reopens on that row. It is 0 before any
     * choice is made.
     */
    private int selectedKitchenIndex = 0;

    /**
     * 确认是否退出开店申请
     */
    final void confirmExit() {
        // Asks for confirmation only when hasInput finds a filled field. It passes this activity,
        // a ScaleDialogListener, to the dialog, and onConfirm finishes the activity.
        if (hasInput()) {
            showDialog(true, activity, 0, getString(R.string.open_store_content_clear_hint));
        } else {
            finish();
        }
    }

    /**
     * 初始化步骤关键信息
     */
    private void initStepInfo() {
        stepInfo = new StepInfoDto();

        // The guard keeps an existing list, so calling this again only resets stepInfo.
        if (kitchenTypes == null) {
            kitchenTypes = new ArrayList<>();
            kitchenTypes.add(getString(R.string.kitchen_type_center));
            kitchenTypes.add(getString(R.string.kitchen_type_store));
            kitchenTypes.add(getString(R.string.kitchen_type_personal));
            kitchenTypes.add(getString(R.string.kitchen_type_family));
            kitchenTypes.add(getString(R.string.kitchen_type_other));
        }
    }

    /**
     * 开店承诺
     */
    private void openCommitment() {
        H5HelpActivity.start(activity, getString(R.string.to_commitment));
    }

    /**
     * 选择商户证照
     */
    private void chooseStorePapers() {
        // Sends the current draft so the chooser can show and edit it. select_type 2 and request
        // code 5 mark the catering papers path, which onActivityResult handles in case 5.
        startActivityForResult(new Intent(activity, ChooseLicenseOrPapersActivity.class)
                .putExtra("action", true)
                .putExtra("data", stepInfo)
                .putExtra("select_type", 2), 5);
    }

    /**
     * 选择营业执照
     */
    private void chooseBusinessLicense() {
        // Same chooser as chooseStorePapers, but with select_type 1 and request code 4 for the
        // business license.
        startActivityForResult(new Intent(activity, ChooseLicenseOrPapersActivity.class)
                .putExtra("action", true)
                .putExtra("data", stepInfo)
                .putExtra("select_type", 1), 4);
    }

    /**
     * 显示厨房类型选择器
     */
    private void showKitchenTypeDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("kitchen");

        // Removing a dialog still tagged kitchen keeps a single picker on screen when the row is
        // tapped again.
        if (prev != null) {
            ft.remove(prev);
        }

        // Putting the transaction on the back stack lets Back dismiss the picker by popping it.
        ft.addToBackStack(null);

        KitchenTypeDialogFragment ktdf = new KitchenTypeDialogFragment();
        Bundle args = new Bundle();
        // kitchenTypes is always created as an ArrayList, so this cast to Serializable holds.
        args.putSerializable("list", (Serializable) kitchenTypes);
        args.putInt("pos", selectedKitchenIndex);
        ktdf.setArguments(args);
        ktdf.show(ft, "kitchen");
    }

    /**
     * 选择厨房类型
     */
    @Override
    public void onKitchenTypeSelected(int index) {
        selectedKitchenIndex = index;
        String kitchen = kitchenTypes.get(index);
        // The index is stored first. The label, the hint and kitchenType change only when the
        // label is non-empty.
        if (!StringUtils.isEmpty(kitchen)) {
            kitchenTypeHint.setTextColor(Color.BLACK);
            kitchenTypeHint.setText(stepInfo.kitchen = kitchen);
            // The last entry maps to 0 and every other position maps to index + 1. With five
            // entries, index 0 gives 1, index 3 gives 4 and index 4 gives 0.
            if (index == kitchenTypes.size() - 1) {
                stepInfo.kitchenType = 0;
            } else {
                stepInfo.kitchenType = index + 1;
            }
        }
    }

    /**
     * 选择店铺地址
     */
    private void chooseStoreAddress() {
        // Uses request code 2. The result carries the address text and its latitude and longitude.
        startActivityForResult(new Intent(activity, ChooseAddressActivity.class), 2);
    }

    /**
     * 设置店名
     */
    private void chooseStoreName() {
        // Passes the current name so the editor starts from it. The result comes back under
        // request code 1.
        startActivityForResult(new Intent(activity, ChooseStoreNameActivity.class)
                        .putExtra("storename", stepInfo.storeName),
                1);
    }

    /**
     * 进入下一步
     */
    private void goToNextStep() {
        // Checks name, then address, then kitchen, and reports only the first one missing. License
        // and papers are not required to continue.
        if (StringUtils.isEmpty(stepInfo.storeName)) {
            showError(getString(R.string.open_store_name_hint));
        } else if (StringUtils.isEmpty(stepInfo.address)) {
            showError(getString(R.string.open_store_address_hint));
        } else if (StringUtils.isEmpty(stepInfo.kitchen)) {
            showError(getString(R.string.open_store_kitchen_hint));
        } else {
            // Uses request code 6. The second step returns the manager details, which
            // onActivityResult merges in.
            startActivityForResult(new Intent(activity, SecondStepActivity.class).putExtra("stepinfo", stepInfo), 6);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_store_step_one);

        Toolbar toolbar = (Toolbar) findViewById(R.id.osso_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar arrow takes the same confirmExit path as the Back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        findViewById(R.id.osso_tv_store_name).setOnClickListener(activity);
        findViewById(R.id.osso_tv_store_address).setOnClickListener(activity);
        findViewById(R.id.osso_tv_kitchen_type).setOnClickListener(activity);
        findViewById(R.id.osso_tv_business_license).setOnClickListener(activity);
        findViewById(R.id.osso_tv_store_papers).setOnClickListener(activity);
        findViewById(R.id.osso_tv_commitment).setOnClickListener(activity);

        findViewById(R.id.osso_btn_next_step).setOnClickListener(activity);

        licenseHint = (TextView) findViewById(R.id.osso_tv_license_hint);
        papersHint = (TextView) findViewById(R.id.osso_tv_papers_hint);

        storeNameHint = (TextView) findViewById(R.id.osso_tv_store_name_hint);
        storeAddressHint = (TextView) findViewById(R.id.osso_tv_store_address_hint);
        kitchenTypeHint = (TextView) findViewById(R.id.osso_tv_kitchen_type_hint);

        // Creates a fresh draft each time the content is initialized.
        initStepInfo();
    }

    /**
     * The dialog's error callback does nothing, so the activity stays open.
     */
    @Override
    public void onError(ScaleDialog dialog) {

    }

    @Override
    public void onConfirm(ScaleDialog dialog) {
        finish();
    }

    /**
     * 判断是否有输入
     */
    public boolean hasInput() {
        // stepInfo is null before initStepInfo runs, and that counts as no input.
        if (stepInfo != null) {
            // True when any of the five first-step fields is non-empty. Manager fields from the
            // second step are not checked.
            return !(StringUtils.isEmpty(stepInfo.storeName) && StringUtils.isEmpty(stepInfo.address)
                    && StringUtils.isEmpty(stepInfo.kitchen) && StringUtils.isEmpty(stepInfo.businessLicense)
                    && StringUtils.isEmpty(stepInfo.cateringCertification));
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and results without an Intent change nothing.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String storeName = data.getStringExtra("storename");
                    // An empty name keeps the previous one.
                    if (!StringUtils.isEmpty(storeName)) {
                        storeNameHint.setTextColor(Color.BLACK);
                        storeNameHint.setText(stepInfo.storeName = storeName);
                    }
                    break;
                case 2:
                    String address = data.getStringExtra("store_address_done");
                    // Coordinates are stored even when the address text is empty, and default to
                    // 0.0 when absent.
                    stepInfo.storeLat = data.getDoubleExtra("store_lat", 0.0);
                    stepInfo.storeLng = data.getDoubleExtra("store_lng", 0.0);
                    if (!StringUtils.isEmpty(address)) {
                        storeAddressHint.setTextColor(Color.BLACK);
                        storeAddressHint.setText(stepInfo.address = address);
                    }
                    break;
                case 4:// 营业执照
                    Serializable licenseData = data.getSerializableExtra("data");
                    if (licenseData instanceof StepInfoDto) {
                        // The returned StepInfoDto replaces the whole draft, not just the license
                        // field.
                        stepInfo = (StepInfoDto) licenseData;
                        if (!StringUtils.isEmpty(stepInfo.businessLicense)) {
                            // The hint text is cleared once a license is present.
                            licenseHint.setText("");
                        }
                    }
                    break;
                case 5:// 餐饮证照
                    Serializable papersData = data.getSerializableExtra("data");
                    if (papersData instanceof StepInfoDto) {
                        stepInfo = (StepInfoDto) papersData;
                        if (!StringUtils.isEmpty(stepInfo.cateringCertification)) {
                            papersHint.setText("");
                        }
                    }
                    break;
                case 6:// 负责人信息
                    // Only the three manager fields are copied, so the first-step fields held here
                    // are not overwritten by the second step's copy.
                    StepInfoDto step2 = (StepInfoDto) data.getSerializableExtra("stepinfo");
                    if (step2 != null) {
                        stepInfo.managerPhone = step2.managerPhone;
                        stepInfo.managerName = step2.managerName;
                        stepInfo.manegerID = step2.manegerID;
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        // Each listed id maps to one action, and any other id is ignored.
        switch (v.getId()) {
            case R.id.osso_tv_store_name:
                chooseStoreName();
                break;
            case R.id.osso_tv_store_address:
                chooseStoreAddress();
                break;
            case R.id.osso_tv_kitchen_type:
                showKitchenTypeDialog();
                break;
            case R.id.osso_tv_business_license:
                chooseBusinessLicense();
                break;
            case R.id.osso_tv_store_papers:
                chooseStorePapers();
                break;
            case R.id.osso_tv_commitment:
                openCommitment();
                break;
            case R.id.osso_btn_next_step:
                goToNextStep();
                break;
        }
    }
}
