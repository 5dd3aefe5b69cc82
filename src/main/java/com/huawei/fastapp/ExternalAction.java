/*
 * Base for actions started by an external caller through an ActionHost. Subclasses implement
 * doAction, and execute reports the 330301 analytics event before calling it. The start, event and
 * channel helpers read the caller package and intent from the host. Only buildEventParams checks
 * for a null host, returning an empty map; the others dereference host directly. The remaining
 * hooks return neutral defaults for subclasses to override: lifecycle, permissions, keys, timeout,
 * login, cancel and start checks.
 */
package com.huawei.fastapp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.channelmanager.api.ChannelParams;
import com.huawei.appgallery.channelmanager.api.IChannel;
import com.huawei.appgallery.distreport.api.DistReportApi;
import com.huawei.appgallery.distreport.impl.daily.DailyActiveReportReqBean;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.tools.activity.ActivityHelper;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.LinkedHashMap;
import java.util.List;

public abstract class ExternalAction {
    public static final String LOG_TAG = "IExternalAction";

    public static final String KEY_ACTION = "Action";

    public static final String KEY_URL = "URL";

    public static final String KEY_IS_SELF = "isSelf";

    public static final String KEY_CALLER_PACKAGE = "callerPackage";

    public static final String KEY_GUIDE_PROTOCOL = "guideProtocol";

    public static final String KEY_CODE = "code";

    public static final String KEY_CHANNEL_ID = "channelId";

    public static final String KEY_CALL_TYPE = "callType";

    public static final String FLAG_YES = "1";

    public static final String FLAG_NO = "0";

    public static final String EVENT_ID_EXTERNAL_ACTION = "330301";

    public static final String EVENT_ID_CHANNEL = "2440100101";

    /**
     * These codes are passed as the first argument of reportChannel; handleChannelParams itself
     * sends only CODE_START.
     */
    public static final String CODE_START = "0";

    public static final String CODE_RESUME = "1";

    public static final String CODE_PAUSE = "2";

    public static final String CODE_STOP = "3";

    public static final String CODE_EXIT = "4";

    public static final String CODE_CLOSE = "5";

    public static final int RESULT_CODE_FIRST = 1001;

    public static final int RESULT_CODE_SECOND = 1002;

    public static final String CHANNEL_ID_EXTRA = "EXTRA_CHANNEL_ID";

    public static final int RESULT_OK = 0;

    public static final int RESULT_FAILED = -1;

    public static final int RESULT_TRUE = 1;

    /**
     * Empty until setAction is called, and reported under the Action key by buildEventParams.
     */
    public String action = "";

    public ExternalActionRegistry.ActionHost host;

    public boolean guideShown;

    public ExternalAction(ExternalActionRegistry.ActionHost host) {
        this.host = host;
        // Read only once, so a later change to the agreement state does not reach the
        // guideProtocol flag.
        guideShown = SettingsManager.getInstance().isAgreementSigned();
    }

    public void onCreate() {

    }

    public void reportThirdPartyStart(String thirdId) {
        reportStartByType("thirdapi", thirdId);
    }

    /**
     * Sends nothing unless DistReportApi.isFirstActive returns true for this type. Otherwise it
     * sends an action_start_by_type event with start_type, service_type and, when thirdId is
     * non-null, third_id. On a Huawei ROM it also sends a daily-active request.
     */
    public void reportStartByType(String type, String thirdId) {
        if(DistReportApi.isFirstActive(type)){
            LinkedHashMap<String, String> values = new LinkedHashMap<>(3);
            values.put("start_type", type);
            values.put("service_type", ServiceTypeResolver.getServiceType2(host.getActivity()));
            if(thirdId != null) {
                values.put("third_id", thirdId);
            }
            HiAnalysisApi.onEvent("action_start_by_type", values);

            //report to dailyactive
            if(DeviceUtil.isHuaweiRom()) {
                // Example: type "thirdapi" and thirdId "abc" give "thirdapi|<service type>|abc". A
                // null thirdId leaves off the last segment.
                StringBuilder operInfo = new StringBuilder();
                operInfo.append(type).append("|").append(ServiceTypeResolver.getServiceType2(host.getActivity()));
                if (thirdId != null) {
                    operInfo.append("|").append(thirdId);
                }
                DailyActiveReportReqBean dailyActiveReportReqBean = new DailyActiveReportReqBean(operInfo.toString());
                dailyActiveReportReqBean.setAccessId_(thirdId);
                dailyActiveReportReqBean.setCallerPkg_(host.getCallingPackage());
                ServerAgent.invokeServer(dailyActiveReportReqBean, null);
            }
        }
    }

    /**
     * Reporting comes first, so the event is already sent even if doAction throws.
     */
    public void execute() {
        reportEvent();
        doAction();
    }

    public abstract void doAction();

    public String getAction() {
        return this.action;
    }

    public List<String> getPermissionList() {
        return null;
    }

    public boolean shouldFinish() {
        return false;
    }

    public int onKeyDown(int keyCode, KeyEvent event) {
        return -1;
    }

    public String getTargetUrl() {
        return "";
    }

    public void onPause() {}

    public void onDestroy() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public long getTimeout() {
        return -1L;
    }

    public void reportEvent() {
        HiAnalysisApi.onEvent(EVENT_ID_EXTERNAL_ACTION, buildEventParams());
    }

    /**
     * With a caller "com.other", the map holds Action, callerPackage=com.other, isSelf=0 and
     * guideProtocol. A caller equal to this app's package gives no callerPackage and isSelf=1. A
     * null caller gives no callerPackage and isSelf=0.
     */
    public LinkedHashMap<String, String> buildEventParams() {
        LinkedHashMap<String, String> eventParams = new LinkedHashMap<>();
        if(host!=null){
            eventParams.put(KEY_ACTION, getAction());
            String callerPkg = ActivityHelper.getCallerPackage(host.getActivity());
            AppLogger.e(LOG_TAG, "caller package: " + callerPkg);
            String mPkg = ApplicationWrapper.d().b().getPackageName();
            if (null != callerPkg && !callerPkg.equals(mPkg)) {
                eventParams.put(KEY_CALLER_PACKAGE, callerPkg);
            }
            // equals with a null callerPkg returns false, so an unknown caller is reported as not
            // self.
            eventParams.put(KEY_IS_SELF, mPkg.equals(callerPkg) ? FLAG_YES : FLAG_NO);
            // The flag is inverted: 0 when the agreement was signed at construction, 1 when it was
            // not.
            eventParams.put(KEY_GUIDE_PROTOCOL, String.valueOf(guideShown ? 0 : 1));
        }
        return eventParams;
    }

    public boolean needsLogin() {
        return false;
    }

    public boolean isCancelled() {
        return false;
    }

    /**
     * Does nothing when the caller package is null or empty. Otherwise it stores channel
     * parameters and reports a start.
     */
    public void handleChannelParams() {
        String callPkg = ActivityHelper.getCallerPackage(host.getActivity());
        if (TextUtils.isEmpty(callPkg)) {
            return;
        }
        ChannelParams channelParams = new ChannelParams();
        channelParams.thirdPartyPkg = callPkg;
        SafeIntent safeIntent = new SafeIntent(host.getIntent());
        String callType = safeIntent.getStringExtra("EXTRA_CALL_TYPE");
        String channelId = safeIntent.getStringExtra(CHANNEL_ID_EXTRA);
        // Example: with no EXTRA_CHANNEL_ID extra and caller "com.caller", the channel id becomes
        // "com.caller".
        channelParams.channelId = channelId != null ? channelId : callPkg;
        // callType keeps the ChannelParams default when the extra is absent. The raw value,
        // possibly null, still goes to reportChannel.
        if (null != callType) {
            channelParams.callType = callType;
        }
        IChannel.setChannelParams(channelParams);
        // send start

        reportChannel(CODE_START, channelParams.channelId, callType);
    }

    /**
     * callType may be null here and is put into the map as a null value.
     */
    public void reportChannel(String code, String channelId, String callType) {
        LinkedHashMap<String, String> channelParams = new LinkedHashMap<>();
        channelParams.put(KEY_CODE, code);
        channelParams.put(KEY_CHANNEL_ID, channelId);
        channelParams.put(KEY_CALL_TYPE, callType);
        HiAnalysisApi.onEvent(1, EVENT_ID_CHANNEL, channelParams);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean canStart() {
        return true;
    }
}
