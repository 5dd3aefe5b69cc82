package com.huawei.hiai.pdk.dataservice.standard;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Data Entity Class, used to transfer data to or from IDS.
 *
 */

public class Entity {
    /**
     * The JSON key is fixed by the annotation, so renaming the field does not change the key.
     */
    @SerializedName("udid")
    private String udid;

    @SerializedName("uid")
    private String uid;

    /**
     * Copies the builder's ids once. Later changes to the builder do not affect this entity.
     */
    public Entity(Builder builder) {
        this.udid = builder.udid;
        this.uid = builder.uid;
    }

    /**
     * Return unique device id.
     *
     * @return udid
     */
    public String getUdid() {
        return udid;
    }

    /**
     * Return user id
     *
     * @return uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * valid data entity
     *
     * @return true if data entity is valid false otherwise
     */
    public boolean isValid() {
        // Both ids must be non-null and non-empty. UpdateRequest rejects the whole request if any
        // entity fails this.
        if (TextUtils.isEmpty(udid) || TextUtils.isEmpty(uid)) {
            return false;
        }
        return true;
    }

    /**
     * entity builder
     */
    public static abstract class Builder<T extends Builder> {
        private String udid;
        private String uid;

        /**
         * Set the unique device ID and return the Builder object to encapsulate the method.
         *
         * @param udid Unique Device ID
         * @return Entity Builder
         */
        public T udid(String udid) {
            this.udid = udid;
            return self();
        }

        public abstract T self();

        /**
         * Set the user ID, Entity param, return Builder object and adds cascading calls.
         *
         * @param uid user ID
         * @return Entity Builder
         */
        public T uid(String uid) {
            this.uid = uid;
            return self();
        }
    }

}
