/*
 * Holds the API names that the web page bridge accepts and the numeric result codes it puts into
 * failure replies. Names handled by the bridge itself carry an "ascfweb." prefix (navigation,
 * getEnv, postMessage); the names routed to framework services are unprefixed. apiNames lists
 * every accepted name, and supportedApis is the set form the bridge queries, both to reject
 * unknown invocations and to answer checkJsApi. The string values are what the page sends, so
 * API_DOWNLOAD_FILE is matched by "downloadImage".
 */
package com.huawei.ascf.components.webview;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * WebView shared constants
 *
 */
public class WebViewConstant {
    /**
     * redirectTo
     */
    public static final String API_REDIRECT_TO = "ascfweb.redirectTo";

    /**
     * navigateTo
     */
    public static final String API_NAVIGATE_TO = "ascfweb.navigateTo";

    /**
     * switchTab
     */
    public static final String API_SWITCH_TAB = "ascfweb.switchTab";

    /**
     * reLaunch
     */
    public static final String API_RE_LAUNCH = "ascfweb.reLaunch";

    /**
     * navigateBack
     */
    public static final String API_NAVIGATE_BACK = "ascfweb.navigateBack";

    /**
     * getEnv
     */
    public static final String API_GET_ENV = "ascfweb.getEnv";

    /**
     * webviewComponent postMessage
     */
    public static final String API_POST_MESSAGE = "ascfweb.postMessage";

    /**
     * chooseImage
     */
    public static final String API_CHOOSE_IMAGE = "chooseImage";

    /**
     * previewImage
     */
    public static final String API_PREVIEW_IMAGE = "previewImage";

    /**
     * getNetworkType
     */
    public static final String API_GET_NETWORK_TYPE = "getNetworkType";

    /**
     * openLocation
     */
    public static final String API_OPEN_LOCATION = "openLocation";

    /**
     * getLocation
     */
    public static final String API_GET_LOCATION = "getLocation";

    /**
     * login
     */
    public static final String API_LOGIN = "login";

    /**
     * requestPayment
     */
    public static final String API_REQUEST_PAYMENT = "requestPayment";

    /**
     * cashierPicker
     */
    public static final String API_CASHIER_PICKER = "cashierPicker";

    /**
     * getPhoneNumber
     */
    public static final String API_GET_PHONE_NUMBER = "getPhoneNumber";

    /**
     * checkJsApi
     */
    public static final String API_CHECK_JS_API = "checkJsApi";

    /**
     * uploadImage
     */
    public static final String API_UPLOAD_IMAGE = "uploadImage";

    /**
     * downloadImage
     */
    public static final String API_DOWNLOAD_FILE = "downloadImage";

    /**
     * queryIapEnvStatus
     */
    public static final String API_QUERY_IAP_ENV_STATUS = "queryIapEnvStatus";

    /**
     * createIap
     */
    public static final String API_CREATE_IAP = "createIap";

    /**
     * finishIap
     */
    public static final String API_FINISH_IAP = "finishIap";

    /**
     * queryIap
     */
    public static final String API_QUERY_IAP = "queryIap";

    /**
     * query Iap products info.
     */
    public static final String API_QUERY_IAP_PRODUCTS = "queryIapProducts";

    /**
     * show Iap Managed Subscriptions.
     */
    public static final String API_SHOW_IAP_MANAGED_SUBSCRIPTIONS = "showIapManagedSubscriptions";

    /**
     * is Iap Sandbox Activated.
     */
    public static final String API_IS_IAP_SANDBOX_ACTIVATED = "isIapSandboxActivated";

    /**
     * get PhoneNumber And RiskLevel.
     */
    public static final String API_GET_PHONE_NUMBER_AND_RISK_LEVEL = "getPhoneNumberAndRiskLevel";

    /**
     * API list of components currently supported
     */
    public static final String[] apiNames = new String[]{API_REDIRECT_TO, API_NAVIGATE_TO, API_SWITCH_TAB,
            API_RE_LAUNCH, API_NAVIGATE_BACK, API_GET_ENV, API_POST_MESSAGE, API_CHOOSE_IMAGE, API_PREVIEW_IMAGE,
            API_GET_NETWORK_TYPE, API_OPEN_LOCATION, API_GET_LOCATION, API_LOGIN, API_REQUEST_PAYMENT,
            API_CASHIER_PICKER, API_GET_PHONE_NUMBER, API_CHECK_JS_API, API_UPLOAD_IMAGE, API_DOWNLOAD_FILE,
            API_QUERY_IAP_ENV_STATUS,
            API_CREATE_IAP, API_FINISH_IAP, API_QUERY_IAP, API_QUERY_IAP_PRODUCTS, API_SHOW_IAP_MANAGED_SUBSCRIPTIONS,
            API_IS_IAP_SANDBOX_ACTIVATED, API_GET_PHONE_NUMBER_AND_RISK_LEVEL};

    /**
     * Built once, when the class loads, from apiNames; a name added to apiNames passes bridge
     * validation but is only answered if the bridge dispatch also handles it.
     */
    public static Set<String> supportedApis = new HashSet<>(Arrays.asList(apiNames));

    /**
     * Declares an empty nested class with no fields or methods.
     */
    public static class SupportJsApi {}

    /**
     * Return code
     */
    public static class RetCode {
        /**
         * PARAM_INVALID 参数缺失
         */
        public static final int PARAM_INVALID = 200002;
        /**
         * PARAM_ERROR 参数格式错误
         */
        public static final int PARAM_ERROR = 200004;
        /**
         * INVOKE_INVALID 调用无效
         */
        public static final int INVOKE_INVALID = 200001;
    }
}
