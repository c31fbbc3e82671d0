/*
 * Builds the comment footer shown under a store's details: up to two recent comments, an empty
 * notice, and a button that opens the full list in a CommentDialog. loadComments puts the state
 * layout into its loading step and hands the store id to the dialog. The dialog then reports back
 * through onCommentsLoaded or onRefreshDone. Avatar paths are kept on the image views' tags, so
 * setImageBaseUrl can reload them when the image server arrives after binding.
 */
package com.obvanor.tasty.business.customer.storedetails;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.storedetails.comment.CommentDialog;
import com.obvanor.tasty.business.customer.storedetails.comment.CommentDialogListener;
import com.obvanor.tasty.entity.order.comment.StoreCommentDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

import java.util.List;

public class StoreCommentFooter implements h, View.OnClickListener, CommentDialogListener {

    private Context context;
    private CommentDialog presenter;
    private View footerView, emptyView, replyLayout, reply1Layout, reply2Layout;
    private Button allButton;//全部
    private StateFrameLayout replyState;//状态
    private String imageBaseUrl;//评论图片
    //首位评论元素
    private ImageView headImage1;
    private TextView nameView1;
    private TextView dateView1;
    private TextView replyView1;
    //第二评论元素
    private ImageView headImage2;
    private TextView nameView2;
    private TextView dateView2;
    private TextView replyView2;

    /**
     * Inflates with no parent because the owner adds the returned view to its ListView. The empty
     * notice starts hidden so nothing shows before the first result.
     */
    public StoreCommentFooter(Context ctx) {
        context = ctx;

        //footer界面
        footerView = View.inflate(context, R.layout.item_storedetails_footer, null);

        //无评论提示
        emptyView = findView(R.id.isf_tv_empty);
        //全部评论按钮
        allButton = (Button) findView(R.id.isf_btn_all);
        //评论状态布局
        replyState = (StateFrameLayout) findView(R.id.isf_sfl_reply);
        //评论内容
        replyLayout = findView(R.id.isf_llyt_reply);
        reply1Layout = findView(R.id.isf_rlyt_reply1);

        reply2Layout = findView(R.id.isf_rlyt_reply2);

        headImage1 = (ImageView) findView(R.id.isf_siv_head1);
        nameView1 = (TextView) findView(R.id.isf_tv_name1);
        dateView1 = (TextView) findView(R.id.isf_tv_date1);
        replyView1 = (TextView) findView(R.id.isf_tv_reply1);

        headImage2 = (ImageView) findView(R.id.isf_siv_head2);
        nameView2 = (TextView) findView(R.id.isf_tv_name2);
        dateView2 = (TextView) findView(R.id.isf_tv_date2);
        replyView2 = (TextView) findView(R.id.isf_tv_reply2);

        //评论状态
        replyState.a(new MaterialLoadingProgressDrawable(replyState),
                ContextCompat.getDrawable(context, R.drawable.ic_loading_error),
                ContextCompat.getDrawable(context, R.drawable.ic_loading_empty));

        // The footer answers the state layout's click in d, which retries the load.
        replyState.setOnStateClickListener(this);//评论
        emptyView.setVisibility(View.GONE);//空视图不可见

        //全部评论
        presenter = new CommentDialog(context, this);


        allButton.setOnClickListener(this);//全部
    }

    private View findView(int id) {
        return footerView.findViewById(id);
    }

    /**
     * The default head is set first, so a comment without a picture, or one bound before the image
     * server is known, never keeps another avatar. The path goes on the tag even when it can't
     * load yet, so refreshImages can use it later.
     */
    private void bindFirstComment(StoreCommentDto comment) {
        //头像
        headImage1.setImageResource(R.drawable.ic_head_default);
        //图片链接
        if (imageBaseUrl != null && !StringUtils.isEmpty(comment.profilePic)) {
            ImageLoader.display(imageBaseUrl + "/" + comment.profilePic, headImage1);
        }

        //设置tag，方便对图片设置
        headImage1.setTag(comment.profilePic);
        //昵称
        nameView1.setText(comment.nickname);
        //日期
        dateView1.setText(comment.getCreateTime(context));
        //文字内容
        replyView1.setText(comment.content);
    }

    /**
     * Same steps as bindFirstComment, for the second slot.
     */
    private void bindSecondComment(StoreCommentDto comment) {
        headImage2.setImageResource(R.drawable.ic_head_default);
        if (imageBaseUrl != null && !StringUtils.isEmpty(comment.profilePic)) {
            ImageLoader.display(imageBaseUrl + "/" + comment.profilePic, headImage2);
        }

        headImage2.setTag(comment.profilePic);
        nameView2.setText(comment.nickname);
        dateView2.setText(comment.getCreateTime(context));
        replyView2.setText(comment.content);
    }

    /**
     * Reloads avatars from the paths saved on the tags. An image is skipped when its tag is
     * missing, not a String or empty, or when the base URL is still null.
     */
    private void refreshImages() {
        Object object = headImage1.getTag();
        if (object != null && object instanceof String) {
            String tag = (String) object;
            if (imageBaseUrl != null && !StringUtils.isEmpty(tag)) {
                ImageLoader.display(imageBaseUrl + "/" + tag, headImage1);
            }
        }
        object = headImage2.getTag();
        if (object != null && object instanceof String) {
            String tag = (String) object;
            if (imageBaseUrl != null && !StringUtils.isEmpty(tag)) {
                ImageLoader.display(imageBaseUrl + "/" + tag, headImage2);
            }
        }
    }

    //==============================================================================================
    public View getView() {//获取尾布局
        return footerView;
    }

    //评论请求响应 index[0 and 1]
    @Override
    public void onCommentsLoaded(int total, List<StoreCommentDto> comments) {
        // Resets to the empty layout first, then reveals as much as total allows: 0 keeps the
        // empty notice, 1 shows one comment, 2 shows two, and 3 or more also shows the all button.
        // comments must hold at least two entries whenever total is above 1.
        replyState.b();//数据加载良好

        emptyView.setVisibility(View.VISIBLE);
        replyLayout.setVisibility(View.GONE);

        reply1Layout.setVisibility(View.GONE);

        reply2Layout.setVisibility(View.GONE);
        allButton.setVisibility(View.GONE);

        if (total > 0) {

            emptyView.setVisibility(View.GONE);
            replyLayout.setVisibility(View.VISIBLE);

            reply1Layout.setVisibility(View.VISIBLE);
            bindFirstComment(comments.get(0));//第一条评论

            if (total > 1) {

                reply2Layout.setVisibility(View.VISIBLE);
                bindSecondComment(comments.get(1));//第二条评论

                allButton.setVisibility(total > 2 ? View.VISIBLE : View.GONE);

            }
        }
    }

    //加载用户评论
    public void loadComments(long storeId) {
        // Called before setStoreId, so the loading step comes before any result the dialog
        // reports.
        replyState.c();//进入开始的加载数据进度

        presenter.setStoreId(storeId);//数据初始化
    }

    /**
     * Stores the base, passes it to the dialog for its own images, and reloads any avatars already
     * bound.
     */
    public void setImageBaseUrl(String baseUrl) {
        imageBaseUrl = baseUrl;

        presenter.setTag(imageBaseUrl);//图片服务器地址

        refreshImages();//图片刷新
    }

    //---------------------------------------------------------------------------------------------------------------
    @Override
    public void onRefreshDone() {
        //加载失败，显示错误状态
        emptyView.setVisibility(View.GONE);
        replyState.d();
    }

    @Override
    public void d(StateFrameLayout layout) {
        replyState.c();//进入加载状态
        presenter.reload();//进入重试状态
    }

    @Override
    public void onClick(View v) {
        // Only the all button is registered with this listener.
        if (v.getId() == R.id.isf_btn_all) {
            presenter.show();//全部评论
        }
    }
}
