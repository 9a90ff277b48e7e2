// Stand-in for TakePhoto's InvokeParam (com.jph.takephoto:takephoto_library, not served by any
// Maven registry): one TakePhoto call held back until its permissions are answered.
package com.jph.takephoto.model;

import java.lang.reflect.Method;

/**
 * 一次 TakePhoto 方法调用（代理对象、方法、参数）。
 */
public class InvokeParam {
	private final Object proxy;
	private final Method method;
	private final Object[] args;

	public InvokeParam(Object proxy, Method method, Object[] args) {
		this.proxy = proxy;
		this.method = method;
		this.args = args;
	}

	public Object getProxy() {
		return proxy;
	}

	public Method getMethod() {
		return method;
	}

	public Object[] getArgs() {
		return args;
	}
}
