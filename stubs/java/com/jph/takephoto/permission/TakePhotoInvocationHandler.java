// Stand-in for TakePhoto's TakePhotoInvocationHandler (com.jph.takephoto:takephoto_library, not
// served by any Maven registry): a proxy that runs each TakePhoto call only once its permissions
// are there.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * TakePhoto 的动态代理：InvokeListener 返回 WAIT 时先不执行（等权限结果后由 PermissionManager 重新调用）。
 */
public class TakePhotoInvocationHandler implements InvocationHandler {
	private final InvokeListener listener;
	private Object delegate;

	private TakePhotoInvocationHandler(InvokeListener listener) {
		this.listener = listener;
	}

	public static TakePhotoInvocationHandler of(InvokeListener listener) {
		return new TakePhotoInvocationHandler(listener);
	}

	/** 返回实现 delegate 全部接口的代理 */
	public Object bind(Object delegate) {
		this.delegate = delegate;
		return Proxy.newProxyInstance(delegate.getClass().getClassLoader(), delegate.getClass().getInterfaces(), this);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		PermissionManager.TPermissionType type = listener.invoke(new InvokeParam(proxy, method, args));
		if (PermissionManager.TPermissionType.WAIT.equals(type)) {
			return null;
		}
		try {
			return method.invoke(delegate, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
