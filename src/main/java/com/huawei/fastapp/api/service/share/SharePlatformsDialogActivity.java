/*
 * Shows a bottom sheet with three share targets (circle, weixin, system) and reports which one the
 * user picks. Visibility of each target depends on the "lists" extra and on whether shareManager
 * reports the app installed. Normally a click returns RESULT_OK with the platform, param and both
 * ids to the caller, and any other way of closing returns RESULT_CANCELED. With fromBaidu set, the
 * two WEIXIN targets share directly through shareManager instead, and destruction without such a
 * click sends a broadcast. onCreate validates the extras first, then builds the layout;
 * initShareManager must run before initView because visibility depends on shareManager.
 */
package com.huawei.fastapp.api.service.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.WeChatShareHelper;
import com.huawei.fastapp.api.service.share.view.ThirdShareBottomSheet;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;

public class SharePlatformsDialogActivity extends Activity {
    public static final String TAG = "SharePlatformsDialogAct";

    /**
     * Null means no filter: system is shown and both WEIXIN targets follow the install check;
     * otherwise only the named entries can appear.
     */
    public ArrayList<String> lists;
    public String param;
    public String instanceId;
    public String callbackId;
    /**
     * Set by returnResult so finishShare does not overwrite a RESULT_OK with RESULT_CANCELED.
     */
    public boolean resultReturned;

    public WeChatShareHelper shareManager;
    public ThirdShareBottomSheet bottomSheet;

    // Set from the "isFromBaidu" extra; clicked records that a WeChat platform was chosen in that case
    public boolean fromBaidu = false;
    public boolean clicked = false;

    /**
     * The instance and callback ids are echoed back in every result intent so the caller can route
     * the answer.
     */
    public static void start(Activity activity, ArrayList<String> lists, String param, String
        instanceId, String callbackId) {
        if (activity != null) {
            Intent intent = new Intent(activity, SharePlatformsDialogActivity.class);
            intent.putStringArrayListExtra("lists", lists);
            intent.putExtra("__instance_id__", instanceId);
            intent.putExtra("param", param);
            intent.putExtra("__callback_id__", callbackId);
            ActivityStarter.startActivityForResult(activity, intent, 20);
            // Zero animations make the sheet appear without an activity transition.
            activity.overridePendingTransition(0, 0);
        }
    }

    public static void startFromBaidu(Activity activity, ArrayList<String> list, String param) {
        if (activity != null) {
            Intent intent = new Intent(activity, SharePlatformsDialogActivity.class);
            intent.putStringArrayListExtra("lists", list);
            intent.putExtra("param", param);
            // Empty strings rather than null let this mode pass the null check in onCreate.
            intent.putExtra("__instance_id__", "");
            intent.putExtra("__callback_id__", "");
            intent.putExtra("isFromBaidu", true);
            ActivityStarter.startActivityForResult(activity, intent, 20);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Every finish path, including the early exits in onCreate, goes through finishShare on the UI
     * thread; runOnUiThread runs the action at once when already on that thread.
     */
    @Override
    public void finish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishShare();
            }
        });
    }


    public final void initShareManager() {
        shareManager = WeChatShareHelper.getInstance();
    }

    public final void initView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.fastapp_share_platforms_dialog, null);
        if (SystemUtils3.isNightModeActive(this)) {
            rootView.setBackgroundResource(R.drawable.bottom_sheet_content_background_night);
        }
        // bottomSheet must already be found, which onCreate does before calling initView.
        bottomSheet.addContent(rootView);

        LinearLayout circleLayout = (LinearLayout) rootView.findViewById(R.id.share_circle);
        LinearLayout weixinLayout = (LinearLayout) rootView.findViewById(R.id.share_weixin);
        LinearLayout systemLayout = (LinearLayout) rootView.findViewById(R.id.share_system);

        circleLayout.setOnClickListener(clickListener);
        weixinLayout.setOnClickListener(clickListener);
        systemLayout.setOnClickListener(clickListener);

        updatePlatformVisibility(systemLayout, circleLayout, weixinLayout);
    }

    public final void updatePlatformVisibility(LinearLayout systemLayout, LinearLayout circleLayout, LinearLayout
        weixinLayout) {
        boolean weChatInstall = shareManager.isInstall(this);
        FastLogUtils.iF(TAG, " share platforms is :" + lists);
        // Example: lists ["SYSTEM", "WEIXIN"] with the app not installed leaves only systemLayout
        // visible.
        if (lists == null) {
            weixinLayout.setVisibility(weChatInstall ? View.VISIBLE : View.GONE);
            circleLayout.setVisibility(weChatInstall ? View.VISIBLE : View.GONE);
            systemLayout.setVisibility(View.VISIBLE);
        } else {
            boolean weixin = lists.contains("WEIXIN") && weChatInstall;
            boolean weixinCircle = lists.contains("WEIXIN_CIRCLE") && weChatInstall;
            boolean system = lists.contains("SYSTEM");
            systemLayout.setVisibility(system ? View.VISIBLE : View.GONE);
            weixinLayout.setVisibility(weixin ? View.VISIBLE : View.GONE);
            circleLayout.setVisibility(weixinCircle ? View.VISIBLE : View.GONE);
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.share_circle: {
                    // In this mode param is parsed as JSON and shared directly; no result is set,
                    // so finishShare returns RESULT_CANCELED. onCreate guarantees param is
                    // non-null here.
                    if (fromBaidu) {
                        clicked = true;
                        shareManager.shareIfInstalled(SharePlatformsDialogActivity.this,
                            JSON.parseObject(param), "WEIXIN_CIRCLE");
                        finish();
                        break;
                    }
                    returnResult("WEIXIN_CIRCLE");
                    break;
                }
                case R.id.share_weixin: {
                    if (fromBaidu) {
                        clicked = true;
                        shareManager.shareIfInstalled(SharePlatformsDialogActivity.this,
                            JSON.parseObject(param), "WEIXIN");
                        finish();
                        break;
                    }
                    returnResult("WEIXIN");
                    break;
                }
                case R.id.share_system: {
                    // Also taken when fromBaidu is set; clicked stays false, so onDestroy
                    // broadcasts as well.
                    returnResult("SYSTEM");
                    break;
                }
                default: {
                    FastLogUtils.eF(TAG, "click on invalid view id");
                }
            }
            // Runs after the chosen branch has already finished the activity synchronously, and
            // also after the invalid-id branch, which does not finish.
            bottomSheet.setVisibility(View.GONE);
        }
    };

    public final void finishShare() {
        // Ids may be null here if onCreate stopped before reading them.
        if (!resultReturned) {
            Intent intent = new Intent();
            intent.putExtra("__instance_id__", instanceId);
            intent.putExtra("__callback_id__", callbackId);
            setResult(Activity.RESULT_CANCELED, intent);
        }
        // Null when onCreate finished before the layout was set.
        if (bottomSheet != null) {
            bottomSheet.animateHide();
        }
        super.finish();
        // Replaces the default exit transition with the sheet's hide animation.
        overridePendingTransition(0, R.anim.fastapp_bottom_sheet_hide_animation);
    }

    public final void returnResult(String platform) {
        resultReturned = true;
        Intent intent = new Intent();
        intent.putExtra("__instance_id__", instanceId);
        intent.putExtra("__callback_id__", callbackId);
        // The caller receives the original param back together with the chosen platform.
        intent.putExtra("param", param);
        intent.putExtra("platform", platform);
        setResult(Activity.RESULT_OK, intent);
        // finish() runs finishShare, which sees resultReturned and keeps this RESULT_OK.
        finish();
    }

    public final void reportEvent(String msg) {
        BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
        // Without an adapter the event is dropped silently.
        if (adapter != null) {
            adapter.report(this, getPackageName(), "", "SharePlatformsDialogAct", "report share", msg);
        }
    }

    public final void sendShareBroadcast() {
        Intent mIntent = new Intent("ACTION_SHARE_EVENT_FOR_RESULT");
        // Only receivers holding the permission built from this app's package name get the intent.
        mIntent.putExtra("__ret_code__", 2);
        String receiverPermission = getPackageName() + ".permissions.BAIDU_REC_BROADCAST";
        this.getApplicationContext().sendBroadcast(mIntent, receiverPermission);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultReturned = false;
        // The intent values read below replace whatever is restored here, even with null.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        Intent mIntent = new SafeIntent(getIntent());

        // A flagged intent is reported and the activity finishes before any view exists.
        if (SystemUtils3.hasTestExtra(mIntent)) {
            reportEvent("intent has some error");
            finish();
            return;
        }

        lists = mIntent.getStringArrayListExtra("lists");
        instanceId = mIntent.getStringExtra("__instance_id__");
        callbackId = mIntent.getStringExtra("__callback_id__");
        fromBaidu = mIntent.getBooleanExtra("isFromBaidu", false);

        param = mIntent.getStringExtra("param");
        // lists may be null and still passes; it then means all platforms.
        if (param == null || instanceId == null || callbackId == null) {
            reportEvent("share param is null");
            finish();
            return;
        }
        // Must precede setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fastapp_share_platforms_dialog_activity);
        bottomSheet = findViewById(R.id.share_sheet);
        initShareManager();
        initView();
    }

    @Override
    public void onDestroy() {
        // Closed without a WeChat platform chosen: report the result through a broadcast
        if (fromBaidu && !clicked) {
            clicked = false;
            sendShareBroadcast();
        }
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            lists = savedInstanceState.getStringArrayList("lists");
            instanceId = savedInstanceState.getString("__instance_id__");
            callbackId = savedInstanceState.getString("__callback_id__");
            param = savedInstanceState.getString("param");
        } else {
            FastLogUtils.eF(TAG, "savedInstanceState is null");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("lists", lists);
        outState.putString("__instance_id__", instanceId);
        outState.putString("__callback_id__", callbackId);
        outState.putString("param", param);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the sheet, for example by switching apps, ends it; the result is RESULT_CANCELED
        // unless returnResult already ran.
        finish();
    }
}
