package com.huawei.fastapp;

/**
 * The framework call widgets or extensions for registration, mainly relying on the UI thread or other threads,
 * and invoke the call.
 */
public interface ComponentRegistry2 {

    /**
     * Obtain corresponding objects, according to PageID and Ref
     * @param pageId The ID of a page
     * @param ref The reference
     * @param <T> The type of objects
     * @return The objects that are returned
     */
    <T extends Model> T obtain(String pageId, ParcelableState ref);

    /**
     * Invoke corresponding callback
     * @param pageId The ID of a page
     * @param ref The reference
     * @param callback Callback
     * @param <T> Instance
     */
    <T extends Model> void registerCallback(String pageId, ParcelableState ref, ItemConsumer<T> callback);
}
