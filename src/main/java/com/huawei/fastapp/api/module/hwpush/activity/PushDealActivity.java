/*
 * An invisible activity that takes the push-dispatch bundle from its launching intent, records
 * where the launch came from, and then either opens an update prompt or hands the push command to
 * a dispatcher. onCreate wraps the intent and calls dispatchPush with the application-level
 * context. dispatchPush parses the JSON under "pushMsg" into an ordered map, which
 * applyChannelParams reduces to a referrer holding only sessionID and taskId. It then branches on
 * "isShowUpdate": the update path opens the update screen, and the other path dispatches the
 * command and reports a statistics event with the parsed map.
 */
package com.huawei.fastapp.api.module.hwpush.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.huawei.appgallery.channelmanager.api.ChannelParams;
import com.huawei.appgallery.channelmanager.api.IChannel;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.service.thirdappdl.IThirdAppDownloadManager;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.StatisticsManager;
import com.huawei.fastapp.api.module.hwpush.PushMessageDispatcher;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDealActivity extends Activity {

    public static final String TAG = "PushDealActivity";

    /**
     * Returns "" for a null or empty map; otherwise a two-key JSON string in insertion order, e.g.
     * {"sessionID":"s1","taskId":"t9"}, used as the channel referrer.
     */
    public final String buildReferrerJson(final LinkedHashMap<String, String> pushMsgMap) {
        if (pushMsgMap == null || pushMsgMap.isEmpty()) {
            FastLogUtils.eF(TAG, "appendReferrer: pushMsgMap is empty or null");
            return "";
        }
        LinkedHashMap<String, Object> normalArgs = new LinkedHashMap<>(2);
        normalArgs.put("sessionID", pushMsgMap.get("sessionID"));
        normalArgs.put("taskId", pushMsgMap.get("taskId"));

        return new JSONObject(normalArgs).toString();
    }

    /**
     * Parse bundle message.
     * <p>pushDispatchBundleKey bundle has {@code pushMsg}</p>
     */
    public final LinkedHashMap<String, String> parsePushMsg(Bundle bundle) {
        // A missing "pushMsg" string returns null, which callers treat as no message and only log.
        String pushMsgJson = bundle.getString("pushMsg");
        if (pushMsgJson == null) {
            FastLogUtils.eF(TAG, "getPushMsg(), pushMsgJson is null");
            return null;
        }
        // Holds six keys in a fixed order; maps built here use optString, so absent fields become
        // "" rather than null.
        LinkedHashMap<String, String> pushMsgMap = new LinkedHashMap<>(8);
        try {
            JSONObject pusMsgJsonObj = new JSONObject(pushMsgJson);
            // displayType falls back to 1 when absent or not numeric and is stored as text, e.g.
            // "1".
            int displayType = pusMsgJsonObj
                    .optInt("displayType", 1);
            pushMsgMap.put("sessionID", pusMsgJsonObj.optString("sessionID"));
            pushMsgMap.put("cmd", pusMsgJsonObj.optString("cmd"));
            pushMsgMap.put("title", pusMsgJsonObj.optString("title"));
            pushMsgMap.put("v", pusMsgJsonObj.optString("v"));
            pushMsgMap.put("displayType", String.valueOf(displayType));
            pushMsgMap.put("taskId", pusMsgJsonObj.optString("taskId"));
        } catch (JSONException exception) {
            FastLogUtils.eF(TAG, "getPushMsg error: JSONException: ");
        }
        return pushMsgMap;
    }

    public final void dispatchPush(Context context, SafeIntent safeIntent) {
        Bundle dispatchBundle = safeIntent.getBundleExtra("pushDispatchBundleKey");
        if (dispatchBundle == null) {
            FastLogUtils.eF(TAG, "pushOnDispatcher, dispatchBundle is null");
            return;
        }
        boolean showUpdate = dispatchBundle.getBoolean("isShowUpdate", false);
        // Pre-parse msg into pushMsgMap.
        LinkedHashMap<String, String> pushMsgMap = parsePushMsg(dispatchBundle);
        // Applied before the branch so both the update and jump paths carry attribution; with a
        // null or empty map the referrer is "".
        applyChannelParams(pushMsgMap);

        if (showUpdate) {
            // The push msg is update.
            int localVersion = dispatchBundle.getInt("pushLocalVersion");
            int targetVersion = dispatchBundle.getInt("pushTargetVersion");
            String pushMsgType = dispatchBundle.getString("pushMsgType");
            InterfaceBusManager.callMethod(IThirdAppDownloadManager.class)
                    .jumpShowUpdateActivity(context, localVersion, targetVersion, pushMsgType);
            // The null map is only logged here; the update path still finishes.
            if (pushMsgMap == null) {
                FastLogUtils.eF(TAG, "pushOnDispatcher(), Prompt for updated version pushMsgMap is null");
            }
            finish();
        } else {
            // Jumps to the target page.
            String pushMsgCommand = dispatchBundle.getString("pushMsgCommand");
            String pushMsg = dispatchBundle.getString("pushMsg");
            // The dispatcher receives the raw "pushMsg" string and the command, not the parsed
            // map.
            PushMessageDispatcher pushMessageDispatcher = new PushMessageDispatcher(context);
            pushMessageDispatcher.dispatch(context, pushMsgCommand, pushMsg);
            // Reports track of jump target page.
            if (pushMsgMap == null) {
                FastLogUtils.eF(TAG, "pushOnDispatcher(), Jump to the target page pushMsgMap is null");
                // Returning here skips both the statistics report and finish().
                return;
            }
            StatisticsManager.getInstance().reportEvent(context, "1012600402", pushMsgMap);
            finish();
        }
    }

    /**
     * Marks the launch as a shortcut push of type "PUSH" from this app's package, and hands the
     * params to IChannel's static setter.
     */
    public final void applyChannelParams(final LinkedHashMap<String, String> pushMsgMap) {
        ChannelParams channelParams = new ChannelParams();
        channelParams.channelId = "startFromShortcutPush";
        channelParams.thirdPartyPkg = ApplicationWrapper.e().c().getPackageName();
        channelParams.callType = "PUSH";
        channelParams.referrer = buildReferrerJson(pushMsgMap);
        IChannel.setChannelParams(channelParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation ids suppress the transition so the screen shows no visible opening.
        overridePendingTransition(0, 0);
        FastLogUtils.iF(TAG, "onCreate");
        SafeIntent mSafeIntent = new SafeIntent(getIntent());
        // Without extras there is no dispatch bundle, so nothing is dispatched and the activity is
        // not finished here.
        if (mSafeIntent.getExtras() == null) {
            FastLogUtils.eF(TAG, "onReceive(), bundle is null");
            return;
        }
        dispatchPush(ApplicationWrapper.e().c(), new SafeIntent(mSafeIntent));
    }
}
