/*
 * Edits one text of a store record, the introduction or the "about" details, chosen by the "type"
 * extra, and saves by sending the whole record received in the "data" extra as an update. For the
 * about type it also shows a horizontal picture list. Adding a picture opens a picker, uploads the
 * result tagged "upLoadPic" and appends the returned path to the details' picList. When the save
 * succeeds it returns the edited content, and for about the picture list, with RESULT_OK and
 * finishes.
 */
package com.obvanor.tasty.business.operator.storeinfo.introduce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.edittasty.SelectTastyPicActivity;
import com.obvanor.tasty.business.operator.storeinfo.introduce.adapter.PicActionListener;
import com.obvanor.tasty.business.operator.storeinfo.introduce.adapter.PicListAdapter;
import com.obvanor.tasty.entity.edittasty.ImgPathDto;
import com.obvanor.tasty.entity.store.info.PicListDto;
import com.obvanor.tasty.entity.store.info.StoreDetailsVODto;
import com.obvanor.tasty.entity.store.info.StoreInformationDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description 门店介绍
 */
public class AddStoreContentActivity extends BaseActivity implements TextWatcher, View.OnClickListener, PicActionListener, TaskListener {

    private final AddStoreContentActivity activity = this;

    private EditText contentEdit;
    private String type;
    /**
     * Base URL for the picture adapter, refreshed in onStartGot.
     */
    private String picRoot = TastyApplication.getImgServer(0);
    private LoadingDialog loadingDialog;
    private PicListAdapter picAdapter;
    /**
     * Record from the caller. Text and picture edits are written into it before the whole record
     * is sent.
     */
    private StoreInformationDto storeInfo;

    /**
     * Must equal the "type" strings the caller sends; any other type gets no title and no picture
     * list, and saving sends the record unchanged.
     */
    final static String TYPE_INTRODUCE = "type_introduce";
    final static String TYPE_ABOUT = "type_about";

    /**
     * Called by the adapter's delete action; only the adapter is told here.
     */
    @Override
    public void onItemDelete(int position) {
        picAdapter.removeItem(position);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_store);
        storeInfo = (StoreInformationDto) getIntent().getSerializableExtra("data");
        // Without a record there is nothing to edit or save, so the screen closes before any view
        // is bound.
        if (storeInfo == null) {
            finish();
            return;
        }
        setupToolbar(R.id.aas_toolbar);
        contentEdit = (EditText) findViewById(R.id.aas_edt_content);
        contentEdit.addTextChangedListener(activity);
        am.project.support.background.EditTextStyler.setBackground(contentEdit, DrawableUtils.createColorStateDrawable());
        type = getIntent().getStringExtra("type");
        TextView titleText = (TextView) findViewById(R.id.aas_tv_title);
        if (TYPE_INTRODUCE.equals(type)) {
            if (StringUtils.isEmpty(storeInfo.content)) {
                contentEdit.setHint(R.string.store_introduce_content_hint);
            } else {
                contentEdit.setText(storeInfo.content);
                // Places the cursor after the existing text.
                contentEdit.setSelection(storeInfo.content.length());
            }
            titleText.setText(getString(R.string.store_introduce_title));
        } else if (TYPE_ABOUT.equals(type)) {
            // A store without a detail block gets an empty one, which the text and pictures fill.
            if (storeInfo.storeDetailsVO == null)
                storeInfo.storeDetailsVO = new StoreDetailsVODto();
            if (storeInfo.storeDetailsVO != null) {
                if (StringUtils.isEmpty(storeInfo.storeDetailsVO.content)) {
                    contentEdit.setHint(R.string.about_store_content_hint);
                } else {
                    contentEdit.setText(storeInfo.storeDetailsVO.content);
                    contentEdit.setSelection(storeInfo.storeDetailsVO.content.length());
                }
            }
            titleText.setText(getString(R.string.about_store_title));
            // The picture list only exists for the about type; otherwise picAdapter stays null.
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.aas_rv);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(picAdapter = new PicListAdapter(activity));
            // The base URL is set here only when a list already exists; otherwise it is set when
            // the first upload creates the list.
            if (storeInfo.storeDetailsVO != null && storeInfo.storeDetailsVO.picList != null) {
                picAdapter.setBaseUrl(picRoot);
                picAdapter.setItems(storeInfo.storeDetailsVO.picList);
            }
        }
        findViewById(R.id.aas_btn_save).setOnClickListener(activity);
        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    public void onError(ApiResult result) {
        loadingDialog.dismiss();
        // Code -1 shows the server-busy text; other failures show the server's message.
        if (result.getCode() == -1)
            showError(getString(R.string.server_is_busy));
        else
            showError(result.getMessage());
    }

    @Override
    public void onSuccess(Object data, Object dataArgs) {
        // Dismissed for every success tag, both saves and uploads.
        loadingDialog.dismiss();
        if (dataArgs != null) {
            if ("updateStoreInfo".equals(dataArgs)) {
                if (TYPE_INTRODUCE.equals(type)) {
                    // "extra_content" is the key the caller reads for request codes 3 and 5.
                    setResult(RESULT_OK, new Intent().putExtra("extra_content", storeInfo.content));
                } else if (TYPE_ABOUT.equals(type)) {
                    // With no detail block no result is set, so the caller gets Android's default
                    // canceled result.
                    if (storeInfo.storeDetailsVO != null)
                        setResult(RESULT_OK, new Intent().
                                putExtra("extra_content", storeInfo.storeDetailsVO.content).
                                putExtra("extra_pics", (Serializable) storeInfo.storeDetailsVO.picList));
                }
                finish();
            } else if ("upLoadPic".equals(dataArgs)) {
                if (data != null && data instanceof ImgPathDto) {
                    // An upload is only recorded when a detail block exists; a missing picture list
                    // is created first.
                    if (storeInfo.storeDetailsVO != null) {
                        if (storeInfo.storeDetailsVO.picList == null) {
                            storeInfo.storeDetailsVO.picList = new ArrayList<>();
                            picAdapter.setBaseUrl(picRoot);
                        }
                        PicListDto picListDto = new PicListDto();
                        picListDto.path = ((ImgPathDto) data).imgPath;
                        // A first upload into a null list creates the list, sets the base URL,
                        // adds the picture and hands the whole list to the adapter. When the list
                        // already has items, the new one goes through the adapter's addItem
                        // instead.
                        if (storeInfo.storeDetailsVO.picList.size() == 0) {
                            storeInfo.storeDetailsVO.picList.add(picListDto);
                            picAdapter.setItems(storeInfo.storeDetailsVO.picList);
                        } else
                            picAdapter.addItem(picListDto);
                    }

                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An emptied field gets its hint back; any type other than introduction uses the about
        // hint.
        if (s.length() == 0)
            contentEdit.setHint(TYPE_INTRODUCE.equals(type) ? R.string.store_introduce_content_hint : R.string.about_store_content_hint);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        picRoot = TastyApplication.getImgServer(0);
    }

    @Override
    public void onAddPicClick() {
        // Opens the picker without crop flags, under request code 1.
        startActivityForResult(new Intent(activity, SelectTastyPicActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String picPath = data.getStringExtra("tasty_pic");
                    // Only a null path is skipped.
                    if (picPath != null) {
                        loadingDialog.show();
                        new ApiTask(activity).execute(RequestFactory.uploadPic("storeDetails", 0L, picPath).setTag("upLoadPic"));
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered, so every click saves. The trimmed text replaces the
        // stored text and may be empty.
        if (TYPE_INTRODUCE.equals(type)) {
            storeInfo.content = contentEdit.getText().toString().trim();
        } else if (TYPE_ABOUT.equals(type)) {
            if (storeInfo.storeDetailsVO != null)
                storeInfo.storeDetailsVO.content = contentEdit.getText().toString().trim();
        }
        loadingDialog.show();
        // The whole record is sent, including any pictures uploaded during this screen.
        new ApiTask(activity).execute(RequestFactory.buildStoreUpdate(storeInfo).setTag("updateStoreInfo"));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
