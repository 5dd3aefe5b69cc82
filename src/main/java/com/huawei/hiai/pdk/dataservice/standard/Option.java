package com.huawei.hiai.pdk.dataservice.standard;

import com.google.gson.annotations.SerializedName;

/**
 * Data Option Class, used to transfer option value between user and IDS.
 * Support get option value or direct setting.
 *
 */

public class Option {
    /**
     * The JSON key is fixed by the annotation, so renaming the field does not change the key.
     */
    @SerializedName("udid")
    private String udid;

    @SerializedName("uid")
    private String uid;

    /**
     * Constructor construct Option by Builder.
     *
     * @param builder option builder.
     */
    public Option(Builder builder) {
        // Copies the builder's ids once. Unlike Entity, Option has no validity check, so null or
        // empty ids are passed on as they are.
        this.udid = builder.udid;
        this.uid = builder.uid;
    }

    /**
     * Retrieve udid from Option
     *
     * @return udid, The inquiring device ID.
     */
    public String getUdid() {
        return udid;
    }

    /**
     * Retrieve uid from Option
     *
     * @return uid, The inquiring user ID.
     */
    public String getUid() {
        return uid;
    }

    /**
     * option builder
     */
    public static abstract class Builder<T extends Builder> {
        private String udid;
        private String uid;

        /**
         * Set the unique device ID and return the Builder object to encapsulate the method.
         *
         * @param udid Unique Device ID
         * @return Option Builder
         */
        public T udid(String udid) {
            this.udid = udid;
            return self();
        }

        /**
         * Set the user ID, Entity param, return Builder object and adds cascading calls.
         *
         * @param uid user ID
         * @return Option Builder
         */
        public T uid(String uid) {
            this.uid = uid;
            return self();
        }

        public abstract T self();
    }

}
