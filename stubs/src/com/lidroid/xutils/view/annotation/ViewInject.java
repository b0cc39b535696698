// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: marks a field bound
// to the view with this id (bound by ViewUtils.inject).
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int value();
}
