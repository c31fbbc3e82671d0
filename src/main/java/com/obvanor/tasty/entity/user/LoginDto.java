/*
 * Holds the uid, secret, ut and imId fields for login.
 */
package com.obvanor.tasty.entity.user;

/**
 * 第三方登录
 */
public class LoginDto {
    public long uid;
    public String secret;
    public String ut;
    public long imId;
}
