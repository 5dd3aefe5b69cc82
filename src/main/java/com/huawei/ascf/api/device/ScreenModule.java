/*
 * Gives JS access to screen settings of the host activity: reading and setting window brightness,
 * keeping the screen on, hiding the window from captures, and notifying JS of screenshots.
 * Brightness and flags are applied to the activity window's attributes. setScreenBrightness moves
 * to the UI thread itself because it is declared to run off it. Screenshot detection shares
 * mContentResolver, mContentObserver and triggerCount across onUserCaptureScreen,
 * offUserCaptureScreen and onActivityDestroy, and the last two both unregister the observer.
 */
package com.huawei.ascf.api.device;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.annotations.Param;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import org.json.JSONObject;

@Module(name = "system.screen")
public class ScreenModule extends BaseModule {

    /**
     * Number of image-store change events counted before one UserCaptureScreen event is sent to
     * JS.
     */
    private static final int MAX_TRIGGER_COUNT = 3;

    private static final String TAG = "ScreenModule";

    private static final String NONE = "none";

    private static final String HIDDEN = "hidden";

    private ContentResolver mContentResolver;

    private ContentObserver mContentObserver;

    /**
     * Counts image changes since the last event; it keeps its value across off and on because
     * neither call resets it.
     */
    private int triggerCount = 0;

    public ScreenModule(String name) {
        super(name);
    }

    private void paramOutOfRange(ICallback callback) {
        AscfTrace.e(TAG, "The value is out of range");
        callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("The value is out of range."));
    }

    /**
     * Reports the window override when one is set; otherwise it scales the system setting from
     * 0-255 to 0-1. For example, 128 gives 128/255f, about 0.502, and 128 is also the default when
     * the setting cannot be read. Failures such as a null activity are reported as
     * GET_SCREEN_BRIGHTNESS_ERROR.
     */
    @JSMethod(uiThread = false)
    public void getScreenBrightness(final ICallback callback) {
        try {
            final Activity context = mAppInstance.getActivity();
            double screenBrightness = context.getWindow().getAttributes().screenBrightness;
            // 未设置窗口亮度时使用系统亮度
            if (screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
                // 获取系统亮度 范围：0-255，取不到时默认 128
                screenBrightness = Settings.System.getInt(
                    mAppInstance.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                        128) / 255f;
            }
            JSONObject result = new JSONObject().put("value", screenBrightness);
            callback.onSuccess(result);
        } catch (Exception e) {
            callback.onFail(ErrorCode.GET_SCREEN_BRIGHTNESS_ERROR.createApiError("getScreenBrightness:fail"));
            AscfTrace.e(TAG, e);
        }
    }

    /**
     * Only a Boolean keepScreenOn is accepted: true adds FLAG_KEEP_SCREEN_ON to the window and
     * false clears it. Anything else, including a missing key, is a parameter error.
     */
    @JSMethod(uiThread = true)
    public void setKeepScreenOn(JSONObject jsonObject, final ICallback callbackContext) {
        try {

            Object object = jsonObject.opt("keepScreenOn");
            final Activity context = mAppInstance.getActivity();
            if (object instanceof Boolean) {
                if ((boolean) object) {
                    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                callbackContext.onSuccess();
            } else {
                callbackContext.onFail(ErrorCode.PARAMETER_ERROR.createApiError("setKeepScreenOn but param is invalid"));
            }
        } catch (Exception e) {
            callbackContext.onFail(ErrorCode.SET_KEEP_SCREEN_ON_ERROR.createApiError("setKeepScreenOn:fail"));
            AscfTrace.e(TAG, e);
        }
    }

    public static class SetScreenBrightBean {
        @Param(required = true)
        Number value;
    }

    public static class VisualEffectBean {
        @Param(required = true)
        String visualEffect = NONE;
    }

    /**
     * Accepts 0 to 1 inclusive, or exactly -1, which is BRIGHTNESS_OVERRIDE_NONE and hands control
     * back to the system setting. For example, 1.5 or -0.5 fail with PARAMETER_ERROR.
     */
    @JSMethod(uiThread = false)
    public void setScreenBrightness(final SetScreenBrightBean screenBrightBean, final ICallback callbackContext) {
        try {
            final Activity context = mAppInstance.getActivity();
            double brightness;
            Number rawBrightness = screenBrightBean.value;
            if (rawBrightness instanceof Double) {
                brightness = (Double) rawBrightness;
            } else {
                // Non-Double numbers go through their string form, so Integer 1 becomes 1.0; a
                // value that fails to parse ends in the catch below with
                // SET_SCREEN_BRIGHTNESS_ERROR.
                brightness = Double.parseDouble("" + rawBrightness);
            }
            if ((0 > brightness || brightness > 1) && brightness != -1) {
                paramOutOfRange(callbackContext);
                return;
            }
            final double finalBrightness = brightness;
            // The window change is posted to the UI thread because this method is declared with
            // uiThread false. Success is reported only after setAttributes.
            ThreadUtil.runOnUiThread(() -> {
               Window window = context.getWindow();

               WindowManager.LayoutParams lp = window.getAttributes();
               lp.screenBrightness = (float) finalBrightness;
               window.setAttributes(lp);
               callbackContext.onSuccess(null); });
        } catch (Exception e) {
            callbackContext.onFail(ErrorCode.SET_SCREEN_BRIGHTNESS_ERROR.createApiError("setScreenBrightness exception"));
            AscfTrace.e(TAG, e);
        }
    }

    /**
     * A null callback ends the call with only a log entry.
     */
    @JSMethod(uiThread = true)
    public void setVisualEffectOnCapture(VisualEffectBean visualEffectBean, final ICallback callbackContext) {
        if (callbackContext == null) {
            AscfTrace.e(TAG, "callback is null");
            return;
        }
        visualEffect(visualEffectBean, callbackContext);
    }

    /**
     * "none" clears FLAG_SECURE and "hidden" sets it, which keeps the window content out of
     * screenshots and screen recordings. Other strings fail with COMMON_ERROR. A null activity
     * returns without calling the callback.
     */
    private void visualEffect(VisualEffectBean visualEffectBean, final ICallback callbackContext) {
        final Activity context = mAppInstance.getActivity();
        if (context == null) {
            AscfTrace.e(TAG, "activity is null");
            return;
        }
        String visualEffect = visualEffectBean.visualEffect;
        AscfTrace.i(TAG, "setVisualEffectOnCapture visualEffect:" + visualEffect);
        Window window = context.getWindow();
        switch (visualEffect) {
            case NONE:
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                callbackContext.onSuccess();
                break;
            case HIDDEN:
                // 隐藏
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                callbackContext.onSuccess();
                break;
            default:
                AscfTrace.i(TAG, "jsapi invalid request data");
                callbackContext.onFail(ErrorCode.COMMON_ERROR.createApiError("jsapi invalid request data"));
        }
    }

    /**
     * Unregisters the screenshot observer when the activity is destroyed, so it does not outlive
     * the activity.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mContentResolver != null && mContentObserver != null) {
            mContentResolver.unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
    }

    /**
     * Setting mContentObserver to null lets a later onUserCaptureScreen register a new observer.
     */
    @JSMethod(uiThread = false)
    public void offUserCaptureScreen() {
        if (mContentResolver == null || mContentObserver == null) {
            AscfTrace.i("offUserCaptureScreen", "-> captureListenerSet is empty");
        } else {
            mContentResolver.unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
    }

    /**
     * Registers at most one observer, on the external images collection and its descendants, with
     * callbacks on the main looper. Every image change counts, so three changes send one
     * UserCaptureScreen event and reset the count.
     */
    @JSMethod(uiThread = false)
    public void onUserCaptureScreen() {
        final Activity context = mAppInstance.getActivity();
        if (mContentObserver == null) {
            mContentResolver = context.getContentResolver();
            mContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    // The count stops at MAX_TRIGGER_COUNT and is reset to 0 once the event fires.
                    if (triggerCount < MAX_TRIGGER_COUNT) {
                        triggerCount++;
                    }
                    if (triggerCount == MAX_TRIGGER_COUNT) {
                        CallbackListenerOption option = new CallbackListenerOption();
                        // The listener option is built fresh with keepAlive true for each event
                        // sent.
                        option.setKeepAlive(true);
                        mAppInstance.getAppService().callJsListenerWithObject("UserCaptureScreen", new JSONObject(), option);
                        triggerCount = 0;
                    }
                }
            };
            mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mContentObserver);
        } else {
            AscfTrace.i("onUserCaptureScreen", "-> Only one listener is allowed");
        }
    }
}
