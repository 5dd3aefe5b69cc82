/*
 * Reads identity, passport, driver license, driving permit and bank cards from a bitmap through a
 * vision service. The public detect(VisionImage, ...) is the main path. It validates the image,
 * then either falls back to detectOld, which goes through the deprecated detect(Frame, ...) and
 * parses JSON with convertResult and convert, or prepares the engine and calls getResult. It hands
 * getResult a callback from getVisionCallback that fills a pre-built card, then either forwards it
 * to the caller's callback or records the status and signals a lock condition. Two configurations
 * are kept in step by the setters: mVisionConfiguration supplies the card type for instances, the
 * parameter bundle and the process mode. mCardConfiguration supplies the engine type, the card
 * type used for JSON parsing and the service parameters. Card type codes 0 to 4 map to the same
 * card classes in all three type switches.
 */
package com.huawei.hiai.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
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
import com.huawei.hiai.vision.visionkit.text.BankCard;
import com.huawei.hiai.vision.visionkit.text.Card;
import com.huawei.hiai.vision.visionkit.text.DriverLicense;
import com.huawei.hiai.vision.visionkit.text.DrivingPermit;
import com.huawei.hiai.vision.visionkit.text.IDCard;
import com.huawei.hiai.vision.visionkit.text.Passport;
import com.huawei.hiai.vision.visionkit.text.config.CardConfiguration;
import com.huawei.hiai.vision.visionkit.text.config.VisionCardConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class CardDetector extends VisionBase {
    private static final String TAG = CardDetector.class.getSimpleName();

    /**
     * Wait limit in milliseconds, passed to getResult inside VisionParam.
     */
    private static final int MAX_DETECT_TIME = 20000;

    /**
     * Drives getCardInstance, the request bundle and the process mode.
     */
    private VisionCardConfiguration mVisionConfiguration;

    /**
     * Supplies the engine type and is serialized as the Feature parameters on the service path.
     */
    private CardConfiguration mCardConfiguration;


    public CardDetector(Context context) {
        super(context);
        mVisionConfiguration = new VisionCardConfiguration.Builder().build();
        mCardConfiguration = new CardConfiguration();
    }

    public CardDetector(Context context, VisionCardConfiguration configuration) {
        super(context);
        if (configuration == null) {
            mVisionConfiguration = new VisionCardConfiguration.Builder().build();
        } else {
            mVisionConfiguration = configuration;
        }
        mCardConfiguration = new CardConfiguration();
    }

    /**
     * Reached from the deprecated detect when there is no service but the plugin flag is set. It
     * runs the plugin detect synchronously into a pre-built card and wraps the card in the JSON
     * shape that convertResult reads.
     */
    private JSONObject detectNew(Frame frame) {
        Card result = getCardInstance();
        int nRet = detect(VisionImage.fromBitmap(frame.getBitmap()), result, null);
        if (nRet == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("resultCode", 0);
                Gson gson = GsonUtil.getGson();
                // Stored under common_text, the key that convertResult and convert look for.
                jsonObject.put("common_text", gson.toJson(result).toString());
                return jsonObject;
            } catch (JSONException e) {
                HiAILog.e(TAG, "detectNew interface convert result to json object error");
                return assemblerResultCode(nRet);
            }
        } else {
            return assemblerResultCode(nRet);
        }
    }

    /**
     * Path used when sPluginServiceFlag is false. The result is delivered to callBack when one is
     * given, otherwise it is copied into cardResult, and the method returns 0 only on success.
     */
    private int detectOld(VisionImage visionImage, Card cardResult, VisionCallback<Card> callBack) {
        Frame frame = new Frame();
        frame.setBitmap(visionImage.getBitmap());
        JSONObject result = detect(frame, null);
        int resultCode = getResultCode(result);
        if (resultCode != 0) {
            HiAILog.e(TAG, "card detect from non-plugin interface failed. result: " + resultCode);
            if (callBack != null) {
                callBack.onError(resultCode);
            }
            return resultCode;
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        Card cardInfo = convertResult(result);
        if (callBack != null) {
            callBack.onResult(cardInfo);
        } else {
            cardResult.setCard(cardInfo);
        }
        return 0;
    }

    /**
     * Get card info by specific card type.
     *
     * @param bundle The detect result and its config info.
     * @return Target card instance.
     */
    private Card getCardFromBundle(Bundle bundle) {
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without card_type is read as
            // an IDCard.
            int cardType = bundle.getInt("card_type");
            if (cardType == 0) {
                return IDCard.fromBundle(bundle);
            } else if (cardType == 1) {
                return Passport.fromBundle(bundle);
            } else if (cardType == 2) {
                return DriverLicense.fromBundle(bundle);
            } else if (cardType == 3) {
                return DrivingPermit.fromBundle(bundle);
            } else if (cardType == 4) {
                return BankCard.fromBundle(bundle);
            }
            HiAILog.d(TAG, "There is no card in the object(result)");
        }
        // Reached for a null bundle or a type outside 0 to 4, and returns null.
        return (Card) Optional.empty().orElse(null);
    }

    /**
     * The card type comes from mCardConfiguration when it is set, otherwise from
     * mVisionConfiguration. common_text is then deserialized into the matching card class.
     */
    private Card convert(JSONObject json) {
        Card card = (Card) Optional.empty().orElse(null);
        Gson gson = getGson();
        try {
            // A missing key throws here. The exception is caught below and null is returned.
            String commonText = json.getString("common_text");
            if (commonText == null) {
                HiAILog.d(TAG, "There is no card in the object(result)");
                return card;
            }
            int type;
            if (null != mCardConfiguration) {
                type = mCardConfiguration.getCardType();
            } else {
                type = mVisionConfiguration.getCardType();
            }
            switch (type) {
                case 0:
                    IDCard idCard = gson.fromJson(commonText, new TypeToken<IDCard>() {
                    }.getType());
                    // Fails when Gson yields null, which leaves card as null.
                    if (idCard instanceof IDCard) {
                        card = idCard;
                    }
                    break;
                case 4:
                    BankCard bankCard = gson.fromJson(commonText, new TypeToken<BankCard>() {
                    }.getType());
                    if (bankCard instanceof BankCard) {
                        card = bankCard;
                    }
                    break;
                case 2:
                    DriverLicense driverCard = gson.fromJson(commonText, new TypeToken<DriverLicense>() {
                    }.getType());
                    if (driverCard instanceof DriverLicense) {
                        card = driverCard;
                    }
                    break;

                case 3:
                    DrivingPermit drivePermit = gson.fromJson(commonText, new TypeToken<DrivingPermit>() {
                    }.getType());
                    if (drivePermit instanceof DrivingPermit) {
                        card = drivePermit;
                    }
                    break;
                case 1:
                    Passport passPort = gson.fromJson(commonText, new TypeToken<Passport>() {
                    }.getType());
                    if (passPort instanceof Passport) {
                        card = passPort;
                    }
                    break;
                default:
                    HiAILog.d(TAG, "There is no card in the object(result)");
                    break;
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error: JSONException");
        }
        return card;
    }

    /**
     * Pre-instance the card object by card type.
     *
     * @return Card object.
     */
    private Card getCardInstance() {
        // The result is the object that the plugin callback fills. Any type outside 0 to 4 gives
        // null, which detect later turns into code 101.
        int type = mVisionConfiguration.getCardType();
        switch (type) {
            case 0:
                return new IDCard();
            case 4:
                return new BankCard();
            case 2:
                return new DriverLicense();
            case 3:
                return new DrivingPermit();
            case 1:
                return new Passport();
            default:
                HiAILog.d(TAG, "There is no card in the object(result)");
                break;
        }
        return (Card) Optional.empty().orElse(null);
    }

    /**
     * A null object and a missing common_text both return null.
     */
    public Card convertResult(JSONObject result) {
        if (result == null) {
            HiAILog.e(TAG, "JSONObject is null");
        } else {
            if (result.has("common_text")) {
                return convert(result);
            }
            HiAILog.e(TAG, "convertResult no common card result ");
        }
        return (Card) Optional.empty().orElse(null);
    }

    public int detect(VisionImage visionImage, Card cardResult, VisionCallback<Card> callBack) {
        HiAILog.d(TAG, "detect text in plugin");
        int nRet = 0;
        // With neither cardResult nor callBack there is nowhere to put a result, so code 200 is
        // returned before any work.
        if (cardResult == null && callBack == null) {
            return 200;
        }
        // A fresh lock and condition are made for each call and shared by the callback and
        // VisionParam, so the signal reaches this call's wait only.
        Lock lock = new ReentrantLock();
        Condition cond = lock.newCondition();
        // A one-element array lets the anonymous callback pass its status back to this method.
        int[] resultCodeArr = new int[1];
        Card asynResult = getCardInstance();
        // Built before validation so that validation and engine failures are also reported through
        // it, either to callBack or into resultCodeArr.
        IHiAIVisionCallback visionCallback = getVisionCallback(asynResult, callBack, lock, cond, resultCodeArr);
        try {
            int ret = checkVisionImage(visionImage);
            // Any code other than 210 from checkVisionImage is returned unchanged.
            if (ret != 210) {
                visionCallback.onError(ret);
                return ret;
            }
            if (!sPluginServiceFlag) {
                return detectOld(visionImage, cardResult, callBack);
            } else {
                nRet = prepare();
                if (nRet != 0) {
                    HiAILog.e(TAG, "card detect can't start engine, try restart app, status " + nRet);
                    visionCallback.onError(nRet);
                    return nRet;
                }
            }
        } catch (RemoteException err) {
            // A RemoteException from the callback is only logged, and execution goes on to
            // getResult.
            HiAILog.e(TAG, "onError exception: RemoteException");
        }
        // isSync is true exactly when the caller supplied a callback, and getResult receives it
        // together with the process mode.
        boolean isSync = callBack != null;
        Bitmap bitmap = getTargetBitmap(visionImage);
        Bundle param = mVisionConfiguration.getParam();
        // The bitmap travels to the engine inside the configuration's parameter bundle under
        // bitmap_input.
        param.putParcelable("bitmap_input", bitmap);
        HiAILog.d(TAG, "target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());
        VisionParam vParam = new VisionParam(lock, cond, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);

        nRet = getResult(isSync, param, mVisionConfiguration.getProcessMode(), visionCallback, vParam);
        if (nRet == 0) {
            // asynResult is null when the configured card type is unknown, and that case becomes
            // code 101.
            if (asynResult == null) {
                nRet = 101;
            } else {
                // A nonzero status that the callback recorded takes precedence over getResult's 0.
                if (resultCodeArr[0] != 0) {
                    return resultCodeArr[0];
                }
                // Example: with card type 4, asynResult is a BankCard. onResult fills it from the
                // bundle, and it is then copied into cardResult.
                if (cardResult != null) {
                    cardResult.setCard(asynResult);
                }
            }
        }
        return nRet;
    }

    /**
     * Distinguish the detect result, card type or error code.
     *
     * @param asynResult Target card.
     * @param callBack   External callback which returns the asynchronous result.
     * @param lock       Internal callback Lock.
     * @param cond       Internal callback Condition.
     * @param callResult Array that returns the detect result code.
     * @return Returns the callback with engine status.
     */
    private IHiAIVisionCallback getVisionCallback(final Card asynResult, final VisionCallback<Card> callBack, final Lock lock, final Condition cond,
                                                  final int[] callResult) {
        // With an external callback, results and errors go straight to it. Without one, the status
        // is stored in callResult and the condition is signalled under the lock.
        boolean isSync = callBack != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
            }

            @Override
            public void onError(int status) throws RemoteException {
                HiAILog.d(TAG, "cardDetect visionCallback onError");
                if (isSync) {
                    callBack.onError(status);
                } else {
                    callResult[0] = status;
                    lock.lock();
                    try {
                        cond.signalAll();
                    } finally {
                        HiAILog.d(TAG, "cardDetect callback unlock onError");
                        lock.unlock();
                    }
                }
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                // The status and asynResult are written before the signal, so the waiting caller
                // reads a complete result after waking.
                callResult[0] = 0;
                Card card = getCardFromBundle(result);
                asynResult.setCard(card);
                if (isSync) {
                    callBack.onResult(asynResult);
                } else {
                    lock.lock();
                    try {
                        cond.signalAll();
                    } finally {
                        HiAILog.d(TAG, "cardDetect callback unlock onResult");
                        lock.unlock();
                    }
                }
            }
        };
    }

    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        Bitmap bitmap;
        JSONObject jsonObject;
        HiAILog.d(TAG, "Card detect");
        if (CardConfiguration.isOverseasVersion()) {
            return assemblerResultCode(-2);
        }
        if (frame == null) {
            HiAILog.e(TAG, "Input frame is null");
            return assemblerResultCode(200);
        }
        int errCode = checkFrame(frame);
        if (errCode == 211) {
            bitmap = frame.getTargetBitmap();
        } else if (errCode == 210) {
            bitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(errCode);
        }
        errCode = prepare();
        if (errCode != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + errCode);
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(errCode);
        }
        // Without a bound service, the plugin flag chooses detectNew. Otherwise the method returns
        // 500.
        if (null == service) {
            if (sPluginServiceFlag) {
                return detectNew(frame);
            }
            HiAILog.e(TAG, "null == service");
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(500);
        } else {
            try {
                Gson gson = getGson();
                // The Feature carries the engine type and mCardConfiguration as JSON, and the
                // service returns its result as a JSON string.
                Feature feature = new Feature();
                feature.addDetectType(getEngineType());
                feature.setParameters(gson.toJson(mCardConfiguration));
                AnnotateResult annotateResult = service.visionDetectTexts(bitmap, feature, callback);
                if (null != annotateResult) {
                    recyclerBitmap(frame, bitmap);
                    jsonObject = new JSONObject(annotateResult.getResult());
                    return jsonObject;
                }
            } catch (RemoteException err) {
                HiAILog.e(TAG, "detect error: RemoteException");
            } catch (JSONException err) {
                HiAILog.e(TAG, "convert json error: JSONException");
            }
            // A null annotateResult, a RemoteException or a JSONException all end here with 101.
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(101);
        }
    }

    @Deprecated
    public void setCardConfiguration(CardConfiguration cardConfiguration) {
        if (cardConfiguration == null) {
            HiAILog.e(TAG, "setCardConfiguration null == cardConfiguration");
            return;
        }
        mCardConfiguration = cardConfiguration;
        mVisionConfiguration = VisionCardConfiguration.fromCardConfiguration(cardConfiguration);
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
        return 659506;
    }

    @Override
    public VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    public int getEngineType() {
        // Taken from mCardConfiguration, so it follows both setters.
        return mCardConfiguration.getEngineType();
    }

    /**
     * The argument is not checked for null, and the card configuration is derived from it to keep
     * both in step.
     */
    public void setVisionConfiguration(VisionCardConfiguration configuration) {
        mVisionConfiguration = configuration;
        mCardConfiguration = VisionCardConfiguration.toCardConfiguration(configuration);
    }

}
