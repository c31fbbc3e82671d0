/*
 * Lets the user turn a dish referral on or off and pick one of four fixed tags, then hands the
 * choice back as an activity result. initContent builds the screen and pre-fills the tag from the
 * "referral" extra, expanding the toggle when one is given. Tapping the read-only field opens
 * ReferralDialogFragment with the tag list; its onReferralSelected callback writes the chosen tag
 * and, when asked to close, confirmInput sets the result and finishes. Results carry
 * "promotetagid" (tag index plus one, or 0 to clear) and "referral" text.
 */
package com.obvanor.tasty.business.operator.edittasty.referral;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.edittasty.dialog.ReferralDialogFragment;
import com.obvanor.tasty.business.operator.edittasty.dialog.ReferralListener;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.togglebutton.ToggleButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The toggle's expanded state and the field's text together decide the result in confirmInput and
 * onBackPressed.
 */
public class ReferralActivity extends BaseActivity implements View.OnClickListener, ReferralListener {

    /**
     * 点击监听
     */
    private ReferralActivity clickListener = this;

    /**
     * 提示
     */
    private TextView hintView;

    /**
     * 开关
     */
    private ToggleButton toggleButton;

    /**
     * 开关视图
     */
    private ViewGroup toggleLayout;

    /**
     * 填补
     */
    private TextView moreInfoView;

    /**
     * 填补编辑
     */
    private EditText moreInfoEdit;

    /**
     * 标签列表
     */
    private List<String> tags;

    /**
     * 填补是否可编辑
     */
    private boolean moreInfoEnabled;

    /**
     * Built once; list order fixes the ids returned, so the first tag maps to 1 and the fourth to
     * 4.
     */
    private void initTags () {
        if (tags == null) {
            tags = new ArrayList<>();
            tags.add(getString(R.string.dish_tag_1));
            tags.add(getString(R.string.dish_tag_2));
            tags.add(getString(R.string.dish_tag_3));
            tags.add(getString(R.string.dish_tag_4));
        }
    }

    // 展开推荐标签选项卡
    private void showReferralDialog () {
        // 获得Fragment事务管理器
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any earlier dialog with the same tag is removed so only one is shown at a time.
        Fragment prev = getFragmentManager().findFragmentByTag("referral");
        if (prev != null) {
            ft.remove(prev);
        }
        // Added to the back stack so Back pops the dialog before leaving the screen.
        ft.addToBackStack(null);
        ReferralDialogFragment newFragment = new ReferralDialogFragment();
        // 携带标签列表
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) tags);
        // 点亮选中标签
        if (!StringUtils.isEmpty(moreInfoEdit.getText().toString())) {
            // Pre-selects the current tag; text not among the tags gives -1, and an empty field
            // sends no "pos" at all.
            int selectedTastyPosition = tags.indexOf(moreInfoEdit.getText().toString());
            bundle.putInt("pos", selectedTastyPosition);
        }
        newFragment.setArguments(bundle);
        newFragment.show(ft, "referral");
    }

    // 确认输入
    private void confirmInput () {
        // 输入框有效
        String originInfo = moreInfoEdit.getText().toString().trim();
        // Text, expanded toggle and enabled field must all hold for a real tag to be returned; an
        // empty field or collapsed toggle returns the clear result.
        if (!StringUtils.isEmpty(originInfo)) {
            // 打开推荐状态
            if (toggleButton.isExpanded()) {
                if (moreInfoEnabled) {
                    // Index plus one keeps 0 free for "none", e.g. the third tag gives 3 and text
                    // not in the list gives 0.
                    int type = tags.indexOf(originInfo) + 1;
                    setResult(RESULT_OK, new Intent()
                            .putExtra("promotetagid", type)
                            .putExtra("referral", originInfo));
                }
            } else { // 关闭推荐状态
                setCancelResult();
            }
        } else {
            // 输入框无效
            setCancelResult();
        }
        // 关闭页面
        finish();
    }

    /**
     * Reported as RESULT_OK, not cancelled, so the caller receives id 0 and empty text and can
     * clear its referral.
     */
    private void setCancelResult () {
        setResult(RESULT_OK, new Intent()
                .putExtra("promotetagid", 0)
                .putExtra("referral", ""));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tasty_referral);

        initTags ();

        // Null or empty when no referral was chosen before; the hint9 string is also treated as
        // "none" below.
        String originText = getIntent().getStringExtra("referral");

        // 标题栏布局
        Toolbar toolbar = (Toolbar) findViewById(R.id.atmi_toolbar);
        setSupportActionBar(toolbar);
        // 设置NavigationIcon点击监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 提示
        hintView = (TextView) findViewById(R.id.atmi_tv_hint);

        // 开关布局
        toggleButton = (ToggleButton) findViewById(R.id.atmi_tbtn);
        toggleButton.setOnClickListener(clickListener);
        toggleLayout = (ViewGroup) findViewById(R.id.atmi_llyt);

        // 填补部分
        moreInfoView = (TextView) findViewById(R.id.atmi_tv_more_info);
        moreInfoEdit = (EditText) findViewById(R.id.atmi_edt_tasty_more_info);
        moreInfoEdit.setOnClickListener(clickListener);

        // 初始化视图
        moreInfoEnabled = true;
        String referralTitle = getString(R.string.add_tasty_referral);
        moreInfoView.setText(getString(R.string.add_tasty_referral_content));
        moreInfoEdit.setHint(getString(R.string.add_tasty_hint7));
        // Not focusable and without a cursor, the field acts as a button that opens the tag dialog
        // instead of taking typed input.
        moreInfoEdit.setFocusable(false);
        moreInfoEdit.setCursorVisible(false);

        // 判断是否已经有内容
        if (!StringUtils.isEmpty(originText) && !getString(R.string.add_tasty_hint9).equals(originText)) {
            // 初始化开关以及下方的视图
            toggleButton.expand();
            toggleLayout.setVisibility(View.VISIBLE);
            moreInfoEdit.setText(originText);
        }
        hintView.setText(referralTitle);
        ((TextView) findViewById(R.id.atmi_tv_title)).setText(referralTitle);
    }

    // 推荐标签弹框回调
    @Override
    public void onReferralSelected(boolean close, int pos) {
        // 刷新输入状态
        moreInfoEdit.setText(tags.get(pos));
        // 移除弹层
        if (close) {
            // 确认输入
            confirmInput ();
        }
    }

    @Override
    public void onBackPressed() {
        // With the toggle off, leaving by Back clears the referral; with it on, this method sets
        // no result of its own.
        if (!toggleButton.isExpanded()) {
            setCancelResult();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The layout is shown and hidden in step with the toggle because confirmInput reads
            // only the toggle state.
            case R.id.atmi_tbtn:
                // 处于打开状态
                if (toggleButton.isExpanded()) {
                    toggleButton.collapse();
                    toggleLayout.setVisibility(View.GONE);
                } else { // 处于关闭状态
                    toggleButton.expand();
                    toggleLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.atmi_edt_tasty_more_info:
                if (moreInfoEnabled) {
                    // 展开推荐弹框
                    showReferralDialog();
                }
                break;
        }
    }
}
