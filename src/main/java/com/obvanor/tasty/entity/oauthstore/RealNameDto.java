/*
 * Public-field record of identity details: a name, an id number, three image strings, a short
 * status and a phone number.
 */
package com.obvanor.tasty.entity.oauthstore;

public class RealNameDto {
    public String realname;
    public String identity;
    public String iFace;
    public String iBack;
    public String iHold;
    public short status;
    public String phone;//身份证上预留手机号
}
