/*
 * Groups one builder per data store operation. Each builder fills the values map and store id it
 * inherits from DdsBaseBuilder. Then build() sets a fixed method name and wraps a DdsCallImpl made
 * from the builder in a BaseOperation. The base constructor pins the table and package name to
 * "default" and ignores later attempts to set them, so callers choose only the store id and the
 * payload. Each self() returns this, so inherited setters such as setStoreId keep the concrete
 * builder type for chaining.
 */
package com.huawei.hiai.pdk.dataservice.dds;

import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.BaseOperation;
import com.huawei.hiai.pdk.dataservice.util.CheckParamUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;
import java.util.Map;

/**
 * Dds builder
 */
public class DdsBuilder {
    /**
     * Builder for putting a single entry
     */
    public static class PutBuilder extends DdsBaseBuilder<PutBuilder> {
        private static final String TAG = PutBuilder.class.getSimpleName();

        /**
         * @param key key, must not be empty
         * @param value value, must not be null
         * @throws IllegalArgumentException if key is empty or value is null
         */
        public PutBuilder setValue(String key, Object value) throws IllegalArgumentException {
            // TextUtils.isEmpty rejects both null and "" keys. The value is checked only for null,
            // so an empty string value is accepted.
            if (TextUtils.isEmpty(key) || value == null) {
                HiAILog.e(TAG, "key is empty or value is null");
                throw new IllegalArgumentException("key is empty or value is null");
            }

            // Goes into the shared values map, so a second call with the same key replaces the
            // earlier value, and different keys accumulate in one request.
            getValues().put(key, value);
            return this;
        }

        @Override
        public PutBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            // The method name is set before DdsCallImpl receives the builder, so the builder
            // already carries it when handed over.
            setMethod("ids_dds_local_put");
            return new BaseOperation(new DdsCallImpl(this));
        }
    }

    /**
     * Builder for putting several entries
     */
    public static class BatchPutBuilder extends DdsBaseBuilder<BatchPutBuilder> {
        private static final String TAG = BatchPutBuilder.class.getSimpleName();

        @Override
        public BatchPutBuilder setValues(Map<String, Object> values) throws IllegalArgumentException {
            // Validation runs before putAll, so if it throws, no entry from this map has been
            // merged.
            CheckParamUtil.checkMapValues(values);
            // Unlike the inherited setter, which replaces the map, this one merges: calling it
            // with {a=1} and then {a=2, b=3} leaves a=2 and b=3.
            getValues().putAll(values);
            return this;
        }

        @Override
        public BatchPutBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_batchPut");
            return new BaseOperation(new DdsCallImpl(this));
        }
    }

    /**
     * Builder for getting a single entry
     */
    public static class GetBuilder extends DdsBaseBuilder<GetBuilder> {
        private static final String TAG = GetBuilder.class.getSimpleName();

        /**
         * @param key key, must not be empty
         * @throws IllegalArgumentException if key is empty
         */
        public GetBuilder setKey(String key) throws IllegalArgumentException {
            if (TextUtils.isEmpty(key)) {
                HiAILog.e(TAG, "key is null or empty");
                throw new IllegalArgumentException("key is null or empty");
            }

            // Only the key matters for a get; the empty string fills the value slot, and repeated
            // calls add more keys.
            getValues().put(key, "");
            return this;
        }

        @Override
        public GetBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_get");
            return new BaseOperation(new DdsCallImpl(this));
        }
    }

    /**
     * Builder for getting entries by key prefix
     */
    public static class GetEntriesBuilder extends DdsBaseBuilder<GetEntriesBuilder> {
        private static final String TAG = GetEntriesBuilder.class.getSimpleName();

        /**
         * @param keyPrefix key prefix, must not be empty
         * @throws IllegalArgumentException if keyPrefix is empty
         */
        public GetEntriesBuilder setKeyPrefix(String keyPrefix) throws IllegalArgumentException {
            if (TextUtils.isEmpty(keyPrefix)) {
                HiAILog.e(TAG, "keyPrefix is null or empty");
                throw new IllegalArgumentException("keyPrefix is null or empty");
            }

            // The prefix is stored as a map key with an empty value, the same shape GetBuilder
            // uses; the method name set in build() is what differs.
            getValues().put(keyPrefix, "");
            return this;
        }

        @Override
        public GetEntriesBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_getEntries");
            return new BaseOperation(new DdsCallImpl(this));
        }
    }

    /**
     * Builder for deleting a single entry
     */
    public static class DeleteBuilder extends DdsBaseBuilder<DeleteBuilder> {
        private static final String TAG = DeleteBuilder.class.getSimpleName();

        /**
         * @param key key, must not be empty
         * @throws IllegalArgumentException if key is empty
         */
        public DeleteBuilder setKey(String key) throws IllegalArgumentException {
            if (TextUtils.isEmpty(key)) {
                HiAILog.e(TAG, "key is null or empty");
                throw new IllegalArgumentException("key is null or empty");
            }
            // Same key-only shape as GetBuilder; a key added twice is kept once.
            getValues().put(key, "");
            return this;
        }

        @Override
        public DeleteBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_delete");
            return new BaseOperation(new DdsCallImpl(this));
        }
    }

    /**
     * Builder for deleting several entries
     */
    public static class BatchDeleteBuilder extends DdsBaseBuilder<BatchDeleteBuilder> {
        private static final String TAG = DeleteBuilder.class.getSimpleName();

        /**
         * @param keys keys to delete
         * @throws IllegalArgumentException if keys are invalid
         */
        public BatchDeleteBuilder setKey(List<String> keys) throws IllegalArgumentException {
            // If this check throws, no key from the list has been added yet.
            CheckParamUtil.checkListValues(keys);
            // Duplicate keys collapse: ["a", "b", "a"] yields two map entries, a and b.
            keys.forEach(key -> getValues().put(key, ""));
            return this;
        }

        @Override
        public BatchDeleteBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_batchDelete");
            return new BaseOperation(new DdsCallImpl(this));
        }
    }

    /**
     * Builder for closing the database
     */
    public static class CloseDbBuilder extends DdsBaseBuilder<CloseDbBuilder> {
        @Override
        public CloseDbBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            // Close adds no values of its own; the request carries only what the inherited setters
            // put in.
            setMethod("ids_dds_local_close");
            return new BaseOperation(new DdsCallImpl(this));
        }
    }

    /**
     * Builder for deleting the database
     */
    public static class DeleteDbBuilder extends DdsBaseBuilder<DeleteDbBuilder> {
        @Override
        public DeleteDbBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            // Like close, deleting the database adds no values of its own.
            setMethod("ids_dds_local_deleteDb");
            return new BaseOperation(new DdsCallImpl(this));
        }
    }

    /**
     * Builder for subscribing to data changes
     */
    public static class SubscribeBuilder extends DdsBaseBuilder<SubscribeBuilder> {
        public SubscribeBuilder setObserver(IDdsDataObserver observer) throws IllegalArgumentException {
            // Unlike the other setters, this one rejects a null observer without logging.
            if (observer == null) {
                throw new IllegalArgumentException("observer is null");
            }
            // The observer is wrapped in DdsObserverBinderImpl and stored under one fixed key, so
            // a second call replaces the first observer instead of adding another.
            getValues().put("observerBinder", new DdsObserverBinderImpl(observer));

            return this;
        }

        @Override
        public SubscribeBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_subscribe");
            return new BaseOperation(new DdsCallImpl(this));
        }
    }

    /**
     * Builder for opening the database
     */
    public static class OpenDbBuilder extends DdsBaseBuilder<OpenDbBuilder> {
        private static final String TAG = OpenDbBuilder.class.getSimpleName();

        /**
         * @param options open options
         * @throws IllegalArgumentException if options are invalid
         */
        public OpenDbBuilder setOptions(Map<String, String> options) throws IllegalArgumentException {
            // Options are validated and then merged into the same values map, so they share the
            // key space with anything else set on this builder.
            CheckParamUtil.checkMapValues(options);
            getValues().putAll(options);
            return this;
        }

        @Override
        public OpenDbBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_open");
            return new BaseOperation(new DdsCallImpl(this));
        }
    }

    /**
     * Builder for setting the sync ranges
     */
    public static class SetSyncRangeBuilder extends DdsBaseBuilder<SetSyncRangeBuilder> {
        private static final String TAG = SetSyncRangeBuilder.class.getSimpleName();

        /**
         * @param localRanges local ranges
         * @param remoteRanges remote ranges
         * @throws IllegalArgumentException if ranges are invalid
         */
        public SetSyncRangeBuilder setSyncRanges(List<String> localRanges, List<String> remoteRanges)
            throws IllegalArgumentException {
            // Both lists are checked before either is written, so if the remote list fails, no
            // local range has been stored.
            CheckParamUtil.checkListValues(localRanges);
            CheckParamUtil.checkListValues(remoteRanges);

            // Prefixes keep the two lists apart in one map. Local ["a"] and remote ["a", "b"] give
            // the keys localRangea, remoteRangea and remoteRangeb, each with an empty value.
            localRanges.forEach(range -> getValues().put("localRange" + range, ""));
            remoteRanges.forEach(range -> getValues().put("remoteRange" + range, ""));
            return this;
        }

        @Override
        public SetSyncRangeBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_setSyncRange");
            return new BaseOperation(new DdsCallImpl(this));
        }
    }

    /**
     * Builder for syncing with devices
     */
    public static class SyncBuilder extends DdsBaseBuilder<SyncBuilder> {
        public SyncBuilder sync(List<String> devIds) throws IllegalArgumentException {
            CheckParamUtil.checkListValues(devIds);
            // Unlike the key-only builders, this one stores the whole device list as one value
            // under the fixed key networkId, so a later call replaces the earlier list.
            getValues().put("networkId", devIds);
            return this;
        }

        @Override
        public SyncBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_sync");
            return new BaseOperation(new DdsCallImpl(this));
        }
    }
}
