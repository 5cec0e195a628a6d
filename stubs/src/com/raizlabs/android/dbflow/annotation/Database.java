/*
 * Stand-in for DBFlow 3.x (not served by any registry here): marks the class that names one
 * SQLite database; FlowManager opens "<name>.db" at this version.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Database {

    String name();

    int version();
}
