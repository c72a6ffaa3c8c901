/*
 * Handler for a dynamic proxy that checks the network before every call, failing at once with a
 * network error, and then forwards the call to the wrapped object by reflection.
 */
package com.melvania.zz.net.proxy;

import android.content.Context;

import com.melvania.zz.net.exception.ZhuiZhuiException;
import com.melvania.zz.util.NetWorkHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ILoginHttp 的动态代理：调用前检查网络，实现抛出的异常原样抛给调用者
 */
public class LoginDynamicProxy implements InvocationHandler {

	private Object realSubject;
	private Context context;

	public LoginDynamicProxy(Object realSubject, Context context) {
		this.realSubject = realSubject;
		this.context = context;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Checked for every proxied method, toString and equals included, so with no network any
		// call through the proxy throws.
		if (!NetWorkHelper.isNetAvailable(context)) {
			throw new ZhuiZhuiException(ZhuiZhuiException.NetWork_Error, ZhuiZhuiException.UNCONNECTED);
		}
		try {
			// Reflection wraps whatever the target throws in InvocationTargetException. Rethrowing
			// the original matters because a checked exception not declared by the interface would
			// otherwise reach callers as UndeclaredThrowableException.
			return method.invoke(realSubject, args);
		} catch (InvocationTargetException e) {
			// 抛出实现里的 ZhuiZhuiException 等
			throw e.getTargetException();
		}
	}
}
