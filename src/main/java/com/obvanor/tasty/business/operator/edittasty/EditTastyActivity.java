/*
 * Edits one dish, either a new empty one or one passed in the launching intent, shown as a list by
 * EditTastyAdapter, which shares the same TastyDto. Tapping list rows opens a picker screen under
 * request codes 1 to 6, or a category or shelf-life dialog, and each result is written back into
 * the dish and its row. A JSON snapshot taken at startup lets back and save detect edits. Saving
 * validates the fields, turns descriptions and specs into JSON strings, and sends an add or update
 * request whose answer comes back to onSuccess or onError by its tag.
 */
package com.obvanor.tasty.business.operator.edittasty;

import am.widget.shapeimageview.ShapeImageView;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.edittasty.adapter.EditTastyAdapter;
import com.obvanor.tasty.business.operator.edittasty.adapter.EditTastyListener;
import com.obvanor.tasty.business.operator.edittasty.dialog.ClassifyDialogFragment;
import com.obvanor.tasty.business.operator.edittasty.dialog.ClassifyListener;
import com.obvanor.tasty.business.operator.edittasty.dialog.ShelfLifeDialogFragment;
import com.obvanor.tasty.business.operator.edittasty.dialog.ShelfLifeListener;
import com.obvanor.tasty.business.operator.edittasty.group.TastyGroupActivity;
import com.obvanor.tasty.business.operator.edittasty.pictext.PicTextActivity;
import com.obvanor.tasty.business.operator.edittasty.referral.ReferralActivity;
import com.obvanor.tasty.business.operator.edittasty.spec.SpecEditActivity;
import com.obvanor.tasty.business.operator.edittasty.tag.TagActivity;
import com.obvanor.tasty.business.operator.operating.OperatingPanel;
import com.obvanor.tasty.entity.config.start.operator.DishCategoryDto;
import com.obvanor.tasty.entity.config.start.operator.DishTagDto;
import com.obvanor.tasty.entity.edittasty.GroupDto;
import com.obvanor.tasty.entity.edittasty.ImgPathDto;
import com.obvanor.tasty.entity.operating.DescriptionDto;
import com.obvanor.tasty.entity.operating.SpecDto;
import com.obvanor.tasty.entity.operating.TagDto;
import com.obvanor.tasty.entity.operating.TastyDto;
import com.obvanor.tasty.util.AppLog;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.JsonUtils;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;
import com.obvanor.tasty.widget.divider.DividerItemDecoration;
import com.obvanor.tasty.widget.loading.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品编辑页面
 */
public class EditTastyActivity extends BaseActivity implements EditTastyListener, ClassifyListener, ShelfLifeListener, TaskListener, ScaleDialogListener, View.OnClickListener {

    // 上下文
    final EditTastyActivity self = this;
    // 图片尺寸
    private final int[] imageSize = new int[2];
    // 商品
    private TastyDto tasty;
    // 商品JSON字符串
    private String originalTasty;
    // 上传进度对话框
    private LoadingDialog loadingDialog;
    // 标签集合
    private List<String> selectedTags = new ArrayList<>();
    // 保质期
    private final List<String> expiryOptions = new ArrayList<>();
    // 列表适配器
    private final EditTastyAdapter adapter = new EditTastyAdapter(self);
    // 是否新建商品
    private boolean isNewDish = true;
    // 是否新建图文信息
    private boolean isNewDescription = true;
    // 被点击的索引
    private int clickedPosition;
    // 当前分组
    private GroupDto currentGroup;

    // 分类控件
    private TextView categoryView;
    // 分组控件
    private TextView groupView;
    // 标签控件
    private TextView tagView;
    // 保质期控件
    private TextView expiryView;
    // 上传图片控件
    private ImageView picView;
    // 图片服务器地址
    private String picPath = TastyApplication.getImgServer(0);

    /**
     * Builds the screen, then loads the dish. The edittype extra, which defaults to true, chooses
     * between a new empty dish and the serialized one in the tasty extra. The adapter and the
     * expiry options must exist before the dish is loaded. initGroupsAndTags runs before the
     * snapshot, so its removal of the first group and the tag and group id strings it derives
     * count as the unchanged state.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_tasty);
        // 设置工具栏，以及标题
        setupToolbar(R.id.aet_toolbar);
        loadingDialog = new LoadingDialog(self);
        // 保存商品控件
        findViewById(R.id.aet_btn_save_tasty).setOnClickListener(self);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.aet_rv);
        // A one-column grid in vertical orientation, so rows are laid out one under another like a
        // plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // 添加分割线
        Drawable divider = ContextCompat.getDrawable(self, R.drawable.divider_add_tasty_pic_list);
        recyclerView.addItemDecoration(new DividerItemDecoration(divider, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        ((View) findViewById(R.id.aet_cl)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardUtils.hideKeyboard(self);
                }
            }
        });

        // The adapter gets the image server address before it receives any dish, so picture rows
        // can build full URLs; onStartGot refreshes the address later.
        adapter.setImageUrl(picPath);
        adapter.setRecyclerView(recyclerView);

        initExpiryOptions();

        isNewDish = getIntent().getBooleanExtra("edittype", true);
        if (isNewDish) {
            initNewTasty();
        } else {
            loadEditTasty();
        }

        initGroupsAndTags();

        // Baseline for isTastyChanged; any later difference in the JSON of tasty counts as an
        // unsaved edit.
        originalTasty = JsonUtils.toJson3(tasty);
    }

    /**
     * A new dish holds the OperatingPanel.allGroups list object itself, not a copy, and starts
     * with exactly one spec whose supplement list is empty, so the spec section shows one editable
     * entry.
     */
    private void initNewTasty() {
        tasty = new TastyDto();
        tasty.clientDishGroups = OperatingPanel.allGroups;
        SpecDto specDto = new SpecDto();
        specDto.dishSpecSupplementList = new ArrayList<>();
        if (tasty.dishSpecList == null) {
            tasty.dishSpecList = new ArrayList<>();
        }
        tasty.dishSpecList.add(specDto);
        adapter.setTasty(tasty, true);
    }

    /**
     * When editing, the dish comes from the serialized tasty extra; if that extra is missing, no
     * adapter data is set. The names of the dish's existing tags seed selectedTags, so the tag
     * picker opens with them selected.
     */
    private void loadEditTasty() {
        tasty = (TastyDto) getIntent().getSerializableExtra("tasty");
        if (tasty != null) {
            adapter.setTasty(tasty, false);
            if (tasty.tagList != null) {
                for (TagDto tag : tasty.tagList) {
                    selectedTags.add(tag.name);
                }
            }
        }
    }

    /**
     * The order of these ten strings is the order the shelf-life dialog shows; its selected
     * position indexes straight into this list, and the chosen string itself is stored in
     * expiryTime.
     */
    private void initExpiryOptions() {
        expiryOptions.add(getString(R.string.edit_tasty_expirationdate_0));
        expiryOptions.add(getString(R.string.edit_tasty_expirationdate_1));
        expiryOptions.add(getString(R.string.edit_tasty_expirationdate_2));
        expiryOptions.add(getString(R.string.edit_tasty_expirationdate_3));
        expiryOptions.add(getString(R.string.edit_tasty_expirationdate_4));
        expiryOptions.add(getString(R.string.edit_tasty_expirationdate_5));
        expiryOptions.add(getString(R.string.edit_tasty_expirationdate_6));
        expiryOptions.add(getString(R.string.edit_tasty_expirationdate_7));
        expiryOptions.add(getString(R.string.edit_tasty_expirationdate_8));
        expiryOptions.add(getString(R.string.edit_tasty_expirationdate_9));
    }

    /**
     * Opens the picture-and-text editor under request code 2. A null description with dish id -1
     * is used when adding a block, and position tells where the block belongs. The case 2 branch
     * of onActivityResult reads isNewDescription and clickedPosition, which the caller sets before
     * this runs.
     */
    private void startPicTextEditor(DescriptionDto description, long dishId, int position) {
        Intent intent = new Intent(self, PicTextActivity.class);
        intent.putExtra("data", description);
        intent.putExtra("dishid", dishId);
        intent.putExtra("position", position);
        startActivityForResult(intent, 2);
    }

    /**
     * Passes the current tag names so the picker can preselect them; the chosen names come back
     * under request code 1.
     */
    private void openTagPicker() {
        Intent intent = new Intent(self, TagActivity.class);
        intent.putExtra("taglist", (Serializable) selectedTags);
        startActivityForResult(intent, 1);
    }

    /**
     * Any shelf-life dialog still attached is removed in the same transaction before the new one
     * is shown, so at most one is on screen. The preselected position is the index of the current
     * expiryTime in expiryOptions, which is -1 when it is unset or matches no option.
     */
    private void showExpiryDialog() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("shelflife");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ShelfLifeDialogFragment shelflifeDialog = new ShelfLifeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) expiryOptions);
        bundle.putInt("pos", expiryOptions.indexOf(tasty.expiryTime));
        shelflifeDialog.setArguments(bundle);
        shelflifeDialog.show(ft, "shelflife");
    }

    /**
     * Same pattern as showExpiryDialog, applied to the category list. The preselected position is
     * categoryId minus one, so it matches the list only while ids run from 1 in list order: id 3
     * preselects index 2.
     */
    private void showClassifyDialog() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("classify");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ClassifyDialogFragment classifyDialog = new ClassifyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) TastyApplication.getDishCategoryList());
        bundle.putInt("pos", (int) tasty.categoryId - 1);
        classifyDialog.setArguments(bundle);
        classifyDialog.show(ft, "classify");
    }

    /**
     * Re-reads the image server address each time BaseActivity calls this hook, so the adapter's
     * picture URLs follow the current server.
     */
    @Override
    protected void onStartGot() {
        picPath = TastyApplication.getImgServer(0);
        adapter.setImageUrl(picPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave the dish untouched.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1://标签管理页面
                // The returned names replace selectedTags. Each name is looked up in the app-wide
                // tag list and the matching ids are joined with commas; for example, names A and B
                // with ids 4 and 9 give tags "4,9". A name not found in that list adds no id.
                selectedTags = (List<String>) data.getSerializableExtra("selectedtag");
                if (selectedTags != null && selectedTags.size() > 0) {
                    StringBuilder idSb = new StringBuilder();
                    List<DishTagDto> dishTags = TastyApplication.getDishTagList();
                    if (dishTags != null) {
                        for (DishTagDto tag : dishTags) {
                            if (selectedTags.contains(tag.name)) {
                                idSb.append(tag.tagId).append(",");
                            }
                        }
                        if (idSb.length() > 0) {
                            idSb.deleteCharAt(idSb.length() - 1);
                        }
                    }
                    tasty.tags = idSb.toString();


                    //字符串格式化
                    String tagsDesc = selectedTags.toString().replace("[", "").replace("]", "");
                    tagView.setText(tagsDesc);
                    tagView.setTextColor(0xFF000000);
                    tasty.updateTag(tagsDesc);
                } else {
                    tasty.tags = "";
                    tagView.setText(getString(R.string.edit_tasty_tags_max_count));
                    tagView.setTextColor(0xFF999999);
                }
                return;
            case 2://描述编辑页面

                // isNewDescription, set by onAddDescription or onDescriptionEdit, decides between
                // adding and replacing, and clickedPosition names the block to replace. For a new
                // dish the first block goes into localDescriptions directly and the adapter is
                // handed that list; later blocks go through insertDescription. For an existing
                // dish the first block is appended, and nothing is added when
                // getDescriptions(null) returns null.
                DescriptionDto description = (DescriptionDto) data.getSerializableExtra("data");
                if (description != null) {
                    if (isNewDescription) {
                        if (isNewDish) {
                            if (tasty != null) {
                                if (tasty.localDescriptions.size() == 0) {
                                    tasty.localDescriptions.add(description);
                                    adapter.setDescriptions(tasty.localDescriptions);
                                } else {
                                    adapter.insertDescription(description);
                                }
                            }
                        } else {
                            if (tasty != null) {
                                List<DescriptionDto> descriptionDtoList = tasty.getDescriptions(null);
                                if (descriptionDtoList != null) {
                                    if (descriptionDtoList.size() == 0) {
                                        adapter.appendDescription(description);
                                    } else {
                                        adapter.insertDescription(description);
                                    }
                                }
                            }
                        }
                    } else {
                        adapter.replaceDescription(clickedPosition, description);
                    }
                }
                return;
            case 3://上传商品头图
                // The picked picture path is uploaded under the tag "upLoadPic". The new image
                // paths are applied in onSuccess, and the loading dialog stays up until onSuccess
                // or onError dismisses it.
                String avatarPath = data.getStringExtra("tasty_pic");
                if (!StringUtils.isEmpty(avatarPath)) {
                    loadingDialog.show();
                    // 执行任务
                    new ApiTask(self).execute(RequestFactory.uploadPic("dishTop", tasty.dishId, avatarPath).setTag("upLoadPic"));
                }
                return;
            case 4://推荐理由回调
                // -1 means no promote tag came back, so the previous value is kept. An empty
                // referral shows the grey hint; any other text is shown in black.
                int proTagId = data.getIntExtra("promotetagid", -1);
                if (proTagId != -1) {
                    tasty.promoteTag = proTagId;
                }
                String referralStr = data.getStringExtra("referral");
                if (adapter.getReferralView() != null) {
                    adapter.getReferralView().setText(StringUtils.isEmpty(referralStr) ? getString(R.string.add_tasty_hint9) : referralStr);
                    adapter.getReferralView().setTextColor(StringUtils.isEmpty(referralStr) ? 0xFF999999 : 0xFF000000);
                }
                return;
            case 5://多规格的处理
                // Replaces the spec at clickedPosition, which onSpecClick stored before opening
                // the spec editor.
                SpecDto specDto = (SpecDto) data.getSerializableExtra("speclist");
                adapter.updateSpec(clickedPosition, specDto);
                return;
            case 6://商品分组回调
                // The returned list, checked or not, replaces clientDishGroups, so the group
                // screen reopens with the same marks. Checked names and checked ids are each
                // joined with commas; for example, checked groups 3 and 7 give dishGroupId "3,7".
                // With none checked, or a null list, the names are empty, the grey hint shows and
                // dishGroupId becomes empty.
                ArrayList<GroupDto> groups = (ArrayList<GroupDto>) data.getSerializableExtra("group");
                StringBuilder groupNameSb = new StringBuilder();
                StringBuilder groupIdSb = new StringBuilder();
                if (groups != null) {
                    tasty.clientDishGroups = groups;
                    for (GroupDto g : groups) {
                        if (g.checked) {
                            groupNameSb.append(g.groupName).append(",");
                            groupIdSb.append(g.groupId).append(",");
                        }
                    }

                    if (groupNameSb.length() > 0) {
                        groupNameSb.deleteCharAt(groupNameSb.length() - 1);
                    }
                    if (groupIdSb.length() > 0) {
                        groupIdSb.deleteCharAt(groupIdSb.length() - 1);
                    }
                }
                String groupNames = groupNameSb.toString();
                tasty.updateGroup(groupNames);
                String groupIds = groupIdSb.toString();
                if (groupView != null) {
                    groupView.setText(StringUtils.isEmpty(groupNames) ? getString(R.string.add_tasty_hint8) : groupNames);
                    groupView.setTextColor(StringUtils.isEmpty(groupNames) ? 0xFF999999 : 0xFF000000);
                }
                if (StringUtils.isEmpty(groupIds)) {
                    tasty.dishGroupId = "";
                } else {
                    tasty.dishGroupId = groupIds;
                }
                return;
            default:
                break;
        }
    }

    /**
     * With unsaved edits, a confirm dialog tagged 998 is shown and onConfirm exits; otherwise the
     * editor closes at once through exitEditor.
     */
    @Override
    public void onBackPressed() {
        if (isTastyChanged()) {
            showDialog(true, self, 998, getString(R.string.edit_tasty_save_alert));
        } else {
            exitEditor();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aet_btn_save_tasty: {
                // A new dish is always validated and sent, even if unchanged; an existing dish
                // with no edits just closes.
                if (isNewDish || isTastyChanged()) {
                    // 检查输入是否正确
                    if (StringUtils.isEmpty(tasty.cardImg)) {
                        showError(getString(R.string.edit_tasty_pic_empty_hint));
                    } else if (StringUtils.isEmpty(tasty.dishName = adapter.getHeaderText())) {
                        showError(getString(R.string.edit_tasty_name_empty_hint));
                    } else {
                        // validateSpecs returns a spec carrying its reason in whichEmptyOrIllegal,
                        // or null when the specs pass. With more than one spec the message is
                        // prefixed with a 1-based number, so sepcPosition 0 shows as item 1; a
                        // single spec gets no prefix.
                        SpecDto errorSpec = adapter.validateSpecs();
                        if (errorSpec != null) {
                            String prefix = "";
                            if (adapter.getSpecCount() != 1) {
                                prefix = getString(R.string.edit_tasty_the_hint) + (errorSpec.sepcPosition + 1) + getString(R.string.edit_tasty_item_hint);
                            }
                            // Each known reason shows its message, and the break leaves the
                            // switch, so no request is sent. The extra arguments fill the message,
                            // such as 9999 for the daily count limit. A reason not listed here
                            // lets checking go on to category and shelf life.
                            if ("specNameEmpty".equals(errorSpec.whichEmptyOrIllegal)) {//规格名称不能为空
                                showMessage(getString(R.string.edit_tasty_spec_empty_hint), prefix);
                                break;
                            } else if ("dailyNumEmpty".equals(errorSpec.whichEmptyOrIllegal)) {//每日销量为空
                                showMessage(getString(R.string.edit_tasty_daily_empty_hint), prefix, 1);
                                break;
                            } else if ("priceEmpty".equals(errorSpec.whichEmptyOrIllegal)) {//商品售价不能为空
                                showMessage(getString(R.string.edit_tasty_price_empty_hint), prefix);
                                break;
                            } else if ("dailyNumIllegal".equals(errorSpec.whichEmptyOrIllegal)) {//每日销量仅支持4位数
                                showMessage(getString(R.string.edit_tasty_daily_error_hint), prefix, 9999);
                                break;
                            } else if ("priceIllegal".equals(errorSpec.whichEmptyOrIllegal)) {//商品售价填写有误
                                showMessage(getString(R.string.edit_tasty_price_error_hint), prefix, getString(R.string.edit_tasty_price_range_hint));
                                break;
                            } else if ("originalPriceIllegal".equals(errorSpec.whichEmptyOrIllegal)) {//原价填写有误
                                showMessage(getString(R.string.edit_tasty_originalprice_error_hint), prefix, getString(R.string.edit_tasty_price_range_hint));
                                break;
                            }
                        }
                        if (StringUtils.isEmpty(tasty.getCategoryName())) {
                            showError(getString(R.string.edit_tasty_classify_empty_hint));
                        } else if (StringUtils.isEmpty(tasty.expiryTime)) {//保质期为空
                            showError(getString(R.string.edit_tasty_expirationdate_empty_hint));
                        } else {
                            // Before sending, descriptions and specs are serialized into the
                            // content and specDetail strings. A new dish uses localDescriptions
                            // and the adapter's spec list; an existing dish uses its own
                            // descriptions and dishSpecList. The request tag, addDish or
                            // updateDish, picks the branch in onSuccess.
                            if (isNewDish) {
                                saveContent(tasty.localDescriptions);//保存菜品描述信息
                                saveSpecDetail(adapter.getSpecList());//保存多规格
                                // 提交菜品信息
                                new ApiTask(self).execute(RequestFactory.addDish(tasty).setTag("addDish"));
                            } else {
                                saveContent(tasty.descriptions);
                                saveSpecDetail(tasty.dishSpecList);//保存多规格
                                // 提交菜品信息
                                new ApiTask(self).execute(RequestFactory.updateDish(tasty).setTag("updateDish"));
                            }
                            if (KeyboardUtils.isSoftInputUnspecified(self)) {
                                KeyboardUtils.hideKeyboard(self);
                            }
                            loadingDialog.show();
                            AppLog.debugIfEnabled("WISH", "tastyDto.toString = " + tasty.toString());
                        }
                    }
                } else {
                    exitEditor();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Ignores a missing category list or a position outside it; otherwise stores the category id
     * and shows its name in the row that onClassifyClick captured.
     */
    @Override
    public void onClassifySelected(int position) {
        List<DishCategoryDto> categories = TastyApplication.getDishCategoryList();
        if (categories != null && position >= 0 && position < categories.size()) {
            DishCategoryDto category = categories.get(position);
            if (category != null) {
                tasty.categoryId = category.categoryId;
                categoryView.setText(category.categoryName);
            }
        }
    }

    @Override
    public void onDescriptionEdit(long dishId, DescriptionDto description, int position) {
        isNewDescription = false;
        clickedPosition = position;
        startPicTextEditor(description, dishId, position);
    }

    @Override
    public void onHeadPicClick(ImageView iv) {
        // The tapped image view is kept so the uploaded picture can be shown in it from onSuccess;
        // request_head makes the picker enforce its minimum picture size.
        picView = iv;
        startActivityForResult(new Intent(self, SelectTastyPicActivity.class).putExtra("request_type", "request_head"), 3);
    }

    @Override
    public void onClassifyClick(TextView tv) {
        // The row's TextView is kept so the dialog's choice can be written into it from
        // onClassifySelected; the group, shelf-life and tag handlers keep their rows the same way.
        categoryView = tv;
        showClassifyDialog();
    }

    @Override
    public void onSpecClick(SpecDto specDto, int position) {
        clickedPosition = position;
        Intent intent = new Intent(self, SpecEditActivity.class);
        intent.putExtra("speclist", specDto);
        startActivityForResult(intent, 5);
    }

    @Override
    public void onReferralClick(String referral) {
        startActivityForResult(new Intent(self, ReferralActivity.class).putExtra("referral", referral), 4);
    }

    @Override
    public void onAddDescription(int position) {
        isNewDescription = true;
        startPicTextEditor(null, -1L, position);
    }

    /**
     * Deletion waits for confirmation: the position is stored here, and the dialog tagged 999
     * removes the block in onConfirm.
     */
    @Override
    public void onDescriptionDelete(long dishId, DescriptionDto description, int position) {
        clickedPosition = position;
        showDialog(true, self, 999, getString(R.string.edit_tasty_del_module_alert));
    }

    @Override
    public void onGroupClick(TextView tv) {
        groupView = tv;
        startActivityForResult(new Intent(self, TastyGroupActivity.class).putExtra("group", tasty.clientDishGroups), 6);
    }

    @Override
    public void onShelfLifeClick(TextView tv) {
        expiryView = tv;
        showExpiryDialog();
    }

    /**
     * Stores the chosen option string itself in expiryTime; showExpiryDialog later looks that
     * string up to preselect the option.
     */
    @Override
    public void onShelfLifeSelected(int position) {
        if (expiryOptions != null && position >= 0 && position < expiryOptions.size()) {
            String expiry = expiryOptions.get(position);
            expiryView.setText(tasty.expiryTime = expiry);
        }
    }

    @Override
    public void onLabelClick(TextView tv) {
        tagView = tv;
        openTagPicker();
    }

    /**
     * Code -1 shows a generic server-busy message; any other failure shows the server's own
     * message.
     */
    @Override
    public void onError(ApiResult result) {
        loadingDialog.dismiss();
        if (result.getCode() == -1) {
            showError(getString(R.string.server_is_busy));
        } else {
            showError(result.getMessage());
        }
    }

    @Override
    public void onSuccess(Object responseInfo, Object object) {
        loadingDialog.dismiss();
        if (object != null) {
            if (("upLoadPic").equals(object)) {//上传食物图片成功
                if (responseInfo != null && responseInfo instanceof ImgPathDto && tasty != null) {
                    tasty.favImg = ((ImgPathDto) responseInfo).dishFavPath;
                    tasty.cardImg = ((ImgPathDto) responseInfo).dishCardPath;
                    tasty.topicImg = ((ImgPathDto) responseInfo).imgPath;
                    // The card image path is handed to parseImageSize together with imageSize. The
                    // view then loads the server address, a slash and the card path, but only when
                    // both parts are non-empty.
                    StringUtils.parseImageSize(tasty.cardImg, imageSize);
                    ((ShapeImageView) picView).a(imageSize[0], imageSize[1]);
                    if (!StringUtils.isEmpty(picPath) && !StringUtils.isEmpty(tasty.cardImg)) {
                        ImageLoader.display(picPath + "/" + tasty.cardImg, picView);
                    }
                }
                return;
            }
            // A successful add or update sends the app broadcast with the operating-tasty update
            // action and closes the editor.
            if (("addDish").equals(object) || ("updateDish").equals(object)) {//新增菜品成功|更新菜品成功
                TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_UPDATE_OPERATING_TASTY");
                finish();
                return;
            }
        }
    }

    @Override
    public void onConfirm(ScaleDialog scaleDialog) {
        if (scaleDialog.getTag() == 999) { // 删除图文信息
            adapter.removeDescription(clickedPosition);
        } else if (scaleDialog.getTag() == 998) { // 退出提示
            exitEditor();
        }
    }

    @Override
    public void onError(ScaleDialog scaleDialog) {

    }

    /**
     * initGroupsAndTags took the first entry off the group list. For a new dish that list is
     * OperatingPanel.allGroups itself, so leaving puts the entry back at the front.
     */
    private void exitEditor() {
        if (isNewDish && OperatingPanel.allGroups != null && currentGroup != null) {
            OperatingPanel.allGroups.add(0, currentGroup);
        }
        finish();
    }

    /**
     * Copies the typed name into dishName first, so a name edit not yet saved counts as a change,
     * and then compares the JSON with the startup snapshot.
     */
    private boolean isTastyChanged() {
        tasty.dishName = adapter.getHeaderText();
        String newTasty = JsonUtils.toJson3(tasty);
        // Every "true" in both JSON strings is rewritten to "false" before comparing, so a flag set
        // to true after opening does not count as a change. A text field containing "true" is
        // rewritten the same way.
        if (newTasty != null && newTasty.contains("true")) {
            newTasty = newTasty.replace("true", "false");
        }
        return !TextUtils.equals(originalTasty == null ? null : originalTasty.replace("true", "false"), newTasty);
    }

    /**
     * 多规格的处理
     */
    private void saveSpecDetail(List<SpecDto> specDtoList) {
        // Serializes the specs and renames two keys by plain text replacement over the whole
        // string, so {"dishSpecSupplementList":[{"supplementName":"x"}]} becomes
        // {"supplement":[{"name":"x"}]}. A null or empty list gives "[]".
        if (specDtoList != null && specDtoList.size() > 0) {
            tasty.specDetail = JsonUtils.toJsonList(specDtoList);
            if (!StringUtils.isEmpty(tasty.specDetail)) {
                if (tasty.specDetail.contains("dishSpecSupplementList")) {
                    tasty.specDetail = tasty.specDetail.replace("dishSpecSupplementList", "supplement");
                }
                if (tasty.specDetail.contains("supplementName")) {
                    tasty.specDetail = tasty.specDetail.replace("supplementName", "name");
                }
            }
        } else {
            tasty.specDetail = "[]";
        }
    }

    /**
     * 图文内容的处理
     */
    private void saveContent(List<DescriptionDto> descriptionDtoList) {
        // A null or empty list is stored as "[]", so content always holds a JSON array string.
        if (descriptionDtoList != null && descriptionDtoList.size() > 0) {
            tasty.content = JsonUtils.toJsonList(descriptionDtoList);
        } else {
            tasty.content = "[]";
        }
    }

    /**
     * 初始化分组集合与标签集合
     */
    private void initGroupsAndTags() {
        // The first group is moved into currentGroup and removed from the list, and exitEditor
        // restores it for a new dish. For the rest, dishGroupId is rebuilt from the groups whose
        // id dishGroupIds contains, for example "3,7"; when there are no groups, dishGroupId keeps
        // its value.
        if (tasty.clientDishGroups != null && tasty.clientDishGroups.size() > 0) {
            currentGroup = tasty.clientDishGroups.get(0);
            tasty.clientDishGroups.remove(0);

            if (tasty.dishGroupIds != null) {
                StringBuilder groupIdSb = new StringBuilder();
                for (GroupDto group : tasty.clientDishGroups) {
                    if (tasty.dishGroupIds.contains(group.groupId)) {
                        groupIdSb.append(group.groupId).append(",");
                    }
                }
                if (groupIdSb.length() > 0) {
                    groupIdSb.deleteCharAt(groupIdSb.length() - 1);
                }
                tasty.dishGroupId = groupIdSb.toString();
            }
        }

        // An empty tags string is filled from getTags here, so the snapshot taken in initContent
        // already includes the derived value.
        if (StringUtils.isEmpty(tasty.tags)) {
            tasty.tags = tasty.getTags();
        }
    }
}
