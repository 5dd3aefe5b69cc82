/*
 * Exposes audio recording to script pages through the JS methods start, pause, resume and stop,
 * plus on* methods that register event listeners. start turns the options object into a
 * RecordParam and checks the app-level permission, then the Android RECORD_AUDIO permission, and
 * then builds, prepares and starts a MediaRecorder on a background executor. The recorder, output
 * path, options, callbacks and mDeviceState (1 stopped, 2 recording, 4 paused) are fields shared
 * by the JS calls, the permission callbacks, the recorder's error and info listeners and the
 * call-interruption hooks. The stop, error and max-duration paths each clear the recorder, path
 * and options and return the state to 1. Results go to the start callback and to the listeners
 * held in cbManager.
 */
package com.huawei.fastapp.webapp.module.record;

import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.DateUtils2;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.RecordCallbacks;
import com.huawei.fastapp.PermissionScopeUtils;
import com.huawei.fastapp.RecordParam;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.RecordUtils;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.AudioFocusController;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Also receives app-level permission answers through DynamicPermissionListener and call
 * interruptions through InterruptListener, so the same instance is passed as the listener for
 * both.
 */
public class RecordManager extends QAModule implements DynamicPermissionListener, InterruptListener {
    private static final String AAC_RECORD_FORMAT = "aac";
    private static final String AMR_NB_RECORD_FORMAT = "amr_nb";
    private static final String AMR_RECORD_FORMAT = "amr";
    static final String DEFAULT_RECORD_FORMAT = "3gpp";
    private static final int MEDIA_STATE_RECORD_DOING = 2;
    private static final int MEDIA_STATE_RECORD_PAUSE = 4;
    private static final int MEDIA_STATE_RECORD_STOP = 1;
    private static final String MPEG_4_RECORD_FORMAT = "mp3";
    /**
     * The only channel counts checkChannel accepts; any other value fails validation.
     */
    private static final int[] RECORD_CHANNEL = {1, 2};
    private static final String RECORD_CHANNELS = "numberOfChannels";
    private static final String RECORD_ENCODE_BIT_RATE = "encodeBitRate";
    private static final String RECORD_FILE_URI = "uri";
    private static final String RECORD_FORMAT = "format";
    private static final String RECORD_SAMPLE_RATE = "sampleRate";
    private static final String RECORD_TIME_DURATION = "duration";
    private static final String TAG = "RecordManager";
    /**
     * The callback passed to start. It receives validation and setup failures and the final uri on
     * success, and on a recorder error it gets a destroy payload and is dropped.
     */
    private JSCallback mCallback;
    private DynamicPermission mDynamicPermission;
    private MediaRecorder mMediaRecorder;
    private String mOutputFilePath;
    /**
     * Set only by stopRecord. The error listener sends it a failure and then destroy, and clears
     * it.
     */
    private JSCallback mStopRecordCallback;
    /**
     * Options of the latest start. It is read by initMediaRecord, and a null value or a
     * non-positive option there means the recorder's own default. It is nulled after every stop,
     * error or max-duration end.
     */
    private RecordParam recordParam;
    /**
     * Reset in startRecord, changed by checkFormat, and appended by generateFileName, so it must
     * be final before startVoiceRecord builds the path.
     */
    private String recordFileExtension = ".3gp";
    /**
     * Holds the same values as the MEDIA_STATE_RECORD_* constants, although the code compares
     * against literals.
     */
    private int mDeviceState = 1;
    /**
     * Accepted format strings. The check uses List.contains, so a match must be exact and
     * case-sensitive.
     */
    private final String[] recordFormat = {DEFAULT_RECORD_FORMAT, AMR_RECORD_FORMAT, AAC_RECORD_FORMAT, AMR_NB_RECORD_FORMAT, "mp3"};
    /**
     * Holds the listeners registered by the on* methods and fires them on start, pause, resume,
     * interruption, success and error.
     */
    private final RecordCallbacks cbManager = new RecordCallbacks();
    /**
     * Subtracted from the requested duration in setMaxDuration. It is reset to 0 in
     * startVoiceRecord before initMediaRecord runs, so the full requested limit is applied.
     */
    private int currentDuration = 0;

    /**
     * amr and amr_nb share one container value, aac and mp3 each get their own, and a null param,
     * missing format or 3gpp falls to the last value. MediaRecorder needs this after
     * setAudioSource and before setAudioEncoder.
     */
    private void setOutputFormat(MediaRecorder recorder, RecordParam param) {
        if (param != null && (AMR_RECORD_FORMAT.equals(param.format) || AMR_NB_RECORD_FORMAT.equals(param.format))) {
            recorder.setOutputFormat(3);
        } else if (param != null && AAC_RECORD_FORMAT.equals(param.format)) {
            recorder.setOutputFormat(6);
        } else if (param == null || !"mp3".equals(param.format)) {
            recorder.setOutputFormat(1);
        } else {
            recorder.setOutputFormat(2);
        }
    }

    /**
     * aac and mp3 share one encoder value. Every other case, including a null param, uses the
     * other one.
     */
    private void setAudioEncoder(MediaRecorder recorder, RecordParam param) {
        if (param == null || !(AAC_RECORD_FORMAT.equals(param.format) || "mp3".equals(param.format))) {
            recorder.setAudioEncoder(1);
        } else {
            recorder.setAudioEncoder(3);
        }
    }

    /**
     * Touches the recorder only for a positive sampleRate. A throw is reported to mCallback with
     * code 200, and false tells initMediaRecord to stop building.
     */
    private boolean setSampleRate(RecordParam param) {
        if (!(param == null || param.sampleRate <= 0)) {
            try {
                mMediaRecorder.setAudioSamplingRate(param.sampleRate);
            } catch (Exception e) {
                if (mCallback != null) {
                    mCallback.invoke(Result.builder().fail("setAudioSamplingRate fail", 200));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Same pattern as setSampleRate: the recorder is untouched unless the count is positive, and a
     * throw is reported with code 200 and returns false.
     */
    private boolean setAudioChannel(RecordParam param) {
        if (!(param == null || param.numberOfChannels <= 0)) {
            try {
                mMediaRecorder.setAudioChannels(param.numberOfChannels);
            } catch (Exception e) {
                if (mCallback != null) {
                    mCallback.invoke(Result.builder().fail("setAudioChannels fail", 200));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Same pattern for the bit rate: skipped when not positive, and a failure is reported to
     * mCallback and returns false.
     */
    private boolean setBitRate(RecordParam param) {
        if (!(param == null || param.encodeBitRate <= 0)) {
            try {
                mMediaRecorder.setAudioEncodingBitRate(param.encodeBitRate);
            } catch (Exception e) {
                if (mCallback != null) {
                    mCallback.invoke(Result.builder().fail("setAudioChannels fail", 200));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * The limit is the requested duration minus currentDuration. For example, duration 60000 with
     * currentDuration 0 sets 60000. When the difference is zero or negative no limit is set at
     * all.
     */
    private boolean setMaxDuration(RecordParam param) {
        if (!(param == null || param.duration <= 0)) {
            try {
                // The comparison is done in long, but the value handed to the recorder is narrowed
                // to int.
                if (param.duration - ((long) this.currentDuration) > 0) {
                    mMediaRecorder.setMaxDuration(((int) param.duration) - this.currentDuration);
                }
            } catch (Exception e) {
                if (mCallback != null) {
                    mCallback.invoke(Result.builder().fail("setMaxDuration fail", 200));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Configures a fresh recorder in the order MediaRecorder requires: source, then format, then
     * the limit, rate and channels, then the encoder and bit rate, then the output file and
     * listeners. A false result means the failure was already reported to mCallback and the caller
     * skips prepare.
     */
    private boolean initMediaRecord() {
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(1);
        setOutputFormat(mMediaRecorder, recordParam);
        if (!setMaxDuration(recordParam)) {
            return false;
        }
        if (!setSampleRate(recordParam)) {
            return false;
        }
        if (!setAudioChannel(recordParam)) {
            return false;
        }
        setAudioEncoder(mMediaRecorder, recordParam);
        if (!setBitRate(recordParam)) {
            return false;
        }
        // The path is null when getFilePath could not build one (no instance, no context, not a
        // FastSDKInstance, or no canonical path), and then no output file is set.
        if (!TextUtils.isEmpty(mOutputFilePath)) {
            new StringBuilder().append("Temp output file path=").append(mOutputFilePath);
            mMediaRecorder.setOutputFile(mOutputFilePath);
        }
        // Tears down a session that failed while running. It sends failures to the start callback,
        // the stop callback and the error listeners, then sends destroy so both JS callbacks are
        // closed and dropped, and finally stops call listening and returns the state to 1.
        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                if (RecordManager.this.mMediaRecorder != null) {
                    try {
                        // stop may throw on a recorder that is in error; that is ignored so
                        // release and the focus update still run.
                        RecordManager.this.mMediaRecorder.stop();
                    } catch (Exception e) {
                        // the recorder is released below regardless
                    }
                    RecordManager.this.mMediaRecorder.release();
                    AudioFocusController.INSTANCE.onRecordStop(RecordManager.this.mMediaRecorder);
                }
                if (RecordManager.this.mCallback != null) {
                    Result.Payload payload = Result.builder().fail("start failed", 200);
                    RecordManager.this.mCallback.invoke(payload);
                }
                Result.Payload payload2 = Result.builder().fail("stop failed", 200);
                if (RecordManager.this.mStopRecordCallback != null) {
                    RecordManager.this.mStopRecordCallback.invoke(payload2);
                }
                RecordManager.this.cbManager.notifyError("stop failed", 200);
                // Cleared only after the callbacks above have been invoked.
                RecordManager.this.mMediaRecorder = null;
                RecordManager.this.mOutputFilePath = null;
                RecordManager.this.recordParam = null;
                if (RecordManager.this.mCallback != null) {
                    // destroy is sent after the fail payload, so the script sees the failure
                    // before its callback is closed.
                    RecordManager.this.mCallback.invoke(Result.builder().destroy());
                    RecordManager.this.mCallback = null;
                }
                if (RecordManager.this.mStopRecordCallback != null) {
                    RecordManager.this.mStopRecordCallback.invoke(Result.builder().destroy());
                    RecordManager.this.mStopRecordCallback = null;
                }
                RecordUtils.stopCallListening(RecordManager.this.mQASDKInstance.getContext());
                RecordManager.this.mDeviceState = 1;
            }
        });
        // Listens for info events from the recorder; only code 800 is acted on, and every other
        // code is just logged.
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                Log.e(RecordManager.TAG, "onInfo: Receive on Info,what=" + what);
                // 800: maximum duration reached
                if (what == 800) {
                    RecordManager.this.mMediaRecorder.stop();
                    RecordManager.this.mMediaRecorder.release();
                    AudioFocusController.INSTANCE.onRecordStop(RecordManager.this.mMediaRecorder);
                    // mOutputFilePath is read before it is cleared below, because both report
                    // methods need the path.
                    if (!TextUtils.isEmpty(RecordManager.this.mOutputFilePath)) {
                        RecordManager.this.handleRecordSuccess(RecordManager.this.mOutputFilePath);
                        RecordManager.this.stopRecordCallBack();
                    }
                    RecordManager.this.mMediaRecorder = null;
                    RecordManager.this.mOutputFilePath = null;
                    RecordManager.this.recordParam = null;
                    RecordUtils.stopCallListening(RecordManager.this.mQASDKInstance.getContext());
                    RecordManager.this.mDeviceState = 1;
                }
            }
        });
        return true;
    }

    /**
     * Keeps the file extension in step with setOutputFormat's choices; null or an unknown format
     * gives .3gp.
     */
    private void setExtension(String format) {
        if (AMR_RECORD_FORMAT.equals(format) || AMR_NB_RECORD_FORMAT.equals(format)) {
            this.recordFileExtension = ".amr";
        } else if (AAC_RECORD_FORMAT.equals(format)) {
            this.recordFileExtension = ".aac";
        } else if ("mp3".equals(format)) {
            this.recordFileExtension = ".mp3";
        } else {
            this.recordFileExtension = ".3gp";
        }
    }

    /**
     * Ignored only while recording (state 2). From pause (state 4) a new start goes ahead, and
     * startVoiceRecord releases the old recorder.
     */
    @JSMethod(uiThread = false)
    public void start(Object object, JSCallback callback) {
        if (2 == this.mDeviceState) {
            Log.e(TAG, "start: already start,not need start again");
            return;
        }
        // Call listening starts here. It is stopped by stop(), by the error listener, by the
        // max-duration path and when the start fails.
        RecordUtils.startCallListening(this.mQASDKInstance.getContext(), this);
        startRecord(object, callback);
    }

    /**
     * Runs on a shared executor. The path is built first, so it uses the extension fixed during
     * validation. Any earlier recorder is released before a new one is made.
     */
    private void startVoiceRecord() {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                RecordManager.this.mOutputFilePath = RecordManager.this.getFilePath();
                if (RecordManager.this.mMediaRecorder != null) {
                    RecordManager.this.mMediaRecorder.release();
                }
                RecordManager.this.mMediaRecorder = null;
                RecordManager.this.currentDuration = 0;
                if (RecordManager.this.initMediaRecord()) {
                    // The state becomes 2 before prepare and start, and it goes back to 1 if they
                    // throw an IOException.
                    RecordManager.this.mDeviceState = 2;
                    try {
                        RecordManager.this.mMediaRecorder.prepare();
                        RecordManager.this.mMediaRecorder.start();
                        AudioFocusController.INSTANCE.onRecordStart(RecordManager.this.mMediaRecorder);
                        RecordManager.this.cbManager.notifyStart();
                    } catch (IOException e) {
                        e.toString();
                        // The state is reset to 1 before handleRecordFailed, so that method also
                        // stops the call listening that start began.
                        RecordManager.this.mMediaRecorder.release();
                        RecordManager.this.mMediaRecorder = null;
                        RecordManager.this.mDeviceState = 1;
                        RecordManager.this.handleRecordFailed("start failed");
                    }
                }
            }
        });
    }

    /**
     * MediaRecorder.pause needs API 24, so older devices only log. It acts only from state 2 and
     * gives up audio focus while paused.
     */
    private void pauseRecord() {
        if (Build.VERSION.SDK_INT < 24) {
            FastLogUtils.iF(TAG, "current version do not support pause option.");
        } else if (this.mDeviceState == 2) {
            this.mDeviceState = 4;
            this.mMediaRecorder.pause();
            this.cbManager.notifyPause();
            AudioFocusController.INSTANCE.onRecordStop(this.mMediaRecorder);
        }
    }

    @JSMethod(uiThread = false)
    public void pause() {
        pauseRecord();
    }

    /**
     * Also needs API 24 and acts only from state 4 with a live recorder. Audio focus is taken back
     * before the recorder resumes.
     */
    private void resumeRecord() {
        if (Build.VERSION.SDK_INT < 24) {
            FastLogUtils.iF(TAG, "current version do not support resume option.");
        } else if (this.mDeviceState == 4 && this.mMediaRecorder != null) {
            AudioFocusController.INSTANCE.onRecordStart(this.mMediaRecorder);
            this.mMediaRecorder.resume();
            this.mDeviceState = 2;
            this.cbManager.notifyResume();
        }
    }

    @JSMethod(uiThread = false)
    public void resume() {
        resumeRecord();
    }

    /**
     * A refusal from the app-level prompt (hasAsk true) reports 201; a refusal from the Android
     * prompt reports StatusCodes4.DEFAULT_ERROR. Call listening is stopped only when no session is
     * active, because start already began listening.
     */
    private void noPermission(boolean hasAsk) {
        Result.Payload payload = Result.builder().fail("user denied and no permission!", hasAsk ? 201 : StatusCodes4.DEFAULT_ERROR);
        if (this.mCallback != null) {
            this.mCallback.invoke(payload);
        }
        if (this.mDeviceState == 1) {
            RecordUtils.stopCallListening(this.mQASDKInstance.getContext());
        }
    }

    /**
     * An incoming call fires the onInterruptionBegin listeners (stored with setStop) and then
     * pauses. Below API 24 only the listeners fire.
     */
    @Override
    public void interruptBegin() {
        this.cbManager.notifyStop();
        pauseRecord();
    }

    /**
     * Fires the onInterruptionEnd listeners (stored with setCancel) and then resumes if the state
     * is paused.
     */
    @Override
    public void interruptEnd() {
        this.cbManager.notifyCancel();
        resumeRecord();
    }

    /**
     * The package name stays null unless the instance is a FastSDKInstance. DynamicPermission is
     * created once here and reused; requestDynamicPermission depends on this having run first.
     */
    private boolean checkDynamicPermission() {
        String packageName = null;
        if (this.mQASDKInstance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) this.mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (this.mDynamicPermission == null) {
            this.mDynamicPermission = new DynamicPermission(this.mQASDKInstance.getContext());
        }
        Log.e(TAG, "checkDynamicPermission: ");
        return this.mDynamicPermission.checkPermission(packageName, "RECORD_AUDIO");
    }

    /**
     * Does nothing if checkDynamicPermission has never created mDynamicPermission. The answer
     * comes back through onRequestDynamicPermissionResult.
     */
    private void requestDynamicPermission() {
        if (this.mDynamicPermission != null) {
            this.mDynamicPermission.requestPermissionWithReason(this.mQASDKInstance, this, "RECORD_AUDIO", PermissionScopeUtils.getScopeReason("scope.record"));
        }
    }

    /**
     * If the user agrees to the app-level prompt, the Android permission is still checked next, in
     * handleStartRecord.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        new StringBuilder().append("onRequestDynamicPermissionResult(),isAgree=").append(isAgree);
        if (isAgree) {
            handleStartRecord();
        } else {
            noPermission(true);
        }
    }

    /**
     * Returns null when there is no instance or context, when the instance is not a
     * FastSDKInstance, or when getCanonicalPath throws. Otherwise the file sits in the app's cache
     * directory under a generated name.
     */
    private String getFilePath() {
        if (this.mQASDKInstance == null) {
            return null;
        }
        if (this.mQASDKInstance.getContext() == null) {
            return null;
        }
        if (!(this.mQASDKInstance instanceof FastSDKInstance)) {
            return null;
        }
        File outputFile = new File(new FilePathResolver((FastSDKInstance) this.mQASDKInstance).getCacheDir(), generateFileName());
        String outputFilePath = null;
        try {
            outputFilePath = outputFile.getCanonicalPath();
        } catch (IOException e) {
            e.toString();
        }
        return outputFilePath;
    }

    /**
     * With no context nothing happens and no callback is invoked. Otherwise the options are
     * rebuilt from scratch, and the checks run in a fixed order: the first one that fails reports
     * its own message and returns. A params value that is not a JSONObject means all defaults.
     */
    private void startRecord(Object params, JSCallback callback) {
        if (this.mQASDKInstance.getContext() != null) {
            this.recordParam = new RecordParam();
            // Resets the extension so that a format from an earlier start does not carry over when
            // this call gives none.
            setExtension(null);
            this.mCallback = callback;
            if (params instanceof JSONObject) {
                JSONObject param = (JSONObject) params;
                if (!checkDuration(param, this.recordParam)) {
                    handleRecordFailed("inValid param duration");
                    return;
                } else if (!checkSampleRate(param, this.recordParam)) {
                    handleRecordFailed("inValid param sampleRate");
                    return;
                } else if (!checkChannel(param, this.recordParam)) {
                    handleRecordFailed("inValid param numberOfChannels");
                    return;
                } else if (!checkBitRate(param, this.recordParam)) {
                    handleRecordFailed("inValid param encodeBitRate");
                    return;
                } else if (!checkFormat(param, this.recordParam)) {
                    handleRecordFailed("inValid param format");
                    return;
                }
            }
            // Without the app-level grant, the prompt is shown and the flow continues only in
            // onRequestDynamicPermissionResult.
            if (!checkDynamicPermission()) {
                Log.d(TAG, "startRecord: need permission");
                requestDynamicPermission();
                return;
            }
            handleStartRecord();
        }
    }

    /**
     * A missing key is fine. A present key must convert to a long above 0: for example 0 or -5
     * fails, and a value that cannot be converted throws and also fails.
     */
    private boolean checkDuration(JSONObject param, RecordParam recordCache) {
        if (param.containsKey("duration")) {
            try {
                long duration = param.getLongValue("duration");
                if (duration <= 0) {
                    return false;
                }
                recordCache.setDuration(duration);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * A missing key is fine. A present key must be a positive integer; a null value makes intValue
     * throw, which is caught and counted as invalid.
     */
    private boolean checkSampleRate(JSONObject param, RecordParam recordCache) {
        if (param.containsKey("sampleRate")) {
            try {
                int sampleRate = param.getInteger("sampleRate").intValue();
                if (sampleRate <= 0) {
                    return false;
                }
                recordCache.setSampleRate(sampleRate);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * A present key must be exactly 1 or 2. For example, 3 fails even though it is positive.
     */
    private boolean checkChannel(JSONObject param, RecordParam recordCache) {
        if (param.containsKey(RECORD_CHANNELS)) {
            try {
                int channel = param.getInteger(RECORD_CHANNELS).intValue();
                if (!isInInt(RECORD_CHANNEL, channel)) {
                    return false;
                }
                recordCache.setNumberOfChannels(channel);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule as the sample rate: a missing key is fine, and a present key must be a positive
     * integer.
     */
    private boolean checkBitRate(JSONObject param, RecordParam recordCache) {
        if (param.containsKey("encodeBitRate")) {
            try {
                int rate = param.getInteger("encodeBitRate").intValue();
                if (rate <= 0) {
                    return false;
                }
                recordCache.setEncodeBitRate(rate);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * A present key must match one of recordFormat exactly. On a match the RecordParam format and
     * the file extension are both updated.
     */
    private boolean checkFormat(JSONObject param, RecordParam recordCache) {
        if (param.containsKey("format")) {
            try {
                String format = param.getString("format");
                if (!isInString(this.recordFormat, format)) {
                    return false;
                }
                recordCache.setFormat(format);
                // The file extension was reset to the default in startRecord() and is set here
                // from the format key.
                setExtension(format);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear search over the allowed values; an empty array always gives false.
     */
    private boolean isInInt(int[] sample, int value) {
        for (int i : sample) {
            if (i == value) {
                return true;
            }
        }
        return false;
    }

    private boolean isInString(String[] sample, String value) {
        return Arrays.asList(sample).contains(value);
    }

    /**
     * Reports code 200 to the start callback and the error listeners. Call listening is stopped
     * only in state 1, so a failed start while paused leaves listening on for the paused session.
     */
    private void handleRecordFailed(String errMsg) {
        if (this.mCallback != null) {
            this.mCallback.invoke(Result.builder().fail(errMsg, 200));
        }
        this.cbManager.notifyError(errMsg, 200);
        if (this.mDeviceState == 1) {
            RecordUtils.stopCallListening(this.mQASDKInstance.getContext());
        }
    }

    /**
     * Uses the strong SecureRandom on API 26 and above when one is available, and the default
     * SecureRandom otherwise.
     */
    private String generateFileName() {
        SecureRandom secureRandom = null;
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                secureRandom = SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e) {
                // falls back to a default SecureRandom below
            }
        }
        if (secureRandom == null) {
            secureRandom = new SecureRandom();
        }
        // nextInt gives 0 to 999999, and adding then taking 1000000 returns the same value. For
        // example, 4213 stays 4213 and then becomes 104213 below. Every result lies in 100000 to
        // 999999.
        int randomValue = (secureRandom.nextInt(1000000) + 1000000) % 1000000;
        // keep the index at six digits
        int fileIndex = randomValue < 100000 ? randomValue + 100000 : randomValue;
        // Locale.US keeps the date digits ASCII on any device locale, giving names of the form
        // yyyyMMdd_104213.amr.
        return DateUtils2.getCurrentDate("yyyyMMdd", Locale.US) + "_" + fileIndex + this.recordFileExtension;
    }

    /**
     * Stops call listening and sets state 1 even when there was no recorder to stop.
     */
    @JSMethod(uiThread = false)
    public void stop(JSCallback callback) {
        stopRecord(callback);
        RecordUtils.stopCallListening(this.mQASDKInstance.getContext());
        this.mDeviceState = 1;
    }

    /**
     * The last gate before recording: with the Android RECORD_AUDIO grant it starts at once, and
     * otherwise it asks, and the answer comes back through onRequestPermissionsResult.
     */
    private void handleStartRecord() {
        if (checkPermission()) {
            startVoiceRecord();
        } else {
            requestPermission();
        }
    }

    private boolean checkPermission() {
        return PermissionUtils2.hasPermission(this.mQASDKInstance.getContext(), "android.permission.RECORD_AUDIO");
    }

    /**
     * Any failure to stop still clears the recorder, path and options, so the next start begins
     * clean.
     */
    @JSMethod(uiThread = false)
    private void stopRecord(JSCallback callback) {
        if (this.mMediaRecorder != null) {
            this.mStopRecordCallback = callback;
            try {
                // After a failed stop, stopRecorder has already released the recorder before
                // throwing, so the catch below only resets fields and reports.
                stopRecorder(this.mMediaRecorder, true);
                // Both report methods read mOutputFilePath, so it is cleared only after they run.
                if (!TextUtils.isEmpty(mOutputFilePath)) {
                    handleRecordSuccess(mOutputFilePath);
                    stopRecordCallBack();
                }
                this.mMediaRecorder = null;
                mOutputFilePath = null;
                this.recordParam = null;
                if (callback != null) {
                    // The stop callback gets its success after the start callback has received the
                    // uri.
                    callback.invoke(Result.builder().success("stopRecord success"));
                }
            } catch (Exception e) {
                this.mMediaRecorder = null;
                mOutputFilePath = null;
                this.recordParam = null;
                if (callback != null) {
                    callback.invoke(Result.builder().fail("stop record exception", (Integer) 200));
                }
                this.cbManager.notifyError("stop record exception", 200);
            }
        } else if (callback != null) {
            callback.invoke(Result.builder().fail("stopRecord failed: mediaRecorder is null", (Integer) 200));
            this.cbManager.notifyError("stopRecord failed: mediaRecorder is null", 200);
        }
    }

    /**
     * 21 is the request code used by requestPermission. The grant counts only when there is at
     * least one result and the first one is 0; anything else is reported as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        new StringBuilder().append("onRequestPermissionsResult:,requestCode = ").append(requestCode);
        if (requestCode == 21) {
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                noPermission(false);
            } else {
                handleStartRecord();
            }
            PermissionUtils2.handlePermissionResult(this.mQASDKInstance, permissions, grantResults);
        }
    }

    private void handleRecordSuccess(String filePath) {
        // Reports only when the file exists and the instance is a FastSDKInstance. A null uri
        // gives a fail without a code, and an empty uri reports nothing.
        if (new File(filePath).exists() && (this.mQASDKInstance instanceof FastSDKInstance)) {
            String uri = FileUtils2.toInternalUri(((FastSDKInstance) this.mQASDKInstance).getNativeBridge(), filePath);
            if (uri == null && this.mCallback != null) {
                this.mCallback.invoke(Result.builder().fail("Record trans to internal path fail"));
            } else if (this.mCallback != null && !TextUtils.isEmpty(uri)) {
                Map<String, String> result = new HashMap<>();
                new StringBuilder().append("save audio path:").append(uri);
                result.put("uri", uri);
                this.mCallback.invoke(Result.builder().success(result));
            }
        }
    }

    /**
     * The answer is routed back into onRequestPermissionsResult, so both delivery paths share one
     * handler.
     */
    private void requestPermission() {
        PermissionUtils2.requestPermissions(this.mQASDKInstance, new String[]{"android.permission.RECORD_AUDIO"}, 21, new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionCallback(int reqCode, String[] permissions, int[] grantResults) {
                new StringBuilder().append("onPermissionCallback:,requestCode = ").append(reqCode);
                RecordManager.this.onRequestPermissionsResult(reqCode, permissions, grantResults);
            }
        });
    }

    /**
     * Converts the path again and adds the duration and file size, then fires the onStop
     * listeners. Nothing fires unless the instance is a FastSDKInstance.
     */
    private void stopRecordCallBack() {
        if (this.mQASDKInstance instanceof FastSDKInstance) {
            String uri = FileUtils2.toInternalUri(((FastSDKInstance) this.mQASDKInstance).getNativeBridge(), this.mOutputFilePath);
            int duration = RecordUtils.getAudioDuration(this.mQASDKInstance.getContext(), this.mOutputFilePath);
            long fileSize = RecordUtils.getFileSize(this.mOutputFilePath);
            new StringBuilder().append("get record info: outPath:").append(uri).append("| duration:").append(duration).append("| fileSize:").append(fileSize);
            this.cbManager.notifySuccess(uri, duration, fileSize);
        }
    }

    /**
     * If stop() throws, the recorder is still released and the failure is passed to the caller.
     */
    private void stopRecorder(MediaRecorder mediaRecorder, boolean isReleaseNeeded) {
        // In both branches, audio focus is given up after the optional release. With
        // isReleaseNeeded false, the recorder is left unreleased.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
                if (isReleaseNeeded) {
                    mediaRecorder.release();
                }
                AudioFocusController.INSTANCE.onRecordStop(mediaRecorder);
            } catch (Exception e) {
                new StringBuilder().append("stopRecorder: ").append(e.getMessage());
                if (isReleaseNeeded) {
                    mediaRecorder.release();
                }
                AudioFocusController.INSTANCE.onRecordStop(mediaRecorder);
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Each on* method replaces the listener stored in one RecordCallbacks slot; this one fires
     * from notifyStart after the recorder starts.
     */
    @JSMethod(uiThread = false)
    public void onStart(JSCallback callback) {
        this.cbManager.setStart(callback);
    }

    @JSMethod(uiThread = false)
    public void onError(JSCallback callback) {
        this.cbManager.setError(callback);
    }

    /**
     * Stored in the complete slot; no notify call for that slot runs in this class.
     */
    @JSMethod(uiThread = false)
    public void onFrameRecorded(JSCallback callback) {
        this.cbManager.setComplete(callback);
    }

    /**
     * Stored in the stop slot, which interruptBegin fires.
     */
    @JSMethod(uiThread = false)
    public void onInterruptionBegin(JSCallback callback) {
        this.cbManager.setStop(callback);
    }

    /**
     * Stored in the cancel slot, which interruptEnd fires.
     */
    @JSMethod(uiThread = false)
    public void onInterruptionEnd(JSCallback callback) {
        this.cbManager.setCancel(callback);
    }

    /**
     * Stored in the success slot, which stopRecordCallBack fires with the uri, duration and size.
     */
    @JSMethod(uiThread = false)
    public void onStop(JSCallback callback) {
        this.cbManager.setSuccess(callback);
    }

    @JSMethod(uiThread = false)
    public void onPause(JSCallback callback) {
        this.cbManager.setPause(callback);
    }

    @JSMethod(uiThread = false)
    public void onResume(JSCallback callback) {
        this.cbManager.setResume(callback);
    }
}
