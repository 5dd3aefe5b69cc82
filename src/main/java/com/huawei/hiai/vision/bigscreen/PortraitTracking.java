/*
 * Runs portrait tracking through the VisionBase engine client. detect checks its callback and
 * configuration, prepares the engine, stores the application callback, and sends the
 * configuration's parameter Bundle, tagged with a detect mode, through getAsyncResult together
 * with one lazily created binder callback. Results, errors and info Bundles arriving on that
 * binder go to whichever application callback the latest successful detect stored, and face and
 * body rectangles are unpacked into a PortraitTrackingResult. getAvailability separately asks a
 * content provider whether the feature is present and maps the reply to 0 or -2.
 */
package com.huawei.hiai.vision.bigscreen;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.BigVisionCallback;
import com.huawei.hiai.vision.common.CheckProviderUtils;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.bigscreen.PortraitTrackingConfiguration;
import com.huawei.hiai.vision.visionkit.bigscreen.PortraitTrackingResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 智慧屏-人像跟踪
 */
public class PortraitTracking extends VisionBase {
    private static final String TAG = "portraitTracking";

    private static final int MAX_DETECT_TIME = 5000;

    /**
     * Written under "manager_detect_mode" in the request Bundle; PostureCorrection writes 0 under
     * the same key.
     */
    private static final int PORTRAIT_TRACKING = 1;

    private static final int FLAG_ORIGIN = 0;

    private static final int FLAG_INVOKING_RELEASE_BY_ORIGIN = 1;

    private static final int FLAG_ENGINE_START_END = 2;

    /**
     * Used twice in getAvailability: as the provider method to call and as the key whose boolean
     * holds the answer.
     */
    private static final String PORTRAIT_TRACKING_METHOD = "portrait_tracking_method";

    /**
     * Callback of the most recent successful detect; the shared binder reads this field on every
     * event, so a later detect redirects all further events to the new callback.
     */
    private VisionCallback<PortraitTrackingResult> appCallback;

    /**
     * Binder callback handed to the service, built on the first detect that passes prepare and
     * reused by every later call.
     */
    private IHiAIVisionCallback callback;

    private PortraitTrackingConfiguration mVisionConfiguration;

    private volatile int flag = FLAG_ORIGIN;

    /**
     * Instantiates a new Portrait tracking.
     *
     * @param context the context
     */
    public PortraitTracking(Context context) {
        super(context);
        // Default configuration from an empty builder, so detect has parameters even when none are
        // supplied.
        mVisionConfiguration = new PortraitTrackingConfiguration.Builder().build();
    }

    /**
     * Instantiates a new Portrait tracking.
     *
     * @param context the context
     * @param configuration 配置项
     */
    public PortraitTracking(Context context, PortraitTrackingConfiguration configuration) {
        super(context);
        mVisionConfiguration = configuration;
    }

    private void createPortraitTrackCallback() {
        // Each binder event is logged and passed to a helper that reads appCallback when the event
        // arrives rather than capturing it here.
        callback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.i(TAG, "portraitTracking onResult bundle:" + bundle.toString());
                versionCallbackResult(bundle);
            }

            @Override
            public void onError(int err) throws RemoteException {
                HiAILog.e(TAG, "portraitTracking onError : " + err);
                onErrorCode(err);
            }

            @Override
            public void onInfo(Bundle data) throws RemoteException {
                HiAILog.i(TAG, "portraitTracking onInfo bundle:" + data);
                onInfoData(data);
            }
        };
    }

    private void onErrorCode(int err) {
        HiAILog.i(TAG, "onErrorCode in");
        appCallback.onError(err);
        HiAILog.i(TAG, "onErrorCode out");
    }

    private void onInfoData(Bundle data) {
        HiAILog.i(TAG, "portraitTracking onInfoData start");
        // Info reaches the application only when its callback is a BigVisionCallback and the
        // Bundle is non-null; otherwise the event ends with the log lines.
        if (appCallback instanceof BigVisionCallback && data != null) {
            HiAILog.i(TAG, "portraitTracking onInfoData 1");
            BigVisionCallback<PortraitTrackingResult> cb = (BigVisionCallback) appCallback;
            HiAILog.i(TAG, "portraitTracking onInfoData 2");
            cb.onInfo(data);
            HiAILog.i(TAG, "portraitTracking onInfoData 3");
        }
        HiAILog.i(TAG, "portraitTracking onInfoData end");
    }

    /**
     * Builds the result from the two parcelable lists; a missing list gives an empty list and
     * non-Rect elements are skipped, so a face list holding two Rects and one other Parcelable
     * yields two face rectangles.
     */
    private void versionCallbackResult(Bundle bundle) {
        HiAILog.i(TAG, "portraitTracking onResult start!!");
        ArrayList<Parcelable> face = bundle.getParcelableArrayList("portrait_tracking_face_coordinate");
        ArrayList<Rect> faceCoordinate = new ArrayList<>();
        HiAILog.i(TAG, "portraitTracking start convert Rect");
        if (face != null) {
            for (Parcelable p : face) {
                if (p instanceof Rect) {
                    Rect r = (Rect) p;
                    faceCoordinate.add(r);
                }
            }
        }
        ArrayList<Parcelable> human = bundle.getParcelableArrayList("portrait_tracking_human_coordinate");
        ArrayList<Rect> humanCoordinate = new ArrayList<>();
        if (human != null) {
            for (Parcelable p : human) {
                if (p instanceof Rect) {
                    Rect r = (Rect) p;
                    humanCoordinate.add(r);
                }
            }
        }
        HiAILog.i(TAG, "portraitTracking end convert Rect");
        // Both lists are always set, possibly empty, before the result is handed to the
        // application callback.
        PortraitTrackingResult portraitTrackingResult = new PortraitTrackingResult();
        portraitTrackingResult.setFaceCoordinate(faceCoordinate);
        portraitTrackingResult.setHumanCoordinate(humanCoordinate);
        HiAILog.i(TAG, "portraitTracking end after");
        appCallback.onResult(portraitTrackingResult);
        HiAILog.i(TAG, "portraitTracking onResult end!!");
    }

    @Override
    public int getAvailability() {
        int availabilityResult;
        HiAILog.i(TAG, "portrait tracking getAvailability");
        Context context = getContext();
        Uri uri = Uri.parse("content://com.huawei.hiai.AvailabilityProvider");
        // Without a reachable provider no call is made and -2 is returned at once.
        if (!CheckProviderUtils.checkProvider(uri, context)) {
            HiAILog.e(TAG, "portraitTracking verify that the provider is unavailable");
            return -2;
        }
        Bundle bundle = context.getContentResolver().call(uri, PORTRAIT_TRACKING_METHOD, null, null);
        HiAILog.i(TAG, "portraitTracking get bundle");
        // A null reply or one without the key gives -2, the same as an explicit false; only a true
        // value gives 0.
        if (bundle == null || !bundle.containsKey(PORTRAIT_TRACKING_METHOD)) {
            HiAILog.e(TAG, "portraitTracking there is something wrong with call method");
            availabilityResult = -2;
        } else {
            boolean availability = bundle.getBoolean(PORTRAIT_TRACKING_METHOD);
            HiAILog.i(TAG, "portraitTracking get availabilityResult");
            if (availability) {
                availabilityResult = 0;
                HiAILog.i(TAG, "portraitTracking available");
            } else {
                HiAILog.i(TAG, "portraitTracking unavailable");
                availabilityResult = -2;
            }
        }
        return availabilityResult;
    }

    /**
     * 释放引擎
     *
     * @return 错误码
     */
    @Override
    public int release() {
        HiAILog.i(TAG, "release run");
        // Only adds a log line; releasing is left entirely to VisionBase.
        return super.release();
    }

    /**
     * 调用IVisionService的detect接口进行人像追踪
     *
     * @param callback 获取数据的回调
     * @return 错误码
     */
    public int detect(VisionCallback<PortraitTrackingResult> callback) {
        HiAILog.i(TAG, "PortraitTracking detect");
        // These checks run before prepare, so a null callback (returning 200) or a configuration
        // whose process mode is 0 (returning -2) never touches the engine.
        if (callback == null) {
            return 200;
        } else if (mVisionConfiguration.getProcessMode() == 0) {
            return -2;
        }
        // A non-zero prepare code is returned unchanged and leaves appCallback as any earlier call
        // set it.
        int ret = prepare();
        if (ret != 0) {
            return ret;
        }
        // Stored before the request is sent so events produced by getAsyncResult find the new
        // callback.
        appCallback = callback;
        if (this.callback == null) {
            createPortraitTrackCallback();
        }
        // The mode key is added to the Bundle the configuration returns, then that Bundle, the
        // flag 1 and the shared binder go to getAsyncResult, whose code becomes detect's result.
        Bundle bundle = mVisionConfiguration.getParam();
        bundle.putInt("manager_detect_mode", PORTRAIT_TRACKING);
        int result = getAsyncResult(bundle, 1, this.callback);
        return result;
    }

    @Override
    public int getAPIID() {
        HiAILog.i(TAG, "get api id is 664579");
        // The same identifier is placed in the single PluginRequest built below.
        return 664579;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        PluginRequest pluginRequest = new PluginRequest(664579);
        List<PluginRequest> pluginRequests = new ArrayList<>(1);
        pluginRequests.add(pluginRequest);
        return pluginRequests;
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

    /**
     * 设置PortraitTracking需要的Configuration
     *
     * @param configuration 配置项
     */
    public void setConfiguration(PortraitTrackingConfiguration configuration) {
        // detect reads this field each time it builds a request, so the new configuration applies
        // from the next call.
        this.mVisionConfiguration = configuration;
    }

    /**
     * 获取PortraitTracking的Configuration
     *
     * @return the configuration
     */
    @Override
    public PortraitTrackingConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

}
