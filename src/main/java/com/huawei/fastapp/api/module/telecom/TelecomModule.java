/*
 * Exposes a JavaScript-callable query that reports whether the device supports 5G and whether 5G
 * is switched on, answering through the most recently supplied JS callback. getTelecomInfo first
 * answers true/true when an available network reports type "5g"; otherwise getInfoFromServiceState
 * consults TelephonyStateHelper. That step may first trigger a runtime permission request, and its
 * result re-enters getInfoFromServiceState. Success goes out as a JSON object with is5GDevice and
 * is5GSwitchOpened, failures as an error result. destroy tears down any pending telephony
 * subscription on Android S and later.
 */
package com.huawei.fastapp.api.module.telecom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.NetworkUtils;
import com.huawei.fastapp.NetworkUtils2;
import com.huawei.fastapp.PermissionHelper;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.api.common.Result;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Destroyable;
import com.huawei.quickapp.framework.common.QAModule;

import java.util.List;

/**
 * Telecom module
 */
@Module(name = "system.telecom", registerType = BatchMode.BATCH)
public class TelecomModule extends QAModule implements Destroyable {

    /**
     * 5G网络类型
     */
    private static final String NETWORK_TYPE_5G = "5g";

    /**
     * 设备是否支持5G的参数名
     */
    private static final String PARAM_IS_5G_DEVICE = "is5GDevice";

    /**
     * 5G开关是否开启的参数名
     */
    private static final String PARAM_IS_5G_SWITCH_OPENED = "is5GSwitchOpened";

    private static final String TAG = "TelecomModule";

    /**
     * Callback of the latest getTelecomInfo call. Every success or error response, including ones
     * arriving later from permission or telephony callbacks, goes to whatever this holds at that
     * moment, so a newer call redirects the results of an older one.
     */
    private JSCallback mJSCallback;

    /**
     * 调用原生接口，获取5G信息
     */
    @SuppressLint("MissingPermission")
    private void getInfoFromServiceState() {
        Context context = mQASDKInstance.getContext();
        if (context == null) {
            return;
        }
        // Below Android O the query answers false/false instead of consulting telephony state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            buildResponse(false, false);
            return;
        }

        // 查询缺少的权限
        List<String> missingPermissions = TelephonyStateHelper.getMissingPermissions(context);
        // Missing permissions defer the query: the request's result arrives in
        // onRequestPermissionsResult, which calls this method again when all were granted.
        if (!missingPermissions.isEmpty()) {
            //申请权限
            requestPermission(missingPermissions);
        } else {
            TelephonyStateHelper.subscribeServiceState(context,
                    new TelephonyStateHelper.SupportResultListener() {
                        @Override
                        public void onSupportResult(boolean is5GDevice, boolean is5GSwitchOpened) {
                            buildResponse(is5GDevice, is5GSwitchOpened);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            errorCallback("Failed to get telecom info.", 200);
                            StringBuilder sb = new StringBuilder();
                            sb.append("ErrorCode");
                            sb.append(errorCode);
                            sb.append(" Error Message:");
                            sb.append(errorMessage);
                        }
                    });
        }
    }

    /**
     * Request code 20 here must match the case handled in onRequestPermissionsResult, otherwise
     * the grant result is ignored and the JS side never gets an answer.
     */
    private void requestPermission(List<String> missingPermissions) {
        PermissionUtils2.requestPermissions(this.mQASDKInstance,
                missingPermissions.toArray(new String[0]),
                20, new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * 上报调用5G能力查询接口的事件
     *
     * @param context 上下文
     */
    public static void reportCall5GSupportApi(Context context) {
        BiNormAdapter biReportAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        String hmsOpenId = UserInfoHolder.getInstance().getOpenId();
        String remark = "";
        // The event is reported only when an open ID is known and both the adapter and context
        // exist; otherwise nothing is sent.
        if (!TextUtils.isEmpty(hmsOpenId)
                && biReportAdapter != null
                && context != null) {
            biReportAdapter.reportEvent(
                    context, "call5GSupportApi", hmsOpenId,
                    remark);
        }
    }

    /**
     * get Telecom Info
     *
     * @param jsCallback the callback to response to invoke
     */
    @JSMethod(target = "system.telecom", targetType = TargetType.MODULE, uiThread = false)
    public void getTelecomInfo(JSCallback jsCallback) {
        Context context = mQASDKInstance.getContext();
        if (context == null) {
            return;
        }
        // A null context or callback returns without answering, leaving any earlier stored
        // callback in place.
        if (null == jsCallback) {
            return;
        }
        mJSCallback = jsCallback;
        reportCall5GSupportApi(context);
        // 判断是否连接5G网络
        if (com.huawei.fastapp.app.utils.NetworkUtils.isNetworkAvailable(context) && NETWORK_TYPE_5G.equals(NetworkUtils2.getNetworkType(context))) {
            buildResponse(true, true);
        } else {
            getInfoFromServiceState();
        }
    }

    private void errorCallback(String msg, int code) {
        if (null != mJSCallback) {
            mJSCallback.invoke(Result.builder().fail(msg, code));
        }
    }

    private void successCallback(JSONObject obj) {
        if (null != mJSCallback) {
            mJSCallback.invoke(Result.builder().success(obj));
        }
    }

    /**
     * 构造返回的参数
     *
     * @param is5GDevice 是否是5G设备
     * @param is5GSwitchOpened 是否打开5G开关
     */
    private void buildResponse(boolean is5GDevice, boolean is5GSwitchOpened) {
        // For example, buildResponse(true, false) sends {is5GDevice: true, is5GSwitchOpened:
        // false} as a success result; a JSON error turns into the same failure a telephony failure
        // produces.
        try {
            JSONObject args = new JSONObject();
            args.put(PARAM_IS_5G_DEVICE, is5GDevice);
            args.put(PARAM_IS_5G_SWITCH_OPENED, is5GSwitchOpened);
            successCallback(args);
        } catch (JSONException e) {
            errorCallback("Failed to get telecom info.", 200);
        }

    }

    /**
     * 判断所有申请的权限是否都已授权
     *
     * @param grantResults 授权结果
     * @return true：全部授权；false：未全部授权
     */
    private boolean isAllPermissionsGranted(int[] grantResults) {
        // An empty grantResults array passes the loop and counts as all granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        new StringBuilder().append("onRequestPermissionsResult(), requestCode = ").append(requestCode);
        switch (requestCode) {
            case 20:
                // Granted permissions restart the query from the service-state step; the
                // platform's result is then also handed to PermissionUtils2 in either case.
                boolean allPermissionsGranted = isAllPermissionsGranted(grantResults);
                if (allPermissionsGranted) {
                    getInfoFromServiceState();
                } else {
                    noSystemPermission();
                }
                PermissionUtils2.handlePermissionsResult(mQASDKInstance, permissions, grantResults);
                break;
            default:
                break;

        }
    }

    private void noSystemPermission() {
        errorCallback("User denied permission.", StatusCodes4.CODE_PERMISSION_DENIED);

    }

    @Override
    public void destroy() {
        // Unsubscription exists only from Android S, matching where TelephonyStateHelper registers
        // a callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            TelephonyStateHelper.unregisterTelephonyCallback(mQASDKInstance.getContext());
        }
    }
}
