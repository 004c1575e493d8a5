/*
 * Callback that receives each boolean state a dispatcher broadcasts.
 */
package com.baidu.cn.vm.a;

public interface StateListener {
    public void onStateChanged(boolean state);
}
