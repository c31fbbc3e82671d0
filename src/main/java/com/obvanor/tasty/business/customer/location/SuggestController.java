/*
 * Shows map-service input tips under the search field. Each new non-empty keyword hides the list
 * and requests tips for the city read at construction. A successful reply fills the adapter and
 * shows the list unless it is suppressed. Tapping a tip hides the list and passes its name to the
 * listener. LocationActivity suppresses the list when a search runs and lifts the suppression on
 * each edit.
 */
package com.obvanor.tasty.business.customer.location;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.util.StringUtils;

import java.util.List;

public class SuggestController implements AdapterView.OnItemClickListener, Inputtips.InputtipsListener {
    private final ListView listView;
    private final Inputtips inputTips;
    private final com.obvanor.tasty.business.customer.location.adapter.TipAdapter tipAdapter = new com.obvanor.tasty.business.customer.location.adapter.TipAdapter();
    private final LocationSelectListener selectListener;

    private String city;
    private String keyword;

    private boolean suppressed = false;

    public SuggestController(ListView listView, @NonNull LocationSelectListener selectListener) {
        this.listView = listView;
        this.selectListener = selectListener;

        this.listView.setAdapter(tipAdapter);
        this.listView.setOnItemClickListener(this);
        this.listView.setVisibility(View.GONE);

        inputTips = new Inputtips(listView.getContext(), this);

        // The city code is read once, so later changes to the app's city do not reach these
        // requests.
        city = TastyApplication.getCityCode();
    }

    private void requestTips() {
        if (!StringUtils.isEmpty(keyword)) {
            try {
                // Exceptions from the request are only logged, and the list stays hidden.
                inputTips.requestInputtips(keyword, city);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onKeywordChanged(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            listView.setVisibility(View.GONE);
            this.keyword = null;
        } else if (!keyword.equals(this.keyword)) {
            listView.setVisibility(View.GONE);
            this.keyword = keyword;
            requestTips();
        }
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
        // Lifting the suppression does not show the list; only the next successful reply can do
        // that.
        if (this.suppressed) {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Only success updates the list; on other codes the list keeps its old data and stays
        // hidden.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // The adapter receives the current keyword, which may already be newer than the one
            // this reply answers.
            tipAdapter.setData(tipList, keyword);

            if (!suppressed) {
                listView.setVisibility(tipList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.setVisibility(View.GONE);

        // The name goes back to the activity, which writes it into the field and runs a search.
        selectListener.onKeywordSelected(tipAdapter.getTip(position).getName());
    }
}
