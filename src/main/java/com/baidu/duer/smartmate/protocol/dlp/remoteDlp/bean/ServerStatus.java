/*
 * Plain data model for a status reply: a status string plus a Body holding a device connection
 * flag and a message, filled by Gson through the JSON key mapping on Body.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp.bean;

import com.baidu.duer.smartmate.base.NotProguard;
import com.google.gson.annotations.SerializedName;

@NotProguard
public class ServerStatus {

    private String status;
    private Body body;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * Returns false when no body was parsed, so a reply without a body reads the same as a
     * disconnected device instead of throwing.
     */
    public boolean getDeviceStatus() {
        if (getBody() == null) {
            return false;
        }
        return getBody().isDeviceStatus();
    }

    /**
     * Gson fills deviceStatus from the JSON key device_status and message from a key of the same
     * name.
     */
    public static class Body {

        //dlp服务器连接设备的状态
        @SerializedName("device_status")
        private boolean deviceStatus;
        private String message;

        public boolean isDeviceStatus() {
            return deviceStatus;
        }

        public void setDeviceStatus(boolean deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
