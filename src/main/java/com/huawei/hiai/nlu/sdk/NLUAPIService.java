/*
 * A singleton facade over NLUAPILocalService. init forwards the context, the listener and the
 * engine flag to bindService, and onDestroy unbinds. The five query methods share one shape:
 * isLocal picks the path, the local service is called with the params and a null second argument,
 * and parse turns its string into a ResponseResult. No failure path here throws; each comes back
 * as a ResponseResult with code -1 and a message.
 */
package com.huawei.hiai.nlu.sdk;

import android.content.Context;

import com.huawei.hiai.nlu.model.ResponseResult;

/**
 * The NLU client's entry: binds the on-device service ({@link NLUAPILocalService}) and answers each request of
 * the local request type synchronously with the service's parsed result. Other request types have no service
 * here and get a failure result.
 */
public class NLUAPIService {
    private static final String TAG = "NLUAPIService";

    /**
     * The code carried by both failures built here, not-connected and unsupported request type.
     */
    private static final int FAIL_CODE = -1;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final NLUAPIService INSTANCE = new NLUAPIService();

    private NLUAPIService() {
    }

    public static NLUAPIService getInstance() {
        return INSTANCE;
    }

    /**
     * The Integer listener goes to the local service unchanged; what it receives, and when, is
     * decided there.
     */
    public void init(Context context, OnResultListener<Integer> listener, boolean isInitEngine) {
        NLUAPILocalService.getInstance().bindService(context, listener, isInitEngine);
    }

    public ResponseResult getAssistantIntention(String params, int requestType) {
        // Example: requestType 0 asks the local service, while 1 skips it, logs "request type not
        // supported: 1" and returns code -1.
        return isLocal(requestType) ? parse(NLUAPILocalService.getInstance().getAssistantIntention(params, null))
                : unsupported(requestType);
    }

    public ResponseResult getChatIntention(String params, int requestType) {
        return isLocal(requestType) ? parse(NLUAPILocalService.getInstance().getChatIntention(params, null))
                : unsupported(requestType);
    }

    public ResponseResult getWordPos(String params, int requestType) {
        return isLocal(requestType) ? parse(NLUAPILocalService.getInstance().getWordPos(params, null))
                : unsupported(requestType);
    }

    public ResponseResult getWordSegment(String params, int requestType) {
        return isLocal(requestType) ? parse(NLUAPILocalService.getInstance().getWordSegment(params, null))
                : unsupported(requestType);
    }

    public ResponseResult getEntity(String params, int requestType) {
        return isLocal(requestType) ? parse(NLUAPILocalService.getInstance().getEntity(params, null))
                : unsupported(requestType);
    }

    public void onDestroy() {
        NLUAPILocalService.getInstance().unBindService();
    }

    /**
     * Only REQUEST_TYPE_LOCAL (0) passes; every other value, negative ones included, is
     * unsupported.
     */
    private static boolean isLocal(int requestType) {
        return requestType == NLUConstants.REQUEST_TYPE_LOCAL;
    }

    private static ResponseResult parse(String result) {
        // null: the service is not (yet) bound
        if (result == null) {
            LogUtil.e(TAG, "NLU service not connected");
            return new ResponseResult(FAIL_CODE, "NLU service not connected", null);
        }
        // A non-null string is parsed as it is, and its code and content come from
        // ResponseResult.parserResult.
        return ResponseResult.parserResult(result);
    }

    private static ResponseResult unsupported(int requestType) {
        LogUtil.e(TAG, "request type not supported: " + requestType);
        return new ResponseResult(FAIL_CODE, "request type not supported", null);
    }
}
