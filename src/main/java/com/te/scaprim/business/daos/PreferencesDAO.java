/*
 * Stores one object per key as Gson JSON in shared preferences through PreferencesUtils, and
 * subclasses fix the class and the key.
 */
package com.te.scaprim.business.daos;

import com.google.gson.Gson;
import com.te.scaprim.utils.PreferencesUtils;

public abstract class PreferencesDAO<Entity> {

    /**
     * Every subclass writes into this same preferences name, so clear removes all of their keys,
     * not just this one.
     */
    private static final String PREFERENCES_NAME = PreferencesDAO.class.getName();

    private final Class<Entity> _entityClass;
    private final String _key;

    PreferencesDAO(Class<Entity> entityClass, String key) {
        _entityClass = entityClass;
        _key = key;
    }

    public void save(Entity entity) {
        PreferencesUtils.save(PREFERENCES_NAME, _key, new Gson().toJson(entity));
    }

    public Entity load() {
        // With no stored value, the empty default reaches Gson, which returns null for empty
        // input.
        final String json = PreferencesUtils.get(PREFERENCES_NAME, _key, "");
        return new Gson().fromJson(json, _entityClass);
    }

    public void delete() {
        PreferencesUtils.remove(PREFERENCES_NAME, _key);
    }

    public void clear() {
        PreferencesUtils.clear(PREFERENCES_NAME);
    }
}
