/*
 * Screen for editing a dish's picture-and-text description: a header with title and content
 * fields, plus uploaded pictures shown through PicTextAdapter, which hides its add button at
 * three. Picking a picture opens SelectTastyPicActivity, and the returned path is uploaded with
 * ApiTask. onSuccess then either appends the uploaded path or replaces the picture at
 * pendingPosition, depending on the pickMode that onAddPic or onPicClick set before launching the
 * picker. The finish button validates the input and returns the DescriptionDto as the "data"
 * extra. Pressing back asks for confirmation when the text or the picture list differs from what
 * was passed in.
 */
package com.obvanor.tasty.business.operator.edittasty.pictext;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.edittasty.SelectTastyPicActivity;
import com.obvanor.tasty.business.operator.edittasty.pictext.adapter.PicTextAdapter;
import com.obvanor.tasty.business.operator.edittasty.pictext.adapter.PicTextListener;
import com.obvanor.tasty.entity.edittasty.ImgPathDto;
import com.obvanor.tasty.entity.operating.DescriptionDto;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;
import com.obvanor.tasty.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加菜肴&编辑详情菜肴图文介绍界面
 */
public class PicTextActivity extends BaseActivity implements View.OnClickListener,
        PicTextListener, TaskListener, ScaleDialogListener {

    /**
     * Request code for the picture picker, matched in onActivityResult.
     */
    private static final int REQ_SELECT_PIC = 1;
    /**
     * Values of pickMode; onSuccess uses them to decide whether the uploaded path is appended or
     * replaces an existing one.
     */
    private static final int MODE_ADD = 17;
    private static final int MODE_REPLACE = 18;

    /**
     * This activity, used as the context and as the listener for tasks, dialogs and the adapter.
     */
    final PicTextActivity self = this;
    /**
     * Copy of the picture paths passed in, kept for comparison in hasUnsavedChanges; the adapter
     * edits description.picList, not this list.
     */
    private final List<String> picPaths = new ArrayList<>();
    /**
     * Built during field initialisation with this activity as its listener; self is declared
     * earlier, so it is already set.
     */
    private final PicTextAdapter adapter = new PicTextAdapter(self);
    /**
     * Handed to the adapter as the hint used when loading each picture.
     */
    private final String cacheKey = TastyApplication.getImgServer(0);
    /**
     * Null when the screen opens without a description; it is created on the first successful
     * picture add or on finish.
     */
    private DescriptionDto description;
    private RecyclerView recyclerView;
    /**
     * Title and content as passed in, the baseline for change detection.
     */
    private String title;
    private String content;
    /**
     * -1 when no dishid extra is given; sent with every upload.
     */
    private long dishId;
    private int pickMode;
    /**
     * Picture list index chosen in onPicClick, read when an upload finishes in MODE_REPLACE.
     */
    private int pendingPosition;
    private LoadingDialog progressDialog;
    /**
     * True only when the caller passed position 0; then a title is required on finish.
     */
    private boolean isFirstPosition;

    /**
     * 显示带格式参数的提示
     */
    private void showFormatMessage(Object... args) {
        showDialogFormat(false, self, 0, args);
    }

    /**
     * 显示错误提示
     */
    private void showMessage(String error) {
        showDialog(false, self, 0, error);
    }

    /**
     * 提交选中的图片
     */
    private void handlePicResult(Intent data) {
        // Nothing is uploaded if the picker returned no tasty_pic extra.
        String path = data.getStringExtra("tasty_pic");
        if (path != null) {
            // The loading dialog stays up until onError, or onSuccess with an ImgPathDto,
            // dismisses it.
            progressDialog.show();
            ApiTask task = new ApiTask(self);
            // The upload is tagged "dishDetails" with the dish id; the result arrives later in
            // onSuccess or onError.
            task.execute(RequestFactory.uploadPic("dishDetails", dishId, path));
        }
    }

    /**
     * 检测数据是否修改过
     */
    private boolean hasUnsavedChanges() {
        // Without a description (none passed in and no picture added yet), only a non-empty title
        // or content counts as a change. Once one exists, the trimmed header text and the live
        // picture list are compared with the values captured at start.
        boolean hasChanges = false;
        if (description != null) {
            if (!TextUtils.equals(title, adapter.getTitle())
                    || !TextUtils.equals(content, adapter.getContent())
                    || !description.picList.equals(picPaths)) {
                hasChanges = true;
            }
        } else {
            if (!StringUtils.isEmpty(adapter.getTitle()) ||
                    !StringUtils.isEmpty(adapter.getContent())) {
                hasChanges = true;
            }
        }
        return hasChanges;
    }

    @Override
    public void onPicClick(int position) {
        // Record what the upload result must do before leaving for the picker.
        pickMode = MODE_REPLACE;
        pendingPosition = position;
        startActivityForResult(new Intent(self, SelectTastyPicActivity.class), REQ_SELECT_PIC);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tasty_pictext);

        //设置标题栏
        setupToolbar(R.id.aai_toolbar);

        //绑定事件
        findViewById(R.id.aai_btn_itroduce_finish).setOnClickListener(self);

        //设置RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.aai_rv);
        // A single-column grid, which lays the rows out as a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(self, R.drawable.divider_add_tasty_pic_list), 1));
        recyclerView.setAdapter(adapter);
        adapter.setHint(cacheKey);

        //获取传入的数据
        description = (DescriptionDto) getIntent().getSerializableExtra("data");
        dishId = getIntent().getLongExtra("dishid", -1);
        // Any other value, including the -1 default, makes the title optional.
        isFirstPosition = getIntent().getIntExtra("position", -1) == 0;

        if (description != null) {
            title = description.title;
            content = description.content;
            // Copied rather than referenced, so later adapter edits to description.picList can be
            // detected.
            picPaths.addAll(description.picList);
            // The adapter shares this DescriptionDto, so its picture edits land in
            // description.picList directly.
            adapter.setDescription(description);
        }

        //进度提示框
        progressDialog = new LoadingDialog(self);

        //隐藏键盘
        recyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardUtils.hideKeyboard(self);
                }
            }
        });
    }

    @Override
    public void onError(ApiResult result) {
        progressDialog.dismiss();
        // A code of -1 shows the generic server-busy text instead of the result's message.
        if (result.getCode() == -1) {
            showError(getString(R.string.server_is_busy));
        } else {
            showError(result.getMessage());
        }
    }

    @Override
    public void onError(ScaleDialog dialog) {

    }

    @Override
    public void onSuccess(Object data, Object requestId) {
        // Only image upload results are handled; any other result leaves the loading dialog as it
        // is.
        if (data != null && data instanceof ImgPathDto) {
            progressDialog.dismiss();
            switch (pickMode) {
                case MODE_ADD:
                    // The typed title and content are copied into the description before it is
                    // bound or extended.
                    if (description == null) {
                        description = new DescriptionDto();
                    }
                    description.title = adapter.getTitle();
                    description.content = adapter.getContent();
                    // An empty list goes through setDescription, which rebinds all rows and
                    // recomputes the add button; otherwise addPic inserts a single row.
                    if (description.picList.size() == 0) {
                        description.picList.add(((ImgPathDto) data).imgPath);
                        adapter.setDescription(description);
                    } else {
                        adapter.addPic(((ImgPathDto) data).imgPath);
                    }
                    // The last item is the footer row holding the add button.
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    break;
                case MODE_REPLACE:
                    // pendingPosition is a picture list index; the adapter adds one for the
                    // header.
                    adapter.replacePic(pendingPosition, ((ImgPathDto) data).imgPath);
                    break;
            }
        }
    }

    @Override
    public void onConfirm(ScaleDialog dialog) {
        // Tag 1 is the unsaved-changes dialog from onBackPressed, and confirming it leaves without
        // saving; the other dialogs scroll back to the header.
        if (dialog.getTag() == 1) {
            finish();
        } else {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onPicDelete(int position) {
        if (KeyboardUtils.isSoftInputUnspecified(self)) {
            KeyboardUtils.hideKeyboard(self);
        }
        // position comes from the adapter looking up the picture's path in the list.
        adapter.removePic(position);
    }

    @Override
    public void onAddPic() {
        // pendingPosition is left untouched, since MODE_ADD does not read it.
        pickMode = MODE_ADD;
        startActivityForResult(new Intent(self, SelectTastyPicActivity.class), REQ_SELECT_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, and results without data, are ignored.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_SELECT_PIC:
                    handlePicResult(data);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With changes, a dialog tagged 1 asks first and onConfirm finishes the activity;
        // otherwise the activity closes right away.
        if (hasUnsavedChanges()) {
            showDialog(true, self, 1, getString(R.string.edit_tasty_save_alert));
        } else {
            if (KeyboardUtils.isSoftInputUnspecified(self)) {
                KeyboardUtils.hideKeyboard(self);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aai_btn_itroduce_finish:
                // These locals shadow the fields and hold the trimmed text now in the header. The
                // checks run in order: content or at least one picture is required, then a title
                // when isFirstPosition is set, then a title width of at most 30. E.g. an untitled
                // entry at position 2 with one picture skips the title check.
                String title = adapter.getTitle();
                String content = adapter.getContent();
                //检测是否有加菜图文
                if (!StringUtils.isEmpty(content)
                        || (description != null && description.picList.size() != 0)) {
                    //检测菜肴名称是否存在
                    if (!isFirstPosition || !StringUtils.isEmpty(title)) {
                        //检测菜肴名称是否超过最大长度
                        int charWidth = StringUtils.getCharWidth(title);
                        // A width over 30 is rejected; 15 and 30 are passed as format arguments to
                        // the two hint strings.
                        if (charWidth > 30) {
                            showFormatMessage(getString(R.string.edit_tasty_pictext_title_chinese_count_hint), 15,
                                    getString(R.string.edit_tasty_pictext_title_char_count_hint), 30);
                        } else {
                            if (KeyboardUtils.isSoftInputUnspecified(self)) {
                                KeyboardUtils.hideKeyboard(self);
                            }
                            // A text-only entry with no pictures gets a new DescriptionDto here.
                            if (description == null) description = new DescriptionDto();
                            description.title = title;
                            description.content = content;
                            // The result carries the whole DescriptionDto, including the picture
                            // list the adapter edited.
                            setResult(RESULT_OK, new Intent().putExtra("data", description));
                            finish();
                        }
                    } else {
                        showMessage(getString(R.string.edit_tasty_pictext_title_empty_hint));
                    }
                } else {
                    // 3 is the format argument of the count hint.
                    showFormatMessage(getString(R.string.edit_tasty_pictext_count_hint), 3);
                }
                break;
        }
    }
}
