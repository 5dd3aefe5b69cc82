/*
 * Serves the system.ai quick-app module: image calls run HiAi vision detectors, text calls run the
 * NLU service, and voice calls drive speech recognition, each answering through a JSCallback. An
 * image call passes canHandleHiAi (which may bind the vision service), checks its params, loads
 * the picture with getInputBitmap, resizes it through ResultReporter, and hands the frame and a
 * detector to detectAiCapability, which waits on connectAiService. NLU calls add caller info to
 * their params and wait on connectNluService before dispatching by selector. Voice calls go
 * through detectVoiceCapability, which keeps a background toast hook registered while recognition
 * runs. Connection flags and the binding are shared across calls so later calls skip reconnecting,
 * and destroy releases whatever they record.
 */
package com.huawei.fastapp.api.ai;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.AppStateMonitor;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.ErrorCodeMapper;
import com.huawei.fastapp.FastAppTextDetector;
import com.huawei.fastapp.HiAiBarcodeHandler;
import com.huawei.fastapp.HiAiDocDetector;
import com.huawei.fastapp.HiAiFaceAttributesDetector;
import com.huawei.fastapp.HiAiFaceCompareDetector;
import com.huawei.fastapp.HiAiFaceDetectorImpl;
import com.huawei.fastapp.HiAiFaceLandmarkDetector;
import com.huawei.fastapp.HiAiFaceParsingCallback;
import com.huawei.fastapp.HiAiHeadPoseDetector;
import com.huawei.fastapp.HiAiImageSegmentation;
import com.huawei.fastapp.HiAiImageSuperResolver;
import com.huawei.fastapp.HiAiLabelDetectorBridge;
import com.huawei.fastapp.HiAiTextImageResolver;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.PayBiReporter;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ResultReporter;
import com.huawei.fastapp.TextDetectorCallback;
import com.huawei.fastapp.VoiceRecognizeManager;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.distribute.tasks.processor.stream.SimpleDownload;
import com.huawei.fastapp.DocumentRefiner;
import com.huawei.fastapp.VisionFrame;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hiai.nlu.model.ResponseResult;
import com.huawei.hiai.nlu.sdk.NLUAPIService;
import com.huawei.hiai.nlu.sdk.OnResultListener;
import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

@com.huawei.quickapp.annotations.Module(name = "system.ai",registerType = BatchMode.BATCH)
public class HiAiModule extends QASDKEngine.DestroyableModule {
    private static final String TAG = "HiAiModule";

    /**
     * Operation codes switched on in detectVoiceCapability; startRecognize, stopRecognize and
     * cancelRecognize each pass exactly one of them.
     */
    private static final int START_RECOGNIZE = 1000;
    private static final int STOP_RECOGNIZE = 1001;
    private static final int CANCEL_RECOGNIZE = 1002;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_TEXT_IMAGE = 2;
    /**
     * Pixel cap passed to ResultReporter.limitPixels by detectFace, faceCompare (for each image),
     * detectLabel, detectBarcode, detectDoc, refineDoc and detectAestheticsScore; a null result
     * from that call ends the request with a params error.
     */
    private static final int MAX_PIXEL_1 = 20000000;
    /**
     * Passed together with MIN_PIXEL_1 to ResultReporter.fitBitmap, and only by
     * superImageResolution.
     */
    private static final int MAX_PIXEL_2 = 800;
    /**
     * Passed together with MIN_PIXEL_2 to ResultReporter.fitBitmap, and only by detectText.
     */
    private static final int MAX_PIXEL_3 = 15210;
    /**
     * Cap used by imageSegmentation and parseFace, both of which also ask getInputBitmap for
     * ARGB_8888 decoding.
     */
    private static final int MAX_PIXEL_4 = 12000000;
    /**
     * Cap used by detectFaceAttributes and detectFaceLandMark.
     */
    private static final int MAX_PIXEL_5 = 13000000;
    /**
     * Cap used only by superTextImageResolution.
     */
    private static final int MAX_PIXEL_6 = 1340000;
    /**
     * Target size handed to ResultReporter.scaleToSize by detectHeadPose, which resizes to a fixed
     * size instead of capping the pixel count.
     */
    private static final int DES_WIDTH = 640;
    private static final int DES_HEIGHT = 480;
    private static final int MIN_PIXEL_1 = 600;
    private static final int MIN_PIXEL_2 = 1440;
    private static final int METHOD_BASE = 2000;
    /**
     * Selectors for the switch inside detectNluCapability's task; each public NLU method passes
     * one of them and each maps to the NLUAPIService call of the same name.
     */
    private static final int ASSISTANT_INTENTION_METHOD = 2001;
    private static final int CHAT_INTENTION_METHOD = 2002;
    private static final int WORD_POS_METHOD = 2003;
    private static final int WORD_SEGMENT_METHOD = 2004;
    private static final int ENTITY_METHOD = 2005;

    /**
     * JSON keys naming the image location; IMAGE_PATH1 and IMAGE_PATH2 are read only by
     * faceCompare, every other image call reads IMAGE_PATH.
     */
    private static final String IMAGE_PATH = "uri";
    private static final String IMAGE_PATH1 = "uri1";
    private static final String IMAGE_PATH2 = "uri2";
    private static final String PACKAGE_NAME_VISION = "com.huawei.hiai.vision.hwvisionservice";
    /**
     * Package whose system flag isHiAiSupported checks and under which it binds the
     * CLASS_VISION_SERVICE component.
     */
    private static final String PACKAGE_NAME_HIAI = "com.huawei.hiai";
    private static final String CLASS_VISION_SERVICE = "com.huawei.hiai.vision.hwvisionservice.server.HwVisionService";
    /**
     * Set true inside the task that detectAiCapability hands to connectAiService and set false by
     * the VisionBase disconnect callback; while true, connectAiService runs tasks without
     * reconnecting, isHiAiSupported skips binding, and destroy calls VisionBase.destroy.
     */
    private boolean isServiceConnected = false;
    /**
     * NLU counterpart of isServiceConnected: set in the detectNluCapability task, it lets
     * connectNluService skip init and tells destroy to call NLUAPIService.onDestroy; nothing in
     * this class sets it back to false.
     */
    private boolean isNluServiceConnected = false;
    /**
     * Binding created by isHiAiSupported; replaced, after unbinding the old one, on each check
     * that finds no live connection, and unbound in destroy.
     */
    private AiServiceConnection serviceConnection;
    /**
     * True while iBackCallback is registered with AppStateMonitor, so startRecognize adds it only
     * once and stop or cancel remove it only once.
     */
    private boolean isRegListenStop = false;

    private static final String SERVICE_NAME = "android.os.ServiceManager"; //service name

    /**
     * Background hook kept registered during recognition: when the app leaves the foreground while
     * VoiceRecognizeManager is listening, it shows a long toast built from R.string.toast_hint and
     * the app name. It does nothing if the wrapper or its application context is missing.
     */
    private AppStateMonitor.BackStateCallback iBackCallback = new AppStateMonitor.BackStateCallback() {
        @Override
        public void onBackground() {
            //when the QA app is invisible, show toast prompt to let user stop recognition tasks
            ContextWrapper contextWrapper = AppContext2.contextHolder.getContext();
            if (contextWrapper == null) {
                return;
            }
            Context context = contextWrapper.getApplicationContext();
            if (context == null) {
                return;
            }
            if (VoiceRecognizeManager.getInstance().isListening()) {
                // The app name comes only from a FastSDKInstance; any other instance type puts an
                // empty string into the message.
                Toast.makeText(context, context.getString(R.string.toast_hint,
                        ((mQASDKInstance instanceof FastSDKInstance) ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getAppName() : "")),Toast.LENGTH_LONG).show();
            }
        }
    };


    @JSMethod(uiThread = false)
    public void canIUse(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke canIUse with params "+params);
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            QALogUtils.e("HiAiModule: unknown error");
            ResultReporter.callbackFail(callback, "unknown error", 800);
            return;
        }
        reportUsage("canIUse");
        Map<String, Object> returnParam = new HashMap<String, Object>();
        returnParam.put("canUse", isHiAiSupported(mQASDKInstance.getContext()));
        ResultReporter.callbackSuccess(callback, returnParam);
    }

    @JSMethod(uiThread = false)
    public void detectFace(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke detectFace with params "+params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!ResultReporter.hasString(params, IMAGE_PATH)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        reportUsage("detectFace");
        VisionFrame inputBitmap = getInputBitmap(ResultReporter.getString(params, IMAGE_PATH), false);
        Bitmap outBitMap = ResultReporter.limitPixels(inputBitmap, MAX_PIXEL_1);
        if (outBitMap == null) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        // The frame keeps the decode options set by getInputBitmap; only its bitmap is replaced
        // with the capped result.
        inputBitmap.setBitmap(outBitMap);
        HiAiFaceDetectorImpl detector = new HiAiFaceDetectorImpl(mQASDKInstance.getContext(), callback);
        detectAiCapability(inputBitmap, detector, callback);
    }

    @JSMethod(uiThread = false)
    public void faceCompare(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke faceCompare with params "+params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!ResultReporter.hasString(params, IMAGE_PATH1) || !ResultReporter.hasString(params, IMAGE_PATH2)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        reportUsage("faceCompare");
        String filePath1 = ResultReporter.getString(params, IMAGE_PATH1);
        String filePath2 = ResultReporter.getString(params, IMAGE_PATH2);
        VisionFrame inputBitmap1 = getInputBitmap(filePath1, false);
        VisionFrame inputBitmap2 = getInputBitmap(filePath2, false);
        Bitmap outBitMap1 = ResultReporter.limitPixels(inputBitmap1, MAX_PIXEL_1);
        Bitmap outBitMap2 = ResultReporter.limitPixels(inputBitmap2, MAX_PIXEL_1);
        if (outBitMap1 == null || outBitMap2 == null) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        inputBitmap1.setBitmap(outBitMap1);
        inputBitmap2.setBitmap(outBitMap2);
        VisionFrame[] bitmaps = {inputBitmap1, inputBitmap2};
        VisionFrame inputBitmap = new VisionFrame();
        inputBitmap.setFrames(bitmaps);

        HiAiFaceCompareDetector detector = new HiAiFaceCompareDetector(mQASDKInstance.getContext(), callback);
        detectAiCapability(inputBitmap, detector, callback);
    }

    @JSMethod(uiThread = false)
    public void detectLabel(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke detectLabel with params "+params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!ResultReporter.hasString(params, IMAGE_PATH)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        reportUsage("detectLabel");
        VisionFrame inputBitmap = getInputBitmap(ResultReporter.getString(params, IMAGE_PATH), false);
        Bitmap outBitMap = ResultReporter.limitPixels(inputBitmap, MAX_PIXEL_1);
        if (outBitMap == null) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        inputBitmap.setBitmap(outBitMap);
        HiAiLabelDetectorBridge detector = new HiAiLabelDetectorBridge(mQASDKInstance.getContext(), callback);
        detectAiCapability(inputBitmap, detector, callback);
    }

    @JSMethod(uiThread = false)
    public void detectBarcode(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke detectBarcode with params "+params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!ResultReporter.hasString(params, IMAGE_PATH)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        reportUsage("detectBarcode");
        VisionFrame inputBitmap = getInputBitmap(ResultReporter.getString(params, IMAGE_PATH), false);
        Bitmap outBitMap = ResultReporter.limitPixels(inputBitmap, MAX_PIXEL_1);
        if (outBitMap == null) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, " params error", 202);
            return;
        }
        inputBitmap.setBitmap(outBitMap);
        HiAiBarcodeHandler detector = new HiAiBarcodeHandler(mQASDKInstance.getContext(), callback);
        detectAiCapability(inputBitmap, detector, callback);
    }

    @JSMethod(uiThread = false)
    public void detectDoc(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke detectDoc with params "+params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!ResultReporter.hasString(params, IMAGE_PATH)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        reportUsage("detectDoc");
        VisionFrame inputBitmap = getInputBitmap(ResultReporter.getString(params, IMAGE_PATH), false);
        Bitmap outBitMap = ResultReporter.limitPixels(inputBitmap, MAX_PIXEL_1);
        if (outBitMap == null) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        inputBitmap.setBitmap(outBitMap);
        HiAiDocDetector detector = new HiAiDocDetector(mQASDKInstance.getContext(), callback);
        detectAiCapability(inputBitmap, detector, callback);
    }

    @JSMethod(uiThread = false)
    public void refineDoc(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke refineDoc with params "+params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!ResultReporter.hasString(params, IMAGE_PATH) || !checkCoordinatesParams(params)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        reportUsage("refineDoc");
        VisionFrame inputBitmap = getInputBitmap(ResultReporter.getString(params, IMAGE_PATH), false);
        Bitmap outBitMap = ResultReporter.limitPixels(inputBitmap, MAX_PIXEL_1);
        if (outBitMap == null) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        inputBitmap.setBitmap(outBitMap);

        // coordinates param
        DocCoordinates docCoordinates;
        // The cast is reached only after checkCoordinatesParams returned true. Each camelCase
        // corner key is passed to renameKey with its snake_case form, e.g. topLeft with top_left,
        // and the object is then serialized for parseCoordinates.
        JSONObject coordinatesParam = (JSONObject) params.get("coordinates");
        ResultReporter.renameKey(coordinatesParam, "topLeft", "top_left");
        ResultReporter.renameKey(coordinatesParam, "topRight", "top_right");
        ResultReporter.renameKey(coordinatesParam, "bottomLeft", "bottom_left");
        ResultReporter.renameKey(coordinatesParam, "bottomRight", "bottom_right");
        docCoordinates = ResultReporter.parseCoordinates(coordinatesParam.toJSONString());
        DocumentRefiner documentRefiner = new DocumentRefiner(mQASDKInstance, docCoordinates, callback);
        detectAiCapability(inputBitmap, documentRefiner, callback);
    }

    @JSMethod(uiThread = false)
    public void imageSegmentation(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke imageSegmentation with params "+params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!checkSegmentParams(params)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        reportUsage("imageSegmentation");
        VisionFrame inputBitmap = getInputBitmap(ResultReporter.getString(params, IMAGE_PATH), true);
        Bitmap outBitMap = ResultReporter.limitPixels(inputBitmap, MAX_PIXEL_4);
        if (outBitMap == null) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }

        inputBitmap.setBitmap(outBitMap);
        HiAiImageSegmentation segmentation = new HiAiImageSegmentation(mQASDKInstance, callback);
        segmentation.setSegmentationConfiguration(HiAiImageSegmentation.buildConfiguration(params));
        detectAiCapability(inputBitmap, segmentation, callback);

    }

    @JSMethod(uiThread = false)
    public void detectText(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke detectText with params "+params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!checkOcrParams(params)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        reportUsage("detectText");

        VisionFrame inputBitmap = getInputBitmap(ResultReporter.getString(params, IMAGE_PATH), false);
        Bitmap outBitMap = ResultReporter.fitBitmap(inputBitmap, MAX_PIXEL_3, MIN_PIXEL_2);
        if (outBitMap == null) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        inputBitmap.setBitmap(outBitMap);

        FastAppTextDetector detector = new FastAppTextDetector(mQASDKInstance.getContext(), callback);
        detector.setTextConfiguration(FastAppTextDetector.buildConfiguration(params));
        detectAiCapability(inputBitmap, detector, callback);
    }

    @JSMethod(uiThread = false)
    public void detectScene(JSONObject params, JSCallback callback) {
        ResultReporter.callbackFail(callback, "detectScene function not support", 811);
    }

    @JSMethod(uiThread = false)
    public void superImageResolution(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke superImageResolution with params "+params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!ResultReporter.hasString(params, IMAGE_PATH) || !ResultReporter.hasNumber(params, "scale")) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        reportUsage("superImageResolution");

        VisionFrame inputBitmap = getInputBitmap(ResultReporter.getString(params, IMAGE_PATH), false);
        Bitmap outBitMap = ResultReporter.fitBitmap(inputBitmap, MAX_PIXEL_2, MIN_PIXEL_1);
        if (outBitMap == null) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }

        inputBitmap.setBitmap(outBitMap);
        HiAiImageSuperResolver resolution = new HiAiImageSuperResolver(mQASDKInstance, callback);
        resolution.setSuperResolutionConfiguration(HiAiImageSuperResolver.buildConfiguration(params));
        detectAiCapability(inputBitmap, resolution, callback);
    }

    @JSMethod(uiThread = false)
    public void detectAestheticsScore(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke detectAestheticsScore with params "+params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!ResultReporter.hasString(params, IMAGE_PATH)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        reportUsage("detectAestheticsScore");

        VisionFrame inputBitmap = getInputBitmap(ResultReporter.getString(params, IMAGE_PATH), false);
        Bitmap outBitMap = ResultReporter.limitPixels(inputBitmap, MAX_PIXEL_1);
        if (outBitMap == null) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        inputBitmap.setBitmap(outBitMap);

        HiAiAestheticsScoreDetector detector = new HiAiAestheticsScoreDetector(mQASDKInstance.getContext(), callback);
        detector.setDetectMode(HiAiAestheticsScoreDetector.AestheticsMode.FULL_MODE.getValue());
        detectAiCapability(inputBitmap, detector, callback);
    }

    @JSMethod(uiThread = false)
    public void detectFaceAttributes(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke detectFaceAttributes with params "+params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!ResultReporter.hasString(params, IMAGE_PATH)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        reportUsage("detectFaceAttributes");

        VisionFrame inputBitmap = getInputBitmap(ResultReporter.getString(params, IMAGE_PATH), false);
        Bitmap outBitMap = ResultReporter.limitPixels(inputBitmap, MAX_PIXEL_5);
        if (outBitMap == null) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        inputBitmap.setBitmap(outBitMap);

        HiAiFaceAttributesDetector detector = new HiAiFaceAttributesDetector(mQASDKInstance.getContext(), callback);
        detectAiCapability(inputBitmap, detector, callback);
    }

    @JSMethod(uiThread = false)
    public void detectFaceLandMark(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke detectFaceLandMark with params "+params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!ResultReporter.hasString(params, IMAGE_PATH)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        reportUsage("detectFaceLandMark");

        VisionFrame inputBitmap = getInputBitmap(ResultReporter.getString(params, IMAGE_PATH), true);
        Bitmap outBitMap = ResultReporter.limitPixels(inputBitmap, MAX_PIXEL_5);
        if (outBitMap == null) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }

        inputBitmap.setBitmap(outBitMap);
        HiAiFaceLandmarkDetector detector = new HiAiFaceLandmarkDetector(mQASDKInstance.getContext(), callback);
        detectAiCapability(inputBitmap, detector, callback);
    }

    @JSMethod(uiThread = true)
    public void startRecognize(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke startRecognize with params "+params);
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1, "startRecognize", true, (Boolean isAllow) -> {
            if (isAllow == null || !isAllow) {
                FastLogUtils.iF(TAG, "startRecognize restrict.");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("WIDGET_USER_REJECT", 201));
                }
            } else {
                detectVoiceCapability(START_RECOGNIZE, params, callback);
            }
        });
    }

    @JSMethod(uiThread = true)
    public void stopRecognize(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke stopRecognize with params "+params);
        detectVoiceCapability(STOP_RECOGNIZE, null, callback);
    }

    @JSMethod(uiThread = true)
    public void cancelRecognize(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke cancelRecognize with params "+params);
        detectVoiceCapability(CANCEL_RECOGNIZE, null, callback);
    }

    @JSMethod(uiThread = false)
    public void parseFace(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke parseFace with params "+params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!ResultReporter.hasString(params, IMAGE_PATH)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        reportUsage("parseFace");

        VisionFrame inputBitmap = getInputBitmap(ResultReporter.getString(params,IMAGE_PATH), true);
        Bitmap outBitMap = ResultReporter.limitPixels(inputBitmap, MAX_PIXEL_4);
        if (outBitMap == null) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }

        inputBitmap.setBitmap(outBitMap);
        HiAiFaceParsingCallback detector = new HiAiFaceParsingCallback(mQASDKInstance.getContext(), mQASDKInstance, callback);
        detectAiCapability(inputBitmap, detector, callback);
    }

    @JSMethod(uiThread = false)
    public void superTextImageResolution(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke superTextImageResolution with params "+params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!ResultReporter.hasString(params, IMAGE_PATH)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        reportUsage("superTextImageResolution");

        VisionFrame inputBitmap = getInputBitmap(ResultReporter.getString(params, IMAGE_PATH), false);
        Bitmap outBitMap = ResultReporter.limitPixels(inputBitmap, MAX_PIXEL_6);
        if (outBitMap == null) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }

        inputBitmap.setBitmap(outBitMap);
        HiAiTextImageResolver resolution = new HiAiTextImageResolver(mQASDKInstance, callback);

        detectAiCapability(inputBitmap, resolution, callback);

    }

    @JSMethod(uiThread = false)
    public void detectHeadPose(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke detectHeadPose with params "+params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!ResultReporter.hasString(params, IMAGE_PATH)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        reportUsage("detectHeadPose");

        VisionFrame inputBitmap = getInputBitmap(ResultReporter.getString(params, IMAGE_PATH), false);
        Bitmap outBitMap = ResultReporter.scaleToSize(inputBitmap, DES_WIDTH, DES_HEIGHT);
        if (outBitMap == null) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }

        inputBitmap.setBitmap(outBitMap);
        HiAiHeadPoseDetector detector = new HiAiHeadPoseDetector(mQASDKInstance.getContext(), callback);
        detectAiCapability(inputBitmap, detector, callback);
    }

    @JSMethod(uiThread = false)
    public void getAssistantIntention(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke getAssistantIntention with params "+params);
        detectNluCapability(params, ASSISTANT_INTENTION_METHOD, callback);
    }

    @JSMethod(uiThread = false)
    public void getChatIntention(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke getChatIntention with params "+params);
        detectNluCapability(params, CHAT_INTENTION_METHOD, callback);
    }

    @JSMethod(uiThread = false)
    public void getWordPos(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke getWordPos with params "+params);
        detectNluCapability(params, WORD_POS_METHOD, callback);
    }

    @JSMethod(uiThread = false)
    public void getWordSegment(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke getWordSegment with params "+params);
        detectNluCapability(params, WORD_SEGMENT_METHOD, callback);
    }

    @JSMethod(uiThread = false)
    public void getEntity(JSONObject params, JSCallback callback) {
        QALogUtils.d("HiAiModule: invoke getEntity with params "+params);
        detectNluCapability(params, ENTITY_METHOD, callback);
    }


    /**
     * Shared gate for vision and NLU calls: it answers 800 and returns false when params, instance
     * or context is missing, or when isHiAiSupported says no. Callers must return at once on false
     * because the callback has already been used.
     */
    private boolean canHandleHiAi(JSONObject params, JSCallback callback) {
        if (params == null || mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            ResultReporter.callbackFail(callback, "unknown error", 800);
            return false;
        }
        if (!isHiAiSupported(mQASDKInstance.getContext())) {
            QALogUtils.e("HiAiModule: device or system does not support AI function");
            ResultReporter.callbackFail(callback, "device or system does not support AI function", 800);
            return false;
        }
        return true;
    }

    /**
     * Loads the image named by filePath into a new VisionFrame holding the bitmap and the decode
     * options. The path is parsed and passed through mQASDKInstance.rewriteUri, and the result
     * picks content resolver, network download or file decoding. It returns null for an empty
     * path, a null rewrite, or any load or decode failure including OutOfMemoryError, and every
     * caller turns null into a params error.
     */
    private VisionFrame getInputBitmap(String filePath, boolean isPreferencesARGB8888) {
        if (TextUtils.isEmpty(filePath)) {
            QALogUtils.e("HiAiModule: getInputBitmap: image does not exist");
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only imageSegmentation, detectFaceLandMark and parseFace ask for ARGB_8888; in every
        // other case BitmapFactory keeps its default config.
        if (isPreferencesARGB8888) {
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        Uri uri = Uri.parse(filePath);
        Uri rewrittenUri = mQASDKInstance.rewriteUri(uri, "image");
        if (rewrittenUri == null) {
            QALogUtils.e("HiAiModule: getInputBitmap: image path is null");
            return null;
        }

        Bitmap bmpPicture = null;

        // content: URIs are opened through the app's ContentResolver; the stream is closed in
        // finally, also after a missing file or an OutOfMemoryError during decoding.
        if (ContentResolver.SCHEME_CONTENT.equals(rewrittenUri.getScheme())) {
            // load from content provider
            InputStream inputStream = null;
            try {
                QALogUtils.d("HiAiModule: read bitmap from content provider");
                inputStream = mQASDKInstance.getContext().getContentResolver().openInputStream(rewrittenUri);
                bmpPicture = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (FileNotFoundException e) {
                QALogUtils.e("HiAiModule: getInputBitmap: image file not found");
            } catch (OutOfMemoryError e) {
                QALogUtils.e("HiAiModule"+"memory error.");
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        QALogUtils.e("HiAiModule: getInputBitmap: " + e.getMessage());
                    }
                }
            }
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // load from network
            QALogUtils.d("HiAiModule: getInputBitmap: read bitmap from network uri : " + filePath);

            // download
            HiAiDownloader downloader = new HiAiDownloader();
            // This branch tests the scheme of the original uri, not the rewritten one, and
            // downloads filePath as given. getBuffer is read right after startDownload returns, so
            // bytes exist only if the download has finished by then; otherwise the buffer is null
            // or empty and null is returned.
            downloader.startDownload(filePath);
            byte[] buffer = downloader.getBuffer();
            if (buffer == null || buffer.length == 0) {
                QALogUtils.e("HiAiModule: getInputBitmap: download failed : buffer is invalid");
                return null;
            }

            // decode
            try {
                bmpPicture = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
            } catch (OutOfMemoryError e) {
                QALogUtils.e("HiAiModule" + "memory error.");
            }
        } else {
            // load from internal storage
            File file;
            // A file: URI contributes only its path; any other scheme or a bare path uses the
            // whole URI string as the file name, e.g. /sdcard/a.png opens that same file. A
            // missing file leaves the bitmap null.
            if ("file".equals(rewrittenUri.getScheme())) {
                QALogUtils.d("HiAiModule: read bitmap from file scheme uri");
                file = new File(rewrittenUri.getPath());
            } else {
                QALogUtils.d("HiAiModule: read bitmap from absolute path");
                file = new File(rewrittenUri.toString());
            }
            if (file.exists()) {
                QALogUtils.d("HiAiModule: read bitmap, file exist");
                try {
                    bmpPicture = BitmapFactory.decodeFile(file.getPath(), options);
                } catch (OutOfMemoryError error) {
                    QALogUtils.e("HiAiModule" + "memory error.");
                }
            }
        }

        if (bmpPicture == null) {
            QALogUtils.e("HiAiModule: getInputBitmap: bitmap is null");
            return null;
        }
        VisionFrame visionFrame = new VisionFrame();
        visionFrame.setBitmap(bmpPicture);
        visionFrame.setOptions(options);
        return visionFrame;
    }

    /**
     * Decides support in order: Honor devices get false; a live vision connection or a connected
     * AiServiceConnection gets true; otherwise the hiai package must be a system app, and the
     * answer is whether bindService accepted a fresh binding to CLASS_VISION_SERVICE. A
     * SecurityException from binding gives false.
     */
    private boolean isHiAiSupported(Context context) {
        if (DeviceInfoUtil3.isHonorDevice()) {
            return false;
        }
        if(isServiceConnected || (serviceConnection!=null && serviceConnection.connected)){
            return true;
        }
        if (!checkIsSystemApp(context, PACKAGE_NAME_HIAI)) {
            return false;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PACKAGE_NAME_HIAI, CLASS_VISION_SERVICE));
        try{
            // setPackage receives this app's own package name while the component names the hiai
            // package; an IllegalArgumentException here is only logged and binding still goes
            // ahead.
            intent.setPackage(context.getPackageName());
        }catch(IllegalArgumentException e){
            QALogUtils.e(TAG,"setPackage throw");
        }
        // The earlier connection object is unbound before a new one is made, so repeated checks
        // while the service has not connected leave only the newest binding in serviceConnection.
        if (serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                QALogUtils.e(TAG, "unbindService throw");
            }
        }
        try {
            serviceConnection = new AiServiceConnection();
            // bindService returning true means the bind request was accepted; connected only turns
            // true later, in onServiceConnected.
            return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            QALogUtils.e("HiAiModule: bind service exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Looks up the package's ApplicationInfo and tests FLAG_SYSTEM. An empty name, null context,
     * missing PackageManager or info, an unknown package, or any RuntimeException from the lookup
     * all give false.
     */
    private boolean checkIsSystemApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        int appFlags;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return false;
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo == null) {
                return false;
            }
            appFlags = applicationInfo.flags;
        } catch (PackageManager.NameNotFoundException e) {
            QALogUtils.e(TAG, "checkIfSystemApp PackageManager.NameNotFoundException!");
            return false;
        } catch (RuntimeException e) {
            return false;
        }
        // preinstalled system apps carry the system flag, also after an update
        return (appFlags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Runs one vision job once the service is connected: process produces a JSON response,
     * handleResult sends it to the page, and the detector and frame are released afterwards. An
     * IllegalStateException from either step becomes an 800 status exception.
     */
    private void detectAiCapability(VisionFrame inputBitmap, @NonNull final TextDetectorCallback detector, JSCallback callback) {
        connectAiService(new Runnable() {
            @Override
            public void run() {
                QALogUtils.d("HiAiModule: start AI detection ...");
                // Setting the flag here, instead of in connectAiService, makes it true only once a
                // task has actually run after a connection.
                isServiceConnected = true;
                try {
                    org.json.JSONObject response = detector.process(inputBitmap, null);
                    detector.handleResult(response);
                } catch (IllegalStateException e) {
                    QALogUtils.e("HiAiModule: status exception: " + e.getMessage());
                    ResultReporter.callbackFail(callback, "status exception", 800);
                }
                // Release follows both the success path and the IllegalStateException path, after
                // the page has been answered.
                detector.onRelease();
                if (inputBitmap != null) {
                    //need release bitmap memory after service inference.
                    inputBitmap.release();
                }
                QALogUtils.d("HiAiModule: end AI detection");
            }
        });
    }

    /**
     * Runs the task at once when isServiceConnected is set; otherwise calls VisionBase.init and
     * posts the task to a Handler on the calling thread's looper when the service connects. The
     * disconnect callback posts the flag reset to that same looper, so it is ordered after tasks
     * already queued there.
     */
    private void connectAiService(final Runnable task) {
        final Handler handler = new Handler(Looper.myLooper());
        QALogUtils.d("HiAiModule: start connect ai service");
        if (!isServiceConnected) {
            VisionBase.init(mQASDKInstance.getContext(), new ConnectionCallback() {
                @Override
                public void onServiceConnect() {
                    QALogUtils.d("HiAiModule: ai service connected");
                    handler.post(task);
                }

                @Override
                public void onServiceDisconnect() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            isServiceConnected = false;
                        }
                    });
                    QALogUtils.d("HiAiModule: ai service disconnected");
                }
            });
        } else {
            QALogUtils.d("HiAiModule: service already connected");
            task.run();
        }
    }

    /**
     * Common path for the three voice calls: checks instance and context (800), checks the
     * optional numeric timing fields (202), then dispatches on operation. Start registers the
     * background toast hook once before starting; stop and cancel unregister it first. Any other
     * operation value does nothing and never answers the callback.
     */
    private void detectVoiceCapability(int operation, JSONObject params, JSCallback callback) {
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            QALogUtils.e("HiAiModule: unknown error");
            ResultReporter.callbackFail(callback, "unknown error", 800);
            return;
        }
        if (!checkVoiceParams(params)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        VoiceRecognizeManager recognizer = VoiceRecognizeManager.getInstance();
        switch (operation) {
            case START_RECOGNIZE:
                reportUsage("startRecognize");
                if(!isRegListenStop){
                    AppStateMonitor.INSTANCE.addBackCallback(iBackCallback);
                    isRegListenStop = true;
                }
                recognizer.startRecognize(mQASDKInstance, params, callback);
                break;
            case STOP_RECOGNIZE:
                reportUsage("stopRecognize");
                resetRegListenSop();
                recognizer.stopRecognize(callback);
                break;
            case CANCEL_RECOGNIZE:
                reportUsage("cancelRecognize");
                resetRegListenSop();
                recognizer.cancelRecognize(callback);
                break;
            default:
                break;
        }
    }

    /**
     * Removes iBackCallback only while it is registered, so add and remove stay paired across
     * repeated stop or cancel calls.
     */
    private void resetRegListenSop() {
        if (isRegListenStop) {
            AppStateMonitor.INSTANCE.removeBackCallback(iBackCallback);
            isRegListenStop = false;
        }
    }

    /**
     * Each of fontTime, backTime and totalTime may be absent, but when present it must be a
     * Number; e.g. {totalTime:"5"} fails while {} passes.
     */
    private boolean checkVoiceParams(JSONObject params) {
        if (ResultReporter.hasKey(params, "fontTime") && !(params.get("fontTime") instanceof Number)) {
            return false;
        } else if (ResultReporter.hasKey(params, "backTime") && !(params.get("backTime") instanceof Number)) {
            return false;
        } else if (ResultReporter.hasKey(params, "totalTime") && !(params.get("totalTime") instanceof Number)) {
            return false;
        }
        return true;
    }

    /**
     * Accepts when uri is a string, roi (if present) is an object with numeric left, top, right
     * and bottom, and level (if present) is a Number. Example: roi {left:0, top:0, right:100}
     * fails for the missing bottom.
     */
    private boolean checkOcrParams(JSONObject params) {
        if (!ResultReporter.hasString(params, IMAGE_PATH)) {
            return false;
        } else if (ResultReporter.hasKey(params, "roi") && !(params.get("roi") instanceof JSONObject)) {
            return false;
        } else if (ResultReporter.hasKey(params, "roi")) {
            JSONObject roiparam = (JSONObject) params.get("roi");
            if (!ResultReporter.hasNumber(roiparam, "left") ||
                    !ResultReporter.hasNumber(roiparam, "top") ||
                    !ResultReporter.hasNumber(roiparam, "right") ||
                    !ResultReporter.hasNumber(roiparam, "bottom")) {
                return false;
                }
        }
        if (ResultReporter.hasKey(params, "level") && !(params.get("level") instanceof Number)) {
            return false;
        }
        return true;
    }

    /**
     * Needs a string uri and, when present, a numeric type.
     */
    private boolean checkSegmentParams(JSONObject params) {
        if (!ResultReporter.hasString(params, IMAGE_PATH)) {
            return false;
        }
        if (ResultReporter.hasKey(params, "type") && !(params.get("type") instanceof Number)) {
            return false;
        }
        return true;
    }

    /**
     * Accepts only when coordinates is an object holding four corner objects, each with numeric x
     * and y. isEmpty holds the presence result, so false there means coordinates is missing or not
     * an object.
     */
    private boolean checkCoordinatesParams(JSONObject params) {
        boolean isEmpty = ResultReporter.hasObject(params, "coordinates");
        if (!isEmpty) {
            return false;
        }
        JSONObject coordinaes = (JSONObject) params.get("coordinates");
        if (ResultReporter.hasObject(coordinaes, "topLeft") &&
                ResultReporter.hasObject(coordinaes, "topRight") &&
                ResultReporter.hasObject(coordinaes, "bottomLeft") &&
                ResultReporter.hasObject(coordinaes, "bottomRight")) {
            JSONObject topLeft = (JSONObject) coordinaes.get("topLeft");
            JSONObject topRigth = (JSONObject) coordinaes.get("topRight");
            JSONObject bottomLeft = (JSONObject) coordinaes.get("bottomLeft");
            JSONObject bottomRight = (JSONObject) coordinaes.get("bottomRight");
            // The helpers return true for a bad corner; e.g. topLeft {x:1} without y makes
            // checkTopLeft and checkTop true, so the whole check answers false.
            if (checkTop(topLeft, topRigth) || checkBottom(bottomLeft, bottomRight)){
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * True when either top corner lacks a numeric x or y.
     */
    private boolean checkTop(JSONObject topLeft, JSONObject topRigth) {
        return checkTopLeft(topLeft) || checkTopRignt(topRigth);
    }

    /**
     * True when either bottom corner lacks a numeric x or y.
     */
    private boolean checkBottom(JSONObject bottomLeft, JSONObject bottomRight) {
        return checkBottomLeft(bottomLeft) || checkBottomRight(bottomRight);
    }

    /**
     * The four single-corner helpers share one rule: true means the corner is missing a numeric x
     * or y.
     */
    private boolean checkTopLeft(JSONObject topLeft) {
        return !ResultReporter.hasNumber(topLeft, "x") || !ResultReporter.hasNumber(topLeft, "y");
    }

    private boolean checkTopRignt(JSONObject topRigth) {
        return !ResultReporter.hasNumber(topRigth, "x") || !ResultReporter.hasNumber(topRigth, "y");
    }

    private boolean checkBottomLeft(JSONObject bottomLeft) {
        return !ResultReporter.hasNumber(bottomLeft, "x") || !ResultReporter.hasNumber(bottomLeft, "y");
    }

    private boolean checkBottomRight(JSONObject bottomRight) {
        return !ResultReporter.hasNumber(bottomRight, "x") || !ResultReporter.hasNumber(bottomRight, "y");
    }

    /**
     * Gates like the vision calls, validates with checkNluParams, which may rewrite type, then
     * adds callPkg, callVersion and callState to the caller's params object and serializes it
     * before connecting. The task picks the NLUAPIService method by selector and maps the
     * ResponseResult to the callback.
     */
    private void detectNluCapability(JSONObject params, final int method, JSCallback callback) {
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!checkNluParams(params)) {
            QALogUtils.e("HiAiModule: params error");
            ResultReporter.callbackFail(callback, "params error", 202);
            return;
        }
        params.put("callPkg", ResultReporter.getPackageName(mQASDKInstance));
        params.put("callVersion", ResultReporter.getVersionCode(mQASDKInstance));
        params.put("callState", ResultReporter.getCallState(mQASDKInstance.getContext()));
        // Serializing here fixes the request content; the task only ever sees this string, not
        // later changes to params.
        final String jsonParams = params.toJSONString();

        connectNluService(new Runnable() {
            @Override
            public void run() {
                isNluServiceConnected = true;
                ResponseResult response = null;
                switch (method) {
                    case ASSISTANT_INTENTION_METHOD:
                        reportUsage("getAssistantIntention");
                        response = NLUAPIService.getInstance().getAssistantIntention(jsonParams, 0);
                        break;
                    case CHAT_INTENTION_METHOD:
                        reportUsage("getChatIntention");
                        response = NLUAPIService.getInstance().getChatIntention(jsonParams, 0);
                        break;
                    case WORD_POS_METHOD:
                        reportUsage("getWordPos");
                        response = NLUAPIService.getInstance().getWordPos(jsonParams, 0);
                        break;
                    case WORD_SEGMENT_METHOD:
                        reportUsage("getWordSegment");
                        response = NLUAPIService.getInstance().getWordSegment(jsonParams, 0);
                        break;
                    case ENTITY_METHOD:
                        reportUsage("getEntity");
                        response = NLUAPIService.getInstance().getEntity(jsonParams, 0);
                        break;
                    default:
                        QALogUtils.d("HiAiModule: service method unknown");
                        break;
                }

                // Code 0 is success: jsonRes is parsed and its code field dropped before the
                // remaining map is returned. A non-zero code goes through
                // ErrorCodeMapper.mapLegacyCode and is sent with the service message; a null
                // response, including one from an unknown selector, fails with 800.
                if (response != null && response.getCode() == 0) {
                    try {
                        JSONObject results = JSON.parseObject(response.getJsonRes());
                        QALogUtils.d("HiAiModule" + method + " result = " + results.toJSONString());
                        Map<String, Object> innerMap = results.getInnerMap();
                        // remove error code info
                        innerMap.remove("code");
                        ResultReporter.callbackSuccess(callback, innerMap);
                        QALogUtils.d("HiAiModule: service method " + method + " success");
                    } catch (JSONException e) {
                        QALogUtils.e("HiAiModule: parse exception: " + e.getMessage());
                        ResultReporter.callbackFail(callback, "parse exception", 800);
                    }
                } else if (response != null && response.getCode() != 0) {
                    int errorCode = ErrorCodeMapper.mapLegacyCode(response.getCode());
                    QALogUtils.d("HiAiModule: service method " + method + " fail");
                    ResultReporter.callbackFail(callback, response.getMessage(), errorCode);
                } else {
                    QALogUtils.d("HiAiModule: service method return a null result");
                    ResultReporter.callbackFail(callback, "detect NLU method fail", 800);
                }
            }
        });
    }

    /**
     * Requires text as a string; category and module must be strings and isSender and timestamp
     * numbers when present. A present type is normalized to a Long by castStringToLong, whose
     * result decides acceptance.
     */
    private boolean checkNluParams(JSONObject params) {
        if (!ResultReporter.hasString(params, "text")) {
            return false;
        }
        if (ResultReporter.hasKey(params, "category") && !(params.get("category") instanceof String)) {
            return false;
        }
        if (ResultReporter.hasKey(params, "module") && !(params.get("module") instanceof String)) {
            return false;
        }
        if (ResultReporter.hasKey(params, "isSender") && !(params.get("isSender") instanceof Number)) {
            return false;
        }
        if (ResultReporter.hasKey(params, "timestamp") && !(params.get("timestamp") instanceof Number)) {
            return false;
        }
        if (ResultReporter.hasKey(params, "type")) {
            return castStringToLong(params);
        }
        return true;
    }

    /**
     * Reads type through fastjson's getLongValue and writes it back as a Long, e.g. "12" becomes
     * 12; a value fastjson cannot convert raises JSONException, which is turned into false.
     */
    private boolean castStringToLong(JSONObject params) {
        try {
            Long longValue = params.getLongValue("type");
            params.put("type", longValue);
        } catch (JSONException e) {
            QALogUtils.e("HiAiModule"+"please make sure the string can be cast to a number");
            return false;
        }
        return true;
    }

    /**
     * Runs the task at once when isNluServiceConnected is set; otherwise calls NLUAPIService.init
     * and posts the task to the calling thread's looper when the listener fires. The Integer
     * result is not inspected, so the task runs whatever init reports.
     */
    private void connectNluService(final Runnable task) {
        final Handler handler = new Handler(Looper.myLooper());
        if (isNluServiceConnected) {
            QALogUtils.d("HiAiModule: NLUService already connected");
            task.run();
            return;
        }
        QALogUtils.d("HiAiModule: start connect NLUService");
        NLUAPIService.getInstance().init(mQASDKInstance.getContext(), new OnResultListener<Integer>() {
            @Override
            public void onResult(Integer result) {
                QALogUtils.d("HiAiModule: NLUService  connected");
                handler.post(task);
            }
        }, true);
    }

    /**
     * Sends a usage event under the hiai category and does nothing without an instance. Vision
     * calls report before decoding, while NLU calls report only inside the connected task.
     */
    private void reportUsage(String usage) {
        if (mQASDKInstance != null) {
            PayBiReporter.reportUsage(mQASDKInstance.getContext(), "hiai", usage);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        QALogUtils.d("HiAiModule"+ ": onRequestPermissionsResult requestCode = " + requestCode);
        if (requestCode == 1) {
            VoiceRecognizeManager.getInstance().onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void destroy() {
        QALogUtils.d("HiAiModule: callback destroy()");
        if (isServiceConnected) {
            VisionBase.destroy();
        }
        if (isNluServiceConnected) {
            try {
                NLUAPIService.getInstance().onDestroy();
            } catch (Exception e) {
                QALogUtils.e("HiAiModule: NLUAPIService destroy exception " + e.getMessage());
            }
        }
        if ((mQASDKInstance != null) && (mQASDKInstance.getContext() != null) && (serviceConnection != null)) {
            mQASDKInstance.getContext().unbindService(serviceConnection);
        }
        VoiceRecognizeManager.getInstance().destroy();
    }

    /**
     * Collects a SimpleDownload into memory: each received chunk is appended to cacheStream,
     * afterDownloadFinished marks completion, and getBuffer turns the collected bytes into one
     * byte array.
     */
    public static class HiAiDownloader extends SimpleDownload {
        public ByteArrayOutputStream cacheStream = new ByteArrayOutputStream();
        public byte[] buffer = null;
        public boolean finished = false;

        public HiAiDownloader() {
            super();
            QALogUtils.d("HiAiModule: HiAiDownload class");
        }

        @Override
        public void afterDownloadFinished() {
            QALogUtils.d("HiAiModule: HiAiDownload : afterDownloadFinished");
            finished = true;
            super.afterDownloadFinished();
        }

        @Override
        public int processReceivedData(byte[] data, int count) {
            QALogUtils.d("HiAiModule: HiAiDownload : processReceivedData count : " + count);
            // The base class sees each chunk first; then only the first count bytes of data are
            // appended to the stream.
            super.processReceivedData(data, count);
            cacheStream.write(data, 0, count);
            return 0;
        }

        @Override
        public void resetCacheData() {
            QALogUtils.d("HiAiModule: HiAiDownload : resetCacheData");
            // Clears the collected bytes together with the base cache, so anything received before
            // the reset is left out of the result.
            cacheStream.reset();
            super.resetCacheData();
        }

        /**
         * Returns the cached array if it is non-empty; returns the current null or empty buffer if
         * the download has not finished; otherwise copies cacheStream into buffer. The finally
         * block resets cacheStream on every path past the reuse check, including the not-finished
         * one, so an early call discards the bytes collected so far.
         */
        public byte[] getBuffer() {
            QALogUtils.d("HiAiModule: HiAiDownload : getBuffer");

            // reuse
            if (buffer != null && buffer.length != 0) {
                QALogUtils.d("HiAiModule: HiAiDownload : getBuffer : reuse buffer");
                return buffer;
            }

            // not finished
            try {
                if (!finished) {
                    QALogUtils.e("HiAiModule: HiAiDownload : getBuffer : buffer is not finished !");
                    return buffer;
                }
                buffer = cacheStream.toByteArray();

                // check
                if (buffer.length == 0) {
                    QALogUtils.e("HiAiModule: HiAiDownload : getBuffer : buffer is invalid !");
                    return buffer;
                }
            } catch (Exception e ) {
                QALogUtils.e("HiAiModule: HiAiDownload : getBuffer Exception !");
            } finally {
                cacheStream.reset();
            }

            return buffer;
        }
    }

    /**
     * Tracks the binding made by isHiAiSupported: connected follows the system's connect and
     * disconnect callbacks and is read there to skip rebinding.
     */
    public static class AiServiceConnection implements ServiceConnection {
        public boolean connected = false;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            connected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connected = false;
        }
    }

}
