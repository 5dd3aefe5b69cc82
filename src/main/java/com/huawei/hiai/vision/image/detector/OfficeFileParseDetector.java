package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.dataservice.standard.IdsClient;
import com.huawei.hiai.pdk.dataservice.standard.IdsResponse;
import com.huawei.hiai.pdk.dataservice.standard.fileinfo.entity.FileInfo;
import com.huawei.hiai.pdk.dataservice.standard.fileinfo.option.FileInfoOption;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.OfficeFileParseConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Parses an office file, addressed by uri, through a vision engine, and wraps the ids client
 * requests for file info records. API_ID and getEngineType identify the engine request and the
 * plugin request.
 */
public class OfficeFileParseDetector extends VisionBase {
    private static final String TAG = "OfficeFileParseDetector";

    private static final int API_ID = 656467;

    private OfficeFileParseConfiguration visionConfiguration;

    // 20 second
    private static final int MAX_DETECT_TIME = 20000;

    /**
     * Constructor method
     *
     * @param context app context
     */
    public OfficeFileParseDetector(Context context) {
        super(context);

        // A default configuration is built, so getConfiguration is never null after this
        // constructor.
        this.visionConfiguration = new OfficeFileParseConfiguration.Builder().build();
    }

    /**
     * Constructor method
     *
     * @param context app context
     * @param visionConfiguration file parse configuration
     */
    public OfficeFileParseDetector(Context context, OfficeFileParseConfiguration visionConfiguration) {
        super(context);

        // Stored as given. It must not be null, because detect and the result callback both call
        // getProcessMode on it.
        this.visionConfiguration = visionConfiguration;
    }

    /**
     * Get the callback to receive office file parse results
     *
     * @param outResult the return result
     * @param callBack async callback. used for detect method.
     * @param lock the detector lock
     * @param condition the lock condition
     * @param resultCodes result codes
     * @return file parse callback
     */
    private IHiAIVisionCallback getResultCallBack(final Object[] outResult, final VisionCallback<Object> callBack,
        final Lock lock, final Condition condition, final int[] resultCodes) {
        // Fixed when the stub is created. A null callBack selects sync mode for every later
        // onResult and onError.
        final boolean isAsync = callBack != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "get file parse onResult");
                // A result always overwrites the shared code with 0, whatever an earlier onError
                // stored.
                resultCodes[0] = 0;
                // Process mode 0 returns a String and other modes return a Parcelable. Both use
                // the same key that detect uses to send the input uri.
                if (getConfiguration().getProcessMode() == 0) {
                    outResult[0] = bundle.getString("visual_intention_date");
                } else {
                    outResult[0] = bundle.getParcelable("visual_intention_date");
                }
                // async mode
                if (isAsync) {
                    callBack.onResult(outResult[0]);
                } else { // sync mode
                    // Condition.signalAll must be called while holding its lock. This wakes the
                    // thread that detect blocks inside getResult.
                    lock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "detect file parse callback unlock onResult");
                        lock.unlock();
                    }
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "detect file parse vision callback onError");
                // async mode
                if (isAsync) {
                    // In async mode the error code goes only to the callback, and resultCodes
                    // keeps its value.
                    callBack.onError(errorCode);
                } else { // sync mode
                    // keep result code
                    resultCodes[0] = errorCode;
                    lock.lock();
                    try {
                        condition.signalAll();
                    } finally {
                        HiAILog.d(TAG, "onError detect file parse callback unlock");
                        lock.unlock();
                    }
                }
            }
        };
    }

    /**
     * online detect file parse function
     *
     * @param uri uri of the file to be parsed
     * @param needResize the compress rate when the parse mode is OUT
     * @param outResult intention result data needed to be returned
     * @param callback async callback. wen set it null, the result will be returned sync.
     *
     * @return 0 or error code
     */
    public int detect(Uri uri, long needResize, Object[] outResult, VisionCallback<Object> callback) {
        HiAILog.d(TAG, "detect file parse in plugin");
        // At least one way to return a result is required: a non-empty outResult or a callback.
        // Otherwise the call fails with 200.
        if ((outResult == null || outResult.length < 1) && callback == null) {
            return 200;
        }
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();

        // One-element arrays let the anonymous callback write values back, since the locals it
        // captures must be effectively final.
        int[] resultCodes = new int[1];
        // The callback writes into this private holder. It is copied to the caller's outResult
        // only on full success.
        Object[] result = new Object[1];
        IHiAIVisionCallback callbackStub = getResultCallBack(result, callback, lock, condition, resultCodes);
        int prepareResult = 0;
        try {
            prepareResult = prepare();
            if (prepareResult != 0) {
                HiAILog.d(TAG, "prepareResult is error");
                // The prepare failure also goes through the stub, so an async caller gets onError
                // as well as the returned code.
                callbackStub.onError(prepareResult);
                return prepareResult;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "onError exception: " + e.getMessage());
        }
        Bundle parameter = new Bundle();
        // The key matches the one onResult reads the parsed result from.
        parameter.putParcelable("visual_intention_date", uri);
        parameter.putLong("need_resize", needResize);
        parameter.putInt("process_mode", this.visionConfiguration.getProcessMode());
        boolean needAsync = callback != null;
        // The wait is bounded at MAX_DETECT_TIME, 20000 ms.
        VisionParam visionParam = new VisionParam(lock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        int waitResultCode = getResult(
            needAsync, parameter, this.visionConfiguration.getProcessMode(), callbackStub, visionParam);
        // Codes are checked in order. A failure from getResult itself wins, then an error stored
        // by onError, and only then the result is copied.
        if (waitResultCode != 0) {
            return waitResultCode;
        } else if (resultCodes[0] != 0) {
            HiAILog.e(TAG, "resultCodes[0] = " + resultCodes[0]);
            return resultCodes[0];
        } else {
            if (outResult != null && outResult.length > 0) {
                outResult[0] = result[0];
            }
            return 0;
        }
    }

    /**
     * detect file parse function
     *
     * @param file file to be parsed
     * @param needResize the compress rate when the parse mode is OUT
     * @param outResult intention result data needed to be returned
     * @param visionCallback async callback. wen set it null, the result will be returned sync.
     *
     * @return 0 or error code
     */
    public int detect(File file, long needResize, Object[] outResult, VisionCallback<Object> visionCallback) {
        // The Uri.fromFile call throws NullPointerException for a null file.
        Uri uri = Uri.fromFile(file);
        return detect(uri, needResize, outResult, visionCallback);
    }

    /**
     * selected file parse mode
     *
     * @param file file to be parsed
     * @param outResult intention result data needed to be returned
     * @param visionCallback async callback. wen set it null, the result will be returned sync.
     *
     * @return 0 or error code
     */
    public int detect(File file, Object[] outResult, VisionCallback<Object> visionCallback) {
        Uri uri = Uri.fromFile(file);
        // This overload always sends needResize = 1.
        return detect(uri, 1, outResult, visionCallback);
    }

    /**
     * get file parse configuration
     *
     * @return file parse configuration
     */
    @Override
    public OfficeFileParseConfiguration getConfiguration() {
        return this.visionConfiguration;
    }

    /**
     * get api ID.API_ID is used to distinguish different functional APIs.
     *
     * @return api id
     */
    @Override
    public int getAPIID() {
        return API_ID;
    }

    /**
     * get request engine id
     *
     * @return engine id
     */
    @Override
    public int getEngineType() {
        return 131110;
    }

    /**
     * get plugin request
     *
     * @return plugin request list
     */
    @Override
    public List<PluginRequest> getPluginRequest() {
        HiAILog.d(TAG, "getPluginRequest method start");
        // Exactly one request is returned, keyed by this detector's API id.
        List<PluginRequest> requests = new ArrayList<PluginRequest>(1);
        PluginRequest request = new PluginRequest(getAPIID());
        requests.add(request);
        return requests;
    }

    /**
     * Check that the ids database is working properly.
     *
     * @return ids response, or null
     */
    public IdsResponse<FileInfo> checkIdsInfo() {
        // Each ids call gets a fresh random request id, which is logged with the start message.
        String requestId = UUID.randomUUID().toString();
        HiAILog.i(TAG, "start to check ids info" + requestId);

        IdsClient.CheckRequest checkRequest = new IdsClient.CheckRequest();
        // The caller is identified by this app's package name. The request is sent with the
        // detector's context.
        IdsResponse<FileInfo> response =
                ((IdsClient.CheckRequest) ((IdsClient.CheckRequest) checkRequest.caller(this.getContext().getPackageName()))
                    .requestId(requestId))
                    .fileInfo()
                    .execute(this.getContext());

        // A null response is logged and returned as is, so callers must handle null.
        if (response == null) {
            HiAILog.i(TAG, "end check info response is null.");
        } else {
            HiAILog.i(TAG, "file check response code:" + response.getRetCode() + ",desc:" + response.getDescription());
        }
        return response;
    }

    /**
     * query record from ids database.
     *
     * @param relateText related text to query
     * @return ids response, or null
     */
    public IdsResponse<FileInfo> queryIdsInfo(String relateText) {
        String requestId = UUID.randomUUID().toString();
        HiAILog.i(TAG, "start to query ids info" + requestId);

        List<FileInfoOption> options =
                Arrays.asList(new FileInfoOption.Builder().relatedText(relateText).relatedMode("ALL_IN").build());

        IdsClient.QueryRequest queryRequest = new IdsClient.QueryRequest();
        IdsResponse<FileInfo> response =
                ((IdsClient.QueryRequest) ((IdsClient.QueryRequest) queryRequest.caller(this.getContext().getPackageName()))
                    .requestId(requestId))
                    .fileInfo()
                    .options(options)
                    .execute(this.getContext());

        if (response == null) {
            HiAILog.i(TAG, "end query info response is null.");
        } else {
            HiAILog.i(TAG, "file query response code:" + response.getRetCode() + ",desc:" + response.getDescription());
        }
        return response;
    }

    /**
     * update ids database record.
     *
     * @param fileInfos record to be updated
     * @return ids response, or null
     */
    public IdsResponse<FileInfo> updateIdsInfo(List<FileInfo> fileInfos) {
        String requestId = UUID.randomUUID().toString();
        HiAILog.i(TAG, "start to update ids info,requestId:" + requestId);

        IdsClient.UpdateRequest updateRequest = new IdsClient.UpdateRequest();
        IdsResponse<FileInfo> response =
                ((IdsClient.UpdateRequest) ((IdsClient.UpdateRequest) updateRequest.caller(this.getContext().getPackageName()))
                    .requestId(requestId))
                    .fileInfo()
                    .inputData(fileInfos)
                    .execute(this.getContext());
        if (response == null) {
            HiAILog.i(TAG, "end update info response is null.");
        } else {
            HiAILog.i(TAG, "file update response code:" + response.getRetCode() + ",desc:" + response.getDescription());
        }
        return response;
    }

    /**
     * delete ids database record.
     *
     * @param path record stored path to be removed
     * @return ids response, or null
     */
    public IdsResponse<FileInfo> deleteIdsInfo(String path) {
        String requestId = UUID.randomUUID().toString();
        HiAILog.i(TAG, "start to delete ids info" + requestId);

        // Deletes records matching this exact path. deletePathPreFixIdsInfo matches by path key
        // prefix.
        List<FileInfoOption> options = Arrays.asList(new FileInfoOption.Builder().path(path).build());

        IdsClient.DeleteRequest deleteRequest = new IdsClient.DeleteRequest();
        IdsResponse<FileInfo> response =
                ((IdsClient.DeleteRequest) ((IdsClient.DeleteRequest) deleteRequest.caller(this.getContext().getPackageName()))
                    .requestId(requestId))
                    .fileInfo()
                    .options(options)
                    .execute(this.getContext());
        if (response == null) {
            HiAILog.i(TAG, "end delete info response is null.");
        } else {
            HiAILog.i(TAG, "file delete response code:" + response.getRetCode() + ",desc:" + response.getDescription());
        }
        return response;
    }

    /**
     * delete ids database by path key prefix.
     *
     * @param prefix ids files saved path
     * @return ids response, or null
     */
    public IdsResponse<FileInfo> deletePathPreFixIdsInfo(String prefix) {
        String requestId = UUID.randomUUID().toString();
        HiAILog.i(TAG, "start to delete path ids info" + requestId);

        // Matches every record whose path key starts with prefix, so a short prefix can cover many
        // records.
        List<FileInfoOption> options = Arrays.asList(new FileInfoOption.Builder().pathKeyPrefix(prefix).build());

        IdsClient.DeleteRequest deleteRequest = new IdsClient.DeleteRequest();
        IdsResponse<FileInfo> response =
                ((IdsClient.DeleteRequest) ((IdsClient.DeleteRequest) deleteRequest.caller(this.getContext().getPackageName()))
                    .requestId(requestId))
                    .fileInfo()
                    .options(options)
                    .execute(this.getContext());
        if (response == null) {
            HiAILog.i(TAG, "end delete path info response is null.");
        } else {
            HiAILog.i(
                TAG, "file delete path response code:" + response.getRetCode() + ",desc:" + response.getDescription());
        }
        return response;
    }
}
