/*
 * Exposes a JS-callable audio recorder that drives one RecorderSession through a string state held
 * in this module ("" before any init, then "idle", "started", "paused" or "stopped"). The pause,
 * resume, start, startRecord and stop calls run their work inside the permission callback of
 * processPermissionCheck, and most failures reach the page as an "error" event rather than an
 * exception. There are two start paths: start takes page options and reports through events, while
 * startRecord uses default options and keeps an ICallback in the session. While that callback is
 * held, start, pause, resume and stop refuse, and only stopRecord stops the recording. A
 * MediaRecorder must exist, through initAudioRecorder or startRecord, before recording, and
 * releaseRecorder tears everything down when the activity is destroyed.
 */
package com.huawei.ascf.api.media.recorder;

import android.media.MediaRecorder;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.media.MediaBaseModule;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is module of recorder,the core module of API, exposures operable methods, such as initAudioRecorder,
 * start, pause, resume, stop.and onXXX/offXXX/startRecord/stopRecord.
 */
@Module(name = "system.recorder")
public class RecorderModule extends MediaBaseModule {
    private static final String TAG = "RecorderModule";
    /**
     * Read and written both by the JS methods and by the MediaRecorder info listener, so a
     * max-duration stop changes it outside any JS call.
     */
    private String state = ""; // Record current operation status.
    /**
     * Set to true only when a permission request comes back denied; from then on
     * processPermissionCheck queries the stored "scope.record" grant instead of enqueuing a new
     * request.
     */
    private boolean isPermission = false;
    /**
     * The single session for this module; it owns the MediaRecorder, the output file, the
     * event-name map and the optional startRecord callback.
     */
    private final RecorderSession audioRecorder;

    /**
     * Initialize component instances, such as instance and recorder.
     *
     * @param pageName component instance to be bound
     */
    public RecorderModule(String pageName) {
        super(pageName);
        audioRecorder = new RecorderSession(mAppInstance);
    }

    /**
     * Process start audio recording.
     *
     * @throws IOException Audio recording may produce all kinds of IO flows when preparing files
     */
    private void handleStartRecording() throws IOException {
        // Used only by startRecord. An existing recorder is reused: a held callback means a
        // startRecord is still running, so it fails; otherwise any recording that is not idle or
        // stopped is stopped first. On a normal return the state is always "idle".
        if (audioRecorder.isRecorderInitialized()) {
            if (audioRecorder.hasCallback()) {
                throw ErrorCode.START_RECORDER_ERROR.createException("startRecord has not yet ended");
            }
            if (!Objects.equals(state, "idle")
                    && !Objects.equals(state, "stopped")) {
                audioRecorder.stopRecorder();
            }
            state = "idle";
        } else {
            // No recorder yet, so create one and attach listeners, the same steps
            // initAudioRecorder performs.
            audioRecorder.initRecorder();
            state = "idle";
            setOnListener();
        }
    }

    /**
     * Reads the options with defaults, so an empty object gives format "aac", duration 60000,
     * sampleRate 8000, numberOfChannels 2, encodeBitRate 48000, audioSource "auto" and frameSize
     * 0. Any exception propagates, and the caller decides whether it becomes a log entry or a
     * callback failure.
     */
    private void parseStartOptions(JSONObject options) throws IOException {
        String audioContainer = JsonUtil.getObjectString(options,
            "format", "aac");
        int durationTime = JsonUtil.getObjectNumber(options,
            "duration", 60000).intValue();
        int amplerate = JsonUtil.getObjectNumber(options,
            "sampleRate", 8000).intValue();
        int channelcount = JsonUtil.getObjectNumber(options,
            "numberOfChannels", 2)
            .intValue();
        int encodebitrate = JsonUtil.getObjectNumber(options,
            "encodeBitRate", 48000)
            .intValue();
        String audioMicrosource = JsonUtil.getObjectString(options,
            "audioSource", "auto");
        float frameSize = JsonUtil.getObjectNumber(options, "frameSize",
            0).floatValue();
        audioRecorder.setFrameSize(frameSize);
        // The parser is chosen by the format string; checkParams runs before any file is created,
        // so rejected values leave no output file behind.
        AudioParamsParse params = AudioParseFactory.createParser(audioContainer);
        params.checkParams(amplerate, encodebitrate);
        // The output file is created in the sandbox temp directory, named using the parser's
        // format name, before either recording path runs.
        File file = audioRecorder.createOutputFile(SandboxFileHelper.getTmpDir() + File.separator,
            params.getFormatName());
        // The session decides by format whether it records through its own startRecording2 path or
        // through the plain MediaRecorder configured below.
        if (audioRecorder.setFormat(audioContainer)) {
            audioRecorder.startRecording2(RecorderUtils.getAudioSource(audioMicrosource), amplerate,
                channelcount, params);
        } else {
            MediaRecorder avRecorder = audioRecorder.getRecorder();
            avRecorder.setAudioSamplingRate(amplerate);
            avRecorder.setAudioEncodingBitRate(encodebitrate);
            // MediaRecorder requires the audio source to be set before the output format.
            avRecorder.setAudioSource(RecorderUtils.getAudioSource(audioMicrosource));
            avRecorder.setOutputFormat(params.getFormatCode());
            avRecorder.setMaxDuration(params.normalizeBitRate(durationTime));
            avRecorder.setAudioChannels(params.getChannels(channelcount));
            // AudioEncoder should be set after OutputFormat.
            avRecorder.setAudioEncoder(params.getContainerType());
            // Every setter must come before prepare, and start is valid only after prepare
            // succeeds; a call out of this order throws IllegalStateException from MediaRecorder.
            avRecorder.setOutputFile(file.getCanonicalFile());
            avRecorder.prepare();
            avRecorder.start();
        }
    }

    /**
     * The AVRecorder API listener.
     */
    private void setOnListener() {
        // Attaches listeners to whatever recorder the session holds now, so it is called right
        // after each initRecorder in both init paths.
        MediaRecorder avRecorder = audioRecorder.getRecorder();
        avRecorder.setOnErrorListener((mr, what, extra) -> {
            String message;
            // Maps the MediaRecorder error code to a message; every case ends in an "error" event
            // whose errMsg is prefixed with the handler name.
            switch (what) {
                case MediaRecorder.MEDIA_ERROR_SERVER_DIED: // 100
                    message = "Media server died."; // process media service died
                    break;
                case MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN: // 1
                    message = "Unspecified media recorder error.";
                    break;
                default:
                    message = "Unknown Error.";
                    break;
            }
            message = "handleStateChange -> avRecorder on error called, message: " + message;
            JSONObject onError = JsonUtil.set(new JSONObject(), "errMsg", message);
            audioRecorder.triggerEvent("error", onError);
        });
        avRecorder.setOnInfoListener((mr, what, extra) -> {
            // On reaching the max duration the recorder is stopped here and "stopped" is sent. The
            // state is left at "stopped", not "idle", which start still accepts, so a new start is
            // allowed afterwards.
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) { // 800
                // Only a started or paused recorder can be stopped; in any other state the notice
                // is just logged.
                if (!Objects.equals(state, "started")
                        && !Objects.equals(state, "paused")) {
                    AscfTrace.w(TAG, "delayedAVRecorderStop -> AVRecorder can not stop, it is in state of " + state);
                    return;
                }
                try {
                    mr.stop();
                    state = "stopped";
                    audioRecorder.onStateChanged("stopped");
                    AscfTrace.i(TAG, "delayedAVRecorderStop -> AVRecorder stop success");
                } catch (JSONException | IOException e) {
                    AscfTrace.e(TAG, "delayedAVRecorderStop -> AVRecorder stop error, message: " + e.getMessage());
                }
            }
        });
    }


    /**
     * Initialize the recorder and register its listeners.
     * Exposed to JS.
     */
    @JSMethod(uiThread = false)
    public void initAudioRecorder() {
        // Failures are only logged, so the state keeps its previous value when init throws.
        try {
            audioRecorder.initRecorder();
            state = "idle";
            setOnListener();
            AscfTrace.i(TAG, "initAudioRecorder -> initAVRecorder success");
        } catch (AscfException e) {
            AscfTrace.e(TAG, "initAudioRecorder -> initAVRecorder error, message: " + e);
        }
    }

    /**
     * Remove "error" listener.
     */
    @JSMethod(uiThread = false)
    public void offError() {
        // The off methods remove the mapping that the matching on method added, which stops
        // delivery of that event to the page.
        audioRecorder.removeEventName("error");
    }

    /**
     * Remove "paused" listeners.
     */
    @JSMethod(uiThread = false)
    public void offPause() {
        audioRecorder.removeEventName("paused");
    }

    /**
     * Remove "resume" listener.
     */

    @JSMethod(uiThread = false)
    public void offResume() {
        audioRecorder.removeEventName("resume");
    }

    /**
     * Remove "started" listeners.
     */

    @JSMethod(uiThread = false)
    public void offStart() {
        audioRecorder.removeEventName("started");
    }

    /**
     * Remove "stopped" listeners.
     */

    @JSMethod(uiThread = false)
    public void offStop() {
        audioRecorder.removeEventName("stopped");
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Runs after the base class cleanup and frees the recorder together with all of its
        // listeners.
        releaseRecorder();
    }

    /**
     * Listeners to "error" operations.
     */
    @JSMethod(uiThread = false)
    public void onError() {
        // Maps an internal event name to the JS event name used by triggerEvent and
        // onStateChanged. The keys must match the strings passed elsewhere: "paused" for pause and
        // "resume" for resume.
        audioRecorder.putEventName("error", "RecorderOnError");
    }

    /**
     * Listeners to "pause" operations.
     */
    @JSMethod(uiThread = false)
    public void onPause() {
        audioRecorder.putEventName("paused", "RecorderOnPause");
    }

    /**
     * Listeners to "resume" operations.
     */
    @JSMethod(uiThread = false)
    public void onResume() {
        audioRecorder.putEventName("resume", "RecorderOnResume");
    }

    /**
     * Listeners to "start" operations.
     */
    @JSMethod(uiThread = false)
    public void onStart() {
        audioRecorder.putEventName("started", "RecorderOnStart");
    }

    /**
     * Listeners to "stop" operations.
     */
    @JSMethod(uiThread = false)
    public void onStop() {
        audioRecorder.putEventName("stopped", "RecorderOnStop");
    }

    /**
     * Pause recording.
     *
     * @throws IOException Audio recording may produce all kinds of IO flows when preparing files
     */
    @JSMethod(uiThread = false)
    public void pause() throws IOException {
        // The checks run in this order: without permission the call is only logged; in "idle" a
        // generic fail event is sent; in any other non-started state, or while a startRecord
        // callback is held, a specific error event is sent.
        processPermissionCheck(b -> {
            if (!b) {
                AscfTrace.w(TAG, "pause -> AVRecorder pause has no permission");
                return;
            }
            if (Objects.equals(state, "idle")) {
                triggerError();
                return;
            }
            if (!Objects.equals(state, "started") || audioRecorder.hasCallback()) {
                AscfTrace.w(TAG, "pause -> AVRecorder is not started, no need to pause");
                audioRecorder.triggerEvent("error", JsonUtil.set(new JSONObject(), "errMsg", "operateRecorder:fail "
                    + "AVRecorder is not started, no need to pause"));
                return;
            }
            // The state is set before the notification, so a failed onStateChanged is only logged
            // and still leaves the state at "paused".
            audioRecorder.pause2();
            state = "paused";
            try {
                audioRecorder.onStateChanged("paused");
            } catch (JSONException | IOException e) {
                AscfTrace.e(TAG, e);
            }
        });
    }

    /**
     * Request recording permission to return success or send error.
     *
     * @param result Callback Interface
     */
    public void processPermissionCheck(IResult<Boolean> result) {
        // Both branches call result.onResult with the flag before raising the denial. So on denial
        // the caller's own handling runs first, and then an "error" event with "has no permission"
        // follows.
        if (isPermission) {
            AscfDbServiceManager.getInstance().getPermService()
                .isGrantedScope("scope.record", b -> {
                    try {
                        result.onResult(b);
                        if (!b) {
                            throw ErrorCode.PERMISSION_DENIED_ERROR.createException("has no permission");
                        }
                    } catch (AscfException e) {
                        JSONObject startError = JsonUtil.set(new JSONObject(), "errMsg", e.getMessage());
                        audioRecorder.triggerEvent("error", startError);
                    }
                });
        } else {
            // Used until the first denial. A grant leaves isPermission false, so the next call
            // enqueues another request.
            PermissionApplyService.getInstance()
                .enqueuePermissionRequest("scope.record", mAppInstance, b -> {
                    try {
                        result.onResult(b);
                        if (!b) {
                            isPermission = true;
                            throw ErrorCode.PERMISSION_DENIED_ERROR.createException("has no permission");
                        }
                    } catch (AscfException e) {
                        JSONObject startError = JsonUtil.set(new JSONObject(), "errMsg", e.getMessage());
                        audioRecorder.triggerEvent("error", startError);
                    }
                });
        }
    }

    /**
     * Called when the activity is destroyed, to free up AVRecorder resources.
     */
    public void releaseRecorder() {
        // Listeners are removed before stop runs, so the page gets no events from this teardown.
        offError();
        offStart();
        offPause();
        offResume();
        offStop();
        // Only the "started" state triggers stop here; any other state goes straight to shutdown.
        if (Objects.equals(state, "started")) {
            stop();
        }
        audioRecorder.shutdown();
    }

    /**
     * Resume recording.
     */
    @JSMethod(uiThread = false)
    public void resume() {
        // Same check order as pause, but only the "paused" state may resume.
        processPermissionCheck(b -> {
            if (!b) {
                AscfTrace.w(TAG, "resume -> AVRecorder resume has no permission");
                return;
            }
            if (Objects.equals(state, "idle")) {
                triggerError();
                return;
            }
            if (!Objects.equals(state, "paused") || audioRecorder.hasCallback()) {
                AscfTrace.w(TAG, "resume -> AVRecorder is not paused, no need to resume");
                audioRecorder.triggerEvent("error", JsonUtil.set(new JSONObject(), "errMsg", "operateRecorder:fail "
                    + "AVRecorder is not paused, no need to resume"));
                return;
            }
            audioRecorder.resume2();
            AscfTrace.i(TAG, "resume -> AVRecorder resume success");
            state = "started";
            try {
                // Two events are sent, "resume" and then "started", so pages listening to either
                // one are notified.
                audioRecorder.onStateChanged("resume");
                audioRecorder.onStateChanged("started");
            } catch (JSONException | IOException e) {
                AscfTrace.e(TAG, e);
            }
        });
    }

    /**
     * Start recording.
     * Preparation errors are reported to the JS page through the "error" event.
     *
     * @param options start parameters, which are packaged into Java objects by JS pages and then transferred to Java
     */
    @JSMethod(uiThread = false)
    public void start(JSONObject options) {
        // State is checked before the callback conflict. For example, in "paused" the page gets
        // "AVRecorder can not start, it is in state of paused", whether or not a callback is held.
        processPermissionCheck(b -> {
            if (!b) {
                AscfTrace.w(TAG, "start -> AVRecorder start has no permission");
                return;
            }
            if (!Objects.equals(state, "idle")
                && !Objects.equals(state, "stopped")) {
                AscfTrace.w(TAG, "processAudioRecording -> AVRecorder can not start, it is in state of " + state);
                audioRecorder.triggerEvent("error", JsonUtil.set(new JSONObject(), "errMsg", "operateRecorder:fail "
                    + "AVRecorder can not start, it is in state of " + state));
                return;
            }
            if (audioRecorder.hasCallback()) {
                audioRecorder.triggerEvent("error",
                    JsonUtil.set(new JSONObject(), "errMsg", "operateRecorder:fail audio conflict"));
                return;
            }
            try {
                parseStartOptions(options);
                // The state becomes "started" only after parseStartOptions returns, so a failure
                // leaves the old state in place and start can be retried. Those failures are only
                // logged.
                state = "started";
                audioRecorder.onStateChanged("started");
                AscfTrace.i(TAG, "start -> AVRecorder start success");
            } catch (AscfException | JSONException | IOException e) {
                AscfTrace.e(TAG, "start -> AVRecorder start error, message: " + e.getMessage());
            }
        });
    }

    /**
     * Start recording with default options and keep the given ICallback in the recorder session.
     * Preparation errors are returned through the callback.
     *
     * @param callback returns an instance of ICallback
     */
    @JSMethod(uiThread = false)
    public void startRecord(ICallback callback) {
        // Permission denial is reported to the callback here, and processPermissionCheck then also
        // sends an "error" event.
        processPermissionCheck(b -> {
            if (!b) {
                callback.onFail(ErrorCode.PERMISSION_DENIED_ERROR
                    .createApiError("startRecord error, message: has no permission"));
                return;
            }
            try {
                handleStartRecording();
                if (!Objects.equals(state, "idle")
                    && !Objects.equals(state, "stopped")) {
                    AscfTrace.w(TAG, "processAudioRecording -> AVRecorder can not start, it is in state of " + state);
                    throw ErrorCode.START_RECORDER_ERROR.createException("can not start, it is in state of " + state);
                }
                // An empty object, so every default applies: aac, 60000 duration, 8000 Hz, 2
                // channels, 48000 bit rate.
                parseStartOptions(new JSONObject());
                state = "started";
                AscfTrace.i(TAG, "startRecord -> AVRecorder start success");
                // The callback is stored only after a successful start, so hasCallback being true
                // marks a running startRecord. Unlike start, no "started" event is sent.
                audioRecorder.setCallback(callback);
            } catch (IOException | AscfException e) {
                callback.onFail(ErrorCode.START_RECORDER_ERROR
                    .createApiError("startRecord error, message: " + e.getMessage()));
            }
        });
    }

    /**
     * Stop recording started through start.
     */
    @JSMethod(uiThread = false)
    public void stop() {
        processPermissionCheck(b -> {
            if (!b) {
                AscfTrace.w(TAG, "stop -> AVRecorder stop has no permission");
                return;
            }
            try {
                // The operators group as (not started AND not paused) OR callback held. For
                // example, "paused" with no callback goes ahead, while "started" with a callback
                // held is refused.
                if (!Objects.equals(state, "started")
                    && !Objects.equals(state, "paused")
                    || audioRecorder.hasCallback()) {
                    AscfTrace.w(TAG, "stop -> AVRecorder is not started or paused, no need to stop");
                    audioRecorder.triggerEvent("error", JsonUtil.set(new JSONObject(), "errMsg", "operateRecorder:fail "
                        + "AVRecorder is not started or paused, no need to stop"));
                    return;
                }
                // The session releases its recorder here, unlike stopRecord, which calls stop and
                // reset on the MediaRecorder directly.
                audioRecorder.releaseRecorder();
                state = "stopped";
                audioRecorder.onStateChanged("stopped");
                // "stopped" is sent first, then the state drops to "idle", which start and
                // startRecord both accept.
                state = "idle";
                AscfTrace.i(TAG, "stop -> AVRecorder stop success");
            } catch (AscfException e) {
                AscfTrace.e(TAG, "stop -> AVRecorder stop error, message: " + e.getMessage());
            } catch (JSONException | IOException e) {
                AscfTrace.e(TAG, e);
            }
        });
    }

    /**
     * Stop recording started through startRecord.
     *
     * @param callback returns an instance of ICallback
     */
    @JSMethod(uiThread = false)
    public void stopRecord(ICallback callback) {
        // Skips the permission check. Without a held callback there is nothing of startRecord to
        // stop, and success is still reported.
        try {
            if (!audioRecorder.hasCallback()) {
                AscfTrace.w(TAG, "stopRecord -> AVRecorder is not startRecord");
                callback.onSuccess();
                return;
            }
            if (!Objects.equals(state, "started")
                && !Objects.equals(state, "paused")) {
                AscfTrace.w(TAG, "stopRecord -> AVRecorder is not started or paused, no need to stop");
                callback.onFail(ErrorCode.STOP_RECORDER_ERROR.createApiError("stopRecord error"));
                return;
            }
            MediaRecorder recorder = audioRecorder.getRecorder();
            recorder.stop();
            state = "stopped";
            audioRecorder.onStateChanged("stopped");
            AscfTrace.i(TAG, "stopRecord -> AVRecorder stop success");
            // reset returns the MediaRecorder to its initial state, so the next start can
            // configure it again without a new init.
            recorder.reset();
            state = "idle";
            callback.onSuccess();
        } catch (AscfException | JSONException | IOException e) {
            callback.onFail(ErrorCode.STOP_RECORDER_ERROR
                .createApiError("stopRecord error, message: " + e.getMessage()));
        }
    }

    /**
     * Sends the generic "operateRecorder:fail" error that pause and resume use when the state is
     * "idle".
     */
    public void triggerError() {
        JSONObject startError = JsonUtil.set(new JSONObject(), "errMsg", "operateRecorder:fail");
        audioRecorder.triggerEvent("error", startError);
    }
}
