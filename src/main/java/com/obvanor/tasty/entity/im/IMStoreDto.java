/*
 * Holds a session's numeric id, display name and picture.
 */
package com.obvanor.tasty.entity.im;

public class IMStoreDto {

    public long imId;
    public String sessionName;
    public String sessionPic;

}
