package com.huawei.hiai.pdk.dataservice.dds;

import com.huawei.hiai.pdk.dataservice.BaseBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Dds base builder
 */
abstract class DdsBaseBuilder<T extends DdsBaseBuilder<T>> extends BaseBuilder<T> {
    private String mStoreId;
    private Map<String, Object> mValues = new HashMap<>();

    public DdsBaseBuilder() {
        // Calls the superclass setters directly because the overrides below discard their
        // argument. Going through the overrides would leave both names unset.
        super.setTableName("default");
        super.setPackageName("default");
    }

    public String getStoreId() {
        return mStoreId;
    }

    public Map<String, Object> getValues() {
        return mValues;
    }

    /**
     * Set store id
     *
     * @param storeId store id
     * @return self
     */
    @SuppressWarnings("unchecked")
    public T setStoreId(String storeId) {
        mStoreId = storeId;
        return (T) self();
    }

    /**
     * Replace values
     *
     * @param values values
     * @return self
     */
    @SuppressWarnings("unchecked")
    public T setValues(Map<String, Object> values) {
        // Replaces the map with the caller's reference, so later puts write into that map. A null
        // or read-only map makes those puts fail.
        mValues = values;
        return (T) self();
    }

    /**
     * Dds forbid directly set tableName
     *
     * @return self
     */
    @SuppressWarnings("unchecked")
    @Override
    public T setTableName(String tableName) {
        // The argument is ignored, so the table name stays "default" from the constructor.
        return (T) self();
    }

    /**
     * Dds forbid directly set packageName
     *
     * @return self
     */
    @SuppressWarnings("unchecked")
    @Override
    public T setPackageName(String packageName) {
        return (T) self();
    }
}
