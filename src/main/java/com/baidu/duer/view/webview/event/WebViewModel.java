/*
 * Holds a name and a BridgeRequest command, and fans change notifications out to registered
 * listeners. A caller sets the command, then calls notifyChange with a change type. Each listener
 * receives the model itself and can read the command back through getCommand.
 */
package com.baidu.duer.view.webview.event;

import com.baidu.duer.view.webview.BridgeRequest;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WebViewModel {

    private String name;

    private List<WebViewModelListener> listeners;

    /**
     * Package-private and unsynchronized, so classes in this package may read or replace the
     * command directly.
     */
    BridgeRequest command;
    public WebViewModel() {
        listeners = new LinkedList<>();
    }

    public void reset() {

    }

    public void addListener(WebViewModelListener webViewModelListener) {
        // Null listeners are ignored. Duplicates are not checked, so the same listener added twice
        // is notified twice.
        if(webViewModelListener != null && listeners != null) {
            listeners.add(webViewModelListener);
        }
    }

    public void notifyChange(String changeType) {
        // Both blocks lock the same monitor, and Java locks are reentrant, so the inner one adds
        // nothing. Listeners run while the lock is held and in insertion order, so a listener that
        // adds a listener during the loop modifies the list mid-iteration.
        synchronized(this) {
            synchronized(this) {
                if(listeners != null) {
                    Iterator iterator = listeners.iterator();

                    while(iterator.hasNext()) {
                        WebViewModelListener listener = (WebViewModelListener)iterator.next();
                        if(listener != null) {
                            listener.onWebViewModelChange(changeType, this);
                        }
                    }
                }

            }
        }
    }

    public BridgeRequest getCommand() {
        return command;
    }

    public void setCommand(BridgeRequest command) {
        this.command = command;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
