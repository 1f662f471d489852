// Stand-in for DBFlow (com.raizlabs.android.dbflow): a model that saves itself through its registered adapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    /**
     * Returns the new row id, -1 on failure.
     */
    public long insert() {
        return adapter().insert(this);
    }

    /**
     * False when no row has this model's key.
     */
    public boolean update() {
        return adapter().update(this);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }
}
