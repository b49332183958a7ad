// Stand-in for xUtils 2's ViewUtils: sets the @ViewInject fields of an activity or of any object
// from the views found by id.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	/** Fills the @ViewInject fields of the activity from its content views. */
	public static void inject(Activity activity) {
		// Only @ViewInject fields are handled here, whereas xUtils 2 also applies @ResInject and
		// event annotations such as @OnClick.
		injectFields(activity, activity, null);
	}

	/** Fills the @ViewInject fields of the object from the views under view. */
	public static void inject(Object handler, View view) {
		injectFields(handler, null, view);
	}

	/**
	 * Walks the class of the target and its own superclasses (the framework's classes hold no
	 * such fields) and sets each annotated field from activity or view.
	 */
	private static void injectFields(Object target, Activity activity, View view) {
		Class<?> c = target.getClass();
		while (c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java.")) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View found = activity != null ? activity.findViewById(inject.value()) : view.findViewById(inject.value());
				try {
					field.setAccessible(true);
					field.set(target, found);
				} catch (IllegalAccessException e) {
					throw new RuntimeException("cannot set " + field, e);
				}
			}
			c = c.getSuperclass();
		}
	}
}
