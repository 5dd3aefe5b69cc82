/*
 * String names for jump types and reported events, plus two helpers that read from a
 * QASDKInstance. resolvePackageName prefers the package name of a FastSDKInstance and falls back
 * to the app info held by AppContextHolder2. getPagePath2 returns the page path only for a
 * FastSDKInstance that has a page info setter.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKInstance;

public class JumpConstants {

    public static final int INVALID_TYPE = 0;

    public static final String WEB_DEEPLINK = "webDeeplink";

    public static final String PKG_INSTALL = "pkg.install";
    public static final String ROUTER_PUSH = "router.push";
    public static final String QG_LAUNCH_NATIVE_APP = "qg.launchNativeApp";
    public static final String ROUTER_LAUNCH_NATIVE_APP = "router.launchNativeApp";
    public static final String QG_OPEN_DEEPLINK = "qg.openDeeplink";
    public static final String DEEPLINK_OPEN_DEEPLINK = "deeplink.openDeeplink";

    public static final String WEB_JUMP_TO_NATIVE = "webJumpToNative";
    public static final String DEEPLINK_TO_NATIVE = "deeplinkToNative";
    public static final String DEEPLINK_TO_THIRD_APP = "deeplinkToThirdApp";

    public static final String SRC_PACKAGE_NAME = "srcPackageName";
    public static final String JUMP_TYPE = "jumpType";
    public static final String UNKNOWN = "unknown";
    public static final String FROM_DEEPLINK_OR_JS = "fromDeeplinkOrJs";
    public static final String ROUTER_PUSH_IN_BG = "routerPushInBg";
    public static final String AD_BUTTON_COLOR_INVALID = "adButtonColorInvalid";
    public static final String AD_VIEW_SHOW = "adViewShow";
    public static final String FONT_SIZE_INVALID = "fontSizeInvalid";
    public static final String NEW_VIEW_HAVE_PARENT = "newViewHaveParent";
    public static final String INVOKED_IN_BG = "invokedInBg";
    public static final String WX_SHARE_ACTIVITY_CREATE = "wxShareActivityCreate";
    public static final String ACCOUNT_LOGOUT_RECEIVE = "accountLogoutReceive";
    public static final String COMPONENT_METHOD = "ComponentMethod";
    public static final String CALL_CONNECT_WIFI_API = "callConnectWifiApi";
    public static final String CALL_5G_SUPPORT_API = "call5GSupportApi";
    public static final String CALL_CONNECT_BLUETOOTH_API = "callConnectBluetoothApi";
    public static final String CALL_VERIFY_LIVING_PERSON_API = "callVerifyLivingPersonApi";

    public static String resolvePackageName(QASDKInstance instance) {
        // UNKNOWN is returned when neither source supplies a name. A null instance skips straight
        // to the fallback, because instanceof is false for null.
        String packageName = UNKNOWN;
        if (instance instanceof FastSDKInstance) {
            packageName = instance.getPackageName();
        }
        // The fallback also runs when the instance reports the literal "unknown". If the instance
        // returns null, UNKNOWN.equals(null) is false, so null is returned without trying the
        // fallback.
        if (UNKNOWN.equals(packageName)
                && AppContextHolder2.INSTANCE.getAppInfo() != null) {
            // getAppInfo is called a second time here, so the name comes from whatever it returns
            // at this moment.
            packageName = AppContextHolder2.INSTANCE.getAppInfo().getPackageName();
        }
        return packageName;
    }

    public static String getPagePath2(QASDKInstance mSDKInstance) {
        String pagePath = null;
        // Gives null for a null instance, for any other QASDKInstance type, or when there is no
        // page info setter.
        if (mSDKInstance instanceof FastSDKInstance
                && mSDKInstance.getActivityPageInfoSetter() != null) {
            pagePath = mSDKInstance.getActivityPageInfoSetter().getPagePath();
        }
        return pagePath;
    }

}
