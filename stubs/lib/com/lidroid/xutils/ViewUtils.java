// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 按注解注入 Activity：@ContentView 布局、@ViewInject 控件、@OnClick 点击方法。
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		Class<?> clazz = activity.getClass();
		// 布局
		ContentView contentView = clazz.getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		// 控件
		for (Field field : clazz.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject != null) {
				field.setAccessible(true);
				try {
					// A view that is not found is set to null here. If field.set fails, the error
					// is rethrown, whereas xUtils catches and logs such errors per field.
					field.set(activity, activity.findViewById(viewInject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		// 点击事件
		for (Method method : clazz.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				method.setAccessible(true);
				View.OnClickListener listener = new ClickListener(activity, method);
				for (int id : onClick.value()) {
					// An id with no view throws NullPointerException and stops the injection;
					// xUtils logs the error and goes on.
					activity.findViewById(id).setOnClickListener(listener);
				}
			}
		}
	}

	/** 点击时调用注解的方法 method(View) */
	private static class ClickListener implements View.OnClickListener {
		private final Object target;
		private final Method method;

		ClickListener(Object target, Method method) {
			this.target = target;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			try {
				method.invoke(target, v);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			}
		}
	}
}
