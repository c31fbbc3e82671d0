/*
 * Serializable picture entry: id, path, sort sequence, an int effective flag and a verified
 * string.
 */
package com.obvanor.tasty.entity.operating;

import java.io.Serializable;

public class PicDto implements Serializable {
    public long picid;
    public String path;
    public int sequence;
    public int effective;
    public String verified;
}
