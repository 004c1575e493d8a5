/*
 * Single-method callback that receives one string result, so it can be written as a lambda.
 */
package com.baidu.duer.smartmate.proxy;

public interface StringCallback {
	void onResult(String result);
}
