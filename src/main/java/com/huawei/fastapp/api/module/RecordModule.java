/*
 * Implements the "system.record" JS module. startRecord validates a JSON options object into a
 * RecordParam, then checks the per-app dynamic permission and the Android RECORD_AUDIO permission
 * before it starts one of two recorders. The "pcm" format runs an AudioRecord read loop on a
 * TaskExecutor2 worker that writes raw frames to a cache file and can push each frame to
 * onframerecorded; every other format sets up a MediaRecorder that writes the file itself.
 * stopRecord, a duration Timer (PCM) or the MediaRecorder max-duration event ends the recording,
 * and a successful end reports the file as an internal uri through the callback saved by the last
 * start. The fields mOutputFilePath, recordParam, mCallback and the two recorder references carry
 * state between these calls, and a non-empty mOutputFilePath blocks a second start until it is
 * cleared.
 */
package com.huawei.fastapp.api.module;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AppStateMonitor;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DateUtils2;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.IoUtils5;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.ResidentFeatureManager2;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.RunnableTask;
import com.huawei.fastapp.TaskExecutor2;
import com.huawei.fastapp.AudioFocusController;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.IGlobalHooks;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.INotificationBarSetter;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the "system.record" JS module. Permission results, instance and activity hooks,
 * and recording-state changes from AudioFocusController all call back into this one object.
 */
@Module(name = "system.record", registerType = BatchMode.BATCH, globalRegistration = true)
public class RecordModule extends QAModule implements DynamicPermissionListener, IGlobalHooks, AudioFocusController.MenuStateListener {
    /**
     * The Constant RECORD_START.
     */
    private static final String RECORD_START = "record.start";
    /**
     * The Constant TAG
     */
    private static final String TAG = "RecordModule";

    /**
     * The Constant for requestCode
     */
    public static final int RECORD_REQ_ID = 1025;

    /**
     * The Constant for  duration
     */
    private static final String RECORD_TIME_DURATION = "duration";
    /**
     * The Constant SAMPLE_RATE
     */
    private static final String RECORD_SAMPLE_RATE = "sampleRate";
    /**
     * The Constant CHANNELS
     */
    private static final String RECORD_CHANNELS = "numberOfChannels";
    /**
     * The Constant ENCODE_BIT_RATE
     */
    private static final String RECORD_ENCODE_BIT_RATE = "encodeBitRate";
    /**
     * The Constant RECORDFILEURI
     */
    private static final String RECORD_FILE_URI = "uri";
    /**
     * The Constant RECORDFORMAT
     */
    private static final String RECORD_FORMAT = "format";

    /**
     * The Constant FRAME_SIZE
     */
    private static final String FRAME_SIZE = "frameSize";
    /**
     * The default record duration.
     */
    private static final long RECORD_DURATION = -1;
    /**
     * Record AAC format
     * The format is advance audio coding
     */
    private static final String AAC_RECORD_FORMAT = "aac";
    /**
     * Record AMR format
     */
    private static final String AMR_RECORD_FORMAT = "amr";

    /**
     * Record AMR_NB format
     */
    private static final String AMR_NB_RECORD_FORMAT = "amr_nb";
    /**
     * Routes a recording to AudioRecord instead of MediaRecorder, and is the only format that
     * accepts a positive frameSize.
     */
    private static final String PCM_RECORD_FORMAT = "pcm";
    /**
     * Record 3gpp format
     */
    private static final String DEFAULT_RECORD_FORMAT = "3gpp";

    /**
     * Exists only for PCM recordings with a positive duration, and its task calls
     * stopRecord(null). stopRecord or the PCM failure path cancels it and clears it.
     */
    private Timer mTimer;

    /**
     * The RecordParam
     */
    private RecordParam recordParam;

    /**
     * Media file name extension
     */
    private String recordFileExtension = ".3gp";

    /**
     * The channels the record must support
     */
    private int[] recordchannel = {1, 2};
    /**
     * The format the record must support
     */
    private String[] recordformat = {"3gpp", "amr", "aac", "amr_nb", "pcm"};

    /**
     * Loop flag of the PCM worker thread. stopRecord clears it from another thread, which is why
     * it is volatile. The loop tests it after each frame, so the frame read after a stop is sent
     * with isLastFrame true.
     */
    private volatile boolean isRecording = false;

    /**
     * Makes sure iBackCallback is added to AppStateMonitor only once. handleStartRecord sets it,
     * and resetRegListenBackground clears it when a recording stops.
     */
    private boolean isRegListenApp = false;

    /**
     * Whether the recording function is started
     */
    private boolean isStartRecording = false;
    /**
     * Set by checkFrameSize only for a positive frameSize with format "pcm". callFrameRecorded
     * sends frames only while it is true, and the AudioRecord branch of stopRecord clears it.
     */
    private boolean isFrameSizeSpecified = false;

    /**
     * The JS callback
     */
    @JSField(target = "system.record", targetType = TargetType.MODULE, uiThread = false)
    public JSCallback onframerecorded;
    /**
     * Callback of the most recent start call. It receives validation errors, permission denials,
     * start failures and the final file uri, so a new start call replaces the callback that an
     * earlier recording would report to.
     */
    private JSCallback mCallback;
    /**
     * Set only on the MediaRecorder branch of stopRecord, so that the error listener can also fail
     * a pending stop request and then destroy it.
     */
    private JSCallback mStopRecordCallback;

    /**
     * The Dynamic permission
     */
    private DynamicPermission mDynamicPermission;

    /**
     * The path of recoder file
     */
    private String mOutputFilePath;

    /**
     * Non-null from initMediaRecord until a stop, an error or the max-duration event. stopRecord
     * checks mAudioRecorder first and falls back to this field.
     */
    private MediaRecorder mMediaRecorder;

    /**
     * Set by initAudioRecord for the "pcm" format. Its non-null state is what makes stopRecord
     * take the PCM branch.
     */
    private AudioRecord mAudioRecorder;

    /**
     * When the app goes to the background after a recording has started, shows a long toast built
     * from a string resource and the app name. It returns without a toast if no context wrapper or
     * application context is available, or if no recording has started.
     */
    private AppStateMonitor.BackStateCallback iBackCallback = new AppStateMonitor.BackStateCallback() {
        @Override
        public void onBackground() {
            ContextWrapper contextWrapper = AppContextHolder2.INSTANCE.getContextWrapper();
            if (contextWrapper == null) {
                return;
            }
            Context applicationContext = contextWrapper.getApplicationContext();
            if (applicationContext == null) {
                return;
            }
            if (!isStartRecording) {
                return;
            }
            // The name stays empty when the instance is not a FastSDKInstance, so the toast text
            // is still formatted.
            String appName = "";
            if (mQASDKInstance instanceof FastSDKInstance) {
                appName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getName();
            }
            // string resource of the background recording toast, formatted with the app name
            Toast.makeText(applicationContext, applicationContext.getString(1897005495, appName),
                    Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Gets the on framerecorded.
     *
     * @return the on framerecorded
     */
    public JSCallback getOnframeRecorded() {
        return null;
    }

    /**
     * Sets the onframerecorded
     *
     * @param onframerecorded onframerecorded
     */
    public void setOnframerecorded(JSCallback onframerecorded) {
        // A null argument is ignored. A callback with an empty id acts as an unsubscribe: the
        // current callback receives a destroy result and is dropped. Any other callback replaces
        // the current one.
        if (onframerecorded == null) {
            return;
        }
        if (TextUtils.isEmpty(onframerecorded.getCallbackId())) {
            if (this.onframerecorded != null) {
                this.onframerecorded.invoke(Result.builder().destroy());
                this.onframerecorded = null;
            }
        } else {
            this.onframerecorded = onframerecorded;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 21, the code that requestPermission sends, is handled. A grant runs
        // the same recorder choice as handleStartRecord, and a denial fails the start callback
        // with the permission-denied code. Either way, the result is also passed on to
        // PermissionUtils2.
        if (requestCode == 21) {
            // the request code used by requestPermission
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                AudioFocusController.INSTANCE.addListener(this);
                if ((recordParam != null) && (PCM_RECORD_FORMAT.equals(recordParam.format))) {
                    startPCMRecordProcess();
                } else {
                    startRecordProcess();
                }
            } else {
                noPermission(false);
            }
            PermissionUtils2.handlePermissionsResult(mQASDKInstance, permissions, grantResults);
        }
    }

    /**
     * {@inheritDoc}
     * record.start
     * dynamic Permission callback
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        // After the per-app permission is agreed, the flow goes on to the Android permission check
        // in handleStartRecord. A refusal fails the start with code 201.
        if (isAgree) {
            handleStartRecord();
        } else {
            noPermission(true);
        }
    }

    /**
     * No permission
     *
     * @param flag true if the dynamic permission was denied
     */
    private void noPermission(boolean flag) {
        // The dynamic-permission refusal (flag true) reports code 201. The Android-permission
        // refusal reports StatusCodes4.CODE_PERMISSION_DENIED.
        Result.Payload failPayload = Result.builder()
                .fail("user denied and no permission!", flag ? 201 : StatusCodes4.CODE_PERMISSION_DENIED);
        if (mCallback != null) {
            mCallback.invoke(failPayload);
        }
        FastLogUtils.iF(TAG, "user denied and no permission!");
    }


    /**
     * record.start
     * Check Dynamic permission
     */
    private boolean checkDynamicPermission() {
        // pkg stays null for an instance that is not a FastSDKInstance, and it is passed on as
        // null. The DynamicPermission object is created lazily once and then reused;
        // requestDynamicPermission relies on that object existing.
        String pkg = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastAppInfo3 packageInfo = ((FastSDKInstance) mQASDKInstance).getPackageInfo();
            pkg = packageInfo.getPackageName();
        }

        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }

        return mDynamicPermission.checkPermission(pkg, "RECORD_AUDIO");
    }

    /**
     * Check permission
     *
     * @return boolean
     */
    private boolean checkPermission() {
        return PermissionUtils2.hasPermission(mQASDKInstance.getContext(),
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Request dynamic permission
     */
    private void requestDynamicPermission() {
        // Does nothing unless checkDynamicPermission has already created mDynamicPermission, and
        // startRecord always calls that check first. The answer arrives in
        // onRequestDynamicPermissionResult.
        if (mDynamicPermission != null) {
            mDynamicPermission.requestDynamicPermission(mQASDKInstance, this, "RECORD_AUDIO");
        }
    }

    /**
     * Auto request permission
     */
    private void requestPermission() {
        // The result is routed back through onRequestPermissionsResult, which accepts only this
        // request code, 21.
        PermissionUtils2.requestPermissions(mQASDKInstance,
                new String[]{Manifest.permission.RECORD_AUDIO}, 21,
                new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        RecordModule.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }


    @Override
    public void onInstanceDestroy(String instanceId) {
        // Releases the permission helper and the resident-feature registration only when the
        // destroyed instance owns the current start callback. A module with no start callback yet
        // keeps both.
        if ((mDynamicPermission != null) && (instanceId != null)) {
            // Model connection closing application
            if ((mCallback != null) && (instanceId.equals(mCallback.getInstanceId()))) {
                mDynamicPermission.release();
                unregisterBackgroundRun();
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Unlike onInstanceDestroy, this releases without checking which instance owns the
        // callback.
        if (mDynamicPermission != null) {
            mDynamicPermission.release();
        }
        unregisterBackgroundRun();
    }

    /**
     * Recording control interface
     *
     * @param isRecording Recording state: true-start recording; false-stop recording
     */
    @Override
    public void recording(boolean isRecording) {
        // Called by AudioFocusController as the recording state changes. true posts the recording
        // notification; false removes it and unregisters this listener, so each start must add the
        // listener again, as handleStartRecord and onRequestPermissionsResult do.
        if (isRecording) {
            sendNotificationBar();
        } else {
            cancelNotificationBar();
            AudioFocusController.INSTANCE.removeListener(this);
        }
    }

    /**
     * send Notification Bar
     */
    private void sendNotificationBar() {
        // Posts only for a FastSDKInstance. A null app name or package name becomes an empty
        // string, and reqID RECORD_REQ_ID lets cancelNotificationBar remove this same
        // notification.
        INotificationBarSetter iNotificationBarSetter = QASDKEngine.getNotificationBarSetter();
        if (iNotificationBarSetter == null) {
            return;
        }
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        FastAppInfo3 info = ((FastSDKInstance) mQASDKInstance).getPackageInfo();
        String appName = info.getName() == null ? "" : info.getName();
        String packageName = info.getPackageName() == null ? "" : info.getPackageName();
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("contentTitle", appName);
        // string resource of the notification text
        json.put("contentText", mQASDKInstance.getContext().getString(1897006421));
        json.put("pkgName", packageName);
        json.put("reqID", RECORD_REQ_ID);
        iNotificationBarSetter.sendNotificationBar(json, mQASDKInstance.getContext());
    }

    /**
     * cancel Notification Bar
     */
    private void cancelNotificationBar() {
        INotificationBarSetter iNotificationBarSetter = QASDKEngine.getNotificationBarSetter();
        if (iNotificationBarSetter == null) {
            return;
        }

        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }

        // Cancels by the same RECORD_REQ_ID that sendNotificationBar posted with.
        iNotificationBarSetter.cancelNotification(RECORD_REQ_ID, mQASDKInstance.getContext());
    }

    @Override
    public boolean onActivityBack() {
        // On back navigation, activates the resident "record.start" feature if
        // registerBackgroundRun registered it for a running recording.
        ResidentFeatureManager2.getInstance().activateIfRegistered(RECORD_START);
        return super.onActivityBack();
    }

    private void handleStartRecord() {
        // The background hook is added once per session and removed in stopRecord. When
        // RECORD_AUDIO is granted, the format decides the recorder: "pcm" goes to the AudioRecord
        // worker, and anything else, including a null recordParam, goes to MediaRecorder.
        if (!isRegListenApp) {
            AppStateMonitor.INSTANCE.addBackCallback(iBackCallback);
            isRegListenApp = true;
        }
        if (checkPermission()) {
            AudioFocusController.INSTANCE.addListener(this);
            if ((recordParam != null) && (PCM_RECORD_FORMAT.equals(recordParam.format))) {
                startPCMRecordProcess();
            } else {
                startRecordProcess();
            }
        } else {
            // Request the permission
            requestPermission();
        }
    }

    /**
     * Ends without any callback if the file is missing or the instance is not a FastSDKInstance,
     * and also when the converted uri is empty. Otherwise the start callback receives {"uri":
     * internalUri}.
     */
    private void handleRecordSuccess(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        FastSDKInstance fastSDKInstance = (FastSDKInstance)mQASDKInstance;
        if (fastSDKInstance.getUIContext() == null) {
            handleRecordFailed("context is null");
        } else {
            String internalUri = FileUtils2.toInternalUri(fastSDKInstance.getNativeBridge(), path);
            if (mCallback != null && !TextUtils.isEmpty(internalUri)) {
                Map<String, String> params = new HashMap<>(1);
                params.put(RECORD_FILE_URI, internalUri);
                mCallback.invoke(Result.builder().success(params));
            }
        }
    }

    /**
     * Every failure reported through this helper uses code 200. It does nothing when no start
     * callback is set.
     */
    private  void handleRecordFailed(String msg) {
        if (mCallback != null) {
            Result.Payload failPayload = Result.builder().fail(msg, 200);
            mCallback.invoke(failPayload);
        }
    }


    /**
     * Start recording
     */
    @JSMethod(target = "system.record", targetType = TargetType.MODULE, uiThread = false)
    public void start(Object object, JSCallback callback) {
        // Alias of startRecord. Both names are exposed to JS.
        startRecord(object, callback);
    }


    /**
     * Interfaces provided by JS
     *
     * @param obj      the param must be JSONObject type,
     *                 the duration how much time you want to record
     *                 the sampleRate SampleRate
     *                 the numberOfChannels NumberOfChannels
     *                 the encodeBitRate encodeBitRate
     *                 the format Record format
     *                 the frameSize frame size, only for PCM
     * @param callback the JS callback
     */
    @JSMethod(target = "system.record", targetType = TargetType.MODULE, uiThread = false)
    public void startRecord(Object obj, JSCallback callback) {
        // A null context returns without invoking the callback. recordParam and mCallback are
        // replaced before validation. A non-JSON argument keeps the defaults: no duration limit,
        // recorder-default rate, channels and bit rate, format "3gpp", and frameSize 0.
        if (mQASDKInstance.getContext() == null) {
            return;
        }
        recordParam = new RecordParam();
        mCallback = callback;
        if ((obj != null) && (obj instanceof JSONObject)) {
            JSONObject jsonObject = (JSONObject) obj;
            // Checks run in a fixed order: duration (which never fails), sampleRate, channels, bit
            // rate, format, then frameSize. The first failure ends the call, and checkFrameSize
            // reports its own error.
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
            if (!checkFrameSize(jsonObject, recordParam)) {
                return;
            }
        }

        // The per-app permission is checked first. The Android permission is checked only inside
        // handleStartRecord.
        if (!checkDynamicPermission()) {
            requestDynamicPermission();
            return;
        }
        handleStartRecord();
    }

    /**
     * Acts only when "frameSize" is present, and it reads the format from the JSON, not from
     * recordParam. For example, {"format":"pcm","frameSize":2048} stores 2048, while
     * {"frameSize":2048} with no format fails with code 202. A null value fails with code 200.
     * Zero or a negative value passes but is ignored, so frame callbacks stay off.
     */
    private boolean checkFrameSize(JSONObject jsonObject, RecordParam recordParam) {
        if (jsonObject.containsKey(FRAME_SIZE)) {
            try {
                String format = jsonObject.getString(RECORD_FORMAT);
                Integer frameSize = jsonObject.getInteger(FRAME_SIZE);
                if (frameSize == null) {
                    handleRecordFailed("inValid param frameSize");
                    return false;
                }

                if (frameSize > 0) {
                    // a frame size is only allowed for PCM records
                    if (!PCM_RECORD_FORMAT.equals(format)) {
                        if (mCallback != null) {
                            mCallback.invoke(Result.builder().fail("input parameter error", 202));
                        }
                        return false;
                    }
                    isFrameSizeSpecified = true;
                    recordParam.setFrameSize(frameSize);
                }
            } catch (com.alibaba.fastjson.JSONException | NumberFormatException e) {
                handleRecordFailed("inValid param frameSize");
                return false;
            }
        }
        return true;
    }

    /**
     * The value must equal one of the recordformat entries exactly and case-sensitively; "AAC",
     * for example, fails. A null value matches nothing, and a missing key keeps the default
     * "3gpp".
     */
    private boolean checkFormat(JSONObject jsonObject, RecordParam recordParam) {
        if (jsonObject.containsKey(RECORD_FORMAT)) {
            try {
                String format = jsonObject.getString(RECORD_FORMAT);
                if (!isInString(recordformat, format)) {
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
     * A null value throws when it is unboxed to int, and the catch turns that into a failure. Zero
     * and negative rates are also rejected.
     */
    private boolean checkBitRate(JSONObject jsonObject, RecordParam recordParam) {
        if (jsonObject.containsKey(RECORD_ENCODE_BIT_RATE)) {
            try {
                int bitRate = jsonObject.getInteger(RECORD_ENCODE_BIT_RATE);
                if (bitRate <= 0) {
                    return false;
                }
                recordParam.setEncodeBitRate(bitRate);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only 1 or 2 channels pass; 3, for example, fails. The value is applied only on the
     * MediaRecorder path.
     */
    private boolean checkChannel(JSONObject jsonObject, RecordParam recordParam) {
        if (jsonObject.containsKey(RECORD_CHANNELS)) {
            try {
                int channel = jsonObject.getInteger(RECORD_CHANNELS);
                if (!isInInt(recordchannel, channel)) {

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
     * Only a lower bound is checked here. A positive rate the device rejects fails later, in
     * setSampleRate or setMinFrameSize.
     */
    private boolean checkSampleRate(JSONObject jsonObject, RecordParam recordParam) {
        if (jsonObject.containsKey(RECORD_SAMPLE_RATE)) {
            try {
                int sampleRate = jsonObject.getInteger(RECORD_SAMPLE_RATE);
                if (sampleRate <= 0) {
                    return false;
                }
                recordParam.setSampleRate2(sampleRate);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends nothing unless a frame callback is set and a positive PCM frameSize was given.
     * invokeAndKeepAlive keeps the callback open for the following frames.
     */
    public void callFrameRecorded(byte[] buffer, boolean coming) {
        if ((onframerecorded != null) && isFrameSizeSpecified) {
            JSONObject result = new JSONObject();
            result.put("frameBuffer", buffer);
            result.put("isLastFrame", coming);
            onframerecorded.invokeAndKeepAlive(Result.builder().callback(result));
        }
    }

    private void startPCMRecordProcess() {
        //1. Open the write file
        //2. Recording loop
        TaskExecutor2.INSTANCE.execute(new RunnableTask() {
            @Override
            public void run() {
                OutputStream outputStream = null;
                try {
                    if (!TextUtils.isEmpty(mOutputFilePath)) {
                        handleRecordFailed("record running and output file has already been set");
                        return;
                    }

                    if ((mAudioRecorder == null) && (recordParam != null)) {
                        if (!initAudioRecord()) {
                            return;
                        }
                    }

                    // isRecording is set before the timer is scheduled, so a stop fired by the
                    // timer always ends the loop. The buffer size is the frameSize after
                    // setMinFrameSize has raised it; for example, a requested 512 with a device
                    // minimum of 1024 becomes 1024.
                    isRecording = true;
                    setMaxDurationForPCMRecord(recordParam);
                    outputStream = new FileOutputStream(mOutputFilePath);
                    int bufferSize = recordParam.frameSize;
                    byte[] audioData = new byte[bufferSize];
                    AudioRecord audioRecorder = mAudioRecorder;
                    audioRecorder.startRecording();
                    isStartRecording = true;
                    AudioFocusController.INSTANCE.onRecordStart(audioRecorder);
                    registerBackgroundRun();
                    do {
                        // A negative read is an AudioRecord error code and ends the loop. Each
                        // frame is written and flushed before it goes to JS, so the file holds
                        // every frame that was sent.
                        int read = audioRecorder.read(audioData, 0, bufferSize);
                        if (read < 0) {
                            break;
                        }
                        outputStream.write(audioData, 0, read);
                        outputStream.flush();
                        callFrameRecorded(audioData, !isRecording);
                    } while (isRecording);
                } catch (IllegalStateException | IOException e) {
                    // Reports "start record failed", ends the loop, cancels any pending duration
                    // timer, releases the recorder and clears the path so a later start can pass
                    // the busy check. The finally block closes the stream on every exit.
                    handleRecordFailed("start record failed");
                    isRecording = false;
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mAudioRecorder != null) {
                        mAudioRecorder.release();
                        mAudioRecorder = null;
                    }
                    mOutputFilePath = null;
                    unregisterBackgroundRun();
                } finally {
                    IoUtils5.closeQuietly(outputStream);
                }
            }
        });
    }

    private boolean initAudioRecord() {
        // setMinFrameSize must run first. An unsupported sample rate, including the unset -1, ends
        // the setup there.
        if (!setMinFrameSize(recordParam)) {
            return false;
        }
        // The extension must be set before getFilePath, because generateFileName appends
        // recordFileExtension. The recorder always captures mono 8-bit PCM from the microphone,
        // using the frame size as its buffer size.
        recordFileExtension = ".pcm";
        mOutputFilePath = getFilePath();
        mAudioRecorder = new AudioRecord(
                MediaRecorder.AudioSource.MIC, recordParam.sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_8BIT,
                recordParam.frameSize);
        return true;
    }

    /**
     * Description:Create a multimedia recording object
     */
    private boolean initMediaRecord() {
        // MediaRecorder needs the audio source, then the output format, then the encoder and its
        // settings, then the output file. setOutputFormat also picks recordFileExtension for
        // getFilePath. Each setter that returns false has already failed mCallback.
        mMediaRecorder = new MediaRecorder();
        // MIC Media recording device
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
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
        // When no path can be built, setOutputFile is skipped and the failure shows up at prepare
        // in startRecordProcess.
        mOutputFilePath = getFilePath();
        if (!TextUtils.isEmpty(mOutputFilePath)) {
            mMediaRecorder.setOutputFile(mOutputFilePath);
        }

        // On a recorder error, stops and releases the recorder, then fails both the start callback
        // and any pending stop callback with code 200. It deletes the partial file before the path
        // is cleared, and finally sends destroy to both callbacks so the JS side drops them.
        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                if (mMediaRecorder != null) {
                    try {
                        // stop() can throw in an error state. The exception is ignored so that
                        // release still runs.
                        mMediaRecorder.stop();
                    } catch (Exception e) {
                    }
                    mMediaRecorder.release();
                    isStartRecording = false;
                    AudioFocusController.INSTANCE.onRecordStop(mMediaRecorder);
                }

                if (mCallback != null) {
                    Result.Payload failPayload = Result.builder().fail("start failed", 200);
                    mCallback.invoke(failPayload);
                }

                if (mStopRecordCallback != null) {
                    Result.Payload failPayload = Result.builder().fail("stop failed", 200);
                    mStopRecordCallback.invoke(failPayload);
                }
                // Must run while mOutputFilePath still holds the path, so it comes before the
                // fields are reset.
                deleteErrorFile();
                mMediaRecorder = null;
                mOutputFilePath = null;
                recordParam = null;
                if (mCallback != null) {
                    mCallback.invoke(Result.builder().destroy());
                    mCallback = null;
                }

                if (mStopRecordCallback != null) {
                    mStopRecordCallback.invoke(Result.builder().destroy());
                    mStopRecordCallback = null;
                }
            }
        });

        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // Only the max-duration event is handled; setMaxDuration enabled it from a
                // positive duration. The finished file is reported through handleRecordSuccess to
                // the start callback, because no stop call is involved.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    try {
                        mMediaRecorder.stop();
                    } catch (Exception e) {
                    }
                    mMediaRecorder.release();
                    isStartRecording = false;
                    AudioFocusController.INSTANCE.onRecordStop(mMediaRecorder);
                    if (!TextUtils.isEmpty(mOutputFilePath)) {
                        handleRecordSuccess(mOutputFilePath);
                    }
                    mMediaRecorder = null;
                    mOutputFilePath = null;
                    recordParam = null;
                }
            }
        });
        return true;
    }

    /**
     * Description: delete error file
     */
    private void deleteErrorFile() {
        // Does nothing when no path is set or the file was never created.
        if (mOutputFilePath != null) {
            File file = new File(mOutputFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Also clears the path, so the "already been set" check does not block the next start after a
     * failed one.
     */
    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        mOutputFilePath = null;
    }

    /**
     * Runs on the calling thread. Success sends nothing to JS; the callback waits for the file uri
     * from stopRecord or the max-duration event.
     */
    private void startRecordProcess() {
        if (!TextUtils.isEmpty(mOutputFilePath)) {
            handleRecordFailed("record running and output file has already been set");
            return;
        }

        // A recorder left over from an earlier call is reused without being set up again.
        if ((mMediaRecorder == null) && !initMediaRecord()) {
            return;
        }

        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isStartRecording = true;
            AudioFocusController.INSTANCE.onRecordStart(mMediaRecorder);
            registerBackgroundRun();
        } catch (IOException e) {
            // Every failure path releases the recorder and clears the path before reporting, which
            // leaves the module ready for a new start.
            releaseMediaRecorder();
            handleRecordFailed("start record failed: IOException");
        } catch (IllegalStateException e) {
            releaseMediaRecorder();
            handleRecordFailed("start record failed: IllegalStateException");
        } catch (Exception e) {
            releaseMediaRecorder();
            handleRecordFailed("start record failed: Exception.");
        }
    }


    /**
     * stop record.
     */
    @JSMethod(target = "system.record", targetType = TargetType.MODULE, uiThread = false)
    public void stop(JSCallback callback) {
        stopRecord(callback);
    }

    @JSMethod(target = "system.record", targetType = TargetType.MODULE, uiThread = false)
    public void stopRecord(JSCallback callback) {
        try {
            if (mAudioRecorder != null) {
                // The PCM branch clears the loop flag so the worker ends after its current frame,
                // then stops and releases the recorder and cancels the duration timer. Its
                // callback is kept only as the local variable.
                isRecording = false;
                mAudioRecorder.stop();
                mAudioRecorder.release();
                isFrameSizeSpecified = false;
                isStartRecording = false;
                AudioFocusController.INSTANCE.onRecordStop(mAudioRecorder);
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer.purge();
                    mTimer = null;
                }
            } else if (mMediaRecorder != null) {
                // Saved so the error listener can fail this stop request if the recorder reports
                // an error.
                mStopRecordCallback = callback;
                mMediaRecorder.stop();
                mMediaRecorder.release();
                isStartRecording = false;
                AudioFocusController.INSTANCE.onRecordStop(mMediaRecorder);
            } else {
                // With no recorder, the stop fails with code 200, and the local callback is
                // cleared so the success message below is skipped.
                if (callback != null) {
                    callback.invoke(Result.builder().fail("stopRecord failed: mediaRecorder is null", 200));
                }
                callback = null;
            }
            // The start callback receives the uri before the stop callback receives "stopRecord
            // success". Clearing the fields afterwards lets the next start pass the busy check.
            // Stops fired by the timer pass a null callback.
            if (!TextUtils.isEmpty(mOutputFilePath)) {
                handleRecordSuccess(mOutputFilePath);
            }
            mAudioRecorder = null;
            mMediaRecorder = null;
            mOutputFilePath = null;
            recordParam = null;
            if (callback != null) {
                callback.invoke(Result.builder().success("stopRecord success"));
            }
        } catch (Exception e) {
            // Any exception, for example from stop() on a recorder in a bad state, clears the
            // references and fails the stop callback. The start callback gets no uri on this path.
            mAudioRecorder = null;
            mMediaRecorder = null;
            mOutputFilePath = null;
            recordParam = null;
            if (callback != null) {
                callback.invoke(Result.builder().fail("stop record exception", 200));
            }
        }
        // Both the success path and the failure path end by removing the background toast hook and
        // the resident-feature registration.
        resetRegListenBackground();
        unregisterBackgroundRun();
    }

    /**
     * Linear search used by checkChannel against recordchannel.
     */
    private boolean isInInt(int[] list, int limit) {
        for (int i : list) {
            if (i == limit) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search used by checkFormat. A null limit never matches, because equals(null) is
     * false.
     */
    private boolean isInString(String[] list, String limit) {
        for (String item : list) {
            if (item.equals(limit)) {
                return true;
            }
        }
        return false;
    }

    /**
     * duration is in milliseconds and applies only when positive. The cast keeps the low 32 bits,
     * so a value above Integer.MAX_VALUE milliseconds wraps around.
     */
    private boolean setMaxDuration(final RecordParam recordParam) {
        if ((recordParam != null) && (recordParam.duration > 0)) {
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
     * The PCM counterpart of setMaxDuration: after duration milliseconds, the timer thread calls
     * stopRecord(null), and the file uri reaches the start callback through handleRecordSuccess.
     */
    private void setMaxDurationForPCMRecord(final RecordParam recordParam) {
        if ((recordParam != null) && (recordParam.duration > 0)) {
            mTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    stopRecord(null);
                }
            };
            mTimer.schedule(timerTask, recordParam.duration);
        }
    }

    /**
     * getMinBufferSize returns a negative error code for unsupported parameters, and that aborts
     * the PCM setup. frameSize is raised to the minimum but never lowered, so an unset frameSize
     * of 0 always becomes the device minimum.
     */
    private boolean setMinFrameSize(final RecordParam recordParam) {
        int minBufferSize = AudioRecord.getMinBufferSize(recordParam.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_8BIT);
        if (minBufferSize < 0) {
            return false;
        }

        if (minBufferSize > recordParam.frameSize) {
            recordParam.frameSize = minBufferSize;
        }

        return true;
    }

    /**
     * Applies only a positive rate, so the -1 default leaves the recorder's own rate. A rejected
     * rate fails the start callback with code 200 and aborts the setup.
     */
    private boolean setSampleRate(final RecordParam recordParam) {
        if ((recordParam != null) && (recordParam.sampleRate > 0)) {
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
     * Applies only a positive channel count, which checkChannel has limited to 1 or 2.
     */
    private boolean setAudioChannel(final RecordParam recordParam) {
        if ((recordParam != null) && (recordParam.numberOfChannels > 0)) {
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
     * Set the audio encoder: AAC for the aac format, AMR-NB otherwise
     */
    private void setAudioEncoder(final MediaRecorder mMediaRecorder, final RecordParam recordParam) {
        // aac is paired with the AAC encoder, matching the ADTS output that setOutputFormat chose.
        // Every other format, 3gpp included, uses AMR_NB.
        if ((recordParam != null) && (AAC_RECORD_FORMAT.equals(recordParam.format))) {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } else {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }
    }

    /**
     * Applies only a positive bit rate. A failure reports to the start callback with code 200 and
     * aborts the setup.
     */
    private boolean setBitRate(final RecordParam recordParam) {
        if ((recordParam != null) && (recordParam.encodeBitRate > 0)) {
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
     * Set the audio format
     *
     * @param recorder    media resource
     * @param recordParam the record param
     */
    private void setOutputFormat(MediaRecorder recorder, final RecordParam recordParam) {
        // Maps amr and amr_nb to RAW_AMR with ".amr", aac to AAC_ADTS with ".aac", and anything
        // else, including the default 3gpp, to THREE_GPP with ".3gp".
        if ((recordParam != null) && (AMR_RECORD_FORMAT.equals(recordParam.format)
                || AMR_NB_RECORD_FORMAT.equals(recordParam.format))) {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            recordFileExtension = ".amr";
        } else if ((recordParam != null) && (AAC_RECORD_FORMAT.equals(recordParam.format))) {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recordFileExtension = ".aac";
        } else {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recordFileExtension = ".3gp";
        }
    }

    /**
     * Reads the duration into the record param
     *
     * @param jsonObject JSONObject
     * @param recordParam the record param
     */
    private void setDuration(JSONObject jsonObject, RecordParam recordParam) {
        // Zero, negative or unreadable values become RECORD_DURATION (-1), meaning no limit. A
        // missing key keeps the same default.
        if (jsonObject.containsKey(RECORD_TIME_DURATION)) {
            try {
                long duration = jsonObject.getLong(RECORD_TIME_DURATION);
                if (duration <= 0) {
                    recordParam.setDuration2(RECORD_DURATION);
                } else {
                    recordParam.setDuration2(duration);
                }
            } catch (Exception e) {
                recordParam.setDuration2(RECORD_DURATION);
            }
        }
    }

    /**
     * Get media media file name
     *
     * @return the file name
     */
    private String generateFileName() {
        // File names follow the pattern yyyyMMdd_NNNNNN plus the extension, with the date
        // formatted in the US locale.
        String dateFormat = DateUtils2.getCurrentDate("yyyyMMdd", Locale.US);
        // Random six-digit
        SecureRandom random = null;
        // The strong SecureRandom instance exists only from API 26 on. Earlier versions, or a
        // missing algorithm, fall back to a default SecureRandom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                random = SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e) {

            }
        }

        if (random == null) {
            random = new SecureRandom();
        }

        // nextInt gives 0 to 999999, and the modulo keeps that range. Values below 100000 are
        // lifted so the number always has six digits; for example, 4321 becomes 104321.
        int randNum = (random.nextInt(1000000) + 1000000) % 1000000;
        if (randNum < 100000) {
            randNum = randNum + 100000;
        }
        String recordFileName = dateFormat + "_" + randNum + recordFileExtension;
        return recordFileName;
    }

    /**
     * Get the full path of recording file
     *
     * @return the full path of recording file
     */
    private String getFilePath() {
        // Returns null when there is no instance or context, when the instance is not a
        // FastSDKInstance, or when the canonical path cannot be resolved. Otherwise the file lives
        // in the app's cache directory from FilePathResolver.
        if (mQASDKInstance == null) {
            return null;
        } else {
            if (mQASDKInstance.getContext() == null) {
                return null;
            }
        }

        FastSDKInstance fastSDKInstance;
        if (mQASDKInstance instanceof FastSDKInstance) {
            fastSDKInstance = (FastSDKInstance) mQASDKInstance;
        } else {
            return null;
        }
        String recordFileName = generateFileName();
        File cacheDir = new FilePathResolver(fastSDKInstance).getCacheDir();
        File recordFile = new File(cacheDir, recordFileName);
        try {
            return recordFile.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * register background run
     */
    private void registerBackgroundRun() {
        // Registers "record.start" as a resident feature once recording has begun, so
        // onActivityBack can activate it. stopRecord, the PCM failure path and the destroy hooks
        // unregister it.
        if (mQASDKInstance instanceof FastSDKInstance) {
            ResidentFeatureManager2.getInstance()
                    .registerFeature((FastSDKInstance) mQASDKInstance, "system.record", RECORD_START);
        }
    }

    /**
     * unregister background run
     */
    private void unregisterBackgroundRun() {
        if (mQASDKInstance instanceof FastSDKInstance) {
            ResidentFeatureManager2.getInstance()
                    .unregisterFeature((FastSDKInstance) mQASDKInstance, "system.record", RECORD_START);
        }
    }

    private void resetRegListenBackground() {
        // Removes the background toast hook only if handleStartRecord added it, then allows it to
        // be added again on the next start.
        if (isRegListenApp) {
            AppStateMonitor.INSTANCE.removeBackCallback(iBackCallback);
            isRegListenApp = false;
        }
    }

    /**
     * Record parameters
     */
    public static class RecordParam {
        /**
         * the duration how much time you want to record
         */
        public long duration = -1;

        /**
         * the sampleRate SampleRate
         */
        public int sampleRate = -1;

        /**
         * the numberOfChannels NumberOfChannels
         */
        public int numberOfChannels = -1;

        /**
         * the encodeBitRate encodeBitRate
         */
        public int encodeBitRate = -1;

        /**
         * the frameSize, only for PCM
         */
        public int frameSize = 0;

        /**
         * the format Record format
         */
        public String format = DEFAULT_RECORD_FORMAT;

        /**
         * Sets the sample rate
         *
         * @param sampleRate the sample rate
         */
        public void setSampleRate2(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        /**
         * Sets the channel
         *
         * @param numberOfChannels the numberOfChannels
         */
        public void setNumberOfChannels(int numberOfChannels) {
            this.numberOfChannels = numberOfChannels;
        }

        /**
         * Sets the encodeBitRate
         *
         * @param encodeBitRate the encodeBitRate
         */
        public void setEncodeBitRate(int encodeBitRate) {
            this.encodeBitRate = encodeBitRate;
        }

        /**
         * Sets the duration
         *
         * @param duration the duration
         */
        public void setDuration2(long duration) {
            // Duration in milliseconds, or -1 for no limit. Both setMaxDuration and the PCM timer
            // ignore values that are not positive.
            this.duration = duration;
        }

        /**
         * Sets the format
         *
         * @param format the format, one of 3gpp, amr, aac, amr_nb, pcm
         */
        public void setFormat(String format) {
            this.format = format;
        }

        /**
         * Sets the frameSize
         *
         * @param frameSize the frameSize
         */
        public void setFrameSize(int frameSize) {
            // checkFrameSize passes only positive values here, and setMinFrameSize may later raise
            // the value to the device minimum.
            this.frameSize = frameSize;
        }

        @Override
        public String toString() {
            return "RecordParam{" +
                    "duration=" + duration +
                    ", sampleRate=" + sampleRate +
                    ", numberOfChannels=" + numberOfChannels +
                    ", encodeBitRate=" + encodeBitRate +
                    ", format='" + format +
                    ", frameSize='" + frameSize +
                    "'}";
        }
    }
}
