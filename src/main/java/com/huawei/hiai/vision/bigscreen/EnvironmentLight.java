/*
 * Runs an asynchronous environment-light detection through the VisionBase service connection.
 * detect stores the caller's VisionCallback, runs prepare and rejects synchronous mode. It then
 * passes the configuration's parameter Bundle and a Binder callback stub, built on first use, to
 * getAsyncResult. That stub sends onInfo, onResult and onError to private helpers, which read the
 * stored appCallback field at the moment the service answers. getAvailability asks a content
 * provider whether the feature is supported, and getAPIID and getPluginRequest both report the
 * same numeric id.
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
import com.huawei.hiai.vision.visionkit.bigscreen.EnvironmentLightConfiguration;
import com.huawei.hiai.vision.visionkit.bigscreen.EnvironmentLightResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EnvironmentLight extends VisionBase {
    private static final String ENVIRONMENT_LIGHT_METHOD = "environment_light_method";

    private static final int MAX_DETECT_TIME = 5000;

    private static final int FLAG_ORIGIN = 0;

    private static final int FLAG_INVOKING_RELEASE_BY_ORIGIN = 1;

    private static final int FLAG_ENGINE_START_END = 2;

    private static final String TAG = "EnvironmentLight";

    private EnvironmentLightConfiguration mConfiguration;

    private volatile int flag = FLAG_ORIGIN;

    /**
     * Built on the first detect call and reused by every later call on this instance.
     */
    private IHiAIVisionCallback callback;

    /**
     * Replaced by each detect call that passes the null check. The shared stub reads this field
     * only when a reply arrives, so a later detect call redirects replies to an earlier pending
     * request to the newer callback.
     */
    private VisionCallback<EnvironmentLightResult> appCallback;

    private Condition condition;

    private Lock lock;

    public EnvironmentLight(Context context) {
        super(context);
        // Builder defaults give detect a process mode and a parameter Bundle to read without a
        // null check.
        mConfiguration = new EnvironmentLightConfiguration.Builder().build();
        lock = new ReentrantLock();
    }

    private void createEnvironmentLightCallback() {
        // Extending the AIDL Stub lets the remote service call back across Binder. Each method
        // only delegates to a helper of this class.
        callback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                onInfoData(bundle);
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                versionCallbackResult(bundle);
            }

            @Override
            public void onError(int errorID) throws RemoteException {
                HiAILog.d(TAG, "PeopleLeave onError");
                onErrorCode(errorID);
            }
        };
    }

    /**
     * Has no null check. appCallback is assigned in detect before the stub is created, so it is
     * set whenever the service reports an error through that stub.
     */
    private void onErrorCode(int errorID) {
        appCallback.onError(errorID);
    }

    /**
     * Info bundles reach the app only when its callback is a BigVisionCallback. Plain
     * VisionCallback instances and null bundles drop the info without any notice.
     */
    private void onInfoData(Bundle bundle) {
        if (appCallback instanceof BigVisionCallback && bundle != null) {
            ((BigVisionCallback) appCallback).onInfo(bundle);
        }
    }

    private void versionCallbackResult(Bundle bundle) {
        // A reply without this key yields -100 rather than 0, so a missing value is not read as a
        // zero result.
        int result = bundle.getInt("environment_light_result", -100);
        HiAILog.d(TAG, "EnvironmentLight onResult : " + result);
        // Without a stored app callback the result is only logged and dropped.
        if (appCallback != null) {
            EnvironmentLightResult environmentLightResult = new EnvironmentLightResult(result);
            appCallback.onResult(environmentLightResult);
            HiAILog.d(TAG, "EnvironmentLight onResult end!!");
        } else {
            HiAILog.d(TAG, "EnvironmentLight appCallback is null");
        }
    }

    /**
     * Environment Light detection
     *
     * @return error code
     */
    public int detect(VisionCallback<EnvironmentLightResult> visionCallback) {
        HiAILog.i(TAG, "EnvironmentLight detect");
        // A null callback returns 200 before any field changes, so the previously stored
        // appCallback stays in place.
        if (visionCallback == null) {
            return 200;
        }
        // Stored before prepare, so even a call that later fails replaces the previous callback.
        appCallback = visionCallback;
        int ret = prepare();
        // Any non-zero prepare code is returned unchanged and no request is sent.
        if (ret != 0) {
            HiAILog.e(TAG, "EnvironmentLight prepare error " + ret);
            return ret;
        }

        // only asynchronous processing is supported
        if (mConfiguration.getProcessMode() == 0) {
            return -2;
        }

        // Because creation is lazy, one stub serves every later detect call on this object.
        if (callback == null) {
            createEnvironmentLightCallback();
        }
        return getAsyncResult(mConfiguration.getParam(), mConfiguration.getProcessMode(), callback);
    }

    /**
     * get the api id
     *
     * @return id of the api
     */
    @Override
    public int getAPIID() {
        // Must stay equal to the id used in getPluginRequest.
        HiAILog.d(TAG, "get api id is 664581");
        return 664581;
    }

    /**
     * check whether the service is available
     *
     * @return 0 if available, otherwise an error code
     */
    @Override
    public int getAvailability() {
        HiAILog.i(TAG, "environment light getAvailability");
        Context context = getContext();
        Uri uri = Uri.parse("content://com.huawei.hiai.AvailabilityProvider");
        // If the provider cannot be verified, -2 is returned and no call is made.
        if (!CheckProviderUtils.checkProvider(uri, context)) {
            HiAILog.e(TAG, "EnvironmentLight verify that the provider is unavailable");
            return -2;
        }
        // ContentResolver.call invokes the provider method named by this key, and the reply is
        // read for a boolean under the same key.
        Bundle bundle = context.getContentResolver().call(uri, ENVIRONMENT_LIGHT_METHOD, null, null);
        HiAILog.i(TAG, "EnvironmentLight get bundle");
        // Only a present true value yields 0. A null reply, a missing key or false all give -2.
        if (bundle != null && bundle.containsKey(ENVIRONMENT_LIGHT_METHOD)) {
            boolean ret = bundle.getBoolean(ENVIRONMENT_LIGHT_METHOD);
            HiAILog.i(TAG, "EnvironmentLight get availabilityResult");
            if (ret) {
                HiAILog.i(TAG, "EnvironmentLight available");
                return 0;
            }
            HiAILog.i(TAG, "EnvironmentLight unavailable");
            return -2;
        } else {
            HiAILog.e(TAG, "EnvironmentLight there is something wrong with call method");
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
        // Fixed value; nothing in this class computes an engine type.
        return -2;
    }

    /**
     * get plugin request list
     *
     * @return plugin request list
     */
    @Override
    public List<PluginRequest> getPluginRequest() {
        PluginRequest request = new PluginRequest(664581);
        // Capacity 1 fits the single request that carries this API's id.
        List<PluginRequest> list = new ArrayList<>(1);
        list.add(request);
        return list;
    }

    /**
     * set the Configuration
     *
     * @param configuration
     */
    public void setConfiguration(EnvironmentLightConfiguration configuration) {
        // Stored as given. Unlike the two-argument constructor, this does not replace a null with
        // defaults, and detect reads the field on its next call.
        mConfiguration = configuration;
    }

    /**
     * get the Configuration
     *
     * @return the configuration
     */
    @Override
    public EnvironmentLightConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * the constructor of EnvironmentLight
     *
     * @param context context
     */
    public EnvironmentLight(Context context, EnvironmentLightConfiguration configuration) {
        super(context);
        // A null falls back to builder defaults, so detect has a configuration to read right after
        // construction.
        if (configuration == null) {
            mConfiguration = new EnvironmentLightConfiguration.Builder().build();
        } else {
            mConfiguration = configuration;
        }
        lock = new ReentrantLock();
    }
}
