/*
 * Runs posture correction through the VisionBase engine client in the same shape as
 * PortraitTracking: detect checks the callback, prepares the engine, stores the application
 * callback and sends the configuration's Bundle tagged with detect mode 0, together with one
 * lazily built binder callback. Each result Bundle is reduced to two booleans in a
 * PostureCorrectionResult, errors are forwarded, and info Bundles pass through only to
 * BigVisionCallback implementations. getAvailability queries a content provider and maps its
 * boolean reply to 0 or -2.
 */
package com.huawei.hiai.vision.bigscreen;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.BigVisionCallback;
import com.huawei.hiai.vision.common.CheckProviderUtils;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.bigscreen.PostureCorrectionConfiguration;
import com.huawei.hiai.vision.visionkit.bigscreen.PostureCorrectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 智慧屏-坐姿矫正
 */
public class PostureCorrection extends VisionBase {
    private static final String TAG = "postureCorrection";

    /**
     * Written under "manager_detect_mode"; PortraitTracking writes 1 under the same key.
     */
    private static final int POSTURE_CORRECTION = 0;

    /**
     * Serves both as the provider method name and as the key of the boolean reply in
     * getAvailability.
     */
    private static final String POSTURE_CORRECTION_METHOD = "posture_correction_method";

    /**
     * Replaced by each successful detect; the shared binder reads it on every event, so events
     * follow the latest callback.
     */
    private VisionCallback<PostureCorrectionResult> appCallback;

    /**
     * Created once on the first detect that passes prepare, then reused.
     */
    private IHiAIVisionCallback callback;

    private PostureCorrectionConfiguration mVisionConfiguration;

    /**
     * Instantiates a new Posture correction.
     *
     * @param context the context
     */
    public PostureCorrection(Context context) {
        super(context);
        mVisionConfiguration = new PostureCorrectionConfiguration.Builder().build();
    }

    /**
     * Instantiates a new Posture correction.
     *
     * @param context the context
     * @param configuration 配置项
     */
    public PostureCorrection(Context context, PostureCorrectionConfiguration configuration) {
        super(context);
        mVisionConfiguration = configuration;
    }

    private void createPortraitTrackCallback() {
        // Each event reads appCallback when it arrives, so no callback is captured when the binder
        // is built.
        callback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle data) throws RemoteException {
                HiAILog.i(TAG, "PostureCorrection onResult");
                PostureCorrectionResult result = new PostureCorrectionResult();
                // Bundle.getBoolean yields false for a missing key, so an absent flag is reported
                // as false rather than as an error.
                result.setIsLying(data.getBoolean("posture_correction_islying"));
                result.setIsClose(data.getBoolean("posture_correction_isclose"));
                appCallback.onResult(result);
            }

            @Override
            public void onError(int err) throws RemoteException {
                HiAILog.e(TAG, "PostureCorrection onError");
                onErrorCode(err);
            }

            @Override
            public void onInfo(Bundle data) throws RemoteException {
                onInfoData(data);
            }
        };
    }

    private void onErrorCode(int err) {
        appCallback.onError(err);
    }

    private void onInfoData(Bundle data) {
        // Info is forwarded only to a BigVisionCallback and only for a non-null Bundle; other
        // callbacks never see it.
        if (appCallback instanceof BigVisionCallback && data != null) {
            BigVisionCallback<PostureCorrectionResult> cb = (BigVisionCallback) appCallback;
            cb.onInfo(data);
        }
    }

    /**
     * 调用IVisionService的detect接口进行坐姿矫正
     *
     * @param callback 获取数据的回调
     * @return 错误码
     */
    public int detect(VisionCallback<PostureCorrectionResult> callback) {
        // Unlike PortraitTracking there is no process mode check: only a null callback (returning
        // 200) stops detect before prepare.
        if (callback == null) {
            return 200;
        }
        // A failed prepare returns its code unchanged and leaves the earlier appCallback in place.
        int ret = prepare();
        if (ret != 0) {
            return ret;
        }
        // Set before sending so that events produced by getAsyncResult reach the new callback.
        appCallback = callback;
        if (this.callback == null) {
            createPortraitTrackCallback();
        }
        // The mode key is added to the configuration's Bundle, then getAsyncResult's code is
        // returned as detect's result.
        Bundle bundle = mVisionConfiguration.getParam();
        bundle.putInt("manager_detect_mode", POSTURE_CORRECTION);
        int result = getAsyncResult(bundle, 1, this.callback);
        return result;
    }

    @Override
    public int getAPIID() {
        HiAILog.d(TAG, "get api id is 664578");
        return 664578;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        // Uses the same identifier that getAPIID reports.
        PluginRequest pluginRequest = new PluginRequest(664578);
        List<PluginRequest> pluginRequests = new ArrayList<>(1);
        pluginRequests.add(pluginRequest);
        return pluginRequests;
    }

    /**
     * 设置 PostureCorrection 需要的 Configuration
     *
     * @param configuration 配置项
     */
    public void setConfiguration(PostureCorrectionConfiguration configuration) {
        // detect reads this field each time it builds a request, so the change applies from the
        // next call.
        this.mVisionConfiguration = configuration;
    }

    /**
     * 获取PostureCorrection的Configuration
     *
     * @return the configuration 配置项
     */
    @Override
    public PostureCorrectionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    public int getAvailability() {
        int availabilityResult;
        HiAILog.i(TAG, "posture correction getAvailability");
        Context context = getContext();
        Uri uri = Uri.parse("content://com.huawei.hiai.AvailabilityProvider");
        // No provider call is made when the check fails; -2 is returned at once.
        if (!CheckProviderUtils.checkProvider(uri, context)) {
            HiAILog.e(TAG, "postureCorrection verify that the provider is unavailable");
            return -2;
        }
        Bundle bundle = context.getContentResolver().call(uri, POSTURE_CORRECTION_METHOD, null, null);
        HiAILog.i(TAG, "PostureCorrection get bundle");
        // A null reply, a missing key and an explicit false all give -2; only true gives 0.
        if (bundle == null || !bundle.containsKey(POSTURE_CORRECTION_METHOD)) {
            HiAILog.e(TAG, "PostureCorrection there is something wrong with call method");
            availabilityResult = -2;
        } else {
            boolean availability = bundle.getBoolean(POSTURE_CORRECTION_METHOD);
            HiAILog.i(TAG, "PostureCorrection get availabilityResult");
            if (availability) {
                availabilityResult = 0;
                HiAILog.i(TAG, "PostureCorrection available");
            } else {
                HiAILog.i(TAG, "PostureCorrection unavailable");
                availabilityResult = -2;
            }
        }
        return availabilityResult;
    }

    /**
     * Gets engine type.
     *
     * @return the engine type
     */
    @Override
    public int getEngineType() {
        // Fixed value, independent of the configuration.
        return -2;
    }
}
