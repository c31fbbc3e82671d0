/*
 * Builds the rows of a payment RecyclerView: ongoing pays (view type 1), then history pays (2),
 * then a load-more footer (3) while hasMore is set. A type-4 row follows the pays when no history
 * pays are held and emptyStateShown is false. Row count and types are computed on demand from the
 * two lists and the flags, and each mutator notifies the changes between the row count before and
 * after. setPays swaps the ongoing list and clears history, setHistoryPays replaces everything
 * after the ongoing rows, and appendHistoryPays extends that tail page by page.
 */
package com.obvanor.tasty.business.customer.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvanor.tasty.business.customer.order.viewholder.OrderItemViewHolder;
import com.obvanor.tasty.business.customer.order.viewholder.OrderItemListener2;
import com.obvanor.tasty.entity.order.pay.ObvanorPayDetailDto;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<OrderItemViewHolder> {
    private List<ObvanorPayDetailDto> pays;
    private List<ObvanorPayDetailDto> historyPays;
    private String keyword;
    /**
     * emptyStateShown is set only by setHistoryPays when it gets no history and nothing more to
     * load, and it hides the type-4 row. changed records whether history was set since the last
     * setPays.
     */
    private boolean hasMore, changed = false, emptyStateShown = false;
    private OrderItemListener2 listener;

    public PayAdapter(OrderItemListener2 listener) {
        this.listener = listener;
    }

    public OrderItemViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new OrderItemViewHolder(parent, viewType, listener);
    }

    public void bindItem(OrderItemViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // 1: ongoing pay, 2: history pay, 3: load-more footer
        switch (viewType) {
            case 1:
                holder.bindOngoingPay(pays.get(position), keyword);
                break;
            case 2:
                // History rows sit after the ongoing pays, so position 4 with 2 pays binds
                // historyPays.get(2).
                int offset = pays == null ? 0 : pays.size();
                holder.bindHistoryPay(historyPays.get(position - offset), keyword);
                break;
            case 3:
                holder.retryLoadMore();
                break;
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Rebinds every row so the new keyword reaches visible holders.
        if (getItemCount() > 0)
            notifyItemRangeChanged(0, getItemCount());
    }

    public void setPays(List<ObvanorPayDetailDto> pays) {
        // The same reference yields no notifications, even if its contents changed.
        if (this.pays == pays) {

        } else {
            int oldPaySize = getItemCount();
            int originalPaySize = 0;
            if (this.pays != null)
                originalPaySize = this.pays.size();
            int newPaySize = 0;
            if (pays != null)
                newPaySize = pays.size();
            int historyRemoveCount = 0, historyRemoveStart;
            int paysRemoveCount = 0, paysRemoveStart = 0;
            int paysInsertCount, paysInsertStart;
            int historySize = historyPays == null ? 0 : historyPays.size();
            if (historySize > 0) {
                // Every row beyond the old pays is removed, and the insert count includes the
                // type-4 row that returns once history is cleared. For example, 2 pays and 4
                // history pays without a footer give 6 rows; setting 5 pays removes 4 at 2 and
                // inserts 4 at 2, giving 6.
                historyRemoveCount = oldPaySize - originalPaySize;
                if (originalPaySize > newPaySize) {
                    paysRemoveCount = originalPaySize - newPaySize;
                    paysInsertCount = 1;
                    historyRemoveStart = originalPaySize;
                    originalPaySize = newPaySize; paysInsertStart = newPaySize;
                    paysRemoveStart = newPaySize;
                } else {
                    paysInsertCount = (newPaySize + 1) - originalPaySize;
                    paysInsertStart = originalPaySize;
                    historyRemoveStart = originalPaySize;
                }
            } else if (emptyStateShown) {
                // No type-4 row was showing, so one extra row is inserted on top of any growth in
                // pays.
                if (originalPaySize > newPaySize) {
                    paysRemoveCount = originalPaySize - newPaySize;
                    paysInsertCount = 1;
                    historyRemoveCount = historyRemoveStart = 0;
                    originalPaySize = newPaySize; paysInsertStart = newPaySize;
                    paysRemoveStart = newPaySize;
                } else {
                    paysInsertCount = (newPaySize + 1) - originalPaySize;
                    paysInsertStart = originalPaySize;
                    historyRemoveCount = historyRemoveStart = 0;
                }
            } else {
                // The type-4 row stays, so shrinking removes only the surplus pays. Growing
                // inserts newPaySize minus originalPaySize rows at the old end; 2 pays plus the
                // type-4 row (3 rows) set to 5 pays inserts 3 at 2, giving 6.
                if (originalPaySize > newPaySize) {
                    paysRemoveCount = originalPaySize - newPaySize;
                    paysInsertCount = paysInsertStart = 0;
                    historyRemoveCount = historyRemoveStart = 0;
                    originalPaySize = paysRemoveStart = newPaySize;
                } else {
                    paysInsertCount = newPaySize - originalPaySize;
                    paysInsertStart = originalPaySize;
                    historyRemoveCount = historyRemoveStart = 0;
                }
            }
            // The higher history range is removed before the lower pay range so its indexes still
            // hold. originalPaySize, lowered to the new size on shrinking, bounds the rows rebound
            // below.
            notifyItemRangeRemoved(historyRemoveStart, historyRemoveCount);
            notifyItemRangeRemoved(paysRemoveStart, paysRemoveCount);
            // Assigning pays also clears history and both flags, which is the state the counts
            // above assume.
            this.pays = pays;
            this.historyPays = null;
            this.changed = false;
            this.emptyStateShown = false;
            notifyItemRangeChanged(0, originalPaySize);
            notifyItemRangeInserted(paysInsertStart, paysInsertCount);
        }
    }

    public void appendHistoryPays(List<ObvanorPayDetailDto> historyPays, boolean hasMore) {
        // Skipped when there is nothing to add and hasMore is unchanged. With no history held yet,
        // setHistoryPays takes over and keeps the pays.
        if ((historyPays != null && historyPays.size() > 0) || this.hasMore != hasMore) {
            if (this.historyPays == null) {
                setHistoryPays(historyPays, hasMore, false);
            } else {
                int oldPaySize = getItemCount();
                int appendPaySize = historyPays == null ? 0 : historyPays.size();
                this.hasMore = hasMore;
                if (appendPaySize > 0) {
                    // The last row is dropped and the page is inserted where it was, with a footer
                    // added back when more remain; 7 rows with 3 new items and hasMore false
                    // removes row 6 and inserts 3 at 6, giving 9.
                    notifyItemRemoved(oldPaySize - 1);
                    this.historyPays.addAll(historyPays);
                    notifyItemRangeInserted(oldPaySize - 1, this.hasMore ? appendPaySize + 1 : appendPaySize);
                } else {
                    // With no new items, a true hasMore marks the last row changed, and a false
                    // one removes it.
                    if (this.hasMore)
                        notifyItemChanged(oldPaySize - 1);
                    else
                        notifyItemRemoved(oldPaySize - 1);
                }
            }
        }
    }

    public void setHistoryPays(List<ObvanorPayDetailDto> historyPays, boolean hasMore, boolean containsMayBeAboutToFinishedOrders) {
        if (this.historyPays == historyPays && this.hasMore == hasMore) {

        } else {
            changed = true;
            int oldPaySize = getItemCount();
            int originalPaySize = 0;
            if (this.pays != null)
                originalPaySize = this.pays.size();
            this.historyPays = historyPays;
            this.hasMore = hasMore;
            // True only when there is nothing more to load and the new history is empty.
            this.emptyStateShown = this.hasMore || !isHistoryPaysEmpty() ? false : true;
            // This flag drops the ongoing pays as well and renotifies the list from row 0;
            // otherwise only the rows after the pays are swapped.
            if (containsMayBeAboutToFinishedOrders) {
                this.pays = null;
                if (oldPaySize > 0)
                    notifyItemRangeRemoved(0, oldPaySize);
                notifyItemRangeInserted(0, getItemCount());
            } else {
                if (oldPaySize > originalPaySize)
                    notifyItemRangeRemoved(originalPaySize, oldPaySize - originalPaySize);
                notifyItemRangeInserted(originalPaySize, getItemCount() - originalPaySize);
            }
        }
    }

    public boolean isPaysEmpty() {
        return pays == null || pays.size() <= 0;
    }

    public boolean isHistoryPaysEmpty() {
        return historyPays == null || historyPays.size() <= 0;
    }

    public boolean isEmptyDisplayed() {
        return isPaysEmpty() && emptyStateShown;
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public int getItemCount() {
        // With only pays, the type-4 row adds one unless emptyStateShown is set; whenever history
        // is present, the footer adds one while hasMore.
        if (isPaysEmpty() && isHistoryPaysEmpty()) {
            return 0;
        } else if (isPaysEmpty()) {
            return historyPays.size() + (hasMore ? 1 : 0);
        } else if (isHistoryPaysEmpty()) {
            return emptyStateShown ? pays.size() : pays.size() + 1;
        } else {
            return pays.size() + historyPays.size() + (hasMore ? 1 : 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1: ongoing pay, 2: history pay, 3: load-more footer, 4: empty hint
        int viewType;
        if (isPaysEmpty() && isHistoryPaysEmpty()) {
            viewType = emptyStateShown ? super.getItemViewType(position) : 4;
        } else if (isPaysEmpty()) {
            if (position == getItemCount() - 1 && hasMore) {
                viewType = 3;
            } else {
                viewType = 2;
            }
        } else {
            if (isHistoryPaysEmpty()) {
                // Only the last row becomes type 4, and only while emptyStateShown is false.
                viewType = emptyStateShown ? 1 : position == getItemCount() - 1 ? 4 : 1;
            } else {
                if (position < pays.size()) { //  order list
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
    public void onBindViewHolder(OrderItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public OrderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

}
