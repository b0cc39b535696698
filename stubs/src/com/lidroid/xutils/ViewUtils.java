// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: binds the
// @ViewInject fields and the @OnClick, @OnItemClick, @OnLongClick and @OnTouch methods of an
// activity or fragment to the views with the given ids.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnLongClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object target, View root) {
		try {
			for (Field f : target.getClass().getDeclaredFields()) {
				ViewInject inject = f.getAnnotation(ViewInject.class);
				if (inject != null) {
					f.setAccessible(true);
					f.set(target, root.findViewById(inject.value()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// Only @OnClick, @OnItemClick, @OnLongClick and @OnTouch methods are bound in this stub.
		// xUtils 2 also handles other event annotations, such as @OnItemSelected.
		for (Method m : target.getClass().getDeclaredMethods()) {
			bind(target, root, m);
		}
	}

	private static void bind(final Object target, View root, final Method m) {
		if (m.getDeclaredAnnotations().length > 0) {
			m.setAccessible(true);
		}
		OnClick click = m.getAnnotation(OnClick.class);
		if (click != null && root.findViewById(click.value()) != null) {
			root.findViewById(click.value()).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					invoke(m, target, v);
				}
			});
		}
		OnItemClick itemClick = m.getAnnotation(OnItemClick.class);
		if (itemClick != null && root.findViewById(itemClick.value()) != null) {
			((AdapterView<?>) root.findViewById(itemClick.value())).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					invoke(m, target, parent, view, position, id);
				}
			});
		}
		OnLongClick longClick = m.getAnnotation(OnLongClick.class);
		if (longClick != null && root.findViewById(longClick.value()) != null) {
			root.findViewById(longClick.value()).setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					return (Boolean) invoke(m, target, v);
				}
			});
		}
		OnTouch touch = m.getAnnotation(OnTouch.class);
		if (touch != null && root.findViewById(touch.value()) != null) {
			root.findViewById(touch.value()).setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return (Boolean) invoke(m, target, v, event);
				}
			});
		}
	}

	private static Object invoke(Method m, Object target, Object... args) {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
