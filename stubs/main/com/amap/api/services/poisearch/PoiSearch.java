// Stand-in for com.amap.api.services.poisearch.PoiSearch (AMap search), answering from the
// stand-in's places (core.PlaceList): without a bound, the places of the query's city whose name
// or address holds the keyword; with a bound, the places within its radius (that hold the
// keyword, if any), the nearest first. Pages count from 0. The answer arrives on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * This stub searches only the bundled places and always reports the success code, while the
     * real search asks the AMap service and can return error codes.
     */
    public void searchPOIAsyn() {
        final Query asked = query;
        final SearchBound within = bound;
        String keyword = asked.keyword == null ? "" : asked.keyword.toLowerCase(Locale.ROOT);
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem place : PlaceList.all()) {
            if (within != null) {
                if (PlaceList.distance(place.getLatLonPoint(), within.center.getLatitude(), within.center.getLongitude()) > within.radius) {
                    continue;
                }
            } else if (asked.city != null && asked.city.length() > 0
                    && !asked.city.equals(place.getCityCode()) && !asked.city.equals(place.getCityName())) {
                continue;
            }
            if (keyword.length() > 0 && !place.getTitle().toLowerCase(Locale.ROOT).contains(keyword)
                    && !place.getSnippet().toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            found.add(place);
        }
        if (within != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(
                            PlaceList.distance(a.getLatLonPoint(), within.center.getLatitude(), within.center.getLongitude()),
                            PlaceList.distance(b.getLatLonPoint(), within.center.getLatitude(), within.center.getLongitude()));
                }
            });
        }
        int from = Math.min(found.size(), asked.pageNum * asked.pageSize);
        final PoiResult result = new PoiResult(asked, new ArrayList<>(found.subList(from, Math.min(found.size(), from + asked.pageSize))));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * This stub never calls this method because it has no search by id, unlike the real
         * PoiSearch, which calls it from searchPOIIdAsyn.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        /** The keyword, a place type (not used by the stand-in) and the city code or name. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }
}
