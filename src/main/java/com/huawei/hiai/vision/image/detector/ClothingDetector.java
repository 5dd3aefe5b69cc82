/*
 * Runs clothing detection on a bitmap through the vision engine and turns the engine's JSON answer
 * into ClothingDetectionResult objects. detect checks the image and outputs, calls prepare, and
 * builds a callback stub that shares a lock, a condition, a result list and a two-slot code array
 * with it. It then sends the parameter bundle and bitmap through getAsyncResult. In synchronous
 * use detect holds the lock, waits until the stub marks completion or waitForResult returns, and
 * then returns the engine error code or copies the parsed results into the caller's list. When a
 * VisionCallback is given, the stub forwards results and errors to it instead.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.image.detector.ClothingDetectionResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ClothingDetector extends VisionBase {
    public static final String TAG = "ClothingDetector";
    /**
     * Exclusive upper bound on bitmap width and height, equal to the literal that checkImage uses.
     */
    public static final int MAX_IMAGE_SIZE = 32767;
    /**
     * Wait time in milliseconds, equal to the literal that detect passes to waitForResult.
     */
    public static final int MAX_DETECT_TIME = 5000;
    /**
     * Replaced by setConfiguration or the two-argument constructor; detect reads its param bundle
     * and process mode on every call.
     */
    public ClothingConfiguration mConfiguration;

    public ClothingDetector(Context context) {
        super(context);
        this.mConfiguration = new ClothingConfiguration.Builder().build();
    }

    /**
     * Accepts the image only when checkVisionImage returns 210 and both bitmap sides lie strictly
     * between 0 and 32767; for example 32766 by 100 passes, while 32767 by 100 or 0 by 100 is
     * rejected.
     */
    private boolean checkImage(VisionImage image) {
        int code = checkVisionImage(image);
        if (code != 210) {
            return false;
        } else {
            Bitmap input = image.getBitmap();
            int height = input.getHeight();
            int width = input.getWidth();
            return width > 0 && width < 32767 && height > 0 && height < 32767;
        }
    }

    /**
     * Parses the engine's JSON array into results; a null string or malformed JSON is logged and
     * yields a new empty list.
     */
    private List<ClothingDetectionResult> convertResult(String result) {
        if (result == null) {
            HiAILog.e(TAG, "Result object is null");
            return new ArrayList();
        } else {
            List resultData = new ArrayList();

            try {
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // ClothingDetectionResult items rather than generic maps.
                Type type = (new TypeToken<ArrayList<ClothingDetectionResult>>() {
                }).getType();
                resultData = (List) getGson().fromJson(result, type);
            } catch (JsonSyntaxException e) {
                HiAILog.e(TAG, "convert json error: " + e.getMessage());
                return new ArrayList();
            } catch (JsonParseException e) {
                HiAILog.e(TAG, "parse json error: " + e.getMessage());
                return new ArrayList();
            }

            return (List) resultData;
        }
    }

    /**
     * Shares the lock, condition and holders with detect. resultCodeArr holds the code the stub
     * writes at index 0 and a completion mark at index 1, which detect reads after waking.
     */
    private IHiAIVisionCallback getHiAiVisionCallback(final List<ClothingDetectionResult> asyncClothingResult,
                                                      final VisionCallback<List<ClothingDetectionResult>> clothingCallback,
                                                      final Lock callbackLock,
                                                      final Condition condition,
                                                      final int[] resultCodeArr) {
        // A non-null VisionCallback selects asynchronous delivery; detect makes the same test, so
        // both sides agree on the mode.
        final boolean isAsync = clothingCallback != null;
        return new IHiAIVisionCallback.Stub() {
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "onResult");
                // Success is recorded as code 0 before the results are appended, so detect treats
                // this delivery as free of errors.
                resultCodeArr[0] = 0;
                String ret = result.getString("clothing_detections");
                asyncClothingResult.addAll(convertResult(ret));
                if (isAsync) {
                    clothingCallback.onResult(asyncClothingResult);
                } else {
                    // The mark is set and signalled under the lock that detect holds while it
                    // checks the mark, so a result that arrives before detect starts waiting is
                    // still seen.
                    callbackLock.lock();

                    try {
                        resultCodeArr[1] = 1;
                        condition.signalAll();
                    } finally {
                        callbackLock.unlock();
                    }
                }

            }

            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "onError");
                if (isAsync) {
                    clothingCallback.onError(errorCode);
                } else {
                    // The code is stored before the mark is set; detect reads it only after it
                    // sees the mark, and then returns this code instead of results.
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
     * Returns 200 when neither output is given or checkImage fails, and returns a nonzero prepare
     * code unchanged. After an error callback it returns the engine error code, and otherwise it
     * returns the wait result. detectResult receives parsed results only when the wait result is 0
     * and no error code was stored.
     */
    public int detect(VisionImage image,
                      List<ClothingDetectionResult> detectResult,
                      VisionCallback<List<ClothingDetectionResult>> clothingCallback) {
        HiAILog.i(TAG, "clothing detector in plugin apk");
        if (detectResult == null && clothingCallback == null) {
            return 200;
        } else if (!this.checkImage(image)) {
            return 200;
        } else {
            int ret = this.prepare();
            if (ret != 0) {
                return ret;
            } else {
                Lock callbackLock = new ReentrantLock();
                Condition condition = callbackLock.newCondition();
                int[] resultCodeArr = new int[2];
                // Filled by the stub's onResult and kept apart from detectResult, so results reach
                // the caller's list only after the error code has been checked.
                List asyncClothingResult = new ArrayList();
                boolean isAsync = clothingCallback != null;
                IHiAIVisionCallback hiAiVisionCallback = this.getHiAiVisionCallback(asyncClothingResult,
                        clothingCallback, callbackLock, condition, resultCodeArr);
                Bundle inputBundle = this.mConfiguration.getParam();
                // Process mode 1 sends the bitmap from getTargetBitmap; any other mode sends the
                // caller's bitmap as it is.
                Bitmap inputBitmap = this.mConfiguration.getProcessMode() == 1 ?
                        this.getTargetBitmap(image) : image.getBitmap();
                inputBundle.putParcelable("bitmap_input", inputBitmap);
                this.getAsyncResult(inputBundle, this.mConfiguration.getProcessMode(), hiAiVisionCallback);
                int waitResult;
                callbackLock.lock();
                try {
                    // If the stub has already marked completion, for example because the engine
                    // answered inside getAsyncResult, waiting is skipped and 0 is used; making the
                    // check under the lock stops a signal from slipping in between the check and
                    // the wait.
                    waitResult = resultCodeArr[1] != 0 ? 0
                            : this.waitForResult(isAsync, callbackLock, condition, 5000, TimeUnit.MILLISECONDS);
                } finally {
                    callbackLock.unlock();
                }
                if (waitResult == 0) {
                    // Example: onError(7) stores 7 and sets the mark, the wait result is 0, and
                    // detect returns 7 and leaves detectResult unchanged.
                    if (resultCodeArr[0] != 0) {
                        return resultCodeArr[0];
                    }

                    detectResult.addAll(asyncClothingResult);
                }

                return waitResult;
            }
        }
    }

    public List<PluginRequest> getPluginRequest() {
        // A single request that carries this detector's API ID and no engine version.
        PluginRequest pr = new PluginRequest(this.getAPIID());
        List<PluginRequest> prs = new ArrayList(1);
        prs.add(pr);
        return prs;
    }

    public void setConfiguration(ClothingConfiguration mConfig) {
        this.mConfiguration = mConfig;
    }

    public ClothingConfiguration getConfiguration() {
        return this.mConfiguration;
    }

    public int getEngineType() {
        return 131103;
    }

    /**
     * Uses the given configuration as it is, without building a default.
     */
    public ClothingDetector(Context context, ClothingConfiguration mConfiguration) {
        super(context);
        this.mConfiguration = mConfiguration;
    }

    public int getAPIID() {
        return 656485;
    }
}
