/*
 * Edits a store's one or two service phone numbers. initContent takes the StoreInformationDto from
 * the "data" extra, closes at once without it, and fills the two fields from its comma-separated
 * phones. The save click validates both fields, writes them back into storeInfo.phones joined by a
 * comma, and sends a store update. onSuccess hands the new value back under "phone" and closes,
 * while onError only shows a toast.
 */
package com.obvanor.tasty.business.operator.storeinfo.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.entity.store.info.StoreInformationDto;
import com.obvanor.tasty.util.AppLog;
import com.obvanor.tasty.util.PhoneValidator;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.util.ToastUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;

public class AddServicePhoneActivity extends BaseActivity implements View.OnClickListener,TaskListener{

    private static final int ERROR_FORMAT = 1;

    private static final int ERROR_SIZE_ZIPCODE = 2;

    /**
     * Returned by checkPhoneFormat when no validator accepts the number.
     */
    private static final int ERROR_SIZE_PHONE = 3;

    private LoadingDialog loadingDialog;

    private EditText phone1Edit;

    private EditText phone2Edit;

    private StoreInformationDto storeInfo;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_service_phone);
        storeInfo = (StoreInformationDto)getIntent().getSerializableExtra("data");
        if(storeInfo == null){
            finish();
            return;
        }
        setupToolbar(R.id.assp_toolbar);
        findViewById(R.id.assp_btn_save).setOnClickListener(this);
        phone1Edit = (EditText)findViewById(R.id.assp_edt_phone1);
        phone2Edit = (EditText)findViewById(R.id.assp_edt_phone2);
        fillPhones();
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Counts the trimmed text with any hyphens, so the allowed lengths are 6 and 9 to 13, and null
     * counts as invalid. Example: the 12-character "010-12345678" passes here, and the format
     * check strips the hyphen later.
     */
    private boolean isInvalidLength(String phone){
        return phone == null || !(phone.length() == 6 || phone.length() == 9
                || phone.length() == 10 || phone.length() == 11 || phone.length() == 12 || phone.length() == 13);
    }

    /**
     * Removes every hyphen before asking PhoneValidator and returns 0 if the number is accepted as
     * mobile, landline or hotline. The stripped copy is local, so the text saved by onClick keeps
     * its hyphens.
     */
    private int checkPhoneFormat(String phone){
        if(phone.contains("-")){
            phone = phone.replace("-","");
        }
        if(PhoneValidator.isMobile(phone) || PhoneValidator.isLandline(phone) || PhoneValidator.isHotline(phone)){
            return 0;
        }
        return ERROR_SIZE_PHONE;
    }

    /**
     * Only the first two comma-separated pieces are shown. Example: "111,222,333" fills 111 and
     * 222 and drops 333; "111," splits into one piece, since split drops trailing empty strings,
     * so only the first field is filled.
     */
    private void fillPhones(){
        if(storeInfo.phones != null){
            if(storeInfo.phones.contains(",")){
                String[] phones = storeInfo.phones.split(",");
                if(phones.length >= 2){
                    phone1Edit.setText(phones[0]);
                    phone2Edit.setText(phones[1]);
                }else {
                    phone1Edit.setText(phones[0]);
                }
            }else {
                phone1Edit.setText(storeInfo.phones);
            }
        }
    }

    @Override
    public void onError(ApiResult result) {
        loadingDialog.dismiss();
        // A code of -1 gets the generic server-busy text; any other failure shows the server's own
        // message.
        if (result.getCode() == -1) {
            ToastUtils.makeText(AddServicePhoneActivity.this, getString(R.string.server_is_busy), Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.makeText(AddServicePhoneActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        loadingDialog.dismiss();
        // storeInfo.phones was already rewritten in onClick before the request, so this returns
        // the value just saved.
        setResult(RESULT_OK, new Intent().putExtra("phone", storeInfo.phones));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the save button uses this listener, so no view id is checked; both fields are
        // trimmed before any check.
        String phone1 = phone1Edit.getText().toString().trim();
        String phone2 = phone2Edit.getText().toString().trim();
        // Checks run in order: at least one number, then each non-empty field's length, then each
        // field's format. The first failure shows its toast and stops.
        if(StringUtils.isEmpty(phone1) && StringUtils.isEmpty(phone2)){
            ToastUtils.makeText(this,getString(R.string.service_phone_at_least_one), Toast.LENGTH_SHORT).show();
        }else if(!StringUtils.isEmpty(phone1) && isInvalidLength(phone1)){
            ToastUtils.makeText(this,getString(R.string.service_phone_phone_error1), Toast.LENGTH_SHORT).show();
        }else if(!StringUtils.isEmpty(phone2) && isInvalidLength(phone2)){
            ToastUtils.makeText(this,getString(R.string.service_phone_phone_error2), Toast.LENGTH_SHORT).show();
        }else {
            if(!StringUtils.isEmpty(phone1)){
                switch (checkPhoneFormat(phone1)){
                    case 0:
                        // The first number replaces the whole stored value, and a valid second one
                        // is then appended after a comma, giving for example "111,222".
                        storeInfo.phones = phone1;
                        break;
                    case ERROR_FORMAT:
                        ToastUtils.makeText(this,getString(R.string.service_phone_format_error1), Toast.LENGTH_SHORT).show();
                        return;
                    case ERROR_SIZE_ZIPCODE:
                        ToastUtils.makeText(this,getString(R.string.service_phone_zipcode_error1), Toast.LENGTH_SHORT).show();
                        return;
                    case ERROR_SIZE_PHONE:
                        ToastUtils.makeText(this,getString(R.string.service_phone_phone_error1), Toast.LENGTH_SHORT).show();
                        return;
                }
                // If the second number fails its format check, storeInfo.phones already holds the
                // first number, but no request is sent.
                if(!StringUtils.isEmpty(phone2)){
                    switch (checkPhoneFormat(phone2)){
                        case 0:
                            storeInfo.phones += "," + phone2;
                            break;
                        case ERROR_FORMAT:
                            ToastUtils.makeText(this,getString(R.string.service_phone_format_error2), Toast.LENGTH_SHORT).show();
                            return;
                        case ERROR_SIZE_ZIPCODE:
                            ToastUtils.makeText(this,getString(R.string.service_phone_zipcode_error2), Toast.LENGTH_SHORT).show();
                            return;
                        case ERROR_SIZE_PHONE:
                            ToastUtils.makeText(this,getString(R.string.service_phone_phone_error2), Toast.LENGTH_SHORT).show();
                            return;
                    }
                }
            }else {
                // With the first field empty, the second number becomes the only stored value,
                // with no leading comma.
                switch (checkPhoneFormat(phone2)){
                    case 0:
                        storeInfo.phones = phone2;
                        break;
                    case ERROR_FORMAT:
                        ToastUtils.makeText(this,getString(R.string.service_phone_format_error2), Toast.LENGTH_SHORT).show();
                        return;
                    case ERROR_SIZE_ZIPCODE:
                        ToastUtils.makeText(this,getString(R.string.service_phone_zipcode_error2), Toast.LENGTH_SHORT).show();
                        return;
                    case ERROR_SIZE_PHONE:
                        ToastUtils.makeText(this,getString(R.string.service_phone_phone_error2), Toast.LENGTH_SHORT).show();
                        return;
                }
            }
            loadingDialog.show();
            AppLog.debugIfEnabled("WISH","phones = " + storeInfo.phones);
            // storeInfo is sent with its new phones, and the reply arrives in onSuccess or
            // onError.
            new ApiTask(this).execute(RequestFactory.buildStoreUpdate(storeInfo));
        }
    }
}
