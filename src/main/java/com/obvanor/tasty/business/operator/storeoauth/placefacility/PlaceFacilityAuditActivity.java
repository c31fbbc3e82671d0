/*
 * Shows the shop's place-and-facility audit record and lets the operator edit kitchen type, scale
 * and photos, then submit them. afterCreate asks for the current record, and onSuccess routes each
 * ApiTask result by its tag: getPlaceFacility fills the form through showPlace, upLoadPic adds the
 * uploaded image path to the photo grid, and auditFacility closes the page with RESULT_OK. Kitchen
 * type is held as an index into the list loadKitchenTypes builds in initContent, and showPlace and
 * submitAudit convert between that index and the server's code. picPaths is the very list the
 * photo adapter shows and edits, so both always hold the same paths.
 */
package com.obvanor.tasty.business.operator.storeoauth.placefacility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.edittasty.SelectTastyPicActivity;
import com.obvanor.tasty.business.operator.operating.dialog.ChoiceDialog;
import com.obvanor.tasty.business.operator.operating.dialog.ChoiceListener;
import com.obvanor.tasty.business.operator.storeoauth.placefacility.adapter.PlaceFacilityPicAdapter;
import com.obvanor.tasty.business.operator.storeoauth.placefacility.adapter.PlaceFacilityPicListener;
import com.obvanor.tasty.entity.edittasty.ImgPathDto;
import com.obvanor.tasty.entity.oauthstore.PlaceDto;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.util.ToastUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 场所设施提交审核页面
 */
public class PlaceFacilityAuditActivity
        extends BaseActivity
        implements View.OnClickListener, ChoiceListener, PlaceFacilityPicListener, TaskListener {

    private PlaceFacilityAuditActivity activity = this;

    private TextView kitchenTypeView;
    private TextView kitchenTypeClickView;
    private TextView addressView;
    private EditText scaleEdit;
    private Button submitButton;
    private PlaceDto place;

    private ChoiceDialog kitchenTypeDialog;
    private List<String> kitchenTypes;

    /**
     * Index into kitchenTypes, not the server code; it stays 0 until a loaded record or a dialog
     * choice sets it.
     */
    private int selectedKitchenType = 0;

    private RecyclerView picList;
    private PlaceFacilityPicAdapter picAdapter;
    private List<String> picPaths = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * Image server prefix from slot 0, handed to the adapter once in initContent; onStartGot
     * re-reads this field but does not pass it to the adapter again.
     */
    private String sessionToken = TastyApplication.getImgServer(0);;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_place_facility_audit);

        Toolbar toolbar = (Toolbar) findViewById(R.id.apfa_toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        kitchenTypeView = (TextView) findViewById(R.id.apfa_tv_kitchen_type);
        kitchenTypeClickView = (TextView) findViewById(R.id.apfa_tv_kitchen_type_into);
        addressView = (TextView) findViewById(R.id.apfa_tv_address);
        scaleEdit = (EditText) findViewById(R.id.apfa_tv_scale);
        submitButton = (Button) findViewById(R.id.afpa_btn_submit_audit);

        kitchenTypeClickView.setOnClickListener(activity);
        addressView.setOnClickListener(activity);
        submitButton.setOnClickListener(activity);

        // Has to run before any server response, because showPlace and selectKitchenType index
        // into this list.
        loadKitchenTypes();

        picList = (RecyclerView) findViewById(R.id.apfa_rv);
        picList.setLayoutManager(new GridLayoutManager(this, 3));
        picAdapter = new PlaceFacilityPicAdapter(activity);
        picList.setAdapter(picAdapter);

        picAdapter.setPathPrefix(sessionToken);

        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        sessionToken = TastyApplication.getImgServer(0);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // The record comes back in onSuccess under the tag getPlaceFacility; failures go to
        // onError.
        new ApiTask(activity)
                .execute(RequestFactory.getAuditFacility().setTag("getPlaceFacility"));
    }

    private void showPlace(PlaceDto placeDto) {
        findViewById(R.id.apfa_rlyt).setVisibility(View.VISIBLE);
        this.place = placeDto;
        // Server code 0 means the last entry (other) and codes 1 to 4 map to indices 0 to 3, e.g.
        // code 2 selects index 1 (store) and code 0 selects index 4.
        selectKitchenType(place.kitchenType == 0 ? kitchenTypes.size() - 1 : place.kitchenType - 1);
        addressView.setText(place.kitchenAddress);
        // Statuses 1 and 2 show the stored scale even when it is 0; other statuses leave the field
        // blank unless the scale is positive.
        if(place.status == 1 || place.status == 2) {
            scaleEdit.setText("" + place.scale);
        } else {
            scaleEdit.setText(place.scale > 0 ? ("" + place.scale) : "");
        }
        // Statuses 1 and 2 lock the kitchen type picker, the submit button and the scale input;
        // statuses 0 and 3 leave them usable so the form can be sent or sent again.
        if(place.status == 0) {
            submitButton.setText(R.string.submit_audit);
        } else if(place.status == 1) {
            submitButton.setText(R.string.submit_auditing);  //审核中
            kitchenTypeClickView.setClickable(false);
            submitButton.setClickable(false);
            scaleEdit.setClickable(false);
            scaleEdit.setFocusable(false);
        } else if(place.status == 2) {
            submitButton.setText(R.string.submit_audit_pass);  //审核通过
            kitchenTypeClickView.setClickable(false);
            submitButton.setClickable(false);
            scaleEdit.setClickable(false);
            scaleEdit.setFocusable(false);
        } else if(place.status == 3) {
            submitButton.setText(R.string.submit_audit_not_pass);    //审核未通过，重新提交
        }

        // pics holds paths joined by ';', the same format joinPics builds for submitAudit; a
        // string without ';' is taken as one path.
        if(!StringUtils.isEmpty(place.pics)) {
            if(place.pics.contains(";")) {
                String[] tmp = place.pics.split(";");
                for (String aTmp : tmp) {
                    picPaths.add(aTmp);
                }
            } else {
                picPaths.add(place.pics);
            }
        }
        // The deletable flag is true only for statuses 0 and 3, the same statuses that keep the
        // form editable.
        picAdapter.setPics(place.status == 0 || place.status == 3, picPaths);
    }

    /**
     * An out-of-range index shows the first entry's text but leaves selectedKitchenType as it was.
     */
    private void selectKitchenType(int index) {
        if(index >= 0 && index < kitchenTypes.size()) {
            kitchenTypeView.setText(kitchenTypes.get(selectedKitchenType = index));
        } else {
            kitchenTypeView.setText(kitchenTypes.get(0));
        }
    }

    private void loadKitchenTypes() {
        kitchenTypes = new ArrayList<>();
        kitchenTypes.add(getString(R.string.kitchen_type_center));
        kitchenTypes.add(getString(R.string.kitchen_type_store));
        kitchenTypes.add(getString(R.string.kitchen_type_personal));
        kitchenTypes.add(getString(R.string.kitchen_type_family));
        kitchenTypes.add(getString(R.string.kitchen_type_other));
    }

    private void showKitchenTypeDialog() {
        // The dialog is built and filled once and then reused; each later opening only sets its
        // current item to the present selection.
        if(kitchenTypeDialog == null)
        {
            kitchenTypeDialog = new ChoiceDialog(this,
                    getString(R.string.place_facility_type),
                    activity);
            kitchenTypeDialog.showItems(kitchenTypes);
        }
        kitchenTypeDialog.setCurrentItem(selectedKitchenType);
        kitchenTypeDialog.show();
    }

    private void submitAudit() {
        // Back to the server's value as showPlace read it: 1-based, the last entry (other) 0.
        place.kitchenType = (short) (selectedKitchenType == kitchenTypes.size() - 1 ? 0 : selectedKitchenType + 1);
        String scaleStr = scaleEdit.getText().toString().trim();
        if(StringUtils.isEmpty(scaleStr))
        {
            showError(getString(R.string.place_facility_scale_hint));
        }
        else
        {
            place.scale = StringUtils.toDouble(scaleStr, 0);
            // The adapter's list is joined with ';' so the server gets the format showPlace
            // splits.
            place.pics = picAdapter.joinPics();
            loadingDialog.show();
            // The fourth argument is always sent as an empty string; the reply arrives in
            // onSuccess under the tag auditFacility.
            new ApiTask(activity).execute(
                    RequestFactory.auditFacility(
                            place.kitchenType,
                            place.kitchenAddress,
                            place.scale,
                            "",
                            place.pics).setTag("auditFacility"));
        }
    }

    @Override
    public void onClick(View v) {
        // addressView is registered as well but falls to default, so a tap on the address does
        // nothing.
        switch (v.getId()){
            case R.id.apfa_tv_kitchen_type_into:
                showKitchenTypeDialog();
                break;
            case R.id.afpa_btn_submit_audit:
                submitAudit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAddPicRequested() {
        Intent intent = new Intent(this, SelectTastyPicActivity.class);
        // Request code 1 is the one onActivityResult checks to pick up the chosen picture.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // The picked local path is uploaded, and the server's image path for it
                    // arrives in onSuccess under upLoadPic.
                    String path = data.getStringExtra("tasty_pic");
                    if (null != path) {
                        loadingDialog.show();
                        new ApiTask(activity)
                                .execute(RequestFactory
                                        .uploadPic("storeDetails", 0L, path)
                                        .setTag("upLoadPic"));
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onChoose(int index) {
        selectKitchenType(index);
    }

    @Override
    public void onError(ApiResult error) {
        // Any failed request dismisses the loading dialog; code -1 gets a fixed busy message in
        // place of the server's message.
        loadingDialog.dismiss();
        if(error.getCode() == -1) {
            ToastUtils.makeText(activity, getString(R.string.server_is_busy),
                    Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.makeText(activity, error.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        loadingDialog.dismiss();
        if(null != tag)
        {
            if("getPlaceFacility".equals(tag)) {
                if(data != null && data instanceof PlaceDto)
                    showPlace((PlaceDto) data);
            } else if("upLoadPic".equals(tag)) {
                if (null != data && data instanceof ImgPathDto) {
                    String pic = ((ImgPathDto)data).imgPath;
                    // With an empty list, setPics turns deletion on and redraws the whole grid;
                    // otherwise addPic appends to the same list and notifies only the changed
                    // rows.
                    if(picPaths.size() == 0) {
                        picPaths.add(pic);
                        picAdapter.setPics(true, picPaths);
                    } else {
                        picAdapter.addPic(pic);
                    }
                }
            } else if("auditFacility".equals(tag)) {
                // RESULT_OK lets the calling screen know the audit was submitted before this page
                // closes.
                setResult(Activity.RESULT_OK);
                this.onBackPressed();
            }
        }
    }

    @Override
    public void onPicDelete(int index) {
        // The index is the adapter's indexOf of the clicked picture's tag.
        picAdapter.removePic(index);
    }
}
