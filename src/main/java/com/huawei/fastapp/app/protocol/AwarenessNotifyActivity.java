/*
 * Handles an intent carrying an awareness barrier status and, when the barrier reports status 1,
 * turns the stored record for that barrier label into a notification. The record's params JSON
 * supplies the title, the text and a clickAction object whose uri becomes the notification target.
 * The notification is sent only if the record's package holds both listed permissions. Every path,
 * including caught exceptions, ends by finishing the activity.
 */
package com.huawei.fastapp.app.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.awareness.AwarenessOperatorImpl;
import com.huawei.fastapp.api.module.notification.NotificationUtils;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.AppRecord;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.hms.kit.awareness.barrier.BarrierStatus;

public class AwarenessNotifyActivity extends Activity {
    private static final String TAG = "AwarenessNotifyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(TAG, "AwarenessNotifyActivity onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = this.getIntent();
        // A null or invalid intent ends the activity at once, before any barrier extraction.
        if (intent == null || IntentUtils.isIntentInvalid(intent)) {
            IntentUtils.finishActivity(this);
            return;
        }
        try {
            BarrierStatus barrierStatus = BarrierStatus.extract(intent);
            String barrierLabel = barrierStatus.getBarrierLabel();
            int presentStatus = barrierStatus.getPresentStatus();
            // Only status 1 leads to a notification; 0, 2 and any other value are just logged with
            // their label.
            switch (presentStatus) {
                case 1:
                    Logger2.debug(TAG, barrierLabel + " status:true");
                    //to notify
                    AwarenessOperatorImpl operator = new AwarenessOperatorImpl(this);
                    AppRecord record = operator.getItemByKey(barrierLabel);
                    // No stored record for this label means there is nothing to notify.
                    if (record == null) {
                        IntentUtils.finishActivity(this);
                        return;
                    }
                    String params = record.getParams();
                    String pkgName = record.getPackageName();
                    JSONObject jsObj = JSON.parseObject(params);
                    Logger2.debug(TAG, "AwarenessNotifyActivity jsObj =" + jsObj);
                    String contentTitle = jsObj.getString("contentTitle");
                    String contentText = jsObj.getString("contentText");
                    JSONObject clickAction = jsObj.getJSONObject("clickAction");
                    String uri = null;
                    if (clickAction != null) {
                        uri = clickAction.getString("uri");
                    }
                    // Title, text, package name and the clickAction object are all required; the
                    // uri inside clickAction may still be null and is passed on as it is.
                    if (pkgName == null || contentTitle == null || contentText == null || clickAction == null) {
                        IntentUtils.finishActivity(this);
                        return;
                    }
                    DynamicPermission wrapper = new DynamicPermission(this);
                    // Both permissions must be granted to the record's package; if either is
                    // missing, the activity finishes without notifying.
                    if (wrapper.hasPermission(pkgName, "ACCESS_FINE_LOCATION")
                        && wrapper.hasPermission(pkgName, "NOTIFYCATION")) {
                        NotificationUtils.sendNotification(this, pkgName, uri, contentTitle, contentText);
                    }
                    break;
                case 0:
                    Logger2.debug(TAG, barrierLabel + " status:false");
                    break;
                case 2:
                    Logger2.debug(TAG, barrierLabel + " status:unknown");
                    break;
                default:
                    Logger2.debug(TAG, barrierLabel + " status:default");
                    break;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "Exception AwarenessNotifyActivity onCreate");
        }
        IntentUtils.finishActivity(this);
    }
}
