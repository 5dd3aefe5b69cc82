/*
 * Gson-serialized holder with one field, written under the JSON key "type" and preset to "AGNSS".
 */
package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

/**
 * Agnss parameters.
 */
public final class AgnssParams {
    @SerializedName("type")
    private String mAsstType = "AGNSS";
}
