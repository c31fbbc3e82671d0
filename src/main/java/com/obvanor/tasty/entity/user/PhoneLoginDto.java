package com.obvanor.tasty.entity.user;

/**
 * 手机登录
 */
public class PhoneLoginDto {
    /**
     * Only 1 means registered.
     */
    public int isRegistered; //0 未注册 1注册
}
