/*
 * Holds the views for one news search-result row, or for a load-more footer, chosen by the
 * constructor's type. Type 0 finds the picture, title and author views and routes row taps to
 * listener1. Type 1 sets up the footer with a loading drawable and an error drawable, then
 * registers listener2. bind fills a type 0 row from a NewsDto, and showLoading and getLoadMore
 * serve type 1 footers.
 */
package com.obvanor.tasty.business.customer.search.result;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.news.NewsDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    private StateFrameLayout loadMore;
    private ImageView picture;
    private TextView  title;
    private TextView  author;

    public NewsViewHolder(View view, int type, View.OnClickListener listener1, h listener2) {
        super(view);
        // Type 0 is a news row and type 1 is the footer. Any other value leaves every view field
        // null.
        switch (type) {
            case 0:
                picture = (ImageView) view.findViewById(R.id.isg_iv_pic);
                title = (TextView) view.findViewById(R.id.isg_tv_title);
                author = (TextView) view.findViewById(R.id.isg_tv_author);

                // Only the whole row gets listener1 here; no child view has its own listener.
                view.setOnClickListener(listener1);
                break;
            case 1:
                loadMore = (StateFrameLayout) view.findViewById(R.id.isl_sfl_loadmore);
                loadMore.a(new MaterialLoadingProgressDrawable(loadMore),
                        ContextCompat.getDrawable(loadMore.getContext(), R.drawable.ic_loading_error), null);
                loadMore.setOnStateClickListener(listener2);
                break;
        }
    }

    public void showLoading() {
        loadMore.c();
        loadMore.a();
    }

    public void bind(NewsDto data, String server, int position) {
        // Only the first row gets the search top padding. Others reset it to 0, because recycled
        // views may still hold it.
        itemView.setPadding(0, position == 0 ? itemView.getResources().getDimensionPixelOffset(R.dimen.padding_search_top) : 0, 0, 0);
        itemView.setTag(data);
        author.setTag(data);

        // The default logo goes in before any load, so an empty shareImg or a null server leaves
        // no earlier article's image showing.
        picture.setImageResource(R.drawable.ic_common_store_logo_default);
        // The image URL is server + "/" + shareImg: server "S" with "n.jpg" gives "S/n.jpg".
        if (server != null && !StringUtils.isEmpty(data.shareImg)) {
            ImageLoader.display(server + "/" + data.shareImg, picture);
        }

        title.setText(data.title);
        author.setText(data.author);

    }

    public StateFrameLayout getLoadMore() {
        return loadMore;
    }
}
