package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads fields of a downloaded rpk file (a zip with manifest.json at its root) before it is installed.
 */
public final class RpkFiles {
    private RpkFiles() {
    }

    /**
     * The manifest's versionCode, or 0 when the file has no manifest or the value is not a number
     * (as PackageBackupManager.readVersionCode reads an installed package).
     */
    public static int readVersionCode(String rpkPath) {
        String manifest = ZipUtils2.readManifest(rpkPath);
        if (TextUtils.isEmpty(manifest)) {
            return 0;
        }
        try {
            JSONObject json = JSON.parseObject(manifest);
            Integer versionCode = json == null ? null : json.getInteger("versionCode");
            return versionCode == null ? 0 : versionCode;
        } catch (JSONException | NumberFormatException e) {
            return 0;
        }
    }
}
