/*
 * Serializable picture entry with only its id, path and caption text.
 */
package com.obvanor.tasty.entity.store.info;

import java.io.Serializable;

public class PicListDto implements Serializable {
    public long picId;
    public String path;
    public String content;
}
