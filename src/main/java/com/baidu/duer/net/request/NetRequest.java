/*
 * Contract for requests: execute reports through a callback adapter, while getResult returns a
 * ResultHolder directly, which BaseRequest makes null after an exception.
 */
package com.baidu.duer.net.request;

import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.net.result.ResultHolder;

public interface NetRequest {

	// 监听请求的数据的状态：请求成功，请求失败，出现异常的，做对应的语言处理
	void execute(ResultCallbackAdapter callback);

	/**
	 * http同步方式，返回的值
	 * 返回一个String 的类型，还是一个实体的类型
	 */
	ResultHolder getResult();
}
