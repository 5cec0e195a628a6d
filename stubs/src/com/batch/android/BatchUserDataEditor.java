/*
 * Stand-in for the Batch push SDK (not served by any registry here): collects user attributes
 * and, on save(), stores them in memory (Batch.User.getSavedAttributes()) instead of sending them.
 */
package com.batch.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class BatchUserDataEditor {

    private final Map<String, Object> attributes = new LinkedHashMap<>();

    BatchUserDataEditor() {
    }

    public BatchUserDataEditor setAttribute(String key, String value) {
        attributes.put(key.toLowerCase(), value);
        return this;
    }

    public BatchUserDataEditor setAttribute(String key, boolean value) {
        attributes.put(key.toLowerCase(), value);
        return this;
    }

    public void save() {
        Batch.User.store(attributes);
    }
}
