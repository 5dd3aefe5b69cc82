/*
 * Opens a read-only file descriptor for a video given as a URI string, after checking the URI with
 * CheckProviderUtils. One static ParcelFileDescriptor holds the open file, and both
 * getFileDescriptor overloads call close() first. So at most one file stays open through this
 * class, and each returned FileDescriptor stays usable only until the next getFileDescriptor or
 * close call.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.CheckProviderUtils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VideoUtils {
    private static final String TAG = "VideoUtils";

    /**
     * Backs the FileDescriptor returned last; because it is static, all callers share it.
     */
    private static ParcelFileDescriptor pfd = null;

    private VideoUtils() {
    }

    /**
     * Closes the cached ParcelFileDescriptor
     */
    public static void close() {
        if (pfd != null) {
            try {
                pfd.close();
            } catch (IOException e) {
                HiAILog.e(TAG, e.getMessage());
            }
        }
        pfd = null;
    }

    /**
     * Returns null for an empty path, a null context, a URI that fails the provider check, or an
     * open that throws FileNotFoundException or SecurityException. Each failure leaves pfd null
     * because close() ran first.
     */
    public static FileDescriptor getFileDescriptor(String videoPath, Context context) {
        close();
        if (TextUtils.isEmpty(videoPath) || context == null) {
            return null;
        }
        try {
            Uri videoUri = Uri.parse(videoPath);
            boolean isProviderUri = CheckProviderUtils.checkProvider(videoUri, context);
            HiAILog.e(TAG, "VideoUtils verification result：" + isProviderUri);
            if (!isProviderUri) {
                return null;
            }
            pfd = context.getContentResolver().openFileDescriptor(videoUri, "r");
        } catch (FileNotFoundException e) {
            HiAILog.e(TAG, "Load File: Load file failed ! ");
        } catch (SecurityException e) {
            HiAILog.e(TAG, "Load File: No permission ! ");
        }
        if (pfd == null) {
            HiAILog.w(TAG, "openFileDescriptor error");
            return null;
        } else {
            return pfd.getFileDescriptor();
        }
    }

    /**
     * Follows the same flow, but the provider check uses sdkContext while the file is opened
     * through context. Only a null path is rejected up front, so an empty string goes on to
     * Uri.parse.
     */
    public static FileDescriptor getFileDescriptor(String videoPath, Context context, Context sdkContext) {
        close();
        if (videoPath == null || context == null) {
            return null;
        }
        try {
            Uri videoUri = Uri.parse(videoPath);
            boolean isProviderUri = CheckProviderUtils.checkProvider(videoUri, sdkContext);
            HiAILog.e(TAG, "VideoUtils verification result：" + isProviderUri);
            if (!isProviderUri) {
                return null;
            }
            pfd = context.getContentResolver().openFileDescriptor(videoUri, "r");
        } catch (FileNotFoundException e) {
            HiAILog.e(TAG, "Load File: Load file failed ! ");
        } catch (SecurityException e) {
            HiAILog.e(TAG, "Load File: No permission ! ");
        }
        if (pfd == null) {
            HiAILog.w(TAG, "openFileDescriptor error");
            return null;
        } else {
            return pfd.getFileDescriptor();
        }
    }
}
