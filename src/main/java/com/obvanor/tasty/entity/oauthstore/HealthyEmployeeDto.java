/*
 * Plain serializable record made of public fields: an id, name and role strings, one more string,
 * and a short status code.
 */
package com.obvanor.tasty.entity.oauthstore;

import java.io.Serializable;

public class HealthyEmployeeDto implements Serializable {
    public long hid;
    public String realname;
    public String rolename;
    public String hPic1;
    public short status;
}
