/*
 * Base for DBFlow data access: subclasses fetch and delete rows by id, and saving defers to the
 * model's own save.
 */
package com.te.scaprim.business.daos;

import com.raizlabs.android.dbflow.structure.BaseModel;

import rx.Observable;

public abstract class DatabaseDAO<Entity extends BaseModel> {

    protected abstract Entity get(int id);

    public abstract void delete(int id);

    public void save(Entity entity) {
        entity.save();
    }

    public Observable<Entity> load(int id) {
        // get runs as soon as load is called, not when the Observable is subscribed.
        return Observable.just(get(id));
    }
}
