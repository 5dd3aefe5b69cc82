/*
 * Records microphone audio for JavaScript callers through Android's MediaRecorder and reports the
 * saved file back as a uri. A start call reads and validates the options into a RecordParam. It
 * then passes an app-level DynamicPermission check and the Android RECORD_AUDIO runtime permission
 * before building, preparing and starting the recorder. The recorder, output path, params and
 * callbacks are shared fields. A stop call, the recorder's error listener, its max-duration event
 * and the destroy hooks each release the recorder, clear that state and unregister the
 * background-run feature. A non-empty output path marks a recording in progress, so only one
 * recording can run at a time.
 */
package com.huawei.quickgame.quickmodule.api.module.record;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AudioFocusController;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.StringConverter;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.IGlobalHooks;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.api.resident.ResidentFeatureManager;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * api - media record module
 *
 */
public class RecordModule extends QAModule implements DynamicPermissionListener, IGlobalHooks {
    /**
     * Allowed numberOfChannels values; checkChannel rejects any other number, for example 3.
     */
    private static final int[] RECORDCHANNEL = new int[] {
        1,
        2
    };
    /**
     * Accepted format strings, matched exactly and case-sensitively; "amr" and "amr_nb" both map
     * to the AMR_NB container in setOutputFormat.
     */
    private static final String[] RECORDFORMAT = new String[] {
        "3gpp",
        "amr",
        "aac",
        "amr_nb"
    };

    private static final String TAG = "RecordModule";
    private static final String DEFAULT_RECORD_FORMAT = "3gpp";
    private static final String AMR_RECORD_FORMAT = "amr";
    private static final String AAC_RECORD_FORMAT = "aac";
    private static final String AMR_NB_RECORD_FORMAT = "amr_nb";
    /**
     * -1 means no duration limit, because setMaxDuration only applies values above zero.
     */
    private static final long RECORD_DURATION = -1;
    /**
     * Callback from the latest start call; it receives validation failures, permission denial,
     * setter failures, recorder errors and the final uri on success.
     */
    private JSCallback mCallback;
    /**
     * Set by stopRecord so the error listener can also report to the stop caller.
     */
    private JSCallback mStopRecordCallback;
    private MediaRecorder mMediaRecorder;
    /**
     * Besides naming the output file, a non-empty value is what startRecordProcess treats as
     * "recording already running".
     */
    private String mOutputFilePath;
    private RecordParam recordParam;
    private DynamicPermission mDynamicPermission;
    /**
     * Turns the local file path into the uri returned on success; start passes null here, so
     * handleRecordSuccess then reports "context is null".
     */
    private StringConverter mTransfer;
    /**
     * Rewritten by setOutputFormat before getFilePath builds the file name, so the name's
     * extension matches the chosen container.
     */
    private String recordFileExtension = ".3gp";
    /**
     * Feature key shared by registerBackgroundRun, unregisterBackgroundRun and onActivityBack.
     */
    private static final String RECORD_START = "record.start";

    private static final String FEATURE_RECORD = "system.record";

    private static final String RECORD_TIME_DURATION = "duration";
    private static final String RECORD_FILE_URI = "uri";
    private static final String RECORD_SAMPLE_RATE = "sampleRate";
    private static final String RECORD_CHANNELS = "numberOfChannels";
    private static final String RECORD_ENCODE_BIT_RATE = "encodeBitRate";
    private static final String RECORD_FORMAT = "format";

    /**
     * This method can be called to start audio recording
     *
     * @param args -audio recording setting from js side
     * @param callback -result callback
     */
    @JSMethod(uiThread = false)
    public void start(Object args, final JSCallback callback) {
        // Same as startRecord but with no path-to-uri converter.
        startRecord(args, null, callback);
    }

    /**
     * This method can be called to start audio recording
     *
     * @param args -audio recording setting from js side
     * @param callback -result callback
     */
    @JSMethod(uiThread = false)
    public void startRecord(Object args, StringConverter transfer, final JSCallback callback) {
        // The converter is stored first, so it is kept even when the method returns early below.
        mTransfer = transfer;
        // Without a context the call returns and no callback is invoked.
        if (mQASDKInstance.getContext() == null) {
            return;
        }
        // Each start replaces the params; any option absent from args keeps its default (-1, or
        // "3gpp" for format).
        recordParam = new RecordParam();
        mCallback = callback;
        // Arguments that are not a JSONObject are ignored and defaults are used. Checks run in
        // order and stop at the first failure, which goes to the callback; duration is never
        // rejected.
        if (args != null && args instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) args;
            setDuration(jsonObject, recordParam);
            if (!checkSampleRate(jsonObject, recordParam)) {
                handleRecordFailed("inValid param sampleRate");
                return;
            }
            if (!checkChannel(jsonObject, recordParam)) {
                handleRecordFailed("inValid param numberOfChannels");
                return;
            }
            if (!checkBitRate(jsonObject, recordParam)) {
                handleRecordFailed("inValid param encodeBitRate");
                return;
            }
            if (!checkFormat(jsonObject, recordParam)) {
                handleRecordFailed("inValid param format");
                return;
            }
        }
        // The app-level permission comes first. When it is missing, the answer arrives later in
        // onRequestDynamicPermissionResult, which continues with handleStartRecord.
        if (!checkDynamicPermission()) {
            requestDynamicPermission();
            return;
        }
        handleStartRecord();
    }

    /**
     * This method can be called to stop audio recording
     *
     * @param callback -result callback
     */
    @JSMethod(uiThread = false)
    public void stop(final JSCallback callback) {
        stopRecord(callback);
    }

    /**
     * This method can be called to stop audio recording
     *
     * @param callback -result callback
     */
    @JSMethod(uiThread = false)
    public void stopRecord(final JSCallback callback) {
        // Only a recorder that exists can be stopped; otherwise the caller gets a failure with
        // code 200.
        if (mMediaRecorder != null) {
            mStopRecordCallback = callback;
            try {
                // MediaRecorder needs stop before release; stop throws if nothing was recorded,
                // which lands in the catch below.
                mMediaRecorder.stop();
                mMediaRecorder.release();
                AudioFocusController.INSTANCE.recordEnd(mMediaRecorder);
                // The uri result goes to the start callback; the stop callback gets its own plain
                // success message further down.
                if (!TextUtils.isEmpty(mOutputFilePath)) {
                    handleRecordSuccess(mOutputFilePath);
                }
                // These fields are cleared so a later start is not seen as "already running".
                mMediaRecorder = null;
                mOutputFilePath = null;
                recordParam = null;
                if (callback != null) {
                    callback.invoke(Result.builder().success("stopRecord success"));
                }
            } catch (final Exception e) {
                // The recorder is released here, and audio focus is still handed back.
                if (mMediaRecorder != null) {
                    FastLogUtils.eF(TAG, "stopRecord exception, call recordEnd");
                    mMediaRecorder.release();
                    AudioFocusController.INSTANCE.recordEnd(mMediaRecorder);
                }
                // The same reset happens on failure, so a broken recorder never blocks the next
                // start.
                mMediaRecorder = null;
                mOutputFilePath = null;
                recordParam = null;

                if (callback != null) {
                    callback.invoke(Result.builder().fail("stop record exception", 200));
                    mStopRecordCallback = null;
                }
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("stopRecord failed: mediaRecorder is null", 200));
            }
        }
        // Runs in every branch, even when there was no recorder to stop.
        unregisterBackgroundRun();
    }

    @Override
    public boolean onActivityBack() {
        // Lets the resident-feature manager decide whether recording should keep running once the
        // activity is left.
        ResidentFeatureManager.getInstance().decideIsNeedRunInBackground(RECORD_START);
        return super.onActivityBack();
    }

    /**
     * release application resources
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mDynamicPermission != null) {
            mDynamicPermission.release();
        }
        // Stops the recorder quietly, releases it and clears the path and params, so no callback
        // fires during teardown.
        releaseRecorder();
        unregisterBackgroundRun();
    }

    private void releaseRecorder() {
        // stop throws when the recorder never reached the recording state; the exception is
        // ignored so that release still runs.
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                // do nothing
            }
            mMediaRecorder.release();
            AudioFocusController.INSTANCE.recordEnd(mMediaRecorder);
            mMediaRecorder = null;
        }
        // Cleared even when no recorder exists, so a leftover path cannot block a later start.
        mOutputFilePath = null;
        recordParam = null;
    }

    /**
     * Called only from startRecordProcess's catch blocks after prepare, start or the steps after
     * them threw. Unlike releaseRecorder it skips stop and AudioFocusController.recordEnd and
     * keeps recordParam.
     */
    private void releaseFailedRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        mOutputFilePath = null;
    }

    @Override
    public void onInstanceDestroy(String instanceId) {
        // Acts only when the destroyed instance is the one whose callback started the latest
        // recording. It also needs mDynamicPermission to exist, which checkDynamicPermission
        // creates on each start that gets past validation.
        if (mDynamicPermission != null && instanceId != null && mCallback != null && instanceId.equals(
            mCallback.getInstanceId())) {
            mDynamicPermission.release();
            releaseRecorder();
            unregisterBackgroundRun();
        }
    }

    /**
     * Request dynamic permission result
     * 
     * @param isAgree if user agreed is true, else is false
     **/
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        // Agreement leads on to the Android runtime permission check, not straight to recording.
        if (isAgree) {
            handleStartRecord();
        } else {
            noPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 21 is the request code that requestPermission uses; results for other codes are ignored.
        // Only the first grant result is read, because a single permission is requested.
        if (requestCode == 21) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Both permission gates have passed at this point, so recording begins directly.
                startRecordProcess();
            } else {
                noPermission();
            }
            // The results are also handed to PermissionUtils2 once the recording outcome has been
            // decided.
            PermissionUtils2.handlePermissionsResult(mQASDKInstance, permissions, grantResults);
        }
    }

    /**
     * Parameter entity class
     * 
     **/
    public static class RecordParam {
        /**
         * A value of -1 (or any value not above zero) tells the setters in initMediaRecord to
         * leave MediaRecorder's own default.
         */
        long duration = RECORD_DURATION;
        int sampleRate = -1;
        int numberOfChannels = -1;
        int encodeBitRate = -1;
        String format = DEFAULT_RECORD_FORMAT;

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        public void setNumberOfChannels(int numberOfChannels) {
            this.numberOfChannels = numberOfChannels;
        }

        public void setEncodeBitRate(int encodeBitRate) {
            this.encodeBitRate = encodeBitRate;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        @Override
        public String toString() {
            return "RecordParam{" + "duration=" + duration + ", sampleRate=" + sampleRate + ", numberOfChannels="
                + numberOfChannels + ", encodeBitRate=" + encodeBitRate + ", format='" + format + '\'' + '}';
        }
    }

    /**
     * A missing key is valid. A present value must equal one of RECORDFORMAT exactly, so "AAC" is
     * rejected, and any exception while reading counts as invalid.
     */
    private boolean checkFormat(JSONObject jsonObject, RecordParam recordParam) {
        if (jsonObject.containsKey(RECORD_FORMAT)) {
            try {
                String format = jsonObject.getString(RECORD_FORMAT);
                if (!isInString(RECORDFORMAT, format)) {
                    return false;
                }
                recordParam.setFormat(format);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * A present value must be a positive integer. A null value fails to unbox to int and throws,
     * and text that is not numeric also throws; both are caught and reported as invalid.
     */
    private boolean checkBitRate(JSONObject jsonObject, RecordParam recordParam) {
        if (jsonObject.containsKey(RECORD_ENCODE_BIT_RATE)) {
            try {
                int encodeBitRate = jsonObject.getInteger(RECORD_ENCODE_BIT_RATE);
                if (encodeBitRate <= 0) {
                    return false;
                }
                recordParam.setEncodeBitRate(encodeBitRate);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same pattern as checkBitRate, but the value must be 1 or 2.
     */
    private boolean checkChannel(JSONObject jsonObject, RecordParam recordParam) {
        if (jsonObject.containsKey(RECORD_CHANNELS)) {
            try {
                int channel = jsonObject.getInteger(RECORD_CHANNELS);
                if (!isInInt(RECORDCHANNEL, channel)) {
                    return false;
                }
                recordParam.setNumberOfChannels(channel);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only positivity is checked; no upper bound is applied, so the value reaches
     * setAudioSamplingRate as given.
     */
    private boolean checkSampleRate(JSONObject jsonObject, RecordParam recordParam) {
        if (jsonObject.containsKey(RECORD_SAMPLE_RATE)) {
            try {
                int sampleRate = jsonObject.getInteger(RECORD_SAMPLE_RATE);
                if (sampleRate <= 0) {
                    return false;
                }
                recordParam.setSampleRate(sampleRate);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan; the candidates are non-null, so a null param simply returns false.
     */
    private boolean isInString(String[] stringArr, String param) {
        for (String candidate : stringArr) {
            if (candidate.equals(param)) {
                return true;
            }
        }
        return false;
    }

    private boolean isInInt(int[] intArr, int param) {
        for (int candidate : intArr) {
            if (candidate == param) {
                return true;
            }
        }
        return false;
    }

    /**
     * The package name is known only for FastSDKInstance hosts; otherwise null is passed. The
     * DynamicPermission object is created once, reused across starts and released on destroy.
     */
    private boolean checkDynamicPermission() {
        String phpName = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            phpName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(this.mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(phpName, "RECORD_AUDIO");
    }

    /**
     * 校验权限
     */
    private boolean checkPermission() {
        // The Android runtime permission, checked separately from the app-level check in
        // checkDynamicPermission.
        return PermissionUtils2.checkPermission(mQASDKInstance.getContext(), "android.permission.RECORD_AUDIO");
    }

    private void requestPermission() {
        // The anonymous callback sends the result to onRequestPermissionsResult, which matches on
        // the same request code 21.
        PermissionUtils2.requestPermissions(mQASDKInstance, new String[] {"android.permission.RECORD_AUDIO"},
            21,
            new PermissionUtils2.PermissionCallback() {
                @Override
                public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                    RecordModule.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
    }

    private void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestDynamicPermission(mQASDKInstance, this, "RECORD_AUDIO");
        }
    }

    private void noPermission() {
        // Code 201 sets permission denial apart from other failures, which use 200.
        Result.Payload noPermissionPayload =
            Result.builder().fail("user denied and no permission!", 201);
        if (mCallback != null) {
            mCallback.invoke(noPermissionPayload);
        }
        FastLogUtils.iF(TAG, "user denied and no permission!");
    }

    private void handleStartRecord() {
        if (checkPermission()) {
            startRecordProcess();
        } else {
            requestPermission();
        }
    }

    private void startRecordProcess() {
        // The record is running
        if (!TextUtils.isEmpty(mOutputFilePath)) {
            handleRecordFailed("record running and output file has already been set");
            return;
        } else { // mOutputFilePath == null
            // A recorder is built only when none exists. When initMediaRecord returns false, it
            // has already reported the failing setter through mCallback.
            if (mMediaRecorder == null && !initMediaRecord()) {
                return;
            }
        }

        try {
            // prepare must come before start. Any exception releases the recorder and clears the
            // path so that the next start can retry.
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Audio focus and background registration happen only after start has succeeded.
            AudioFocusController.INSTANCE.recordStart(mMediaRecorder);
            registerBackgroundRun();
        } catch (IOException e) {
            releaseFailedRecorder();
            handleRecordFailed("start record failed: IOException");
        } catch (IllegalStateException e) {
            releaseFailedRecorder();
            handleRecordFailed("start record failed: IllegalStateException");
        } catch (Exception e) {
            releaseFailedRecorder();
            handleRecordFailed("start record failed: Exception.");
        }
    }

    /**
     * example: 20181026_123456.3gp
     * 
     * @return file name
     **/
    private String generateFileName() {
        // On API 26 and above the strong SecureRandom instance is tried first; if it is
        // unavailable or the platform is older, the default SecureRandom is used.
        Random secureRandom = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                secureRandom = SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e) {
                // do nothing
            }
        }
        if (secureRandom == null) {
            secureRandom = new SecureRandom();
        }
        // nextInt gives 0 to 999999, and values below 100000 are raised by 100000 so the suffix
        // always has six digits; for example, 4217 becomes 104217.
        int random = secureRandom.nextInt(1000000);
        random = (random + 1000000) % 1000000;
        if (random < 100000) {
            random += 100000;
        }
        // The date part is eight digits (year, month, day) in the US locale, followed by an
        // underscore, the random number and the current extension.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return dateFormat.format(System.currentTimeMillis()) + '_' + random + recordFileExtension;
    }

    /**
     * Returns null when there is no instance or context, when the host is not a FastSDKInstance,
     * or when the canonical path fails; initMediaRecord then skips setOutputFile.
     */
    private String getFilePath() {
        if (mQASDKInstance == null) {
            return null;
        }
        Context context = mQASDKInstance.getContext();
        if (context == null) {
            return null;
        }
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance sdkInstance = (FastSDKInstance) mQASDKInstance;
            String fileName = generateFileName();
            // The file goes in the package's external cache directory obtained from
            // FastappDirUtils.
            File file = new File(FastappDirUtils.getExternalCacheEngineDir(sdkInstance.getContext(),
                    sdkInstance.getPackageInfo().getPackageName(), true), fileName);
            try {
                return file.getCanonicalPath();
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    private boolean initMediaRecord() {
        // The setup order follows MediaRecorder's state rules: audio source, then output format,
        // then duration, sample rate, channels, encoder and bit rate, then the output file, all
        // before prepare.
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        setOutputFormat(mMediaRecorder, recordParam);
        // Each failing setter has already invoked mCallback with a code-200 failure before false
        // is returned here.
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
        // The path is built after setOutputFormat so that the extension in the file name matches
        // the container.
        mOutputFilePath = getFilePath();
        if (!TextUtils.isEmpty(mOutputFilePath)) {
            mMediaRecorder.setOutputFile(mOutputFilePath);
        }

        // On a recorder error, this stops and releases the recorder and reports failure to both
        // callbacks. It then deletes the partial file and resets all state. The callbacks are
        // cleared so that no later event reaches them.
        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                if (mMediaRecorder != null) {
                    try {
                        mMediaRecorder.stop();
                    } catch (Exception e) {
                        // do nothing
                    }
                    mMediaRecorder.release();
                    AudioFocusController.INSTANCE.recordEnd(mMediaRecorder);
                }
                if (mCallback != null) {
                    Result.Payload stopFailPayload = Result.builder().fail("start failed", 200);
                    mCallback.invoke(stopFailPayload);
                    mCallback = null;
                }
                if (mStopRecordCallback != null) {
                    Result.Payload stopFailPayload = Result.builder().fail("stop failed", 200);
                    mStopRecordCallback.invoke(stopFailPayload);
                    mStopRecordCallback = null;
                }
                // Must run before mOutputFilePath is cleared, because it reads the path.
                deleteErrorFile();
                mMediaRecorder = null;
                mOutputFilePath = null;
                recordParam = null;
                unregisterBackgroundRun();
            }
        });
        // Only the max-duration event is handled. It finishes the recording the way stopRecord
        // does and sends the uri to mCallback, with no stop callback involved.
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    try {
                        mMediaRecorder.stop();
                    } catch (Exception e) {
                        // do nothing
                    }
                    mMediaRecorder.release();
                    AudioFocusController.INSTANCE.recordEnd(mMediaRecorder);
                    if (!TextUtils.isEmpty(mOutputFilePath)) {
                        handleRecordSuccess(mOutputFilePath);
                    }
                    mMediaRecorder = null;
                    mOutputFilePath = null;
                    recordParam = null;
                    unregisterBackgroundRun();
                }
            }
        });
        return true;
    }

    /**
     * Removes the partial output left by a failed recording; the result of delete is ignored.
     */
    private void deleteErrorFile() {
        if (mOutputFilePath != null) {
            File errorFile = new File(mOutputFilePath);
            if (errorFile.exists()) {
                errorFile.delete();
            }
        }
    }

    /**
     * MediaRecorder takes the limit in milliseconds. The long is cast to int, which keeps only the
     * low 32 bits, so 2147483648 becomes -2147483648.
     */
    private boolean setMaxDuration(RecordParam recordParam) {
        if (recordParam != null && recordParam.duration > 0) {
            try {
                mMediaRecorder.setMaxDuration((int) recordParam.duration);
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
     * "amr" and "amr_nb" give AMR_NB with ".amr", and "aac" gives AAC_ADTS with ".aac". "3gpp" or
     * null params give THREE_GPP with ".3gp".
     */
    private void setOutputFormat(MediaRecorder mediaRecorder, RecordParam recordParam) {
        if (null != recordParam
            && (AMR_RECORD_FORMAT.equals(recordParam.format) || AMR_NB_RECORD_FORMAT.equals(recordParam.format))) {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recordFileExtension = ".amr";
        } else if (null != recordParam && AAC_RECORD_FORMAT.equals(recordParam.format)) {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recordFileExtension = ".aac";
        } else {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recordFileExtension = ".3gp";
        }
    }

    /**
     * Only "aac" uses the AAC encoder; every other format, "3gpp" included, uses AMR_NB.
     */
    private void setAudioEncoder(MediaRecorder mediaRecorder, RecordParam recordParam) {
        if (null != recordParam && AAC_RECORD_FORMAT.equals(recordParam.format)) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } else {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }
    }

    /**
     * Applies only positive rates. An exception is reported through mCallback with code 200 and
     * stops the setup.
     */
    private boolean setSampleRate(RecordParam recordParam) {
        if (recordParam != null && recordParam.sampleRate > 0) {
            try {
                mMediaRecorder.setAudioSamplingRate(recordParam.sampleRate);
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
     * Applies only a positive channel count. An exception is reported through mCallback and stops
     * the setup.
     */
    private boolean setAudioChannel(RecordParam recordParam) {
        if (recordParam != null && recordParam.numberOfChannels > 0) {
            try {
                mMediaRecorder.setAudioChannels(recordParam.numberOfChannels);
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
     * Applies only a positive bit rate. An exception is reported through mCallback and stops the
     * setup.
     */
    private boolean setBitRate(RecordParam recordParam) {
        if (recordParam != null && recordParam.encodeBitRate > 0) {
            try {
                mMediaRecorder.setAudioEncodingBitRate(recordParam.encodeBitRate);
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
     * Returns without any callback when the file is missing or the host is not a FastSDKInstance.
     * On success mCallback gets a one-entry map under the key "uri".
     */
    private void handleRecordSuccess(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        // Both a UI context and a converter are required; without them a "context is null" failure
        // is reported instead of the uri.
        if (((FastSDKInstance) mQASDKInstance).getUIContext() == null || mTransfer == null) {
            handleRecordFailed("context is null");
            return;
        }
        // callback
        String fileUri = mTransfer.convert(filePath);
        // An empty converted uri produces no callback at all.
        if (mCallback != null && !TextUtils.isEmpty(fileUri)) {
            Map<String, Object> successData = new HashMap<>(1);
            successData.put(RECORD_FILE_URI, fileUri);
            mCallback.invoke(Result.builder().success(successData));
        }
    }

    /**
     * Every failure reported through this method uses code 200.
     */
    private void handleRecordFailed(String msg) {
        if (mCallback != null) {
            mCallback.invoke(Result.builder().fail(msg, 200));
        }
    }

    /**
     * A missing key keeps the default. A value that is not above zero, or one that cannot be read
     * as a long, becomes -1 (no limit); for example, 0 becomes -1 and "abc" throws and becomes -1.
     */
    private void setDuration(JSONObject jsonObject, RecordParam recordParam) {
        if (jsonObject.containsKey(RECORD_TIME_DURATION)) {
            try {
                long duration = jsonObject.getLong(RECORD_TIME_DURATION);
                if (duration <= 0) {
                    recordParam.setDuration(RECORD_DURATION);
                } else {
                    recordParam.setDuration(duration);
                }
            } catch (Exception e) {
                recordParam.setDuration(RECORD_DURATION);
            }
        }
    }

    /**
     * Only FastSDKInstance hosts register. The matching unregister runs from stopRecord, the error
     * and max-duration listeners, and both destroy hooks.
     */
    private void registerBackgroundRun() {
        if (mQASDKInstance instanceof FastSDKInstance) {
            ResidentFeatureManager.getInstance().registerFeature((FastSDKInstance) mQASDKInstance, FEATURE_RECORD,
                RECORD_START);
        }
    }

    private void unregisterBackgroundRun() {
        if (mQASDKInstance instanceof FastSDKInstance) {
            ResidentFeatureManager.getInstance().unregisterFeature((FastSDKInstance) mQASDKInstance, FEATURE_RECORD,
                RECORD_START);
        }
    }
}
