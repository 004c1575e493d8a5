package com.baidu.duer.smartmate.base.network;

import com.baidu.duer.libcore.api.BaseApi;

/**
 * Base of the app's cloud API classes.
 */
public abstract class SmartMateApi extends BaseApi {
}
