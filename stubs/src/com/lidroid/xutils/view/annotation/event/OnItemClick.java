// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: marks a method
// handling item clicks of the AdapterView with this id, taking (AdapterView, View, int, long)
// (bound by ViewUtils.inject).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnItemClick {
	/**
	 * One id here; xUtils 2 takes an array of ids.
	 */
	int value();
}
