/*
 * Keeps a bar over a scrolling store list that repeats the store's time, star rating, reply count
 * and minimum money, plus a horizontal strip of dish groups with a separate default button. The
 * bar is added to the given root view and starts hidden. GroupScrollListener drives it, calling
 * updateStateBar when the store list scrolls and updateEdgeVisibility when the group strip
 * scrolls. Group taps and strip scrolls are reported to GroupBarListener. scrollBySilently lets
 * the owner move the strip without that move echoing back as onScrolledBy.
 */
package com.obvanor.tasty.business.customer.miniblog.groupbar;

import am.widget.drawableratingbar.DrawableRatingBar;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.miniblog.adapter.GroupAdapter;
import com.obvanor.tasty.business.customer.miniblog.callback.DishGroupListener;
import com.obvanor.tasty.entity.store.details.DishGroupDto;
import com.obvanor.tasty.entity.store.details.StoreDto;
import com.obvanor.tasty.entity.store.operator.ServiceDto;

import java.util.Locale;

public class GroupBar implements View.OnClickListener, DishGroupListener {
    private final View groupContainer;
    private final View stateBar;
    final RecyclerView groupRecycler;
    private final GroupAdapter groupAdapter = new GroupAdapter(this);
    private final Button defaultButton;
    private final View moreView;
    private final View startEdge;
    private final View endEdge;
    private final LinearLayoutManager layoutManager;
    private final GroupScrollListener scrollListener = new GroupScrollListener(this);

    final GroupBarListener listener;

    /**
     * Cleared only inside scrollBySilently; while it is false, strip scrolls are not forwarded to
     * onScrolledBy.
     */
    boolean scrollSyncing = true;

    public GroupBar(ViewGroup rootView, GroupBarListener listener) {
        this.listener = listener;
        stateBar = LayoutInflater.from(rootView.getContext()).inflate(R.layout.item_miniblog_statebar, rootView, false);
        // Hidden with GONE until the first list scroll. After that updateStateBar only switches
        // between VISIBLE and INVISIBLE, so the bar keeps its layout space.
        stateBar.setVisibility(View.GONE);
        stateBar.findViewById(R.id.ish_llyt_time).setOnClickListener(this);
        stateBar.findViewById(R.id.ish_llyt_replies).setOnClickListener(this);
        stateBar.findViewById(R.id.ish_llyt_money).setOnClickListener(this);
        groupContainer = stateBar.findViewById(R.id.mgb_lyt_group);
        groupRecycler = (RecyclerView) groupContainer.findViewById(R.id.mgb_rv_group);
        defaultButton = (Button) groupContainer.findViewById(R.id.mgb_btn_default);
        moreView = groupContainer.findViewById(R.id.mgb_iv_more);
        startEdge = groupContainer.findViewById(R.id.mgb_v_start);
        endEdge = groupContainer.findViewById(R.id.mgb_v_end);
        layoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);

        groupContainer.setVisibility(View.GONE);
        groupContainer.findViewById(R.id.mgb_btn_default).setOnClickListener(this);
        defaultButton.setVisibility(View.GONE);
        groupRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        groupRecycler.setLayoutManager(layoutManager);
        groupRecycler.addOnScrollListener(scrollListener);
        groupRecycler.setAdapter(groupAdapter);
        moreView.setVisibility(View.GONE);
        startEdge.setVisibility(View.GONE);
        endEdge.setVisibility(View.GONE);
        rootView.addView(stateBar);
    }

    /**
     * Called for any scrolled list other than the group strip; only lists with a
     * LinearLayoutManager are handled.
     */
    void updateStateBar(RecyclerView list) {
        if (list.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager store = (LinearLayoutManager) list.getLayoutManager();
            // A fully visible first item means its store bar is on screen, so the copy is hidden.
            // If the first item has scrolled out entirely, the copy is shown. Otherwise the first
            // item is partly visible and the position of its store bar decides.
            if (store.findFirstCompletelyVisibleItemPosition() == 0) {
                stateBar.setVisibility(View.INVISIBLE);
            } else if (store.findFirstVisibleItemPosition() > 0) { // 第一条已经看不到了,显示stateBar
                stateBar.setVisibility(View.VISIBLE);
            } else { // 用第一条中店铺栏的位置判断是否显示stateBar
                View firstView = store.findViewByPosition(0);
                // Position 0 has no laid-out view, so the bar stays hidden.
                if (firstView == null) {
                    stateBar.setVisibility(View.INVISIBLE);
                } else {
                    updateStateBarVisibility(firstView);
                }
            }
        }
    }

    /**
     * 根据分组列表的滚动位置更新两端提示.
     */
    final void updateEdgeVisibility() {
        final int first = layoutManager.findFirstCompletelyVisibleItemPosition();
        final int last = layoutManager.findLastCompletelyVisibleItemPosition();
        // When both ends are fully visible, every group fits, so there are no hints and no
        // overscroll. For example, with 10 groups and positions 0 to 4 fully visible, first is 0
        // but last + 1 is 5, so the more icon and the end edge are shown.
        if (first == 0 && last + 1 == groupAdapter.getItemCount()) {//全部可见
            moreView.setVisibility(View.GONE);
            groupRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
            startEdge.setVisibility(View.GONE);
            endEdge.setVisibility(View.GONE);
        } else if (first == 0) {//靠前，尾部多出
            moreView.setVisibility(View.VISIBLE);
            groupRecycler.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            startEdge.setVisibility(View.GONE);
            endEdge.setVisibility(View.VISIBLE);
        } else if (last + 1 == groupAdapter.getItemCount()) {//靠后，头部多出
            moreView.setVisibility(View.GONE);
            groupRecycler.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            startEdge.setVisibility(View.VISIBLE);
            endEdge.setVisibility(View.GONE);
        } else {//超长，两头多出
            moreView.setVisibility(View.VISIBLE);
            groupRecycler.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            startEdge.setVisibility(View.VISIBLE);
            endEdge.setVisibility(View.VISIBLE);
        }
    }

    public GroupScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * 滚动分组列表, 不通知监听者.
     */
    public void scrollBySilently(int dx, int dy) {
        // The flag is restored straight after scrollBy, so only the onScrolled calls made during
        // this scroll skip onScrolledBy.
        scrollSyncing = false;
        groupRecycler.scrollBy(dx, dy);
        scrollSyncing = true;
    }

    /**
     * 设置分组选择状态.
     *
     * @param position -1表示默认按钮, 0及以上为分组下标, 小于-1时不处理.
     */
    public void setGroupSelected(int position, boolean select) {
        // RecyclerView.NO_POSITION is -1, so -1 addresses the default button; anything lower is
        // ignored.
        if (position >= -1) {
            if (position == RecyclerView.NO_POSITION) {
                // The tag is the default DishGroupDto set in bindStore, or null when the store has
                // none; in that case only the button's look changes.
                DishGroupDto defaultGroup = (DishGroupDto) defaultButton.getTag();
                if (null != defaultGroup && defaultGroup.isSelected() != select) {
                    defaultGroup.setSelected(select);
                }
                defaultButton.setSelected(select);
            } else {
                groupAdapter.setGroupSelected(position, select);
            }
        }
    }

    public void updateStateBarVisibility(View firstView) {
        View ll = firstView.findViewById(R.id.ish_llyt_storebar);
        if (ll == null) {
            stateBar.setVisibility(View.INVISIBLE);
        } else {
            // firstView.getTop is relative to the list and ll.getTop to ll's parent. A negative
            // sum shows the copy: -120 + 80 = -40 shows it, while -50 + 80 = 30 hides it.
            int distance = firstView.getTop() + ll.getTop();
            if (distance < 0) {
                stateBar.setVisibility(View.VISIBLE);
            } else {
                stateBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onGroupSelected(DishGroupDto data, int position) {
        // The strip is not scrolled here; instead, the distance needed to bring a partly hidden
        // group fully into view goes to scrollHorizontally. A group before the first fully visible
        // one needs firstView's left minus its own width, so a left of 20 and a width of 100 give
        // -80. A group after the last one needs its width minus the gap right of the last, so 100
        // - (720 - 700) gives 80. Both cases expect the tapped group to have a laid-out view.
        int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
        View childView = layoutManager.findViewByPosition(position);
        if (position < firstVisibleItem) {
            View firstView = layoutManager.findViewByPosition(firstVisibleItem);
            listener.scrollHorizontally(firstView.getLeft() - childView.getWidth());
        }
        if (position > lastVisibleItem) {
            View currentSelectView = layoutManager.findViewByPosition(lastVisibleItem);
            listener.scrollHorizontally(childView.getWidth() - (groupRecycler.getWidth() - currentSelectView.getRight()));
        }
        // Reported whether or not the strip needed scrolling.
        listener.onGroupSelected2(data, position);
    }


    public void bindStore(StoreDto data) {
        if (data == null) {
            return;
        }
        TextView tvTime = (TextView) stateBar.findViewById(R.id.ish_tv_time);
        DrawableRatingBar rbStars = (DrawableRatingBar) stateBar.findViewById(R.id.ish_drb_stars);
        TextView tvReply = (TextView) stateBar.findViewById(R.id.ish_tv_replies);
        TextView tvMoney = (TextView) stateBar.findViewById(R.id.ish_tv_money);
        stateBar.findViewById(R.id.ish_llyt_time).setTag(data);
        stateBar.findViewById(R.id.ish_llyt_replies).setTag(data);
        stateBar.findViewById(R.id.ish_llyt_money).setTag(data);
        final ServiceDto service = data.service;
        if (service == null) {
            tvTime.setText(TastyApplication.getStoreNotServiceMsg());
            tvMoney.setText(R.string.no_limited);
        } else {
            tvTime.setText(service.getMinuteStr(tvTime.getContext()));
            if (service.minimumMoney <= 0) {
                tvMoney.setText(R.string.no_limited);
            } else {
                tvMoney.setText(service.getLimitedMoneyShort(tvMoney.getContext()));
            }
        }
        // Integer division of star by 10 sets both the maximum and the rating, so all drawn stars
        // are full: a star value of 45 gives 4 of 4.
        rbStars.setMax(data.star / 10);
        rbStars.setRating(rbStars.getMax());
        tvReply.setText(String.format(Locale.getDefault(), tvReply.getResources().getString(R.string.some_replies), data.commentCount));

        groupContainer.setVisibility(data.showGroups() ? View.VISIBLE : View.GONE);
        // The default button carries its DishGroupDto as a tag, which onClick and setGroupSelected
        // read back; without a default group the tag is cleared to null.
        if (data.showDefaultGroup()) {
            defaultButton.setVisibility(View.VISIBLE);
            defaultButton.setText(data.getDefaultDishGroup().groupName);
            defaultButton.setTag(data.getDefaultDishGroup());
        } else {
            defaultButton.setVisibility(View.GONE);
            defaultButton.setText(null);
            defaultButton.setTag(null);
        }
        groupAdapter.setGroups(data.getNormalDishGroups());
        updateEdgeVisibility();
        // A value of -2 leaves the selection as it is, and -1 selects the default button. Any
        // other value deselects the default button and scrolls the strip to that group.
        if (data.getDefaultSelectedPosition() != -2) {
            if (data.getDefaultSelectedPosition() == -1) {
                defaultButton.setSelected(true);
            } else {
                defaultButton.setSelected(false);
                layoutManager.scrollToPosition(data.getDefaultSelectedPosition());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mgb_btn_default:
                // A tap on an already selected default button is ignored; otherwise the listener
                // is told before the button is marked selected.
                if (!view.isSelected()) {
                    listener.onDefaultGroupClick((DishGroupDto) view.getTag());
                    view.setSelected(true);
                }
                break;
            case R.id.ish_llyt_time:
                if (listener != null) {
                    listener.onTimeClick2();
                }
                break;
            case R.id.ish_llyt_replies:
                if (listener != null) {
                    listener.onRepliesClick2();
                }
                break;
            case R.id.ish_llyt_money:
                if (listener != null) {
                    listener.onMoneyClick2();
                }
                break;
        }
    }


}
