/*
 * Runs head detection on one bitmap through a remote vision plug-in and returns the detected
 * faces. detect checks the image, calls prepare, packs the bitmap and the JSON of
 * mFaceConfiguration into the configuration's parameter bundle, then passes a binder callback to
 * getResult with a 5000 ms wait. The callback from createVisionCallback parses the reply into a
 * shared list and writes the outcome into a one-element code array, which detect reads after
 * getResult returns. mVisionConfiguration supplies both the bundle and the process mode, so
 * setVisionConfiguration affects only later detect calls.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.Face;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceDetectConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The FaceCoverDetector class detects the face occlusion.
 */
public class FaceCoverDetector extends VisionBase {
    private static final String TAG = "FaceCoverDetector";
    private static final int PLUGINID = 658466;
    /**
     * A width or height of 10000 pixels or more is rejected; for example 10000 x 20 fails with
     * 200, while 9999 x 9999 passes.
     */
    private static final int MAX_BITMAP = 10000;
    /**
     * Serialized to JSON under "face_configuration" on every detect call; nothing in this class
     * changes it after construction.
     */
    private FaceConfiguration mFaceConfiguration = new FaceConfiguration();
    /**
     * Supplies the parameter bundle and the process mode for each request until
     * setVisionConfiguration replaces it.
     */
    private FaceDetectConfiguration mVisionConfiguration = new FaceDetectConfiguration.Builder().build();

    public FaceCoverDetector(Context context) {
        super(context);
    }

    /**
     * Detect the face occlusion.
     *
     * @param visionImage   visionImage
     * @param faces         faces
     * @param visionCallback visionCallback
     * @return return code
     */
    public int detect(VisionImage visionImage, List<Face> faces, VisionCallback<List<Face>> visionCallback) {
        HiAILog.i(TAG, "detect ");
        // A null image, a null bitmap or an oversized side all give code 200, also sent to the
        // callback when one is given, before prepare is ever called.
        if (visionImage == null || visionImage.getBitmap() == null
            || visionImage.getBitmap().getWidth() >= MAX_BITMAP || visionImage.getBitmap().getHeight() >= MAX_BITMAP) {
            HiAILog.e(TAG, "visionImage is null");
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }
        // The request is built only when prepare returns 0; any other code goes to the callback as
        // well and is returned unchanged.
        int prepareCode = prepare();
        HiAILog.i(TAG, "FaceCoverDetector prepare result = " + prepareCode);
        if (prepareCode != 0) {
            if (visionCallback != null) {
                visionCallback.onError(prepareCode);
            }
            return prepareCode;
        }
        Bundle param = mVisionConfiguration.getParam();
        Bitmap bitmap = visionImage.getBitmap();
        HiAILog.d(TAG, "target bitmap is" + bitmap.getWidth() + " * " + bitmap.getHeight());
        // The bitmap and the configuration JSON travel in the same bundle under fixed keys; the
        // reply is read back under "faces" in onResult.
        param.putParcelable("bitmap_input", bitmap);
        param.putString("face_configuration", getGson().toJson(mFaceConfiguration));

        // The flag is true exactly when the caller supplied a callback; with none, the binder
        // callback signals lock and condition instead of calling out.
        boolean isSync = visionCallback != null;
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        List<Face> asyncResult = new ArrayList();
        // A one-element array lets the anonymous callback write back a code; it starts at 101 and
        // keeps that value until onResult or onError runs, so a 0 from getResult with no reply yet
        // makes detect return 101.
        int[] resultCodeArr = {101};
        IHiAIVisionCallback iVisionCallback = this.createVisionCallback(lock, condition, asyncResult, visionCallback,
            resultCodeArr);
        int resultCode = this.getWaitResultCode(isSync, lock, condition, iVisionCallback, param);
        // Results are copied into faces only when both getResult and the callback report 0, so
        // faces must be non-null in that case; on any other code it is left untouched.
        if (resultCode == 0) {
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            faces.addAll(asyncResult);
        }
        return resultCode;
    }

    /**
     * Builds the binder stub that receives the reply; it writes only into the list and code array
     * passed in, and either forwards to the caller's callback or signals the condition, never
     * both.
     */
    private IHiAIVisionCallback createVisionCallback(Lock lock, Condition condition, List<Face> asyncResult,
        VisionCallback<List<Face>> visionCallback, int[] resultCodeArr) {
        IHiAIVisionCallback.Stub callback = new IHiAIVisionCallback.Stub() {
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(FaceCoverDetector.TAG, "FaceCoverDetector onInfo");
            }

            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(FaceCoverDetector.TAG, "FaceCoverDetector onResult");
                Gson gson = getGson();
                HiAILog.d(FaceCoverDetector.TAG, "FaceCoverDetector onResult: " + bundle.getString("faces"));
                // The "faces" string is parsed as a JSON array of Face; if parsing yields null the
                // list stays empty but the code is still set to 0, giving success with zero faces.
                List<Face> faces = (List) gson.fromJson(bundle.getString("faces"), (new TypeToken<List<Face>>() {
                }).getType());
                if (faces == null) {
                    HiAILog.e(FaceCoverDetector.TAG, "FaceCoverDetector new no data return");
                } else {
                    asyncResult.addAll(faces);
                }
                resultCodeArr[0] = 0;
                if (visionCallback != null) {
                    visionCallback.onResult(asyncResult);
                } else {
                    // With no caller callback, this signal on the shared lock and condition is the
                    // only way the reply is announced.
                    signal(lock, condition);
                }
            }

            public void onError(int error) throws RemoteException {
                HiAILog.d(FaceCoverDetector.TAG, "FaceCoverDetector onError");
                // The remote error code replaces 101 and becomes detect's return value whenever
                // getResult itself returns 0.
                resultCodeArr[0] = error;
                if (visionCallback != null) {
                    visionCallback.onError(error);
                } else {
                    signal(lock, condition);
                }
            }
        };
        HiAILog.d(TAG, "FaceCoverDetector callback" + callback);
        return callback;
    }

    private int getWaitResultCode(boolean isSync, Lock lock, Condition condition, IHiAIVisionCallback iVisionCallback,
        Bundle param) {
        // The 5000 ms bound is tied to the same lock and condition that the callback signals.
        VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        return getResult(isSync, param, mVisionConfiguration.getProcessMode(), iVisionCallback, visionParam);
    }

    @Override
    public int getAPIID() {
        // Same value as PLUGINID; getPluginRequest also uses it as the request id.
        return 658466;
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    @Override
    public VisionConfiguration getConfiguration() {
        HiAILog.d(TAG, "FaceCoverDetector getConfiguration");
        return mVisionConfiguration;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        // A single request keyed by the API id is all this detector asks for.
        PluginRequest pluginRequest = new PluginRequest(this.getAPIID());
        List<PluginRequest> pluginRequestList = new ArrayList(1);
        pluginRequestList.add(pluginRequest);
        return pluginRequestList;
    }

    /**
     * Get the version of the plug-in.
     *
     * @return return value
     */
    public int getVersion() {
        // Returns 101 when no engine info is available, the same code detect returns when no reply
        // arrived.
        EngineInfo info = getEngineInfoNew();
        if (info != null) {
            int version = info.getVersion();
            HiAILog.d(TAG, "FaceCoverDetector version = " + version);
            return version;
        } else {
            return 101;
        }
    }

    /**
     * Configure.
     *
     * @param configuration configuration
     */
    public void setVisionConfiguration(FaceDetectConfiguration configuration) {
        // No null check: a null argument makes the next detect throw a NullPointerException at
        // getParam, after the image check and prepare have passed.
        this.mVisionConfiguration = configuration;
    }
}
