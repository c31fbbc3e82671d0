/*
 * Holds a user's nickname and profile picture.
 */
package com.obvanor.tasty.entity.im;

public class IMUserDto {

    public String nickname;
    public String profilePic;

}
