/*
 * Holds the signed-in account: uid, name and head image are fixed at construction, while phone and
 * email start null and change only through their setters.
 */
package com.baidu.duer.smartmate.out;

import com.baidu.duer.smartmate.base.NotProguard;

/**
 * The signed-in account as the SDK reports it.
 */
@NotProguard
public class BaiduUserInfo {
    private String uid;
    private String name;
    private String headImg;
    private String phone;
    private String email;

    public BaiduUserInfo(String uid, String name, String headImg) {
        this.uid = uid;
        this.name = name;
        this.headImg = headImg;
    }

    /**
     * Returns the uid field passed to the constructor; no separate value backs this name.
     */
    public String getDumiUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
