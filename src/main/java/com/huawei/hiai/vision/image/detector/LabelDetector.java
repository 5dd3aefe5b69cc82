/*
 * Runs image labelling and video theme detection through one of two backends, chosen by the
 * sPluginServiceFlag flag: a plugin service reached with a Bundle and a binder callback, or a
 * direct service call that returns JSON. The newer VisionImage/Video methods and the deprecated
 * Frame/JSONObject methods validate input and, on success, call prepare() before using the
 * selected backend or handing off to the other API family. For example, detect(VisionImage)
 * reaches the service through detect(Frame) when the flag is false, and detect(Frame) reaches the
 * plugin through detect(VisionImage) when it is true. Plugin results come back through an
 * IHiAIVisionCallback and are copied into a Label, while direct results are parsed from JSON.
 * mPath, set by video detection, is what the no-argument stopDetect later stops.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.MathUtils;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.Label;
import com.huawei.hiai.vision.visionkit.image.detector.LabelConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.VisionLabelConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelDetector extends VisionBase {

    private static final int DETECT_LABEL_280_CLASS = 0;
    private static final int DETECT_LABEL_OBJECT = 1;
    private static final int DETECT_VIDEO_THEME = 2;
    private static final int ENGINE_VERSION = 1000006200;
    private static final int IMAGE_MIN_HEIGHT = 12;
    private static final int IMAGE_MIN_WIDTH = 12;
    private static final String TAG = "LabelDetector";
    private static final int VIDEO_THEME_MAX_DETECT_TIME = 300;
    /**
     * Detect types and parameters for the direct service path; getEngineType reads its first
     * detect type and getAPIID checks whether it is null, so leaving it null changes both results.
     */
    private LabelConfiguration mLabelConfiguration;

    /**
     * Path of the last video sent for detection, read by stopDetect(); it is never cleared.
     */
    private String mPath = null;
    /**
     * Supplies the request Bundle, the process mode and the detect type used on the plugin path.
     */
    private VisionLabelConfiguration mVisionConfiguration;

    public LabelDetector(Context context) {
        super(context);
        mVisionConfiguration = new VisionLabelConfiguration.Builder().build();
        // The LabelConfiguration is created only when the plugin flag is off, so on the plugin
        // path it stays null until setLabelConfiguration is called, and getAPIID then takes its
        // answer from mVisionConfiguration.
        if (!sPluginServiceFlag) {
            mLabelConfiguration = new LabelConfiguration();
        }
    }

    /**
     * This constructor never creates mLabelConfiguration. The deprecated video API reads it, so it
     * depends on setLabelConfiguration having been called.
     */
    public LabelDetector(Context context, VisionLabelConfiguration visionConfiguration) {
        super(context);
        // Stored as given; detectVideoTheme(Video, Label, ...) returns 200 when this is null.
        this.mVisionConfiguration = visionConfiguration;
    }

    /**
     * Returns the same bitmap when it is already ARGB_8888, otherwise a new mutable ARGB_8888
     * copy, so callers may receive a different object from the one they passed in.
     */
    private Bitmap bitmapConversion(Bitmap bitmap) {
        if (!Bitmap.Config.ARGB_8888.equals(bitmap.getConfig())) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return bitmap;
    }

    /**
     * Rejects a missing or recycled bitmap and anything below 12 pixels on either side; an 11 x
     * 200 image fails, while a 12 x 12 image passes.
     */
    private boolean checkImage(VisionImage visionImage) {
        boolean legal = false;
        if (!(visionImage == null || visionImage.getBitmap() == null)) {
            Bitmap bitmap = visionImage.getBitmap();
            if (!bitmap.isRecycled() && bitmap.getHeight() >= IMAGE_MIN_HEIGHT && bitmap.getWidth() >= IMAGE_MIN_WIDTH) {
                legal = true;
            }
        }
        return legal;
    }

    /**
     * Builds the binder callback shared by the image and video plugin paths. onResult parses a
     * Label from the bundle's "label" string, copies its four fields into finalLabel and records 0
     * in the result cell, and onError records the error code. Each event goes to visionCallback
     * when one is given; otherwise signal(lock, condition) wakes the caller waiting on that
     * condition.
     */
    private IHiAIVisionCallback createVisionCallback(final Lock lock, final Condition condition, final Label finalLabel, final VisionCallback<Label> visionCallback, int[] realResultCode) {
        // resultCode[0] hands the asynchronous result back to the waiting caller
        final int[] resultCode = realResultCode;
        IHiAIVisionCallback visionCallback2 = new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(LabelDetector.TAG, "label onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(LabelDetector.TAG, "label onResult");
                Label label = (Label) LabelDetector.this.getGson().fromJson(bundle.getString("label"), Label.class);
                LabelDetector.this.detectEngineStartResult(finalLabel, label);
                // Overwrites the initial 101, which is what detectEngineStart and engineStart
                // return when getResult gives 0 but no event was recorded.
                resultCode[0] = 0;
                if (visionCallback != null) {
                    visionCallback.onResult(finalLabel);
                } else {
                    LabelDetector.this.signal(lock, condition);
                }
            }

            @Override
            public void onError(int error) throws RemoteException {
                HiAILog.d(LabelDetector.TAG, "label onError");
                resultCode[0] = error;
                if (visionCallback != null) {
                    visionCallback.onError(error);
                } else {
                    LabelDetector.this.signal(lock, condition);
                }
            }
        };
        HiAILog.d(TAG, "LabelDetector callback" + visionCallback2);
        return visionCallback2;
    }

    /**
     * Copies category, category probability, object rects and label content from label1 into
     * finalLabel. The first argument is the target: the callback passes finalLabel first, and the
     * callers later pass the user's label first.
     */
    private void detectEngineStartResult(Label finalLabel, Label label1) {
        finalLabel.setCategory(label1.getCategory());
        finalLabel.setCategoryProbability(label1.getCategoryProbability());
        finalLabel.setObjectRects(label1.getObjectRects());
        finalLabel.setLabelContent(label1.getLabelContent());
    }

    /**
     * Serves the deprecated Frame API on the plugin path. It runs detect(VisionImage)
     * synchronously and wraps a success as {"resultCode": 0, "label": <Label as JSON text>}, the
     * shape convertResult reads back. A failing code is wrapped by assemblerResultCode, and a
     * serialization error becomes 101.
     */
    private JSONObject detectNew(Frame frame) {
        JSONObject jsonObject;
        Label label = new Label();
        int result = detect(VisionImage.fromBitmap(frame.getBitmap()), label, null);
        if (result == 0) {
            jsonObject = new JSONObject();
            try {
                Gson gson = getGson();
                jsonObject.put("resultCode", result);
                jsonObject.put("label", gson.toJson(label).toString());
                return jsonObject;
            } catch (JSONException | JsonSyntaxException e) {
                HiAILog.e(TAG, "label convert json error");
                return assemblerResultCode(101);
            }
        }
        jsonObject = assemblerResultCode(result);
        return jsonObject;
    }

    /**
     * Serves the VisionImage API on the direct service path by calling the deprecated
     * detect(Frame). Without a callback, the parsed Label is copied field by field into the
     * caller's label, and the caller's existing label content is kept when the result has none.
     * With a callback, the result goes to onResult and 0 is returned.
     */
    private int detectOld(VisionImage visionImage, Label label, VisionCallback<Label> visionCallback) {
        Frame frame = new Frame();
        frame.setBitmap(visionImage.getBitmap());
        JSONObject jsonObject = detect(frame, null);
        int result = getResultCode(jsonObject);
        Label resultLabel = new Label();
        // A failure is reported to the callback when there is one and is also returned.
        if (result != 0) {
            HiAILog.e(TAG, "label detect from non-plugin interface failed. result: " + result);
            if (visionCallback == null) {
                return result;
            }
            visionCallback.onError(result);
            return result;
        }
        HiAILog.i(TAG, "label detect from non-plugin interface successfully");
        Label result2 = null;
        if (visionCallback == null) {
            resultLabel = convertResult(jsonObject);
            if (resultLabel != null) {
                if (resultLabel.getLabelContent() != null) {
                    label.setLabelContent(resultLabel.getLabelContent());
                }
                label.setObjectRects(resultLabel.getObjectRects());
                label.setCategoryProbability(resultLabel.getCategoryProbability());
                label.setCategory(resultLabel.getCategory());
            }
            return result;
        }
        String result3 = jsonObject.toString();
        Gson gson = getGson();
        if (result3 != null) {
            result2 = (Label) gson.fromJson(result3, Label.class);
        }
        visionCallback.onResult(result2);
        return 0;
    }

    /**
     * Video counterpart of detectNew, building the same resultCode/label JSON from
     * detectVideoTheme(Video, Label, null).
     */
    private JSONObject detectVideoThemeNew(Video video) {
        JSONObject jsonObject;
        Label label = new Label();
        int result = detectVideoTheme(video, label, null);
        if (result == 0) {
            jsonObject = new JSONObject();
            try {
                Gson gson = getGson();
                jsonObject.put("resultCode", result);
                jsonObject.put("label", gson.toJson(label).toString());
                return jsonObject;
            } catch (JSONException | JsonSyntaxException e) {
                HiAILog.e(TAG, "LabelDetector convert json error");
                return assemblerResultCode(101);
            }
        }
        jsonObject = assemblerResultCode(result);
        return jsonObject;
    }

    /**
     * Video counterpart of detectOld: bridges the Video API to the deprecated
     * detectVideoTheme(Video, IVisionCallback) on the direct path, with the same copy rules for
     * the caller's label.
     */
    private int detectVideoThemeOld(Video video, Label label, VisionCallback<Label> visionCallback) {
        JSONObject jsonObject = detectVideoTheme(video, null);
        int result = getResultCode(jsonObject);
        Label resultLabel = new Label();
        if (result != 0) {
            HiAILog.e(TAG, "LabelDetector from non-plugin interface failed. result: " + result);
            if (visionCallback == null) {
                return result;
            }
            visionCallback.onError(result);
            return result;
        }
        HiAILog.i(TAG, "LabelDetector from non-plugin interface successfully");
        Label result2 = null;
        if (visionCallback == null) {
            resultLabel = convertResult(jsonObject);
            if (resultLabel != null) {
                if (resultLabel.getLabelContent() != null) {
                    label.setLabelContent(resultLabel.getLabelContent());
                }
                label.setObjectRects(resultLabel.getObjectRects());
                label.setCategoryProbability(resultLabel.getCategoryProbability());
                label.setCategory(resultLabel.getCategory());
            }
            return result;
        }
        String result3 = jsonObject.toString();
        Gson gson = getGson();
        if (result3 != null) {
            result2 = (Label) gson.fromJson(result3, Label.class);
        }
        visionCallback.onResult(result2);
        return 0;
    }

    /**
     * Image detection waits at most 5000 ms, and the process mode comes from mVisionConfiguration.
     */
    private int getWaitResultCodeLabel(boolean waitFlag, Lock lock, Condition condition, IHiAIVisionCallback iHiAIVisionCallback, Bundle bundle) {
        VisionParam param = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        return getResult(waitFlag, bundle, mVisionConfiguration.getProcessMode(), iHiAIVisionCallback, param);
    }

    /**
     * Video theme detection gets a 300 second limit instead, the same value as
     * VIDEO_THEME_MAX_DETECT_TIME.
     */
    private int getWaitResultCodeVideo(boolean waitFlag, Lock lock, Condition condition, IHiAIVisionCallback iHiAIVisionCallback, Bundle bundle) {
        VisionParam visionParam = new VisionParam(lock, condition, 300, TimeUnit.SECONDS);
        return getResult(waitFlag, bundle, mVisionConfiguration.getProcessMode(), iHiAIVisionCallback, visionParam);
    }

    /**
     * Multiplies every rectangle coordinate by scale and truncates toward zero. A factor of 2.0
     * turns a left edge of 37 into 74, and a factor of 1/3 turns 10 into 3. A null parse, a
     * non-zero resultCode or a JSON error returns the input object unchanged.
     */
    private JSONObject scaleResult(JSONObject result, float scale) {
        Label label = convertResult(result);
        if (label == null) {
            HiAILog.e(TAG, "label is null, return original result");
            return result;
        }
        try {
            for (Rect rect : label.getObjectRects()) {
                rect.top = (int) (((float) rect.top) * scale);
                rect.left = (int) (((float) rect.left) * scale);
                rect.right = (int) (((float) rect.right) * scale);
                rect.bottom = (int) (((float) rect.bottom) * scale);
            }
            // The rects are scaled before the code is checked, but the scaled Label is
            // re-serialized only when the code is 0.
            int resultCode = result.getInt("resultCode");
            if (resultCode != 0) {
                return result;
            }
            HiAILog.d(TAG, "label scale result: " + scale);
            JSONObject object = new JSONObject();
            object.put("resultCode", resultCode);
            object.put("label", getGson().toJson(label));
            return object;
        } catch (JSONException | JsonSyntaxException e) {
            HiAILog.e(TAG, "resizeResult label result error: " + e.getMessage());
            return result;
        }
    }

    /**
     * Parses the Label stored as JSON text under "label". It returns null for a null object, a
     * missing key or text that Gson cannot parse, so every caller has to handle null.
     */
    public Label convertResult(JSONObject result) {
        if (result == null) {
            HiAILog.e(TAG, "label JSONObject is null" + null);
            return null;
        } else if (result.has("label")) {
            try {
                String label = result.getString("label");
                if (label != null) {
                    return (Label) getGson().fromJson(label, Label.class);
                }
                HiAILog.d(TAG, "There is no label in the object(result)");
                return null;
            } catch (JSONException | JsonSyntaxException e) {
                HiAILog.e(TAG, "label get json string error: " + e.getMessage());
                return null;
            }
        } else {
            HiAILog.e(TAG, "convertResult no label result ");
            return null;
        }
    }

    /**
     * Entry point for image labelling. The checks run in this order: null image; checkVisionImage,
     * where only 210 continues; checkImage; a request with neither label nor callback, which
     * returns 200; then prepare(). Each failure goes to onError when a callback exists and is also
     * returned. The flag then picks detectEngineStart or detectOld.
     */
    public int detect(VisionImage image, Label label, VisionCallback<Label> callback) {
        HiAILog.i(TAG, "label unsing plugin interface");
        int resultCode = 200;
        if (image == null) {
            HiAILog.e(TAG, "image is null");
            if (callback != null) {
                callback.onError(resultCode);
            }
            return resultCode;
        }
        resultCode = checkVisionImage(image, getAPIID() == 656425);
        HiAILog.i(TAG, "checkVisionImage retCode = " + resultCode);
        if (resultCode != 210) {
            if (callback != null) {
                callback.onError(resultCode);
            }
            return resultCode;
        } else if (checkImage(image)) {
            if (label == null && callback == null) {
                return 200;
            }
            resultCode = prepare();
            HiAILog.i(TAG, "prepare result = " + resultCode);
            if (resultCode != 0) {
                if (callback != null) {
                    callback.onError(resultCode);
                }
                return resultCode;
            } else if (sPluginServiceFlag) {
                return detectEngineStart(image, label, callback);
            } else {
                return detectOld(image, label, callback);
            }
        } else {
            HiAILog.e(TAG, "checkImage fail");
            if (callback != null) {
                callback.onError(200);
            }
            return 200;
        }
    }

    /**
     * Deprecated Frame API. checkFrame picks the input: 211 uses the frame's target bitmap, 210
     * uses its bitmap, and any other code is returned as a JSON result. On the direct path, the
     * converted bitmap goes to the service with mLabelConfiguration as parameters, and the JSON
     * reply is rescaled when the frame scale calls for it.
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback visionCallback) {
        HiAILog.d(TAG, "label detect");
        Bitmap bitmap;
        int resultCode = checkFrame(frame);
        if (resultCode == 211) {
            bitmap = frame.getTargetBitmap();
        } else if (resultCode == 210) {
            bitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(resultCode);
        }
        bitmap = bitmapConversion(bitmap);
        resultCode = prepare();
        if (resultCode != 0) {
            HiAILog.e(TAG, "label can't start engine, try restart app, status " + resultCode);
            // The converted bitmap is passed to recyclerBitmap before the prepare failure is
            // returned.
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(resultCode);
        } else if (sPluginServiceFlag) {
            return detectNew(frame);
        } else {
            // 101 is the code returned for a null service reply and for each caught exception
            // below.
            int i = 101;
            String msg;
            try {
                Feature feature = new Feature();
                feature.addDetectType(getEngineType());
                feature.setParameters(getGson().toJson(mLabelConfiguration));
                AnnotateResult annotateResult = this.service.visionDetectImage(bitmap, feature, visionCallback);
                recyclerBitmap(frame, bitmap);
                if (annotateResult == null || annotateResult.getResult() == null) {
                    HiAILog.e(TAG, "label get null result from service");
                    return assemblerResultCode(i);
                }
                float scale = frame.getScale();
                // There is no rescaling when scale is non-positive or MathUtils.abs(scale, 1.0f)
                // holds. Otherwise coordinates are multiplied by 1/scale, so a scale of 0.25 gives
                // a factor of 4 and a rect from 10 to 20 becomes 40 to 80.
                if (!(MathUtils.abs(scale, 1.0f) || scale <= 0.0f)) {
                    return scaleResult(new JSONObject(annotateResult.getResult()), 1.0f / scale);
                }
                return new JSONObject(annotateResult.getResult());
            } catch (RemoteException e) {
                msg = "label detect error: " + e.getMessage();
            } catch (JSONException | JsonSyntaxException e2) {
                msg = "label convert json error: " + e2.getMessage();
            }
            HiAILog.e(TAG, msg);
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(i);
        }
    }

    /**
     * Plugin path for images. The Bundle from mVisionConfiguration carries the ARGB_8888 target
     * bitmap, plus the original bitmap's width and height as originX and originY. waitFlag is true
     * exactly when the caller passed a callback. The result cell starts at 101; when getResult
     * returns 0, the code recorded by the callback decides the outcome, and only a recorded 0
     * copies finalLabel into the caller's label.
     */
    public int detectEngineStart(VisionImage visionImage, Label label, VisionCallback<Label> visionCallback) {
        boolean waitFlag;
        Bundle bundle = mVisionConfiguration.getParam();
        HiAILog.d(TAG, "label out mode detect");
        Bitmap targetBitmap = getTargetBitmap(visionImage);
        HiAILog.d(TAG, "label target bitmap is " + targetBitmap.getWidth() + " * " + targetBitmap.getHeight());
        bundle.putParcelable("bitmap_input", bitmapConversion(targetBitmap));
        HiAILog.d(TAG, "label originX " + visionImage.getBitmap().getWidth() + " originY " + visionImage.getBitmap().getHeight());
        bundle.putInt("originX", visionImage.getBitmap().getWidth());
        bundle.putInt("originY", visionImage.getBitmap().getHeight());
        if (visionCallback != null) {
            waitFlag = true;
        } else {
            waitFlag = false;
        }
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        Label finalLabel = new Label();
        int[] resultCode = new int[]{101};
        int realResultCode = getWaitResultCodeLabel(waitFlag, lock, condition, createVisionCallback(lock, condition, finalLabel, visionCallback, resultCode), bundle);
        if (realResultCode == 0) {
            if (resultCode[0] == 0) {
                detectEngineStartResult(label, finalLabel);
            } else {
                realResultCode = resultCode[0];
            }
        }
        return realResultCode;
    }

    /**
     * Video API. A null mVisionConfiguration gives 200, checkVideo must return 210, and prepare()
     * must return 0. Then engineStart runs on the plugin path, or detectVideoThemeOld otherwise.
     * Failures here are logged and returned without calling the callback.
     */
    public int detectVideoTheme(Video video, Label label, VisionCallback<Label> visionCallback) {
        String errMsg;
        HiAILog.i(TAG, "label detect video theme using plugin interface");
        if (mVisionConfiguration == null) {
            HiAILog.e(TAG, "label configuration null");
            return 200;
        }
        int returnCode = checkVideo(video);
        if (returnCode != 210) {
            errMsg = "label video invalid";
        } else {
            // On the direct path, when the first detect type is not 327692, mIsPrepared is cleared
            // and the detect types are replaced with [327692] before prepare(). The change stays
            // in mLabelConfiguration, so later getEngineType calls, image detection included,
            // return 327692.
            if (!(sPluginServiceFlag || getEngineType() == 327692)) {
                this.mIsPrepared = false;
                List<Integer> detectTypes = new ArrayList<>();
                detectTypes.add(Integer.valueOf(327692));
                if (this.mLabelConfiguration == null) {
                    this.mLabelConfiguration = new LabelConfiguration();
                }
                this.mLabelConfiguration.setDetectTypes(detectTypes);
            }
            returnCode = prepare();
            if (returnCode == 0) {
                if (sPluginServiceFlag) {
                    int result = engineStart(video, label, visionCallback);
                    HiAILog.d(TAG, "LabelDetector resultCode" + result);
                    return result;
                }
                return detectVideoThemeOld(video, label, visionCallback);
            }
            errMsg = "label can't start engine, try restart app, status " + returnCode;
        }
        HiAILog.e(TAG, errMsg);
        return returnCode;
    }

    /**
     * Deprecated video API returning JSON. It needs a non-null mLabelConfiguration. On the direct
     * path it sends type 327692 and the configuration's parameters with the video path, and a null
     * reply, a RemoteException or a JSON error yields 101.
     */
    @Deprecated
    public JSONObject detectVideoTheme(Video video, IVisionCallback visionCallback) {
        HiAILog.i(TAG, "label detect video theme, old api");
        if (mLabelConfiguration == null) {
            HiAILog.e(TAG, "label configuration null");
            return assemblerResultCode(200);
        }
        int returnCode = checkVideo(video);
        if (returnCode != 210) {
            HiAILog.e(TAG, "label video invalid");
            return assemblerResultCode(returnCode);
        }
        returnCode = prepare();
        if (returnCode != 0) {
            HiAILog.e(TAG, "label can't start engine, try restart app, status " + returnCode);
            return assemblerResultCode(returnCode);
        } else if (sPluginServiceFlag) {
            return detectVideoThemeNew(video);
        } else {
            String msg;
            try {
                Feature feature = new Feature();
                feature.addDetectType(327692);
                feature.setParameters(getGson().toJson(mLabelConfiguration));
                // Recorded before the service call, so stopDetect() can name this path while the
                // call is still in progress.
                this.mPath = video.getPath();
                AnnotateResult annotateResult = this.service.visionDetectVideo(video.getPath(), feature, visionCallback);
                if (annotateResult == null || annotateResult.getResult() == null) {
                    HiAILog.e(TAG, "label get null result from service");
                    return assemblerResultCode(101);
                }
                return new JSONObject(annotateResult.getResult());
            } catch (RemoteException e) {
                msg = "label detect error: " + e.getMessage();
            } catch (JSONException | JsonSyntaxException e2) {
                msg = "label convert json error: " + e2.getMessage();
            }
            HiAILog.e(TAG, msg);
            return assemblerResultCode(101);
        }
    }

    /**
     * Plugin path for video, using the same callback and result-cell steps as detectEngineStart.
     * The video path goes under "video_input" and is kept in mPath for stopDetect(), and the wait
     * limit is 300 seconds. A non-zero getResult code is returned as is; otherwise the recorded
     * code wins, so 101 comes back when no event was recorded.
     */
    public int engineStart(Video video, Label label, VisionCallback<Label> visionCallback) {
        boolean waitFlag;
        if (visionCallback != null) {
            waitFlag = true;
        } else {
            waitFlag = false;
        }
        Lock lock2 = new ReentrantLock();
        Condition condition2 = lock2.newCondition();
        Label finalLabel = new Label();
        int[] resultCode = new int[]{101};
        IHiAIVisionCallback visionCallback2 = createVisionCallback(lock2, condition2, finalLabel, visionCallback, resultCode);
        Bundle bundle = mVisionConfiguration.getParam();
        HiAILog.d(TAG, "label in/out mode detect");
        this.mPath = video.getPath();
        bundle.putString("video_input", this.mPath);
        int realResultCode = getWaitResultCodeVideo(waitFlag, lock2, condition2, visionCallback2, bundle);
        if (realResultCode != 0) {
            return realResultCode;
        }
        if (resultCode[0] == 0) {
            detectEngineStartResult(label, finalLabel);
        } else {
            realResultCode = resultCode[0];
        }
        return realResultCode;
    }

    /**
     * Maps the configuration to one of two API IDs. When the plugin flag is off or
     * mLabelConfiguration is null, a VisionLabelConfiguration detect type of 2 gives 656417.
     * Otherwise a first LabelConfiguration detect type of 327692 gives 656417. Every other case
     * gives 656415.
     */
    @Override
    public int getAPIID() {
        int apiId;
        if (!sPluginServiceFlag || this.mLabelConfiguration == null) {
            HiAILog.d(TAG, "label plugin with new interface is detected !");
            apiId = this.mVisionConfiguration.getDetectType();
            if (apiId != 2) {
                return 656415;
            }
            return 656417;
        }
        HiAILog.d(TAG, "label plugin with old interface is detected !");
        apiId = getEngineType();
        if (apiId != 327692) {
            return 656415;
        }
        return 656417;
    }

    @Override
    public VisionConfiguration getConfiguration() {
        HiAILog.d(TAG, "label getConfiguration");
        return this.mVisionConfiguration;
    }

    /**
     * Returns 200 without a LabelConfiguration, 131073 when its detect types are null or empty,
     * and otherwise the first detect type; for example, [327692, 5] gives 327692.
     */
    @Override
    public int getEngineType() {
        if (this.mLabelConfiguration == null) {
            return 200;
        }
        List<Integer> detectTypes = this.mLabelConfiguration.getDetectTypes();
        if (detectTypes != null && detectTypes.size() > 0) {
            return ((Integer) this.mLabelConfiguration.getDetectTypes().get(0)).intValue();
        }
        return 131073;
    }

    /**
     * Builds a one-element request list keyed by getAPIID(), so the requested plugin follows the
     * current configuration.
     */
    @Override
    public List<PluginRequest> getPluginRequest() {
        PluginRequest pluginRequest = new PluginRequest(getAPIID());
        List<PluginRequest> pluginRequests = new ArrayList<>(1);
        pluginRequests.add(pluginRequest);
        return pluginRequests;
    }

    /**
     * Returns the engine's version, or 101 when getEngineInfo() returns null.
     */
    public int getVersion() {
        EngineInfo engineInfo = getEngineInfo();
        if (engineInfo != null) {
            HiAILog.d(TAG, "Labeldetector getversion");
            return engineInfo.getVersion();
        }
        return 101;
    }

    /**
     * A null argument is replaced by a default LabelConfiguration, so mLabelConfiguration is never
     * null after this call, which the deprecated video API and getEngineType depend on.
     */
    public void setLabelConfiguration(LabelConfiguration labelConfiguration) {
        if (labelConfiguration == null) {
            HiAILog.d(TAG, "setLabelConfiguration labelConfiguration is null ");
            labelConfiguration = new LabelConfiguration();
        }
        this.mLabelConfiguration = labelConfiguration;
    }

    /**
     * Stored as given; a null here makes detectVideoTheme(Video, Label, ...) return 200.
     */
    public void setVisionConfiguration(VisionLabelConfiguration visionConfiguration) {
        this.mVisionConfiguration = visionConfiguration;
    }

    /**
     * Stops the video last recorded in mPath, and returns false when no video call has recorded
     * one.
     */
    public boolean stopDetect() {
        HiAILog.i(TAG, "label stopDetect");
        if (this.mPath != null) {
            return stopDetect(new String[]{this.mPath});
        }
        HiAILog.e(TAG, "label video path is null, no video detected now");
        return false;
    }

    /**
     * Returns false when the service or paths is null, or when the service call throws
     * RemoteException. The feature type is the first detect type of mLabelConfiguration, or
     * 327692 when there is none.
     */
    public boolean stopDetect(String[] paths) {
        String msg;
        boolean suc = false;
        if (this.service == null) {
            msg = "label service null";
        } else if (paths != null) {
            try {
                Feature feature = new Feature();
                List<Integer> detectTypes = this.mLabelConfiguration == null ? null : this.mLabelConfiguration.getDetectTypes();
                feature.addDetectType(detectTypes != null && !detectTypes.isEmpty() ? ((Integer) detectTypes.get(0)).intValue() : 327692);
                // On success the service's own boolean is returned directly, and suc is not used.
                return this.service.visionStopDetectVideo(paths, feature);
            } catch (RemoteException e) {
                msg = "label stop detect error: " + e.getMessage();
            }
        } else {
            msg = "label video path is null, no video detected now";
        }
        HiAILog.e(TAG, msg);
        return suc;
    }
}
