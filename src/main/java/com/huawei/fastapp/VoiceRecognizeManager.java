/*
 * Drives a speech-recognition engine for quick-app JS calls and reports each stage through a
 * JSCallback. startRecognize queues the request and checks the app-level record permission through
 * DynamicPermission, then the Android runtime permission. startRecognizing then checks device
 * support and either initialises the engine or starts listening again. The state field moves from
 * IDLE to INIT when the engine is initialised, to BEGIN on startListening and to STOP on
 * stopListening, and releaseEngine resets it to IDLE. The engine listener forwards events to the
 * caller's callback; onError and onEnd release the engine. The manager is a shared singleton whose
 * state lives in plain fields; only the pending queue is a concurrent collection.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Receives the result of the app-level permission request through
 * onRequestDynamicPermissionResult.
 */
public class VoiceRecognizeManager implements DynamicPermissionListener {
    /**
     * Bounds for the timing parameters in milliseconds: a value outside 0..MAX_TIMEOUT_MS is
     * replaced by the matching default.
     */
    public static final int MAX_TIMEOUT_MS = 20000;
    public static final int DEFAULT_BACK_WAIT_MS = 5000;
    public static final int DEFAULT_FRONT_WAIT_MS = 4000;
    public static final int STATE_STOP = 3;
    /**
     * The engine package's versionCode must be strictly greater than this value.
     */
    public static final int MIN_SUPPORTED_VERSION_CODE = 801000300;
    public static final int STATE_INIT = 2;
    public static final int STATE_BEGIN = 1;
    public static final int STATE_IDLE = 0;
    public static final String RECORD_AUDIO_PERMISSION = "android.permission.RECORD_AUDIO";
    public static final String ENGINE_NAME = "HiAiVoiceRecognize";
    public static VoiceRecognizeManager INSTANCE = new VoiceRecognizeManager();
    /**
     * Shares the value 1 with STATE_BEGIN, so checks against either constant match the same state.
     */
    public static final int STATE_STARTED = 1;
    public AsrRecognizer recognizer;
    public Activity activity;
    public WeakReference<QASDKInstance> instanceRef;
    public int state = STATE_IDLE;
    public DynamicPermission dynamicPermission;
    /**
     * A single map that is reused for every RMS event, with its "rms" entry overwritten each time.
     */
    public Map<String, Float> rmsValues = new HashMap<>();
    /**
     * Start requests that wait for a permission answer. They are cleared after a grant is handled
     * or when permission is already held.
     */
    public ConcurrentLinkedQueue<PendingRequest> pendingRequests = new ConcurrentLinkedQueue<>();

    public static class PendingRequest {
        public JSONObject params;
        public JSCallback callback;

        public PendingRequest(JSONObject params, JSCallback callback) {
            this.params = params;
            this.callback = callback;
        }
    }

    /**
     * sendFail and sendEnd deliver through invoke, while sendSuccess and the four progress events
     * use invokeAndKeepAlive. Every helper does nothing for a null callback.
     */
    public static class ResultDispatcher {
        public static final String EVENT_BEGINNING_OF_SPEECH = "onBeginningOfSpeech";
        public static final String EVENT_END_OF_SPEECH = "onEndOfSpeech";
        public static final String EVENT_PARTIAL_RESULT = "onPartialResult";
        public static final String EVENT_RMS_CHANGED = "onRmsChanged";
        public static final String EVENT_END = "onEnd";

        public static void sendFail(JSCallback callback, String msg, int errCode) {
            if (callback != null) {
                callback.invoke(Result.builder().fail(msg, errCode));
            }
        }

        public static void sendSuccess(JSCallback callback, Object data) {
            if (callback != null) {
                callback.invokeAndKeepAlive(Result.builder().success(data));
            }
        }

        public static void sendBeginOfSpeech(JSCallback callback, Object data) {
            if (callback != null) {
                callback.invokeAndKeepAlive(Result.builder()
                        .call(EVENT_BEGINNING_OF_SPEECH, data));
            }
        }

        public static void sendPartialResult(JSCallback callback, Object data) {
            if (callback != null) {
                callback.invokeAndKeepAlive(Result.builder()
                        .call(EVENT_PARTIAL_RESULT, data));
            }
        }

        public static void sendEndOfSpeech(JSCallback callback, Object data) {
            if (callback != null) {
                callback.invokeAndKeepAlive(Result.builder()
                        .call(EVENT_END_OF_SPEECH, data));
            }
        }

        public static void sendEnd(JSCallback callback, Object data) {
            if (callback != null) {
                callback.invoke(Result.builder().call(EVENT_END, data));
            }
        }

        public static void sendRmsChanged(JSCallback callback, Object data) {
            if (callback != null) {
                callback.invokeAndKeepAlive(Result.builder()
                        .call(EVENT_RMS_CHANGED, data));
            }
        }
    }

    /**
     * Device support is checked first. In INIT or STOP the existing engine is reused; in IDLE the
     * engine is initialised, and its onInit starts listening. In BEGIN the call is only logged and
     * the callback gets no reply.
     */
    public final void startRecognizing(Context context, JSONObject params, JSCallback callback) {
        if (!isDeviceSupported(context)) {
            QALogUtils.e(ENGINE_NAME + ": this device is not support voice Recognize");
            ResultDispatcher.sendFail(callback,
                    "this device is not support voice Recognize",
                    800);
            return;
        }

        QALogUtils.d(ENGINE_NAME + ": apply to start recognize");

        if (state == STATE_INIT || state == STATE_STOP) {
            startListening(params);
        } else if (state == STATE_IDLE) {
            initAsrEngine(context, params, callback);
        } else {
            QALogUtils.d(ENGINE_NAME + ": current state is begin, cannot begin again");
        }
    }

    public static VoiceRecognizeManager getInstance() {
        return INSTANCE;
    }

    /**
     * cancel Recognize
     */
    public void cancelRecognize(JSCallback callback) {
        QALogUtils.d(ENGINE_NAME + ": invoke cancelRecognize method");
        if (state != STATE_IDLE) {
            releaseEngine();
            ResultDispatcher.sendSuccess(callback, "cancelRecognize success");
        } else {
            QALogUtils.e(ENGINE_NAME + ": do cancelRecognize fail");
            ResultDispatcher.sendFail(callback,
                    "recognize not begin",
                    800);
        }
    }

    /**
     * Only a FastSDKInstance can pass. DynamicPermission is created once from the first context
     * seen here, and the check is keyed by the app's package name.
     */
    public final boolean checkRecordPermission(Context context, QASDKInstance instance) {
        if (instance instanceof FastSDKInstance) {
            String packageName = ((FastSDKInstance) instance).getPackageInfo().getPackageName();
            if (dynamicPermission == null) {
                dynamicPermission = new DynamicPermission(context);
            }
            return dynamicPermission.checkPermission(packageName, "RECORD_AUDIO");
        } else {
            return false;
        }
    }

    /**
     * destroy
     */
    public void destroy() {
        QALogUtils.d(ENGINE_NAME + ": do destroy");
        releaseEngine();
    }

    /**
     * Creates the recognizer only if none exists, then registers a listener that captures params
     * and callback for every later event. Listening begins asynchronously from onInit.
     */
    public final void initAsrEngine(Context context, JSONObject params, JSCallback callback) {
        QALogUtils.d(ENGINE_NAME + ": init asr engine");

        if (recognizer == null) {
            recognizer = AsrRecognizer.createAsrRecognizer(context);
        }

        Intent intent = new Intent();
        intent.putExtra("audio_src_type", 1);
        recognizer.init(intent, new AsrListener() {
            @Override
            public void onError(int errorCode) {
                QALogUtils.e(ENGINE_NAME + ": onError: " + errorCode);
                // The engine is released before the failure is sent, so the state is already IDLE
                // when JS gets the error. The engine's code is converted by ErrorCodeMapper.
                releaseEngine();
                int errCode = ErrorCodeMapper.mapStatusCode(errorCode);
                ResultDispatcher.sendFail(callback, "voice recognize fail", errCode);
            }

            @Override
            public void onBeginningOfSpeech() {
                QALogUtils.d(ENGINE_NAME + ": start voice recognize");
                ResultDispatcher.sendBeginOfSpeech(callback, "start voice recognize");
            }

            @Override
            public void onUpdateParams(Bundle bundle) {
                // This callback and several below hand their data to AsrListenerHelper together
                // with this listener, not to ResultDispatcher.
                AsrListenerHelper.onResults(this,bundle);
            }

            @Override
            public void onServiceDisconnected() {
                AsrListenerHelper.onErrorReceived(this);
            }

            @Override
            public void onLexiconUpdated(String s, int i) {
            }

            @Override
            public void onEndOfSpeech() {
                QALogUtils.d(ENGINE_NAME + ": speech end and stopListening is ok");
                ResultDispatcher.sendEndOfSpeech(callback, "speech end");
            }

            @Override
            public void onInit(Bundle bundle) {
                QALogUtils.d(ENGINE_NAME + ": onInit()");
                startListening(params);
            }

            @Override
            public void onRecordStart() {
                QALogUtils.d(ENGINE_NAME + ": record start");
                // Audio focus is told that recording is active between onRecordStart and
                // onRecordEnd; releaseEngine also clears it.
                AudioFocusController.getInstance().setRecordingState(true);
            }

            @Override
            public void onDeleteUserData(Bundle bundle) {
                AsrListenerHelper.onPartialResult(this,bundle);
            }

            @Override
            public void onAuthenticate(Bundle bundle) {
                AsrListenerHelper.onBeginSpeech(this,bundle);
            }

            @Override
            public void onResults(Bundle bundle) {
                // Final results are read from "results_recognition". A null bundle or malformed
                // JSON gives null, which is still sent as success.
                JSONObject json = parseResults(bundle, "results_recognition");
                QALogUtils.d(ENGINE_NAME + ": do onResults: " + json);

                ResultDispatcher.sendSuccess(callback, json);
            }

            @Override
            public void onBufferReceived(byte[] bytes) {
            }

            @Override
            public void onRmsChanged(float rmsValue) {
                QALogUtils.d(ENGINE_NAME + ": do onRmsChanged");
                // The same map instance is sent with every event, holding only the latest value.
                rmsValues.put("rms", rmsValue);
                ResultDispatcher.sendRmsChanged(callback, rmsValues);
            }

            @Override
            public void onSubText(Bundle bundle) {
            }

            @Override
            public void onPartialResults(Bundle bundle) {
                QALogUtils.d(ENGINE_NAME + ": do onPartialResults");
                JSONObject json = parseResults(bundle, "results_partial");
                ResultDispatcher.sendPartialResult(callback, json);
            }

            @Override
            public void onServiceConnected() {
                AsrListenerHelper.onServiceConnected(this);
            }

            @Override
            public void onRecordEnd() {
                QALogUtils.d(ENGINE_NAME + ": record end");
                AudioFocusController.getInstance().setRecordingState(false);
            }

            @Override
            public void onEvent(int eventType, Bundle params) {

            }

            @Override
            public void onError(int errorCode, Bundle bundle) {
            }

            @Override
            public void onEnd() {
                QALogUtils.d(ENGINE_NAME + ": do onEnd");
                // The session is finished, so the engine is released before the final event goes
                // out.
                releaseEngine();
                ResultDispatcher.sendEnd(callback, "voice recognize end");
            }
        });
        // Set right after init is called, so a second startRecognize made before onInit fires is
        // rejected.
        this.state = STATE_INIT;
        QALogUtils.d(ENGINE_NAME + ": status change to init");
    }

    /**
     * Cancels, then destroys, and drops the recognizer so the next start creates a fresh one. The
     * state is reset to IDLE and instanceRef is cleared even when there was no recognizer.
     */
    public final void releaseEngine() {
        QALogUtils.d(ENGINE_NAME + ": release asr engine");
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
            AudioFocusController.getInstance().setRecordingState(false);
        }
        this.state = STATE_IDLE;
        this.instanceRef = null;
        QALogUtils.d(ENGINE_NAME + ": status change to idle");
    }

    /**
     * Does nothing, and leaves the state unchanged, when there is no recognizer. Missing values
     * and values outside 0..20000 fall back: with fontTime absent, backTime 25000 and totalTime 0,
     * the engine gets 4000, 5000 and 0.
     */
    public final void startListening(JSONObject params) {
        QALogUtils.d(ENGINE_NAME + ": start asr engine listening with params " + params);
        if (recognizer != null) {
            int vadFrontWaitMs = getTimeParam(params, "fontTime");
            int vadEndWaitMs = getTimeParam(params, "backTime");
            int timeoutThreshold = getTimeParam(params, "totalTime");
            vadFrontWaitMs = (vadFrontWaitMs < 0 || vadFrontWaitMs > MAX_TIMEOUT_MS) ? DEFAULT_FRONT_WAIT_MS : vadFrontWaitMs;
            vadEndWaitMs = (vadEndWaitMs < 0 || vadEndWaitMs > MAX_TIMEOUT_MS) ? DEFAULT_BACK_WAIT_MS : vadEndWaitMs;
            timeoutThreshold = (timeoutThreshold < 0 || timeoutThreshold > MAX_TIMEOUT_MS) ? MAX_TIMEOUT_MS : timeoutThreshold;
            Intent recognizerIntent = new Intent();
            recognizerIntent.putExtra("vad_front_wait_ms", vadFrontWaitMs);
            recognizerIntent.putExtra("vad_end_wait_ms", vadEndWaitMs);
            recognizerIntent.putExtra("timeout_threshold_ms", timeoutThreshold);

            QALogUtils.d(ENGINE_NAME + ": status change to started");
            recognizer.startListening(recognizerIntent);
            this.state = STATE_BEGIN;
            QALogUtils.d(ENGINE_NAME + ": status change to begin");
        }
    }

    /**
     * Moves to STOP only when a recognizer exists. From STOP, startRecognizing can restart
     * listening without a new init.
     */
    public final void stopListening() {
        QALogUtils.d(ENGINE_NAME + ": stop asr engine listening");
        if (recognizer != null) {
            recognizer.stopListening();
            this.state = STATE_STOP;
            QALogUtils.d(ENGINE_NAME + ": status change to stop");
        }
    }

    /**
     * convert bundle to JsonObject
     */
    public JSONObject parseResults(Bundle results, String key) {
        if (results == null) {
            return null;
        }
        String resultRecog = results.getString(key);
        try {
            return JSON.parseObject(resultRecog);
        } catch (JSONException exception) {
            QALogUtils.e(ENGINE_NAME + ": parse exception: " + exception.getMessage());
            return null;
        }

    }

    /**
     * True only in state 1, the state that startListening sets.
     */
    public boolean isListening() {
        return state == STATE_STARTED;
    }

    /**
     * Returns -1 for null params, a missing key or a value that cannot be read as an integer;
     * startListening replaces -1 with a default.
     */
    public final int getTimeParam(JSONObject params, String key) {
        if (params == null) {
            return -1;
        }
        try {
            Integer time = params.getInteger(key);
            return time != null ? time : -1;
        } catch (Exception e) {
            QALogUtils.e(ENGINE_NAME + ": getTime: " + e.getMessage());
            return -1;
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isAllowed) {
        if (!isAllowed) {
            QALogUtils.d(ENGINE_NAME + ": request dynamic permission failed");
            return;
        }

        // instanceRef is set only when startRecognize had to ask for app-level permission, and
        // releaseEngine clears it.
        if (instanceRef != null) {
            QASDKInstance instance = instanceRef.get();
            if (instance == null) {
                return;
            }
            PendingRequest pendingRequest = pendingRequests.peek();
            if (pendingRequest != null) {
                ensurePermissionThenStart(instance.getContext(), pendingRequest.params, pendingRequest.callback);
            } else {
                ensurePermissionThenStart(instance.getContext(), null, null);
            }
        }
    }

    /**
     * Looks up the engine's package. A missing package manager, a missing package or a runtime
     * error counts as unsupported.
     */
    public final boolean isDeviceSupported(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            if (pm == null) {
                QALogUtils.e(ENGINE_NAME + ": packageManager is null ");
                return false;
            }
            PackageInfo packageInfo = pm.getPackageInfo("com.huawei.hiai", PackageManager.GET_CONFIGURATIONS);
            QALogUtils.d(ENGINE_NAME + ": Engine versionName: " + packageInfo.versionName + " ,versionCode: " + packageInfo.versionCode);
            return packageInfo.versionCode > MIN_SUPPORTED_VERSION_CODE;
        } catch (PackageManager.NameNotFoundException | RuntimeException exception) {
            QALogUtils.e(ENGINE_NAME + ": isSupportAsr: " + exception.getMessage());
            return false;
        }
    }

    /**
     * Request code 1 matches the request made in ensurePermissionThenStart. A grant needs the
     * first result granted for RECORD_AUDIO. It then polls the oldest pending request and starts
     * it with the stored activity.
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils2.onRequestFinished();
        if (requestCode == 1) {
            if (permissions.length > 0 && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && RECORD_AUDIO_PERMISSION.equals(permissions[0])) {
                    QALogUtils.d(ENGINE_NAME + ": " + permissions[0] + " permission is allowed");
                    PendingRequest pendingRequest = pendingRequests.poll();
                    if (pendingRequest != null) {
                        startRecognizing(activity, pendingRequest.params, pendingRequest.callback);
                    } else {
                        startRecognizing(activity, null, null);
                    }
                }
            }
            // The queue is emptied whether or not permission was granted, so denied requests are
            // dropped.
            if (!pendingRequests.isEmpty()) {
                pendingRequests.clear();
            }
        }

        // The result is passed to PermissionUtils2 for other listeners on every call, whatever the
        // request code.
        PermissionUtils2.dispatchPermissionResult(activity, permissions, grantResults);
    }

    public final void requestPermission(QASDKInstance instance) {
        // If no DynamicPermission has been created yet, nothing is requested.
        if (dynamicPermission != null) {
            dynamicPermission.requestDynamicPermission(instance, this, "RECORD_AUDIO");
        }
    }

    /**
     * The context must be an Activity, because it is cast without a check; startRecognize ensures
     * this. The activity is stored for onPermissionResult, which resumes a start after the system
     * dialog.
     */
    public final void ensurePermissionThenStart(Context context, JSONObject params, JSCallback callback) {
        activity = (Activity) context;
        int permissionState = PermissionChecker2.checkSelfPermission(activity, "android.permission.RECORD_AUDIO");
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            QALogUtils.w(ENGINE_NAME + ": begin request permission");
            PermissionUtils2.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"},
                    1, new PermissionUtils2.PermissionCallback() {
                        @Override
                        public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                            onPermissionResult(requestCode, permissions, grantResults);
                        }
                    });
            return;
        }
        startRecognizing(context, params, callback);
        QALogUtils.d(ENGINE_NAME + ": permission is ok");
        // The request was served from the arguments, so its queued copy is discarded.
        if (!pendingRequests.isEmpty()) {
            pendingRequests.clear();
        }
    }

    /**
     * start Recognize
     */
    public void startRecognize(QASDKInstance instance, JSONObject params, JSCallback callback) {
        QALogUtils.d(ENGINE_NAME + ": invoke startRecognize method");
        if (state == STATE_INIT || state == STATE_STARTED) {
            QALogUtils.e(ENGINE_NAME + ": current state is started");
            return;
        }

        Context context = instance.getContext();
        // The runtime permission flow needs an Activity, so any other context fails with code 800.
        if (!(context instanceof Activity)) {
            QALogUtils.e(ENGINE_NAME + ": unknown error");
            ResultDispatcher.sendFail(callback, "unknown error", 800);
            return;
        }
        pendingRequests.add(new PendingRequest(params, callback));

        boolean hasRecordPermission = checkRecordPermission(context, instance);
        if (!(hasRecordPermission)) {
            // Kept weakly so onRequestDynamicPermissionResult can resume with this instance's
            // context.
            instanceRef = new WeakReference<>(instance);
            requestPermission(instance);
        } else {
            ensurePermissionThenStart(context, params, callback);
        }
    }

    /**
     * stop Recognize
     */
    public void stopRecognize(JSCallback callback) {
        QALogUtils.d(ENGINE_NAME + ": invoke stopRecognize method");
        if (state == STATE_STARTED) {
            stopListening();
            ResultDispatcher.sendSuccess(callback, "do stopRecognize success");
        } else {
            QALogUtils.e(ENGINE_NAME + ": do stopRecognize fail");
            ResultDispatcher.sendFail(callback,
                    "Engine haven't started recording yet, try later",
                    800);
        }
    }
}
