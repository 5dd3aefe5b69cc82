/*
 * Exposes device and display configuration to quick app JavaScript as the system.configuration
 * module. Getters return values directly: locale, orientation, layout direction, theme, fold state
 * and screen-fit modes. Setters and formatters instead reply through a JSCallback with either a
 * success payload or a fail message plus a numeric code. Most methods read the bound
 * mQASDKInstance. Card instances get a reduced locale answer and may not change orientation.
 * onConfigurationChanged is a static hook that posts an event to a component's JS node on a
 * background executor.
 */
package com.huawei.fastapp.api.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityStackLogger;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DateUtils2;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.GrayModeHelper;
import com.huawei.fastapp.I18nManager2;
import com.huawei.fastapp.ListUtils2;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.ScreenFitUtil;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * system.configuration
 */
@Module(
        name = "system.configuration",
        registerType = BatchMode.BATCH,
        globalRegistration = true
)
public class ConfigurationModule extends QAModule {
    private static final int FOLD_STATE_UNKNOWN = 0;
    private static final String TAG = "ConfigurationModule";

    private static final String KEY_SET_LOCALE_POLICY = "f_s_p";
    /**
     * The two country values parseSetLocalePolicy compares the effective country code and the
     * policy list against.
     */
    private static final String PERMIT_VALUE_FOR_CN = "CN";
    private static final String PERMIT_VALUE_FOR_OVERSEA = "OVERSEA";

    /**
     * One per module instance; getLocale uses it outside cards, and getI18nProvider exposes it.
     */
    private I18nManager2 i18nProvider = new I18nManager2();

    /**
     * Any value other than landscape or portrait, including the 0 passed when there is no
     * instance, maps to "undefined".
     */
    private String getOrientation(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return "landscape";
            case Configuration.ORIENTATION_PORTRAIT:
                return "portrait";
            default:
                return "undefined";
        }
    }

    /**
     * A null callback means no reply is wanted, so the result is dropped.
     */
    private static void callbackJs(JSCallback jsCallback, Result.Payload payload) {
        if (jsCallback != null) {
            jsCallback.invoke(payload);
        }
    }

    private boolean isCardEnvironment() {
        // Only a FastSDKInstance carries a card flag; any other instance, or none, counts as not a
        // card.
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return false;
        }
        Object cardFlag = ((FastSDKInstance) mQASDKInstance).getCardCreateFlag();
        // A null or non-Boolean flag counts as false.
        return Boolean.TRUE.equals(cardFlag);
    }

    /**
     * Obtains the current locale.
     *
     * @return {@link JSONObject}.
     */
    @JSMethod(uiThread = false, promise = false,
            targetType = TargetType.MODULE, target = "system.configuration")
    public JSONObject getLocale() {
        // Cards get a locale built from the JVM default Locale plus the static language region,
        // bypassing i18nProvider.
        if (isCardEnvironment()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", Locale.getDefault().getLanguage());
            jsonObject.put("countryOrRegion", Locale.getDefault().getCountry());
            jsonObject.put("languageRegion", I18nManager2.getLanguageRegion());
            return jsonObject;
        }
        return i18nProvider.getCurrentLocale();
    }

    /**
     * Setting the locale is not supported; always reports a failure.
     *
     * @param localeJson Locale.
     */
    @JSMethod(uiThread = false, promise = false,
            targetType = TargetType.MODULE, target = "system.configuration")
    public void setLocale(JSONObject localeJson, JSCallback jsCallback) {
        // The locale argument is ignored; the callback always receives a failure.
        callbackJs(jsCallback, Result.builder().fail("This method does not support."));
    }

    /**
     * Obtains the screen orientation.
     *
     * @return Orientation, which can be "portrait", "landscape" or "undefined"
     */
    @JSMethod(uiThread = false,
            promise = false,
            targetType = TargetType.MODULE,
            target = "system.configuration")
    public String getScreenOrientation() {
        return getOrientation(
                mQASDKInstance != null ? ActivityStackLogger.getCurrentOrientation(mQASDKInstance.getContext()) : 0);
    }

    /**
     * Obtains the layout direction.
     *
     * @return layout direction, which can be either "ltr" or "rtl"
     */
    @JSMethod(uiThread = false,
            promise = false,
            targetType = TargetType.MODULE,
            target = "system.configuration")
    public String getLayoutDirection() {
        // Each missing link in the instance, context, resources and configuration chain yields
        // null rather than a default direction.
        if (mQASDKInstance == null) {
            return null;
        }

        Context context = mQASDKInstance.getContext();
        if (context == null) {
            return null;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }

        Configuration configuration = resources.getConfiguration();
        if (configuration == null) {
            return null;
        }
        if (View.LAYOUT_DIRECTION_RTL == configuration.getLayoutDirection()) {
            return "rtl";
        }
        return "ltr";
    }

    @JSMethod(uiThread = false,
            promise = false,
            targetType = TargetType.MODULE,
            target = "system.configuration")
    public int getThemeMode() {
        // Returns 1 for dark mode, 0 for light and -1 when there is no context.
        Context context = this.mQASDKInstance.getContext();
        if (context == null) {
            FastLogUtils.print2Ide(Log.ERROR, "getThemeMode context is null ");
            return -1;
        }
        boolean b = ActivityUtils.isNightModeActive(context);
        FastLogUtils.print2Ide(Log.INFO, "getThemeMode isDark:" + b);
        if (b) {
            return 1;
        }
        return 0;
    }

    /**
     * Obtains the foldable state.
     *
     * @return result
     */
    @JSMethod(uiThread = false,
            promise = false,
            targetType = TargetType.MODULE,
            target = "system.configuration")
    public int getFoldableState() {
        // The first vendor source that returns a non-null state wins; if both return null,
        // FOLD_STATE_UNKNOWN (0) is reported.
        Integer foldableState = ActivityUtils.getHwFoldableState();
        new StringBuilder().append("hw foldableState ").append(foldableState);
        if (foldableState == null) {
            foldableState = ActivityUtils.getHihonorFoldableState();
            new StringBuilder().append("hihonor foldableState ").append(foldableState);
        }
        if (foldableState == null) {
            return FOLD_STATE_UNKNOWN;
        }
        return foldableState;
    }

    /**
     * Formats a date and time.
     *
     * @param paramsStr JSON parameters
     * @param jsCallback jsCallback
     */

    @JSMethod(target = "system.configuration", targetType = TargetType.MODULE)
    public void formatDateAndTime(String paramsStr, JSCallback jsCallback) {
        // Missing parameters fail with 202 before the context is checked; a missing context fails
        // with 203.
        if (TextUtils.isEmpty(paramsStr)) {
            callbackJs(jsCallback, Result.builder().fail("formatDateAndTime: param is null", 202));
            return;
        }

        Context context = mQASDKInstance == null ? null : mQASDKInstance.getContext();
        if (context == null) {
            callbackJs(jsCallback, Result.builder().fail("formatDateAndTime: can not getContext", 203));
            return;
        }

        try {
            JSONObject paramsJo = JSON.parseObject(paramsStr);
            Long timeStamp = paramsJo.getLong("timeStamp");
            Integer flag = paramsJo.getInteger("flag");
            // Both fields are required; a missing one fails with 202.
            if (timeStamp == null || flag == null) {
                callbackJs(jsCallback, Result.builder().fail("formatDateAndTime: has empty param", 202));
                return;
            }
            // flag is passed as a DateUtils format-flag bitmask, for example FORMAT_SHOW_DATE |
            // FORMAT_SHOW_TIME, and the text follows the context's locale. The result goes to JS
            // under the key dateStr.
            String dateStr = DateUtils.formatDateTime(context, timeStamp, flag);
            Map<String, Object> resultPrams = new LinkedHashMap<>();
            resultPrams.put("dateStr", dateStr);
            callbackJs(jsCallback, Result.builder().success(resultPrams));
        } catch (JSONException e) {
            callbackJs(jsCallback, Result.builder().fail("formatDateAndTime: invalid args", 200));
        } catch (NumberFormatException e) {
            callbackJs(jsCallback, Result.builder().fail("formatDateAndTime: invalid args", 200));
        }
    }

    /**
     * Sets the screen orientation.
     *
     * @param paramsStr JSON parameters
     * @param jsCallback jsCallback
     */

    @JSMethod(uiThread = false,
            promise = false,
            targetType = TargetType.MODULE,
            target = "system.configuration")
    public void setScreenOrientation(String paramsStr, JSCallback jsCallback) {
        // Checks run in a fixed order: card, empty params, no instance, then a non-Activity UI
        // context. Each failure returns before any parsing.
        if (isCardEnvironment()) {
            callbackJs(jsCallback, Result.builder().fail("Card does not support setScreenOrientation method.", 200));
            return;
        }

        if (TextUtils.isEmpty(paramsStr)) {
            callbackJs(jsCallback, Result.builder().fail("params list is empty.", 202));
            return;
        }

        if (null == mQASDKInstance) {
            callbackJs(jsCallback, Result.builder().fail("request is failed for no instance.", 203));
            return;
        }

        // The UI context is used because only an Activity can request an orientation.
        Context context = mQASDKInstance.getUIContext();
        if (!(context instanceof Activity)) {
            callbackJs(jsCallback, Result.builder().fail("request is failed for no activity.", 203));
            return;
        }

        Activity activity = (Activity) context;

        try {
            JSONObject paramsJo = JSON.parseObject(paramsStr);
            String orientation = paramsJo.getString("orientation");
            if ("landscape".equals(orientation)) {
                // Landscape and auto clear the ScreenFitUtil land-for-port flag; portrait leaves
                // it as it is.
                ScreenFitUtil.setLandForPort(false);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if ("auto".equals(orientation)) {
                ScreenFitUtil.setLandForPort(false);
                // UNSPECIFIED lets the system choose the orientation.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if ("portrait".equals(orientation)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                // Any other value, including a missing orientation, fails with 202 and sends no
                // success.
                callbackJs(jsCallback, Result.builder().fail("error orientation", 202));
                return;
            }
            callbackJs(jsCallback, Result.builder().success("success"));
        } catch (Exception e) {
            callbackJs(jsCallback, Result.builder().fail("unknown", 200));
        }
    }

    /**
     * Formats a date based on the specified date-time pattern.
     *
     * @param paramsStr JSON parameters
     * @param jsCallback jsCallback
     */

    @JSMethod(target = "system.configuration", targetType = TargetType.MODULE)
    public void simpleFormatDate(String paramsStr, JSCallback jsCallback) {
        if (TextUtils.isEmpty(paramsStr)) {
            callbackJs(jsCallback, Result.builder().fail("simpleFormatDate: param is null", 202));
            return;
        }

        Context context = mQASDKInstance == null ? null : mQASDKInstance.getContext();
        if (context == null) {
            callbackJs(jsCallback, Result.builder().fail("simpleFormatDate: can not getContext", 203));
            return;
        }

        try {
            JSONObject paramsJo = JSON.parseObject(paramsStr);
            Long timeStamp = paramsJo.getLong("timeStamp");
            String format = paramsJo.getString("format");
            if (timeStamp == null || TextUtils.isEmpty(format)) {
                callbackJs(jsCallback, Result.builder().fail("formatDateAndTime: has empty param", 202));
                return;
            }
            // format is a skeleton, not a fixed pattern. For example, "yMMMd" becomes "MMM d, y"
            // under a US English default locale.
            String bestPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), format);
            String dateStr = DateUtils2.formatTime(timeStamp, bestPattern, Locale.getDefault());
            Map<String, Object> resultPrams = new LinkedHashMap<>();
            resultPrams.put("dateStr", dateStr);
            callbackJs(jsCallback, Result.builder().success(resultPrams));
        } catch (JSONException e) {
            callbackJs(jsCallback, Result.builder().fail("formatDateAndTime: invalid args", 200));
        } catch (IllegalArgumentException e) {
            callbackJs(jsCallback, Result.builder().fail("formatDateAndTime: invalid args", 200));
        }
    }

    /**
     * Obtains the app wide screen fitting mode.
     *
     * @return result
     */
    @JSMethod(uiThread = false,
            promise = false,
            targetType = TargetType.MODULE,
            target = "system.configuration")
    public String getWideScreenFitMode() {
        // "original" is the answer whenever the instance or its display config is missing.
        if (mQASDKInstance == null) {
            return "original";
        }
        PageConfig display = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            display = ((FastSDKInstance)mQASDKInstance).getDisplay();
        }
        if (display == null) {
            return "original";
        }
        if (display.isFitScreenApplied()) {
            return "fitScreen";
        }
        return "original";
    }

    /**
     * Obtains the enhanced display result.
     *
     * @return result.
     */
    @JSMethod(uiThread = false,
            promise = false,
            targetType = TargetType.MODULE,
            target = "system.configuration")
    public int getEnhancedDisplayMode() {
        // Returns 0 when the instance, its context or its display config is missing; otherwise it
        // returns the display's own mode.
        if (mQASDKInstance == null) {
            return 0;
        }
        if (mQASDKInstance.getContext() == null) {
            return 0;
        }
        PageConfig display = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            display = ((FastSDKInstance) mQASDKInstance).getDisplay();
        }
        if (display == null) {
            return 0;
        }
        return display.getEnhancedDisplayMode();
    }


    /**
     * Notifies on configuration change.
     */
    public static void onConfigurationChanged(final QAComponent component, final String instanceId, final Map params) {
        // Nothing is fired without both a component and an instance id.
        if (component == null) {
            return;
        }
        if (instanceId == null) {
            return;
        }
        // The event is fired on the shared executor, not the caller's thread, and targets the
        // component's ref inside the given instance.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                QABridgeManager.getInstance().fireEventOnNode(instanceId, component.getRef(), null,
                        "onConfigurationChanged", params, null);
            }
        });
    }

    /**
     * Set the gray mode status.
     *
     * @param jsonObject jsonParams
     */
    @JSMethod(uiThread = false,
            promise = false,
            targetType = TargetType.MODULE,
            target = "system.configuration")
    public void setGrayMode(JSONObject jsonObject) {
        // The JS object goes straight to GrayModeHelper, and no result is sent back.
        GrayModeHelper.updateConfig(jsonObject);
    }

    /**
     * An empty list (per ListUtils2.isEmpty) gives false. No effective country code gives true.
     * "CN" requires the list to contain CN, and any other code requires OVERSEA. Example: code
     * "DE" with list ["CN"] gives false.
     */
    private boolean parseSetLocalePolicy(List<String> policyList) {
        if (ListUtils2.isEmpty(policyList)) {
            return false;
        }
        String countryCode = FastAppConfigHolder.INSTANCE.getEffectiveCountryCode();
        if (TextUtils.isEmpty(countryCode)) {
            // 没有配置海外相关的标签
            return true;
        }
        if (ConfigurationModule.PERMIT_VALUE_FOR_CN.equals(countryCode)) {
            return policyList.contains(ConfigurationModule.PERMIT_VALUE_FOR_CN);
        } else {
            return policyList.contains(ConfigurationModule.PERMIT_VALUE_FOR_OVERSEA);
        }
    }

    public I18nManager2 getI18nProvider() {
        return i18nProvider;
    }
}
