/*
 * Stand-in for DBFlow 3.x (not served by any registry here): marks the primary key field.
 * Informative only: the model's _Adapter builds the primary key condition.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
