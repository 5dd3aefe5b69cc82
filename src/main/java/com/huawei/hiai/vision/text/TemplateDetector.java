/*
 * Recognizes text in an image against a caller-supplied JSON template. detectTemplate validates
 * the inputs and writes the template JSON and bitmap size into mVisionConfiguration. It then
 * prepares the engine and calls getResult with a callback from getVisionCallback. That callback
 * fills a fresh TemplateText and either forwards it to the caller's callback or records the status
 * and signals the call's lock condition. convertResult separately parses a JSON result's
 * common_text into a TemplateText. mTemplateConfiguration only supplies the engine type, and
 * setVisionConfiguration replaces only mVisionConfiguration.
 */
package com.huawei.hiai.vision.text;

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
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.text.Card;
import com.huawei.hiai.vision.visionkit.text.config.TemplateConfiguration;
import com.huawei.hiai.vision.visionkit.text.config.VisionCardConfiguration;
import com.huawei.hiai.vision.visionkit.text.templateocr.TemplateText;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateDetector extends VisionBase {
    private static final String TAG = TemplateDetector.class.getSimpleName();

    /**
     * Wait limit in milliseconds for template recognition, passed to getResult inside VisionParam.
     */
    private static final int MAX_DETECT_TIME = 60000;

    private VisionCardConfiguration mVisionConfiguration;

    private TemplateConfiguration mTemplateConfiguration;


    public TemplateDetector(Context context) {
        super(context);
        mVisionConfiguration = new VisionCardConfiguration.Builder().build();
        mTemplateConfiguration = new TemplateConfiguration();
    }

    public TemplateDetector(Context context, VisionCardConfiguration configuration) {
        super(context);
        if (configuration == null) {
            mVisionConfiguration = new VisionCardConfiguration.Builder().build();
        } else {
            mVisionConfiguration = configuration;
        }
        mTemplateConfiguration = new TemplateConfiguration();
    }

    /**
     * Works like the card detector's callback, except that onResult builds a TemplateText from the
     * result bundle.
     */
    private IHiAIVisionCallback getVisionCallback(final Card asynResult, final VisionCallback<Card> callBack, final Lock lock, final Condition cond,
                                                  final int[] callResult) {
        final boolean isSync = callBack != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
            }

            @Override
            public void onError(int status) throws RemoteException {
                HiAILog.d(TAG, "template tetector onError");
                if (isSync) {
                    callBack.onError(status);
                } else {
                    callResult[0] = status;
                    lock.lock();
                    try {
                        cond.signalAll();
                    } finally {
                        HiAILog.d(TAG, "template tetector callback unlock onError");
                        lock.unlock();
                    }
                }
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                // The status is reset to 0 and the TemplateText is stored before any forwarding or
                // signalling.
                callResult[0] = 0;
                TemplateText templateText = TemplateText.fromBundle(result);
                asynResult.setCard(templateText);
                if (isSync) {
                    callBack.onResult(asynResult);
                } else {
                    lock.lock();
                    try {
                        cond.signalAll();
                    } finally {
                        HiAILog.d(TAG, "template tetector callback unlock onResult");
                        lock.unlock();
                    }
                }
            }
        };
    }

    /**
     * A null object, a missing common_text, a JSONException and a parse that does not yield a
     * TemplateText all return null.
     */
    public Card convertResult(JSONObject result) {
        if (result == null) {
            HiAILog.e(TAG, "JSONObject is null");
        } else {
            if (!result.has("common_text")) {
                HiAILog.e(TAG, "convertResult no common card result ");
                return (Card) Optional.empty().orElse(null);
            }
            Gson commandJson = getGson();
            String jsonStr = "";
            try {
                jsonStr = result.getString("common_text");
                if (jsonStr == null) {
                    HiAILog.d(TAG, "There is no card in the object(result)");
                    return (Card) Optional.empty().orElse(null);
                }
                Card templateInfo = commandJson.fromJson(jsonStr, new TypeToken<TemplateText>() {
                }.getType());
                if (templateInfo instanceof TemplateText) {
                    return templateInfo;
                } else {
                    return (Card) Optional.empty().orElse(null);
                }
            } catch (JSONException e) {
                HiAILog.e(TAG, "get json string error: JSONException");
            }
        }
        return (Card) Optional.empty().orElse(null);
    }

    /**
     * Returns true when checkVisionImage returns anything other than 210 or when the template JSON
     * is null. The specific check code is discarded, and detectTemplate reports 200.
     */
    private boolean isInputParametersNull(VisionImage visionImage, JSONObject jsonInfo) {
        int ret = checkVisionImage(visionImage);
        if (ret != 210) {
            return true;
        }
        return jsonInfo == null;
    }

    public int detectTemplate(VisionImage visionImage, JSONObject jsonInfo, TemplateText asyncResult, VisionCallback<Card> callBack) {
        HiAILog.d(TAG, "detect template in plugin");
        int nRet = 0;
        // Code 200 when the caller gave neither a result holder nor a callback.
        if (asyncResult == null && callBack == null) {
            return 200;
        }
        Lock lock = new ReentrantLock();
        Condition cond = lock.newCondition();
        int[] resultCodeArr = new int[1];
        // Filled by the callback, and copied into asyncResult only when both getResult and the
        // recorded status are 0.
        TemplateText currentResult = new TemplateText();
        IHiAIVisionCallback visionCallback = getVisionCallback(currentResult, callBack, lock, cond, resultCodeArr);
        try {
            // A failed check is reported through the callback as 200 before returning, so a caller
            // that relies on the callback still hears of it.
            boolean isIllegal = isInputParametersNull(visionImage, jsonInfo);
            if (isIllegal) {
                visionCallback.onError(200);
                return 200;
            }
            int width = visionImage.getBitmap().getWidth();
            int height = visionImage.getBitmap().getHeight();
            String templateInput = jsonInfo.toString();
            // Records the template JSON and the original bitmap's width and height before prepare,
            // even when mode 1 later sends a target bitmap.
            mVisionConfiguration.setTemplateInputJson(templateInput, width, height);
            nRet = prepare();
            if (nRet != 0) {
                HiAILog.e(TAG, "Can't start engine, try restart app, status " + nRet);
                visionCallback.onError(nRet);
                return nRet;
            }
        } catch (RemoteException err) {
            // Only logged, and execution continues to getResult.
            HiAILog.e(TAG, "onError exception: RemoteException");
        }
        boolean isSync = callBack != null;
        Bitmap bitmap = null;
        // Process mode 1 sends getTargetBitmap's result, and any other mode sends the original
        // bitmap.
        if (mVisionConfiguration.getProcessMode() == 1) {
            bitmap = getTargetBitmap(visionImage);
        } else {
            bitmap = visionImage.getBitmap();
        }
        Bundle param = mVisionConfiguration.getParam();
        param.putParcelable("bitmap_input", bitmap);
        HiAILog.d(TAG, "target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());
        // The lock and condition created for this call are shared with the callback, so each call
        // waits on its own signal.
        VisionParam vParam = new VisionParam(lock, cond, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);

        nRet = getResult(isSync, param, mVisionConfiguration.getProcessMode(), visionCallback, vParam);
        if (nRet == 0) {
            // A nonzero status from the callback replaces getResult's 0 as the return value.
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            HiAILog.e(TAG, "resultCodeArr index 0 not zero");
            if (asyncResult != null) {
                asyncResult.setCard(currentResult);
            }
        }
        return nRet;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        // A single request that carries this detector's API id.
        final PluginRequest request = new PluginRequest(getAPIID());
        List<PluginRequest> requests = new ArrayList<>(1);
        requests.add(request);
        return requests;
    }

    @Override
    public int getAPIID() {
        return 659512;
    }

    @Override
    public VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    public int getEngineType() {
        return mTemplateConfiguration.getEngineType();
    }

    public void setVisionConfiguration(VisionCardConfiguration configuration) {
        // Only the vision configuration is replaced, and mTemplateConfiguration and the engine
        // type stay as they are.
        mVisionConfiguration = configuration;
    }

}
