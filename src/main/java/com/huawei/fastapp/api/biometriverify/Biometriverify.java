/*
 * Exposes one JS method that runs a face liveness check with the HMS ML liveness capture. It
 * returns either a local URI of the captured photo or, when the caller passes a clientToken, the
 * photo encrypted with a fresh SM4 key that is itself SM2-encrypted with the token's public key. A
 * call passes a foreground gate, a busy check and environment checks. The dynamic and camera
 * permission steps then run on a work thread, an image path is prepared on an IO thread, and the
 * detection screen is launched through the handler. The pending JSCallback, the busy flag, the
 * token and the image path are fields shared by these stages. Results are delivered through
 * notifySuccess or notifyFail, whose reset clears the flag and removes the activity listeners
 * registered at launch.
 */
package com.huawei.fastapp.api.biometriverify;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.android.hms.agent.common.IActivityConfigurationChangedCallback;
import com.huawei.android.hms.agent.common.IActivityCreateCallback;
import com.huawei.android.hms.agent.common.IActivityStoppedCallback;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.FontContext;
import com.huawei.fastapp.AppLifecycleHelper;
import com.huawei.fastapp.AppPathUtils;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.BitmapUtils;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.api.permission.DynamicPermissionCallback;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.GmRandom;
import com.huawei.fastapp.HandlerUtils;
import com.huawei.fastapp.HexCodec;
import com.huawei.fastapp.PermissionHelper;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.Sm2Cipher;
import com.huawei.fastapp.Sm4CbcCipher;
import com.huawei.fastapp.UserInfoHolder;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.livenessdetection.MLLivenessCapture;
import com.huawei.hms.mlsdk.livenessdetection.MLLivenessCaptureResult;
import com.huawei.hms.mlsdk.livenessdetection.ui.LivenessDetectActivity;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.gmssl.GmSSLException;

@com.huawei.quickapp.annotations.Module(name = "service.biometriverify", registerType = BatchMode.BATCH)
public class Biometriverify extends QAModule {
    private static final String TAG = "Biometriverify";

    private static final String FACE_URI = "faceUri";

    private static final String FACE_TEXT = "faceText";

    private static final String ENCRYPTED_KEY = "encryptedKey";

    private static final String IV = "iv";

    /**
     * Smallest screen width recorded just before the detection screen starts; stays -1 until the
     * first launch, and the configuration listener compares new widths against it.
     */
    private int mLastSmallestScreenWidthDp = -1;

    /**
     * Package of the running quick app, set during the checks in procVerifyLivingPerson and used
     * for the whitelist and dynamic permission lookups.
     */
    private String packageName;

    public static final int DEFAULT_OFFSET = 0;

    public static final int RADIX_HEXADECIMAL = 16;

    public static final int SIGNUM_POSITIVE = 1;

    /**
     * Callback of the verification in progress; null when idle. notifySuccess and notifyFail only
     * answer when a non-null callback is given, and reset clears this field, so one verification
     * is answered at most once through it.
     */
    private JSCallback mCallback = null;

    /**
     * True from the busy check in procVerifyLivingPerson until reset; a second call while it is
     * set is refused with code 205, and the stop listener only reports a cancel while it is set.
     */
    private boolean mIsExecutingFlag = false;

    /**
     * Absolute path of the JPEG for the current run, built in doLiveDetect and read back by the
     * success callback to save, re-read and encrypt the photo.
     */
    private String liveDetectImage;

    /**
     * Base64 DER SM2 public key from the caller; when non-empty the result carries encrypted image
     * data instead of a file URI.
     */
    private String clientToken;

    private DynamicPermission mDynamicPermission;

    /**
     * 二次校验动态权限结果
     */
    private DynamicPermissionCallback mConnectPerCallBack = new DynamicPermissionCallback() {

        @Override
        public void onRequestDynamicPermissionResult(boolean isAgree) {
            new StringBuilder().append("mConnectPerCallBack--onRequestDynamicPermissionResult(),isAgree=").append(isAgree);
            if (isAgree) {
                doVerify();
            } else {
                notifyFail(201, "Camera permission request was denied.", mCallback);
            }
        }
    };

    /**
     * hms数据回调
     */
    private MLLivenessCapture.Callback mlCallback = new MLLivenessCapture.Callback() {
        @Override
        public void onFailure(int errorCode) {
            FastLogUtils.iF(TAG, "doLiveDetect fail: " + errorCode);
            if (errorCode == 11401) {
                notifyFail(201, "Camera permission request was denied.", mCallback);
            } else if (errorCode == 11402) {
                notifyFail(1003, "Open camera fail.", mCallback);
            } else if (errorCode == 11403) {
                notifyFail(1002, "Cancel verify living person.", mCallback);
            } else if (errorCode == 11404) {
                notifyFail(1006, "Verify living person time out.", mCallback);
            }
        }

        @Override
        public void onSuccess(MLLivenessCaptureResult mlLivenessCaptureResult) {
            FastLogUtils.iF(TAG, "doLiveDetect success");
            boolean isLive = mlLivenessCaptureResult.isLive();
            new StringBuilder().append("doLiveDetect isLive: ").append(isLive);
            if (!isLive) {
                notifyFail(1005, "Verify living person fail.", mCallback);
                return;
            }
            final Bitmap bitmap = mlLivenessCaptureResult.getBitmap();
            // The stop listener is removed first, so closing the detection screen now is not
            // reported as a cancel.
            ActivityMgr.INST.unRegisterActivitStopEvent(iActivityStoppedCallback);
            BackgroundExecutor.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // 数据写入到本地
                    BitmapUtils.saveToFile(bitmap, liveDetectImage);

                    JSONObject data = new JSONObject();
                    String filePath = AppPathUtils.getUriFromPath(getAppContext(), liveDetectImage);
                    if (!TextUtils.isEmpty(clientToken)) {
                        try {
                            GmRandom sm4Key = new GmRandom();
                            // Both the SM4 key and the IV are 16 random bytes, which is SM4's key
                            // size and block size.
                            byte[] key = sm4Key.randBytes(16);
                            byte[] iv = sm4Key.randBytes(16);

                            data.put(IV, HexCodec.toHexStringWithCase(iv, false));

                            // The saved file is decoded and recompressed as JPEG, so the encrypted
                            // bytes are a fresh encoding rather than the file's raw bytes.
                            byte[] bytes = imageToBytes(liveDetectImage);

                            if (bytes == null) {
                                FastLogUtils.eF(TAG, "imageBytes is null");
                                notifyFail(1005, "Encrypt data fail.", mCallback);
                                return;
                            }

                            // The output buffer is one 16-byte block larger than the input,
                            // leaving room for what finish writes after update; for a 1000-byte
                            // image it is 1016 bytes, and only the first totalLen bytes are kept.
                            byte[] out = new byte[bytes.length + 16];
                            Sm4CbcCipher cbcCipher = new Sm4CbcCipher();

                            cbcCipher.init(key, iv, true);
                            int len = cbcCipher.update(bytes, DEFAULT_OFFSET, bytes.length, out, DEFAULT_OFFSET);
                            int totalLen = len + cbcCipher.finish(out, len);
                            byte[] smBytes = Arrays.copyOfRange(out, 0, totalLen);

                            data.put(FACE_TEXT, HexCodec.toHexStringWithCase(smBytes, false));

                            // The random SM4 key is encrypted with the caller's SM2 public key, so
                            // only the holder of the matching private key can recover it and
                            // decrypt faceText.
                            Sm2Cipher sm2Key = new Sm2Cipher();
                            byte[] pubKey = Base64.decode(clientToken, Base64.DEFAULT);
                            sm2Key.importPublicKeyFromDer(pubKey);
                            byte[] smEncryptedKey = sm2Key.encrypt(key);
                            data.put(ENCRYPTED_KEY, HexCodec.toHexStringWithCase(smEncryptedKey, false));
                        } catch (GmSSLException e) {
                            // After any of these catches, reset has already cleared mCallback, so
                            // the notifySuccess call below receives null and sends nothing more.
                            FastLogUtils.eF(TAG, "GmSSLException!");
                            notifyFail(1005, "Encrypt data fail.", mCallback);
                        } catch (JSONException e) {
                            FastLogUtils.eF(TAG, "parse json fail!");
                            notifyFail(1005, "Encrypt data fail.", mCallback);
                        } catch (Exception e) {
                            FastLogUtils.eF(TAG, "other exception!");
                            notifyFail(1005, "Encrypt data fail.", mCallback);
                        }
                    } else {
                        // Without a token only the file URI is returned; the image stays on disk
                        // unencrypted.
                        data.put(FACE_URI, filePath);
                    }
                    notifySuccess(data, "Verify living person success.", mCallback);
                }
            });
        }
    };

    /**
     * activity退出照相回调监听
     */
    private IActivityStoppedCallback iActivityStoppedCallback = new IActivityStoppedCallback() {
        @Override
        public void onActivityStopped(Activity activity) {
            if (activity instanceof LivenessDetectActivity) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
                if (mIsExecutingFlag) {
                    notifyFail(1002, "Cancel verify living person.", mCallback);
                }
            }
        }
    };

    /**
     * 点击旋转屏幕时，对应的回调监听，用于finish
     */
    private IActivityConfigurationChangedCallback iConfigurationChangedCallback = new IActivityConfigurationChangedCallback() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            if (newConfig.smallestScreenWidthDp != mLastSmallestScreenWidthDp) {
                Activity activity = ActivityMgr.INST.getLastActivity();
                if (!(activity instanceof LivenessDetectActivity)) {
                    return;
                }
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }
        }
    };

    /**
     * 启动camera后，创建照相Activity时回调监听
     */
    private IActivityCreateCallback iActivityCreateCallback = new IActivityCreateCallback() {
        @Override
        public void onActivityCreate(Activity activity) {
            if (activity instanceof LivenessDetectActivity) {
                AppLifecycleHelper.prepare();
                AppLifecycleHelper.attach(activity);
                ActivityMgr.INST.unRegisterActivityCreateEvent(this);
            }
        }
    };

    @JSMethod
    public void verifyLivingPerson(final Object object, final JSCallback callback) {
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1, "verifyLivingPerson", true, b -> {
            if (b != null && b) {
                procVerifyLivingPerson(object, callback);
            } else {
                FastLogUtils.iF(TAG, "verifyLivingPerson restrict.");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("USER_REJECT", 201));
                }
            }
        });
    }

    private void procVerifyLivingPerson(final Object object, final JSCallback callback) {
        // 应用侧不能传空的callback，否则不能返回error
        if (object instanceof JSONObject && !mIsExecutingFlag) {
            JSONObject params = (JSONObject) object;
            // The token is read before the callback check, so it is set even when no result can be
            // returned, but not while a verification is pending.
            clientToken = params.getString("clientToken");
        } else if (!mIsExecutingFlag) {
            clientToken = null;
        }
        if (callback == null) {
            // 应用不能传空的callback，否则拿不到结果
            return;
        }

        if (mQASDKInstance != null) {
            // The usage event is reported before the busy check, so calls refused as too frequent
            // are reported as well.
            reportCallVerifyLivingPerson(mQASDKInstance.getContext());
        }

        if (mIsExecutingFlag) {
            callback.invoke(Result.builder().fail("Frequent operations, the last operation has not been completed.", 205));
            return;
        }
        // The flag is set before the remaining checks; each failure below answers the caller's
        // callback, and that answer runs reset, which clears the flag again.
        mIsExecutingFlag = true;
        if (mQASDKInstance == null) {
            notifyFail(200, "mQASDKInstance is null!", callback);
            return;
        }
        if (mQASDKInstance.getContext() == null) {
            notifyFail(200, "context is null!", callback);
            return;
        }
        // 校验当前服务域
        if (!FastAppConfigHolder.INSTANCE.isServiceCountrySupported()) {
            notifyFail(220, "This feature is not supported in current service country!", callback);
            return;
        }
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            notifyFail(200, "mQASDKInstance is not FastSDKInstance!", callback);
            return;
        }
        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
        packageName = fastSDKInstance.getPackageInfo().getPackageName();
        // The whitelist only restricts calls when the host app's own package name equals the fixed
        // value compared here.
        if ("com.huawei.fastapp".equals(mQASDKInstance.getContext().getPackageName())
                && !DeviceModule.isWhiteList(packageName)) {
            notifyFail(1001, "No permission to use this feature!", callback);
            return;
        }

        // From here on results go to the stored callback, because the later steps run on other
        // threads and in listeners.
        mCallback = callback;
        // 动态申权限检查
        BackgroundExecutor.getWorkExecutor().execute(() -> {
            // checkDynamicPermission always creates mDynamicPermission first, so
            // requestDynamicPermission below finds it non-null.
            if (!checkDynamicPermission(packageName)) {
                requestDynamicPermission();
            } else {
                doVerify();
            }
        });
    }

    /**
     * 上报使用场景
     *
     * @param context context
     */
    private void reportCallVerifyLivingPerson(Context context) {
        // Uses the package name from UserInfoHolder, not the packageName field; nothing is
        // reported when no adapter is available.
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        String pkgName = UserInfoHolder.getInstance().getPackageName();
        if (biNormAdapter != null) {
            biNormAdapter.reportEvent(
                context, "callVerifyLivingPersonApi", pkgName, "Biometriverify.verifyLivingPerson");
        }
    }

    /**
     * 开始活体检测
     */
    private void doVerify() {
        // Second permission layer after the dynamic one: the Android CAMERA runtime permission,
        // requested with code 39 when missing.
        if (checkCameraPermission()) {
            doLiveDetect();
        } else {
            requestCameraPermission();
        }
    }

    /**
     * 相机权限申请结果回调
     *
     * @param requestCode  权限请求码
     * @param permissions  申请的权限
     * @param grantResults 用户选择结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FastLogUtils.iF(TAG, "onRequestPermissionsResult(),requestCode = " + requestCode);
        // Only the first grant result is checked; an empty result array counts as denied.
        boolean result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // Only request code 39 drives this flow; every result, whatever its code, is still passed
        // on to the shared dispatcher below.
        if (39 == requestCode) {
            if (result) {
                doLiveDetect();
            } else {
                notifyFail(StatusCodes4.CODE_PERMISSION_DENIED, "Camera permission request was denied.", mCallback);
            }
        }
        PermissionUtils2.dispatchPermissionResult(mQASDKInstance, permissions, grantResults);
    }

    /**
     * 检查是否有相机权限
     *
     * @return true：有权限
     */
    private boolean checkCameraPermission() {
        return PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.CAMERA);
    }

    /**
     * 请求动态权限
     */
    private void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermission(mQASDKInstance, mConnectPerCallBack, "CAMERA");
        }
    }

    /**
     * 获取动态权限
     *
     * @param pkgName 应用包名
     * @return true：有权限
     */
    private boolean checkDynamicPermission(String pkgName) {
        // The helper is created on first use and reused by later checks and requests.
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(pkgName, "CAMERA");
    }

    /**
     * 申请相机权限
     */
    private void requestCameraPermission() {
        // The request result comes back through this anonymous callback and is routed into
        // onRequestPermissionsResult, so both paths share the same handling.
        PermissionUtils2.requestPermissions(mQASDKInstance, new String[]{Manifest.permission.CAMERA}, 39, new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * 开启活体检测
     */
    private void doLiveDetect() {
        BackgroundExecutor.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Every failure while preparing the image path is reported with code 1004 and
                // stops the flow before any screen is shown.
                FontContext appContext = getAppContext();
                if (appContext == null) {
                    FastLogUtils.eF(TAG, "appContext is null.");
                    notifyFail(1004, "init fail: context is null", mCallback);
                    return;
                }
                String imageDirPath = AppPathUtils.getCanonicalPath(appContext.getAppDir());
                if (TextUtils.isEmpty(imageDirPath)) {
                    FastLogUtils.eF(TAG, "canonicalPath is null.");
                    notifyFail(1004, "init fail: get image path error", mCallback);
                    return;
                }

                // Photos go to a frisilent directory under the app directory, which is created on
                // demand.
                String liveDetectDir = imageDirPath + File.separator + "frisilent" + File.separator;
                File file = new File(liveDetectDir);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        FastLogUtils.eF(TAG, "Create liveDetectDir failed.");
                        notifyFail(1004, "init fail: create image path error", mCallback);
                        return;
                    }
                }
                // The millisecond timestamp makes each run's file name distinct; a leftover file
                // with the same name is deleted, and failing to delete it aborts the run.
                liveDetectImage = liveDetectDir + "frisilent_" + System.currentTimeMillis() + ".jpg";
                File image = new File(liveDetectImage);
                if (image.exists()) {
                    if (!image.delete()) {
                        FastLogUtils.eF(TAG, "Delete liveDetectImage failed.");
                        notifyFail(1004, "init fail: image is exist", mCallback);
                        return;
                    }
                }

                startDetectActivity();
            }
        });
    }

    private FontContext getAppContext(){
        // Returns null unless the instance is a FastSDKInstance; callers treat null as an init
        // failure.
        FontContext appContext = null;
        if(mQASDKInstance instanceof FastSDKInstance) {
            appContext = ((FastSDKInstance) mQASDKInstance).getAppContext();
        }
        return appContext;
    }

    private byte[] imageToBytes(String imgPath) {
        Bitmap bitmap = null;
        // An OutOfMemoryError while decoding is caught and handled like an unreadable file, so
        // callers see null.
        try {
            bitmap = BitmapFactory.decodeFile(imgPath);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }

        if (null == bitmap) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Recompresses at JPEG quality 100 into memory; the result is what the success callback
        // encrypts.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 判断活体检测界面是否启动
     *
     * @return 是否启动
     */
    private boolean isLastDetectActivityAlive() {
        // Scans every activity tracked by ActivityMgr, not just the top one, for a detection
        // screen.
        List<Activity> activities = ActivityMgr.INST.getActivities();
        for (Activity activity : activities) {
            if (activity instanceof LivenessDetectActivity) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启动检测界面
     */
    private void startDetectActivity() {
        // If an earlier detection screen is still open, the launch waits 1000 ms for it to close.
        // Otherwise it runs without delay.
        int delayTime = isLastDetectActivityAlive() ? 1000 : 0;
        new StringBuilder().append("delayTime: ").append(delayTime);

        HandlerUtils.postDelayed(() -> {
            // Checked again after the delay; if the old screen is still alive, the new run fails
            // with 1004 and nothing is started.
            if (isLastDetectActivityAlive()) {
                notifyFail(1004, "init fail: last detect is not complete", mCallback);
                return;
            }

            FastLogUtils.iF(TAG, "startDetectActivity start");
            Activity activity = IntentUtils.findActivity(mQASDKInstance.getContext(), Activity.class, true);
            if (activity == null) {
                FastLogUtils.eF(TAG, "activity is null.");
                notifyFail(200, "activity is null.", mCallback);
                return;
            }

            // AGConnect is initialized once with the application context if no instance exists
            // yet, and the ML application instance is fetched before the capture starts.
            if (AGConnectInstance.getInstance() == null) {
                AGConnectInstance.initialize(activity.getApplicationContext());
            }
            MLApplication.getInstance();

            Configuration configuration = activity.getResources().getConfiguration();
            if (configuration != null) {
                // Records the width before the listeners are registered, so the configuration
                // listener compares later changes against the state at launch.
                mLastSmallestScreenWidthDp = configuration.smallestScreenWidthDp;
            }
            // All three listeners are registered just before the capture starts and are removed
            // together in reset.
            ActivityMgr.INST.registerConfigurationChangedEvent(iConfigurationChangedCallback);
            ActivityMgr.INST.registerActivitStopEvent(iActivityStoppedCallback);
            ActivityMgr.INST.registerActivityCreateEvent(iActivityCreateCallback);
            // The capture result arrives in mlCallback, which completes or fails the stored
            // callback.
            MLLivenessCapture.getInstance().startDetect(activity, mlCallback);
        }, delayTime);
    }

    private void notifySuccess(JSONObject data, String data2, JSCallback callback) {
        FastLogUtils.iF(TAG, "notifySuccess, msg: " + data2);
        // With a null callback nothing is sent and reset is skipped, so the busy flag and
        // listeners stay as they are.
        if (callback != null) {
            FastLogUtils.iF(TAG, "callback success:" + callback.getCallbackId());
            callback.invoke(Result.builder().success(data));
            reset();
        }
    }

    /**
     * Same contract as notifySuccess: the failure is always logged, but only a non-null callback
     * is answered and then reset.
     */
    private void notifyFail(int errCode, String errString, JSCallback callback) {
        FastLogUtils.iF(TAG, "notifyFail, code: " + errCode + ", msg: " + errString);
        if (callback != null) {
            callback.invoke(Result.builder().fail(errString, errCode));
            reset();
        }
    }

    /**
     * Returns the module to idle. It drops the pending callback, removes the three activity
     * listeners and clears the busy flag, so a new verification can start.
     */
    private void reset() {
        if (mCallback != null) {
            FastLogUtils.iF(TAG, " reset:" + mCallback.getCallbackId());
        }
        mCallback = null;
        ActivityMgr.INST.unRegisterActivitStopEvent(iActivityStoppedCallback);
        ActivityMgr.INST.unRegisterConfigurationChangedEvent(iConfigurationChangedCallback);
        ActivityMgr.INST.unRegisterActivityCreateEvent(iActivityCreateCallback);
        mIsExecutingFlag = false;
    }
}
