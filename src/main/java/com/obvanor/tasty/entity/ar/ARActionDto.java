/*
 * Plain data holder of action text, two links, a target name and stores.
 */
package com.obvanor.tasty.entity.ar;

import java.util.List;

public class ARActionDto {
    public String actions;
    public String URL;
    public String moreURL;
    public String targetName;
    public List<ARStoreDto> stores;
}
