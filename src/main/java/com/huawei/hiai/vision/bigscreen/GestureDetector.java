/*
 * Runs gesture detection asynchronously through the VisionBase service connection. Each detect
 * call checks the callback and runs prepare. It then builds a fresh GestureResult and wraps it
 * with the caller's callback into a Binder stub made for that call. Finally it tags the
 * configuration's parameter Bundle with detect mode 3 and passes it to getAsyncResult. When the
 * service replies, the stub copies status, event, offset, portrait status and two rectangles from
 * the reply Bundle into that GestureResult and hands it to the caller. getAvailability asks a
 * content provider whether gestures are supported.
 */
package com.huawei.hiai.vision.bigscreen;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.CheckProviderUtils;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.InputParametersForVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.bigscreen.GestureConfiguration;
import com.huawei.hiai.vision.visionkit.bigscreen.GestureResult;

import java.util.ArrayList;
import java.util.List;

public class GestureDetector extends VisionBase {
    /**
     * Written into the request Bundle under manager_detect_mode by each detect call that reaches
     * the send step.
     */
    private static final int GESTURE = 3;

    private static final String GESTURE_METHOD = "gesture_method";

    private static final String TAG = "gestureDetector";

    /**
     * Read on each detect and replaced by setConfiguration. The two-argument constructor stores it
     * without a null default.
     */
    private GestureConfiguration mVisionConfiguration;

    public GestureDetector(Context context) {
        super(context);
        mVisionConfiguration = new GestureConfiguration.Builder().build();
    }

    /**
     * A new stub is built for each detect call. Each request's replies therefore go to the
     * callback and result object captured when that stub was made.
     */
    private IHiAIVisionCallback createVisionCallback(InputParametersForVisionCallback<GestureResult> inputParams) {
        return new IHiAIVisionCallback.Stub() {
            // Captured once at stub creation. Every onResult for this request overwrites fields of
            // this same GestureResult instance rather than making a new one.
            final GestureResult asyncResultGestureDetect = inputParams.getAsyncResult();

            final VisionCallback<GestureResult> callBack = inputParams.getVisionCallBack();

            // Info messages from the service are ignored for gestures.
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "GestureDetect onResult");
                // Bundle.getInt returns 0 for a missing key, so each absent integer field shows up
                // as 0 in the result.
                int status = bundle.getInt("gesture_status");
                asyncResultGestureDetect.setGestureStatus(status);
                int event = bundle.getInt("gesture_event");
                asyncResultGestureDetect.setGestureEvent(event);
                int type = bundle.getInt("gesture_event_offset");
                asyncResultGestureDetect.setGestureEventOffset(type);
                int portraitState = bundle.getInt("portrait_status");
                asyncResultGestureDetect.setPortraitStatus(portraitState);
                // getParcelable returns null when a rectangle is absent, and that null is stored
                // in the result as is.
                Rect gestureRect = bundle.getParcelable("gesture_rect");
                asyncResultGestureDetect.setGestureRect(gestureRect);
                Rect gestureFaceRect = bundle.getParcelable("gesture_face_rect");
                asyncResultGestureDetect.setGestureFaceRect(gestureFaceRect);
                callBack.onResult(asyncResultGestureDetect);
            }

            @Override
            public void onError(int errorID) throws RemoteException {
                HiAILog.d(TAG, "gestureDetector onError");
                callBack.onError(errorID);
            }
        };
    }

    public int detect(VisionCallback<GestureResult> visionCallback) {
        int ret;
        // A null callback gives 200 and nothing is sent.
        if (visionCallback == null) {
            return 200;
        } else {
            // Non-zero prepare codes are passed through unchanged.
            ret = prepare();
            if (ret != 0) {
                return ret;
            }
            GestureResult asyncResultGestureDetect = new GestureResult();

            InputParametersForVisionCallback<GestureResult> inputParams
                    = new InputParametersForVisionCallback<GestureResult>();
            inputParams.setAsyncResult(asyncResultGestureDetect);
            inputParams.setVisionCallBack(visionCallback);
            // The stub is built before the process-mode check, so a rejected synchronous request
            // still creates one that is never handed out.
            IHiAIVisionCallback visionConfig = createVisionCallback(inputParams);
            // only asynchronous processing is supported
            if (mVisionConfiguration.getProcessMode() == 0) {
                return -2;
            }

            Bundle bd = mVisionConfiguration.getParam();
            // Any non-zero configured mode gets past the check above, but getAsyncResult always
            // receives 1 here rather than the configured mode.
            bd.putInt("manager_detect_mode", GESTURE);
            return getAsyncResult(bd, 1, visionConfig);
        }
    }

    /**
     * get the api id
     *
     * @return id of the api
     */
    @Override
    public int getAPIID() {
        HiAILog.d(TAG, "get api id is 664580");
        // Must stay equal to the id used in getPluginRequest.
        return 664580;
    }

    /**
     * check whether the service is available
     *
     * @return 0 if available, otherwise an error code
     */
    @Override
    public int getAvailability() {
        HiAILog.i(TAG, "gesture detector getAvailability");
        Context context = getContext();
        Uri uri = Uri.parse("content://com.huawei.hiai.AvailabilityProvider");
        // If the provider cannot be verified, -2 is returned and no call is made.
        if (!CheckProviderUtils.checkProvider(uri, context)) {
            HiAILog.e(TAG, "GestureDetect verify that the provider is unavailable");
            return -2;
        }
        // The provider method and the reply key share the name GESTURE_METHOD.
        Bundle bundle = context.getContentResolver().call(uri, GESTURE_METHOD, null, null);
        HiAILog.i(TAG, "GestureDetect get bundle");
        // Returns 0 only when the reply holds true under that key. A null reply, a missing key or
        // false all return -2.
        if (bundle != null && bundle.containsKey(GESTURE_METHOD)) {
            boolean ret = bundle.getBoolean(GESTURE_METHOD);
            HiAILog.i(TAG, "GestureDetect get availabilityResult");
            if (ret) {
                HiAILog.i(TAG, "GestureDetect available");
                return 0;
            } else {
                HiAILog.i(TAG, "GestureDetect unavailable");
                return -2;
            }
        } else {
            HiAILog.e(TAG, "GestureDetect there is something wrong with call method");
            return -2;
        }
    }

    /**
     * get engine type inside one api
     *
     * @return engine type
     */
    @Override
    public int getEngineType() {
        return -2;
    }

    /**
     * get plugin request list
     *
     * @return plugin request list
     */
    @Override
    public List<PluginRequest> getPluginRequest() {
        PluginRequest request = new PluginRequest(664580);
        // A one-element list holding the request for this API's id.
        List<PluginRequest> list = new ArrayList<>(1);
        list.add(request);
        return list;
    }

    /**
     * set the Configuration
     *
     * @param configuration -GestureConfiguration
     */
    public void setConfiguration(GestureConfiguration configuration) {
        // Has no null handling. A null configuration here is dereferenced on the next detect, when
        // its process mode is read.
        mVisionConfiguration = configuration;
    }

    @Override
    public GestureConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * Stores the configuration as given. Unlike the one-argument constructor, it uses no builder
     * default when the argument is null.
     */
    public GestureDetector(Context context, GestureConfiguration configuration) {
        super(context);
        mVisionConfiguration = configuration;
    }
}
