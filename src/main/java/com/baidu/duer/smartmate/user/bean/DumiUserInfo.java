/*
 * Read-only record. SerializedName maps the keys user_id, user_name and head_img, while phone and
 * email keep their own names. There are no setters, so values arrive only through deserialization.
 */
package com.baidu.duer.smartmate.user.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The assistant service's user record (data of the user-info reply).
 */
public class DumiUserInfo {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("head_img")
    private String headImg;
    private String phone;
    private String email;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
