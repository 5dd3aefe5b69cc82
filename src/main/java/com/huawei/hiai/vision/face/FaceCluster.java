/*
 * Runs face clustering through a vision engine and hands back the grouping, either as a typed
 * result or, on the deprecated path, as JSON. Input comes either as face features in
 * FaceClusterData or as a FaceClusterConfiguration stored through a setter. It is packed into a
 * Bundle and sent either in-process by reflection or to a remote engine. The synchronous entry
 * points then block on a per-call lock and condition until the binder callback stores a result
 * code in a shared one-element array, waiting at most MAX_CLUSTER_TIME ms. requestPluginId is
 * shared state: once switched to the 256-dim plugin it changes what getAPIID and getPluginRequest
 * report, and prepare() must return 0 before any run.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceClusterConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceClusterData;
import com.huawei.hiai.vision.visionkit.face.FaceClusterResult;
import com.huawei.hiai.vision.visionkit.face.FaceClusterResultDim256;
import com.huawei.hiai.vision.visionkit.face.FaceGroupInfo;
import com.huawei.hiai.vision.visionkit.face.VisionFaceClusterConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.DataTransfer;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.internal.MemoryShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceCluster extends VisionBase {
    private static final String SHORT_TAG = "FaceCluster";

    /**
     * Input for the deprecated JSON path. It stays null until setFaceClusterConfiguration is
     * called, and while null, cluster() answers with a 200-coded JSON object; both runs that
     * consume it clear its groups afterwards.
     */
    private FaceClusterConfiguration mFaceClusterConfiguration = null;

    /**
     * 600000 ms, which is ten minutes. It serves both as the caller's await timeout and as the
     * "face_cluster_max_time" value sent to the engine, so both sides use the same limit.
     */
    private static final int MAX_CLUSTER_TIME = 600000;

    // for pluginservice
    private static final int PLUGIN_ID_DIM256 = 658496;
    /**
     * Starts at the base plugin id and is only ever reassigned to PLUGIN_ID_DIM256, by the
     * getAvailability fallback or by the 256-dim cluster call. Once switched, it stays switched
     * for the lifetime of this instance.
     */
    private int requestPluginId = 658494;

    /**
     * Vision configuration, process mode 0 by default.
     */
    private VisionFaceClusterConfiguration mVisionConfiguration = null;

    /**
     * constructor with params.
     *
     * @param context [IN] Android context
     */
    public FaceCluster(Context context) {
        super(context);
        // Mode 0 makes runCluster(data, ...) call the engine in-process by reflection, while the
        // deprecated cluster() refuses mode 0 and needs mode 1 from setConfiguration.
        mVisionConfiguration = new VisionFaceClusterConfiguration.Builder().setProcessMode(0).build();
    }

    /**
     * set faceClusterConfiguration.
     *
     * @param configuration FaceClusterConfiguration
     */
    public void setFaceClusterConfiguration(FaceClusterConfiguration configuration) {
        this.mFaceClusterConfiguration = configuration;
    }

    /**
     * set visionConfiguration.
     *
     * @param configuration VisionConfiguration
     */
    public void setConfiguration(VisionFaceClusterConfiguration configuration) {
        // The mode and the base parameter Bundle used by both runCluster overloads come from this
        // object, so replacing it changes how the next run is dispatched.
        this.mVisionConfiguration = configuration;
    }

    /**
     * get visionConfiguration.
     *
     * @return VisionConfiguration
     */
    @Override
    public VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * get the plugin id requested from the plugin service.
     *
     * @return [OUT] int
     */
    @Override
    public int getAPIID() {
        // The value depends on call history: it is the base id until getAvailability falls back or
        // the 256-dim cluster runs, and PLUGIN_ID_DIM256 afterwards.
        return requestPluginId;
    }

    /**
     * get EngineType.
     *
     * @return The engine type
     */
    @Override
    public int getEngineType() {
        // Same constant that the deprecated cluster() adds as the detect type of its Feature.
        return 65542;
    }

    /**
     * get AvailabilityStatus.
     *
     * @return the status of service availability.
     */
    @Override
    public int getAvailability() {
        // The first check uses whatever id is current, and a result of 0 is returned without
        // touching the id.
        int ret = super.getAvailability();
        if (ret == 0) {
            return ret;
        }
        // fall back to the 256-dim plugin
        requestPluginId = PLUGIN_ID_DIM256;
        ret = super.getAvailability();
        HiAILog.d(SHORT_TAG, "getAvailability res == " + ret);
        return ret;
    }

    /**
     * according to the cluster parameters, run cluster task.
     * plugin service
     *
     * @param callback IHiAIVisionCallback
     */
    private void runCluster(IHiAIVisionCallback callback) {
        HiAILog.d(SHORT_TAG, "out mode detect");
        // The configuration's groups are handed to DataTransfer first; the list is then wrapped in
        // an ArrayList because Bundle.putParcelableArrayList accepts only ArrayList.
        List<MemoryShare> memoryShares = DataTransfer.transferToMemory(mFaceClusterConfiguration);
        ArrayList<MemoryShare> paramList = new ArrayList<>(memoryShares);

        // clear input bmp arr list
        mFaceClusterConfiguration.clearGroups();
        Bundle bundle = mVisionConfiguration.getParam();
        bundle.putParcelableArrayList("face_cluster_input", paramList);

        try {
            // Results and errors arrive through the callback. A RemoteException is turned into
            // onError(101) by reportError, so the blocked caller wakes with 101 instead of waiting
            // out the full timeout.
            mEngine.run(bundle, callback);
        } catch (RemoteException e) {
            HiAILog.e(SHORT_TAG, "out-built run error" + e.getMessage());
            reportError(callback);
        }
    }

    /**
     * according to the cluster parameters, run cluster task.
     *
     * @param data FaceClusterData
     * @param resultCallback IHiAIVisionCallback
     */
    private void runCluster(FaceClusterData data, IHiAIVisionCallback resultCallback) {
        // The face data is written into the configuration's parameter Bundle, and the time limit
        // is added so the engine receives the same bound the caller waits for.
        Bundle bundle = data.putToBundle(mVisionConfiguration.getParam());
        bundle.putInt("face_cluster_max_time", MAX_CLUSTER_TIME);

        // Process mode 0 invokes "run" in-process through mReflect; any other mode marks the
        // Bundle with process_mode 1 and goes to the remote engine.
        if (mVisionConfiguration.getProcessMode() == 0) {
            HiAILog.d(SHORT_TAG, "in mode detect");
            try {
                mReflect.call("run", Bundle.class, Object.class).invoke(bundle, resultCallback);
            } catch (ReflectiveOperationException e) {
                HiAILog.e(SHORT_TAG, "mix-built run error" + e.getMessage());
                reportError(resultCallback);
            }
        } else {
            HiAILog.d(SHORT_TAG, "out mode detect");
            bundle.putInt("process_mode", 1);

            try {
                mEngine.run(bundle, resultCallback);
            } catch (RemoteException e) {
                HiAILog.e(SHORT_TAG, "out-built run error" + e.getMessage());
                reportError(resultCallback);
            }
        }
    }

    /**
     * Delivers 101 through the same callback the engine would use, so the synchronous waiters get
     * their result code set and are signalled. If that delivery itself throws, the failure is only
     * logged.
     */
    private void reportError(IHiAIVisionCallback callback) {
        try {
            callback.onError(101);
        } catch (RemoteException e) {
            HiAILog.e(SHORT_TAG, "report run error failed" + e.getMessage());
        }
    }

    /**
     * compute the group center feature as the mean of the 256-dim face features.
     * @param data FaceClusterData
     * @param faceGroupInfo FaceGroupInfo
     *
     * @return 0 on success, 200 on invalid input
     */
    public int calculateGroupFeatrue(FaceClusterData data, FaceGroupInfo faceGroupInfo) {
    	// Averages each of the 256 positions over all faces. For example, two faces whose first
    	// values are 0.2 and 0.6 give a center whose first value is 0.4. An empty map or more than
    	// 10000 faces returns 200, and so does any vector whose length is not exactly 256. That
    	// last check fires mid-loop, before clearData, so data is left intact and faceGroupInfo is
    	// untouched.
    	final int FEATURE_DIM = 256;
        final int MAX_FACE_NUM = 10000;

        int numFace = data.getFaceFeature().size();
        if (numFace > MAX_FACE_NUM || numFace == 0) {
            return 200;
        }

        float[] sum = new float[FEATURE_DIM];
        for (int index = 0; index < sum.length; index++) {
            sum[index] = 0.0f;
        }

        for (Map.Entry<Integer, ArrayList<Float>> entry : data.getFaceFeature().entrySet()) {
            ArrayList<Float> curVal = entry.getValue();
            if (curVal.size() != FEATURE_DIM) {
                return 200;
            }

            for (int index = 0; index < sum.length; index++) {
                sum[index] += curVal.get(index);
            }
        }
        // Reached only after every vector passed the length check. numFace was read before the
        // clear, so the division still uses the original count.
        data.clearData();
        ArrayList<Float> res = new ArrayList<Float>();
        for (int index = 0; index < sum.length; index++) {
            // numFace is at least 1 here because the empty case already returned 200.
            res.add(sum[index] / numFace);
        }
        faceGroupInfo.setCenterFeature(res);
        return 0;
    }

    /**
     * @param data FaceClusterData
     * @param result FaceClusterResultDim256
     * @param callback VisionCallback
     * @return 0 or error code
     */
    public int cluster(FaceClusterData data, FaceClusterResultDim256 result, VisionCallback<FaceClusterResultDim256> callback) {
        HiAILog.d(SHORT_TAG, "cluster in plugin");

        // Only the blocking form is supported: a non-null callback receives onError(-2) and -2 is
        // returned before any other check. From here on the callback is always null, so a null
        // result gives 200.
        final boolean isAsync = callback != null;

        // asynchronous mode is not supported
        if(isAsync) {
            callback.onError(-2);
            return -2;
        }
        // Set before prepare() so getAPIID and getPluginRequest report the 256-dim plugin for this
        // and every later call.
        requestPluginId = PLUGIN_ID_DIM256;

        if (data == null || data.getFaceFeature().size() == 0
            || (result == null && callback == null)) {
            return 200;
        }
        // This path requires the inherited plugin-service flag and returns -2 without it, before
        // the engine is prepared.
        if (!sPluginServiceFlag) {
            HiAILog.d(SHORT_TAG, "Can't support pluginservice, status " + -2);
            return -2;
        }

        final int ret = prepare();
        if (ret != 0) {
            HiAILog.e(SHORT_TAG, "Can't start engine, try restart app, status " + ret);
            return ret;
        }

        // block method, so use lock to implement the function
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();

        FaceClusterResultDim256 tmp = new FaceClusterResultDim256();
        int[] resultCodeArr = new int[1];
        resultCodeArr[0] = -1;
        IHiAIVisionCallback visionCallback = getVisionCallback(tmp, callback, lock, condition, resultCodeArr);
        runCluster(data, visionCallback);

        lock.lock();
        try {
            // The sentinel is checked under the lock before waiting because the callback may
            // already have fired, for example during the in-process reflective run, and its signal
            // would then be lost. An await that returns false means timeout, giving 102; an
            // interrupt gives 101.
            boolean flag = resultCodeArr[0] != -1 || condition.await(MAX_CLUSTER_TIME, TimeUnit.MILLISECONDS);

            if (!flag) {
                HiAILog.e(SHORT_TAG, "time out for running");
                return 102;
            }
        } catch (InterruptedException ex) {
            HiAILog.e(SHORT_TAG, "face cluster in thread interrupted");
            return 101;
        } finally {
            lock.unlock();
        }

        // Any non-zero code from the callback is passed through unchanged; for example, onError(7)
        // makes this method return 7.
        if (resultCodeArr[0] != 0) {
            return resultCodeArr[0];
        }
        // Only on success are the group list, group type and face group id copied from the scratch
        // result into the caller's object.
        result.setGroup(tmp.getGroupAll());
        result.setGroupType(tmp.getGroupType());
        result.setFaceGroupId(tmp.getFaceGroupId());
        return 0;
    }

    /**
     * Builds the binder stub that writes the outcome into resultCodeArr: a null Bundle gives 101,
     * and otherwise tmp is filled from the Bundle and 0 is stored. It then either forwards the
     * outcome to the async callback or signals the blocked thread, never both.
     */
    private IHiAIVisionCallback getVisionCallback(final FaceClusterResultDim256 tmp, final VisionCallback<FaceClusterResultDim256> callback,
        final Lock lock, final Condition condition, final int[] resultCodeArr) {

        final boolean isAsync = callback != null;

        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle infoBundle) throws RemoteException {
                HiAILog.d(SHORT_TAG, "Facecluster onInfo");

            }

            @Override
            public void onResult(Bundle resultBundle) throws RemoteException {
                HiAILog.d(SHORT_TAG, "Facecluster onResult");

                if(resultBundle == null) {
                    resultCodeArr[0] = 101;
                } else {
                    tmp.getFromBundle(resultBundle);
                    resultCodeArr[0] = 0;
                }

                if(isAsync) {
                    callback.onResult(tmp);
                } else {
                    signal(lock, condition);
                }
            }

            @Override
            public void onError(int retCode) throws RemoteException {
                HiAILog.e(SHORT_TAG, "Facecluster onError");

                resultCodeArr[0] = retCode;
                if(isAsync) {
                    callback.onError(retCode);
                } else {
                    signal(lock, condition);
                }
            }
        };
    }

    /**
     * run face cluster in the plugin service or in the vision service.
     *
     * @return  JSONObject
     */
    @Deprecated
    public JSONObject cluster() {
        // Validates the stored configuration, requires process mode 1 and prepares the engine.
        // With the plugin service it delegates to clusterNew; otherwise it sends shared memory
        // straight to the vision service. Every failure comes back as a JSON object built by
        // assemblerResultCode rather than as an exception.
        HiAILog.d(SHORT_TAG, "in cluster() method");

        if (mFaceClusterConfiguration == null || !mFaceClusterConfiguration.isValid()) {
            HiAILog.i(SHORT_TAG, "cluster input illegal.");
            return assemblerResultCode(200);
        }

        // feature with processmode
        if (!(mVisionConfiguration.getProcessMode() == 1)) {
            HiAILog.e(SHORT_TAG, "get mode error");
            return assemblerResultCode(101);
        }

        int ret = prepare();
        if (ret != 0) {
            HiAILog.e(SHORT_TAG, "Can't start engine, status " + ret);
            return assemblerResultCode(ret);
        }

        if (sPluginServiceFlag) {
            return clusterNew();
        }

        // The Feature carries the detect type and the whole configuration serialized to JSON as
        // its parameters.
        Feature feature = new Feature();
        feature.addDetectType(65542);

        List<MemoryShare> paramList = DataTransfer.transferToMemory(mFaceClusterConfiguration);

        // clear bmp array list
        mFaceClusterConfiguration.clearGroups();

        // Checked after clearing, so an empty transfer still leaves the configuration's groups
        // cleared.
        if (paramList == null || paramList.size() == 0) {
            return assemblerResultCode(101);
        }

        try {
            AnnotateResult visionResult;
            feature.setParameters(getGson().toJson(mFaceClusterConfiguration));
            visionResult = service.visionClusterFaces(paramList, feature, null);

            if (visionResult == null || visionResult.getResult() == null) {
                HiAILog.e(SHORT_TAG, "face cluster get null result from service");
                return assemblerResultCode(101);
            }
            return new JSONObject(visionResult.getResult());
        } catch (RemoteException | JSONException e1) {
            HiAILog.e(SHORT_TAG, "visionClusterFaces error " + e1.getMessage());
            return assemblerResultCode(101);
        } finally {
            // Runs on every exit from the try, including the null-result return and the exception
            // paths, so each MemoryShare is released exactly once.
            int count = paramList.size();
            for (int i = 0; i < count; i++) {
                paramList.get(i).release();
            }
        }
    }

    /**
     * according to the cluster parameters, run cluster task.
     *
     * @return JSONObject
     */
    private JSONObject clusterNew() {
        // Runs the private blocking cluster, wraps the list into a JSON string with resultCode 0
        // and a faceCluster field, and parses that string back into a JSONObject. The output
        // therefore has the same shape that convertResult reads.
        ArrayList<FaceClusterResult> result = new ArrayList<FaceClusterResult>(0);

        int ret = cluster(result);
        if (ret != 0) {
            return assemblerResultCode(ret);
        }

        AnnotateResult annotateResult = convertFaceClusterResults(result);

        try {
            HiAILog.i(SHORT_TAG, "detect from plugin interface successfully");
            return new JSONObject(annotateResult.getResult());
        } catch (JSONException e) {
            HiAILog.e(SHORT_TAG, "detect from plugin interface failed. json error: " + e.getMessage());
            return assemblerResultCode(101);
        }
    }

    /**
     * convert the result of json to cluster result.
     *
     * @param res JSONObject holding the cluster result
     * @return List<FaceClusterResult> the cluster results
     */
    @Deprecated
    public List<FaceClusterResult> convertResult(JSONObject res) {
    	// Reads the "faceCluster" field as a string and parses it with Gson into a list. A null
    	// object, a missing key or a JSON error each yield an empty immutable list rather than
    	// null.
    	final String FACECLUSTER = "faceCluster";
        String resultText = "";
        if (res == null) {
            resultText = "convertResult object is null ";
            HiAILog.e(SHORT_TAG, resultText);
            return Collections.emptyList();
        }
        if (!res.has(FACECLUSTER)) {
            resultText = "convertResult no cluster result ";
            HiAILog.e(SHORT_TAG, resultText);
            return Collections.emptyList();
        }
        Gson gson = getGson();
        try {
            String results = res.getString(FACECLUSTER);
            if (results != null) {
                return gson.fromJson(results, new TypeToken<List<FaceClusterResult>>() { }.getType());
            }
            HiAILog.e(SHORT_TAG, "There is cluster result in the object(result)");
            return Collections.emptyList();
        } catch (JSONException e) {
            resultText = "face cluster result get json string error: " + e.getMessage();
            HiAILog.e(SHORT_TAG, resultText);
            return Collections.emptyList();
        }
    }

    /**
     * Same blocking pattern as the public cluster, but the input is the stored configuration sent
     * by runCluster(callback). Results are appended to the caller's list instead of replacing it.
     * The only caller reaches it with the plugin-service flag set, so that flag is not checked
     * again.
     */
    private int cluster(List<FaceClusterResult> result) {
        HiAILog.d(SHORT_TAG, "cluster in plugin");
        if (mFaceClusterConfiguration == null || result == null) {
            return 200;
        }

        int ret = prepare();
        if (ret != 0) {
            HiAILog.e(SHORT_TAG, "Can't start engine, try restart app, status " + ret);
            return ret;
        }

        // block method, so use lock to implement the function
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();

        List<FaceClusterResult> tmp = new ArrayList<>(0);
        int[] resultCodeArr = new int[1];
        resultCodeArr[0] = -1;
        // This overload collects a list; the sentinel, timeout and interrupt handling below mirror
        // the public cluster method.
        IHiAIVisionCallback visionCallback = getVisionCallback(tmp, lock, condition, resultCodeArr);
        runCluster(visionCallback);

        lock.lock();
        try {
            boolean flag = resultCodeArr[0] != -1 || condition.await(MAX_CLUSTER_TIME, TimeUnit.MILLISECONDS);
            if (!flag) {
                HiAILog.e(SHORT_TAG, "time out for running");
                return 102;
            }
        } catch (InterruptedException ex) {
            HiAILog.e(SHORT_TAG, "face cluster thread interrupted");
            return 101;
        } finally {
            lock.unlock();
        }

        if (resultCodeArr[0] != 0) {
            return resultCodeArr[0];
        }

        result.addAll(tmp);
        return 0;
    }

    private IHiAIVisionCallback getVisionCallback(final List<FaceClusterResult> tmp, final Lock lock,
            final Condition condition, final int[] resultCodeArr) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int retCode) throws RemoteException {
                HiAILog.e(SHORT_TAG, "getVisionCallback() onError");
                resultCodeArr[0] = retCode;
                signal(lock, condition);
            }

            @Override
            public void onInfo(Bundle infoBundle) throws RemoteException {
            }

            @Override
            public void onResult(Bundle resultBundle) throws RemoteException {
            	// The engine's Bundle key is "face_cluster", unlike the "faceCluster" JSON field
            	// used by convertFaceClusterResults and convertResult.
            	final String FACECLUSTER = "face_cluster";
                HiAILog.d(SHORT_TAG, "getVisionCallback() onResult");
                if (resultBundle == null) {
                    resultCodeArr[0] = 101;
                    signal(lock, condition);
                    return;
                }
                String resultData = resultBundle.getString(FACECLUSTER);
                List<FaceClusterResult> results = GsonUtil.getGson().fromJson(resultData,
                        new TypeToken<List<FaceClusterResult>>() { }.getType());
                // Parsed results are appended to tmp before 0 is stored and the waiter signalled,
                // so the woken thread sees the filled list.
                tmp.addAll(results);
                resultCodeArr[0] = 0;
                signal(lock, condition);
            }
        };
    }

    /**
     * The list is serialized to a JSON string and stored as a string value, not a nested array,
     * which is why convertResult reads it back with getString. If building the JSON fails, the
     * whole result becomes assemblerResultCode(101).
     */
    private AnnotateResult convertFaceClusterResults(List<FaceClusterResult> faceClusterResults) {
    	final String RESULT_CODE = "resultCode";
    	final String FACECLUSTER = "faceCluster";
        AnnotateResult annotateResult = new AnnotateResult();
        Gson gson = GsonUtil.getGson();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(RESULT_CODE, 0);
            jsonObject.put(FACECLUSTER, gson.toJson(faceClusterResults));
            annotateResult.setResult(jsonObject.toString());
        } catch (JSONException e) {
            HiAILog.e(SHORT_TAG, "convertFaceClusterResults convert json error: " + e.getMessage());
            annotateResult.setResult(assemblerResultCode(101).toString());
        }
        return annotateResult;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        // A single request built from the current requestPluginId, so it follows any earlier
        // fallback made by getAvailability or the 256-dim cluster call.
        PluginRequest pluginRequest = new PluginRequest(requestPluginId);
        List<PluginRequest> pluginRequestList = new ArrayList<>(1);
        pluginRequestList.add(pluginRequest);
        return pluginRequestList;
    }
}
