/*
 * Keeps the latest image-selection result in one static list shared by all instances. A non-empty
 * list passed to handleSuccess replaces it, while a null or empty list, a failure or a cancel sets
 * it to null.
 */
package com.huawei.fastapp.webapp.module.image;

import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * image result holder
 */
public final class ImageResultHolder {
    /**
     * TAG
     */
    private static final String TAG = "a";

    /**
     * select result list
     */
    public static ArrayList<HashMap<String, String>> resultList;

    ImageResultHolder() {}

    /**
     * handle success
     *
     * @param mResultList result list
     */
    public void handleSuccess(ArrayList<HashMap<String, String>> mResultList) {
        FastAppLog.debug(TAG, "handle success");
        // An empty or null result is treated as a failure, so readers get null, never an empty
        // list.
        if (mResultList == null || mResultList.isEmpty()) {
            handleFailure();
            return;
        }
        // The caller's list is stored directly, so later changes to it show through resultList.
        resultList = mResultList;
        FastAppLog.debug(TAG, "resultList size:" + resultList.size());
    }

    public void handleFailure() {
        FastAppLog.debug(TAG, "handle failure");
        resultList = null;
    }

    public void handleCancel() {
        FastAppLog.debug(TAG, "handle cancel");
        resultList = null;
    }
}
