/*
 * Exposes HiAI image analysis, natural-language and voice-recognition features to Weex scripts as
 * module methods that answer through a JSCallback. Each image method validates its argument object
 * and decodes the picture into a BitmapFrame from a content URI, an http(s) download or a file
 * path. It then shrinks or resizes the bitmap to a limit specific to that feature and hands the
 * frame, with a TextDetectorContract, to detectAiCapability, which runs once the vision service is
 * connected. NLU methods validate text parameters, add caller details and run one of five NLU
 * calls after connecting; voice methods forward to the VoiceRecognizer singleton. The flags
 * isServiceConnected and isNluServiceConnected and the field serviceConnection decide whether a
 * connection is reused and what destroy() releases; bad parameters are reported with code 202 and
 * other failures with 800.
 */
package com.huawei.hbs2.appframe.ai;

import com.huawei.fastapp.ErrorCodeMapper;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hbs2.framework.downloadinservice.SimpleDownload;
import com.huawei.hiai.nlu.model.ResponseResult;
import com.huawei.hiai.nlu.sdk.NLUAPIService;
import com.huawei.hiai.nlu.sdk.NLUConstants;
import com.huawei.hiai.nlu.sdk.OnResultListener;
import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 华为HiAI能力模块：图像识别、人脸分析、文档检测与纠正、超分辨率、图像分割、自然语言理解及语音识别
 */
public class HiAiModule extends WXSDKEngine.DestroyableModule {

    /**
     * Not used in the logging shown; log lines carry a literal "HiAiModule:" prefix instead.
     */
    private static final String TAG = "HiAiModule";

    /**
     * 图片本地路径或网络url
     */
    private static final String IMAGE_PATH = "uri";
    /**
     * Keys for the two images that faceCompare reads; every other image method reads IMAGE_PATH.
     */
    private static final String IMAGE_PATH1 = "uri1";
    private static final String IMAGE_PATH2 = "uri2";
    /**
     * 出图宽高
     */
    private static final int DES_WIDTH = 640;
    /**
     * With DES_WIDTH, the fixed 640 x 480 size that detectHeadPose requests from getBitmapOfSize,
     * unlike the other methods, which pass limits.
     */
    private static final int DES_HEIGHT = 480;

    /**
     * 目标图片像素限制
     */
    private static final int MAX_PIXEL_1 = 20000000;
    /**
     * Each limit is passed as-is to a ResultHandler scaling helper by one capability: 1 by most
     * detectors, 2 (with MIN_PIXEL_1) by superImageResolution, 3 (with MIN_PIXEL_2) by detectText,
     * 4 by segmentation and parseFace, 5 by face attributes and landmarks, 6 by
     * superTextImageResolution.
     */
    private static final int MAX_PIXEL_2 = 800;
    private static final int MAX_PIXEL_3 = 15210;
    private static final int MAX_PIXEL_4 = 12000000;
    private static final int MAX_PIXEL_5 = 13000000;
    private static final int MAX_PIXEL_6 = 1340000;

    /**
     * 目标图片宽高
     */
    private static final int MIN_PIXEL_1 = 600;
    /**
     * Second bound passed to getScaledBitmap, paired with MAX_PIXEL_3 for OCR; MIN_PIXEL_1 is
     * paired with MAX_PIXEL_2 for image super-resolution.
     */
    private static final int MIN_PIXEL_2 = 1440;

    /**
     * service相关常量
     */
    private static final String SERVICE_NAME = "android.os.ServiceManager";
    private static final String CLASS_VISION_SERVICE = "com.huawei.hiai.vision.hwvisionservice.server.HwVisionService";
    private static final String PACKAGE_NAME_HIAI = "com.huawei.hiai";
    private static final String PACKAGE_NAME_VISION = "com.huawei.hiai.vision.hwvisionservice";


    // 开始识别
    private static final int StartRecognize = 1000;
    // 停止识别
    private static final int StopRecognize = 1001;
    //取消识别
    private static final int CancelRecognize = 1002;

    /**
     * Passed to SuperResolutionAction to choose between the plain-image and text-image variants.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_TEXT_IMAGE = 2;
    /**
     * The five NLU method ids that follow are METHOD_BASE plus 1 to 5; only those ids are
     * dispatched in detectNluCapability.
     */
    private static final int METHOD_BASE = 2000;

    private static final int ASSISTANT_INTENTION_METHOD = 2001;
    private static final int CHAT_INTENTION_METHOD = 2002;
    private static final int WORD_POS_METHOD = 2003;
    private static final int WORD_SEGMENT_METHOD = 2004;
    private static final int ENTITY_METHOD = 2005;

    /**
     * Created lazily by isHiAiSupported and kept for the module's lifetime so destroy() can unbind
     * it; stays null if no bind was ever attempted.
     */
    private AiServiceConnection serviceConnection;
    /**
     * Set to true inside the first detection task, meaning a vision connection callback has fired;
     * later image requests then skip VisionBase.init and run at once, and isHiAiSupported answers
     * true without binding.
     */
    private boolean isServiceConnected = false;
    /**
     * Set to true when the first NLU task runs; unlike the vision flag, nothing in this class ever
     * resets it, and destroy() uses it to decide whether to call NLUAPIService.onDestroy.
     */
    private boolean isNluServiceConnected = false;

    /**
     * Voice methods run on the UI thread and skip canHandleHiAi, so they do not require HiAI
     * vision support.
     */
    @JSMethod(uiThread = true)
    public void startRecognize(JSONObject object, JSCallback callback) {
        detectVoiceCapability(StartRecognize, object, callback);
    }

    @JSMethod(uiThread = true)
    public void stopRecognize(JSONObject object, JSCallback callback) {
        // Stop and cancel drop the caller's object and pass null, so their options are never
        // validated or used.
        detectVoiceCapability(StopRecognize, null, callback);
    }

    @JSMethod(uiThread = true)
    public void cancelRecognize(JSONObject object, JSCallback callback) {
        detectVoiceCapability(CancelRecognize, null, callback);
    }

    /**
     * Dispatches a voice command id to the shared VoiceRecognizer; only start receives the Android
     * context and the option object, while stop and cancel receive only the callback.
     */
    private void detectVoiceCapability(int api, JSONObject object, JSCallback callback) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            WXLogUtils.e("HiAiModule: unknown error");
            ResultHandler.sendErrorResult(callback, "unknown error", 800);
            return;
        }
        // Rejects a call when an optional timing key is present but is not a number; such a call
        // is reported as params error 202 before the recognizer is touched.
        if (!checkVoiceParams(object)) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        VoiceRecognizer recognizer = VoiceRecognizer.getInstance();
        switch (api) {
            case StartRecognize:
                recognizer.start(mWXSDKInstance.getContext(), object, callback);
                break;
            case StopRecognize:
                recognizer.stop(callback);
                break;
            case CancelRecognize:
                recognizer.cancel(callback);
                break;
            default:
        }
    }

    /**
     * Each of fontTime, backTime and totalTime may be absent, but a present one must be a Number;
     * for example {"fontTime":"3"} fails while {"fontTime":3} passes.
     */
    private boolean checkVoiceParams(JSONObject object) {
        if (ResultHandler.checkInputParam(object, "fontTime") && !(object.get("fontTime") instanceof Number)) {
            return false;
        }
        if (ResultHandler.checkInputParam(object, "backTime") && !(object.get("backTime") instanceof Number)) {
            return false;
        }
        return !ResultHandler.checkInputParam(object, "totalTime") || object.get("totalTime") instanceof Number;
    }

    /**
     * 美学评分检测
     */
    @JSMethod(uiThread = false)
    public void detectAestheticsScore(JSONObject object, JSCallback callback) {
        // Runs first so that a null object, a missing instance or context, or an unsupported
        // device is reported as 800 before any parameter parsing.
        if (!canHandleHiAi(object, callback)) return;
        if (!ResultHandler.isStringParam(object, IMAGE_PATH)) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        // Decodes the full image; the frame also keeps the BitmapFactory options that were used
        // for decoding.
        BitmapFrame inputFrame = getInputBitmap(ResultHandler.getStringParam(object, IMAGE_PATH));
        // A null scaled bitmap is reported as a parameter error, so a bad path and an undecodable
        // image both end up as 202.
        Bitmap scaledBitmap = ResultHandler.getScaledBitmapByArea(inputFrame, MAX_PIXEL_1);
        if (scaledBitmap == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        // The frame's bitmap is replaced by the scaled one, so the detector sees the reduced image
        // while the frame still keeps the options from the original decode.
        inputFrame.setBitmap(scaledBitmap);
        // The detector receives the callback itself and reports its own result in handleResult;
        // detectAiCapability only reports status failures.
        TextDetectorContract detector = new HiAiAestheticsScoreDetector(mWXSDKInstance.getContext(), callback);
        detectAiCapability(inputFrame, detector, callback);
    }

    /**
     * 条码检测
     */
    @JSMethod(uiThread = false)
    public void detectBarcode(JSONObject object, JSCallback callback) {
        if (!canHandleHiAi(object, callback)) return;
        if (!ResultHandler.isStringParam(object, IMAGE_PATH)) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        BitmapFrame inputFrame = getInputBitmap(ResultHandler.getStringParam(object, IMAGE_PATH));
        Bitmap scaledBitmap = ResultHandler.getScaledBitmapByArea(inputFrame, MAX_PIXEL_1);
        if (scaledBitmap == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, " params error", 202);
            return;
        }
        inputFrame.setBitmap(scaledBitmap);
        TextDetectorContract detector = new HiAiBarcodeDetector(mWXSDKInstance.getContext(), callback);
        detectAiCapability(inputFrame, detector, callback);
    }

    /**
     * 人脸检测
     */
    @JSMethod(uiThread = false)
    public void detectFace(JSONObject object, JSCallback callback) {
        if (!canHandleHiAi(object, callback)) return;
        if (!ResultHandler.isStringParam(object, IMAGE_PATH)) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        BitmapFrame inputFrame = getInputBitmap(ResultHandler.getStringParam(object, IMAGE_PATH));
        Bitmap scaledBitmap = ResultHandler.getScaledBitmapByArea(inputFrame, MAX_PIXEL_1);
        if (scaledBitmap == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        inputFrame.setBitmap(scaledBitmap);
        TextDetectorContract detector = new FaceDetectAction(mWXSDKInstance.getContext(), callback);
        detectAiCapability(inputFrame, detector, callback);
    }

    /**
     * 场景识别
     */
    @JSMethod(uiThread = false)
    public void detectScene(JSONObject object, JSCallback callback) {
        if (!canHandleHiAi(object, callback)) return;
        if (!ResultHandler.isStringParam(object, IMAGE_PATH)) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        BitmapFrame inputFrame = getInputBitmap(ResultHandler.getStringParam(object, IMAGE_PATH));
        Bitmap scaledBitmap = ResultHandler.getScaledBitmapByArea(inputFrame, MAX_PIXEL_1);
        if (scaledBitmap == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        inputFrame.setBitmap(scaledBitmap);
        TextDetectorContract detector = new SceneDetectAction(mWXSDKInstance.getContext(), callback);
        detectAiCapability(inputFrame, detector, callback);
    }

    /**
     * 标签检测
     */
    @JSMethod(uiThread = false)
    public void detectLabel(JSONObject object, JSCallback callback) {
        if (!canHandleHiAi(object, callback)) return;
        if (!ResultHandler.isStringParam(object, IMAGE_PATH)) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        BitmapFrame inputFrame = getInputBitmap(ResultHandler.getStringParam(object, IMAGE_PATH));
        Bitmap scaledBitmap = ResultHandler.getScaledBitmapByArea(inputFrame, MAX_PIXEL_1);
        if (scaledBitmap == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        inputFrame.setBitmap(scaledBitmap);
        TextDetectorContract detector = new LabelDetectAction(mWXSDKInstance.getContext(), callback);
        detectAiCapability(inputFrame, detector, callback);
    }


    /**
     * 人脸比对
     */
    @JSMethod(uiThread = false)
    public void faceCompare(JSONObject object, JSCallback callback) {
        if (!canHandleHiAi(object, callback)) return;
        // Both image keys must be strings; if either is missing, nothing is decoded.
        if (!ResultHandler.isStringParam(object, IMAGE_PATH1) || !ResultHandler.isStringParam(object, IMAGE_PATH2)) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        String srcLoc1 = ResultHandler.getStringParam(object, IMAGE_PATH1);
        String srcLoc2 = ResultHandler.getStringParam(object, IMAGE_PATH2);
        BitmapFrame srcFrame1 = getInputBitmap(srcLoc1);
        BitmapFrame srcFrame2 = getInputBitmap(srcLoc2);
        // Each image is scaled on its own against the same area limit; a failure in either one
        // rejects the whole comparison.
        Bitmap scaledBitmap1 = ResultHandler.getScaledBitmapByArea(srcFrame1, MAX_PIXEL_1);
        Bitmap scaledBitmap2 = ResultHandler.getScaledBitmapByArea(srcFrame2, MAX_PIXEL_1);
        if (scaledBitmap1 == null || scaledBitmap2 == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        srcFrame1.setBitmap(scaledBitmap1);
        srcFrame2.setBitmap(scaledBitmap2);
        // An outer frame with no bitmap of its own carries the two images as sub-frames in order,
        // first then second, for the comparator.
        BitmapFrame inputBitmap = new BitmapFrame();
        inputBitmap.setSubFrames(new BitmapFrame[]{srcFrame1, srcFrame2});
        TextDetectorContract detector = new HiAiFaceComparator(mWXSDKInstance.getContext(), callback);
        detectAiCapability(inputBitmap, detector, callback);
    }

    /**
     * 超分辨率图片处理
     */
    @JSMethod(uiThread = false)
    public void superImageResolution(JSONObject object, JSCallback callback) {
        if (!canHandleHiAi(object, callback)) return;
        // scale must be present as a number here; its value is read later by createConfiguration
        // from the same object.
        if (!ResultHandler.isStringParam(object, IMAGE_PATH) || !ResultHandler.isNumberParam(object, "scale")) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        BitmapFrame inputFrame = getInputBitmap(ResultHandler.getStringParam(object, IMAGE_PATH));
        // Uses the two-bound helper rather than the area-only one, with MAX_PIXEL_2 and
        // MIN_PIXEL_1 as bounds.
        Bitmap scaledBitmap = ResultHandler.getScaledBitmap(inputFrame, MAX_PIXEL_2, MIN_PIXEL_1);
        if (scaledBitmap == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        inputFrame.setBitmap(scaledBitmap);
        // Takes the Weex instance rather than just the context, and gets its configuration from
        // the caller's object on the next line, before detection starts.
        SuperResolutionAction resolution = new SuperResolutionAction(TYPE_IMAGE, mWXSDKInstance, callback);
        resolution.setSuperResolutionConfiguration(SuperResolutionAction.createConfiguration(object));
        detectAiCapability(inputFrame, resolution, callback);
    }

    /**
     * 超分辨率带文字图片处理
     */
    @JSMethod(uiThread = false)
    public void superTextImageResolution(JSONObject object, JSCallback callback) {
        if (!canHandleHiAi(object, callback)) return;
        if (!ResultHandler.isStringParam(object, IMAGE_PATH) || !ResultHandler.isNumberParam(object, "scale")) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        BitmapFrame inputFrame = getInputBitmap(ResultHandler.getStringParam(object, IMAGE_PATH));
        // Text images use a single area limit, MAX_PIXEL_6, instead of the two bounds used for
        // plain super-resolution.
        Bitmap scaledBitmap = ResultHandler.getScaledBitmapByArea(inputFrame, MAX_PIXEL_6);
        if (scaledBitmap == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        inputFrame.setBitmap(scaledBitmap);
        SuperResolutionAction resolution = new SuperResolutionAction(TYPE_TEXT_IMAGE, mWXSDKInstance, callback);
        resolution.setSuperResolutionConfiguration(SuperResolutionAction.createConfiguration(object));
        detectAiCapability(inputFrame, resolution, callback);
    }

    /**
     * 文档检测
     */
    @JSMethod(uiThread = false)
    public void detectDoc(JSONObject object, JSCallback callback) {
        if (!canHandleHiAi(object, callback)) return;
        if (!ResultHandler.isStringParam(object, IMAGE_PATH)) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        BitmapFrame inputFrame = getInputBitmap(ResultHandler.getStringParam(object, IMAGE_PATH));
        Bitmap scaledBitmap = ResultHandler.getScaledBitmapByArea(inputFrame, MAX_PIXEL_1);
        if (scaledBitmap == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        inputFrame.setBitmap(scaledBitmap);
        TextDetectorContract detector = new HiAiDocDetector(mWXSDKInstance.getContext(), callback);
        detectAiCapability(inputFrame, detector, callback);
    }

    /**
     * 文档纠正
     */
    @JSMethod(uiThread = false)
    public void refineDoc(JSONObject object, JSCallback callback) {
        if (!canHandleHiAi(object, callback)) return;
        // The coordinates are checked before decoding, so a malformed quadrilateral costs no image
        // load.
        if (!ResultHandler.isStringParam(object, IMAGE_PATH) || !checkCoordinatesParams(object)) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        BitmapFrame inputFrame = getInputBitmap(ResultHandler.getStringParam(object, IMAGE_PATH));
        Bitmap scaledBitmap = ResultHandler.getScaledBitmapByArea(inputFrame, MAX_PIXEL_1);
        if (scaledBitmap == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        inputFrame.setBitmap(scaledBitmap);
        // The cast is safe in practice because checkCoordinatesParams has already confirmed this
        // key holds an object.
        JSONObject coordinatesObject = (JSONObject) object.get("coordinates");
        // The four corner keys are renamed in place on the caller's coordinates object, from
        // camelCase to the snake_case names, before it is serialized for parseDocCoordinates.
        ResultHandler.renameKey(coordinatesObject, "topLeft", "top_left");
        ResultHandler.renameKey(coordinatesObject, "topRight", "top_right");
        ResultHandler.renameKey(coordinatesObject, "bottomLeft", "bottom_left");
        ResultHandler.renameKey(coordinatesObject, "bottomRight", "bottom_right");
        // Serializes the renamed object to a JSON string and parses it into the SDK's
        // DocCoordinates type, which the refiner uses to correct the document.
        DocCoordinates coordinates = ResultHandler.parseDocCoordinates(coordinatesObject.toJSONString());
        TextDetectorContract refiner = new HiAiDocRefiner(mWXSDKInstance, coordinates, callback);
        detectAiCapability(inputFrame, refiner, callback);
    }


    /**
     * Requires coordinates to be an object holding topLeft, topRight, bottomLeft and bottomRight
     * objects, each with numeric x and y; for example, a topLeft of {"x":1} with no y fails.
     */
    private boolean checkCoordinatesParams(JSONObject object) {
        if (!ResultHandler.isObjectParam(object, "coordinates")) {
            return false;
        }
        JSONObject coordinatesObject = (JSONObject) object.get("coordinates");
        if (!ResultHandler.isObjectParam(coordinatesObject, "topLeft")
                || !ResultHandler.isObjectParam(coordinatesObject, "topRight")
                || !ResultHandler.isObjectParam(coordinatesObject, "bottomLeft")
                || !ResultHandler.isObjectParam(coordinatesObject, "bottomRight")
        ) {
            return false;
        }
        JSONObject point1 = (JSONObject) coordinatesObject.get("topLeft");
        JSONObject point2 = (JSONObject) coordinatesObject.get("topRight");
        JSONObject point3 = (JSONObject) coordinatesObject.get("bottomLeft");
        JSONObject point4 = (JSONObject) coordinatesObject.get("bottomRight");
        // All eight values are tested with short-circuit AND, so the first non-numeric one ends
        // the check.
        return ResultHandler.isNumberParam(point1, "x") && ResultHandler.isNumberParam(point1, "y") &&
                ResultHandler.isNumberParam(point2, "x") && ResultHandler.isNumberParam(point2, "y") &&
                ResultHandler.isNumberParam(point3, "x") && ResultHandler.isNumberParam(point3, "y") &&
                ResultHandler.isNumberParam(point4, "x") && ResultHandler.isNumberParam(point4, "y");
    }

    /**
     * OCR文字检测
     */
    @JSMethod(uiThread = false)
    public void detectText(JSONObject object, JSCallback callback) {
        if (!canHandleHiAi(object, callback)) return;
        // Validates the uri together with the optional roi and level keys in one pass.
        if (!checkOcrParams(object)) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        BitmapFrame inputFrame = getInputBitmap(ResultHandler.getStringParam(object, IMAGE_PATH));
        // OCR uses the two-bound helper with MAX_PIXEL_3 and MIN_PIXEL_2.
        Bitmap scaledBitmap = ResultHandler.getScaledBitmap(inputFrame, MAX_PIXEL_3, MIN_PIXEL_2);
        if (scaledBitmap == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        inputFrame.setBitmap(scaledBitmap);
        HiAiTextDetector detector = new HiAiTextDetector(mWXSDKInstance.getContext(), callback);
        // The OCR configuration is built from the same caller object, so roi and level reach the
        // detector only in the forms that checkOcrParams accepted.
        detector.setTextConfiguration(HiAiTextDetector.createConfiguration(object));
        detectAiCapability(inputFrame, detector, callback);
    }

    /**
     * Reads the literal "uri", the same key as IMAGE_PATH.
     */
    private boolean checkOcrParams(JSONObject object) {
        if (!ResultHandler.isStringParam(object, "uri")) {
            return false;
        }
        // roi is optional, but when it is present it must be an object with numeric left, top,
        // right and bottom; a roi given as an array or a string fails.
        if (ResultHandler.checkInputParam(object, "roi")) {
            if (!(object.get("roi") instanceof JSONObject)) {
                return false;
            }
            JSONObject roiObject = (JSONObject) object.get("roi");
            if (!ResultHandler.isNumberParam(roiObject, "left") ||
                    !ResultHandler.isNumberParam(roiObject, "top") ||
                    !ResultHandler.isNumberParam(roiObject, "right") ||
                    !ResultHandler.isNumberParam(roiObject, "bottom")
            ) {
                return false;
            }
        }
        // level is optional; when present it must be a Number.
        return !ResultHandler.checkInputParam(object, "level") || object.get("level") instanceof Number;
    }

    /**
     * The five NLU entry points differ only in the method id they pass; validation and connection
     * are shared in detectNluCapability.
     */
    @JSMethod(uiThread = false)
    public void getAssistantIntention(JSONObject object, JSCallback callback) {
        detectNluCapability(object, ASSISTANT_INTENTION_METHOD, callback);
    }

    @JSMethod(uiThread = false)
    public void getChatIntention(JSONObject object, JSCallback callback) {
        detectNluCapability(object, CHAT_INTENTION_METHOD, callback);
    }

    @JSMethod(uiThread = false)
    public void getWordPos(JSONObject object, JSCallback callback) {
        detectNluCapability(object, WORD_POS_METHOD, callback);
    }

    @JSMethod(uiThread = false)
    public void getWordSegment(JSONObject object, JSCallback callback) {
        detectNluCapability(object, WORD_SEGMENT_METHOD, callback);
    }

    @JSMethod(uiThread = false)
    public void getEntity(JSONObject object, JSCallback callback) {
        detectNluCapability(object, ENTITY_METHOD, callback);
    }

    /**
     * 图像分割
     */
    @JSMethod(uiThread = false)
    public void imageSegmentation(JSONObject object,JSCallback callback){
        if (!canHandleHiAi(object, callback)) return;
        if(!checkSegmentParams(object)){
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        BitmapFrame inputFrame = getInputBitmap(ResultHandler.getStringParam(object, IMAGE_PATH));
        // Segmentation uses the MAX_PIXEL_4 area limit, the same limit as parseFace.
        Bitmap scaledBitmap = ResultHandler.getScaledBitmapByArea(inputFrame, MAX_PIXEL_4);
        if (scaledBitmap == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        inputFrame.setBitmap(scaledBitmap);
        ImageSegmentationAction segmentation = new ImageSegmentationAction(mWXSDKInstance ,callback);
        // type, if given, has already been checked to be a number by checkSegmentParams and is
        // read here from the caller's object.
        segmentation.setSegmentationConfiguration(ImageSegmentationAction.createConfiguration(object));
        detectAiCapability(inputFrame, segmentation, callback);
    }

    /**
     * Only uri is required; type is optional but must be a Number when present.
     */
    private boolean checkSegmentParams(JSONObject object) {
        if (!ResultHandler.isStringParam(object, "uri")) {
            return false;
        }
        return !ResultHandler.checkInputParam(object, "type") || object.get("type") instanceof Number;
    }


    /**
     * 头部姿势分析
     */
    @JSMethod(uiThread = false)
    public void detectHeadPose(JSONObject object,JSCallback callback) {
        if (!canHandleHiAi(object, callback)) return;
        if (!ResultHandler.isStringParam(object, IMAGE_PATH)) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        BitmapFrame inputFrame = getInputBitmap(ResultHandler.getStringParam(object, IMAGE_PATH));
        // The head pose image is resized to the fixed DES_WIDTH by DES_HEIGHT size rather than
        // limited by area.
        Bitmap scaledBitmap = ResultHandler.getBitmapOfSize(inputFrame, DES_WIDTH, DES_HEIGHT);
        if (scaledBitmap == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        inputFrame.setBitmap(scaledBitmap);
        TextDetectorContract detector = new HeadPoseAction(mWXSDKInstance.getContext(),callback);
        detectAiCapability(inputFrame, detector, callback);
    }

    /**
     * 人脸解析
     */
    @JSMethod(uiThread = false)
    public void parseFace(JSONObject object, JSCallback callback){
        if (!canHandleHiAi(object, callback)) return;
        if (!ResultHandler.isStringParam(object, IMAGE_PATH)) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        BitmapFrame inputFrame = getInputBitmap(ResultHandler.getStringParam(object, IMAGE_PATH));
        Bitmap scaledBitmap = ResultHandler.getScaledBitmapByArea(inputFrame, MAX_PIXEL_4);
        if (scaledBitmap == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        inputFrame.setBitmap(scaledBitmap);
        // Unlike the other face detectors, FaceParsingAction receives both the context and the
        // Weex instance.
        TextDetectorContract detector = new FaceParsingAction(mWXSDKInstance.getContext(),mWXSDKInstance,callback);
        detectAiCapability(inputFrame, detector, callback);
    }

    /**
     * 人脸属性识别
     *
     */
    @JSMethod(uiThread = false)
    public void detectFaceAttributes(JSONObject object, JSCallback callback) {
        if (!canHandleHiAi(object, callback)) return;
        if (!ResultHandler.isStringParam(object, IMAGE_PATH)) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        BitmapFrame inputFrame = getInputBitmap(ResultHandler.getStringParam(object, IMAGE_PATH));
        // Face attributes and face landmarks both use the MAX_PIXEL_5 area limit.
        Bitmap scaledBitmap = ResultHandler.getScaledBitmapByArea(inputFrame, MAX_PIXEL_5);
        if (scaledBitmap == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        inputFrame.setBitmap(scaledBitmap);
        TextDetectorContract detector = new HiAiFaceAttributesDetector(mWXSDKInstance.getContext(), callback);
        detectAiCapability(inputFrame, detector, callback);

    }

    /**
     * 人脸关键点检测
     *
     */
    @JSMethod(uiThread = false)
    public void detectFaceLandMark(JSONObject object, JSCallback callback){
        if (!canHandleHiAi(object, callback)) return;
        if (!ResultHandler.isStringParam(object, IMAGE_PATH)) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        BitmapFrame inputFrame = getInputBitmap(ResultHandler.getStringParam(object, IMAGE_PATH));
        Bitmap scaledBitmap = ResultHandler.getScaledBitmapByArea(inputFrame, MAX_PIXEL_5);
        if (scaledBitmap == null) {
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        inputFrame.setBitmap(scaledBitmap);
        TextDetectorContract detector = new FaceLandmarkAction(mWXSDKInstance.getContext(),callback);
        detectAiCapability(inputFrame, detector, callback);
    }

    /**
     * 查看接口是否可用
     */
    @JSMethod(uiThread = false)
    public void canIUse(JSONObject object, JSCallback callback) {
        // canIUse skips canHandleHiAi, so it still answers on devices without support instead of
        // failing with 800.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            WXLogUtils.e("HiAiModule: unknown error");
            ResultHandler.sendErrorResult(callback, "unknown error", 800);
            return;
        }
        Map<String, Object> result = new HashMap<>();
        // Sends {"canUse": true|false}; the probe may itself bind the vision service and create
        // serviceConnection.
        result.put("canUse", isHiAiSupported(mWXSDKInstance.getContext()));
        ResultHandler.sendResult(callback, result);
    }

    /**
     * 读取图片（content provider、网络地址或本地文件）
     */
    private BitmapFrame getInputBitmap(String srcLoc) {
        // Returns null for an empty path, an unresolved URI or an undecodable image; callers
        // detect the failure only through the scaling step that follows.
        if (TextUtils.isEmpty(srcLoc)) {
            WXLogUtils.e("HiAiModule: getInputBitmap: image does not exist");
            return null;
        }
        InputStream is = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        // Parsed once and then rewritten by the Weex instance for the "image" type; the content
        // and file branches use the rewritten URI.
        Uri imageUri = Uri.parse(srcLoc);

        // The rewrite can map a script-relative path to a local URI; a null result ends decoding.
        Uri localUri = mWXSDKInstance.rewriteUri(imageUri, "image");
        if (localUri == null) {
            WXLogUtils.e("HiAiModule: getInputBitmap: image path is null");
            return null;
        }

        // Content URIs are read through the ContentResolver; the stream is closed in finally
        // whether or not decoding worked.
        if ("content".equals(localUri.getScheme())) {
            try {
                WXLogUtils.d("HiAiModule: read bitmap from content provider");
                is = mWXSDKInstance.getContext().getContentResolver().openInputStream(localUri);
                // A stream that decodes to nothing leaves bitmap null, which the check after the
                // branches turns into a null return.
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } catch (FileNotFoundException e) {
                WXLogUtils.e("HiAiModule: getInputBitmap: image file not found");
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        WXLogUtils.e("HiAiModule: getInputBitmap: " + e.getMessage());
                    }
                }
            }
        } else if ("http".equals(imageUri.getScheme()) || "https".equals(imageUri.getScheme())) {
            // The network check is made on the original parsed URI and the download uses the
            // original string, not the rewritten one.
            WXLogUtils.d("HiAiModule: getInputBitmap: read bitmap from network uri : " + srcLoc);
            // A new downloader is created per request; the bytes it collects are held in memory
            // and not kept after this call.
            HiAiDownload cacheDownload = new HiAiDownload();
            cacheDownload.download(srcLoc);

            // ensureClient returns the collected bytes only if the download reported completion;
            // otherwise it returns null, which this branch treats as a failed download.
            byte[] cacheDownloadBuf = cacheDownload.ensureClient();
            // A null or zero-length buffer returns null at once instead of trying to decode it.
            if (cacheDownloadBuf != null && cacheDownloadBuf.length != 0) {
                bitmap = BitmapFactory.decodeByteArray(cacheDownloadBuf, 0, cacheDownloadBuf.length, options);
            } else {
                WXLogUtils.e("HiAiModule: getInputBitmap: download failed : buffer is invalid");
                return null;
            }
        } else {
            // Any rewritten URI that is neither content nor http(s) is treated as a local file.
            File imageFile;
            // A file: URI contributes only its path; any other string, including a bare absolute
            // path, is used whole as the file name.
            if ("file".equals(localUri.getScheme())) {
                WXLogUtils.d("HiAiModule: read bitmap from file scheme uri");
                imageFile = new File(localUri.getPath());
            } else {
                WXLogUtils.d("HiAiModule: read bitmap from absolute path");
                imageFile = new File(localUri.toString());
            }
            // A missing file is not logged separately; bitmap stays null and the common check
            // below reports it.
            if (imageFile.exists()) {
                WXLogUtils.d("HiAiModule: read bitmap, file exist");
                bitmap = BitmapFactory.decodeFile(imageFile.getPath(), options);
            }
        }
        // Single exit for all three sources, so every decode failure ends with the same log line
        // and a null return.
        if (bitmap == null) {
            WXLogUtils.e("HiAiModule: getInputBitmap: bitmap is null");
            return null;
        }
        BitmapFrame frame = new BitmapFrame();
        frame.setBitmap(bitmap);
        // Options are stored after decoding, when BitmapFactory has filled in the source
        // dimensions and MIME type.
        frame.setOptions(options);

        return frame;
    }

    /**
     * Runs one detection on the looper of the calling thread, either at once or after the vision
     * service connects, then releases the detector and the frame's bitmaps.
     */
    private void detectAiCapability(final BitmapFrame frame, @NonNull final TextDetectorContract detector, final JSCallback callback) {
        connectAiService(new Runnable() {
            @Override
            public void run() {
                WXLogUtils.d("HiAiModule: start AI detection ...");
                // Marking the service connected here, inside the task, means the flag becomes true
                // only after a connection callback has fired, or when it was already true.
                HiAiModule.this.isServiceConnected = true;
                try {
                    // The second argument is always null here; the raw result is handed straight
                    // to the detector's own handleResult, which answers the callback.
                    org.json.JSONObject result = detector.detectImage(frame, null);
                    detector.handleResult(result);
                } catch (IllegalStateException e) {
                    WXLogUtils.e("HiAiModule: status exception: " + e.getMessage());
                    // Only IllegalStateException is converted to an 800 error; dispose and
                    // recycleFrames run after success or after this case.
                    ResultHandler.sendErrorResult(callback, "status exception", 800);
                }
                // Cleanup runs on the same thread right after detection, so the frame and its
                // bitmaps must not be used once the task returns.
                detector.dispose();
                if (null != frame) {
                    frame.recycleFrames();
                }
                WXLogUtils.d("HiAiModule: end AI detection");
            }
        });

    }

    /**
     * Either runs the task on the current thread when a connection is already recorded, or starts
     * VisionBase.init and posts the task to the current looper once the service connects.
     */
    private void connectAiService(final Runnable task) {
        // Captures the caller's looper so that the connect callback, which may arrive on another
        // thread, runs the task back on the requesting thread.
        final Handler handler = new Handler(Looper.myLooper());
        WXLogUtils.d("HiAiModule: start connect ai service");
        // The flag is not set until a task runs, so two requests made before the first connect
        // callback each call VisionBase.init with their own task.
        if (!isServiceConnected) {
            VisionBase.init(mWXSDKInstance.getContext(), new ConnectionCallback() {
                @Override
                public void onServiceConnect() {
                    WXLogUtils.d("HiAiModule: ai service connected");
                    // The task is posted, not run, so it executes on the captured looper rather
                    // than on the callback's thread.
                    handler.post(task);
                }

                @Override
                public void onServiceDisconnect() {
                    // The reset is posted to the same looper as the tasks, so it cannot interleave
                    // with a detection that is in progress; the next request will call init again.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            isServiceConnected = false;
                        }
                    });
                    WXLogUtils.d("HiAiModule: ai service disconnected");
                }
            });
        } else {
            WXLogUtils.d("HiAiModule: service already connected");
            // Runs synchronously on the calling thread, so detection happens before the JS method
            // returns.
            task.run();
        }
    }

    /**
     * Validates, adds caller fields, snapshots the request as JSON and runs the chosen NLU call
     * after connecting, then converts the SDK's ResponseResult into a callback result or an error.
     */
    private void detectNluCapability(final JSONObject object, final int method, final JSCallback callback) {
        if (!canHandleHiAi(object, callback)) return;
        if(!checkNluParams(object)){
            WXLogUtils.e("HiAiModule: params error");
            ResultHandler.sendErrorResult(callback, "params error", 202);
            return;
        }
        // These three keys are written into the caller's own object, and they overwrite any values
        // the script passed under the same names.
        object.put("callPkg",ResultHandler.getCurrentAppName());
        object.put("callVersion",ResultHandler.getCurrentAppType());
        object.put("callState",ResultHandler.getAppForegroundState(mWXSDKInstance.getContext()));
        // Serialized before connecting, so the task sends this snapshot even if the object changes
        // later.
        final String params = object.toJSONString();
        connectNluService(new Runnable() {
            @Override
            public void run() {
                // Marks NLU as connected once any task runs, so later requests skip init and
                // destroy() knows to call onDestroy.
                isNluServiceConnected = true;
                ResponseResult result;
                // Every branch passes NLUConstants.REQUEST_TYPE_LOCAL as the request type.
                switch (method) {
                    case ASSISTANT_INTENTION_METHOD:
                        result = NLUAPIService.getInstance().getAssistantIntention(params,
                                NLUConstants.REQUEST_TYPE_LOCAL);
                        break;
                    case CHAT_INTENTION_METHOD:
                        result = NLUAPIService.getInstance().getChatIntention(params,
                                NLUConstants.REQUEST_TYPE_LOCAL);
                        break;
                    case WORD_POS_METHOD:
                        result = NLUAPIService.getInstance().getWordPos(params,
                                NLUConstants.REQUEST_TYPE_LOCAL);
                        break;
                    case WORD_SEGMENT_METHOD:
                        result = NLUAPIService.getInstance().getWordSegment(params,
                                NLUConstants.REQUEST_TYPE_LOCAL);
                        break;
                    case ENTITY_METHOD:
                        result = NLUAPIService.getInstance().getEntity(params,
                                NLUConstants.REQUEST_TYPE_LOCAL);
                        break;
                    // Not reached from the public methods, which each pass one of the five known
                    // ids; it would end with the 800 "detect NLU method fail" error.
                    default:
                        WXLogUtils.d("HiAiModule: service method unknown");
                        result = null;
                }

                // Code 0 means success: the JSON payload is parsed and its "code" entry is removed
                // before the remaining map is sent.
                if (result != null && result.getCode() == 0) {
                    try {
                        JSONObject jsonInput = JSON.parseObject(result.getJsonRes());
                        Map<String, Object> resultMap = jsonInput.getInnerMap();
                        // getInnerMap is the map behind the parsed object, so removing the key
                        // changes exactly what is sent.
                        resultMap.remove("code");
                        ResultHandler.sendResult(callback, resultMap);
                        WXLogUtils.d("HiAiModule: service method " + method + " success");
                    } catch (JSONException e) {
                        WXLogUtils.e("HiAiModule: parse exception: " + e.getMessage());
                        ResultHandler.sendErrorResult(callback, "parse exception", 800);
                    }
                } else if (result != null && result.getCode() != 0) {
                    // A non-zero SDK code is translated by ErrorCodeMapper, and the SDK's own
                    // message is forwarded with it.
                    int code = ErrorCodeMapper.mapLegacyCode(result.getCode());
                    WXLogUtils.d("HiAiModule: service method " + method + " fail");
                    ResultHandler.sendErrorResult(callback,result.getMessage(),code);
                } else {
                    WXLogUtils.d("HiAiModule: service method return a null result");
                    // A null result, whether from the default branch or from the SDK, gets the
                    // generic 800 error.
                    ResultHandler.sendErrorResult(callback, "detect NLU method fail", 800);
                }
            }
        });
    }

    /**
     * text must be a string; category and module, if present, must be strings; isSender, timestamp
     * and type, if present, must be Numbers; for example {"text":"hi","type":"1"} fails.
     */
    private boolean checkNluParams(JSONObject object) {
        if (!ResultHandler.isStringParam(object, "text")){
            return false;
        }
        if(ResultHandler.checkInputParam(object,"category") && !(object.get("category") instanceof String)){
            return false;
        }
        if(ResultHandler.checkInputParam(object,"module") && !(object.get("module") instanceof String)){
            return false;
        }
        if(ResultHandler.checkInputParam(object,"isSender") && !(object.get("isSender") instanceof Number)){
            return false;
        }
        if(ResultHandler.checkInputParam(object,"timestamp") && !(object.get("timestamp") instanceof Number)){
            return false;
        }
        return !ResultHandler.checkInputParam(object, "type") || object.get("type") instanceof Number;
    }

    /**
     * Same pattern as connectAiService but for NLUAPIService: run at once when already connected,
     * otherwise init and post the task once init reports back.
     */
    private void connectNluService(final Runnable task) {
        // Captures the requester's looper so the task runs there after init's callback.
        final Handler handler = new Handler(Looper.myLooper());
        // The flag is set only inside a task, so requests made before the first init answer each
        // call init.
        if (isNluServiceConnected) {
            WXLogUtils.d("HiAiModule: NLUService already connected");
            task.run();
        } else {
            WXLogUtils.d("HiAiModule: start connect NLUService");
            NLUAPIService.getInstance().init(mWXSDKInstance.getContext(), new OnResultListener() {
                @Override
                public void onResult(Object o) {
                    // The callback object is cast to Integer and handed on; onConnected ignores
                    // its value and posts the task whatever code arrives.
                    onConnected((Integer) o);
                }
                // Not an override; it is reached only through onResult.
                public void onConnected(Integer apiErrorCode) {
                    WXLogUtils.d("HiAiModule: NLUService  connected");
                    handler.post(task);
                }
            }, true);
        }
    }

    /**
     * Releases each resource that this module recorded as acquired, plus the voice recognizer
     * singleton, which is destroyed on every call.
     */
    @Override
    public void destroy() {
        WXLogUtils.d("HiAiModule: callback destroy()");
        // VisionBase.destroy is called only after a detection task has set the flag; an init whose
        // task never ran is not destroyed here.
        if (isServiceConnected) {
            VisionBase.destroy();
        }

        // Guarded by the flag that NLU tasks set, so onDestroy is skipped when no NLU request ever
        // completed its connect.
        if (isNluServiceConnected) {
            NLUAPIService.getInstance().onDestroy();
        }

        // Unbinds the connection created by isHiAiSupported; it is skipped when no probe ever ran
        // or the context is gone.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null && serviceConnection != null) {
            mWXSDKInstance.getContext().unbindService(serviceConnection);
        }

        // Called unconditionally, so a recognizer started by this module is shut down with it.
        VoiceRecognizer.getInstance().destroy();
    }

    /**
     * Shared gate for the image and NLU methods: the argument object, instance and context must be
     * present and the device must pass isHiAiSupported, or the callback gets 800 and the method
     * stops.
     */
    private boolean canHandleHiAi(JSONObject object, JSCallback callback) {
        // A null argument object is reported as "unknown error" 800 rather than as a parameter
        // error.
        if (object == null || mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            ResultHandler.sendErrorResult(callback, "unknown error", 800);
            return false;
        }
        // This support check may bind the vision service as a side effect, creating
        // serviceConnection.
        if (!isHiAiSupported(mWXSDKInstance.getContext())) {
            WXLogUtils.e("HiAiModule: device or system does not support AI function");
            ResultHandler.sendErrorResult(callback, "device or system does not support AI function", 800);
            return false;
        }
        return true;
    }

    /**
     * 通过绑定HiAI视觉服务判断设备是否支持AI能力
     */
    private boolean isHiAiSupported(Context context) {
        // Either flag shortcuts the probe: an earlier detection or a live binding counts as
        // support without binding again.
        if(isServiceConnected || (serviceConnection != null && serviceConnection.connected)){
            return true;
        }
        // An explicit intent names the HiAI package and the HwVisionService class; whether the
        // system can bind it is taken as the answer.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.hiai",
                "com.huawei.hiai.vision.hwvisionservice.server.HwVisionService"));
        intent.setPackage(context.getPackageName());
        try {
            // Every probe that reaches this point reuses the stored connection, so destroy()
            // releases all of its bindings by unbinding the one held in this field.
            if (serviceConnection == null) {
                serviceConnection = new AiServiceConnection();
            }
            // bindService returns true when the binding starts; a connection is not yet
            // established at that point, so this does not wait for onServiceConnected.
            return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            // A refusal to bind is logged and treated as unsupported.
            WXLogUtils.e("HiAiModule: bind service exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Records whether the system currently reports the probed vision service as bound; it is read
     * by isHiAiSupported and unbound in destroy().
     */
    static class AiServiceConnection implements ServiceConnection {
        /**
         * Written from ServiceConnection callbacks and read by isHiAiSupported; stays false until
         * the first onServiceConnected.
         */
        protected boolean connected = false;
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            connected = true;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            connected = false;
        }
    }


    /**
     * Collects a downloaded image fully in memory and exposes it through ensureClient only after
     * SimpleDownload reports completion.
     */
    private class HiAiDownload extends SimpleDownload {
        /**
         * Grows with each received chunk; it is emptied on error and after ensureClient reads it.
         */
        private ByteArrayOutputStream outputBuffer;
        private byte[] cachedBuffer = null;
        private boolean finished = false;

        public HiAiDownload() {
            outputBuffer = new ByteArrayOutputStream();
            WXLogUtils.d("HiAiModule: HiAiDownload class");
        }

        /**
         * Each chunk is forwarded to the base class first and then appended in full; the bytes in
         * inputBuf from 0 to inputLen are copied.
         */
        @Override
        protected int onDataReceived(byte[] inputBuf, int inputLen) {
            WXLogUtils.d("HiAiModule: HiAiDownload : processReceivedData count : " + inputLen);
            super.onDataReceived(inputBuf, inputLen);
            outputBuffer.write(inputBuf, 0, inputLen);
            return 0;
        }

        @Override
        protected void onComplete() {
            WXLogUtils.d("HiAiModule: HiAiDownload : afterDownloadFinished");
            // Completion gates ensureClient; without it, the buffered bytes are never returned.
            finished = true;
            super.onComplete();
        }

        @Override
        protected void onError() {
            WXLogUtils.d("HiAiModule: HiAiDownload : resetCacheData");
            // Discards any partial data so a failed download cannot be decoded; finished stays
            // false, so ensureClient returns null.
            outputBuffer.reset();
            super.onError();
        }

        /**
         * Returns the cached byte array once the download has finished; the first successful call
         * copies the stream, and later calls reuse the copy.
         */
        public byte[] ensureClient() {
            WXLogUtils.d("HiAiModule: HiAiDownload : getBuffer");
            // A non-empty cache is returned as-is; otherwise a copy is attempted, and a failed
            // attempt can be retried only while the stream still holds data.
            if (cachedBuffer == null || cachedBuffer.length == 0) {
                try {
                    // Before completion nothing is copied and cachedBuffer stays null, which
                    // getInputBitmap reports as a failed download.
                    if (finished) {
                        cachedBuffer = outputBuffer.toByteArray();
                        if (cachedBuffer == null || cachedBuffer.length == 0) {
                            WXLogUtils.e("HiAiModule: HiAiDownload : getBuffer : buffer is invalid !");
                        }
                    } else {
                        WXLogUtils.e("HiAiModule: HiAiDownload : getBuffer : buffer is not finished !");
                    }
                } catch (Exception e) {
                    WXLogUtils.e("HiAiModule: HiAiDownload : getBuffer Exception !");
                    e.printStackTrace();
                } finally {
                    // The stream is emptied after every copy attempt, so the only copy of the
                    // bytes afterwards is cachedBuffer.
                    outputBuffer.reset();
                }
            } else {
                WXLogUtils.d("HiAiModule: HiAiDownload : getBuffer : reuse buffer");
            }
            // Null when the download never finished, empty when it finished with no bytes,
            // otherwise the full image data.
            return cachedBuffer;
        }
    }
}
