/*
 * valueOf on the state string needs an exact, case-sensitive name match.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate;

/**
 * Values of SystemUpdateStatusPayload.getState().
 */
public enum SystemUpdateState {
    NOT_UPDATABLE,
    UPDATABLE,
    UPDATING,
    UPDATE_SUCCESS,
    UPDATE_FAIL
}
