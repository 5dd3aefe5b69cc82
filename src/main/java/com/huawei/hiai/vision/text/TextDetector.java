/*
 * Runs text detection on a bitmap and returns the recognized text, through one of two paths chosen
 * by VisionBase.sPluginServiceFlag. With the flag set, detect(VisionImage, ...) builds a parameter
 * Bundle and gets the outcome through an IHiAIVisionCallback. That outcome either goes to the
 * caller's callback or wakes a waiting thread through a lock and condition. Without the flag,
 * calls go through this.service and the JSON result is turned into Text. The two entry points call
 * each other through detectV1 and detectV2, and prepare() must succeed first because it loads the
 * engine's size limits and supported languages.
 */
package com.huawei.hiai.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.ProductTypeUtil;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.config.TextConfiguration;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class TextDetector extends VisionBase {
    /**
     * Minimum plugin version asked for when the API id is 659468 and the language is 11;
     * getPluginRequest pairs it with a request for 659488.
     */
    private static final int ARABIC_MIN_VERSION = 1000012200;

    /**
     * Default height limit for engine type 196609 in checkFrame, and the fixed limit checkImage
     * applies to detect type 196609; prepare can override only the instance copy in
     * maxScreenOcrHeight.
     */
    private static final int DETECT_SCREEN_SHOT_MAXH = 15210;

    /**
     * Default width limit; as with the height, checkImage always uses this constant while
     * checkFrame uses maxScreenOcrWidth.
     */
    private static final int DETECT_SCREEN_SHOT_MAXW = 2200;

    /**
     * Fixed height ceiling for engine type 196610 in checkFrame; prepare never changes it.
     */
    private static final int DETECT_SCREEN_SHOT_MAX_GENERAL_H = 2560;

    // Minimum size of the general text screen shot (W and H)
    private static final int DETECT_SCREEN_SHOT_MIN_GENERAL_WH = 30;

    /**
     * Wait limit in milliseconds handed to VisionParam, so a synchronous detect waits up to 20
     * seconds for the callback.
     */
    private static final int MAX_DETECT_TIME = 20000;

    private static final String TAG = "TextDetector";

    /**
     * Kept only for the runtime permission check in getAvailability.
     */
    private Context mContext;

    /**
     * Starts at 15210 and is replaced by prepare whenever the ability bundle reports a nonzero
     * max_height.
     */
    private int maxScreenOcrHeight = DETECT_SCREEN_SHOT_MAXH;

    // Maximum detectable screenshot size supported
    private int maxScreenOcrWidth = DETECT_SCREEN_SHOT_MAXW;

    /**
     * Language codes that prepare accepts. The list is synchronized because prepare clears and
     * refills it. It starts as 0 to 10 and is replaced by the ability's list when that list is
     * non-empty.
     */
    private List<Integer> supportLanguageList;

    /**
     * Drives detect type, language, process mode and the request Bundle; the two setters keep it
     * in step with mTextConfiguration.
     */
    private VisionTextConfiguration mVisionConfiguration;

    /**
     * Holds engine type and ROI for the non-plugin path, where it is serialized into Feature
     * parameters; checkFrame also writes original image sizes into it.
     */
    private TextConfiguration mTextConfiguration;

    public TextDetector(Context context) {
        super(context);
        this.mContext = context;
        this.mVisionConfiguration = new VisionTextConfiguration.Builder().build();
        this.mTextConfiguration = new TextConfiguration();
        this.supportLanguageList = Collections.synchronizedList(new ArrayList());
        addDefaultLanguage();
    }

    /**
     * Only the vision configuration comes from the argument; mTextConfiguration starts as a
     * default, so checkFrame and getEngineType see the default engine type until a setter is
     * called.
     */
    public TextDetector(Context context, VisionTextConfiguration mVisionConfiguration) {
        super(context);
        this.mContext = context;
        this.mVisionConfiguration = mVisionConfiguration;
        this.mTextConfiguration = new TextConfiguration();
        this.supportLanguageList = Collections.synchronizedList(new ArrayList());
        addDefaultLanguage();
    }

    /**
     * Clearing first means a second call does not duplicate codes; the result is exactly the
     * eleven codes 0 to 10.
     */
    private void addDefaultLanguage() {
        this.supportLanguageList.clear();
        this.supportLanguageList.add(Integer.valueOf(0));
        this.supportLanguageList.add(Integer.valueOf(1));
        this.supportLanguageList.add(Integer.valueOf(2));
        this.supportLanguageList.add(Integer.valueOf(3));
        this.supportLanguageList.add(Integer.valueOf(4));
        this.supportLanguageList.add(Integer.valueOf(5));
        this.supportLanguageList.add(Integer.valueOf(6));
        this.supportLanguageList.add(Integer.valueOf(7));
        this.supportLanguageList.add(Integer.valueOf(8));
        this.supportLanguageList.add(Integer.valueOf(9));
        this.supportLanguageList.add(Integer.valueOf(10));
    }

    /**
     * Size gate on the plugin path, keyed by detect type. Example: a 2300x1000 bitmap fails for
     * 196609 because 2300 > 2200; a 20x500 bitmap fails for 196610 because 20 < 30. Any other type
     * passes.
     */
    private boolean checkImage(VisionImage image) {
        int bmH = image.getBitmap().getHeight();
        int bmW = image.getBitmap().getWidth();
        boolean result = true;
        switch (this.mVisionConfiguration.getDetectType()) {
            case 196609:
                if (bmW > DETECT_SCREEN_SHOT_MAXW || bmH > DETECT_SCREEN_SHOT_MAXH) {
                    result = false;
                }
                return result;
            case 196610:
                if (bmW < DETECT_SCREEN_SHOT_MIN_GENERAL_WH || bmH < DETECT_SCREEN_SHOT_MIN_GENERAL_WH) {
                    result = false;
                }
                return result;
            default:
                return true;
        }
    }

    /**
     * Merges the getResult code with what the callback recorded. Only when retCode is 0 does it
     * look further: an error stored by onError wins, a null caller result gives 200, a null
     * callback result gives 101, and otherwise the text is copied. A nonzero retCode is returned
     * unchanged.
     */
    private int detect(int retCode, Text visionResult, int[] syncResultCode, Text asyncResult) {
        if (retCode == 0) {
            if (syncResultCode[0] != 0) {
                return syncResultCode[0];
            }
            if (visionResult == null) {
                return 200;
            }
            if (asyncResult == null) {
                return 101;
            }
            visionResult.setText(asyncResult);
        }
        return retCode;
    }

    private JSONObject detect(Bitmap targetBitmap, Frame frame, IVisionCallback callback) {
        // Default message, used as it stands by the JSONException branch.
        String message = "convert json error: JSONException";
        try {
            AnnotateResult annotateResult;

            Feature feature = new Feature();
            feature.addDetectType(this.mTextConfiguration.getEngineType());
            Rect mRoi = this.mTextConfiguration.getROI();
            int bmW = targetBitmap.getWidth();
            int bmH = targetBitmap.getHeight();
            if (mRoi != null) {
                // Clamps only the right and bottom edges to the bitmap. Example: ROI right 3000 on
                // a 1920-wide bitmap becomes 1920; left and top are not changed.
                mRoi.right = mRoi.right <= bmW ? mRoi.right : bmW;
                mRoi.bottom = mRoi.bottom <= bmH ? mRoi.bottom : bmH;
                this.mTextConfiguration.setROI(mRoi);
            }
            // The whole text configuration, including the clamped ROI, goes to the service as the
            // feature's parameters.
            feature.setParameters(getGson().toJson(this.mTextConfiguration));
            annotateResult = this.service.visionDetectTexts(targetBitmap, feature, callback);

            if (annotateResult != null) {
                // A different bitmap means the frame's target bitmap was chosen (checkFrame
                // returned 211), so it is passed to recyclerBitmap after a successful call. Every
                // failure path below also calls recyclerBitmap before returning 101.
                if (!targetBitmap.equals(frame.getBitmap())) {
                    HiAILog.e(TAG, "bitmap is not the same");
                    recyclerBitmap(frame, targetBitmap);
                }
                return new JSONObject(annotateResult.getResult());
            }
        } catch (RemoteException e) {
            message = "detect error: RemoteException";
            HiAILog.e(TAG, message);
            recyclerBitmap(frame, targetBitmap);
            return assemblerResultCode(101);
        } catch (JSONException e) {
            HiAILog.e(TAG, message);
            recyclerBitmap(frame, targetBitmap);
            return assemblerResultCode(101);
        }
        recyclerBitmap(frame, targetBitmap);
        return assemblerResultCode(101);
    }

    /**
     * Reached from detect(VisionImage, ...) only when the plugin flag is off, so detect(Frame,
     * null) takes the service branch rather than detectV2 and the two never loop. The text goes
     * either to the callback or into result, never to both.
     */
    private int detectV1(VisionImage vImage, Text result, VisionCallback<Text> visionCallBack) {
        Frame inputFrame = new Frame();
        inputFrame.setBitmap(vImage.getBitmap());

        JSONObject jsonObject = detect(inputFrame, null);

        int retCode = getResultCode(jsonObject);
        if (retCode != 0) {
            HiAILog.e(TAG, "detect from non-plugin interface failed. result: " + retCode);
            if (visionCallBack != null) {
                visionCallBack.onError(retCode);
            }

            return retCode;
        }

        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        Text textResult = convertResult(jsonObject);
        if (visionCallBack == null) {
            result.setText(textResult);
        } else {
            visionCallBack.onResult(textResult);
        }

        return retCode;
    }

    /**
     * Reached from detect(Frame, ...) only when the plugin flag is on. It calls
     * detect(VisionImage, ...) synchronously with no callback, so the text lands in textResult.
     */
    private JSONObject detectV2(Frame frame) {
        VisionImage vImage = VisionImage.fromBitmap(frame.getBitmap());
        Text textResult = new Text();

        int retCode = detect(vImage, textResult, null);
        if (retCode == 0) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("resultCode", 0);
                // Uses the "common_text" key that convertResult reads, so callers of the
                // deprecated API parse output from both paths the same way.
                obj.put("common_text", GsonUtil.getGson().toJson(textResult).toString());
                return obj;
            } catch (JSONException e) {
                HiAILog.e(TAG, "detectV2 interface convert result to json object error");
                return assemblerResultCode(retCode);
            }
        } else {
            return assemblerResultCode(retCode);
        }
    }

    /**
     * Builds the binder callback. With a user callback it forwards onResult and onError. Without
     * one, it records the status in the shared one-element array and signals the condition so the
     * thread waiting inside getResult wakes up. detect(int, ...) then reads that array.
     */
    private IHiAIVisionCallback getVisionCallback(final Text textResult, final VisionCallback<Text> visionCallBack, final Lock callbackLock, final Condition callbackCondition, final int[] syncResultCode) {
        boolean isAsync = visionCallBack != null;

        return new IHiAIVisionCallback.Stub() {
            @Override // com.huawei.hiai.vision.common.IHiAIVisionCallback
            public void onInfo(Bundle info) throws RemoteException {
            }

            @Override // com.huawei.hiai.vision.common.IHiAIVisionCallback
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TextDetector.TAG, "onResult");
                // Resets any earlier error so the merge in detect(int, ...) treats this call as a
                // success.
                syncResultCode[0] = 0;
                textResult.setText(Text.fromBundle(result));
                if (isAsync) {
                    visionCallBack.onResult(textResult);
                } else {
                    callbackLock.lock();
                    try {
                        // signalAll is called while holding the lock, as the Condition contract of
                        // ReentrantLock requires.
                        callbackCondition.signalAll();
                    } finally {
                        HiAILog.d(TextDetector.TAG, "textDetector callback unlock onResult");
                        callbackLock.unlock();
                    }
                }
            }

            @Override // com.huawei.hiai.vision.common.IHiAIVisionCallback
            public void onError(int status) throws RemoteException {
                HiAILog.d(TextDetector.TAG, "vision callback onError");
                if (isAsync) {
                    visionCallBack.onError(status);
                } else {
                    // The status is written both to the inherited field and to the shared array;
                    // detect(int, ...) reads only the array.
                    TextDetector.this.syncResultCode = status;
                    syncResultCode[0] = status;
                    callbackLock.lock();
                    try {
                        callbackCondition.signalAll();
                    } finally {
                        HiAILog.d(TextDetector.TAG, "textDetector callback unlock onError");
                        callbackLock.unlock();
                    }
                }
            }
        };
    }

    /**
     * Records the original bitmap size before detect may swap in the scaled target bitmap; a
     * missing image or bitmap is recorded as 0 x 0.
     */
    private void setWidthAndHeight(VisionImage vImage, Bundle params) {
        int height = 0;
        if (vImage != null && vImage.getBitmap() != null) {
            params.putInt("origin_width", vImage.getBitmap().getWidth());
            height = vImage.getBitmap().getHeight();
            params.putInt("origin_height", height);
            return;
        }
        params.putInt("origin_width", 0);
        params.putInt("origin_height", 0);
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    public int checkFrame(Frame frame) {
        // A 200 from the base check ends the check at once; otherwise the engine type decides.
        int defaultCheckResult = super.checkFrame(frame);
        if (defaultCheckResult == 200) {
            return defaultCheckResult;
        }
        Bitmap stillBitmap = frame.getBitmap();
        if (stillBitmap == null) {
            HiAILog.e(TAG, "bitmap is null");
            return 200;
        }
        int bmW = stillBitmap.getWidth();
        int bmH = stillBitmap.getHeight();
        switch (this.mTextConfiguration.getEngineType()) {
            // For 196609 and 196610 a passing frame always yields 210, replacing whatever else the
            // base check returned, so detect(Frame, ...) then uses the frame's own bitmap.
            case 196609:
                if (bmW > this.maxScreenOcrWidth || bmH > this.maxScreenOcrHeight) {
                    HiAILog.e(TAG, "bmW(" + bmW + ")>DETECT_SCREEN_SHOT_MAXW || bmH(" + bmH + ")>DETECT_SCREEN_SHOT_MAXH");
                    return 200;
                }
                return 210;
            case 196610:
                // Width uses the limit from prepare and height uses the fixed 2560. Example:
                // 1080x3000 fails because 3000 > 2560.
                if (bmW > this.maxScreenOcrWidth || bmH > DETECT_SCREEN_SHOT_MAX_GENERAL_H) {
                    HiAILog.e(TAG, "bmW(" + bmW + ")>DETECT_SCREEN_SHOT_MAXW || bmH(" + bmH + ")>DETECT_SCREEN_SHOT_MAX_GENERAL_H");
                    return 200;
                }
                return 210;
            case 196611:
            case 196612:
                // For 196611 and 196612 the original size is stored in the text configuration,
                // which the non-plugin path later serializes.
                this.mTextConfiguration.setOriImageWidth(bmW);
                this.mTextConfiguration.setOriImageHeight(bmH);
                return defaultCheckResult;
            default:
                return defaultCheckResult;
        }
    }

    /**
     * Parses the "common_text" string into Text with Gson. A null object, a missing key, a null
     * string or a JSONException all give null, so callers must check for it.
     */
    public Text convertResult(JSONObject result) {
        String message = "convertResult no common text result ";
        if (result == null) {
            message = "JSONObject is null";
        } else if (result.has("common_text")) {
            Gson gson = getGson();
            message = "get json string error";
            try {
                String picResult = result.getString("common_text");
                if (picResult != null) {
                    return (Text) gson.fromJson(picResult, new TypeToken<Text>() {
                    }.getType());
                }
                HiAILog.d(TAG, "There is no text in the object(result)");
                return (Text) Optional.empty().orElse(null);
            } catch (JSONException e) {
                HiAILog.e(TAG, message);
                return (Text) Optional.empty().orElse(null);
            }
        }
        HiAILog.e(TAG, message);
        return (Text) Optional.empty().orElse(null);
    }

    /**
     * Needs a result holder or a callback, otherwise 200. Checks run in order: checkVisionImage
     * must give 210, then checkImage, then the configuration, then the path choice, with prepare
     * needing 0. Failures are also reported through onError, which reaches the user callback in
     * async mode and the shared array in sync mode.
     */
    public int detect(VisionImage vImage, Text result, VisionCallback<Text> visionCallBack) {
        HiAILog.d(TAG, "detect text in plugin");
        if (result == null && visionCallBack == null) {
            return 200;
        }
        // A one-element array lets the anonymous callback write the status where this method can
        // read it.
        int[] syncResultCode = new int[1];
        Text textResult = new Text();
        ReentrantLock callbackLock = new ReentrantLock();
        Condition callbackCondition = callbackLock.newCondition();
        IHiAIVisionCallback visionCallback = getVisionCallback(textResult, visionCallBack, callbackLock, callbackCondition, syncResultCode);
        try {
            int retCode = checkVisionImage(vImage);
            if (retCode != 210) {
                visionCallback.onError(retCode);
                return retCode;
            } else if (!checkImage(vImage) || this.mVisionConfiguration == null) {
                visionCallback.onError(200);
                return 200;
            } else {
                if (!VisionBase.sPluginServiceFlag) {
                    return detectV1(vImage, result, visionCallBack);
                }
                int status = prepare();
                if (status != 0) {
                    HiAILog.e(TAG, "text detect can't start engine, try restart app, status " + status);
                    visionCallback.onError(status);
                    return status;
                }
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "onError exception: RemoteException");
        }
        Bundle params = this.mVisionConfiguration.getParam();
        setWidthAndHeight(vImage, params);
        // Process mode 1 sends the scaled bitmap from getTargetBitmap; any other mode sends the
        // original.
        Bitmap targetBitmap = this.mVisionConfiguration.getProcessMode() == 1 ? getTargetBitmap(vImage) : vImage.getBitmap();
        params.putParcelable("bitmap_input", targetBitmap);
        HiAILog.d(TAG, "target bitmap is " + targetBitmap.getWidth() + " * " + targetBitmap.getHeight());
        // getResult gets the async flag, the parameters and a VisionParam with the lock, condition
        // and 20000 ms limit; its code is then merged with the callback state.
        return detect(getResult(visionCallBack != null, params, this.mVisionConfiguration.getProcessMode(), visionCallback, new VisionParam(callbackLock, callbackCondition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS)), result, syncResultCode, textResult);
    }

    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "Text detect");
        if (frame == null) {
            HiAILog.e(TAG, "Input frame is null");
            return assemblerResultCode(200);
        }
        int checkFrameResult = checkFrame(frame);
        Bitmap targetBitmap = null;
        if (checkFrameResult == 211) {
            targetBitmap = frame.getTargetBitmap();
        } else if (checkFrameResult == 210) {
            targetBitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(checkFrameResult);
        }
        int status = prepare();
        if (status == 0) {
            if (VisionBase.sPluginServiceFlag) {
                // detectV2 works from the frame's original bitmap, not from the targetBitmap
                // chosen above.
                return detectV2(frame);
            }
            if (this.service == null) {
                HiAILog.e(TAG, "srevice == null");
                recyclerBitmap(frame, targetBitmap);
                return assemblerResultCode(500);
            } else {
                return detect(targetBitmap, frame, callback);
            }
        } else {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + status);
            recyclerBitmap(frame, targetBitmap);
            return assemblerResultCode(status);
        }
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    public int getAPIID() {
        switch (this.mVisionConfiguration.getDetectType()) {
            case 196609:
                return 659457;
            case 196610:
                return 659458;
            case 196611:
            case 196612:
                if (this.mVisionConfiguration.getDetectEndCloudModel() == 2) {
                    return 659487;
                }
                return 659468;
            default:
                return 659468;
        }
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    public int getAvailability() {
        if (!VisionBase.sPluginServiceFlag) {
            return prepare();
        }
        if (getAPIID() == 659457) {
            int status = super.getAvailability();
            if (ProductTypeUtil.isLite() && status != 0) {
                return -2;
            }
            return status;
        }
        IPluginService pluginService = getPluginService();
        if (pluginService == null) {
            HiAILog.e(TAG, "getAvailability, pluginService is null");
            return 521;
        }
        boolean isOpen;
        try {
            isOpen = pluginService.isOpen(getAPIID());
        } catch (RemoteException e) {
            HiAILog.e(TAG, "getAvailability, RemoteException: RemoteException");
            return -1;
        }
        // Runtime permissions exist from API 23, and checkSelfPermission returns 0 only when the
        // permission is granted.
        if (!isOpen && Build.VERSION.SDK_INT >= 23 && this.mContext.checkSelfPermission("com.huawei.hiai.permission.HIAIENGINE_START_COMPONENT") != 0) {
            return -2;
        }
        int result = -1;
        try {
            result = pluginService.checkPluginInstalled(getPluginRequest());
            HiAILog.i(TAG, "getAvailability, result = " + result);
            // On lite products a failed install check falls back to the 659487 plugin and reports
            // 0 if that one is installed. After a RemoteException, result keeps its last value,
            // which is -1 if the first call threw.
            if (result != 0 && ProductTypeUtil.isLite()
                    && pluginService.checkPluginInstalled(Collections.singletonList(new PluginRequest(659487))) == 0) {
                HiAILog.i(TAG, "check cloud ocr ok");
                return 0;
            }
        } catch (RemoteException e2) {
            HiAILog.e(TAG, "check pluginInstalled RemoteException: RemoteException");
        }
        return result;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    public VisionConfiguration getConfiguration() {
        return this.mVisionConfiguration;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    public int getEngineType() {
        return this.mTextConfiguration.getEngineType();
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    public List<PluginRequest> getPluginRequest() {
        int apiId = getAPIID();
        PluginRequest req = new PluginRequest(apiId);
        List<PluginRequest> pluginRequests = new ArrayList<>(1);

        if (apiId != 659468 || this.mVisionConfiguration.getLanguage() != 11) {
            pluginRequests.add(req);
        } else {
            pluginRequests.add(new PluginRequest(apiId, ARABIC_MIN_VERSION));
            pluginRequests.add(new PluginRequest(659488));
        }
        return pluginRequests;
    }

    public List<Integer> getSupportLanguageList() {
        return this.supportLanguageList;
    }

    @Override // com.huawei.hiai.vision.common.VisionBase
    public int prepare() {
        int status = super.prepare();
        if (status != 0) {
            return status;
        }
        if (this.mAbility != null) {
            int maxW = this.mAbility.getInt("max_width");
            int maxH = this.mAbility.getInt("max_height");
            this.maxScreenOcrWidth = maxW == 0 ? this.maxScreenOcrWidth : maxW;
            this.maxScreenOcrHeight = maxH == 0 ? this.maxScreenOcrHeight : maxH;
            if (!(this.mAbility.getIntegerArrayList("support_language_list") == null || this.mAbility.getIntegerArrayList("support_language_list").size() <= 0)) {
                this.supportLanguageList.clear();
                this.supportLanguageList.addAll(this.mAbility.getIntegerArrayList("support_language_list"));
            }
        }
        if (this.mVisionConfiguration == null) {
            return 200;
        }
        if (this.supportLanguageList == null || !this.supportLanguageList.contains(Integer.valueOf(this.mVisionConfiguration.getLanguage()))) {
            return -2;
        }
        return status;
    }

    /**
     * A null argument is logged and ignored; otherwise both configurations are replaced, with the
     * vision one derived from the text one.
     */
    public void setTextConfiguration(TextConfiguration textConfiguration) {
        if (textConfiguration == null) {
            HiAILog.e(TAG, "setTextConfiguration textConfiguration == null");
            return;
        }
        this.mTextConfiguration = textConfiguration;
        this.mVisionConfiguration = VisionTextConfiguration.fromTextConfiguration(this.mTextConfiguration);
    }

    /**
     * The reverse of setTextConfiguration, deriving the text configuration from the vision one;
     * this setter has no null check.
     */
    public void setVisionConfiguration(VisionTextConfiguration configuration) {
        this.mVisionConfiguration = configuration;
        this.mTextConfiguration = VisionTextConfiguration.toTextConfiguration(this.mVisionConfiguration);
    }
}
