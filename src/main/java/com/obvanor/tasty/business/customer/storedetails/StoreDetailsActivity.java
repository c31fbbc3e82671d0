/*
 * Shows one store as a ListView: StoreDetailsHeader on top, pictures and text from PicAdapter as
 * rows, and StoreCommentFooter at the bottom. initContent reads the StoreDto from the intent and
 * builds these parts, then afterCreate starts the details request. Both details and favorite
 * requests return through onSuccess and onError, told apart by tag: favorite requests are given
 * the StoreDto as tag, and the details request is given none here. The store's fav and favCount
 * are edited in place and handed back as the result on back press if they changed.
 */
package com.obvanor.tasty.business.customer.storedetails;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.dish.ShareDialog;
import com.obvanor.tasty.business.customer.dispatcharea.DispatchAreaActivity;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.customer.storedetails.adapter.PicAdapter;
import com.obvanor.tasty.entity.store.details.StoreDto;
import com.obvanor.tasty.entity.store.detailsShow.StoreDetailsDto;
import com.obvanor.tasty.entity.store.fav.FavStoreDto;

import java.util.List;

/**
 * 餐馆详情
 */
public class StoreDetailsActivity extends BaseActivity implements h, StoreDetailsHeaderListener, TaskListener {

    private StoreDetailsActivity activity = this;
    private StateFrameLayout stateLayout;
    private ShareDialog shareDialog;//分享
    /**
     * Set once a favorite reply arrives; onBackPressed returns a result only when it is true.
     */
    private boolean favChanged = false;//收藏改变

    private StoreDto store;//从Intent获取的对象

    private StoreDetailsHeader headerView;//头布局
    private StoreCommentFooter footerView;//尾布局
    private PicAdapter adapter = new PicAdapter();

    //获取餐馆详情
    private void loadDetails() {
        // Without a store, no request is sent.
        if (store != null) {
            new ApiTask(activity).execute(RequestFactory.getStoreDetailsShow(store.storeId));
        }
    }

    //显示分享对话框
    public void showShareDialog(long storeId) {
        // The dialog is created once and reused; each call resets its share data to this store.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity, null);
        }

        shareDialog.setShareData("store", storeId);
        shareDialog.show();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        //获取数据
        store = getIntent().getParcelableExtra("store_dto");
        // finish only schedules closing, so the steps below still run.
        if (store == null) {
            finish();
        }
        setContentView(R.layout.activity_storedetails);

        //标题栏
        setupToolbar(R.id.storedetails_toolbar);

        //内容布局
        stateLayout = (StateFrameLayout) findViewById(R.id.store_sfl_state);
        ListView listView = (ListView) findViewById(R.id.store_lv_content);

        //状态布局
        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout), ContextCompat.getDrawable(activity, R.drawable.ic_loading_error),
                ContextCompat.getDrawable(activity, R.drawable.ic_loading_empty));
        // The activity answers the state layout's click in d, which restarts the details load.
        stateLayout.setOnStateClickListener(activity);

        //头布局/尾布局
        headerView = new StoreDetailsHeader(activity, activity);
        footerView = new StoreCommentFooter(activity);

        //头布局
        headerView.setImageBaseUrl(TastyApplication.getImgServer(0));//餐馆头部图片
        headerView.bindStore(store);//餐馆显示
        headerView.bindLikeButton(store);//喜欢按钮

        //尾布局
        footerView.setImageBaseUrl(TastyApplication.getImgServer(0));//图片服务
        if (store != null) {
            footerView.loadComments(store.storeId);//加载用户评论
        }

        //餐厅图片/内容
        adapter.setPicBaseUrl(TastyApplication.getImgServer(0));//设置图片服务器
        // Header and footer are added before setAdapter, which ListView required before API 19.
        listView.addHeaderView(headerView.getView());//添加头布局
        listView.addFooterView(footerView.getView());//添加尾布局
        listView.setAdapter(adapter);
    }

    @Override
    public void onError(ApiResult result) {
        // A StoreDto tag marks a failed favorite request: its pending flag is cleared and the like
        // button is redrawn. Any other failure belongs to the details load and calls d on the
        // state layout. The message is shown in both cases.
        if (result.getTag() != null && result.getTag() instanceof StoreDto) {
            ((StoreDto) result.getTag()).underControl = false;//结束控制
            headerView.bindLikeButton(store);//绑定喜欢
        } else {
            stateLayout.d();
        }

        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object response, Object msgTag) {
        // A favorite reply scans the returned list for this store's id and copies its new
        // favCount, then flips fav and clears the pending flag. The refresh-store action is sent
        // whether or not a list arrived.
        if (msgTag != null && msgTag instanceof StoreDto) {//喜欢
            StoreDto data = (StoreDto) msgTag;

            if (response != null && response instanceof List<?>) {
                favChanged = true;

                List<FavStoreDto> results = (List<FavStoreDto>) response;
                for (FavStoreDto item : results) {
                    if (item.storeId == data.storeId) {
                        data.favCount = item.favCount;
                    }
                }

                data.underControl = false;//结束控制
                data.fav = !data.fav;//喜欢取反
            }
            sendAction("com.obvanor.tasty.action.ACTION_REFRESH_STORE");
        } else {//详情
            // Any other reply is the details load. b is called on the state layout even when the
            // response is not a StoreDetailsDto.
            stateLayout.b();

            if (response != null && response instanceof StoreDetailsDto) {
                StoreDetailsDto data = (StoreDetailsDto) response;
                headerView.bindDetails(data);
                adapter.setData(data.picList, data.content);
            }
        }
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        super.afterCreate(bundle);

        stateLayout.c();//加载中...  加载之前调用

        loadDetails();//加载餐馆详情
    }

    @Override
    public void d(StateFrameLayout layout) {
        stateLayout.c();//加载中...

        loadDetails();//加载餐馆详情
    }

    //重新设置图片服务器
    @Override
    protected void onStartGot() {
        // The image server base is read again and pushed into the header, footer and adapter.
        super.onStartGot();
        headerView.setImageBaseUrl(TastyApplication.getImgServer(0));//餐馆头部图片
        footerView.setImageBaseUrl(TastyApplication.getImgServer(0));//图片服务器
        adapter.setPicBaseUrl(TastyApplication.getImgServer(0));//设置图片服务器
    }

    //--------------------------------------------------------------------------------------------------------------
    //点赞
    @Override
    public void onLikeClick() {
        // The value sent depends on fav and on whether a request is already pending. With fav
        // false and nothing pending it sends 1; a second tap while that is pending sends 0,
        // matching the current fav, and clears the pending flag. The flag is toggled after the
        // request is built, so the value comes from the state before the tap.
        if (TastyApplication.isLoggedIn()) {//是否已登录
            new ApiTask(activity).execute(RequestFactory.favStore(
                    store.underControl ? (store.fav ? 1 : 0) : (store.fav ? 0 : 1),
                    Long.toString(store.storeId)).setTag(store));

            store.underControl = !store.underControl;//true 点赞中
            headerView.bindLikeButton(store);//绑定喜欢
        } else {
            sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
        }
    }

    @Override
    public void onAddressClick() {
        // Opens the delivery area screen with this store's id and coordinates.
        startActivity(new Intent(activity, DispatchAreaActivity.class)
                        .putExtra("store_id", store.storeId)
                        .putExtra("lat", store.lat)
                        .putExtra("lng", store.lng)
        );
    }

    //--------------------------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or it would not
        // reach the caller.
        if (favChanged) {//返回值
            setResult(RESULT_OK, MiniBlogActivity.buildResultIntent(store.fav, store.favCount));
        }

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the miniblog menu with chat hidden; share shows only for a store that allows
        // sharing.
        getMenuInflater().inflate(R.menu.menu_miniblog, menu);

        //不显示 chat 菜单项
        menu.findItem(R.id.miniblog_action_chat).setVisible(false);

        //能分享才显示“分享”
        menu.findItem(R.id.miniblog_action_share)
                .setVisible(store != null && store.canShare());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.miniblog_action_share:
                result = true;
                showShareDialog(store.storeId);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

}
