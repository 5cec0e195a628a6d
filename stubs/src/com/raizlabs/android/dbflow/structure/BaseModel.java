/*
 * Stand-in for DBFlow 3.x (not served by any registry here): a model saved through its
 * generated <Model>_Adapter into the database named by its @Table.
 */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    @SuppressWarnings("unchecked")
    public void save() {
        ((ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass())).save(this);
    }
}
