/*
 * Tracks the app's key check state in static fields and fetches an mpk key from a remote service.
 * requestPermissionCheckResult marks the state 602 and posts the app's signing SHA1 and package
 * name. On reply, parseResponse or mapErrorToState turns the outcome into a state code, and
 * notifyListeners then passes it to every registered listener. permissionCheck logs the current
 * state and starts a new request when it is 601, -2 or -3, so polling it drives retries.
 * getPermissionResult reads the state with no side effects, and parsePermissionCheckResultString
 * turns a code into a log block.
 */
package com.baidu.mapcomplatform.comapi.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapcom.BMapManager;
import com.baidu.mapcom.common.Logger;
import com.baidu.mapcom.http.AsyncHttpClient;
import com.baidu.mapcom.http.HttpClient;
import com.baidu.mapcom.util.common.MessageUtil;
import com.baidu.platform.util.BaseParamBuilder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 鉴权接口类
 */
public class PermissionCheck {
    /**
     * All fields are static and shared by every caller; permissionState starts at 601 and is the
     * one value every request path writes and every listener receives.
     */
    private final static String TAG = "PermissionCheck";
    //单例请求
    static private AsyncHttpClient httpClient = new AsyncHttpClient();
    //保存鉴权结果监听list
    static private ArrayList<PermissionCheckResultListener> listeners;
    //保存 mpk Key
    static private String mpk;
    //保存鉴权状态，初始为 601（未鉴权）
    private static int permissionState = 601;

    /**
     * 解析并记录鉴权状态
     *
     * @param json 解密后的json串
     */
    static void handleResponse(String json) {
        // Only records the new state; the caller must still call dispatchResult for listeners to
        // learn it.
        parseResponse(json);
    }

    /**
     * 通知鉴权状态，哪个初始化方法调用了就去通知回调结果。
     */
    static void dispatchResult() {
        notifyListeners();
    }

    /**
     * 保存鉴权模块被调用
     *
     * @param context
     */
    public static void init(android.content.Context context) {
        // Only DeviceInfo is initialized here; the context is ignored and no key request is
        // started.
        DeviceInfo.initialize();
    }

    /**
     * 返回mpk
     *
     * @return
     */
    public static String getMpk() {
        // Stays null until a reply with flag 0 and a response object is parsed; later failed
        // requests leave it unchanged.
        return mpk;
    }

    /**
     * 是否需要重试鉴权
     */
    private static void retryPermissionCheck() {
        // Only 601 (never checked), -2 (network) and -3 (server) start a new request; 602 is left
        // out so a pending request is not duplicated, and codes such as 2, 3, 5 or 6 are kept as
        // final.
        if (permissionState == 601
                || permissionState == -2
                || permissionState == -3) {
            //-2，-3提供机会重试
            //601 还未完成过鉴权
            Log.i("MapCom", "鉴权重试");
            requestPermissionCheckResult(BMapManager.getContext());
        }
    }

    /**
     * 获取鉴权状态串
     *
     * @param state 鉴权状态
     * @return
     */
    public static String parsePermissionCheckResultString(int state) {
        String resultStr = "";
        switch (state) {
            case -2://网络错误
                resultStr = "网络错误";
                break;
            case -3://服务器错误
                resultStr = "服务器错误";
                break;
            case -1://鉴权失败
                resultStr = "鉴权失败";
                break;
            case 2://参数错误
                resultStr = "参数错误";
                break;
            case 3://无接口权限
                resultStr = "无接口访问权限";
                break;
            case 5://签名错误，没找到mpk
                resultStr = "用户签名错误，没找到mpk";
                break;
            case 0://鉴权成功
                resultStr = "鉴权成功";
                break;
            case 601://未鉴权
                resultStr = "未鉴权";
                break;
            case 6://已达到mpk限额
                resultStr = "已达到mpk限额";
                break;
            case 602://鉴权中
                resultStr = "鉴权中";
                break;
            // Codes not listed still produce text, with the number appended.
            default:
                resultStr = "未知鉴权状态：" + state;
        }
        // If the signature cannot be read, sha1 stays empty and the message is still built.
        String sha1 = "";
        try {
            sha1 = AppSignature.getAppSign(BMapManager.getContext());
        } catch (Exception e) {
        }
        // Example: state 5 gives a block whose result line holds the missing-mpk text, next to
        // sha1 and the current mpk, which prints as "null" before any success.
        return String.format("=============================================\n"
                        + "----------------- 鉴权错误信息 ------------\n"
                        + "sha1;package:" + "%s\n"
                        + "mpk:" + "%s\n"
                        + "result: " + "%s\n"
                        + "请仔细核查 SHA1、package与mpk是否对应，mpk是否删除，平台是否匹配\n"
                        + "=============================================\n",
                sha1, mpk, resultStr);
    }

    /**
     * 接口提供检测是否鉴权完成
     *
     * @return
     */
    public synchronized static int permissionCheck() {
        // This switch only logs; the state is not changed here.
        switch (permissionState) {
            case 0:
                Log.i("MapCom", "鉴权成功");
                break;
            case -2:
                Log.i("MapCom", "鉴权失败，网络错误");
                break;
            case 2:
                Log.i("MapCom", "参数错误");
                break;
            case 601:
                Log.i("MapCom", "未鉴权");
                break;
            case 602:
                Log.i("MapCom", "正在鉴权中");
                break;
            case 6:
                Log.i("MapCom", "鉴权失败，已达到mpk限额");
                break;
            case -3:
                Log.i("MapCom", "鉴权失败，服务器错误");
                break;
            case 3:
                Log.i("MapCom", "鉴权失败，无接口访问权限");
                break;
            case 5:
                Log.i("MapCom", "用户签名错误,没找到mpk");
                break;
            default:
                Log.i("MapCom", "鉴权失败" + permissionState);
                break;
        }

        // Runs under the same class lock as the request method, so for 601, -2 or -3 the value
        // returned below is what requestPermissionCheckResult left: normally 602, or -1 when
        // BMapManager has no context.
        retryPermissionCheck();

        return permissionState;
    }

    /**
     * The last recorded key check state (0 passed; see the states above), without starting a retry.
     */
    public synchronized static int getPermissionResult() {
        return permissionState;
    }

    /**
     * 请求鉴权
     *
     * @param context
     */
    public synchronized static void requestPermissionCheckResult(final Context context) {
        //鉴权中
        permissionState = 602;
        // Setting 602 first makes permissionCheck skip retries while this request is pending; a
        // null context ends at -1 and listeners are told at once.
        if (context == null) {
            permissionState = -1;
            Log.i("MapCom", "context is null");
            dispatchResult();
            return;
        }

        BaseParamBuilder paramBuilder = new BaseParamBuilder();
        // The request body carries the formatted signing SHA1, the package name and the method
        // name getmpk.
        paramBuilder.addJsonParams("sha1", AppSignature.getFormattedSha1(context, context.getPackageName()));
        paramBuilder.addJsonParams("packageName", context.getPackageName());

        paramBuilder.setMethod("getmpk");
        Log.i("MapCom", "开始鉴权");
        // Both callback branches end in dispatchResult, so listeners hear about every completed
        // request.
        httpClient.post("https://newclient.map.baidu.com/client/infopass/infopass/mecpmpk", paramBuilder.getBodyString(), new HttpClient.ProtoResultCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    Log.i("MapCom", "requestPermissionCheckResult onSuccess");
                    // The reply is decrypted before parsing; if this throws, the exception is only
                    // printed and dispatchResult still runs with the state as it stands, possibly
                    // still 602.
                    String jsonString = MessageUtil.decrypt(json);

                    handleResponse(jsonString);

                    Logger.logD("requestPermissionCheckResult", " onSuccess:  " + jsonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dispatchResult();
            }

            @Override
            public void onFailed(HttpClient.HttpStateError error) {
                permissionState = -1;
                // Recognized HTTP errors become -2 or -3, which permissionCheck will retry;
                // anything else ends as -1.
                mapErrorToState(error);
                Log.i("MapCom", "requestPermissionCheckResult onFailure: error = " + error);
                dispatchResult();
            }
        });
    }

    /**
     * 遍历输出鉴权结果
     */
    private static void notifyListeners() {
        if (null != listeners) {
            // The state is read once, so every listener gets the same value even if a new result
            // is written during the loop.
            int state = permissionState;
            for (PermissionCheckResultListener l : listeners) {
                l.onGetPermissionCheckResult(state);
            }
        }
    }

    /**
     * Drops all listeners; a later registration starts a fresh list.
     */
    public static void destory() {
        if (listeners != null) {
            listeners.clear();
        }

        listeners = null;
    }

    /**
     * 添加鉴权
     *
     * @param listener
     */
    public static void registerPermissionCheckResultListener(PermissionCheckResultListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are not filtered, so a listener added twice is called twice per result.
        listeners.add(listener);
    }

    /**
     * 移除某个鉴权状态的变化监听，注销地图后必须移除
     *
     * @param listener
     */
    public static void unregisterPermissionCheckResultListener(PermissionCheckResultListener listener) {
        if (null == listeners) {
            return;
        }
        // Removes only the first matching entry; unknown listeners are ignored.
        listeners.remove(listener);
    }

    /**
     * 解码返回值
     * flag :0 鉴权成功
     *
     * @param jsonString
     */
    private static void parseResponse(String jsonString) {
        // Null or empty decrypted text counts as failure (-1), which is not retried.
        if (TextUtils.isEmpty(jsonString)) {
            permissionState = -1;
            Log.i("MapCom", "requestPermissionCheckResult：服务端验证失败");
            return;
        }

        JSONObject json = null;

        try {
            json = new JSONObject(jsonString);

            //获取返回值，判断成功否
            int flag = json.optInt("flag");
            // optInt gives 0 when flag is absent, so a reply without flag takes this success
            // branch.
            if (flag == 0) {
                //flag 错误码等于0，提取 mpk
                Logger.logD("requestPermissionCheckResult", " flag:  " + flag);
                // A missing response object is treated as a server error (-3), which
                // permissionCheck will retry.
                JSONObject tempJson = json.optJSONObject("response");
                if (tempJson == null) {
                    permissionState = -3;
                    Log.i("MapCom", "requestPermissionCheckResult：response is null");
                    return;
                }

                mpk = tempJson.optString("mpk");
                if (mpk == null) {
                    permissionState = -3;
                    Log.i("MapCom", "requestPermissionCheckResult：mpk is null");
                    return;
                }

                //鉴权成功
                Log.i("MapCom", "鉴权成功");
                permissionState = 0;

            } else {
                // Example: {"flag":1,"msgcode":10002} sets state 2 (parameter error); a msgcode
                // not listed, such as 10004, falls through to -1.
                int messageCode = json.optInt("msgcode");
                switch (messageCode) {
                    case 10001: // 上游服务器错误
                        permissionState = -3;
                        Log.i("MapCom", "requestPermissionCheckResult：上游服务器错误");
                        break;
                    case 10002://参数错误
                        permissionState = 2;
                        Log.i("MapCom", "requestPermissionCheckResult：参数错误");
                        break;
                    case 10003://无接口访问权限
                        permissionState = 3;
                        Log.i("MapCom", "requestPermissionCheckResult：无接口访问权限");
                        break;
                    case 10008://签名错误，没找到mpk
                        permissionState = 5;
                        Log.i("MapCom", "requestPermissionCheckResult：用户签名错误，没找到mpk");
                        break;
                    default:
                        Log.i("MapCom", "requestPermissionCheckResult：未知错误 " + messageCode);
                        permissionState = -1;
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is reported as -1, which is not retried.
            permissionState = -1;
            e.printStackTrace();
        }
    }

    /**
     * http 错误码转换成自己错误码
     *
     * @param e
     */
    private static void mapErrorToState(HttpClient.HttpStateError e) {
        // Matches on the error's string form: NETWORK_ERROR and NETWORK_TIMEOUT become -2,
        // SERVER_ERROR and INNER_ERROR become -3, and every other value becomes -1.
        switch (e.toString()) {
            case "NETWORK_ERROR":
                permissionState = -2;
                break;
            case "NETWORK_TIMEOUT":
                permissionState = -2;
                break;
            case "SERVER_ERROR":
                permissionState = -3;
                break;
            case "INNER_ERROR":
                permissionState = -3;
                break;
            default:
                permissionState = -1;
        }
    }


    /**
     * Receives the state code after each completed request, including the null-context case.
     */
    public interface PermissionCheckResultListener {
        /**
         * @param state 鉴权状态
         */
        void onGetPermissionCheckResult(int state);
    }
}
