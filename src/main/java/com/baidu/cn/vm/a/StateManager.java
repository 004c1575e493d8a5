/*
 * Process-wide dispatcher that keeps a set of listeners and pushes one boolean state to all of
 * them in a single call.
 */
package com.baidu.cn.vm.a;

import java.util.HashSet;
import java.util.Set;

public class StateManager implements StateDispatcher {
    private static volatile StateManager instance;
    private Set<StateListener> listeners = new HashSet<StateListener>();

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check inside the lock stops two threads from each creating an instance.
     */
    public static StateManager getInstance() {
        if (instance == null) {
            synchronized (StateManager.class) {
                if (instance == null)
                    instance = new StateManager();
            }
        }
        return instance;
    }

    @Override
    public void addListener(StateListener listener) {
        if (listeners.contains(listener))
            return;

        listeners.add(listener);
    }

    @Override
    public void removeListener(StateListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    @Override
    public void notifyState(boolean state) {
        // Iterates over a copy, so a listener that adds or removes listeners inside onStateChanged
        // does not disturb this loop.
        for (StateListener listener : new HashSet<StateListener>(listeners)) {
            listener.onStateChanged(state);
        }
    }
}
