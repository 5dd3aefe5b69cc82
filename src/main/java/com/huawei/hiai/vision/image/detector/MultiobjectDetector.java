/*
 * Detects several objects in an image through the vision engine and turns the engine's flat box
 * arrays into VisionObject entries. detect checks the image and calls prepare. It then creates a
 * callback stub that shares a lock, a condition, a result holder and a two-slot code array, and
 * fills the parameter bundle from the image with createInputBundle. Depending on the process mode,
 * the engine runs either through mEngine or through a reflective run call. Run failures are passed
 * to the stub as error 101, so a synchronous caller gets a code back. After the wait, detect
 * returns the stored error code or copies the detected objects into the caller's result.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.MultiobjectDetectResult;
import com.huawei.hiai.vision.visionkit.image.detector.VisionObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MultiobjectDetector extends VisionBase {
    public static final String TAG = "MultiobjectDetector";
    /**
     * Fallback target width and height for scaling bitmaps when the ability bundle has no
     * fix_width or fix_height.
     */
    public static final int IMAGE_WIDTH_SIZE = 300;
    public static final int IMAGE_HEIGHT_SIZE = 300;
    /**
     * Wait time in milliseconds that detect passes to waitForResult.
     */
    public static final int MAX_DETECT_TIME = 300;
    /**
     * Engine version sent in the plugin request along with the API ID.
     */
    public static final int ENGINE_VERSION = 1000002204;
    public MultiobjectConfiguration mVisionConfiguration;

    public MultiobjectDetector(Context context) {
        super(context);
        mVisionConfiguration = new MultiobjectConfiguration.Builder().build();
    }

    /**
     * Reads a flat float array holding four values per box (left, top, right, bottom) and an int
     * array of ids. The float count must be exactly four times the id count; for example ids [3,
     * 5] need eight floats, and floats 4 to 7 form the box for id 5. All checks run before the
     * loop, so a rejected bundle adds nothing, and empty arrays pass and add no objects.
     */
    private boolean constructResult(Bundle resultBundle, MultiobjectDetectResult multiobjectDetectResult) {
        if (resultBundle == null) {
            HiAILog.e(TAG, "result bundle is null");
            return false;
        }
        float[] boxes = resultBundle.getFloatArray("multiobject_rects");
        int[] boxedId = resultBundle.getIntArray("multiobject_rects_keys");
        if (boxedId == null) {
            HiAILog.e(TAG, "result rects id is null");
            return false;
        }

        if (boxes == null) {
            HiAILog.e(TAG, "result rects is null");
            return false;
        }

        if (boxes.length != boxedId.length * 4) {
            HiAILog.e(TAG, "boxes length or boxedId length error");
            return false;
        }

        for (int i = 0; i < boxedId.length; i++) {
            // The casts truncate toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
            int left = (int) boxes[i * 4 + 0];
            int top = (int) boxes[i * 4 + 1];
            int right = (int) boxes[i * 4 + 2];
            int bottom = (int) boxes[i * 4 + 3];

            VisionObject visionObject = new VisionObject(new Rect(left, top, right, bottom), boxedId[i]);
            multiobjectDetectResult.addVisionObject(visionObject);
        }
        return true;
    }

    private void createInputBundle(VisionImage image, Bundle inputBundle) {
        // Raw bytes are used only when there is metadata and a non-empty ByteBuffer or byte array;
        // otherwise a non-null bitmap is used, and if neither applies the bundle gets no image
        // input.
        if (image.getMetadata() != null && (image.getByteBuffer() != null && image.getByteBuffer().remaining() != 0
                || image.getByteArray() != null && image.getByteArray().length != 0)) {
            // A ByteBuffer with remaining bytes takes precedence over a byte array when both are
            // set.
            if (image.getByteBuffer() != null && image.getByteBuffer().remaining() != 0) {
                HiAILog.d(TAG, "get input from ByteBuffer");
                int byteBufferLen = image.getByteBuffer().remaining();
                // Only the bytes from the buffer's current position to its limit are copied.
                byte[] imageBuffer = new byte[byteBufferLen];
                // copy without moving the caller's buffer position
                image.getByteBuffer().duplicate().get(imageBuffer);
                HiAILog.d(TAG, "image ByteBuffer length: " + byteBufferLen);
                inputBundle.putByteArray("bytearray_input", imageBuffer);
                inputBundle.putInt("origin_width", image.getMetadata().getWidth());
                inputBundle.putInt("origin_height", image.getMetadata().getHeight());
                inputBundle.putInt("yuv_rotation_type", image.getMetadata().getRotation());
            } else if (image.getByteArray() != null && image.getByteArray().length != 0) {
                HiAILog.d(TAG, "get input from ByteArray");
                inputBundle.putByteArray("bytearray_input", image.getByteArray());
                inputBundle.putInt("origin_width", image.getMetadata().getWidth());
                inputBundle.putInt("origin_height", image.getMetadata().getHeight());
                inputBundle.putInt("yuv_rotation_type", image.getMetadata().getRotation());
            }
        } else if (image.getBitmap() != null) {
            HiAILog.d(TAG, "get input from Bitmap");
            Bitmap zoomBitmap = image.getBitmap();
            Log.d(TAG, "target bitmap is " + zoomBitmap.getWidth() + " * " + zoomBitmap.getHeight());

            // Here the original size is stored as floats, unlike the int values of the byte paths,
            // and it describes the bitmap before scaling.
            inputBundle.putFloat("origin_width", image.getBitmap().getWidth());
            inputBundle.putFloat("origin_height", image.getBitmap().getHeight());
            // The bitmap is scaled with filtering to the fixed size in mAbility, 300 by 300 by
            // default; for example a 1920 by 1080 bitmap is sent as 300 by 300, with origin sizes
            // 1920 and 1080.
            inputBundle.putParcelable("bitmap_input", Bitmap.createScaledBitmap(zoomBitmap,
                    mAbility.getInt("fix_width", IMAGE_WIDTH_SIZE),
                    mAbility.getInt("fix_height", IMAGE_HEIGHT_SIZE), true));
        }
    }

    @Override
    public VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    public void setConfiguration(MultiobjectConfiguration detectorConfiguration) {
        this.mVisionConfiguration = detectorConfiguration;
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    @Override
    public int getAPIID() {
        HiAILog.d(TAG, "plugin ID 656436");
        return 656436;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        HiAILog.d(TAG, "get multiObjectDetector plugin Request");

        List<PluginRequest> pluginRequests = new ArrayList<PluginRequest>(1);
        // Unlike ClothingDetector, this request carries ENGINE_VERSION as well as the API ID.
        PluginRequest pluginRequest = new PluginRequest(getAPIID(),
                ENGINE_VERSION);
        pluginRequests.add(pluginRequest);
        return pluginRequests;
    }

    /**
     * Uses the given configuration as it is, without building a default.
     */
    public MultiobjectDetector(Context context, MultiobjectConfiguration visionConfiguration) {
        super(context);
        this.mVisionConfiguration = visionConfiguration;
    }

    /**
     * The flag, lock, condition, holder and code array must be the same objects that detect checks
     * and waits on, since the stub reports to detect only through them.
     */
    private IHiAIVisionCallback createVisionCallback(final boolean isAsync,
                                                     final Lock callbackLock,
                                                     final Condition condition,
                                                     final MultiobjectDetectResult asyncMultiobjectDetectResult,
                                                     final VisionCallback<MultiobjectDetectResult> multiobjectDetectResultVisionCallback,
                                                     final int[] resultCodeArr) {
        return new IHiAIVisionCallback.Stub() {
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "onResult");
                // When the bundle cannot be turned into objects the stub only logs; it calls
                // neither callback and sets no completion mark.
                if (constructResult(result, asyncMultiobjectDetectResult)) {
                    if (isAsync) {
                        HiAILog.d(TAG, "onResult in Async");
                        multiobjectDetectResultVisionCallback.onResult(asyncMultiobjectDetectResult);
                    } else {
                        HiAILog.d(TAG, "lock onResult");
                        callbackLock.lock();
                        try {
                            // The mark is set under the lock that detect holds while it checks the
                            // mark, so a result that arrives before detect waits is not lost.
                            resultCodeArr[1] = 1;
                            condition.signalAll();
                        } finally {
                            HiAILog.d(TAG, "unlock onResult");
                            callbackLock.unlock();
                        }
                    }
                } else {
                    HiAILog.e(TAG, "construct result failed");
                }
            }

            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "onError");
                if (isAsync) {
                    multiobjectDetectResultVisionCallback.onError(errorCode);
                } else {
                    // In sync mode the error code is kept for detect, then the waiter is woken.
                    resultCodeArr[0] = errorCode;
                    callbackLock.lock();
                    try {
                        resultCodeArr[1] = 1;
                        condition.signalAll();
                    } finally {
                        callbackLock.unlock();
                    }
                }
            }

            public void onInfo(Bundle infoBundle) throws RemoteException {
            }
        };
    }

    /**
     * Sends error 101 through the same stub, so sync mode stores 101 and marks completion while
     * async mode forwards 101 to the caller's callback; the catch is needed because onError
     * declares RemoteException.
     */
    private void reportError(IHiAIVisionCallback callback) {
        try {
            callback.onError(101);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "report run error failed" + e.getMessage());
        }
    }

    /**
     * Returns 200 when checkVisionImage does not give 210, or when both result and callback are
     * null. Otherwise it returns a nonzero prepare code or the wait result. An engine run failure
     * is reported as error 101.
     */
    public int detect(VisionImage input,
                      MultiobjectDetectResult result,
                      VisionCallback<MultiobjectDetectResult> multiobjectDetectResultVisionCallback) {
        HiAILog.i(TAG, "multiobject detector in plugin apk");
        if (checkVisionImage(input) != 210 || (result == null && multiobjectDetectResultVisionCallback == null)) {
            return 200;
        }

        int ret = prepare();
        if (ret != 0) {
            HiAILog.e(TAG, "prepare failed");
            return ret;
        } else {
            // A callback selects async mode even when a result object is also passed.
            boolean isAsync = multiobjectDetectResultVisionCallback != null;

            Lock callbackLock = new ReentrantLock();
            Condition condition = callbackLock.newCondition();
            MultiobjectDetectResult asyncMultiobjectDetectResult = new MultiobjectDetectResult();
            // The engine error code is kept at index 0 and a completion mark at index 1.
            int[] resultCodeArr = new int[2];
            IHiAIVisionCallback hiAiVisionCallback = createVisionCallback(isAsync, callbackLock, condition,
                    asyncMultiobjectDetectResult, multiobjectDetectResultVisionCallback, resultCodeArr);

            Bundle inputBundle = mVisionConfiguration.getParam();

            int processMode = mVisionConfiguration.getProcessMode();
            // Mode 1 runs the engine through mEngine; any other mode, including the builder
            // default 0, calls run reflectively through mReflect.
            if (processMode == 1) {
                HiAILog.d(TAG, "out mode detect");
                createInputBundle(input, inputBundle);
                try {
                    mEngine.run(inputBundle, hiAiVisionCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "out-built run error: " + e.getMessage());
                    // Reporting the failure as error 101 sets the completion mark in sync mode, so
                    // detect sees the mark and returns 101 without waiting.
                    reportError(hiAiVisionCallback);
                }
            } else {
                HiAILog.d(TAG, "in mode detect");
                createInputBundle(input, inputBundle);
                try {
                    mReflect.call("run", Bundle.class, Object.class).invoke(inputBundle, hiAiVisionCallback);
                } catch (ReflectiveOperationException e) {
                    HiAILog.e(TAG, "mix-built run error: " + e.getMessage());
                    reportError(hiAiVisionCallback);
                }
            }

            int waitResult;
            callbackLock.lock();
            try {
                // Checking the mark under the lock covers an engine that answers during run,
                // before detect reaches waitForResult.
                waitResult = resultCodeArr[1] != 0 ? 0
                        : waitForResult(isAsync, callbackLock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
            } finally {
                callbackLock.unlock();
            }
            // Example: a RemoteException from mEngine.run leads to onError(101), which sets the
            // mark; waitResult is 0, and detect returns 101 and leaves result unchanged.
            if (waitResult == 0 && resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            if (waitResult == 0) {
                // Objects are copied from the shared holder into the caller's result only after a
                // completion with no stored error code.
                result.addVisionObjects(asyncMultiobjectDetectResult.getVisionObjects());
            }
            return waitResult;
        }
    }
}
