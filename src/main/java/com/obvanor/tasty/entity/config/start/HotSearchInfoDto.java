/*
 * Hot-search settings with a single general keyword list.
 */
package com.obvanor.tasty.entity.config.start;

import java.util.List;

public class HotSearchInfoDto {
    public int changeBatchTime;
    public int showNum;

    public List<String> hotStringList;
}
