/*
 * Holds the positioning type, which Gson reads from the JSON key "type" and which defaults to
 * "AGNSS".
 */
package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

/**
 * Positioning configuration
 *
 */
public final class PositioningConfig {
    @SerializedName("type")
    private String positioningType = "AGNSS";
}
