package com.baidu.duer.libcore.c;

/**
 * A presenter's lifecycle: its view calls start when it starts and destroy when it is destroyed.
 */
public interface ResultCallback {

    public void start();

    public void destroy();
}
