/*
 * Stand-in for DBFlow 3.x (not served by any registry here): marks a model class and names the
 * @Database class whose file holds its table. The SQL itself comes from the model's _Adapter.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    Class<?> database();

    String name() default "";
}
