/*
 * Provides two static, stateless helpers for the silent liveness flow: deleting cached images
 * named like frisilent_*.jpg, and translating the SDK's ResultCode into this module's result
 * codes.
 */
package com.huawei.fastapp.api.module.biometriverify.livedetect;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.fastapp.api.module.biometriverify.ErrorCode;
import com.huawei.fastapp.utils.FastAppLog;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.io.File;

public class LiveDetectUtil {
    private static final String TAG = "LiveDetectUtil";

    public static final String FILE_PREFIX = "frisilent";

    public static final String FILE_EXTENSION = ".jpg";

    /**
     * Files match only on this prefix plus FILE_EXTENSION, so frisilent_1.jpg is deleted while
     * frisilent.jpg or frisilent_1.png are kept.
     */
    public static final String FILE_NAME_PREFIX = FILE_PREFIX + '_';

    /**
     * Scans only the directory's direct children; a failed delete is logged and the loop continues
     * with the next file.
     */
    public static void deleteCachedImages(String path) {
        if (TextUtils.isEmpty(path)) {
            FastAppLog.debug(TAG, "path is null.");
            return;
        }

        // listFiles returns null when the path is not a readable directory, ending the call early.
        File[] tempFiles = new File(path).listFiles();
        if (tempFiles == null) {
            FastAppLog.debug(TAG, "No files need to delete.");
            return;
        }

        for (File file : tempFiles) {
            String fileName = file.getName();
            if (file.exists() && fileName.startsWith(FILE_NAME_PREFIX)
                    && fileName.endsWith(FILE_EXTENSION)) {
                if (!file.delete()) {
                    FastAppLog.error(TAG, "delete file failed");
                }
            }
        }
    }

    /**
     * License, model, API key and wrong-state errors become INIT_FAILED; any unlisted code falls
     * to VERIFY_FAILED; a null argument makes the enum switch throw.
     */
    static int toErrorCode(ResultCode resultCode) {
        FastAppLog.debug(TAG, "resultCode = " + resultCode);
        switch (resultCode) {
            case OK:
                return Activity.RESULT_OK;
            case STID_E_CALL_API_IN_WRONG_STATE:
            case STID_E_LICENSE_INVALID:
            case STID_E_MODEL_INVALID:
            case STID_E_LICENSE_FILE_NOT_FOUND:
            case STID_E_LICENSE_BUNDLE_ID_INVALID:
            case STID_E_LICENSE_EXPIRE:
            case STID_E_LICENSE_VERSION_MISMATCH:
            case STID_E_LICENSE_PLATFORM_NOT_SUPPORTED:
            case STID_E_MODEL_FILE_NOT_FOUND:
            case STID_E_API_KEY_INVALID:
            case STID_E_MODEL_EXPIRE:
                return ErrorCode.INIT_FAILED;
            case STID_E_TIMEOUT:
            case STID_E_DETECT_FAIL:
            case STID_E_SERVER_TIMEOUT:
                return ErrorCode.VERIFY_TIMEOUT;
            default:
                return ErrorCode.VERIFY_FAILED;
        }
    }
}
