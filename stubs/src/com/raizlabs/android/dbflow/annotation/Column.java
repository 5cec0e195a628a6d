/*
 * Stand-in for DBFlow 3.x (not served by any registry here): marks a model field stored in a
 * column. Informative only: the model's _Adapter binds the columns.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface Column {

    String name() default "";
}
