/*
 * Serializable store description made of text plus its list of pictures.
 */
package com.obvanor.tasty.entity.store.info;

import java.io.Serializable;
import java.util.List;

public class StoreDetailsVODto implements Serializable {
    public String content;
    public List<PicListDto> picList;
}
