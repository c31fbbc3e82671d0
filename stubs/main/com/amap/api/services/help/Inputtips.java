// Stand-in for com.amap.api.services.help.Inputtips (AMap search): the names of the stand-in's
// places (core.PlaceList) in the city (code or name; any city when empty) that hold the typed
// text. The tips arrive on the main looper.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Inputtips {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * Every request succeeds here without a network call, while the real tips come from the AMap
     * service and can fail with another code.
     */
    public void requestInputtips(String keyword, String city) {
        String typed = keyword.toLowerCase(Locale.ROOT);
        final List<Tip> tips = new ArrayList<>();
        for (PoiItem place : PlaceList.all()) {
            if ((city == null || city.length() == 0 || city.equals(place.getCityCode()) || city.equals(place.getCityName()))
                    && place.getTitle().toLowerCase(Locale.ROOT).contains(typed)) {
                tips.add(new Tip(place.getTitle()));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
