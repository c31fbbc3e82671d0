/*
 * Feeds a RecyclerView one combined list: ongoing orders first (view type 1), then history orders
 * (2), then a load-more footer (3) while hasMore is set. A type-4 row follows the orders when no
 * histories are held and emptyStateShown is false. getItemCount and getItemViewType derive the row
 * layout from orders, histories, hasMore and emptyStateShown, and each mutator computes its change
 * notifications from the row count before and after. setOrders replaces the orders and drops all
 * histories, setHistories replaces the tail after the orders, and appendHistories adds a page to
 * that tail.
 */
package com.obvanor.tasty.business.customer.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvanor.tasty.business.customer.order.viewholder.OrderItemListener;
import com.obvanor.tasty.business.customer.order.viewholder.OrderViewHolder;
import com.obvanor.tasty.entity.order.history.HistoryDto;
import com.obvanor.tasty.entity.order.list.OrderDto;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {
    private List<OrderDto> orders;
    private List<HistoryDto> histories;
    private String keyword;
    /**
     * changed is raised by setHistories and cleared by setOrders. emptyStateShown becomes true
     * only when setHistories gets no histories and nothing more to load, and while true it hides
     * the type-4 row.
     */
    private boolean hasMore, changed = false, emptyStateShown = false;
    private OrderItemListener listener;

    public OrderAdapter(OrderItemListener listener) {
        this.listener = listener;
    }

    public OrderViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(parent, viewType, listener);
    }

    public void bindItem(OrderViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // 1: ongoing order, 2: history order, 3: load-more footer
        switch (viewType) {
            case 1:
                holder.bindOngoing(orders.get(position), keyword);
                break;
            case 2:
                // History rows follow the order rows, so the order count is subtracted to index
                // into histories; with 3 orders, position 5 binds histories.get(2).
                int offset = orders == null ? 0 : orders.size();
                holder.bindHistory(histories.get(position - offset), keyword);
                break;
            case 3:
                holder.retryLoadMore();
                break;
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Every row is marked changed so visible holders are rebound with the new keyword.
        if (getItemCount() > 0)
            notifyItemRangeChanged(0, getItemCount());
    }

    public void setOrders(List<OrderDto> orders) {
        // Passing the same list reference does nothing, so edits made inside that list produce no
        // notifications here.
        if (this.orders == orders) {

        } else {
            // oldOrderSize is the full old row count, while originalOrderSize counts only old
            // order rows; the difference is the tail of histories, footer or type-4 row.
            int oldOrderSize = getItemCount();
            int originalOrderSize = 0;
            if (this.orders != null)
                originalOrderSize = this.orders.size();
            int newOrderSize = 0;
            if (orders != null)
                newOrderSize = orders.size();
            int historyRemoveCount = 0, historyRemoveStart;
            int ordersRemoveCount = 0, ordersRemoveStart = 0;
            int ordersInsertCount, ordersInsertStart;
            int historySize = histories == null ? 0 : histories.size();
            // With histories held, the whole tail is removed and the orders are resized, and the
            // insert count includes the type-4 row that appears once histories are cleared. For
            // example, 3 orders, 5 histories and a footer give 9 rows; setting 1 order removes 6
            // rows at 3, then 2 at 1, rebinds row 0 and inserts 1 at 1, leaving 2 rows.
            if (historySize > 0) {
                historyRemoveCount = oldOrderSize - originalOrderSize;
                if (originalOrderSize > newOrderSize) {
                    ordersRemoveCount = originalOrderSize - newOrderSize;
                    ordersInsertCount = 1;
                    historyRemoveStart = originalOrderSize;
                    originalOrderSize = newOrderSize; ordersInsertStart = newOrderSize;
                    ordersRemoveStart = newOrderSize;
                } else {
                    ordersInsertCount = (newOrderSize + 1) - originalOrderSize;
                    ordersInsertStart = originalOrderSize;
                    historyRemoveStart = originalOrderSize;
                }
            } else if (emptyStateShown) {
                // No type-4 row was shown here, so the old row count equals the order count, and
                // one extra row is inserted for the type-4 row that returns.
                if (originalOrderSize > newOrderSize) {
                    ordersRemoveCount = originalOrderSize - newOrderSize;
                    ordersInsertCount = 1;
                    historyRemoveCount = historyRemoveStart = 0;
                    originalOrderSize = newOrderSize; ordersInsertStart = newOrderSize;
                    ordersRemoveStart = newOrderSize;
                } else {
                    ordersInsertCount = (newOrderSize + 1) - originalOrderSize;
                    ordersInsertStart = originalOrderSize;
                    historyRemoveCount = historyRemoveStart = 0;
                }
            } else {
                // The type-4 row stays after the remaining orders, so only the surplus orders are
                // removed; 4 orders plus that row (5 rows) set to 2 orders removes 2 rows at 2,
                // leaving 3.
                if (originalOrderSize > newOrderSize) {
                    ordersRemoveCount = originalOrderSize - newOrderSize;
                    ordersInsertCount = ordersInsertStart = 0;
                    historyRemoveCount = historyRemoveStart = 0;
                    originalOrderSize = ordersRemoveStart = newOrderSize;
                } else {
                    // Any orders come with the empty-hint row, which an empty adapter did not show
                    // yet. For example, 3 orders on an empty adapter insert 4 rows.
                    ordersInsertCount = (newOrderSize > 0 ? newOrderSize + 1 : 0) - oldOrderSize;
                    ordersInsertStart = originalOrderSize;
                    historyRemoveCount = historyRemoveStart = 0;
                }
            }
            // The higher history range is removed before the lower order range, so the first
            // removal does not shift the indexes of the second.
            notifyItemRangeRemoved(historyRemoveStart, historyRemoveCount);
            notifyItemRangeRemoved(ordersRemoveStart, ordersRemoveCount);
            // Replacing orders also drops histories and resets both flags, which is the state the
            // counts above were computed for.
            this.orders = orders;
            this.histories = null;
            this.changed = false;
            this.emptyStateShown = false;
            // originalOrderSize was lowered to the new count when orders shrank, so only rows
            // present in both lists are rebound.
            notifyItemRangeChanged(0, originalOrderSize);
            notifyItemRangeInserted(ordersInsertStart, ordersInsertCount);
        }
    }

    public void appendHistories(List<HistoryDto> histories, boolean hasMore) {
        // Runs only when there are rows to add or hasMore flips. When no histories are held yet,
        // the call becomes a setHistories that keeps the orders.
        if ((histories != null && histories.size() > 0) || this.hasMore != hasMore) {
            if (this.histories == null) {
                setHistories(histories, hasMore, false);
            } else {
                int oldOrderSize = getItemCount();
                int appendHistorySize = histories == null ? 0 : histories.size();
                this.hasMore = hasMore;
                if (appendHistorySize > 0) {
                    // The last row is removed and the new page is inserted at its position, plus a
                    // fresh footer when more remain. For example, 2 orders, 3 histories and a
                    // footer give 6 rows; appending 4 with hasMore true removes row 5 and inserts
                    // 5 rows there, giving 10.
                    notifyItemRemoved(oldOrderSize - 1);
                    this.histories.addAll(histories);
                    notifyItemRangeInserted(oldOrderSize - 1, this.hasMore ? appendHistorySize + 1 : appendHistorySize);
                } else {
                    // With nothing new to show, the footer is added at the end or the last row is
                    // removed, following the new hasMore.
                    if (this.hasMore)
                        notifyItemInserted(oldOrderSize);
                    else
                        notifyItemRemoved(oldOrderSize - 1);
                }
            }
        }
    }

    public void setHistories(List<HistoryDto> histories, boolean hasMore, boolean containsMayBeAboutToFinishedOrders) {
        if (this.histories == histories && this.hasMore == hasMore) {

        } else {
            // Every effective update raises changed; an identical list together with an unchanged
            // hasMore returns early above.
            changed = true;
            int oldOrderSize = getItemCount();
            int originalOrderSize = 0;
            if (this.orders != null)
                originalOrderSize = this.orders.size();
            this.histories = histories;
            this.hasMore = hasMore;
            // True only when there is nothing more to load and the new histories are empty.
            this.emptyStateShown = this.hasMore || !isHistoriesEmpty() ? false : true;
            // With this flag the orders are dropped as well, and the whole list is renotified from
            // row 0.
            if (containsMayBeAboutToFinishedOrders) {
                this.orders = null;
                if (oldOrderSize > 0)
                    notifyItemRangeRemoved(0, oldOrderSize);
                notifyItemRangeInserted(0, getItemCount());
            } else {
                // Otherwise only the rows after the orders are replaced. For example, 3 orders
                // plus the type-4 row give 4 rows; setting 5 histories with hasMore removes 1 row
                // at 3 and inserts 6 there.
                if (oldOrderSize > originalOrderSize)
                    notifyItemRangeRemoved(originalOrderSize, oldOrderSize - originalOrderSize);
                notifyItemRangeInserted(originalOrderSize, getItemCount() - originalOrderSize);
            }
        }
    }

    public boolean isOrdersEmpty() {
        return orders == null || orders.size() <= 0;
    }

    public boolean isHistoriesEmpty() {
        return histories == null || histories.size() <= 0;
    }

    /**
     * True only when no orders are held and the last setHistories found nothing to show.
     */
    public boolean isEmptyDisplayed() {
        return isOrdersEmpty() && emptyStateShown;
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public int getItemCount() {
        // With only orders, the type-4 row adds one unless emptyStateShown is set; with histories,
        // the footer adds one while hasMore.
        if (isOrdersEmpty() && isHistoriesEmpty()) {
            return 0;
        } else if (isOrdersEmpty()) {
            return histories.size() + (hasMore ? 1 : 0);
        } else if (isHistoriesEmpty()) {
            return emptyStateShown ? orders.size() : orders.size() + 1;
        } else {
            return orders.size() + histories.size() + (hasMore ? 1 : 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1: ongoing order, 2: history order, 3: load-more footer, 4: empty hint
        int viewType;
        // When both lists are empty, the type is 4, or the base default type when emptyStateShown
        // is set.
        if (isOrdersEmpty() && isHistoriesEmpty()) {
            viewType = emptyStateShown ? super.getItemViewType(position) : 4;
        } else if (isOrdersEmpty()) {
            if (position == getItemCount() - 1 && hasMore) {
                viewType = 3;
            } else {
                viewType = 2;
            }
        } else {
            if (isHistoriesEmpty()) {
                // With orders but no histories, only the last row is type 4, and only while
                // emptyStateShown is false; every other row is an order.
                viewType = emptyStateShown ? 1 : position == getItemCount() - 1 ? 4 : 1;
            } else {
                if (position < orders.size()) { //  order list
                    viewType = 1;
                } else {                          //  history list
                    if (position == getItemCount() - 1 && hasMore) {
                        viewType = 3;
                    } else {
                        viewType = 2;
                    }
                }
            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

}
