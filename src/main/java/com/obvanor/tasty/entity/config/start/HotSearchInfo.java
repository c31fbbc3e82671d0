/*
 * Hot-search settings: batch timing, display count, and keyword lists overall and for dishes,
 * stores and news.
 */
package com.obvanor.tasty.entity.config.start;

import java.util.List;

public class HotSearchInfo {

    public int changeBatchTime;
    public int showNum;

    public List<String> hotStringList;
    public List<String> dishHotStringList;
    public List<String> storeHotStringList;
    public List<String> newsHotStringList;
}
