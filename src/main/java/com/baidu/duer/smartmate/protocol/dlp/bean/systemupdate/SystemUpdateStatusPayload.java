/*
 * System update status: state, message and two version descriptions, all read-only strings.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class SystemUpdateStatusPayload extends Payload {
    /**
     * Kept as text, so an unknown value passes through here and fails only if converted to
     * SystemUpdateState.
     */
    private String state;
    private String message;
    private String currentVersionDesc;
    private String targetVersionDesc;

    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getCurrentVersionDesc() {
        return currentVersionDesc;
    }

    public String getTargetVersionDesc() {
        return targetVersionDesc;
    }
}
