/*
 * Serializable store picture record: id, path, verification, sequence number, caption text and
 * effective flag.
 */
package com.obvanor.tasty.entity.store.info;

import java.io.Serializable;

public class PicDto implements Serializable {
    public long picId;
    public String path;
    public String verified;
    public int sequence;
    public String content;
    public int effective;
}
