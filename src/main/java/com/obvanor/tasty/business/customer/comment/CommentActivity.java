/*
 * Lets a customer rate and comment on one order. It reads the order's details from the launch
 * intent, shows the store logo, name, time and amount, and waits for a star rating before it
 * reveals the comment box and the commit button. The rating callbacks store the score and switch
 * between two layouts. A positive layout is used for more than three stars. A negative layout asks
 * for a category and at least twelve characters before commit is enabled. Commit sends the score,
 * the trimmed text and the category in one request; on success it sends refresh actions, asks for
 * a comment gift and closes the screen.
 */
package com.obvanor.tasty.business.customer.comment;

import am.project.support.background.EditTextStyler;
import am.widget.drawableratingbar.DrawableRatingBar;
import am.widget.drawableratingbar.e;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.feedback.FeedbackActivity;
import com.obvanor.tasty.business.customer.order2.GiftNotifier;
import com.obvanor.tasty.util.DateUtils2;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;

import java.util.Locale;

/**
 * 顾客端用户评价
 */
public class CommentActivity extends BaseActivity implements e, TextWatcher,
        View.OnClickListener, TaskListener {

    /**
     * Keeps the activity at hand as the context and as the single listener for ratings, clicks,
     * text changes and the request.
     */
    private CommentActivity activity = this;

    private ImageView logoView;
    private DrawableRatingBar ratingBar;
    private EditText commentEdit;
    private Button commitButton;

    private View contentView;
    private View infoView;
    private View feedbackView;
    private Button dispatchButton;
    private Button qualityButton;
    private Button tasteButton;
    private Button healthButton;
    private Button serviceButton;
    private Button otherButton;
    private TextView nullHintView;

    private LoadingDialog progressDialog;

    /**
     * Read from the "orderNo" extra; 0 means there is no order, and afterCreate then closes the
     * screen.
     */
    private long orderId;
    /**
     * Stars times ten, set by a(int); it stays 0 until a rating arrives.
     */
    private int score;
    private boolean isObvanorPay;
    /**
     * Set to a value from 1 to 6 by the chosen category button in selectCategory; afterCreate
     * starts it at 1 by clicking the dispatch button.
     */
    private int categoryType;
    /**
     * Records which layout is shown, so onTextChanged disables commit for short text only under
     * the negative layout.
     */
    private boolean isGoodRating = true;

    /**
     * 选中被点击的分类按钮，并记录分类类型
     */
    private void selectCategory(int categoryId) {
        // Every button is cleared first so only one stays selected. An id that matches no case
        // leaves all buttons cleared and categoryType unchanged.
        dispatchButton.setSelected(false);
        qualityButton.setSelected(false);
        tasteButton.setSelected(false);
        healthButton.setSelected(false);
        serviceButton.setSelected(false);
        otherButton.setSelected(false);
        // For example, tapping the taste button sets categoryType to 3 and selects only that
        // button.
        switch (categoryId) {
            case R.id.comment_btn_dispatch:
                categoryType = 1;
                dispatchButton.setSelected(true);
                break;
            case R.id.comment_btn_quality:
                categoryType = 2;
                qualityButton.setSelected(true);
                break;
            case R.id.comment_btn_taste:
                categoryType = 3;
                tasteButton.setSelected(true);
                break;
            case R.id.comment_btn_health:
                categoryType = 4;
                healthButton.setSelected(true);
                break;
            case R.id.comment_btn_service:
                categoryType = 5;
                serviceButton.setSelected(true);
                break;
            case R.id.comment_btn_other:
                categoryType = 6;
                otherButton.setSelected(true);
                break;
        }
    }

    /**
     * 根据星星评级的显示不同
     */
    private void showGoodRatingView() {
        // Commit is enabled with no text needed, and the too-short hint is hidden.
        isGoodRating = true;
        contentView.setBackgroundResource(R.color.white);
        infoView.setVisibility(View.VISIBLE);
        feedbackView.setVisibility(View.GONE);
        commitButton.setEnabled(true);
        commentEdit.setHint(null);
        nullHintView.setVisibility(View.GONE);
    }

    /**
     * 根据星星评级的显示不同
     */
    private void showBadRatingView() {
        // Commit starts disabled here; onTextChanged enables it once the text reaches twelve
        // characters.
        isGoodRating = false;
        contentView.setBackgroundResource(R.color.transparent);
        infoView.setVisibility(View.GONE);
        feedbackView.setVisibility(View.VISIBLE);
        commitButton.setEnabled(false);
        commentEdit.setHint(R.string.comment_to_store);
        nullHintView.setVisibility(View.VISIBLE);
    }

    /**
     * 提交给服务器的分数为星星等级乘以10
     */
    @Override
    public void a(int rating) {
        // For example, four stars give a score of 40, which submitComment then sends.
        score = rating * 10;
    }

    /**
     * 根据星星等级，显示不同的布局
     */
    @Override
    public void a(int rating, int fromUser) {
        // The first rating change also shows the edit box and the commit button that initContent
        // hid.
        ratingBar.setMin(1);
        commentEdit.setVisibility(View.VISIBLE);
        commitButton.setVisibility(View.VISIBLE);
        // Four or five stars use the positive layout; one to three stars use the negative one.
        if (rating > 3) {
            showGoodRatingView();
        } else {
            showBadRatingView();
        }
    }

    /**
     * 评论请求失败
     */
    @Override
    public void onError(ApiResult result) {
        // Dismisses the dialog shown by submitComment and shows the server's message; the screen
        // stays open so the user can submit again.
        progressDialog.dismiss();
        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 评论成功
     * isObvanorPay 刷新马呼买单自己的界面
     * 刷新普通外卖的界面
     */
    @Override
    public void onSuccess(Object result, Object tag) {
        // Both branches refresh the count and load the comment gift for this order. They differ
        // only in which list screens are told to refresh.
        if (isObvanorPay) {
            sendAction("com.obvanor.tasty.action.ACTION_REFRESH_PAY_ONGOING");
            sendAction("com.obvanor.tasty.action.ACTION_REFRESH_PAY_HISTORY");
            sendAction("com.obvanor.tasty.action.ACTION_REFRESH_COUNT");
            GiftNotifier.getInstance().loadCommentGift(orderId);
        } else {
            sendAction("com.obvanor.tasty.action.ACTION_REFRESH_ORDER");
            sendAction("com.obvanor.tasty.action.ACTION_REFRESH_HISTORY");
            sendAction("com.obvanor.tasty.action.ACTION_REFRESH_COUNT");
            GiftNotifier.getInstance().loadCommentGift(orderId);
        }
        progressDialog.dismiss();
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 提交评论，未登录时请求登录
     */
    private void submitComment() {
        // Without a login no request is made; an action asking for login is sent instead.
        if (TastyApplication.isLoggedIn()) {
            // The dialog is created on the first submit and reused on later ones.
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(activity);
            }
            progressDialog.show();
            // The activity, which implements TaskListener, is handed to ApiTask. The text is
            // trimmed so that leading and trailing spaces are not sent.
            new ApiTask(activity).execute(
                    RequestFactory.addComment(orderId, score, commentEdit.getText().toString().trim(), categoryType)
            );
        } else {
            sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
        }
    }

    /**
     * Puts the order details into extras whose keys must match those read in afterCreate; an
     * orderId of 0 starts nothing.
     */
    public static void start(Context context, long orderId, String imgPath, String storeName, long createTime, int totalAmount, boolean isObvanorPay) {
        if (orderId != 0) {
            Intent intent = new Intent(context, CommentActivity.class);
            intent.putExtra("orderNo", orderId);
            intent.putExtra("logoImg", imgPath);
            intent.putExtra("storeName", storeName);
            intent.putExtra("createTime", createTime);
            intent.putExtra("totalFee", totalAmount);
            intent.putExtra("isObvanorPay", isObvanorPay);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_comment);
        setupToolbar(R.id.comment_toolbar);

        logoView = (ImageView) findViewById(R.id.comment_iv_logo);
        ratingBar = (DrawableRatingBar) findViewById(R.id.comment_drb_stars);
        commentEdit = (EditText) findViewById(R.id.comment_edt_comment);
        commitButton = (Button) findViewById(R.id.comment_btn_commit);

        contentView = findViewById(R.id.comment_flyt_content);
        infoView = findViewById(R.id.comment_llyt_info);
        feedbackView = findViewById(R.id.comment_llyt_feedback);
        dispatchButton = (Button) findViewById(R.id.comment_btn_dispatch);
        qualityButton = (Button) findViewById(R.id.comment_btn_quality);
        tasteButton = (Button) findViewById(R.id.comment_btn_taste);
        healthButton = (Button) findViewById(R.id.comment_btn_health);
        serviceButton = (Button) findViewById(R.id.comment_btn_service);
        otherButton = (Button) findViewById(R.id.comment_btn_other);
        nullHintView = (TextView) findViewById(R.id.comment_tv_null_hint);

        // The gift tip is shown only when the comment gift is switched on; otherwise its view is
        // removed from the layout.
        if (TastyApplication.isCommentGiftOpen()) {
            ((TextView) findViewById(R.id.comment_tv_tip)).setText(TastyApplication.getCommentGiftTip());
        } else {
            findViewById(R.id.comment_tv_tip).setVisibility(View.GONE);
        }

        ratingBar.setOnRatingChangeListener(activity);
        // The edit box and the commit button stay hidden until the first rating change in a(int,
        // int).
        commentEdit.setVisibility(View.GONE);
        commitButton.setVisibility(View.GONE);

        commitButton.setOnClickListener(activity);
        commitButton.setEnabled(false);

        commentEdit.addTextChangedListener(activity);

        // All category buttons share onClick, where any id other than commit goes to
        // selectCategory.
        dispatchButton.setOnClickListener(activity);
        qualityButton.setOnClickListener(activity);
        tasteButton.setOnClickListener(activity);
        healthButton.setOnClickListener(activity);
        serviceButton.setOnClickListener(activity);
        otherButton.setOnClickListener(activity);

        EditTextStyler.setBackground(dispatchButton, DrawableUtils.getCommentButtonBackground(activity));
        EditTextStyler.setBackground(qualityButton, DrawableUtils.getCommentButtonBackground(activity));
        EditTextStyler.setBackground(tasteButton, DrawableUtils.getCommentButtonBackground(activity));
        EditTextStyler.setBackground(healthButton, DrawableUtils.getCommentButtonBackground(activity));
        EditTextStyler.setBackground(serviceButton, DrawableUtils.getCommentButtonBackground(activity));
        EditTextStyler.setBackground(otherButton, DrawableUtils.getCommentButtonBackground(activity));
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        // A missing extra reads as 0, so a screen launched without an order closes at once.
        orderId = getIntent().getLongExtra("orderNo", 0);
        if (orderId == 0) {
            finish();
        } else {
            isObvanorPay = getIntent().getBooleanExtra("isObvanorPay", false);
            String imgPath = getIntent().getStringExtra("logoImg");
            String storeName = getIntent().getStringExtra("storeName");
            long createTime = getIntent().getLongExtra("createTime", 0);
            // The amount is formatted below as totalFee times 0.01 with two decimals, so 1250
            // shows as ¥12.50.
            int totalFee = getIntent().getIntExtra("totalFee", 0);

            // The path is kept on the logo view so that onStartGot can load it again later.
            logoView.setTag(imgPath);
            String imgServer = TastyApplication.getImgServer(0);
            // Without an image server or a path the default logo is shown; otherwise the URL is
            // the server, then "/", then the path.
            if (StringUtils.isEmpty(imgServer) || StringUtils.isEmpty(imgPath)) {
                logoView.setImageResource(R.drawable.ic_common_store_logo_default);
            } else {
                ImageLoader.display(imgServer + "/" + imgPath, logoView);
            }

            ((TextView) findViewById(R.id.comment_tv_name)).setText(storeName);
            ((TextView) findViewById(R.id.comment_tv_time)).setText(String.format(Locale.getDefault(),
                    getString(R.string.order_time_some), DateUtils2.formatMillis("MM/dd HH:mm", createTime)));
            ((TextView) findViewById(R.id.comment_tv_total)).setText(String.format(Locale.getDefault(),
                    getString(R.string.order_spend_some), String.format(Locale.getDefault(), "¥%1$.2f", totalFee * 0.01d)));

            // Starts in the positive layout and clicks the dispatch button, so categoryType begins
            // at 1 with that button selected.
            showGoodRatingView();
            dispatchButton.performClick();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        // Loads the logo again from the path stored as the view's tag, with the same fallback. A
        // tag that is null, not a String, or empty shows the default logo.
        String imgServer = TastyApplication.getImgServer(0);
        Object object = logoView.getTag();
        if (StringUtils.isEmpty(imgServer) || object == null
                || !(object instanceof String) || StringUtils.isEmpty((String) object)) {
            logoView.setImageResource(R.drawable.ic_common_store_logo_default);
        } else {
            ImageLoader.display(imgServer + "/" + (String) object, logoView);
        }
    }

    @Override
    public void onClick(View v) {
        // The commit button submits; every other clicked id is treated as a category button.
        switch (v.getId()) {
            case R.id.comment_btn_commit://发表评论
                submitComment();
                break;
            default:
                selectCategory(v.getId());
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_comment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The help item opens the feedback screen; any other item goes to the base class.
            case R.id.comment_action_help:
                startActivity(new Intent(activity, FeedbackActivity.class));
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Twelve or more characters enable commit and clear the hint in either layout. Shorter
        // text restores the hint and disables commit only in the negative layout. So a
        // five-character comment with four stars can still be sent, while the same comment with
        // two stars cannot.
        if (s.toString().length() >= 12) {
            nullHintView.setText(null);
            commitButton.setEnabled(true);
        } else {
            nullHintView.setText(getResources().getString(R.string.comment_null_hint));
            if (!isGoodRating) {
                commitButton.setEnabled(false);
            }
        }
    }
}
