/*
 * Requests an asynchronous people-leave detection for a caller-supplied time value. detect checks
 * the callback and rejects a negative time. It then stores the callback, runs prepare, rejects
 * synchronous mode, adds the time to the configuration's parameter Bundle and sends it through
 * getAsyncResult. The callback is a Binder stub, built on first use and then reused. The stub
 * passes replies to private helpers: they wrap the integer result in a PeopleLeaveResult, give
 * info bundles to BigVisionCallback callers, and report errors, including 101 for a null reply.
 * getAvailability asks a content provider whether the feature is supported.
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
import com.huawei.hiai.vision.visionkit.bigscreen.PeopleLeaveDetectConfiguration;
import com.huawei.hiai.vision.visionkit.bigscreen.PeopleLeaveResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PeopleLeave extends VisionBase {
    private static final String PEOPLE_LEAVE_METHOD = "people_leave_method";

    /**
     * Lower bound for the time argument. Negative values are rejected with 200, while 0 is
     * accepted.
     */
    private static final int MIN_LEAVE_TIME = 0;

    private static final int MAX_DETECT_TIME = 5000;

    private static final int FLAG_ORIGIN = 0;

    private static final int FLAG_INVOKING_RELEASE_BY_ORIGIN = 1;

    private static final int FLAG_ENGINE_START_END = 2;

    private static final String TAG = "PeopleLeave";

    private PeopleLeaveDetectConfiguration mConfiguration;

    private volatile int flag = FLAG_ORIGIN;

    /**
     * Built on the first detect call and reused by every later call on this instance.
     */
    private IHiAIVisionCallback callback;

    /**
     * Replaced by each detect call that passes both argument checks. The shared stub reads this
     * field only when a reply arrives, so a later detect call redirects replies to an earlier
     * pending request to the newer callback.
     */
    private VisionCallback<PeopleLeaveResult> appCallback;

    private Condition condition;

    private Lock lock;

    public PeopleLeave(Context context) {
        super(context);
        // Builder defaults give detect a process mode and a parameter Bundle to read without a
        // null check.
        mConfiguration = new PeopleLeaveDetectConfiguration.Builder().build();
        lock = new ReentrantLock();
    }

    private void createPeopleLeaveCallback() {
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
                HiAILog.d(TAG, "PeopleLeave onError : " + errorID);
                onErrorCode(errorID);
            }
        };
    }

    /**
     * Has no null check. It relies on detect having stored appCallback before the stub was
     * created.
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
        // A null reply is reported to the app as error 101 through onErrorCode instead of as a
        // result.
        if (bundle == null) {
            HiAILog.e(TAG, "People Leave Get bundle from Bundle failed");
            onErrorCode(101);
            return;
        }
        // A missing key gives -100, so an absent value is not read as a result of 0.
        int result = bundle.getInt("people_leave_result", -100);
        HiAILog.d(TAG, "PeopleLeave onResult : " + result);
        // Without a stored app callback the result is only logged and dropped.
        if (appCallback != null) {
            PeopleLeaveResult personLeaveResult = new PeopleLeaveResult(result);
            appCallback.onResult(personLeaveResult);
            HiAILog.d(TAG, "PeopleLeave onResult end!!");
        } else {
            HiAILog.d(TAG, "PeopleLeave appCallback is null");
        }
    }

    /**
     * people leave detect
     *
     * @return error code
     */
    public int detect(int time, VisionCallback<PeopleLeaveResult> visionCallback) {
        HiAILog.i(TAG, "PeopleLeave detect");
        // A null callback returns 200 before any field changes.
        if (visionCallback == null) {
            return 200;
        }

        // For example, time -1 returns 200 with appCallback left unchanged, while time 0 passes
        // and is sent as is.
        if (time < MIN_LEAVE_TIME) {
            HiAILog.e(TAG, "PeopleLeave detect time error");
            return 200;
        }
        // Stored before prepare, so even a call that later fails replaces the previous callback.
        appCallback = visionCallback;
        int ret = prepare();
        // Any non-zero prepare code is returned unchanged and no request is sent.
        if (ret != 0) {
            HiAILog.e(TAG, "PeopleLeave prepare error " + ret);
            return ret;
        }

        // only asynchronous processing is supported
        if (mConfiguration.getProcessMode() == 0) {
            return -2;
        }

        Bundle bd = mConfiguration.getParam();
        // The time is added under people_leave_time to whatever parameters getParam supplied.
        bd.putInt("people_leave_time", time);
        // Because creation is lazy, one stub serves every later detect call on this object.
        if (callback == null) {
            createPeopleLeaveCallback();
        }
        return getAsyncResult(bd, mConfiguration.getProcessMode(), callback);
    }

    /**
     * get the api id
     *
     * @return id of the api
     */
    @Override
    public int getAPIID() {
        HiAILog.d(TAG, "get api id is 664582");
        // Must stay equal to the id used in getPluginRequest.
        return 664582;
    }

    /**
     * check whether the service is available
     *
     * @return 0 if available, otherwise an error code
     */
    @Override
    public int getAvailability() {
        HiAILog.i(TAG, "PeopleLeave getAvailability");
        Context context = getContext();
        Uri uri = Uri.parse("content://com.huawei.hiai.AvailabilityProvider");
        // If the provider cannot be verified, -2 is returned and no call is made.
        if (!CheckProviderUtils.checkProvider(uri, context)) {
            HiAILog.e(TAG, "PeopleLeave verify that the provider is unavailable");
            return -2;
        }
        // The provider method and the reply key share the name PEOPLE_LEAVE_METHOD.
        Bundle bundle = context.getContentResolver().call(uri, PEOPLE_LEAVE_METHOD, null, null);
        HiAILog.i(TAG, "PeopleLeave get bundle");
        // Only a present true value yields 0. A null reply, a missing key or false all give -2.
        if (bundle != null && bundle.containsKey(PEOPLE_LEAVE_METHOD)) {
            boolean ret = bundle.getBoolean(PEOPLE_LEAVE_METHOD);
            HiAILog.i(TAG, "PeopleLeave get availabilityResult");
            if (ret) {
                HiAILog.i(TAG, "PeopleLeave available");
                return 0;
            }
            HiAILog.i(TAG, "PeopleLeave unavailable");
            return -2;
        } else {
            HiAILog.e(TAG, "PeopleLeave there is something wrong with call method");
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
        // A one-element list holding the request for this API's id.
        PluginRequest request = new PluginRequest(664582);
        List<PluginRequest> list = new ArrayList<>(1);
        list.add(request);
        return list;
    }

    /**
     * set the Configuration
     *
     * @param configuration
     */
    public void setConfiguration(PeopleLeaveDetectConfiguration configuration) {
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
    public PeopleLeaveDetectConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * the constructor of PeopleLeave
     *
     * @param context context
     */
    public PeopleLeave(Context context, PeopleLeaveDetectConfiguration configuration) {
        super(context);
        // A null falls back to builder defaults, so detect has a configuration to read right after
        // construction.
        if (configuration == null) {
            mConfiguration = new PeopleLeaveDetectConfiguration.Builder().build();
        } else {
            mConfiguration = configuration;
        }
        lock = new ReentrantLock();
    }
}
