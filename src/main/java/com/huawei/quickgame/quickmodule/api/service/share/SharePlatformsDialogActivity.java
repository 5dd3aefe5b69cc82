/*
 * Shows a bottom sheet of share targets and returns the user's pick to the activity that launched
 * it. startSelf opens it for a result with request code 20 and passes the platform list, the raw
 * param JSON and the callback's two IDs as extras. onCreate reads these, inflates the sheet and
 * hides rows that are unlisted or not installed. A row click goes through startShare, which
 * returns RESULT_OK with the platform and the echoed extras. Every other exit, onStop included,
 * goes through the overridden finish to privateFinish, which returns RESULT_CANCELED with just the
 * two IDs.
 */
package com.huawei.quickgame.quickmodule.api.service.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickgame.quickmodule.api.service.share.handler.WXShareHandlerHelper;
import com.huawei.quickgame.quickmodule.api.service.share.view.ThirdShareBottomSheet;
import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;

/**
 * Bottom sheet dialog to pick a share platform.
 */
public class SharePlatformsDialogActivity extends SafeActivity {
    private static final String TAG = "SharePlatformsDialogAct";

    /**
     * ServiceShareModule reads these keys back from the result, so both sides must use the same
     * names.
     */
    public final static String EXTRA_INSTANCE_ID = "__instance_id__";

    public final static String EXTRA_CALLBACK_ID = "__callback_id__";

    public final static String EXTRA_SHARE_PLATFORM = "platform";

    public final static String EXTRA_SHARE_PARAM = "param";

    private final static String EXTRA_PLATFORMS_LIST = "lists";

    /**
     * ServiceShareModule matches the result's request code against this value to send the pick on
     * to doShare.
     */
    public static final int REQUEST_SHARE_CODE = 20;

    /**
     * The same names are matched by ServiceShareModule's doShare and checkPlatformExist.
     */
    public static final String PLATFORMS_WEIXIN = "WEIXIN";

    public static final String PLATFORMS_WEIXIN_CIRCLE = "WEIXIN_CIRCLE";

    public static final String PLATFORMS_SYSTEM = "SYSTEM";

    private String mInstanceId;

    private String mCallbackId;

    private String mParam;

    private ArrayList<String> mLists;

    private ThirdShareBottomSheet vShareBottomSheet;

    private WXShareHandlerHelper mWXShareHandlerHelper;

    /**
     * Each row maps to one platform. On the UI thread runOnUiThread runs at once, so startShare
     * has already set the result and finished before the sheet is hidden.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.ll_wxcircle) {
                startShare(PLATFORMS_WEIXIN_CIRCLE);
            } else if (id == R.id.ll_wxfriend) {
                startShare(PLATFORMS_WEIXIN);
            } else if (id == R.id.ll_wxsystem) {
                startShare(PLATFORMS_SYSTEM);
            } else {
                FastLogUtils.eF(TAG, "click on invalid view id");
            }
            vShareBottomSheet.setVisibility(View.GONE);
        }
    };

    private void initData() {
        mWXShareHandlerHelper = WXShareHandlerHelper.getInstance();
    }

    /**
     * Uses vShareBottomSheet, so onCreate must find that view before calling this.
     */
    private void initShareView() {
        View sView = null;
        sView = LayoutInflater.from(this).inflate(R.layout.third_share_leftitem_operate_view, null);
        if (ActivityUtils.isNightModeActive(this)) {
            sView.setBackgroundResource(R.drawable.round_list_bg_liblib_night);
        }

        vShareBottomSheet.initData(sView);

        LinearLayout llWxcircle = (LinearLayout) sView.findViewById(R.id.ll_wxcircle);
        LinearLayout llWxfriend = (LinearLayout) sView.findViewById(R.id.ll_wxfriend);
        LinearLayout llWxsystem = (LinearLayout) sView.findViewById(R.id.ll_wxsystem);
        llWxcircle.setOnClickListener(mOnClickListener);
        llWxfriend.setOnClickListener(mOnClickListener);
        llWxsystem.setOnClickListener(mOnClickListener);

        judgeLayout(llWxsystem, llWxcircle, llWxfriend);
    }

    /**
     * A null list means all platforms: WeChat rows follow install state and the system row shows.
     * Otherwise a row must be listed, and WeChat rows must also be installed. Example: ["WEIXIN",
     * "SYSTEM"] without WeChat shows only the system row.
     */
    private void judgeLayout(LinearLayout llWxsystem, LinearLayout llWxcircle, LinearLayout llWxfriend) {
        boolean wx_exist = mWXShareHandlerHelper.isInstall(this);
        FastLogUtils.iF(TAG, " share platforms is :" + mLists);
        if (mLists == null) {
            llWxfriend.setVisibility(wx_exist ? View.VISIBLE : View.GONE);
            llWxcircle.setVisibility(wx_exist ? View.VISIBLE : View.GONE);
            // system always true for now
            llWxsystem.setVisibility(View.VISIBLE);
        } else {
            boolean weixinIsShow = mLists.contains(PLATFORMS_WEIXIN) && wx_exist;
            boolean pengYounIsShow = mLists.contains(PLATFORMS_WEIXIN_CIRCLE) && wx_exist;
            boolean systemIsShow = mLists.contains(PLATFORMS_SYSTEM);

            llWxsystem.setVisibility(systemIsShow ? View.VISIBLE : View.GONE);
            llWxfriend.setVisibility(weixinIsShow ? View.VISIBLE : View.GONE);
            llWxcircle.setVisibility(pengYounIsShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Set once a platform is picked, so privateFinish does not overwrite RESULT_OK with
     * RESULT_CANCELED.
     */
    private boolean mSetResultIntent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSetResultIntent = false;
        // The Intent extras read below overwrite whatever this restores.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        Intent intent = getIntent();

        if ((intent == null) || ActivityUtils.hasTestExtra(intent)) {
            reportShareExceptionToBi("intent has some error");
            finish();
            return;
        }

        mLists = intent.getStringArrayListExtra(EXTRA_PLATFORMS_LIST);
        mInstanceId = intent.getStringExtra(EXTRA_INSTANCE_ID);
        mCallbackId = intent.getStringExtra(EXTRA_CALLBACK_ID);
        mParam = intent.getStringExtra(EXTRA_SHARE_PARAM);
        // Without these the pick cannot be routed back to a callback, so the activity reports to
        // BI and closes; a null list is allowed.
        if ((mParam == null) || (mInstanceId == null) || (mCallbackId == null)) {
            reportShareExceptionToBi("share param is null");
            finish();
            return;
        }
        // 无标题栏显示Activity
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // requestFeature above has to run before this, since Android rejects it once content is
        // set.
        setContentView(R.layout.dialog_share_bottom_sheet);

        vShareBottomSheet = (ThirdShareBottomSheet) findViewById(R.id.vShareBottomSheet);
        initData();
        initShareView();
    }

    public static void startSelf(Activity activity, ArrayList<String> lists, String param, String instanceId,
        String callbackId) {
        if (activity != null) {
            Intent intent = new Intent(activity, SharePlatformsDialogActivity.class);
            // A null list is read back as null, which judgeLayout treats as all platforms.
            intent.putStringArrayListExtra(EXTRA_PLATFORMS_LIST, lists);
            intent.putExtra(EXTRA_INSTANCE_ID, instanceId);
            intent.putExtra(EXTRA_SHARE_PARAM, param);
            intent.putExtra(EXTRA_CALLBACK_ID, callbackId);
            activity.startActivityForResult(intent, REQUEST_SHARE_CODE);
            // Turns off the open animation; privateFinish sets the close animation.
            activity.overridePendingTransition(0, 0);
        }
    }

    private void startShare(String platform) {
        mSetResultIntent = true;
        Intent intent = new Intent();
        intent.putExtra(EXTRA_INSTANCE_ID, mInstanceId);
        intent.putExtra(EXTRA_CALLBACK_ID, mCallbackId);
        intent.putExtra(EXTRA_SHARE_PARAM, mParam);
        intent.putExtra(EXTRA_SHARE_PLATFORM, platform);
        // The result carries the platform plus the param and IDs, so ServiceShareModule can
        // rebuild the call.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mLists = savedInstanceState.getStringArrayList(EXTRA_PLATFORMS_LIST);
            mInstanceId = savedInstanceState.getString(EXTRA_INSTANCE_ID);
            mCallbackId = savedInstanceState.getString(EXTRA_CALLBACK_ID);
            mParam = savedInstanceState.getString(EXTRA_SHARE_PARAM);
        } else {
            FastLogUtils.eF(TAG, "savedInstanceState is null");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList(EXTRA_PLATFORMS_LIST, mLists);
        outState.putString(EXTRA_INSTANCE_ID, mInstanceId);
        outState.putString(EXTRA_CALLBACK_ID, mCallbackId);
        outState.putString(EXTRA_SHARE_PARAM, mParam);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void privateFinish() {
        // Any exit without a pick is reported as cancelled, with the IDs, so the game callback
        // receives a cancel.
        if (!mSetResultIntent) {
            // not callback,set canceled
            Intent intent = new Intent();
            intent.putExtra(EXTRA_INSTANCE_ID, mInstanceId);
            intent.putExtra(EXTRA_CALLBACK_ID, mCallbackId);
            setResult(RESULT_CANCELED, intent);
        }
        if (vShareBottomSheet != null) {
            vShareBottomSheet.runEndAnim();
        }
        // Calls super.finish directly, because finish is overridden to come back here.
        super.finish();
        overridePendingTransition(0, R.anim.this_window_move_to_controller);
    }

    @Override
    public void onStop() {
        // onStop also fires after a pick; the second pass through privateFinish keeps RESULT_OK
        // because mSetResultIntent is set.
        super.onStop();
        // close when the activity is no longer visible
        finish();
    }

    @Override
    public void finish() {
        // finish may be called from any thread, while setResult and super.finish always run on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                privateFinish();
            }
        });
    }

    private void reportShareExceptionToBi(String errorMsg) {
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            biNormAdapter.reportException(this, getPackageName(), "", TAG, "report share", errorMsg);
        }
    }

    @Override
    public Intent getIntent() {
        // Each call wraps the launch Intent in a new SafeIntent, so onCreate reads its extras
        // through that wrapper.
        return new SafeIntent(super.getIntent());
    }
}
