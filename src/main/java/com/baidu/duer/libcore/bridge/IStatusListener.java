package com.baidu.duer.libcore.bridge;

import java.io.Serializable;

/**
 * Status reports handed from one screen to another in an Intent extra.
 */
public interface IStatusListener extends Serializable {
    void onStatus(int status, String msg);
}
