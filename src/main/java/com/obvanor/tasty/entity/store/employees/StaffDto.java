/*
 * Serializable record of one staff member: identity, contact details, role ids and names held as
 * strings, and the chat id.
 */
package com.obvanor.tasty.entity.store.employees;

import java.io.Serializable;

public class StaffDto implements Serializable {
    public long uid;
    public String name;
    public String nickname;
    public String profilePic;
    public String phone;
    //角色id
    public String roleIds;
    //角色名称
    public String roleNames;
    //聊天信息需要的imid
    public String imid;
}
