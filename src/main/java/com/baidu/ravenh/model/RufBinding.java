package com.baidu.ravenh.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's RavenH binding: the RavenH user id, the speaker's RUF id, and whether the
 * user is the speaker's admin.
 */
public class RufBinding {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("ruf_id")
    private String rufId;
    @SerializedName("admin_self")
    private boolean adminSelf;

    public String getUserId() {
        return userId;
    }

    public String getRufId() {
        return rufId;
    }

    public boolean isAdminSelf() {
        return adminSelf;
    }

    @Override
    public String toString() {
        return "RufBinding{userId=" + userId + ", rufId=" + rufId + ", adminSelf=" + adminSelf + "}";
    }
}
