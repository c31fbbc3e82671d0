/*
 * Keeps recent search keywords, newest first and at most 10, both in preferences through AppPrefs
 * and as rows inflated into a given container. Each row carries its keyword as a tag on the row
 * and on its delete button. Tapping the text passes the keyword to the SearchListener, and tapping
 * delete removes it from the list, storage and container. Adds and deletes report the new count
 * through setHistoryVisible.
 */
package com.obvanor.tasty.business.customer.search;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory implements View.OnClickListener {

    private ViewGroup container;
    private List<String> items = new ArrayList<>();
    private SearchListener listener;

    /**
     * Nothing is loaded or drawn without a container; otherwise the saved keywords are read and
     * drawn in stored order.
     */
    public SearchHistory(@Nullable ViewGroup viewGroup, @NonNull SearchListener listener) {
        if (viewGroup != null) {
            container = viewGroup;
            this.listener = listener;
            loadHistory();
            renderHistory();
        }
    }

    private void loadHistory() {
        List<String> keywords = AppPrefs.getSearchKeywords(container.getContext());
        if (keywords != null) {
            items.addAll(keywords);
        }
    }

    private void saveHistory() {
        AppPrefs.saveSearchKeywords(TastyApplication.getContext(), items);
    }

    private void renderHistory() {
        if (items != null) {
            for (String keyword : items) {
                // Rows are inflated without attaching and then added in list order, so the first
                // stored keyword ends up on top.
                View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_search_searched, container, false);
                TextView textView = (TextView) view.findViewById(R.id.iss_tv_searched);
                textView.setText(keyword);
                textView.setOnClickListener(this);
                View button = view.findViewById(R.id.iss_ibtn_delete);
                button.setTag(keyword);
                button.setOnClickListener(this);
                view.setTag(keyword);
                container.addView(view);
            }
        }
    }

    public void clearHistory() {
        items.clear();
        saveHistory();
        container.removeAllViews();
    }

    /**
     * Moves or inserts a keyword at the front. Re-adding the current first keyword is ignored.
     * Otherwise every equal entry is removed, the keyword goes in at index 0 and an eleventh entry
     * is dropped, so [a, b, c] plus b gives [b, a, c].
     */
    public void addHistory(@NonNull String keyword) {
        if (items.size() > 0 && keyword.equals(items.get(0))) {
            //already the latest entry
            return;
        }

        for (int i = 0; i < items.size(); ++i) {
            String value = items.get(i);
            // After a removal the next item shifts into slot i, so i is stepped back to check that
            // slot again.
            if (value != null && value.equals(keyword)) {//if repeated remove all of it
                items.remove(i);
                --i;
            }
        }

        items.add(0, keyword);

        if (items.size() > 10) {//remove the item beyond 10
            items.remove(10);
        }

        saveHistory();

        // The rows get the same treatment as the list: rows tagged with the keyword go, the new
        // row goes in at index 0, and an eleventh row is dropped.
        for (int i = 0; i < container.getChildCount(); ++i) {
            Object obj = container.getChildAt(i).getTag();
            if (obj != null && keyword.equals(obj)) {
                container.removeViewAt(i);
                --i;
            }
        }

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_search_searched, container, false);
        TextView textView = (TextView) view.findViewById(R.id.iss_tv_searched);
        textView.setText(keyword);
        textView.setOnClickListener(this);
        View button = view.findViewById(R.id.iss_ibtn_delete);
        button.setTag(keyword);
        button.setOnClickListener(this);
        view.setTag(keyword);
        container.addView(view, 0);

        //we always show last 10 keyword
        if (container.getChildCount() > 10) {
            View child = container.getChildAt(10);
            container.removeView(child);
        }

        // Reports the count so the screen can show or hide its clear link.
        listener.setHistoryVisible(items.size());
    }

    public int size() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iss_tv_searched:
                if (v instanceof TextView) {
                    TextView self = (TextView) v;
                    // The tapped row's text is the keyword passed on.
                    listener.onHistoryClicked(self.getText().toString());
                }
                break;
            case R.id.iss_ibtn_delete:
                Object obj = v.getTag();
                if (obj != null && obj instanceof String) {
                    String keyword = (String) obj;
                    boolean flag = items.remove(keyword);
                    if (!flag) {
                        for (String str : items) {
                            if (!str.equals(keyword)) {
                                str = keyword;
                            }
                            keyword = str;
                        }
                        items.remove(keyword);
                    }
                    saveHistory();
                }
                // The delete button's parent row is removed from the container.
                ViewParent parent = v.getParent();
                if (parent instanceof View) {
                    View view = (View) parent;
                    container.removeView(view);
                }

                listener.setHistoryVisible(items.size());
                break;
        }
    }
}
