/*
 * Contract for registering listeners and broadcasting one boolean state to every registered
 * listener.
 */
package com.baidu.cn.vm.a;

public interface StateDispatcher {
    public void addListener(StateListener listener);

    public void removeListener(StateListener listener);

    public void notifyState(boolean state);
}
