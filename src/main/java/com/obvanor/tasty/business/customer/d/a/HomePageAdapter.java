/*
 * Outer adapter for the home page, with one row for each HomePageDto. The row's type string picks
 * both the layout and the bind call. "adver" gets a banner, "store" and "dish" get a nested card
 * list, and "row1x4" and "rows2x4" get tags. Nothing shows until setData supplies the list, and
 * pageKey is passed into every store, dish and tag bind. The adapter also keeps its banner holders
 * so auto-scrolling can be switched on or off. updateFavorite writes like flags straight into the
 * data, and when the row is on screen it refreshes only the affected nested card.
 */
package com.obvanor.tasty.business.customer.d.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.homepage.holder.HomePageHolder;
import com.obvanor.tasty.entity.store.homepage.HomePageDto;
import com.obvanor.tasty.entity.store.homepage.ItemDto;
import com.obvanor.tasty.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends RecyclerView.Adapter<HomePageHolder> implements View.OnClickListener {

    /**
     * View type ids. getItemViewType returns 0 for an unknown type string, and createHolder's
     * default branch turns that into a banner-layout holder.
     */
    static final int LOCATION = 1;
    static final int NORMAL = 2;
    static final int ROW = 3;

    private List<HomePageDto> homePages;
    private final HomePageItemListener listener;
    /**
     * The same two-int array is handed to every banner bind.
     */
    private final int[] location = new int[2];
    private String pageKey;

    /**
     * Every holder created with the banner layout is added here and never removed, so
     * setAutoScroll reaches each of them.
     */
    private final List<HomePageHolder> pendingHolders = new ArrayList<>();

    public HomePageAdapter(HomePageItemListener listener) {
        this.listener = listener;
    }

    private boolean isStoreOrDish(String type) {
        return "store".equals(type) || "dish".equals(type);
    }

    @Override
    public HomePageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HomePageHolder createHolder(ViewGroup parent, int viewType) {
        HomePageHolder holder;
        switch (viewType) {
            case NORMAL:
                holder = new HomePageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_normal, parent, false), viewType, listener, this);
                break;
            case ROW:
                holder = new HomePageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_row, parent, false), viewType, listener, this);
                break;
            case LOCATION:
            default:
                holder = new HomePageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_adver, parent, false), viewType, listener, this);
                pendingHolders.add(holder);
                break;
        }
        return holder;
    }

    /**
     * Finds every store or dish item whose targetId matches and sets its fav flag. If that row's
     * holder is laid out and has a nested tastyAdapter, only the card is refreshed, using the
     * "update_fav" payload that makes HomePageTastyAdapter redraw just the like icon. If the
     * holder is not found, the whole outer row is rebound instead. A null row or a row with null
     * items ends the scan, and later rows are left unchanged.
     */
    public void updateFavorite(RecyclerView recyclerView, long targetId, boolean like) {
        if (homePages == null) {
            return;
        }

        HomePageDto homePage;
        ItemDto item;

        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            homePage = homePages.get(i);
            if (homePage == null || homePage.items == null) {
                return;
            }

            if (isStoreOrDish(homePage.type)) {
                int dataSize = homePage.items.size();
                for (int j = 0; j < dataSize; j++) {
                    item = homePage.items.get(j);
                    if (item.targetId == targetId) {
                        item.fav = like;

                        // This returns null for a row that is not currently laid out. The
                        // notifyItemChanged branch covers that case, so the row picks up the new
                        // flag when it is bound again.
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null && holder instanceof HomePageHolder) {
                            HomePageHolder homeHolder = (HomePageHolder) holder;
                            if (homeHolder.tastyAdapter != null) {
                                homeHolder.tastyAdapter.notifyItemChanged(j, "update_fav");
                            }
                        } else {
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(HomePageHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * An out-of-range position or missing data binds nothing. A type outside the cases below also
     * leaves the holder as it was.
     */
    public void bindHolder(HomePageHolder holder, int position) {
        if (homePages == null || position < 0 || position >= homePages.size()) {
            return;
        }
        HomePageDto homePage = homePages.get(position);
        switch (homePage.type) {
            case "adver":
                holder.bindBanner(homePage.items, listener, location);
                break;
            case "store":
            case "dish":
                holder.bindHomePage(position, homePage, homePage.items, pageKey);
                break;
            case "row1x4":
            case "rows2x4":
                holder.bindTags(homePage.items, pageKey);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list yields 0, just like an unknown type.
        if (homePages != null && homePages.size() > 0) {
            String type = homePages.get(position).type;
            switch (type) {
                case "adver":
                    return LOCATION;
                case "store":
                case "dish":
                    return NORMAL;
                case "row1x4":
                case "rows2x4":
                    return ROW;
            }
        }
        return 0;
    }

    /**
     * Clears the item's underControl flag and rebinds the rows that contain it. Any row that lacks
     * the item sets isSubItem, which also forces a full refresh. Example: with three rows and the
     * item in row 1, row 1 is notified, and rows 0 and 2 trigger notifyDataSetChanged.
     */
    public void refreshItem(ItemDto itemDto) {
        itemDto.underControl = false;
        if (homePages == null) return;
        boolean isSubItem = false;
        for (HomePageDto homePage : homePages) {
            if (homePage.items.contains(itemDto)) {
                notifyItemChanged(homePages.indexOf(homePage));
            } else {
                isSubItem = true;
            }
        }
        if (isSubItem) notifyDataSetChanged();
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    /**
     * pageKey falls back to getImgServer(0) only while it is empty. Calling setPageKey before
     * setData therefore keeps the caller's value.
     */
    public void setData(List<HomePageDto> homePages) {
        this.homePages = homePages;

        if (StringUtils.isEmpty(pageKey)) {
            pageKey = TastyApplication.getImgServer(0);
        }

        notifyDataSetChanged();
    }

    /**
     * Calls a(5000L) on each kept banner when enabling and b() when disabling. The loop stops at
     * the first holder that is null or has no banner, so holders after it are not reached.
     */
    public void setAutoScroll(boolean autoScroll) {
        for (HomePageHolder holder : pendingHolders) {
            if (holder != null && holder.advertBanner != null) {
                if (autoScroll) {
                    holder.advertBanner.a(5000L);
                } else {
                    holder.advertBanner.b();
                }
            } else {
                break;
            }
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return homePages == null ? 0 : homePages.size();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof HomePageDto) {
            if (listener != null) {
                listener.onHomePageClick((HomePageDto) tag, homePages.indexOf(tag));
            }
        }
    }
}
