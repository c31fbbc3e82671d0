/*
 * Holds one row of the news list in one of two forms chosen by viewType. Type 1 sets up the
 * load-more footer, and type 0 finds the title, author, image and like views and sends clicks from
 * the row and the like button to the given listener. Fields of the other form stay null, so
 * showLoadMore may only be called on footer holders, and bind or updateFav only on news holders.
 * bind fills a news row and loads its image, while updateFav just swaps and animates the like
 * icon.
 */
package com.obvanor.tasty.business.customer.news.holder;

import am.widget.stateframelayout.StateFrameLayout;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.news.NewsDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Desction:新闻页 RecyclerView ViewHolder
 */
public class NewsViewHolder extends RecyclerView.ViewHolder {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    private TextView titleText; // 新闻标题
    private TextView authorText; // 作者
    private ImageView headImage; // 新闻图片
    private ImageButton likeButton; // 收藏按钮

    // [上拉加载更多]的views
    private StateFrameLayout loadMoreLayout;

    public NewsViewHolder(View itemView, int viewType, View.OnClickListener clickListener) {
        super(itemView);
        switch (viewType) {
            case 1:
                loadMoreLayout = (StateFrameLayout) itemView.findViewById(R.id.ihl_sfl_loadmore);
                loadMoreLayout.a(new MaterialLoadingProgressDrawable(loadMoreLayout),
                        ContextCompat.getDrawable(loadMoreLayout.getContext(), R.drawable.ic_loading_error), null);
                break;
            case 0:
                titleText = (TextView) itemView.findViewById(R.id.news_title_tv);
                authorText = (TextView) itemView.findViewById(R.id.news_author_tv);
                headImage = (ImageView) itemView.findViewById(R.id.news_head_iv);
                likeButton = (ImageButton) itemView.findViewById(R.id.news_like_ibtn);
                // The row and its like button share one listener, which tells them apart by view
                // id and tag.
                likeButton.setOnClickListener(clickListener);
                itemView.setOnClickListener(clickListener);
                break;
            default:
                break;
        }
    }

    /**
     * show [load more] view
     */
    public void showLoadMore() {
        loadMoreLayout.c();
        loadMoreLayout.a();
    }

    /**
     * 收藏按钮动画 & 图片切换
     * @param dto
     * @param animation
     */
    public void updateFav(NewsDto dto, Animation animation) {
        likeButton.setImageResource(dto.fav == 0 ? R.drawable.ic_news_like_normal : R.drawable.ic_news_like_selected);
        likeButton.startAnimation(animation);
    }

    /**
     * 绑定viewholder
     *
     * @param dto
     */
    public void bind(NewsDto dto, String baseUrl, int position) {
        itemView.setTag(dto);

        // title & author & likebutton
        if (position == 0) {
            titleText.setTextSize(26f);
            titleText.setTextColor(0xFF313131);
        } else {
            titleText.setTextSize(20f);
            titleText.setTextColor(0xFF464646);
        }
        titleText.setText(dto.title);
        authorText.setText("By  " + dto.author);
        likeButton.setImageResource(dto.fav == 0 ? R.drawable.ic_news_like_normal : R.drawable.ic_news_like_selected);
        // The row position is kept here so a like click can look up its NewsDto by index.
        likeButton.setTag(position);

        // image
        if (!StringUtils.isEmpty(baseUrl) && !StringUtils.isEmpty(dto.img) && !dto.img.equals(headImage.getTag())) {
            headImage.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
            headImage.setTag(dto.img);
            ImageLoader.display(baseUrl + "/" + dto.img, headImage);
        } else if (StringUtils.isEmpty(dto.img)) {
            // Clearing the tag lets a later non-empty img load even if it matches an earlier one.
            headImage.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
            headImage.setTag(null);
        }
    }
}
