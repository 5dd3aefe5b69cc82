/*
 * Connects an H5 game running in a WebView to native login, player, install, download, legacy pay
 * and in-app purchase (IAP) services. Each JS-facing method takes the page's JSON text, validates
 * it, and calls an account service, a PayClient or an IapClient. It answers by formatting a
 * javascript: URL that calls one HwFastappObject function with one JSON object, then posting it to
 * the WebView through loadUrl and LoadurlRunnable. IAP methods make their SDK call only inside
 * IAPAgent.auth's onAuth, so authorization comes before every IAP request. Most asynchronous calls
 * send a BI start report before the request and an end report with the result code from the
 * callback, while the static currentInstance and addShortcutWindow let engine code reach the
 * newest manager without a reference.
 */
package com.huawei.quickgame.quickmodule.api.module.webview.client;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductFailObject;
import com.huawei.hms.support.api.entity.pay.PurchaseInfo;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.ProductDetailResult;
import com.huawei.hms.support.api.pay.PurchaseInfoResult;
import com.huawei.hms.support.api.paytask.Pay;
import com.huawei.hms.support.api.paytask.PayClient;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.AccountCallBack;
import com.huawei.quickgame.quickmodule.api.module.gameaccount.BaseGameManager;
import com.huawei.quickgame.quickmodule.api.module.oper.GesOperReportManager;
import com.huawei.quickgame.quickmodule.api.module.shortcut.IAddShortcutWindow;
import com.huawei.quickgame.quickmodule.api.module.webview.webview.javascript.H5GameJSApi;
import com.huawei.quickgame.quickmodule.api.service.hmspay.AuthHandler;
import com.huawei.quickgame.quickmodule.api.service.hmspay.HwPayUtils;
import com.huawei.quickgame.quickmodule.api.service.hmspay.IAPAgent;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;
import com.huawei.quickgame.quickmodule.utils.GameShortcutUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class H5GameManager extends BaseGameManager implements H5GameJSApi {
    /**
     * Each *_CALLBACK_JS_FORMAT constant is a javascript: URL with a single %s slot. Callers fill
     * it with a JSON object's text: for example {"code":0} gives
     * javascript:HwFastappObject.onDownloadAppResult({"code":0}); so the page function receives
     * that object as its one argument.
     */
    private static final String DOWNLOAD_APP_CALLBACK_JS_FORMAT = "javascript:HwFastappObject.onDownloadAppResult(%s);";

    private static final String RESERVE_APP_CALLBACK_JS_FORMAT = "javascript:HwFastappObject.onAppReserveStatus(%s);";

    private static final String SAVEPLAYERINF_CALLBACK_JS_FORMAT = "javascript:HwFastappObject.onSavePlayerInfoResult(%s);";

    /**
     * Public, like the productPay, createPurchaseIntent and createPurchaseIntentWithPrice
     * templates. These four are the templates h5GamePayCallback compares against to decide whether
     * a result also goes to the BI pay report. payCallback uses this template but does not send
     * that report.
     */
    public static final String GAMEPAY_CALLBACK_JS_FORMAT = "javascript:HwFastappObject.onPayResult(%s);";

    public static final String GAMEPRODUCTPAY_CALLBACK_JS_FORMAT = "javascript:HwFastappObject.onProductPayResult(%s);";

    private static final String GAMECONSUMEOWNEDPURCHASE_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onConsumeOwnedPurchaseResult(%s);";

    private static final String GAMEGETPRODUCTDETAILS_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onGetProductDetailsResult(%s);";

    public static final String GAMECREATEPURCHASEINTENT_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onCreatePurchaseIntentResult(%s);";

    private static final String GAMEGETPURCHASEINFO_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onGetPurchaseInfoResult(%s);";

    private static final String GAMEOBTAINPRODUCTINFO_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onObtainProductInfoResult(%s);";

    private static final String GAMEISENVREADY_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onIsEnvReadyResult(%s);";

    private static final String GAMEISSANDBOXACTIVATED_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onIsSandboxActivatedResult(%s);";

    private static final String GAMEOBTAINOWNEDPURCHASERECORD_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onObtainOwnedPurchaseRecordResult(%s);";

    private static final String GAMEOBTAINOWNEDPURCHASES_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onObtainOwnedPurchasesResult(%s);";

    private static final String GAMESTARTIAPACTIVITY_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onStartIapActivityResult(%s);";

    public static final String GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onCreatePurchaseIntentWithPriceResult(%s);";

    private static final String HASINSTALLED_CALLBACK_JS_FORMAT = "javascript:HwFastappObject.onHasInstalledResult(%s);";

    private static final String INSTALL_CALLBACK_JS_FORMAT = "javascript:HwFastappObject.onInstallResult(%s);";

    private static final String TAG = "H5ClientGameManager";

    /**
     * Static and shared by all instances. It is set through setAddShortcutWindow and consulted
     * after each successful login to check automatic shortcut adding and to show the shortcut
     * window. Until something sets it, it is null and the login callbacks skip it.
     */
    private static IAddShortcutWindow addShortcutWindow;

    /**
     * The most recently constructed manager, assigned in the constructor. reloadH5Game reloads its
     * WebView and release clears it. A second construction replaces the first, so the static calls
     * reach the newest instance.
     */
    private static H5GameManager currentInstance;

    /**
     * Target WebView for every callback script. The account-service callbacks check it for null
     * before loading. payCallback, h5GamePayCallback and the hasInstalled, install, reserve and
     * download callbacks pass it to loadUrl directly.
     */
    private WebView h5GameWebview;

    private static final String GAMEGETPLAYEREXTRAINFO_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onGetPlayerExtraInfoResult(%s);";

    private static final String GAMESAVEPLAYERINFOWITHREAL_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onSavePlayerInfoResult (%s);";

    private static final String GAMELOGIN_CALLBACK_JS_FORMAT = "javascript:HwFastappObject.onGameLoginResult(%s);";

    private static final String GAMELOGINWITHREAL_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onGameLoginWithRealResult(%s);";

    private static final String GAMESUBMITPLAYEREVENT_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onSubmitPlayerEventResult (%s);";

    /**
     * Result code that the account-service login callbacks treat as success. Any other value still
     * reaches the page but skips the shortcut prompts.
     */
    private static final int LOGIN_SUCCESS = 0;

    /**
     * Set inside onAuth of createPurchaseIntentWithPrice and returned by
     * getIntentPayWhitPriceIapClient. It stays null until the first authorized request and is
     * replaced by each later one.
     */
    private IapClient mIntentPayWhitPriceIapClient;

    /**
     * Follows the same pattern for createPurchaseIntent: it is assigned in onAuth just before the
     * purchase intent is requested and is exposed through getIntentPayIapClient.
     */
    private IapClient mIntentPayIapClient;

    /**
     * Holds the raw JSON text of the last createPurchaseIntentWithPrice call that passed the basic
     * checks and had an Activity Context. The no-argument overload replays it.
     */
    private String mIntentPayWhitPriceParams;

    /**
     * PayClient of the most recent pay call. A new client is created per request and kept here for
     * getPayClient.
     */
    private PayClient mPayClient;

    private static final String GAMEGETORDERDETAIL_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onGetOrderDetailResult(%s);";

    private static final String GAMEGETCACHEPLAYERID_CALLBACK_JS_FORMAT =
        "javascript:HwFastappObject.onGetCachePlayerIdResult(%s);";

    /**
     * PayClient of the most recent productPay call that got past the applicationID check, kept for
     * getProductPayClient.
     */
    private PayClient mProductPayClient;

    /**
     * Public key read from the latest createPurchaseIntent request. It is assigned before the
     * field checks, so a request rejected for a missing applicationID or productId still replaces
     * the previous value. getPublicKeyPay returns it.
     */
    private String publicKeyPay;

    /**
     * Registers the new object as currentInstance, so the static reloadH5Game targets this manager
     * until release is called or another manager is constructed.
     */
    public H5GameManager(android.content.Context context, WebView webView,
        com.huawei.quickapp.framework.QASDKInstance sdkInstance) {
        super(context, sdkInstance);
        this.h5GameWebview = webView;
        currentInstance = H5GameManager.this;
    }

    /**
     * Calls the account service's loginWithReal, the same call that loginWithReal below makes. The
     * two differ only in the page function that receives the result (onGameLoginResult here) and
     * the API name used in the BI reports.
     */
    @Override
    public void login(String params) {
        AccountCallBack.LoginCallBack loginCallBack = new AccountCallBack.LoginCallBack() {
            @Override
            public void onResult(int result, String data, JSONObject gameUserData) {
                // The page receives {"code":result,"data":data,"gameUserData":...} as the only
                // argument of onGameLoginResult. The code decides both the shortcut prompts and
                // the reported result.
                JSONObject response = new JSONObject();
                response.put("code", result);
                response.put("data", data);
                response.put("gameUserData", gameUserData);
                // String.format with Locale.ROOT keeps the script independent of the device
                // locale, and the JSON text is inserted verbatim between the parentheses.
                String loginCallback =
                    String.format(Locale.ROOT, GAMELOGIN_CALLBACK_JS_FORMAT, response.toString());
                if (h5GameWebview != null) {
                    loadUrl(h5GameWebview, loginCallback);
                }

                // 登录成功
                if (result == LOGIN_SUCCESS) {
                    // The shortcut hook is optional. When set, the automatic-add check runs before
                    // the window is displayed, and both run after the result script has been
                    // posted to the WebView.
                    if (addShortcutWindow != null) {
                        addShortcutWindow.checkAutoAddShortCut();
                        addShortcutWindow.displayShortcutWindow();
                    }
                }

                // Three reports follow every login result, success or failure: the BI login event
                // with code and data, the operation report through reportGameLogin, and the end of
                // the async pair that was started before the request.
                GameBiReportUtil.reportGameLogin(mQASDKInstance.getContext(), result, data);
                reportGameLogin(result);
                reportAsyncAPICallBack("HwFastappObject.gameLogin", result);
            }
        };
        // Sent before the request, so the end report in the callback closes the pair no matter how
        // long the account service takes.
        reportAsyncAPICall("HwFastappObject.gameLogin");
        getAccountService().loginWithReal(params, loginCallBack);
    }

    /**
     * Same flow as login, but it answers on onGameLoginWithRealResult and reports under
     * gameLoginWithReal.
     */
    @Override
    public void loginWithReal(String params) {
        AccountCallBack.LoginCallBack loginCallBack = new AccountCallBack.LoginCallBack() {
            @Override
            public void onResult(int result, String data, JSONObject gameUserData) {
                JSONObject response = new JSONObject();
                response.put("code", result);
                response.put("data", data);
                response.put("gameUserData", gameUserData);
                String loginCallback =
                    String.format(Locale.ROOT, GAMELOGINWITHREAL_CALLBACK_JS_FORMAT, response.toString());
                if (h5GameWebview != null) {
                    loadUrl(h5GameWebview, loginCallback);
                }
                // 登录成功
                if (result == LOGIN_SUCCESS) {
                    if (addShortcutWindow != null) {
                        addShortcutWindow.checkAutoAddShortCut();
                        addShortcutWindow.displayShortcutWindow();
                    }
                }

                GameBiReportUtil.reportGameLogin(mQASDKInstance.getContext(), result, data);
                reportGameLogin(result);
                reportAsyncAPICallBack("HwFastappObject.gameLoginWithReal", result);
            }
        };
        reportAsyncAPICall("HwFastappObject.gameLoginWithReal");
        getAccountService().loginWithReal(params, loginCallBack);
    }

    /**
     * Sends the start app's ID with the login result to the operation report. Everything sits in a
     * try block, so a missing start app info or a failing report is only logged and never
     * interrupts the login callback that calls this.
     */
    private void reportGameLogin(int errCode) {
        try {
            GesOperReportManager.getInstance().getGesOperReport().reportGameLogin(
                AppInfoManager.getInstance().getStartAppInfo().getAppId(), errCode);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "reportGameLogin failed:" + e.getMessage());
        }
    }

    /**
     * Opens a BI interface record with call type "2", which this class uses for every asynchronous
     * API. The matching reportAsyncAPICallBack later closes it with the same type and a result
     * code.
     */
    private void reportAsyncAPICall(String apiName) {
        GameBiReportUtil.reportEngineInterfaceStart(mQASDKInstance.getContext(), apiName, "2");
    }

    /**
     * Synchronous APIs produce no later result, so the start and end records are sent back to back
     * with type "1" and result "0".
     */
    private void reportSyncAPICall(String apiName) {
        GameBiReportUtil.reportEngineInterfaceStart(mQASDKInstance.getContext(), apiName, "1");
        GameBiReportUtil.reportEngineInterfaceEnd(mQASDKInstance.getContext(), apiName, "1", "0");
    }

    /**
     * Closes an async record with result "0" whatever the outcome. reserveApp and the productPay
     * success path use it because they have no numeric code to report.
     */
    private void reportAsyncAPICallBack(String apiName) {
        GameBiReportUtil.reportEngineInterfaceEnd(mQASDKInstance.getContext(), apiName, "2", "0");
    }

    /**
     * Closes an async record with the given code as text; for example 202 is recorded as "202".
     */
    private void reportAsyncAPICallBack(String apiName, int code) {
        GameBiReportUtil.reportEngineInterfaceEnd(mQASDKInstance.getContext(), apiName, "2",
            String.valueOf(code));
    }

    /**
     * 供游戏引擎加载游戏
     */
    public static void reloadH5Game() {
        // Static entry point for engine code that holds no manager. It logs, then reloads the
        // WebView of currentInstance, and does nothing before any construction or after release.
        FastLogUtils.iF(TAG, "reloadH5Game");
        if (currentInstance != null) {
            currentInstance.reload();
        }
    }

    private void reload() {
        // Skips the reload without logging an error when the manager was built without a WebView.
        if (h5GameWebview != null) {
            FastLogUtils.iF(TAG, "h5GameWebview reload");
            h5GameWebview.reload();
        }
    }

    /**
     * 释放资源
     */
    public static void release() {
        // Drops only the static reference, so reloadH5Game stops reaching this instance. The
        // WebView, clients and saved parameters held by the instance are left as they are.
        currentInstance = null;
    }

    /**
     * 供游戏引擎监听h5game渲染成功
     *
     * @param context context
     * @param isReopen isReopen
     * @param isRpk isRpk
     */
    public static void onRenderSuccess(Context context, boolean isReopen, boolean isRpk) {
        FastLogUtils.iF(TAG, "onRenderSuccess");
        // Reports a game open only for the first render of an RPK launch: isReopen=false with
        // isRpk=true reports, while a reopen or a non-RPK launch only logs. A null context is
        // logged and ignored.
        if (context == null) {
            FastLogUtils.eF(TAG, "onRenderSuccess context is null");
            return;
        }
        if (!isReopen && isRpk) {
            GameBiReportUtil.reportGameOpen(context);
        }
    }


    /**
     * Calls the account service's savePlayerInfoWithReal, as savePlayerInfoWithReal below does,
     * but answers on onSavePlayerInfoResult with just {"code":result} and reports under
     * savePlayerInfo.
     */
    @Override
    public void savePlayerInfo(String paramJson) {
        AccountCallBack.SavePlayerInfoWithRealCallBack callBack = new AccountCallBack.SavePlayerInfoWithRealCallBack() {
            @Override
            public void onResult(int result) {
                JSONObject response = new JSONObject();
                response.put("code", result);
                String savePlayerInfoResult =
                    String.format(Locale.ROOT, SAVEPLAYERINF_CALLBACK_JS_FORMAT, response.toString());
                if (h5GameWebview != null) {
                    loadUrl(h5GameWebview, savePlayerInfoResult);
                }
                reportAsyncAPICallBack("HwFastappObject.savePlayerInfo", result);
            }
        };
        reportAsyncAPICall("HwFastappObject.savePlayerInfo");
        getAccountService().savePlayerInfoWithReal(paramJson, callBack);

    }

    /**
     * Queues the script with post so that WebView.loadUrl runs on the view's own thread, as
     * WebView requires, whichever thread the account, pay or IAP SDK used for its callback. The
     * second parameter carries any callback script, not only login results.
     */
    private void loadUrl(final WebView h5GameWebview, final String loginCallback) {
        LoadurlRunnable loadurlRunnable = new LoadurlRunnable(h5GameWebview, loginCallback);
        h5GameWebview.post(loadurlRunnable);
    }


    /**
     * Legacy pay-service order query. It needs non-empty JSON, an SDK instance with a Context, and
     * that Context to be an Activity. When the Context is any other type, the method returns with
     * no callback at all.
     */
    @Override
    public void getOrderDetail(String getOrderDetailJson) {
        if (!TextUtils.isEmpty(getOrderDetailJson) && mQASDKInstance != null
            && mQASDKInstance.getContext() != null) {
            Context context = this.mQASDKInstance.getContext();
            if (context instanceof Activity) {
                try {
                    JSONObject getOrderDetail = JSON.parseObject(getOrderDetailJson);
                    // Text that parses to no object is rejected through payCallback. The page
                    // therefore gets this case on onPayResult rather than on
                    // onGetOrderDetailResult.
                    if (getOrderDetail == null) {
                        payCallback(202, "game getOrderDetail fail PARAMETER ERROR");
                        return;
                    }
                    // A new PayClient is made for each query and referenced only by the task's
                    // listeners; nothing is stored on the manager.
                    final PayClient mGetOrderDetailPayClient = Pay.getPayClient((Activity) context);
                    reportAsyncAPICall("HwFastappObject.getOrderDetail");
                    // HwPayUtils.createOrderRequest builds the SDK request from the page JSON. The
                    // success listener handles a returned OrderResult and the failure listener
                    // handles an exception.
                    mGetOrderDetailPayClient.getOrderDetail(HwPayUtils.createOrderRequest(getOrderDetail))
                        .addOnSuccessListener(new OnSuccessListener<OrderResult>() {
                            @Override
                            public void onSuccess(OrderResult successResponse) {
                                if (successResponse != null) {
                                    Status status = successResponse.getStatus();
                                    // Status code 0 is the success case. The order is turned into
                                    // JSON by HwPayUtils.createOrderResult and its text becomes
                                    // data, so the page gets a string it must parse again, as in
                                    // {"code":0,"data":"{...}"}. Any other status sends its code
                                    // with a fixed message.
                                    if (status.getStatusCode() == 0) {
                                        JSON getOrderDetailResponse = HwPayUtils.createOrderResult(successResponse);
                                        h5GamePayCallback(status.getStatusCode(), getOrderDetailResponse.toString(),
                                            GAMEGETORDERDETAIL_CALLBACK_JS_FORMAT);
                                    } else {
                                        h5GamePayCallback(status.getStatusCode(), "getOrderDetail fail",
                                            GAMEGETORDERDETAIL_CALLBACK_JS_FORMAT);
                                    }
                                    reportAsyncAPICallBack("HwFastappObject.getOrderDetail",
                                        status.getStatusCode());
                                } else {
                                    // In this class, 200 stands for a missing SDK result, a
                                    // non-API exception or a local exception. SDK status codes are
                                    // passed through unchanged.
                                    h5GamePayCallback(200, "getOrderDetail orderResult is null",
                                        GAMEGETORDERDETAIL_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.getOrderDetail", 200);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception errorResponse) {
                                // ApiException carries the SDK status code, which becomes both the
                                // callback code and the report code. Any other exception collapses
                                // to 200.
                                if (errorResponse instanceof ApiException) {
                                    ApiException res = (ApiException) errorResponse;
                                    int errorCode = res.getStatusCode();
                                    h5GamePayCallback(errorCode, "getOrderDetail fail!",
                                        GAMEGETORDERDETAIL_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.getOrderDetail",
                                        res.getStatusCode());
                                } else {
                                    h5GamePayCallback(200, "onFailure getOrderDetail fail!",
                                        GAMEGETORDERDETAIL_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.getOrderDetail", 200);
                                }
                            }
                        });
                } catch (Exception e) {
                    h5GamePayCallback(200, "game getOrderDetail Exception!",
                        GAMEGETORDERDETAIL_CALLBACK_JS_FORMAT);
                }
            }
        } else {
            // Code 202 marks a parameter error here: empty JSON, no SDK instance or no Context.
            h5GamePayCallback(202, "game getOrderDetail fail PARAMETER ERROR",
                GAMEGETORDERDETAIL_CALLBACK_JS_FORMAT);
        }
    }

    /**
     * The callback's method name decides the code: the success method gives 0 and any other method
     * gives -1. The page then receives an object such as {"code":0,"hasInstalled":true} on
     * onHasInstalledResult.
     */
    @Override
    public void hasInstalled() {
        GameJsCallback gameJsCallback = new GameJsCallback() {
            @Override
            public void invokeMethod(String method, Object[] params) {
                JSONObject responseJson = new JSONObject();
                responseJson.put("code",
                    Result.builder().success().getMethod().equals(method) ? 0 : -1);
                // A first parameter that is not a Boolean reads as not installed. The params array
                // must contain at least one element.
                if (params[0] instanceof Boolean) {
                    responseJson.put("hasInstalled", (Boolean) params[0]);
                } else {
                    responseJson.put("hasInstalled", false);
                }
                String hasInstalledResult = String.format(Locale.ROOT, HASINSTALLED_CALLBACK_JS_FORMAT, responseJson.toString());
                loadUrl(h5GameWebview, hasInstalledResult);
                reportAsyncAPICallBack("HwFastappObject.hasInstalled",
                    responseJson.getInteger("code"));
            }
        };

        reportAsyncAPICall("HwFastappObject.hasInstalled");
        hasInstalled(gameJsCallback);
    }

    /**
     * The code is 0 for the success method and -1 otherwise. A String first parameter becomes both
     * the data field and the message handed to the shortcut utility. For example, a failure with
     * "x" sends {"code":-1,"data":"x"} and calls onCreateShortCut(..., false, -1, "x").
     */
    @Override
    public void install(String filePath) {
        GameJsCallback gameJsCallback = new GameJsCallback() {
            @Override
            public void invokeMethod(String method, Object[] params) {
                JSONObject responseJson = new JSONObject();
                int code = Result.builder().success().getMethod().equals(method) ? 0 : -1;
                responseJson.put("code", code);
                String errMsg = "";
                if (params[0] instanceof String) {
                    errMsg = (String) params[0];
                    responseJson.put("data", errMsg);
                }
                String installResult = String.format(Locale.ROOT, INSTALL_CALLBACK_JS_FORMAT, responseJson.toString());
                loadUrl(h5GameWebview, installResult);
                // Shortcut creation needs the start app's package name, so it is skipped when no
                // start app info is registered. The page callback has already been posted either
                // way.
                if (AppInfoManager.getInstance().getStartAppInfo() != null) {
                    GameShortcutUtils.onCreateShortCut(mQASDKInstance.getContext(),
                        AppInfoManager.getInstance().getStartAppInfo().getPackageName(), false, code, errMsg);
                }
                reportAsyncAPICallBack("HwFastappObject.install", code);
            }
        };

        reportAsyncAPICall("HwFastappObject.install");
        install(filePath, gameJsCallback);
    }

    /**
     * Answers on onGetCachePlayerIdResult. playerId is filled only when result is 0 and is an
     * empty string otherwise, so the key is always present.
     */
    @Override
    public void getCachePlayerId() {
        AccountCallBack.GetCachePlayerIdCallBack callBack = new AccountCallBack.GetCachePlayerIdCallBack() {
            @Override
            public void onResult(int result, String playerId) {
                JSONObject response = new JSONObject();
                response.put("code", result);
                if (result == 0) {
                    response.put("playerId", playerId);
                } else {
                    response.put("playerId", "");
                }
                String playerIDResult =
                    String.format(Locale.ROOT, GAMEGETCACHEPLAYERID_CALLBACK_JS_FORMAT, response.toString());

                if (h5GameWebview != null) {
                    loadUrl(h5GameWebview, playerIDResult);
                }
                reportAsyncAPICallBack("HwFastappObject.getCachePlayerId", result);

            }
        };

        reportAsyncAPICall("HwFastappObject.getCachePlayerId");
        getAccountService().getCachePlayerId(callBack);

    }

    /**
     * Forwards the JSONObject in params[0] unchanged as the page argument. A null params array or
     * a first element of another type gives {}. The end report carries no code, so it records "0"
     * for every outcome.
     */
    @Override
    public void reserveApp(String paramJson) {
        GameJsCallback gameJsCallback = new GameJsCallback() {
            @Override
            public void invokeMethod(String method, Object[] params) {
                JSONObject json = new JSONObject();
                if (params != null && params[0] != null && params[0] instanceof JSONObject) {
                    json = (JSONObject) params[0];
                }
                FastLogUtils.iF("H5ClientGameManager", "reserveApp callback params: " + json);
                // %s takes the JSONObject's toString, so the page receives the object literal
                // itself.
                String reserveResult = String.format(Locale.ROOT, RESERVE_APP_CALLBACK_JS_FORMAT, json);
                loadUrl(h5GameWebview, reserveResult);
                reportAsyncAPICallBack("HwFastappObject.reserveApp");
            }
        };

        reportAsyncAPICall("HwFastappObject.reserveApp");
        agdReserveApp(paramJson, gameJsCallback);
    }

    /**
     * Three callback kinds share onDownloadAppResult. The success method sends {"code":0}, the
     * fail method sends {"code":-1,"data":message}, and the progress callback sends
     * {"downloadData":{...}} with no code. Any other method is only logged and sends {}.
     */
    @Override
    public void downloadApp(String paramJson) {
        GameJsCallback gameJsCallback = new GameJsCallback() {
            @Override
            public void invokeMethod(String method, Object[] params) {
                JSONObject responseJson = new JSONObject();
                // Result.builder() is used only to read the method names behind success(), fail()
                // and callback(). The callback's method is compared with them as plain strings.
                if (method.equals(Result.builder().success().getMethod())) {
                    responseJson.put("code", 0);
                } else if (method.equals(Result.builder().fail().getMethod())) {
                    // 失败
                    responseJson.put("code", -1);
                    // Only a String first parameter becomes data; otherwise the failure payload
                    // carries just code -1.
                    if (params[0] instanceof String) {
                        responseJson.put("data", (String) params[0]);
                    }
                } else if (method.equals(Result.builder().callback().getMethod())) {
                    // 正常回调
                    if (params[0] instanceof JSONObject) {
                        // The progress object is nested as-is under downloadData, and this payload
                        // has no code key.
                        responseJson.put("downloadData", params[0]);
                    }
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("downloadApp callback method: ");
                    sb.append(method);
                    FastLogUtils.iF("H5ClientGameManager", sb.toString());
                }

                FastLogUtils.iF("H5ClientGameManager", "game downloadApp params: " + responseJson.toString());
                String downloadAppResult =
                    String.format(Locale.ROOT, DOWNLOAD_APP_CALLBACK_JS_FORMAT, responseJson.toString());
                loadUrl(h5GameWebview, downloadAppResult);
                reportAsyncAPICallBack("HwFastappObject.downloadApp",
                    responseJson.getInteger("code"));
            }
        };

        reportAsyncAPICall("HwFastappObject.downloadApp");
        agdDownloadApp(paramJson, gameJsCallback);
    }

    /**
     * Legacy product-detail query, validated like getOrderDetail. HwPayUtils.getProductDetail
     * turns the JSON into a string map. The map's applicationID becomes the PayClient's sub-app
     * ID, and the same map builds the request.
     */
    @Override
    public void getProductDetails(String getProductDetailsJson) {
        if (!TextUtils.isEmpty(getProductDetailsJson) && mQASDKInstance != null
            && mQASDKInstance.getContext() != null) {
            Context context = this.mQASDKInstance.getContext();
            if (context instanceof Activity) {
                try {
                    JSONObject getProductDetailsData = JSON.parseObject(getProductDetailsJson);
                    if (getProductDetailsData == null) {
                        payCallback(202, "game getProductDetails fail PARAMETER ERROR");
                        return;
                    }
                    Activity activity = (Activity) context;
                    // 获取应用内商品详细信息
                    HashMap<String, String> hashMap = HwPayUtils.getProductDetail(getProductDetailsData);
                    String appId = hashMap.get("applicationID");
                    // A missing applicationID is rejected before any PayClient exists, so no start
                    // report is sent for this case.
                    if (TextUtils.isEmpty(appId)) {
                        h5GamePayCallback(202, "game getProductDetails fail PARAMETER ERROR",
                            GAMEGETPRODUCTDETAILS_CALLBACK_JS_FORMAT);
                        return;
                    }
                    final PayClient mGetProductDetailsPayClient = Pay.getPayClient(activity);
                    // The sub-app ID is bound to the client before the request is sent, so the
                    // query runs for the game's own application ID.
                    mGetProductDetailsPayClient.setSubAppId(appId);
                    reportAsyncAPICall("HwFastappObject.getProductDetails");
                    mGetProductDetailsPayClient.getProductDetails(HwPayUtils.createProductRequest(hashMap))
                        .addOnSuccessListener(new OnSuccessListener<ProductDetailResult>() {
                            @Override
                            public void onSuccess(ProductDetailResult productDetailResult) {
                                if (productDetailResult != null) {
                                    Status status = productDetailResult.getStatus();
                                    // On status 0 the data is the text of
                                    // {"requestId":...,"productList":[...],"failList":[...]}. Both
                                    // arrays are included even when the SDK lists are null, so the
                                    // page can iterate them without checks. Other status codes
                                    // send a fixed message.
                                    if (status.getStatusCode() == 0) {
                                        List<ProductDetail> productList = productDetailResult.getProductList();
                                        JSONObject getProductDetailsResponseData = new JSONObject();
                                        getProductDetailsResponseData.put("requestId",
                                            productDetailResult.getRequestId());
                                        JSONArray productListArray = new JSONArray();
                                        JSONArray failListArray = new JSONArray();
                                        if (productList != null) {
                                            for (int i = 0; i < productList.size(); i++) {
                                                productListArray.add(HwPayUtils.createProductList(productList.get(i)));
                                            }
                                        }
                                        getProductDetailsResponseData.put("productList", productListArray);

                                        List<ProductFailObject> failList = productDetailResult.getFailList();
                                        if (failList != null) {
                                            for (int i = 0; i < failList.size(); i++) {
                                                failListArray.add(HwPayUtils.createFailList(failList.get(i)));
                                            }
                                        }
                                        getProductDetailsResponseData.put("failList", failListArray);
                                        h5GamePayCallback(status.getStatusCode(),
                                            getProductDetailsResponseData.toString(),
                                            GAMEGETPRODUCTDETAILS_CALLBACK_JS_FORMAT);
                                    } else {
                                        h5GamePayCallback(status.getStatusCode(), "game getProductDetails: error",
                                            GAMEGETPRODUCTDETAILS_CALLBACK_JS_FORMAT);
                                    }
                                    reportAsyncAPICallBack("HwFastappObject.getProductDetails",
                                        status.getStatusCode());
                                } else {
                                    h5GamePayCallback(200,
                                        "game getProductDetails fail productDetailResult is null",
                                        GAMEGETPRODUCTDETAILS_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.getProductDetails", 200);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (e instanceof ApiException) {
                                    ApiException apiException = (ApiException) e;
                                    h5GamePayCallback(apiException.getStatusCode(), "getProductDetails: error",
                                        GAMEGETPRODUCTDETAILS_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.getProductDetails",
                                        apiException.getStatusCode());
                                } else {
                                    h5GamePayCallback(200, "onFailure getProductDetails fail!",
                                        GAMEGETPRODUCTDETAILS_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.getProductDetails", 200);
                                }
                            }
                        });
                } catch (Exception e) {
                    h5GamePayCallback(200, "game getProductDetails Exception!",
                        GAMEGETPRODUCTDETAILS_CALLBACK_JS_FORMAT);
                }
            }
        } else {
            h5GamePayCallback(202, "game getProductDetails fail PARAMETER ERROR",
                GAMEGETPRODUCTDETAILS_CALLBACK_JS_FORMAT);
        }
    }

    /**
     * Sync API: start and end are reported at once, then the inherited call runs with a callback
     * that ignores its result, so the page receives nothing.
     */
    @Override
    public void showFloatWindow(String paramJson) {
        reportSyncAPICall("HwFastappObject.showFloatWindow");
        super.showFloatWindow(paramJson, new AccountCallBack.FloatWindowCallBack() {
            @Override
            public void onResult(int i, String s) {}
        });
    }

    @Override
    public void hideFloatWindow(String paramJson) {
        reportSyncAPICall("HwFastappObject.hideFloatWindow");
        super.hideFloatWindow(paramJson, new AccountCallBack.FloatWindowCallBack() {
            @Override
            public void onResult(int i, String s) {}
        });
    }

    /**
     * Not declared by H5GameJSApi. It reports under hideGameFloatWindow whether isShow is true or
     * false, and it also discards the result.
     */
    public void showOrHideFloatGame(final String appId, final boolean isShow) {
        reportSyncAPICall("HwFastappObject.hideGameFloatWindow");
        super.showOrHideFloatGame(appId, isShow, new AccountCallBack.FloatWindowCallBack() {
            @Override
            public void onResult(int i, String s) {}
        });
    }

    /**
     * Answers on onGetPlayerExtraInfoResult. Only code is sent unless result is 0 and data is
     * non-null; then isAdult, playerId, playerDuration and isRealName are added. The initial
     * capacity of 5 fits these five keys.
     */
    @Override
    public void getPlayerExtraInfo(String paramJson) {
        AccountCallBack.GetPlayerExtraInfoCallBack callBack = new AccountCallBack.GetPlayerExtraInfoCallBack() {
            @Override
            public void onResult(int result, PlayerExtraInfo data) {
                JSONObject response = new JSONObject(5);
                response.put("code", result);
                if (result == 0 && data != null) {
                    response.put("isAdult", data.getIsAdult());
                    response.put("playerId", data.getPlayerId());
                    response.put("playerDuration", data.getPlayerDuration());
                    response.put("isRealName", data.getIsRealName());
                }

                if (h5GameWebview != null) {
                    String getPlayerExtraInfoResult =
                        String.format(Locale.ROOT, GAMEGETPLAYEREXTRAINFO_CALLBACK_JS_FORMAT, response.toString());
                    loadUrl(h5GameWebview, getPlayerExtraInfoResult);
                }
                reportAsyncAPICallBack("HwFastappObject.getPlayerExtraInfo", result);
            }
        };

        reportAsyncAPICall("HwFastappObject.getPlayerExtraInfo");
        getAccountService().getPlayerExtraInfo(paramJson, callBack);
    }

    /**
     * Makes the same account-service call as savePlayerInfo, but answers through
     * GAMESAVEPLAYERINFOWITHREAL_CALLBACK_JS_FORMAT and reports under savePlayerInfoWithReal. The
     * callback's index is the result code.
     */
    @Override
    public void savePlayerInfoWithReal(String paramJson) {
        AccountCallBack.SavePlayerInfoWithRealCallBack savePlayerInfoWithRealCallBack =
            new AccountCallBack.SavePlayerInfoWithRealCallBack() {
            @Override
            public void onResult(int index) {

                JSONObject object = new JSONObject();
                object.put("code", index);
                if (h5GameWebview != null) {
                    String savePlayerInfoWithRealResult =
                        String.format(Locale.ROOT, GAMESAVEPLAYERINFOWITHREAL_CALLBACK_JS_FORMAT, object.toString());

                    loadUrl(h5GameWebview, savePlayerInfoWithRealResult);
                }
                reportAsyncAPICallBack("HwFastappObject.savePlayerInfoWithReal", index);
            }
        };

        reportAsyncAPICall("HwFastappObject.savePlayerInfoWithReal");
        getAccountService().savePlayerInfoWithReal(paramJson, savePlayerInfoWithRealCallBack);
    }

    /**
     * Answers on onSubmitPlayerEventResult with code and transactionId. A null transactionId
     * becomes an empty string, so the key is always present.
     */
    @Override
    public void submitPlayerEvent(String paramJson) {
        AccountCallBack.SubmitPlayerEventCallBack callBack = new AccountCallBack.SubmitPlayerEventCallBack() {
            @Override
            public void onResult(int code, String transactionId) {
                JSONObject response = new JSONObject();
                response.put("code", code);
                if (transactionId != null) {
                    response.put("transactionId", transactionId);
                } else {
                    response.put("transactionId", "");
                }
                if (h5GameWebview != null) {
                    String submitPlayerEventResult =
                        String.format(Locale.ROOT, GAMESUBMITPLAYEREVENT_CALLBACK_JS_FORMAT, response.toString());
                    loadUrl(h5GameWebview, submitPlayerEventResult);
                }
                reportAsyncAPICallBack("HwFastappObject.submitPlayerEvent", code);
            }
        };

        reportAsyncAPICall("HwFastappObject.submitPlayerEvent");
        getAccountService().submitPlayerEvent(paramJson, callBack);
    }

    /**
     * Legacy pay flow. modifyUsedService runs once the basic checks pass, before the Activity
     * check. The inherited getPayInfo and createGamePayReq turn the JSON into a map and then into
     * a pay request. A status-0 response launches the pay UI with request code 4001 and sends no
     * page callback from here. Other codes, null results and failures answer on onPayResult.
     */
    @Override
    public void pay(String payJson) {
        if (!TextUtils.isEmpty(payJson) && mQASDKInstance != null
            && mQASDKInstance.getContext() != null) {
            this.modifyUsedService();
            Context context = this.mQASDKInstance.getContext();
            if (context instanceof Activity) {
                try {
                    JSONObject payData = JSON.parseObject(payJson);
                    if (payData == null) {
                        payCallback(202, "game pay fail PARAMETER ERROR");
                        return;
                    }
                    final Activity activity = (Activity) context;
                    HashMap<String, Object> hashMap = getPayInfo(payData);
                    // The applicationID entry must be a String that is not blank: null, "" and "
                    // " are all rejected with 202 before any PayClient is created.
                    String appId = SystemUtils3.castTo(hashMap.get("applicationID"), String.class, true);
                    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appId.trim())) {
                        payCallback(202, "game pay fail PARAMETER ERROR");
                        return;
                    }
                    // Created per call but stored, so getPayClient exposes the client of the most
                    // recent pay request.
                    mPayClient = Pay.getPayClient(activity);
                    // 获取华为 Pay服务用于鉴权的应用 ID
                    mPayClient.setSubAppId(appId);
                    reportAsyncAPICall("HwFastappObject.pay");
                    mPayClient.pay(createGamePayReq(hashMap))
                        .addOnSuccessListener(new OnSuccessListener<PayResult>() {
                            @Override
                            public void onSuccess(PayResult payResultSuccess) {
                                if (payResultSuccess != null) {
                                    Status status = payResultSuccess.getStatus();
                                    int callBackCode = status.getStatusCode();
                                    // 支付请求成功
                                    reportAsyncAPICallBack("HwFastappObject.pay", callBackCode);
                                    // The end report is sent before this branch, so a
                                    // SendIntentException on launch yields a 200 callback with no
                                    // second report.
                                    if (callBackCode == 0) {
                                        try {
                                            // The request code identifies the flow when the
                                            // Activity result comes back: pay uses 4001,
                                            // createPurchaseIntent 4002, productPay 4003, and
                                            // createPurchaseIntentWithPrice uses 4004 plus 4005 on
                                            // its resolvable-failure path.
                                            status.startResolutionForResult(activity, 4001);
                                        } catch (IntentSender.SendIntentException exception) {
                                            payCallback(200, "pay SendIntentException");
                                        }
                                    } else {
                                        payCallback(callBackCode, "game pay fail " + callBackCode);
                                    }
                                } else {
                                    payCallback(200, "pay fail payResult is null!");
                                    reportAsyncAPICallBack("HwFastappObject.pay", 200);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                // 支付请求发送失败
                                if (exception instanceof ApiException) {
                                    ApiException apiException = (ApiException) exception;
                                    int errorCode = apiException.getStatusCode();
                                    payCallback(errorCode, "game pay fail " + errorCode);
                                    reportAsyncAPICallBack("HwFastappObject.pay", errorCode);
                                } else {
                                    payCallback(200, "game pay onFailure!");
                                    reportAsyncAPICallBack("HwFastappObject.pay", 200);
                                }
                            }
                        });
                } catch (JSONException | ApiException e) {
                    payCallback(200, "game pay fail JSONException!");
                }
            }
        } else {
            payCallback(202, "game pay fail PARAMETER ERROR");
        }
    }

    /**
     * Sends {"code":code,"data":data} to onPayResult. Unlike h5GamePayCallback, it sends no BI pay
     * report, even though its template is one of the pay templates.
     */
    private void payCallback(int code, String data) {
        JSONObject response = new JSONObject();
        response.put("code", code);
        response.put("data", data);
        String payResult = String.format(Locale.ROOT, GAMEPAY_CALLBACK_JS_FORMAT, response.toString());
        loadUrl(h5GameWebview, payResult);
    }

    /**
     * Common responder for the pay and IAP templates: it fills the given template with
     * {"code":code,"data":data} and posts it. When an SDK instance exists and the template is one
     * of the four public pay templates, the same code and data also go to the BI pay report.
     * Locale.ENGLISH has no effect on %s with a String argument, so the text matches a
     * ROOT-formatted one.
     */
    public void h5GamePayCallback(int code, String data, String format) {
        JSONObject response = new JSONObject();
        response.put("code", code);
        response.put("data", data);
        String productPayResult = String.format(Locale.ENGLISH, format, response.toString());
        loadUrl(h5GameWebview, productPayResult);
        if (mQASDKInstance == null) {
            return;
        }
        // 上报支付
        if (format.equals(GAMEPAY_CALLBACK_JS_FORMAT) || format.equals(GAMEPRODUCTPAY_CALLBACK_JS_FORMAT)
            || format.equals(GAMECREATEPURCHASEINTENT_CALLBACK_JS_FORMAT)
            || format.equals(GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT)) {
            GameBiReportUtil.reportGamePay(mQASDKInstance.getContext(), code, data);
        }
    }

    /**
     * Product pay through the legacy PayClient. applicationID is read straight from the JSON and
     * set as the sub-app ID, and HwPayUtils.createProductPayRequest builds the request. Any
     * non-null status launches the UI with request code 4003, whatever its code. A result whose
     * status is null gets only the code-less end report.
     */
    @Override
    public void productPay(String productPayJson) {
        if (!TextUtils.isEmpty(productPayJson) && mQASDKInstance != null
            && mQASDKInstance.getContext() != null) {
            this.modifyUsedService();
            Context context = this.mQASDKInstance.getContext();
            if (context instanceof Activity) {
                try {
                    JSONObject productPayData = JSON.parseObject(productPayJson);
                    // Text that parses to no object answers on onPayResult through payCallback,
                    // while the later checks answer on onProductPayResult.
                    if (productPayData == null) {
                        payCallback(202, "game productPay fail PARAMETER ERROR");
                        return;
                    }
                    final Activity productPayActivity = (Activity) context;
                    String appId = (String) productPayData.getString("applicationID");
                    if (TextUtils.isEmpty(appId)) {
                        h5GamePayCallback(202, "game productPay fail appid isEmpty",
                            GAMEPRODUCTPAY_CALLBACK_JS_FORMAT);
                        return;
                    }
                    // Stored so getProductPayClient exposes the client of the latest productPay
                    // call.
                    mProductPayClient = Pay.getPayClient(productPayActivity);
                    // 获取华为Pay服务用于鉴权的应用ID
                    mProductPayClient.setSubAppId(appId);
                    reportAsyncAPICall("HwFastappObject.productPay");
                    mProductPayClient.productPay(HwPayUtils.createProductPayRequest(productPayData))
                        .addOnSuccessListener(new OnSuccessListener<PayResult>() {
                            @Override
                            public void onSuccess(PayResult payResult) {
                                if (payResult != null) {
                                    Status status = payResult.getStatus();
                                    reportAsyncAPICallBack("HwFastappObject.productPay");
                                    if (status != null) {
                                        try {
                                            status.startResolutionForResult(productPayActivity, 4003);
                                        } catch (IntentSender.SendIntentException exception) {
                                            h5GamePayCallback(200, "productPay SendIntentException",
                                                GAMEPRODUCTPAY_CALLBACK_JS_FORMAT);
                                        }
                                    }
                                } else {
                                    h5GamePayCallback(200, "productPay fail payResult is null",
                                        GAMEPRODUCTPAY_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.productPay", 200);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (e instanceof ApiException) {
                                    ApiException apiException = (ApiException) e;
                                    h5GamePayCallback(apiException.getStatusCode(), "productPay: error",
                                        GAMEPRODUCTPAY_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.productPay",
                                        apiException.getStatusCode());
                                } else {
                                    h5GamePayCallback(200, "onFailure productPay fail!",
                                        GAMEPRODUCTPAY_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.productPay", 200);
                                }
                            }
                        });
                } catch (Exception e) {
                    h5GamePayCallback(200, "productPay Exception!", GAMEPRODUCTPAY_CALLBACK_JS_FORMAT);
                }
            }
        } else {
            h5GamePayCallback(202, "game productPay fail PARAMETER ERROR",
                GAMEPRODUCTPAY_CALLBACK_JS_FORMAT);
        }
    }

    /**
     * First of the IAP methods, which share one shape. Each parses the wrapper, takes the named
     * sub-object, checks required fields in order, and lets fastjson map the sub-object onto the
     * SDK request class. It reads the delivery-to-platform parameter when the instance is a
     * FastSDKInstance, then runs the SDK call inside IAPAgent.auth's onAuth. Parameter errors
     * answer 202, auth failure 1002, and missing results or local exceptions 200.
     */
    @Override
    public void consumeOwnedPurchase(String consumeOwnedPurchaseReq) {
        if (!TextUtils.isEmpty(consumeOwnedPurchaseReq) && mQASDKInstance != null
            && mQASDKInstance.getContext() != null) {
            Context context = this.mQASDKInstance.getContext();
            if (context instanceof Activity) {
                try {
                    // 获取JsApi中parameter字段信息
                    JSONObject parameter = JSON.parseObject(consumeOwnedPurchaseReq);
                    // The page wraps the request, as in
                    // {"consumeOwnedPurchaseReq":{"applicationID":...,"purchaseToken":...,"publicKey":...}}.
                    // Text that parses to no object makes this lookup throw, and the catch turns
                    // that into 200.
                    JSONObject consumePurchaseReq = parameter.getJSONObject("consumeOwnedPurchaseReq");
                    if (consumePurchaseReq == null) {
                        h5GamePayCallback(202, "game productPay fail consumeOwnedPurchaseReq isEmpty",
                            GAMECONSUMEOWNEDPURCHASE_CALLBACK_JS_FORMAT);
                        return;
                    }

                    String applicationID = consumePurchaseReq.getString("applicationID");
                    String purchaseToken = consumePurchaseReq.getString("purchaseToken");
                    String publicKey = consumePurchaseReq.getString("publicKey");
                    // Fields are checked in the order applicationID, publicKey, purchaseToken, and
                    // the first empty one decides the 202 message.
                    if (TextUtils.isEmpty(applicationID)) {
                        h5GamePayCallback(202, "game consumeOwnedPurchase fail applicationID isEmpty",
                            GAMECONSUMEOWNEDPURCHASE_CALLBACK_JS_FORMAT);
                        return;
                    }
                    if (TextUtils.isEmpty(publicKey)) {
                        h5GamePayCallback(202, "game obtainProductInfo fail publicKey isEmpty",
                            GAMECONSUMEOWNEDPURCHASE_CALLBACK_JS_FORMAT);
                        return;
                    }
                    if (TextUtils.isEmpty(purchaseToken)) {
                        h5GamePayCallback(202, "game obtainProductInfo fail purchaseToken isEmpty",
                            GAMECONSUMEOWNEDPURCHASE_CALLBACK_JS_FORMAT);
                        return;
                    }

                    final Activity activity = (Activity) context;
                    // fastjson copies the sub-object's matching keys onto
                    // ConsumeOwnedPurchaseReq's properties. The checks above only prove that the
                    // three keys exist in the JSON text.
                    final ConsumeOwnedPurchaseReq req = JSON.parseObject(consumePurchaseReq.toString(),
                        ConsumeOwnedPurchaseReq.class);
                    // Stays empty unless the SDK instance is a FastSDKInstance; in that case its
                    // package info supplies the value that is passed to auth with the application
                    // ID.
                    String deliveryToPlatformParam = "";
                    if (mQASDKInstance instanceof FastSDKInstance) {
                        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                        deliveryToPlatformParam = fastSDKInstance.getPackageInfo().getDeliveryToPlatformParam();
                    }
                    reportAsyncAPICall("HwFastappObject.consumeOwnedPurchase");
                    // The IapClient is created only in onAuth, so nothing reaches the IAP SDK
                    // until authorization succeeds. onFail answers 1002 and does not forward the
                    // errCode it receives.
                    IAPAgent.auth(context, applicationID, deliveryToPlatformParam, new AuthHandler() {
                        @Override
                        public void onAuth() {
                            // A client is fetched per request for the authorized application ID,
                            // and nothing is stored on the manager for this flow.
                            IapClient iapClient = Iap.getIapClient(activity, applicationID);

                            Task<ConsumeOwnedPurchaseResult> task = iapClient.consumeOwnedPurchase(req);
                            task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                                @Override
                                public void onSuccess(ConsumeOwnedPurchaseResult result) {
                                    // Obtain the payment result after consumeOwnedPurchase is
                                    // successfully called.
                                    if (result != null) {
                                        JSONObject responseJson = new JSONObject();
                                        // When minPlatformIs1078 holds, consumePurchaseData is
                                        // passed on as the SDK's string. Otherwise it is parsed so
                                        // the page gets a nested object; for example "{\"a\":1}"
                                        // becomes {"a":1}.
                                        if (HwPayUtils.minPlatformIs1078()) {
                                            responseJson.put("consumePurchaseData", result.getConsumePurchaseData());
                                        } else {
                                            responseJson.put("consumePurchaseData",
                                                JSON.parse(result.getConsumePurchaseData()));
                                        }
                                        responseJson.put("dataSignature", result.getDataSignature());
                                        responseJson.put("returnCode", result.getReturnCode());
                                        responseJson.put("errMsg", result.getErrMsg());
                                        // returnCode appears both as the callback code and inside
                                        // data, so the page can read it from either place.
                                        h5GamePayCallback(result.getReturnCode(), responseJson.toJSONString(),
                                            GAMECONSUMEOWNEDPURCHASE_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.consumeOwnedPurchase",
                                            result.getReturnCode());
                                    } else {
                                        h5GamePayCallback(200, "consumeOwnedPurchase result is null",
                                            GAMECONSUMEOWNEDPURCHASE_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.consumeOwnedPurchase",
                                            200);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // Error handling
                                    JSONObject responseJson = HwPayUtils.h5GameFailCallback(e);
                                    int errCode = getStatusCode(responseJson.getInteger("statusCode"));
                                    h5GamePayCallback(errCode, responseJson.toJSONString(),
                                        GAMECONSUMEOWNEDPURCHASE_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.consumeOwnedPurchase", errCode);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode) {
                            h5GamePayCallback(1002,
                                "consumeOwnedPurchase authorize configAuth fail!",
                                GAMECONSUMEOWNEDPURCHASE_CALLBACK_JS_FORMAT);
                            reportAsyncAPICallBack("HwFastappObject.consumeOwnedPurchase", 1002);
                        }
                    });
                } catch (Exception e) {
                    h5GamePayCallback(200, "consumeOwnedPurchase: Exception.!",
                        GAMECONSUMEOWNEDPURCHASE_CALLBACK_JS_FORMAT);
                }
            }
        } else {
            h5GamePayCallback(202, "game consumeOwnedPurchase fail PARAMETER ERROR",
                GAMECONSUMEOWNEDPURCHASE_CALLBACK_JS_FORMAT);
        }
    }

    /**
     * Creates an IAP purchase intent. applicationID, productId and publicKey must be non-empty
     * strings and priceType any non-null value, checked in that order. modifyUsedService runs
     * first, as in the other purchase flows. A response with a resolution opens the payment page
     * with request code 4002.
     */
    @Override
    public void createPurchaseIntent(String purchaseIntentReq) {
        if (!TextUtils.isEmpty(purchaseIntentReq) && mQASDKInstance != null
            && mQASDKInstance.getContext() != null) {
            this.modifyUsedService();
            Context context = this.mQASDKInstance.getContext();
            if (context instanceof Activity) {
                try {
                    JSONObject purchaseIntent = JSON.parseObject(purchaseIntentReq);
                    // The wrapper key is purchaseIntentReq; a missing sub-object answers 202, and
                    // text that parses to no object throws into the 200 catch.
                    JSONObject request = purchaseIntent.getJSONObject("purchaseIntentReq");
                    if (request == null) {
                        h5GamePayCallback(202, "game productPay fail purchaseIntentReq isEmpty",
                            GAMECREATEPURCHASEINTENT_CALLBACK_JS_FORMAT);
                        return;
                    }

                    String applicationID = request.getString("applicationID");
                    // Assigned to the field before validation, so even a rejected request replaces
                    // the key that getPublicKeyPay returns.
                    publicKeyPay = request.getString("publicKey");
                    String productId = request.getString("productId");
                    if (TextUtils.isEmpty(applicationID)) {
                        h5GamePayCallback(202, "game createPurchaseIntent fail applicationID isEmpty",
                            GAMECREATEPURCHASEINTENT_CALLBACK_JS_FORMAT);
                        return;
                    }
                    if (TextUtils.isEmpty(productId)) {
                        h5GamePayCallback(202, "game createPurchaseIntent fail productId isEmpty",
                            GAMECREATEPURCHASEINTENT_CALLBACK_JS_FORMAT);
                        return;
                    }
                    if (TextUtils.isEmpty(publicKeyPay)) {
                        h5GamePayCallback(202, "game obtainProductInfo fail publicKeyPay isEmpty",
                            GAMECREATEPURCHASEINTENT_CALLBACK_JS_FORMAT);
                        return;
                    }
                    // priceType is tested with get() != null rather than isEmpty, so a numeric 0
                    // passes.
                    if (request.get("priceType") == null) {
                        h5GamePayCallback(202, "game obtainProductInfo fail priceType isEmpty",
                            GAMECREATEPURCHASEINTENT_CALLBACK_JS_FORMAT);
                        return;
                    }

                    final Activity activity = (Activity) context;
                    // fastjson maps the checked sub-object onto PurchaseIntentReq; this runs
                    // before auth, so a mapping failure answers 200 without a start report.
                    final PurchaseIntentReq req = JSON.parseObject(request.toString(),
                        PurchaseIntentReq.class);
                    String deliveryToPlatformParam = "";
                    if (mQASDKInstance instanceof FastSDKInstance) {
                        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                        deliveryToPlatformParam = fastSDKInstance.getPackageInfo().getDeliveryToPlatformParam();
                    }
                    reportAsyncAPICall("HwFastappObject.createPurchaseIntent");
                    IAPAgent.auth(context, applicationID, deliveryToPlatformParam, new AuthHandler() {
                        @Override
                        public void onAuth() {
                            IapClient iapClient = Iap.getIapClient(activity, applicationID);
                            // Stored before the request, so getIntentPayIapClient returns the
                            // client used for this intent.
                            mIntentPayIapClient = iapClient;
                            Task<PurchaseIntentResult> task = iapClient.createPurchaseIntent(req);
                            task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                                @Override
                                public void onSuccess(PurchaseIntentResult result) {
                                    // Obtain the payment result after createPurchaseIntent is
                                    // successfully called.
                                    if (result == null) {
                                        h5GamePayCallback(200, "createPurchaseIntent result is null",
                                            GAMECREATEPURCHASEINTENT_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.createPurchaseIntent",
                                            200);
                                        return;
                                    }

                                    // A null result or a null status each answer 200 in both the
                                    // callback and the report, and stop there.
                                    Status status = result.getStatus();
                                    if (status == null) {
                                        h5GamePayCallback(200, "createPurchaseIntent status is null",
                                            GAMECREATEPURCHASEINTENT_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.createPurchaseIntent",
                                            200);
                                        return;
                                    }

                                    // you should pull up the page to complete the payment process
                                    if (status.hasResolution()) {
                                        // toPay
                                        reportAsyncAPICallBack("HwFastappObject.createPurchaseIntent",
                                            result.getReturnCode());
                                        // When the status has a resolution, the end report goes
                                        // out with the SDK returnCode and the page opens with
                                        // 4002. No page callback follows unless the launch throws,
                                        // which sends returnCode with a fixed message.
                                        try {
                                            status.startResolutionForResult(activity, 4002);
                                        } catch (IntentSender.SendIntentException exception) {
                                            h5GamePayCallback(result.getReturnCode(),
                                                "IntentSender.SendIntentException",
                                                GAMECREATEPURCHASEINTENT_CALLBACK_JS_FORMAT);
                                        }
                                    } else {
                                        // Without a resolution, the page gets 200 while the BI
                                        // report carries the SDK's returnCode.
                                        h5GamePayCallback(200, "status not  hasResolution",
                                            GAMECREATEPURCHASEINTENT_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.createPurchaseIntent",
                                            result.getReturnCode());
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // Error handling
                                    JSONObject responseJson = HwPayUtils.h5GameFailCallback(e);
                                    int errCode = getStatusCode(responseJson.getInteger("statusCode"));
                                    h5GamePayCallback(errCode, responseJson.toJSONString(),
                                        GAMECREATEPURCHASEINTENT_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.createPurchaseIntent", errCode);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode) {
                            h5GamePayCallback(1002,
                                "createPurchaseIntent authorize configAuth fail!",
                                GAMECREATEPURCHASEINTENT_CALLBACK_JS_FORMAT);
                            reportAsyncAPICallBack("HwFastappObject.createPurchaseIntent", 1002);
                        }
                    });
                } catch (Exception e) {
                    h5GamePayCallback(200, "createPurchaseIntent: Exception.!",
                        GAMECREATEPURCHASEINTENT_CALLBACK_JS_FORMAT);
                }
            }
        } else {
            h5GamePayCallback(202, "game createPurchaseIntent fail PARAMETER ERROR",
                GAMECREATEPURCHASEINTENT_CALLBACK_JS_FORMAT);
        }
    }

    /**
     * Legacy purchase history. The page JSON names the application with appId, not applicationID.
     * pageNo defaults to 1 and is read from the JSON when the key exists. A fresh result object
     * and item array are handed to requestPurchaseInfo, which fills them and answers.
     */
    @Override
    public void getPurchaseInfo(String purchaseInfoJson) {
        if (!TextUtils.isEmpty(purchaseInfoJson) && mQASDKInstance != null
            && mQASDKInstance.getContext() != null) {
            Context context = this.mQASDKInstance.getContext();
            if (context instanceof Activity) {
                try {
                    JSONObject getPurchaseInfoJson1 = JSON.parseObject(purchaseInfoJson);
                    if (getPurchaseInfoJson1 == null) {
                        payCallback(202, "game getPurchaseInfo fail PARAMETER ERROR");
                        return;
                    }
                    Activity activity = (Activity) context;

                    String appIdRequest = getPurchaseInfoJson1.getString("appId");
                    if (TextUtils.isEmpty(appIdRequest)) {
                        h5GamePayCallback(202, "game getPurchaseInfo fail appId isEmpty",
                            GAMEGETPURCHASEINFO_CALLBACK_JS_FORMAT);
                        return;
                    }
                    final PayClient mPurchaseInfoPayClient = Pay.getPayClient(activity);
                    String appid = appIdRequest;
                    // The client is bound to the page's appId before any request, and only
                    // requestPurchaseInfo keeps it afterwards.
                    mPurchaseInfoPayClient.setSubAppId(appid);
                    long pageNo = 1;
                    if (getPurchaseInfoJson1.containsKey("pageNo")) {
                        // getInteger yields an Integer that is widened to long. A present but null
                        // pageNo fails the unboxing, and the catch answers 200.
                        pageNo = getPurchaseInfoJson1.getInteger("pageNo");
                    }
                    JSONObject result = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // 调用获取历史购买信息
                    requestPurchaseInfo(getPurchaseInfoJson1,
                        mPurchaseInfoPayClient, pageNo, result, jsonArray);
                } catch (Exception e) {
                    h5GamePayCallback(200, "getPurchaseInfo Exception!",
                        GAMEGETPURCHASEINFO_CALLBACK_JS_FORMAT);
                }
            }
        } else {
            h5GamePayCallback(202, "game getPurchaseInfo fail PARAMETER ERROR",
                GAMEGETPURCHASEINFO_CALLBACK_JS_FORMAT);
        }
    }

    /**
     * Runs one getPurchaseInfo request and answers from its listener. result and jsonArray are
     * shared across calls, so items accumulate and each successful response answers with
     * everything gathered so far. The request is built from purchaseInfoRequest alone; pageNo is
     * used only for the stop test. Example with pageNo 1 and pageCount 2: the first response
     * appends its items, starts another request with pageNo 2, then answers. The second response
     * appends again, answers with both sets, and stops because 2 is not less than 2.
     */
    private void requestPurchaseInfo(
        final JSONObject purchaseInfoRequest,
        final PayClient payClient,
        final long pageNo,
        final JSONObject result,
        final JSONArray jsonArray) {
        // Each call, including every follow-up page, sends its own start report; each response
        // sends its own end report.
        reportAsyncAPICall("HwFastappObject.getPurchaseInfo");
        Task<PurchaseInfoResult> task = payClient
            .getPurchaseInfo(HwPayUtils.createPurchaseInfo(purchaseInfoRequest));
        task.addOnSuccessListener(new OnSuccessListener<PurchaseInfoResult>() {
            @Override
            public void onSuccess(PurchaseInfoResult purchaseInfoResult) {
                // Any exception while building the answer, such as a null status, becomes a 200
                // callback with no end report.
                try {
                    if (purchaseInfoResult != null) {
                        Status status = purchaseInfoResult.getStatus();
                        // Status 0 is the only case that collects items; any other status answers
                        // with its code and a fixed message and starts no further request.
                        if (status.getStatusCode() == 0) {
                            List<PurchaseInfo> purchaseInfoList = purchaseInfoResult.getPurchaseInfoList();
                            // iterate
                            if (purchaseInfoList != null) {
                                for (PurchaseInfo purchaseInfo : purchaseInfoList) {
                                    // This createPurchaseIntent overload converts one SDK
                                    // PurchaseInfo into JSON; the overload taking the request JSON
                                    // builds the SDK request.
                                    jsonArray.add(HwPayUtils.createPurchaseInfo(purchaseInfo));
                                }
                            }
                            long pageCount = purchaseInfoResult.getPageCount();
                            if (pageNo < pageCount) {
                                // 判断是否需要翻页，如果需要，递归调用接口
                                requestPurchaseInfo(purchaseInfoRequest,
                                    payClient, pageNo + 1, result, jsonArray);
                            }
                            // result is shared, so a later response overwrites rtnCode, pageCount
                            // and sign while purchaseInfoList keeps growing.
                            result.put("rtnCode", purchaseInfoResult.getRtnCode());
                            result.put("pageCount", purchaseInfoResult.getPageCount());
                            result.put("sign", purchaseInfoResult.getSign());
                            result.put("purchaseInfoList", jsonArray);
                            h5GamePayCallback(status.getStatusCode(), result.toString(),
                                GAMEGETPURCHASEINFO_CALLBACK_JS_FORMAT);
                        } else {
                            h5GamePayCallback(status.getStatusCode(), "getPurchaseInfo fail",
                                GAMEGETPURCHASEINFO_CALLBACK_JS_FORMAT);
                        }
                        reportAsyncAPICallBack("HwFastappObject.getPurchaseInfo", status.getStatusCode());
                    } else {
                        h5GamePayCallback(200, "getPurchaseInfo purchaseInfoResult is null",
                            GAMEGETPURCHASEINFO_CALLBACK_JS_FORMAT);
                        reportAsyncAPICallBack("HwFastappObject.getPurchaseInfo", 200);
                    }
                } catch (Exception e) {
                    h5GamePayCallback(200, "getPurchaseInfo Exception!",
                        GAMEGETPURCHASEINFO_CALLBACK_JS_FORMAT);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                if (exception instanceof ApiException) {
                    ApiException res = (ApiException) exception;
                    int code = res.getStatusCode();
                    h5GamePayCallback(code, "getPurchaseInfo fail!",
                        GAMEGETPURCHASEINFO_CALLBACK_JS_FORMAT);
                    reportAsyncAPICallBack("HwFastappObject.getPurchaseInfo", code);
                } else {
                    h5GamePayCallback(200, "onFailure getPurchaseInfo fail!",
                        GAMEGETPURCHASEINFO_CALLBACK_JS_FORMAT);
                    reportAsyncAPICallBack("HwFastappObject.getPurchaseInfo", 200);
                }
            }
        });
    }

    /**
     * Queries IAP product information. The wrapper key is productInfoReq. applicationID must be
     * non-empty, while productIds and priceType only need to be non-null; they are checked in that
     * order.
     */
    @Override
    public void obtainProductInfo(String productInfoReq) {
        if (!TextUtils.isEmpty(productInfoReq) && mQASDKInstance != null
            && mQASDKInstance.getContext() != null) {
            Context context = this.mQASDKInstance.getContext();
            if (context instanceof Activity) {
                try {
                    // 获取JsApi中parameter字段信息
                    JSONObject parameter = JSON.parseObject(productInfoReq);
                    JSONObject productReq = parameter.getJSONObject("productInfoReq");
                    if (productReq == null) {
                        h5GamePayCallback(202, "game productPay fail productInfoReq isEmpty",
                            GAMEOBTAINPRODUCTINFO_CALLBACK_JS_FORMAT);
                        return;
                    }

                    String applicationID = productReq.getString("applicationID");
                    if (TextUtils.isEmpty(applicationID)) {
                        h5GamePayCallback(202, "game obtainProductInfo fail applicationID isEmpty",
                            GAMEOBTAINPRODUCTINFO_CALLBACK_JS_FORMAT);
                        return;
                    }
                    // productIds only needs to be non-null, so an empty array passes this check
                    // and reaches the SDK.
                    if (productReq.get("productIds") == null) {
                        h5GamePayCallback(202, "game obtainProductInfo fail productIds isEmpty",
                            GAMEOBTAINPRODUCTINFO_CALLBACK_JS_FORMAT);
                        return;
                    }
                    if (productReq.get("priceType") == null) {
                        h5GamePayCallback(202, "game obtainProductInfo fail priceType isEmpty",
                            GAMEOBTAINPRODUCTINFO_CALLBACK_JS_FORMAT);
                        return;
                    }

                    final Activity activity = (Activity) context;
                    final ProductInfoReq req = JSON.parseObject(productReq.toString(),
                        ProductInfoReq.class);
                    String deliveryToPlatformParam = "";
                    if (mQASDKInstance instanceof FastSDKInstance) {
                        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                        deliveryToPlatformParam = fastSDKInstance.getPackageInfo().getDeliveryToPlatformParam();
                    }
                    reportAsyncAPICall("HwFastappObject.obtainProductInfo");
                    IAPAgent.auth(context, applicationID, deliveryToPlatformParam, new AuthHandler() {
                        @Override
                        public void onAuth() {
                            IapClient iapClient = Iap.getIapClient(activity, applicationID);

                            Task<ProductInfoResult> task = iapClient.obtainProductInfo(req);
                            task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
                                @Override
                                public void onSuccess(ProductInfoResult result) {
                                    // Obtain the result returned when obtainProductInfo is successfully called.
                                    if (result != null) {
                                        // returnCode and errMsg are always sent. productInfoList
                                        // is added only when the SDK list is non-empty, so pages
                                        // must treat that key as optional.
                                        JSONObject responseJson = new JSONObject();
                                        responseJson.put("returnCode", result.getReturnCode());
                                        responseJson.put("errMsg", result.getErrMsg());
                                        List<ProductInfo> productList = result.getProductInfoList();
                                        // iterate
                                        JSONArray productInfoList = new JSONArray();
                                        if (productList != null && productList.size() > 0) {
                                            for (ProductInfo productInfo : productList) {
                                                productInfoList.add(HwPayUtils.createProductInfo(productInfo));
                                            }
                                            responseJson.put("productInfoList", productInfoList);
                                        }
                                        h5GamePayCallback(result.getReturnCode(), responseJson.toJSONString(),
                                            GAMEOBTAINPRODUCTINFO_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.obtainProductInfo",
                                            result.getReturnCode());
                                    } else {
                                        h5GamePayCallback(200, "obtainProductInfo result is null",
                                            GAMEOBTAINPRODUCTINFO_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.obtainProductInfo",
                                            200);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // Error handling
                                    JSONObject responseJson = HwPayUtils.h5GameFailCallback(e);
                                    int errCode = getStatusCode(responseJson.getInteger("statusCode"));
                                    h5GamePayCallback(errCode, responseJson.toJSONString(),
                                        GAMEOBTAINPRODUCTINFO_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.obtainProductInfo", errCode);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode) {
                            h5GamePayCallback(1002,
                                "obtainProductInfo authorize configAuth fail!",
                                GAMEOBTAINPRODUCTINFO_CALLBACK_JS_FORMAT);
                            reportAsyncAPICallBack("HwFastappObject.obtainProductInfo", 1002);
                        }
                    });
                } catch (Exception e) {
                    h5GamePayCallback(200, "obtainProductInfo: Exception.!",
                        GAMEOBTAINPRODUCTINFO_CALLBACK_JS_FORMAT);
                }
            }
        } else {
            h5GamePayCallback(202, "game obtainProductInfo fail PARAMETER ERROR",
                GAMEOBTAINPRODUCTINFO_CALLBACK_JS_FORMAT);
        }
    }

    /**
     * Checks the IAP environment for one application. Only applicationID is read from the
     * isEnvReadyReq object. Success answers with the SDK returnCode and a fixed message, so the
     * code is the only informative field.
     */
    @Override
    public void isEnvReady(String IsEnvReadyReq) {
        if (!TextUtils.isEmpty(IsEnvReadyReq) && mQASDKInstance != null
            && mQASDKInstance.getContext() != null) {
            Context context = this.mQASDKInstance.getContext();
            if (context instanceof Activity) {
                try {
                    // 获取JsApi中parameter字段信息
                    JSONObject parameter = JSON.parseObject(IsEnvReadyReq);
                    JSONObject isEnvReadyReqApi = parameter.getJSONObject("isEnvReadyReq");
                    if (isEnvReadyReqApi == null) {
                        h5GamePayCallback(202, "game productPay fail isEnvReadyReq isEmpty",
                            GAMEISENVREADY_CALLBACK_JS_FORMAT);
                        return;
                    }

                    String applicationID = isEnvReadyReqApi.getString("applicationID");
                    if (TextUtils.isEmpty(applicationID)) {
                        h5GamePayCallback(202, "game productPay fail applicationID isEmpty",
                            GAMEISENVREADY_CALLBACK_JS_FORMAT);
                        return;
                    }

                    final Activity activity = (Activity) context;
                    String deliveryToPlatformParam = "";
                    if (mQASDKInstance instanceof FastSDKInstance) {
                        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                        deliveryToPlatformParam = fastSDKInstance.getPackageInfo().getDeliveryToPlatformParam();
                    }
                    reportAsyncAPICall("HwFastappObject.isEnvReady");
                    IAPAgent.auth(context, applicationID, deliveryToPlatformParam, new AuthHandler() {
                        @Override
                        public void onAuth() {
                            IapClient iapClient = Iap.getIapClient(activity, applicationID);
                            // isEnvReady takes no request object; the application is chosen solely
                            // by the client built for applicationID.
                            Task<IsEnvReadyResult> task = iapClient.isEnvReady();
                            task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
                                @Override
                                public void onSuccess(IsEnvReadyResult result) {
                                    // Obtain the result returned when isEnvReady is successfully called.
                                    if (result != null) {
                                        h5GamePayCallback(result.getReturnCode(), "game isEnvReady success",
                                            GAMEISENVREADY_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.isEnvReady",
                                            result.getReturnCode());
                                    } else {
                                        h5GamePayCallback(200, "isEnvReady: result is null.!",
                                            GAMEISENVREADY_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.isEnvReady", 200);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // Error handling
                                    JSONObject responseJson = HwPayUtils.h5GameFailCallback(e);
                                    int errCode = getStatusCode(responseJson.getInteger("statusCode"));
                                    h5GamePayCallback(errCode, responseJson.toJSONString(),
                                        GAMEISENVREADY_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.isEnvReady", errCode);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode) {
                            h5GamePayCallback(1002,
                                "isEnvReady authorize configAuth fail!", GAMEISENVREADY_CALLBACK_JS_FORMAT);
                            reportAsyncAPICallBack("HwFastappObject.isEnvReady", 1002);
                        }
                    });
                } catch (Exception e) {
                    h5GamePayCallback(200, "isEnvReady: Exception.!", GAMEISENVREADY_CALLBACK_JS_FORMAT);
                }
            }
        } else {
            h5GamePayCallback(202, "game isEnvReady fail PARAMETER ERROR",
                GAMEISENVREADY_CALLBACK_JS_FORMAT);
        }
    }

    /**
     * Checks sandbox activation with an empty IsSandboxActivatedReq, and only applicationID comes
     * from the page. HwPayUtils.getIsSandboxActivated serializes the result, and its text becomes
     * data next to the SDK returnCode.
     */
    @Override
    public void isSandboxActivated(String IsSandboxActivatedReq) {
        if (!TextUtils.isEmpty(IsSandboxActivatedReq) && mQASDKInstance != null
            && mQASDKInstance.getContext() != null) {
            Context context = this.mQASDKInstance.getContext();
            if (context instanceof Activity) {
                try {
                    // 获取JsApi中parameter字段信息
                    JSONObject parameter = JSON.parseObject(IsSandboxActivatedReq);
                    JSONObject isSandboxActivatedReqApi = parameter.getJSONObject("isSandboxActivatedReq");
                    if (isSandboxActivatedReqApi == null) {
                        h5GamePayCallback(202, "game productPay fail isSandboxActivatedReq isEmpty",
                            GAMEISSANDBOXACTIVATED_CALLBACK_JS_FORMAT);
                        return;
                    }

                    String applicationID = isSandboxActivatedReqApi.getString("applicationID");
                    if (TextUtils.isEmpty(applicationID)) {
                        h5GamePayCallback(202, "game isSandboxActivated fail applicationID isEmpty",
                            GAMEISSANDBOXACTIVATED_CALLBACK_JS_FORMAT);
                        return;
                    }

                    final Activity activity = (Activity) context;
                    String deliveryToPlatformParam = "";
                    if (mQASDKInstance instanceof FastSDKInstance) {
                        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                        deliveryToPlatformParam = fastSDKInstance.getPackageInfo().getDeliveryToPlatformParam();
                    }
                    reportAsyncAPICall("HwFastappObject.isSandboxActivated");
                    IAPAgent.auth(context, applicationID, deliveryToPlatformParam, new AuthHandler() {
                        @Override
                        public void onAuth() {
                            final IapClient iapClient = Iap.getIapClient(activity, applicationID);
                            Task<IsSandboxActivatedResult> task = iapClient.isSandboxActivated(
                                new IsSandboxActivatedReq());
                            task.addOnSuccessListener(new OnSuccessListener<IsSandboxActivatedResult>() {
                                @Override
                                public void onSuccess(IsSandboxActivatedResult result) {
                                    // Obtain the result returned when isSandboxActivated is successfully called.
                                    if (result != null) {
                                        JSON resultJson = HwPayUtils.getIsSandboxActivated(result);
                                        h5GamePayCallback(result.getReturnCode(), resultJson.toJSONString(),
                                            GAMEISSANDBOXACTIVATED_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.isSandboxActivated",
                                            result.getReturnCode());
                                    } else {
                                        h5GamePayCallback(200, "isSandboxActivated: result is null.!",
                                            GAMEISSANDBOXACTIVATED_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.isSandboxActivated",
                                            200);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // Error handling
                                    JSONObject responseJson = HwPayUtils.h5GameFailCallback(e);
                                    int errCode = getStatusCode(responseJson.getInteger("statusCode"));
                                    h5GamePayCallback(errCode, responseJson.toJSONString(),
                                        GAMEISSANDBOXACTIVATED_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.isSandboxActivated", errCode);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode) {
                            h5GamePayCallback(1002,
                                "isSandboxActivated authorize configAuth fail!",
                                GAMEISSANDBOXACTIVATED_CALLBACK_JS_FORMAT);
                            reportAsyncAPICallBack("HwFastappObject.isSandboxActivated", 1002);
                        }
                    });
                } catch (Exception e) {
                    h5GamePayCallback(200, "isSandboxActivated: Exception.!",
                        GAMEISSANDBOXACTIVATED_CALLBACK_JS_FORMAT);
                }
            }
        } else {
            h5GamePayCallback(202, "game isSandboxActivated fail PARAMETER ERROR",
                GAMEISSANDBOXACTIVATED_CALLBACK_JS_FORMAT);
        }
    }

    /**
     * Reads purchase history through the IAP SDK. The wrapper key is ownedPurchasesRecordReq, and
     * checks run in the order applicationID, priceType, publicKey. The response carries returnCode
     * and errMsg, plus continuationToken, itemList, the in-app data and signature lists and the
     * placed data and signature lists when present.
     */
    @Override
    public void obtainOwnedPurchaseRecord(String ownedPurchasesReq) {
        if (!TextUtils.isEmpty(ownedPurchasesReq) && mQASDKInstance != null
            && mQASDKInstance.getContext() != null) {
            Context context = this.mQASDKInstance.getContext();
            if (context instanceof Activity) {
                try {
                    // 获取JsApi中parameter字段信息
                    JSONObject parameter = JSON.parseObject(ownedPurchasesReq);
                    JSONObject ownedPurchases = parameter.getJSONObject("ownedPurchasesRecordReq");
                    if (ownedPurchases == null) {
                        h5GamePayCallback(202,
                            "game obtainOwnedPurchaseRecord fail ownedPurchasesRecordReq isEmpty",
                            GAMEOBTAINOWNEDPURCHASERECORD_CALLBACK_JS_FORMAT);
                        return;
                    }

                    final String applicationID = ownedPurchases.getString("applicationID");
                    final String publicKey = ownedPurchases.getString("publicKey");
                    if (TextUtils.isEmpty(applicationID)) {
                        h5GamePayCallback(202,
                            "game obtainOwnedPurchaseRecord fail applicationID isEmpty",
                            GAMEOBTAINOWNEDPURCHASERECORD_CALLBACK_JS_FORMAT);
                        return;
                    }
                    if (ownedPurchases.get("priceType") == null) {
                        h5GamePayCallback(202, "game obtainOwnedPurchaseRecord fail priceType isEmpty",
                            GAMEOBTAINOWNEDPURCHASERECORD_CALLBACK_JS_FORMAT);
                        return;
                    }
                    if (TextUtils.isEmpty(publicKey)) {
                        h5GamePayCallback(202,
                            "game obtainOwnedPurchaseRecord fail publicKey isEmpty",
                            GAMEOBTAINOWNEDPURCHASERECORD_CALLBACK_JS_FORMAT);
                        return;
                    }

                    final Activity activity = (Activity) context;
                    // fastjson maps the checked sub-object onto OwnedPurchasesReq before auth
                    // starts.
                    final OwnedPurchasesReq req = JSON.parseObject(ownedPurchases.toString(),
                        OwnedPurchasesReq.class);
                    String deliveryToPlatformParam = "";
                    if (mQASDKInstance instanceof FastSDKInstance) {
                        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                        deliveryToPlatformParam = fastSDKInstance.getPackageInfo().getDeliveryToPlatformParam();
                    }
                    reportAsyncAPICall("HwFastappObject.obtainOwnedPurchaseRecord");
                    IAPAgent.auth(context, applicationID, deliveryToPlatformParam, new AuthHandler() {
                        @Override
                        public void onAuth() {
                            IapClient iapClient = Iap.getIapClient(activity, applicationID);
                            Task<OwnedPurchasesResult> task = iapClient.obtainOwnedPurchaseRecord(req);
                            task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                                @Override
                                public void onSuccess(OwnedPurchasesResult result) {
                                    // Obtain the purchase records after obtainOwnedPurchaseRecord
                                    // is successfully called
                                    if (result != null) {
                                        JSONObject responseJson = new JSONObject();
                                        responseJson.put("returnCode", result.getReturnCode());
                                        // 标识列表中的商品是否还有更多数据
                                        if (!TextUtils.isEmpty(result.getContinuationToken())) {
                                            responseJson.put("continuationToken", result.getContinuationToken());
                                        }
                                        responseJson.put("errMsg", result.getErrMsg());
                                        // itemList is included only when non-empty, like the data
                                        // lists below, so an absent key means no entries.
                                        List<String> itemList = result.getItemList();
                                        if (itemList != null && itemList.size() > 0) {
                                            responseJson.put("itemList", itemList);
                                        }
                                        // InAppPurchaseData 信息列表
                                        List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                                        if (inAppPurchaseDataList != null && inAppPurchaseDataList.size() > 0) {
                                            JSONArray inAppPurchaseDataArray = new JSONArray();
                                            JSONArray inAppSignatureArray = new JSONArray();
                                            // The data list and the signature list are read at the
                                            // same index i, so the SDK's signature list has to be
                                            // at least as long as the data list. With
                                            // minPlatformIs1078 each entry stays a string;
                                            // otherwise it is parsed into an object.
                                            for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                                                String inAppPurchaseData = inAppPurchaseDataList.get(i);
                                                String inAppSignature = result.getInAppSignature()
                                                    .get(i);
                                                try {
                                                    if (HwPayUtils.minPlatformIs1078()) {
                                                        inAppPurchaseDataArray.add(inAppPurchaseData);
                                                    } else {
                                                        JSONObject inAppPurchaseDataJson = JSON.parseObject(
                                                            inAppPurchaseData);
                                                        if (inAppPurchaseDataJson != null) {
                                                            inAppPurchaseDataArray.add(inAppPurchaseDataJson);
                                                        }
                                                    }
                                                    inAppSignatureArray.add(inAppSignature);
                                                } catch (JSONException e) {
                                                    h5GamePayCallback(200,
                                                        "obtainOwnedPurchases json exception",
                                                        GAMEOBTAINOWNEDPURCHASERECORD_CALLBACK_JS_FORMAT);
                                                    reportAsyncAPICallBack(
                                                        "HwFastappObject.obtainOwnedPurchaseRecord",
                                                        200);
                                                    return;
                                                }
                                            }
                                            responseJson.put("inAppPurchaseDataList",
                                                inAppPurchaseDataArray);
                                            responseJson.put("inAppSignature", inAppSignatureArray);
                                        }

                                        // PlacedInappPurchaseDataList,PlacedInappSignatureList信息列表
                                        List<String> placedInappPurchaseDataList = result.getPlacedInappPurchaseDataList();
                                        // The placed lists are handled like the in-app lists, with
                                        // their own signature list read at the same index.
                                        if (placedInappPurchaseDataList != null && placedInappPurchaseDataList
                                            .size() > 0) {
                                            JSONArray placedInappPurchaseDataArray = new JSONArray();
                                            JSONArray placedInappSignatureArray = new JSONArray();
                                            for (int i = 0; i < placedInappPurchaseDataList.size(); i++) {
                                                String placedPurchaseData = placedInappPurchaseDataList.get(i);
                                                String placedPurchaseSignature = result.getPlacedInappSignatureList()
                                                    .get(i);
                                                try {
                                                    if (HwPayUtils.minPlatformIs1078()) {
                                                        placedInappPurchaseDataArray.add(placedPurchaseData);
                                                    } else {
                                                        JSONObject placedInappPurchaseDataJson = JSON.parseObject(
                                                            placedPurchaseData);
                                                        if (placedInappPurchaseDataJson != null) {
                                                            placedInappPurchaseDataArray.add(
                                                                placedInappPurchaseDataJson);
                                                        }
                                                    }
                                                    placedInappSignatureArray.add(placedPurchaseSignature);
                                                } catch (JSONException e) {
                                                    h5GamePayCallback(200,
                                                        "obtainOwnedPurchases json exception",
                                                        GAMEOBTAINOWNEDPURCHASERECORD_CALLBACK_JS_FORMAT);
                                                    reportAsyncAPICallBack(
                                                        "HwFastappObject.obtainOwnedPurchaseRecord",
                                                        200);
                                                    return;
                                                }
                                            }
                                            responseJson.put("placedInappPurchaseDataList",
                                                placedInappPurchaseDataArray);
                                            responseJson.put("placedInappSignatureList",
                                                placedInappSignatureArray);
                                        }
                                        // The SDK returnCode is the callback code even when some
                                        // optional keys were left out of data.
                                        h5GamePayCallback(result.getReturnCode(), responseJson.toJSONString(),
                                            GAMEOBTAINOWNEDPURCHASERECORD_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.obtainOwnedPurchaseRecord",
                                            result.getReturnCode());
                                    } else {
                                        h5GamePayCallback(200,
                                            "obtainOwnedPurchases result is null",
                                            GAMEOBTAINOWNEDPURCHASERECORD_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.obtainOwnedPurchaseRecord",
                                            200);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // Error handling
                                    JSONObject responseJson = HwPayUtils.h5GameFailCallback(e);
                                    int errCode = getStatusCode(responseJson.getInteger("statusCode"));
                                    h5GamePayCallback(errCode, responseJson.toJSONString(),
                                        GAMEOBTAINOWNEDPURCHASERECORD_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.obtainOwnedPurchaseRecord", errCode);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode) {
                            h5GamePayCallback(1002,
                                "obtainOwnedPurchaseRecord authorize configAuth fail!",
                                GAMEOBTAINOWNEDPURCHASERECORD_CALLBACK_JS_FORMAT);
                            reportAsyncAPICallBack("HwFastappObject.obtainOwnedPurchaseRecord", 1002);
                        }
                    });
                } catch (Exception e) {
                    h5GamePayCallback(200, "obtainOwnedPurchaseRecord: Exception.!",
                        GAMEOBTAINOWNEDPURCHASERECORD_CALLBACK_JS_FORMAT);
                }
            }
        } else {
            h5GamePayCallback(202, "game obtainOwnedPurchaseRecord fail PARAMETER ERROR",
                GAMEOBTAINOWNEDPURCHASERECORD_CALLBACK_JS_FORMAT);
        }
    }

    /**
     * Builds the same response as obtainOwnedPurchaseRecord, but with wrapper key
     * ownedPurchasesReq, check order applicationID, publicKey, priceType, and the SDK's
     * obtainOwnedPurchases call. On a malformed entry, this method sends the 200 callback without
     * an end report.
     */
    @Override
    public void obtainOwnedPurchases(String ownedPurchasesReq) {
        if (!TextUtils.isEmpty(ownedPurchasesReq) && mQASDKInstance != null
            && mQASDKInstance.getContext() != null) {
            Context context = this.mQASDKInstance.getContext();
            if (context instanceof Activity) {
                try {
                    // 获取JsApi中parameter字段信息
                    JSONObject parameter = JSON.parseObject(ownedPurchasesReq);
                    JSONObject ownedPurchases = parameter.getJSONObject("ownedPurchasesReq");
                    if (ownedPurchases == null) {
                        h5GamePayCallback(202, "game productPay fail ownedPurchasesReq isEmpty",
                            GAMEOBTAINOWNEDPURCHASES_CALLBACK_JS_FORMAT);
                        return;
                    }

                    final String applicationID = ownedPurchases.getString("applicationID");
                    final String publicKey = ownedPurchases.getString("publicKey");
                    if (TextUtils.isEmpty(applicationID)) {
                        h5GamePayCallback(202, "game obtainOwnedPurchases fail applicationID isEmpty",
                            GAMEOBTAINOWNEDPURCHASES_CALLBACK_JS_FORMAT);
                        return;
                    }
                    if (TextUtils.isEmpty(publicKey)) {
                        h5GamePayCallback(202, "game obtainOwnedPurchases fail publicKey isEmpty",
                            GAMEOBTAINOWNEDPURCHASES_CALLBACK_JS_FORMAT);
                        return;
                    }
                    if (ownedPurchases.get("priceType") == null) {
                        h5GamePayCallback(202, "game obtainOwnedPurchases fail priceType isEmpty",
                            GAMEOBTAINOWNEDPURCHASES_CALLBACK_JS_FORMAT);
                        return;
                    }

                    final Activity activity = (Activity) context;
                    final OwnedPurchasesReq req = JSON.parseObject(ownedPurchases.toString(),
                        OwnedPurchasesReq.class);
                    String deliveryToPlatformParam = "";
                    if (mQASDKInstance instanceof FastSDKInstance) {
                        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                        deliveryToPlatformParam = fastSDKInstance.getPackageInfo().getDeliveryToPlatformParam();
                    }
                    reportAsyncAPICall("HwFastappObject.obtainOwnedPurchases");
                    IAPAgent.auth(context, applicationID, deliveryToPlatformParam, new AuthHandler() {
                        @Override
                        public void onAuth() {
                            IapClient iapClient = Iap.getIapClient(activity, applicationID);

                            Task<OwnedPurchasesResult> task = iapClient.obtainOwnedPurchases(req);
                            task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                                @Override
                                public void onSuccess(OwnedPurchasesResult result) {
                                    // Obtain the consumable purchase that user has been delivered after
                                    // obtainOwnedPurchases is successfully called
                                    if (result != null) {
                                        JSONObject responseJson = new JSONObject();
                                        responseJson.put("returnCode", result.getReturnCode());
                                        // 标识列表中的商品是否还有更多数据
                                        if (!TextUtils.isEmpty(result.getContinuationToken())) {
                                            responseJson.put("continuationToken", result.getContinuationToken());
                                        }
                                        responseJson.put("errMsg", result.getErrMsg());
                                        List<String> itemList = result.getItemList();
                                        if (itemList != null && itemList.size() > 0) {
                                            responseJson.put("itemList", itemList);
                                        }
                                        // InAppPurchaseData 信息列表
                                        List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                                        if (inAppPurchaseDataList != null && inAppPurchaseDataList.size() > 0) {
                                            JSONArray inAppPurchaseDataArray = new JSONArray();
                                            JSONArray inAppSignatureArray = new JSONArray();
                                            for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                                                String inAppPurchaseData = inAppPurchaseDataList.get(i);
                                                String inAppSignature = result.getInAppSignature()
                                                    .get(i);
                                                try {
                                                    if (HwPayUtils.minPlatformIs1078()) {
                                                        inAppPurchaseDataArray.add(inAppPurchaseData);
                                                    } else {
                                                        JSONObject inAppPurchaseDataJson = JSON.parseObject(
                                                            inAppPurchaseData);
                                                        if (inAppPurchaseDataJson != null) {
                                                            inAppPurchaseDataArray.add(inAppPurchaseDataJson);
                                                        }
                                                    }
                                                    inAppSignatureArray.add(inAppSignature);
                                                } catch (JSONException e) {
                                                    h5GamePayCallback(200,
                                                        "obtainOwnedPurchases json exception",
                                                        GAMEOBTAINOWNEDPURCHASES_CALLBACK_JS_FORMAT);
                                                    return;
                                                }
                                            }
                                            responseJson.put("inAppPurchaseDataList",
                                                inAppPurchaseDataArray);
                                            responseJson.put("inAppSignature", inAppSignatureArray);
                                        }

                                        // PlacedInappPurchaseDataList,PlacedInappSignatureList信息列表
                                        List<String> placedInappPurchaseDataList = result.getPlacedInappPurchaseDataList();
                                        if (placedInappPurchaseDataList != null && placedInappPurchaseDataList
                                            .size() > 0) {
                                            JSONArray placedInappPurchaseDataArray = new JSONArray();
                                            JSONArray placedInappSignatureArray = new JSONArray();
                                            for (int i = 0; i < placedInappPurchaseDataList.size(); i++) {
                                                String placedPurchaseData = placedInappPurchaseDataList.get(i);
                                                String placedPurchaseSignature = result.getPlacedInappSignatureList()
                                                    .get(i);
                                                try {
                                                    if (HwPayUtils.minPlatformIs1078()) {
                                                        placedInappPurchaseDataArray.add(placedPurchaseData);
                                                    } else {
                                                        JSONObject placedInappPurchaseDataJson = JSON.parseObject(
                                                            placedPurchaseData);
                                                        if (placedInappPurchaseDataJson != null) {
                                                            placedInappPurchaseDataArray.add(
                                                                placedInappPurchaseDataJson);
                                                        }
                                                    }
                                                    placedInappSignatureArray.add(placedPurchaseSignature);
                                                } catch (JSONException e) {
                                                    h5GamePayCallback(200,
                                                        "obtainOwnedPurchases json exception",
                                                        GAMEOBTAINOWNEDPURCHASES_CALLBACK_JS_FORMAT);
                                                    return;
                                                }
                                            }
                                            responseJson.put("placedInappPurchaseDataList",
                                                placedInappPurchaseDataArray);
                                            responseJson.put("placedInappSignatureList",
                                                placedInappSignatureArray);
                                        }
                                        h5GamePayCallback(result.getReturnCode(), responseJson.toJSONString(),
                                            GAMEOBTAINOWNEDPURCHASES_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.obtainOwnedPurchases",
                                            result.getReturnCode());
                                    } else {
                                        h5GamePayCallback(200,
                                            "obtainOwnedPurchases result is null",
                                            GAMEOBTAINOWNEDPURCHASES_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.obtainOwnedPurchases",
                                            200);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // Error handling
                                    JSONObject responseJson = HwPayUtils.h5GameFailCallback(e);
                                    int errCode = getStatusCode(responseJson.getInteger("statusCode"));
                                    h5GamePayCallback(errCode, responseJson.toJSONString(),
                                        GAMEOBTAINOWNEDPURCHASES_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.obtainOwnedPurchases", errCode);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode) {
                            h5GamePayCallback(1002,
                                "obtainOwnedPurchases authorize configAuth fail!",
                                GAMEOBTAINOWNEDPURCHASES_CALLBACK_JS_FORMAT);
                            reportAsyncAPICallBack("HwFastappObject.obtainOwnedPurchases", 1002);
                        }
                    });
                } catch (Exception e) {
                    h5GamePayCallback(200, "obtainOwnedPurchases: Exception.!",
                        GAMEOBTAINOWNEDPURCHASES_CALLBACK_JS_FORMAT);
                }
            }
        } else {
            h5GamePayCallback(202, "game obtainOwnedPurchases fail PARAMETER ERROR",
                GAMEOBTAINOWNEDPURCHASES_CALLBACK_JS_FORMAT);
        }
    }

    /**
     * Opens an IAP SDK page. The sub-object is mapped onto StartIapActivityReq before
     * applicationID is checked, so a mapping failure answers 200 through the catch rather than
     * 202.
     */
    @Override
    public void startIapActivity(String startIapActivityReq) {
        if (!TextUtils.isEmpty(startIapActivityReq) && mQASDKInstance != null
            && mQASDKInstance.getContext() != null) {
            Context context = this.mQASDKInstance.getContext();
            if (context instanceof Activity) {
                try {
                    // 获取JsApi中parameter字段信息
                    JSONObject parameter = JSON.parseObject(startIapActivityReq);
                    JSONObject startIapActivity = parameter.getJSONObject("startIapActivityReq");
                    if (startIapActivity == null) {
                        h5GamePayCallback(202, "game productPay fail startIapActivityReq isEmpty",
                            GAMESTARTIAPACTIVITY_CALLBACK_JS_FORMAT);
                        return;
                    }
                    final StartIapActivityReq request = JSON.parseObject(startIapActivity.toString(),
                        StartIapActivityReq.class);
                    String applicationID = startIapActivity.getString("applicationID");

                    if (TextUtils.isEmpty(applicationID)) {
                        h5GamePayCallback(202, "game startIapActivity fail appid isEmpty",
                            GAMESTARTIAPACTIVITY_CALLBACK_JS_FORMAT);
                        return;
                    }
                    final Activity activity = (Activity) context;
                    String deliveryToPlatformParam = "";
                    if (mQASDKInstance instanceof FastSDKInstance) {
                        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                        deliveryToPlatformParam = fastSDKInstance.getPackageInfo().getDeliveryToPlatformParam();
                    }

                    reportAsyncAPICall("HwFastappObject.startIapActivity");
                    IAPAgent.auth(context, applicationID, deliveryToPlatformParam, new AuthHandler() {
                        @Override
                        public void onAuth() {

                            IapClient iapClient = Iap.getIapClient(activity, applicationID);
                            final Task<StartIapActivityResult> task = iapClient.startIapActivity(request);
                            task.addOnSuccessListener(new OnSuccessListener<StartIapActivityResult>() {
                                @Override
                                public void onSuccess(StartIapActivityResult startIapActivityResult) {
                                    if (startIapActivityResult != null) {
                                        try {
                                            // Pull up the HUAWEI IAP client page
                                            startIapActivityResult.startActivity(activity);
                                            // Code 0 is sent only after startActivity returns
                                            // without throwing. The outcome of the opened page is
                                            // not reported from here.
                                            h5GamePayCallback(0, "startIapActivity success",
                                                GAMESTARTIAPACTIVITY_CALLBACK_JS_FORMAT);
                                            reportAsyncAPICallBack("HwFastappObject.startIapActivity", 0);
                                        } catch (Exception e) {
                                            h5GamePayCallback(200, "startIapActivity Exception",
                                                GAMESTARTIAPACTIVITY_CALLBACK_JS_FORMAT);
                                            reportAsyncAPICallBack("HwFastappObject.startIapActivity",
                                                200);
                                        }
                                    } else {
                                        h5GamePayCallback(200, "startIapActivity result is null",
                                            GAMESTARTIAPACTIVITY_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.startIapActivity",
                                            200);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // Failures follow the shared IAP pattern: the statusCode from
                                    // the exception JSON, or 200, is used for both callback and
                                    // report.
                                    JSONObject responseJson = HwPayUtils.h5GameFailCallback(e);
                                    int code = getStatusCode(responseJson.getInteger("statusCode"));
                                    h5GamePayCallback(code, responseJson.toJSONString(),
                                        GAMESTARTIAPACTIVITY_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.startIapActivity", code);
                                }
                            });

                        }

                        @Override
                        public void onFail(int errCode) {
                            h5GamePayCallback(1002,
                                "startIapActivity authorize configAuth fail!",
                                GAMESTARTIAPACTIVITY_CALLBACK_JS_FORMAT);
                            reportAsyncAPICallBack("HwFastappObject.startIapActivity", 1002);
                        }
                    });
                } catch (Exception e) {
                    h5GamePayCallback(200, "startIapActivity: Exception.!",
                        GAMESTARTIAPACTIVITY_CALLBACK_JS_FORMAT);
                }
            }
        } else {
            h5GamePayCallback(202, "game obtainOwnedPurchaseRecord fail PARAMETER ERROR",
                GAMESTARTIAPACTIVITY_CALLBACK_JS_FORMAT);
        }
    }

    /**
     * Creates a purchase intent with a price supplied by the page. The raw text is saved for the
     * no-argument overload. applicationID and the eight fields in checkParamValid must be
     * non-empty, and a resolution opens the page with request code 4004. An IapApiException with a
     * resolution and status 60055 or 60050 opens that resolution with 4005 instead of answering.
     */
    @Override
    public void createPurchaseIntentWithPrice(String purchaseIntentWithPriceReq) {
        if (!TextUtils.isEmpty(purchaseIntentWithPriceReq) && mQASDKInstance != null
            && mQASDKInstance.getContext() != null) {
            this.modifyUsedService();
            Context context = this.mQASDKInstance.getContext();
            if (context instanceof Activity) {
                // Saved before parsing, so the overload replays exactly this text even if the
                // validation below rejects it.
                mIntentPayWhitPriceParams = purchaseIntentWithPriceReq;
                try {
                    JSONObject purchaseIntentWithPrice = JSON.parseObject(purchaseIntentWithPriceReq);
                    // The wrapper key is purchaseIntentWithPriceReq; a missing sub-object answers
                    // 202 with its own message.
                    JSONObject request = purchaseIntentWithPrice.getJSONObject("purchaseIntentWithPriceReq");
                    if (request == null) {
                        h5GamePayCallback(202,
                            "game createPurchaseIntentWithPrice fail purchaseIntentReq isEmpty",
                            GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
                        return;
                    }

                    final String applicationID = request.getString("applicationID");
                    if (TextUtils.isEmpty(applicationID)) {
                        h5GamePayCallback(202,
                            "game createPurchaseIntentWithPrice fail applicationID isEmpty",
                            GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
                        return;
                    }

                    // checkParamValid returns true when it has already answered 202, so true means
                    // stop here.
                    if (checkParamValid(request)) {
                        return;
                    }

                    final Activity activity = (Activity) context;
                    final PurchaseIntentWithPriceReq req = JSON.parseObject(request.toString(),
                        PurchaseIntentWithPriceReq.class);
                    String deliveryToPlatformParam = "";
                    if (mQASDKInstance instanceof FastSDKInstance) {
                        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                        deliveryToPlatformParam = fastSDKInstance.getPackageInfo().getDeliveryToPlatformParam();
                    }
                    reportAsyncAPICall("HwFastappObject.createPurchaseIntentWithPrice");
                    IAPAgent.auth(context, applicationID, deliveryToPlatformParam, new AuthHandler() {
                        @Override
                        public void onAuth() {
                            IapClient iapClient = Iap.getIapClient(activity, applicationID);
                            // Stored before the request so getIntentPayWhitPriceIapClient returns
                            // the client used for this intent.
                            mIntentPayWhitPriceIapClient = iapClient;
                            Task<PurchaseIntentResult> task = iapClient.createPurchaseIntentWithPrice(req);
                            task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                                @Override
                                public void onSuccess(PurchaseIntentResult result) {
                                    if (result == null) {
                                        h5GamePayCallback(200,
                                            "createPurchaseIntentWithPrice result is null",
                                            GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.createPurchaseIntentWithPrice",
                                            200);
                                        return;
                                    }

                                    Status status = result.getStatus();
                                    if (status == null) {
                                        h5GamePayCallback(200,
                                            "createPurchaseIntentWithPrice status is null",
                                            GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.createPurchaseIntentWithPrice",
                                            200);
                                        return;
                                    }

                                    // you should pull up the page to complete the payment process
                                    if (status.hasResolution()) {
                                        // toPay
                                        reportAsyncAPICallBack("HwFastappObject.createPurchaseIntentWithPrice",
                                            result.getReturnCode());
                                        // As in createPurchaseIntent, the end report goes out
                                        // first, and only a failed launch produces a page
                                        // callback.
                                        try {
                                            status.startResolutionForResult(activity, 4004);
                                        } catch (IntentSender.SendIntentException exception) {
                                            h5GamePayCallback(result.getReturnCode(),
                                                "IntentSender.SendIntentException",
                                                GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
                                        }
                                    } else {
                                        // Without a resolution, both the page and the report get
                                        // 200.
                                        h5GamePayCallback(200, "status not  hasResolution",
                                            GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
                                        reportAsyncAPICallBack("HwFastappObject.createPurchaseIntentWithPrice",
                                            200);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // Error handling
                                    JSONObject responseJson = HwPayUtils.h5GameFailCallback(e);
                                    // Only an IapApiException whose status has a resolution and
                                    // whose code is 60055 or 60050 takes this path. It reports
                                    // that code, opens the resolution with request code 4005, and
                                    // returns without a page callback unless the launch throws.
                                    if (e instanceof IapApiException) {
                                        IapApiException returnedApiException = (IapApiException) e;
                                        Status returnedStatus = returnedApiException.getStatus();
                                        if (returnedStatus != null && returnedStatus.hasResolution()) {
                                            int errcode = returnedStatus.getStatusCode();
                                            if (errcode == 60055 || errcode == 60050) {
                                                reportAsyncAPICallBack(
                                                    "HwFastappObject.createPurchaseIntentWithPrice", errcode);
                                                try {
                                                    // context is the outer method's Context, the same
                                                    // object already cast to activity.
                                                    returnedStatus.startResolutionForResult((Activity) context, 4005);
                                                } catch (IntentSender.SendIntentException sendIntentException) {
                                                    FastLogUtils.eF(TAG,
                                                        "createPurchaseIntentWithPrice sendIntentException "
                                                            + errcode);
                                                    h5GamePayCallback(errcode, responseJson.toJSONString(),
                                                        GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
                                                }
                                                return;
                                            }
                                        }
                                    }
                                    // All other failures log the JSON and answer with its
                                    // statusCode, or 200 when it is absent.
                                    FastLogUtils.eF(TAG, "errorMsg =" + responseJson.toJSONString());
                                    int errCode = getStatusCode(responseJson.getInteger("statusCode"));
                                    h5GamePayCallback(errCode, responseJson.toJSONString(),
                                        GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
                                    reportAsyncAPICallBack("HwFastappObject.createPurchaseIntentWithPrice",
                                        errCode);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode) {
                            h5GamePayCallback(1002,
                                "createPurchaseIntentWithPrice authorize configAuth fail!",
                                GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
                            reportAsyncAPICallBack("HwFastappObject.createPurchaseIntentWithPrice", 1002);
                        }
                    });
                } catch (Exception e) {
                    h5GamePayCallback(200, "createPurchaseIntentWithPrice: Exception.!",
                        GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
                }
            }
        } else {
            h5GamePayCallback(202,
                "game createPurchaseIntentWithPrice fail PARAMETER ERROR",
                GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
        }
    }

    /**
     * Replays the last saved request text. If no earlier call saved one, the field is null,
     * TextUtils.isEmpty treats it as empty, and the page gets the 202 parameter error.
     */
    public void createPurchaseIntentWithPrice() {
        createPurchaseIntentWithPrice(mIntentPayWhitPriceParams);
    }

    /**
     * Returns true when the request is rejected, after sending the 202 callback itself; false
     * means all eight fields are present. The order is productId, priceType, amount, country,
     * currency, productName, sdkChannel, serviceCatalog, and the first empty one names the
     * message. getString turns numbers into text, so {"amount":0} gives "0" and passes.
     */
    private boolean checkParamValid(JSONObject request) {
        // 判断传入参数是否格式正确
        if (TextUtils.isEmpty(request.getString("productId"))) {
            h5GamePayCallback(202,
                "game createPurchaseIntentWithPrice fail productId isEmpty",
                GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
            return true;
        }
        if (TextUtils.isEmpty(request.getString("priceType"))) {
            h5GamePayCallback(202,
                "game createPurchaseIntentWithPrice fail priceType isEmpty",
                GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
            return true;
        }
        if (TextUtils.isEmpty(request.getString("amount"))) {
            h5GamePayCallback(202,
                "game createPurchaseIntentWithPrice fail amount isEmpty",
                GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
            return true;
        }
        if (TextUtils.isEmpty(request.getString("country"))) {
            h5GamePayCallback(202,
                "game createPurchaseIntentWithPrice fail country isEmpty",
                GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
            return true;
        }
        if (TextUtils.isEmpty(request.getString("currency"))) {
            h5GamePayCallback(202,
                "game createPurchaseIntentWithPrice fail currency isEmpty",
                GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
            return true;
        }
        if (TextUtils.isEmpty(request.getString("productName"))) {
            h5GamePayCallback(202,
                "game createPurchaseIntentWithPrice fail productName isEmpty",
                GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
            return true;
        }
        if (TextUtils.isEmpty(request.getString("sdkChannel"))) {
            h5GamePayCallback(202,
                "game createPurchaseIntentWithPrice fail sdkChannel isEmpty",
                GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
            return true;
        }
        if (TextUtils.isEmpty(request.getString("serviceCatalog"))) {
            h5GamePayCallback(202,
                "game createPurchaseIntentWithPrice fail serviceCatalog isEmpty",
                GAMECREATEPURCHASEINTENTWITHPRICE_CALLBACK_JS_FORMAT);
            return true;
        }
        return false;
    }

    /**
     * Accessors for state left by the latest pay, productPay and intent flows. Each returns null
     * until its flow has reached the point where the field is set.
     */
    public PayClient getPayClient() {
        return mPayClient;
    }

    public PayClient getProductPayClient() {
        return mProductPayClient;
    }

    public String getPublicKeyPay() {
        return publicKeyPay;
    }

    public IapClient getIntentPayIapClient() {
        return mIntentPayIapClient;
    }

    public IapClient getIntentPayWhitPriceIapClient() {
        return mIntentPayWhitPriceIapClient;
    }

    /**
     * Maps a missing status code to 200 and passes any other value through unchanged; for example,
     * null gives 200 and 5 gives 5.
     */
    private int getStatusCode(Integer iapApiCode) {
        int errCode = 200;
        try {
            if (iapApiCode != null) {
                errCode = iapApiCode;
            }
        } catch (NumberFormatException e) {
            FastLogUtils.eF(TAG, "getStatusCode NumberFormatException");
        }
        return errCode;
    }

    /**
     * Static, so the window set here serves every instance and is used by whichever one reports
     * the next successful login.
     */
    public static void setAddShortcutWindow(IAddShortcutWindow addShortcutWindow) {
        H5GameManager.addShortcutWindow = addShortcutWindow;
    }

    /**
     * Runs the given JavaScript URL in the WebView.
     */
    public static class LoadurlRunnable implements Runnable {
        /**
         * Both fields are fixed at construction, and run loads this script into this view.
         */
        private WebView webView;

        private String execJs;

        public LoadurlRunnable(WebView webView, String execJs) {
            this.webView = webView;
            this.execJs = execJs;
        }

        @Override
        public void run() {
            // A javascript: URL makes loadUrl evaluate the script in the current page instead of
            // navigating away.
            this.webView.loadUrl(this.execJs);
        }
    }
}
