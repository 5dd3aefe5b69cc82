/*
 * Holds the patch update limits, with defaults set in the no-argument constructor; the
 * SerializedName keys map JSON fields onto them, and since Gson uses that constructor, keys absent
 * from the JSON keep the defaults.
 */
package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

/**
 * 补丁包全量更新配置
 *
 */
public final class PatchConfig {
    public static final PatchConfig INSTANCE = new PatchConfig();

    @SerializedName(value = "patchVer")
    private final String patchVersion;

    @SerializedName(value = "patchSize")
    private final long patchSize;

    @SerializedName(value = "patchNum")
    private final int patchNum;

    /**
     * 获取补丁包版本
     *
     * @return 补丁包版本
     */
    public final String getPatchVersion() {
        return patchVersion;
    }

    /**
     * 获取补丁包大小
     *
     * @return 补丁包大小
     */
    public final long getPatchSize() {
        return patchSize;
    }

    /**
     * 获取最大补丁包数量
     *
     * @return 最大补丁包数量
     */
    public final int getPatchNum() {
        return patchNum;
    }

    public PatchConfig() {
        patchVersion = "0";
        // 1024 * 1024 * 32 is 33,554,432, which fits in an int before widening to long.
        patchSize = 1024 * 1024 * 32;
        patchNum = 10;
    }
}
