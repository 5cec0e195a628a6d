/*
 * Stand-in for DBFlow 3.x (not served by any registry here): only the converter type that the
 * generated _Table classes declare (column name to property).
 */
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public abstract class BaseContentProvider {

    public interface PropertyConverter {

        IProperty fromName(String name);
    }
}
