package com.baidu.duer.libcore.api;

/**
 * A server reply envelope: its status and the data it carries.
 */
public interface IResponse {

    Status getStatus();

    Object getTarget();
}
