package com.baidu.duer.smartmate.user.bean;

import java.io.Serializable;

/**
 * The signed-in account as the app shows it: uid, name and portrait (the open-API names) and the
 * bound phone.
 */
public class UserInfo implements Serializable {

    private String uid;
    private String uname;
    private String portrait;
    private String phone;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
