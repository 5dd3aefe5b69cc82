package com.huawei.fastapp;

import android.util.Pair;

/**
 * Told how a background quick card download ended: the result code (0 success) and its description.
 */
public interface CardDownloadCallback {
    void onResult(Pair<Integer, String> result);
}
