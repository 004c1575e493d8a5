/*
 * Unlink start request; force is a long, not a boolean, set through its setter.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.tvlink;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

public class StartUnlinkPayload extends Payload {
    private long force;

    public void setForce(long force) {
        this.force = force;
    }
}
