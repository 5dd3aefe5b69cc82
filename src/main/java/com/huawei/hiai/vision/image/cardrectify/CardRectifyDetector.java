/*
 * Runs card rectification on a bitmap through the vision plugin, either synchronously or
 * asynchronously. detect checks the image, calls prepare, puts the bitmap into the configuration's
 * parameter Bundle and hands it to getResult together with a Binder callback from
 * getCardRectifyCallback. The callback parses the JSON in "card_rectify_data" into a result object
 * created by detect and attaches the returned bitmap. It then either forwards to the caller's
 * VisionCallback or signals the Condition that detect passes to getResult through VisionParam,
 * with a one-element array carrying any error code back. After getResult returns, detect copies
 * that result into the caller's object.
 */
package com.huawei.hiai.vision.image.cardrectify;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.cardrectify.CardRectifyConfiguration;
import com.huawei.hiai.vision.visionkit.image.cardrectify.CardRectifyDetectResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * CardRectifyDetector class
 *
 */
public class CardRectifyDetector extends VisionBase {
    private static final String TAG = CardRectifyDetector.class.getSimpleName();

    /**
     * Reported by getAPIID and used as the id of the single plugin request.
     */
    private static final int API_ID = 659516;

    /**
     * In milliseconds, and given to VisionParam as the time limit for the result.
     */
    private static final int MAX_DETECT_TIME = 20000;
    /**
     * An exclusive bound, so the width and height must each lie between 1 and 32766.
     */
    private static final int MAX_IMAGE_SIZE = 32767;

    /**
     * Replaced by setConfiguration, and the two-argument constructor stores the given
     * configuration as it is.
     */
    private CardRectifyConfiguration mCardRectifyConfiguration;

    /**
     * constructor
     * @param context context
     */
    public CardRectifyDetector(Context context) {
        super(context);
        mCardRectifyConfiguration = new CardRectifyConfiguration.Builder().build();
    }

    /**
     * detector
     * @param context      context
     * @param cardRectifyConfguration cardRectifyConfguration
     */
    public CardRectifyDetector(Context context, CardRectifyConfiguration cardRectifyConfguration){
        super(context);
        this.mCardRectifyConfiguration = cardRectifyConfguration;
    }

    /**
     * isAsync is fixed when the callback is built, from whether a VisionCallback was given, and it
     * decides between forwarding to the caller and signalling the waiting lock.
     */
    private IHiAIVisionCallback getCardRectifyCallback(final CardRectifyDetectResult
                                                               asyncCardRectifyDetectResult,
                                                       final VisionCallback<CardRectifyDetectResult> cardRectifyDetectCallBack,
                                                       final Lock callbackLock,
                                                       final Condition condition,
                                                       final int[] resultCodeArr) {
        final boolean isAsync = cardRectifyDetectCallBack != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "card rectify onResult");
                // Setting the code to 0 before parsing marks the call successful even when the
                // JSON fails to parse, because convertResult then returns an empty result.
                resultCodeArr[0] = 0;
                String cardRectifyData = result.getString("card_rectify_data");

                // Fills the object created in detect, which detect later copies into the caller's
                // result.
                asyncCardRectifyDetectResult.copyData(convertResult(cardRectifyData));
                Parcelable gotCardRectifyImage = result.getParcelable("card_rectify_image");

                if (gotCardRectifyImage instanceof Bitmap) {
                    asyncCardRectifyDetectResult.setImage((Bitmap) gotCardRectifyImage);
                } else {
                    HiAILog.d(TAG, "CARD_RECTIFY_IMAGE is not bitmap");
                }

                if (isAsync) {
                    cardRectifyDetectCallBack.onResult(asyncCardRectifyDetectResult);
                } else {
                    // The lock must be held to call signalAll on its Condition, otherwise
                    // IllegalMonitorStateException is thrown.
                    callbackLock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "card rectify callback unlock onResult");
                        callbackLock.unlock();
                    }
                }
            }

            // Info bundles are ignored.
            @Override
            public void onInfo(Bundle info) throws RemoteException {
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "card rectify vision callback onError");
                // In async mode the code is not stored in resultCodeArr and reaches the caller
                // only through its callback.
                if (isAsync) {
                    cardRectifyDetectCallBack.onError(errorCode);
                } else {
                    // Stored before signalling, so detect sees the code when it checks
                    // resultCodes[0] after getResult.
                    resultCodeArr[0] = errorCode;
                    callbackLock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "card rectify callback unlock onError");
                        callbackLock.unlock();
                    }
                }
            }
        };
    }

    /**
     * Accepts only images whose checkVisionImage code is 210 and whose bitmap sides each lie in
     * 1..32766. For example, a 4000x3000 bitmap passes and a 32767x100 one fails.
     */
    private boolean checkImage(VisionImage visionImage) {
        int checkCodeID = checkVisionImage(visionImage);
        // 210 is the valid-image code of checkVisionImage
        if (checkCodeID != 210) {
            return false;
        }

        Bitmap bitmap = visionImage.getBitmap();
        int widthImg = bitmap.getWidth();
        int heightImg = bitmap.getHeight();

        if (widthImg <= 0 || widthImg >= MAX_IMAGE_SIZE || heightImg <= 0 || heightImg >= MAX_IMAGE_SIZE) {
            return false;
        }
        return true;
    }

    /**
     * A null input and JSON that Gson rejects both give a new empty result instead of an
     * exception.
     */
    private CardRectifyDetectResult convertResult(String jsonCardResult) {
        CardRectifyDetectResult detectResult;

        if (jsonCardResult == null) {
            HiAILog.e(TAG, "Result object is null");
            return new CardRectifyDetectResult();
        }
        try {
            detectResult = getGson().fromJson(jsonCardResult, CardRectifyDetectResult.class);
        } catch (JsonSyntaxException exception) {
            HiAILog.e(TAG, "convert json error");
            return new CardRectifyDetectResult();
        } catch (JsonParseException parseException) {
            HiAILog.e(TAG, "parse json error");
            return new CardRectifyDetectResult();
        }
        return detectResult;
    }

    /**
     * detect use bitmap in asynchronous or synchronous way.
     * @param asyncImage             image data
     * @param cardRectifyDetectResult    result object(synchronous)
     * @param cardRectifyDetectCallback  callback object(asynchronous)
     * @return if success return SUCCESS before got result, else error code
     */
    public int detect(VisionImage asyncImage, CardRectifyDetectResult cardRectifyDetectResult,
                      final VisionCallback<CardRectifyDetectResult> cardRectifyDetectCallback) {
        HiAILog.d(TAG, "detect card rectify in plugin");
        // With neither a result object nor a callback there is nowhere to deliver output, so 200
        // is returned at once.
        if (cardRectifyDetectResult == null && cardRectifyDetectCallback == null) {
            return 200;
        }

        // A new lock, condition, code slot and result are made on each call, so concurrent detect
        // calls share no wait state.
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final int[] resultCodes = new int[1];
        final CardRectifyDetectResult asyncCardRectifyDetectResult = new CardRectifyDetectResult();

        int resultCodeId = 0;
        IHiAIVisionCallback cardRectifyCallback = getCardRectifyCallback(
                asyncCardRectifyDetectResult, cardRectifyDetectCallback, lock, condition, resultCodes);
        try {
            if (!checkImage(asyncImage)) {
                // The error also goes through the callback, so an async caller gets it both from
                // its VisionCallback and as the return value, while in sync mode it only fills the
                // code slot.
                cardRectifyCallback.onError(200);
                return 200;
            }
            resultCodeId = prepare();
            if (resultCodeId != 0) {
                cardRectifyCallback.onError(resultCodeId);
                return resultCodeId;
            }
        } catch (RemoteException exception) {
            HiAILog.e(TAG, "onError exception: " + exception.getMessage());
        }

        Bundle param = mCardRectifyConfiguration.getParam();
        Bitmap targetBitmap;
        // Process mode 1 runs the image through getTargetBitmap from the base class, and any other
        // mode sends the original bitmap.
        if (mCardRectifyConfiguration.getProcessMode() == 1) {
            targetBitmap = getTargetBitmap(asyncImage);
        } else {
            targetBitmap = asyncImage.getBitmap();
        }
        param.putParcelable("bitmap_input", targetBitmap);
        // canReturn is true for async calls, and getResult also receives the lock, condition and
        // 20000 ms limit that the callback signals in sync mode.
        boolean canReturn = cardRectifyDetectCallback != null;
        VisionParam visionParam = new VisionParam(lock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        resultCodeId = getResult(canReturn, param, mCardRectifyConfiguration.getProcessMode(),
                cardRectifyCallback, visionParam);
        if (resultCodeId != 0) {
            return resultCodeId;
        }

        // Nonzero only when the sync onError path stored a code, because onResult resets it to 0
        // and the async path never writes it.
        if (resultCodes[0] != 0) {
            HiAILog.e(TAG, "resultCodes[0] = " + resultCodes[0]);
            return resultCodes[0];
        }

        // In async mode a given result object is filled too, but only with what the callback has
        // produced by this point.
        if (cardRectifyDetectResult != null) {
            cardRectifyDetectResult.copyData(asyncCardRectifyDetectResult);
        }
        // Always 0 here, since every nonzero code has already been returned.
        return resultCodeId;
    }

    @Override
    public int getAPIID() {
        return API_ID;
    }

    @Override
    public int getEngineType() {
        return 131105;
    }

    public void setConfiguration(CardRectifyConfiguration cardRectifyConfiguration) {
        this.mCardRectifyConfiguration = cardRectifyConfiguration;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        PluginRequest cardRectifyPluginRequest = new PluginRequest(getAPIID());
        List<PluginRequest> pluginRequestList = new ArrayList<PluginRequest>(1);
        pluginRequestList.add(cardRectifyPluginRequest);
        return pluginRequestList;
    }

    @Override
    public CardRectifyConfiguration getConfiguration() {
        return mCardRectifyConfiguration;
    }
}
