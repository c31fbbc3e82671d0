/*
 * Shows the signed-in store's card. On creation it looks up its views, wires click handlers and
 * requests the card through an ApiTask that reports back to this activity's onSuccess or onError.
 * onSuccess fills in the title, topic image, star rating, creation date and audit label, and keeps
 * the progress value so it can be passed to StoreOauthActivity. Taps open the comments screen, the
 * audit screen (for a result) or the store dynamic screen, or show a dialog.
 */
package com.obvanor.tasty.business.operator.storecard;

import am.widget.drawableratingbar.DrawableRatingBar;
import am.widget.stateframelayout.StateFrameLayout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.comment.ViewCommentActivity;
import com.obvanor.tasty.business.operator.dynamic.StoreDynamicActivity;
import com.obvanor.tasty.business.operator.storeoauth.StoreOauthActivity;
import com.obvanor.tasty.entity.storecard.StoreCardDto;
import com.obvanor.tasty.util.DateUtils;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.ScaleDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class StoreCardActivity extends BaseActivity implements View.OnClickListener, TaskListener {

    /**
     * A named reference to this activity, used both as the Context and as the click and task
     * listener.
     */
    private final StoreCardActivity activity = this;

    private StateFrameLayout stateLayout;
    private TextView titleView;
    private TextView storeNameView;
    private TextView starsView;
    private TextView createTimeView;
    private TextView auditProgressView;
    private DrawableRatingBar starBar;
    private ImageView picView;

    private String picBaseUrl;
    /**
     * Last known audit progress, set from the loaded card and from the audit screen's result, and
     * sent to that screen on each launch.
     */
    private int auditProgress;

    /**
     * Starts one asynchronous card request; the outcome arrives through the TaskListener callbacks
     * below.
     */
    private void loadStoreCard() {
        stateLayout.c();

        ApiTask task = new ApiTask(activity);
        task.execute(new ApiRequest[]{RequestFactory.getStoreCard()});
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_store_card);
        setupToolbar(R.id.asc_toolbar);

        picBaseUrl = TastyApplication.getImgServer(0);

        titleView = (TextView) findViewById(R.id.asc_tv_title);
        storeNameView = (TextView) findViewById(R.id.asc_tv_store_name);
        starsView = (TextView) findViewById(R.id.asc_tv_stars);
        createTimeView = (TextView) findViewById(R.id.asc_tv_create_time);
        auditProgressView = (TextView) findViewById(R.id.asc_tv_auditProgress);
        starBar = (DrawableRatingBar) findViewById(R.id.asc_drb_stars);
        picView = (ImageView) findViewById(R.id.asc_iv_pic);

        ImageView dynamicView = (ImageView) findViewById(R.id.asc_iv_dynamic);
        ImageView activityView = (ImageView) findViewById(R.id.asc_iv_activity);

        starBar.setOnClickListener(activity);
        auditProgressView.setOnClickListener(activity);

        // The dynamic and activity icons are wired only when the layout contains both of them.
        if (dynamicView != null && activityView != null) {
            dynamicView.setOnClickListener(activity);
            activityView.setOnClickListener(activity);
        }

        stateLayout = (StateFrameLayout) findViewById(R.id.asc_sfl);
        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout), null, null);

        // Must run after stateLayout is assigned, because loadStoreCard calls into it first.
        loadStoreCard();
    }

    @Override
    public void onError(ApiResult result) {
        stateLayout.b();

        // A result code of -1 gets the generic server-busy message; any other error shows the
        // message carried by the result.
        if (result.getCode() == -1) {
            Toast.makeText(activity, activity.getString(R.string.server_is_busy), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Object data, Object extra) {
        // Data that is not a StoreCardDto is dropped without touching the views.
        if (data == null || !(data instanceof StoreCardDto)) return;

        stateLayout.b();

        StoreCardDto dto = (StoreCardDto) data;

        titleView.setText(TastyApplication.getUserTag());
        storeNameView.setText(TastyApplication.getUserTag());

        // The image URL is the server base, a slash and the image name, and is built only when
        // both parts are non-empty.
        if (!StringUtils.isEmpty(picBaseUrl) && !StringUtils.isEmpty(dto.topicImg)) {
            ImageLoader.display(picBaseUrl + "/" + dto.topicImg, picView);
        }

        // The star value is stored at ten times scale: 45 gives a bar rating of 4 after truncation
        // and the text "4.5".
        starBar.setRating((int) (dto.star * 0.1f));
        starsView.setText(String.format("%1$.1f", dto.star * 0.1));
        createTimeView.setText(DateUtils.format(dto.createTime, new SimpleDateFormat(this.getString(R.string.store_card_create_date), Locale.getDefault())));

        auditProgress = dto.auditProgress;
        // Only a progress of exactly 100 counts as finished; every other value shows the
        // continue-audit text.
        if (auditProgress == 100) {
            auditProgressView.setText(this.getString(R.string.store_card_audit_done));
        } else {
            auditProgressView.setText(this.getString(R.string.store_card_audit_continue));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the audit launch in onClick; a result without the extra sets the
        // progress to 0.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            auditProgress = data.getIntExtra("oauth_progress", 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.asc_drb_stars: {
                ViewCommentActivity.start(activity);
                break;
            }
            case R.id.asc_tv_auditProgress: {
                Intent intent = new Intent(activity, StoreOauthActivity.class);
                intent.putExtra("oauth_progress", auditProgress);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.asc_iv_dynamic: {
                startActivity(new Intent(activity, StoreDynamicActivity.class));
                break;
            }
            case R.id.asc_iv_activity: {
                ScaleDialog dialog = new ScaleDialog(activity, activity.getString(R.string.store_card_more_activity), 2, true, null);
                dialog.setContent(activity.getString(R.string.store_card_more_activity_expect));
                dialog.show();
                break;
            }
            default:
                break;
        }
    }
}
