// Stand-in for xUtils 2's ViewUtils: binds @ViewInject fields and @OnClick/@OnTouch/@OnFocusChange methods by view id.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(View view) {
		inject(view, view);
	}

	/** Looks the ids up under root and binds them to handler's members, its superclasses' too. */
	public static void inject(Object handler, View root) {
		for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				View v = vi == null ? null : root.findViewById(vi.value());
				if (v == null) continue;
				try {
					f.setAccessible(true);
					f.set(handler, v);
				} catch (Exception e) {
					Log.e("ViewUtils", "cannot inject " + f, e);
				}
			}
			for (Method m : c.getDeclaredMethods()) {
				OnClick click = m.getAnnotation(OnClick.class);
				OnTouch touch = m.getAnnotation(OnTouch.class);
				OnFocusChange focus = m.getAnnotation(OnFocusChange.class);
				if (click == null && touch == null && focus == null) continue;
				m.setAccessible(true);
				if (click != null) for (View v : views(root, click.value()))
					v.setOnClickListener(x -> call(m, handler, x));
				if (touch != null) for (View v : views(root, touch.value()))
					v.setOnTouchListener((x, e) -> Boolean.TRUE.equals(call(m, handler, x, e)));
				if (focus != null) for (View v : views(root, focus.value()))
					v.setOnFocusChangeListener((x, has) -> call(m, handler, x, has));
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String n = c.getName();
		return n.startsWith("android.") || n.startsWith("java.") || n.startsWith("javax.");
	}

	private static View[] views(View root, int[] ids) {
		View[] vs = new View[ids.length];
		int n = 0;
		for (int id : ids) {
			View v = root.findViewById(id);
			if (v != null) vs[n++] = v;
		}
		return Arrays.copyOf(vs, n);
	}

	/** Calls m with as many of args as it declares; an exception it throws goes on unwrapped. */
	private static Object call(Method m, Object handler, Object... args) {
		try {
			return m.invoke(handler, Arrays.copyOf(args, m.getParameterTypes().length));
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
