/*
 * Provides the "shortcut-button" quick app component: a FlexButton inside a ShortcutButtonHostView
 * that asks the system to add a home-screen shortcut for the running app when clicked.
 * setAttribute stores colors, corner radius, text type and sizes in fields. applyAttrs then paints
 * the button from those fields, and the trust and block lists decide whether page styles are kept,
 * reset to defaults, or checked for text/background contrast. buttonFireEvent runs a chain of
 * opacity, scale, overlap, position and click-through checks; if they pass and the ability query
 * returns 0, createShortcut runs on an IO thread and the result reaches the page through the
 * ButtonCallBack. flexButton is null until createViewImpl runs, so applyAttrs depends on it having
 * run first.
 */
package com.huawei.fastapp.app.shortcut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.fastapp.AgreementState;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BiReportUtils;
import com.huawei.fastapp.ComponentValidControlUtils;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.FeatureLauncher;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.RuleResultCallback;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.TrustBlockList;
import com.huawei.fastapp.api.view.text.FlexButton;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.shortcut.shell.ShellQuickAppController;
import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shortcut button
 */
@Component(name = "shortcut-button", cmpntsExtend = "button", registerType = BatchMode.BATCH)
public class ShortcutButton extends QAComponent<ShortcutButtonHostView> {
    private static final String TAG = "ShortcutButton";

    /**
     * Keys of the result map handed to ButtonCallBack. ShortcutCreateListener writes the same
     * literal strings, so the two files must stay in step.
     */
    private static final String MESSAGE = "eventMessage";

    private static final String STATUS_CODE = "eventStatusCode";

    private static final int SUCCESS_CODE = 0;

    private static final String SUCCESS_MESSAGE = "createShortCut success.";

    private static final String EVENTS_CLICK = "click";

    private static final String EXISTENCE_MESSAGE = "shortcut already exists.";

    private static final int FAILURE_CODE = 200;

    /**
     * Rule engine status that stops playAnimation from opening the menu.
     */
    private static final String NOT_PULL_UP_MENU = "1";

    private static final String FAILURE_MESSAGE = "createShortCut failed.";

    /**
     * Defaults the constructor applies, and also what the block-list branch and the contrast
     * fallback reset to.
     */
    private static final String DEFAULT_BG_COLOR = "#0A59F7";

    private static final String DEFAULT_TEXT_COLOR = "#FFFFFF";

    private static final String DEFAULT_BORDER_RADIUS = "42px";

    /**
     * Font size bounds for setFontSize, converted to pixels through Attributes.getFloat.
     */
    private static final String MAX_FONT_SIZE = "112.5px";

    private static final String MIN_FONT_SIZE = "20px";

    private static final float DEFAULT_OPACITY = 1f;

    private static final String MAX_HEIGHT = "180px";

    /**
     * Lowest opacity allowed for the opacity attribute and for color alpha, and the limit used by
     * the opacity-chain checks.
     */
    private static final float OPACITY_THRESHOLD = 0.5f;

    /**
     * Assigned only in createViewImpl.
     */
    private FlexButton flexButton;

    private final QASDKInstance mInstance;

    private String mBackgroundColor;

    private String mTextColor;

    private String mBorderRadius;

    /**
     * Key into the text map read by getTextValue. "0" means the default add text.
     */
    private String mAddTypeCode;

    private final TrustBlockList trustBlockList;

    /**
     * Background given to the host view in applyAttrs. buttonFireEvent swaps it between two fixed
     * colors on each click that is flagged as click-through.
     */
    private String hostViewBgColor = "#aeb108";

    /**
     * Set only when a trusted app sets "value", so that applyAttrs does not overwrite the app's
     * text with getTextValue.
     */
    private boolean isTextSet = false;

    /**
     * Holds the result of isClickThroughView from the latest ACTION_DOWN, not the outcome of a
     * color comparison.
     */
    private boolean isColorSimilar = false;

    /**
     * The page's text color is kept only when its distance from the background color is greater
     * than this value.
     */
    private static final double COLOR_SIMILARITY_THRESHOLD = 0.2;

    /**
     * Constructor
     *
     * @param instance instance
     * @param ref ref
     * @param parent parent
     */
    public ShortcutButton(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
        // Defaults are set here so applyAttrs can paint a styled button even if the page sets no
        // attributes.
        mAddTypeCode = "0";
        mInstance = instance;
        mBackgroundColor = DEFAULT_BG_COLOR;
        mTextColor = DEFAULT_TEXT_COLOR;
        mBorderRadius = DEFAULT_BORDER_RADIUS;
        trustBlockList = new TrustBlockList();
    }

    @Override

    public void applyAttrs(Map<String, Object> attrs, boolean shouldRemove) {
        // The base call goes first so that the overridden setAttribute can fill the style fields
        // before they are painted below.
        super.applyAttrs(attrs, shouldRemove);
        // Pushes the stored radius to the base component as well, because isInvalidAttr lets
        // borderRadius through while the base implementation would otherwise not see the stored
        // value.
        super.setAttribute("borderRadius", mBorderRadius);
        setBackgroundColor(hostViewBgColor);

        // Trusted apps keep their own text color and background without the contrast check. The
        // default text is used only if the page never set "value".
        if (isTrustRpk()) {
            FastLogUtils.iF(TAG, "rpk is in shortcut-button t list");
            if (!isTextSet) {
                flexButton.setText(getTextValue(mAddTypeCode));
            }
            flexButton.setTextColor(QAResourceUtils.getColor(mTextColor));
            setBgColorAndBorderRadius();
        } else if (isBlockRpk()) {
            FastLogUtils.iF(TAG, "rpk is in shortcut-button b list,set to default color and value");
            flexButton.setTextColor(QAResourceUtils.getColor(DEFAULT_TEXT_COLOR));
            mBackgroundColor = DEFAULT_BG_COLOR;
            mBorderRadius = DEFAULT_BORDER_RADIUS;
            setBgColorAndBorderRadius();
            flexButton.setText(getTextValue(mAddTypeCode));
            super.setAttribute("borderRadius", mBorderRadius);
        } else {
            flexButton.setText(getTextValue(mAddTypeCode));
            // Contrast check. If getColorDistance of the background and text colors is 0.2 or
            // less, both are replaced with the defaults, so the text cannot blend into the button.
            if (QAResourceUtils.getColorDistance(QAResourceUtils.getColor(mBackgroundColor),
                    QAResourceUtils.getColor(mTextColor)) > COLOR_SIMILARITY_THRESHOLD) {
                flexButton.setTextColor(QAResourceUtils.getColor(mTextColor));
            } else {
                // 根据颜色差值距离判断
                flexButton.setTextColor(QAResourceUtils.getColor(DEFAULT_TEXT_COLOR));
                mBackgroundColor = DEFAULT_BG_COLOR;
                FastLogUtils.eF(TAG,
                        "text color is similar to background color,set text color and background color with default "
                                + "color");
                FastLogUtils.print2Ide(Log.ERROR,
                        "text color is similar to background color,set text color and background color with default "
                                + "color");
            }
            setBgColorAndBorderRadius();
            ComponentValidControlUtils.getCumulativeAlpha(flexButton, OPACITY_THRESHOLD);
        }
    }

    /**
     * Both list lookups return false when trustBlockList is null, so such apps fall into the
     * untrusted contrast-checked path.
     */
    private boolean isTrustRpk() {
        if (trustBlockList == null) {
            return false;
        }
        return trustBlockList.isTrusted();
    }

    private boolean isBlockRpk() {
        if (trustBlockList == null) {
            return false;
        }
        return trustBlockList.isBlocked();
    }

    @Override
    public Map<String, Object> buttonFireEvent(ButtonCallBack callBack) {
        // createShortcut casts mContext to BaseLoaderActivity, so any other context ends the event
        // with null and no action.
        if (null == mContext || !(mContext instanceof BaseLoaderActivity)) {
            return null;
        }

        // The opacity chain is checked only when the "f_a_o_check" key blocks the component. A
        // null result means the event was refused.
        if (ComponentValidControlUtils.isComponentBlockedByKey(mContext, "f_a_o_check")
                && !ComponentValidControlUtils.hasOpaqueChain(flexButton, OPACITY_THRESHOLD)) {
            FastLogUtils.eF(TAG, "opacity is inValid , action failed");
            MaintainDataReporter.getInstance().reportComponentStyleInvalidAsync(mContext, TAG, "-1", null,
                    BiReportUtils.getPagePath2(getInstance()));
            return null;
        }

        // Each check below reports through reportAndCheck, and only a true result aborts. A failed
        // check can therefore be logged without blocking the action.
        if (!ComponentValidControlUtils.hasValidScaleChain(mHost) && ComponentValidControlUtils.reportAndCheck(
                "f_sb_s_check", "-6", TAG, this.getInstance(), mHost.getScaleX() + "|" + mHost.getScaleY())) {
            FastLogUtils.eF(TAG, "shortcut-button scale opacity , action failed");
            return null;
        }

        if (!ComponentValidControlUtils.isScaleWithinRange(mHost) && ComponentValidControlUtils.reportAndCheck(
                "f_sb_s_check", "-8", TAG, this.getInstance(), "scale limit")) {
            FastLogUtils.eF(TAG, "shortcut-button scale limit invalid , action failed");
            return null;
        }

        if (ComponentValidControlUtils.isOverlapped(flexButton) && ComponentValidControlUtils.reportAndCheck(
                "f_sb_s_check", "-4", TAG, this.getInstance(), "cover")) {
            FastLogUtils.eF(TAG, "shortcut-button is covered , action failed");
            return null;
        }

        if (!ComponentValidControlUtils.isViewInScreen(this.mHost, mContext)) {
            // The on-screen coordinates are reported as "x,y".
            int[] location = ComponentValidControlUtils.getLocationOnScreen(this.mHost);
            if (ComponentValidControlUtils.reportAndCheck("f_sb_s_check", "-10", TAG, mInstance,
                    location[0] + "," + location[1])) {
                FastLogUtils.eF(TAG, "shortcut-button position not valid , action failed");
                return null;
            }
        }

        if (isColorSimilar) {
            // Each flagged click swaps the host background, for example "#aeb108" to "#ff02f2" and
            // back on the next flagged click.
            hostViewBgColor = TextUtils.equals(hostViewBgColor, "#aeb108") ? "#ff02f2" : "#aeb108";
            setBackgroundColor(hostViewBgColor);

            if (ComponentValidControlUtils.reportAndCheck("f_b_c_s_check", "-9", TAG, mInstance,
                    BiReportUtils.getPagePath2(mInstance))) {
                FastLogUtils.eF(TAG, "shortcut-button bg not valid , ad action failed");
                return null;
            }
        }

        // This map is returned at once, still empty. It is filled later from the async callback,
        // and the same object is passed to callBack.onReturn.
        Map<String, Object> params = new HashMap<>();
        ShortCutAbilityManager.queryStatusAsync(ShortCutAbilityManager.ShortCutCaller.BUTTON_SHORTCUT, when -> {
            // Status 1 fails at once with code 200. Only status 0 moves on to shortcut creation,
            // which does IO work and so runs off the calling thread.
            if (when == 1) {
                params.put(STATUS_CODE, FAILURE_CODE);
                params.put(MESSAGE, FAILURE_MESSAGE);
                callBack.onReturn(params);
                return;
            }

            if (when == 0) {
                ExecutorHolder.getIoExecutor()
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                createShortcut(params, callBack);
                            }
                        });
            }
        });
        return params;
    }

    private void createShortcut(final Map<String, Object> params, final ButtonCallBack buttonCallBack) {
        // Runs on the IO executor. The loader comes from the activity's pageSession under the APK
        // loader, otherwise from the global loader object, which must be a LoaderInfo.
        BaseLoaderActivity activity = (BaseLoaderActivity) mContext;
        FastAppInfo3 packageInfo = AppContext2.INSTANCE.getFastAppInfo();
        LoaderInfo loader;
        if (QAEnvironment.isApkLoader()) {
            loader = activity.pageSession;
        } else {
            Object loaderObject = AppContext2.INSTANCE.getLoaderObject();
            if (loaderObject instanceof LoaderInfo) {
                loader = (LoaderInfo) loaderObject;
            } else {
                FastLogUtils.eF(TAG, "loaderInfoObj is not LoaderInfo.");
                return;
            }
        }

        if (loader == null) {
            FastLogUtils.eF(TAG, "load info is null, return");
            return;
        }

        MenuView menuView = activity.getMenuView();
        // The package is marked as having created a shortcut before the existence check, so it is
        // marked even when the shortcut already exists.
        ShortcutUtils.setShortcutCreated(loader.getPackageName(), true);
        if (ShortcutUtils.isShortcutExist(mContext, packageInfo.getAppName(),
                ShortcutUtils.buildLoaderIntent(mContext, loader))) {
            // This runs on an IO thread, so the toast is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext,
                    mContext.getString(R.string.fast_app_shortcut_exists, packageInfo.getAppName()),
                    Toast.LENGTH_SHORT).show());

            params.put(STATUS_CODE, FAILURE_CODE);
            params.put(MESSAGE, EXISTENCE_MESSAGE);
            buttonCallBack.onReturn(params);
            playAnimation(menuView);
        } else {
            // Creation through the shell controller is asynchronous. ShortcutCreateListener fills
            // params and calls the callback when the controller reports onSuccess or onFailure.
            ShellQuickAppController shellQuickAppController = new ShellQuickAppController(mContext,
                    packageInfo.getPackageName(), packageInfo.getAgDetailId(), packageInfo.getAppName());
            shellQuickAppController.setCallBack(
                    new ShortcutCreateListener(this, packageInfo, loader, params, menuView, buttonCallBack));
            shellQuickAppController.setExtraInfo("shortcut_dialog|" + loader.getSource());
            shellQuickAppController.setLoaderInfo(loader);
            shellQuickAppController.connect();
        }
    }

    /**
     * Called once per created view, from a single-thread executor in createViewImpl.
     */
    private static void launchFeature() {
        FeatureLauncher.launch("spsp");
    }

    /**
     * Package-visible so ShortcutCreateListener can call it. Does nothing without a menu view or a
     * menu controller; otherwise the menu opens unless the rule engine answers status "1".
     */
    final void playAnimation(final MenuView menuView) {
        if (menuView == null) {
            return;
        }

        if (menuView.getMenuController() == null) {
            return;
        }

        RuleEngineHolder.getEngine().queryRuleCallback("spsp", new RuleResultCallback() {
            @Override
            public void onResult(RuleEngineResultBean result) {
                String status = result.getStatus();
                if (NOT_PULL_UP_MENU.equals(status)) {
                    FastLogUtils.wF(TAG, "sp_sp policy not support, do not show menu view");
                } else {
                    menuView.getMenuController().showMenu();
                }
            }
        });
    }

    /**
     * Called from UpdateDatabaseTask and UpdateDatabaseExtTask on the work executor. It records
     * the shortcut as existing (value 1) through the application context, then sends the reports
     * and saves the installed-app record.
     */
    final void updateDatabase(LoaderInfo loaderInfo, AgreementState state) {
        if (loaderInfo == null || state == null) {
            FastLogUtils.eF(TAG, "updateDatabase loadInfo is null.");
            return;
        }

        if (null != mContext) {
            Context context = mContext.getApplicationContext();
            if (context != null) {
                FastAppDBManager manager = FastAppDBManager.getInstance(context);
                manager.updateShortcutExist(loaderInfo.getPackageName(), 1);
                AppOperationReporter.getInstance().reportCreateShortCutAsync(mContext, state);
                ReportOperationUtils.reportCurrentUriOper26(mContext);
                ShortcutUtils.reportAndSaveShortcut(context, manager.getInstalledAppByPkg(loaderInfo.getPackageName()));
            }
        }
    }

    /**
     * Returning true tells the caller the key was handled, even when it is dropped as invalid.
     */
    @Override
    public boolean setAttribute(String key, Object value) {
        if (isInvalidAttr(key)) {
            return true;
        }

        // Trusted apps bypass the clamping and validation below for style keys, but "value" and
        // "addType" always go through the switch.
        if (!isTextAttr(key) && isTrustRpk()) {
            return handleAttributesForTrustedApp(key, value);
        } else {
            switch (key) {
                case "opacity":
                    // Opacity has a floor of 0.5: for example, 0.2 is stored as 0.5 and 0.8 stays
                    // 0.8. Blocked apps have the attribute ignored entirely.
                    float opacity = Attributes.getFloat(mInstance, value, DEFAULT_OPACITY);
                    if (isBlockRpk()) {
                        FastLogUtils.iF(TAG, "rpk is in shortcut-button b list,set opacity to default value");
                    } else {
                        super.setAttribute(key, Math.max(opacity, OPACITY_THRESHOLD));
                    }
                    break;
                case "height":
                    setHeight(key, Attributes.getString(value));
                    break;
                case "addType":
                    // Only stored here. The text is applied later in applyAttrs through
                    // getTextValue.
                    mAddTypeCode = Attributes.getString(value, "0");
                    break;
                case "color":
                    String tmpTextColor = Attributes.getString(value);
                    // When shouldInterceptColor holds, an invalid color is dropped and the
                    // previous color is kept. Otherwise it is reported and still stored.
                    if (!QAResourceUtils.isValidColor(tmpTextColor)) {
                        if (shouldInterceptColor()) {
                            FastLogUtils.iF(TAG, "color is invalid,set to default value");
                            break;
                        }
                        MaintainDataReporter.getInstance()
                                .reportEventAsync(mContext, "shortcutButtonColorInvalid",
                                        QuickAppInfo2.getInstance().getPackageName(), "color_" + tmpTextColor);
                    }
                    mTextColor = QAResourceUtils.replaceOpacity(mInstance, Attributes.getString(value),
                            OPACITY_THRESHOLD);
                    break;
                case "fontSize":
                    setFontSize(Attributes.getString(value));
                    break;
                case "backgroundColor":
                    String tmpBackGroundColor = Attributes.getString(value);
                    if (!QAResourceUtils.isValidColor(tmpBackGroundColor)) {
                        if (shouldInterceptColor()) {
                            FastLogUtils.iF(TAG, "background is invalid,set to default value");
                            break;
                        }
                        MaintainDataReporter.getInstance()
                                .reportEventAsync(mContext, "shortcutButtonColorInvalid",
                                        QuickAppInfo2.getInstance().getPackageName(), "bgColor_" + tmpBackGroundColor);
                    }
                    // Stored after replaceOpacity with the 0.5 threshold, like the text color.
                    mBackgroundColor = QAResourceUtils.replaceOpacity(mInstance, tmpBackGroundColor,
                            OPACITY_THRESHOLD);
                    break;
                case "borderRadius":
                    mBorderRadius = Attributes.getString(value);
                    break;
                case "value":
                    // Only trusted apps may set their own text. Any other app gets the text map's
                    // wording in applyAttrs.
                    if (isTrustRpk()) {
                        flexButton.setText(Attributes.getString(value));
                        MaintainDataReporter.getInstance()
                                .reportComponentTextAction(mInstance.getContext(), "ShortcutButton", "add",
                                        Attributes.getString(value));
                        isTextSet = true;
                    }
                    break;
                default:
                    return super.setAttribute(key, value);
            }

            return true;
        }
    }

    /**
     * True means the key is silently dropped. borderRadius is allowed even though all other
     * border* and padding* keys, background and backgroundImage are refused.
     */
    private boolean isInvalidAttr(String key) {
        if (TextUtils.isEmpty(key)) {
            FastLogUtils.print2Ide(Log.ERROR, "attr is empty");
            return true;
        }

        if ("borderRadius".equals(key)) {
            return false;
        }

        if (key.startsWith("padding") || key.startsWith("border")) {
            FastLogUtils.print2Ide(Log.ERROR, "padding style is not support");
            return true;
        }

        if ("background".equals(key) || "backgroundImage".equals(key)) {
            FastLogUtils.print2Ide(Log.ERROR, "not support attr: " + key);
            return true;
        }

        return false;
    }

    private boolean isTextAttr(String key) {
        return "value".equals(key) || "addType".equals(key);
    }

    /**
     * Invalid colors are refused under the APK loader or when the shortcut creation policy is 0.
     */
    private boolean shouldInterceptColor() {
        return QAEnvironment.isApkLoader()
                || WhitelistUtils.getShortcutCreationPolicy(mContext) == 0;
    }

    /**
     * Stores the raw strings with no validity check or opacity floor. Keys such as opacity and
     * height go to the base component unclamped.
     */
    private boolean handleAttributesForTrustedApp(String key, Object value) {
        switch (key) {
            case "color":
                mTextColor = Attributes.getString(value);
                break;
            case "fontSize":
                setFontSize(Attributes.getString(value));
                break;
            case "backgroundColor":
                mBackgroundColor = Attributes.getString(value);
                break;
            case "borderRadius":
                mBorderRadius = Attributes.getString(value);
                break;
            default:
                return super.setAttribute(key, value);
        }
        return true;
    }

    private void setBgColorAndBorderRadius() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(QAResourceUtils.getColor(mBackgroundColor));
        // An unparsable radius falls back to the 42px default.
        gd.setCornerRadius(Attributes.getFloat(mInstance, mBorderRadius,
                Attributes.getFloat(getInstance(), DEFAULT_BORDER_RADIUS)));
        flexButton.setBackground(gd);
    }

    /**
     * Empty input gives 37.5px. Otherwise the size is clamped to the range 20px to 112.5px: for
     * example, "150px" becomes 112.5px, "10px" becomes 20px and "30px" stays 30px.
     */
    private void setFontSize(String fontSize) {
        if (TextUtils.isEmpty(fontSize)) {
            float normalFontSize = Attributes.getFloat(getInstance(), "37.5px");
            flexButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalFontSize);
            FastLogUtils.print2Ide(Log.ERROR, "font-size is empty");
            return;
        }

        float minFontSize = Attributes.getFloat(getInstance(), MIN_FONT_SIZE);
        float maxFontSize = Attributes.getFloat(getInstance(), MAX_FONT_SIZE);
        float currentFontSize = Attributes.getFloat(getInstance(), fontSize);
        if (currentFontSize > maxFontSize) {
            FastLogUtils.print2Ide(Log.ERROR,
                    "too large fontSize: " + fontSize + ", transform fontSize to: " + MAX_FONT_SIZE);
            flexButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxFontSize);
        } else if (currentFontSize < minFontSize) {
            FastLogUtils.print2Ide(Log.ERROR,
                    "too small fontSize: " + currentFontSize + ", transform fontSize to: " + MIN_FONT_SIZE);
            flexButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, minFontSize);
        } else {
            flexButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFontSize);
        }
    }

    /**
     * After the base class updates its CSS background, the drawable is set on the host again so
     * the change shows right away.
     */
    @Override
    public void setBackgroundColor(String color) {
        super.setBackgroundColor(color);
        if (null != mHost) {
            mHost.setBackground(getOrCreateCSSBackground());
        }
    }

    /**
     * Starts from the default string resource. Only when the effective country code is "CN" is the
     * text map consulted, and a missing or empty entry keeps the default.
     */
    private String getTextValue(String addTypeCode) {
        String defaultValue = mContext.getResources().getString(R.string.fast_app_add_text_default);
        if ("CN".equals(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode())) {
            Map<String, String> textValueMap = WhitelistUtils.getFSbAtlMap(mContext);
            String addTypeText = textValueMap.get(addTypeCode);
            if (!TextUtils.isEmpty(addTypeText)) {
                defaultValue = addTypeText;
            } else {
                FastLogUtils.iF(TAG,
                        "add code is default or add code is not supported,set to default add " + "text value");
            }
        } else {
            FastLogUtils.iF(TAG, "service country is not china");
        }
        FastLogUtils.iF(TAG, "getTextValue: addTypeCode = " + addTypeCode + ", addText = " + defaultValue);
        return defaultValue;
    }

    /**
     * Empty or percentage heights become 70px. Other heights are capped at 180px: for example,
     * "200px" becomes "180px" and "100px" is kept.
     */
    private void setHeight(String key, String height) {
        if (TextUtils.isEmpty(height) || height.endsWith("%")) {
            super.setAttribute(key, "70px");
            return;
        }
        int heightValue = Attributes.getInt(getInstance(), height);
        if (heightValue > Attributes.getInt(getInstance(), MAX_HEIGHT)) {
            super.setAttribute(key, MAX_HEIGHT);
        } else {
            super.setAttribute(key, height);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public ShortcutButtonHostView createViewImpl() {
        ShortcutButtonHostView hostView = new ShortcutButtonHostView(mContext);
        hostView.setComponent(this);
        flexButton = new FlexButton(mContext);
        flexButton.setComponent(this);
        // Sets the default size, color and minimum size before any attribute is applied.
        initDefaultView(flexButton);
        flexButton.setAllCaps(false);
        flexButton.setId(R.id.h_f_app_action_bar_flex_button);
        // Touches are observed so that ACTION_DOWN can record the click-through result used by
        // buttonFireEvent.
        flexButton.setOnTouchListener(mOnTouchListener);
        hostView.setButtonView(flexButton);
        // Runs off the UI thread so creating the view does not wait on the feature launch.
        ExecutorHolder.getSingleExecutor().execute(() -> launchFeature());
        return hostView;
    }

    /**
     * Always returns false, so the button's normal click handling still runs after the flag is
     * recorded.
     */
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent mEvent) {
            if (mEvent == null || view == null) {
                return false;
            }
            if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
                isColorSimilar = ComponentValidControlUtils.isClickThroughView((Activity) mContext, flexButton, mEvent);
                return false;
            } else if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
                flexButton.performClick();
            }

            return false;
        }
    };

    /**
     * Design-width devices get smaller base sizes, for example 18px text instead of 37.5px. With
     * auto font scale on, the text size is multiplied by the system font scale, so 37.5px at scale
     * 1.2 becomes 45px.
     */
    private void initDefaultView(TextView flexButton) {
        String fontSize;
        if (QAViewUtils.isDesignWidthDevice(getInstance())) {
            fontSize = "18px";
        } else {
            fontSize = "37.5px";
        }
        if (TextViewUtils.isAutoFontScale(ActivityUtils.castTo(getInstance(), FastSDKInstance.class, true))) {
            flexButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    Attributes.getFloat(getInstance(), fontSize) * TextViewUtils.getFontScale(mContext));
        } else {
            flexButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Attributes.getFloat(getInstance(), fontSize));
        }
        flexButton.setTextColor(PermissionUtils.getColor(getContext(), R.color.fast_app_white));
        String minWidthSize;
        if (QAViewUtils.isDesignWidthDevice(getInstance())) {
            minWidthSize = "61.44px";
        } else {
            minWidthSize = "128px";
        }
        int minWidth = Attributes.getInt(getInstance(), minWidthSize);
        flexButton.setMinWidth(minWidth);
        flexButton.setMinimumWidth(minWidth);
        String minHeightSize;
        if (QAViewUtils.isDesignWidthDevice(getInstance())) {
            minHeightSize = "33.6px";
        } else {
            minHeightSize = "70px";
        }
        int minHeight = Attributes.getInt(getInstance(), minHeightSize);
        flexButton.setMinHeight(minHeight);
        flexButton.setMinimumHeight(minHeight);
    }

    /**
     * Get the flex button
     *
     * @return flex button
     */
    public FlexButton getFlexButton() {
        return flexButton;
    }
}
