/*
 * Asynchronous key-value storage contract whose operations report through ResultCallback2, except
 * close and the synchronous getLength.
 */
package com.huawei.fastapp.api.module.storage;

public interface StorageAdapter {

    void set(final String key, final String value, final ResultCallback2 isSuccess);

    void delete(final String key, final ResultCallback2 isSuccess);

    void get2(final String key, final ResultCallback2 isSuccess);

    void close();

    void key(final long index, final ResultCallback2 isSuccess);

    void clear(final ResultCallback2 isSuccess);

    long getLength();

    interface ResultCallback2 {
        /**
         * isSuccess gives the outcome; result carries either the value or an error message.
         */
        void onResult(boolean isSuccess, Object result);
    }
}
