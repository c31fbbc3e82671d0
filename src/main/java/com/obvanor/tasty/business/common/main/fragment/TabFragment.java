package com.obvanor.tasty.business.common.main.fragment;

import android.os.Bundle;
import android.view.View;

import com.obvanor.tasty.business.ReceiverFragment;

/**
 * 类描述：提供主页面tab式切换的支持
 */
public abstract class TabFragment extends ReceiverFragment {
    /**
     * Index of the tab the host reports as selected; compared with getPosition() to decide whether
     * this page is the one shown.
     */
    private int currentPosition = 0;

    /**
     * 设置当前选中的页卡位置
     */
    public void setSelectedPosition(int index) {
        // Any selected position is stored, so isCurrentPage() also turns false when another tab is
        // picked; onPageActivated fires only when the new index equals this page's own position.
        currentPosition = index;
        if (currentPosition == getPosition()) {
            onPageActivated();
        }
    }

    /**
     * 页卡滑动
     *
     * @param distance 距离
     */
    public void onPageScrolled(int distance) {

    }

    /**
     * 页卡下线
     *
     * @param position 上一张页卡位置
     */
    public void onPageDeselected(int position) {

    }

    public void onPageRemoved(int position) {

    }

    /**
     * A tab event from the tab strip, passed to every page like the others
     *
     * @param position tab position
     */
    public void onTabEvent(int position) {

    }

    public int getFirstPosition() {
        // Reads the fragment arguments, so arguments must be set before this is called; a missing
        // key gives 0.
        return getArguments().getInt("first_position", 0);
    }

    /**
     * 获取指定page的数据
     */
    public Bundle getPageData() {
        return getArguments().getBundle("data");
    }

    public int getPosition() {
        // Same arguments bundle as getFirstPosition; a missing key gives 0, which makes a page
        // without arguments count as the first tab.
        return getArguments().getInt("position", 0);
    }

    /**
     * 当page第一次显示或者被重新选中Tab的时侯，该方法会被调用
     */
    protected void onPageActivated() {

    }

    /**
     * 当前是否为选中的页卡
     * 使用isShowingPage代替(isCurrentPage&&isActive)
     */
    public boolean isCurrentPage() {
        return currentPosition == getPosition();
    }

    /**
     * 这要代表此处于可用并显示的状态，生命周期是相对于Fragment的
     */
    public boolean isShowingPage() {
        return isInResumedState() && isCurrentPage();
    }

    public boolean hasPendingNotice() {
        return false;
    }

    public String getPageTag() {
        return null;
    }

    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.  It can be used to do final
     * initialization once these pieces are in place, such as retrieving
     * views or restoring state.  It is also useful for fragments that use
     * {@link #setRetainInstance(boolean)} to retain their instance,
     * as this callback tells the fragment when it is fully associated with
     * the new activity instance.  This is called after {@link #onCreateView}
     * and before {@link #onViewStateRestored(Bundle)}.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts from the initially selected tab, so the page that opens first gets
        // onPageActivated once its view and activity exist.
        currentPosition = getFirstPosition();
        if (currentPosition == getPosition()) {
            onPageActivated();
        }
    }

    public void setupView(View contentView) {
    }
}
