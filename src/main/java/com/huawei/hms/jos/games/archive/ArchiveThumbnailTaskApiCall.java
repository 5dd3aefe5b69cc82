/*
 * Completes a thumbnail request by turning the service's Base64 response body into a Bitmap.
 * JosBaseApiCall calls doExecuteSuccess with the response text, which is passed to
 * decodeThumbnail; that method alone sets the task's result or exception.
 */
package com.huawei.hms.jos.games.archive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.JosBaseApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

public class ArchiveThumbnailTaskApiCall extends JosBaseApiCall<GameHmsClient, Bitmap> {

    private static final String TAG = "ArchiveThumbnailTaskApiCall";

    public ArchiveThumbnailTaskApiCall(String callName, String appId, String apiName) {
        super(callName, appId, apiName);
    }

    private void decodeThumbnail(String imageString, TaskCompletionSource<Bitmap> taskCompletionSource) {
        try {
            // Malformed Base64 throws IllegalArgumentException, which the outer catch reports
            // through doCommonFailed.
            byte[] imageByte = Base64.decode(imageString, Base64.NO_WRAP);
            if (imageByte == null || imageByte.length == 0) {
                HMSLog.w(TAG, "imageByte is null or empty.");
                // A body that decodes to no bytes fails the task with status 7002.
                taskCompletionSource.setException(new ApiException(new Status(7002)));
                return;
            }

            Bitmap retBitmap = null;
            try {
                retBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
            } catch (OutOfMemoryError oom) {
                HMSLog.e(TAG, "getBitmap OutOfMemoryError");
            }
            // The result can be null: decodeByteArray returns null for bytes that are not an
            // image, and an OutOfMemoryError leaves retBitmap null.
            taskCompletionSource.setResult(retBitmap);
        } catch (IllegalArgumentException ex) {
            HMSLog.e(TAG, "decode String meet IllegalArgumentException:" + ex.getMessage());
            super.doCommonFailed(taskCompletionSource);
        }
    }

    @Override
    public void doExecuteSuccess(ResponseErrorCode responseErrorCode, String responseData, TaskCompletionSource<Bitmap> taskCompletionSource) {
        decodeThumbnail(responseData, taskCompletionSource);
    }
}
