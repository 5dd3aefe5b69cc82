/*
 * Exposes a JS call that checks for a living person in front of the camera and returns a face
 * image. verifyLivingPerson runs its guards, then a platform-level camera permission for the
 * calling package, then the Android CAMERA runtime permission, and finally starts
 * SilentLivenessActivity with request code 27. onActivityResult turns that activity's answer into
 * the reply: the face URI, or, when a clientToken was given, the image encrypted through a GmSSL
 * class loaded by reflection. mCallback and mIsExecutingFlag hold the single pending request;
 * notifySuccess and notifyFail clear them through reset.
 */
package com.huawei.fastapp.api.module.biometriverify;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.CardFileUtils;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.api.module.biometriverify.livedetect.SilentLivenessActivity;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.api.permission.DynamicPermissionCallback;
import com.huawei.fastapp.api.permission.PermissionResultHandler;
import com.huawei.fastapp.core.AppContext;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

/**
 * biometriverify module API
 *
 */
public class Biometriverify extends WXModule {
    private static final String TAG = "Biometriverify";

    private static final String ENCRYPTED_KEY = "encryptedKey";

    private static final String IV = "iv";

    private static final String FACE_URI = "faceUri";

    private static final String FACE_TEXT = "faceText";

    private static final String SMS4 = "SMS4-CBC";

    private static final String SMS2 = "sm2encrypt-with-sm3";

    /**
     * Callback of the pending request; set only after every guard in verifyLivingPerson passes, so
     * failures before that go to the callback argument directly.
     */
    private JSCallback mCallback = null;

    /**
     * True from the guard stage of verifyLivingPerson until reset runs; while true, new calls are
     * refused with 205.
     */
    private boolean mIsExecutingFlag = false;

    private DynamicPermission mDynamicPermission;

    /**
     * Taken from the call's param when it is a JSONObject; otherwise set to null. Left as it is
     * while a verification is pending. When non-empty,
     * the face image is returned encrypted instead of as a URI.
     */
    private String clientToken;

    /**
     * Result of the platform-level permission request: on a grant the runtime CAMERA check still
     * follows through doVerify, and on refusal the request fails with 201.
     */
    private DynamicPermissionCallback mConnectPerCallBack = new DynamicPermissionCallback() {
        @Override
        public void onRequestDynamicPermissionResult(boolean bOpenStatus) {
            Logger2.info(TAG, "mConnectPerCallBack--onRequestDynamicPermissionResult(),isAgree=" + bOpenStatus);
            if (bOpenStatus) {
                doVerify();
            } else {
                notifyFail(201, "Camera permission request was denied.",
                    mCallback);
            }
        }
    };

    /**
     * Starts detection at once when CAMERA is already held, otherwise asks for it; the answer
     * comes back in onRequestPermissionsResult.
     */
    private void doVerify() {
        if (checkCameraPermission()) {
            doLiveDetect();
        } else {
            requestCameraPermission();
        }
    }

    /**
     * check dynamic permit
     *
     * @param pkgName get from mWXSDkInstance
     * @return boolean value
     */
    private boolean checkDynamicPermission(String pkgName) {
        // Created lazily on the first check, which is why requestDynamicPermission must run after
        // this method; its null guard would otherwise skip the request.
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mWXSDKInstance.getContext());
        }
        return mDynamicPermission.isPermissionGranted(pkgName, "CAMERA");
    }

    /**
     * request dynamic permit
     */
    private void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermission(mWXSDKInstance, mConnectPerCallBack, "CAMERA");
        }
    }

    private void requestCameraPermission() {
        // Request code 39 is the one onRequestPermissionsResult acts on; the callback forwards the
        // result there.
        PermissionResultHandler
            .requestPermissions(mWXSDKInstance, new String[] {Manifest.permission.CAMERA},
                39, new PermissionResultHandler.PermissionResultCallback() {
                    @Override
                    public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    private boolean checkCameraPermission() {
        if (PermissionResultHandler.hasPermission(mWXSDKInstance.getContext(),
            Manifest.permission.CAMERA)) {
            return true;
        }
        return false;
    }

    /**
     * doLiveDetect
     */
    private void doLiveDetect() {
        // startActivityForResult needs an Activity, so the context is searched for one; without it
        // the request fails with 200.
        Activity activity = IntentUtils
            .findContext(mWXSDKInstance.getContext(), Activity.class, true);
        if (activity == null) {
            notifyFail(200, "activity is null.", mCallback);
            return;
        }

        AppContext appContext = getAppContext();
        if (appContext == null) {
            notifyFail(200, "appContext is null.", mCallback);
            return;
        }

        // The canonical form of the app path goes to the detection activity as the canonicalPath
        // extra; an empty result fails the request with 200.
        String cPath = CardFileUtils.getCanonicalPath(appContext.getAppPath());
        if (!TextUtils.isEmpty(cPath)) {
            Intent intent = new Intent(activity, SilentLivenessActivity.class);
            try {
                intent.putExtra("canonicalPath", cPath);
                // Code 27 is what onActivityResult checks to recognize this activity's answer.
                activity.startActivityForResult(intent, 27);
            } catch (ActivityNotFoundException e) {
                Logger2.error(TAG, "ActivityNotFoundException.");
            }
            return;
        } else {
            notifyFail(200, "Live detec canonicalPath is null.", mCallback);
        }
    }

    /**
     * Null for any instance other than FastSDKInstance.
     */
    private AppContext getAppContext() {
        if (mWXSDKInstance instanceof FastSDKInstance) {
            return ((FastSDKInstance) mWXSDKInstance).getAppContext();
        }
        Logger2.error(TAG, "getAppContext failed.");
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Extras are read through the SafeIntent wrapper; a null intent stays null and fails the
        // OK branch with 200.
        SafeIntent safeData = null;
        if (data != null) {
            safeData = new SafeIntent(data);
        }

        Logger2.info(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);

        // Results with any other request code are ignored.
        if (requestCode != 27) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (safeData == null || IntentUtils.hasIntentError(safeData)) {
                notifyFail(200, "intent error.", mCallback);
                return;
            }

            AppContext appContext = getAppContext();
            if (appContext == null) {
                notifyFail(200, "appContext is null.", mCallback);
                return;
            }

            JSONObject result = new JSONObject();
            String faceUri = safeData.getStringExtra(FACE_URI);
            // The internal URI form of faceUri is what the caller receives when no clientToken is
            // set.
            String cPath = CardFileUtils.getInternalUri(appContext, faceUri);
            //处理返回数据
            if (!TextUtils.isEmpty(clientToken)) {
                // Two 16-byte random values serve as symmetric key and IV. The JPEG bytes of the
                // face image are encrypted under the SMS4 cipher name with that key and IV. The
                // key itself is then encrypted under the SMS2 cipher name with the key bytes
                // decoded from the Base64 clientToken.
                try {
                    Class<?> clazz = Class.forName("GmSSL");
                    Object logicObject = clazz.newInstance();
                    Method generateRandomMethod = clazz.getMethod("generateRandom", int.class);
                    Object aesKey = generateRandomMethod.invoke(logicObject, 16);
                    // A result that is not a byte array becomes null instead of failing a cast
                    // here.
                    if (!(aesKey instanceof byte[])) {
                        aesKey = null;
                    }
                    Object result_iv = generateRandomMethod.invoke(logicObject, 16);
                    if (!(result_iv instanceof byte[])) {
                        result_iv = null;
                    }
                    Method symmetricEncryptMethod = clazz.getMethod("symmetricEncrypt",
                        new Class[] {String.class, byte[].class, byte[].class, byte[].class});
                    Object result_content = symmetricEncryptMethod
                        .invoke(logicObject,
                            SMS4, imageToBytes(safeData.getStringExtra(FACE_URI)),
                            aesKey,
                            result_iv);
                    if (!(result_content instanceof byte[])) {
                        result_content = null;
                    }
                    Method publicKeyEncryptMethod = clazz.getMethod("publicKeyEncrypt",
                        new Class[] {String.class, byte[].class, byte[].class});
                    Object result_key = publicKeyEncryptMethod
                        .invoke(logicObject, SMS2, aesKey,
                            Base64.decode(clientToken,
                                Base64.DEFAULT));
                    if (!(result_key instanceof byte[])) {
                        result_key = null;
                    }
                    String faceText = base64URLSafeEncode((byte[])result_content);
                    String iv = base64URLSafeEncode((byte[])result_iv);
                    String encryptedKey = base64URLSafeEncode((byte[])result_key);
                    result.put(FACE_TEXT, faceText);
                    result.put(IV, iv);
                    result.put(ENCRYPTED_KEY, encryptedKey);
                } catch (ClassNotFoundException | NoSuchMethodException e) {
                    Logger2.warn(TAG, "class GmSSL or method not found!");
                    notifyFail(1005, "Encrypt data fail.", mCallback);
                    return;
                } catch (JSONException e) {
                    Logger2.warn(TAG, "parse json fail!");
                    notifyFail(1005, "Encrypt data fail.", mCallback);
                    return;
                } catch (Exception e) {
                    Logger2.warn(TAG, "other exception!");
                    notifyFail(1005, "Encrypt data fail.", mCallback);
                    return;
                }
            } else {
                result.put("faceUri", cPath);
            }
            notifySuccess(result, "Verify living person success.", mCallback);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            notifyFail(1002, "Cancel verify living person.", mCallback);
        } else if (resultCode == 1003) {
            notifyFail(1003, "Open camera fail.", mCallback);
        } else if (resultCode == 1004) {
            notifyFail(1004, "Verify living person init fail.", mCallback);
        } else if (resultCode == 1006) {
            notifyFail(1006, "Verify living person time out.", mCallback);
        } else {
            notifyFail(1005, "Verify living person fail.", mCallback);
        }
    }

    /**
     * Here and in notifyFail, reset runs only when a callback is present, so a call with a null
     * callback leaves the pending state untouched.
     */
    private void notifySuccess(JSONObject data, String info, JSCallback callback) {
        Logger2.info(TAG, info);
        if (callback != null) {
            callback.invoke(Result.builder().success(data));
            reset();
        }
    }

    private void notifyFail(int errCode, String info, JSCallback callback) {
        Logger2.error(TAG, info);
        if (callback != null) {
            callback.invoke(Result.builder().fail(info, errCode));
            reset();
        }
    }

    /**
     * Clears the pending request so the next verifyLivingPerson call is accepted; clientToken is
     * left as it is.
     */
    private void reset() {
        mCallback = null;
        mIsExecutingFlag = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.info(TAG, "onRequestPermissionsResult()," + "requestCode = " + requestCode);
        boolean bGranted = false;
        // Only the first grant result is checked; 0 is PackageManager.PERMISSION_GRANTED, and an
        // empty array counts as refusal.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            bGranted = true;
        } else {
            bGranted = false;
        }
        // A grant goes straight to doLiveDetect without a recheck; refusal fails with 201.
        if (39 == requestCode) {
            if (bGranted) {
                doLiveDetect();
            } else {
                notifyFail(201, "Camera permission request was denied.",
                    mCallback);
            }
        }
    }

    /**
     * Receives the raw faceUri extra and reads it as a file path; the decoded image is re-encoded
     * as JPEG at quality 100 before encryption.
     */
    private byte[] imageToBytes(String cPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(cPath);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }

    /**
     * Uses the URL-safe alphabet with no padding and no line wrap; a 16-byte IV, for example,
     * becomes 22 characters instead of 24 padded ones.
     */
    private String base64URLSafeEncode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    @JSMethod
    public void verifyLivingPerson(Object param, JSCallback callback) {
        // clientToken is taken only when no verification is pending, so a refused concurrent call
        // cannot change the token the pending one will use; a param that is not a JSONObject
        // clears it.
        if (param instanceof JSONObject && !mIsExecutingFlag) {
            clientToken = ((JSONObject)param).getString("clientToken");
        } else if (!mIsExecutingFlag) {
            clientToken = null;
        }
        Logger2.info(TAG, "verifyLivingPerson start.");

        // A null callback returns before the busy flag is touched, so nothing needs a reset.
        if (callback == null) {
            Logger2.error(TAG, "Biometriverify module, verifyLivingPerson callback is null.");
            return;
        }

        if (mIsExecutingFlag) {
            Logger2.error(TAG, "Frequent operations, the last operation has not been completed.");
            callback.invoke(
                Result.builder().fail("Frequent operations, the last operation has not been completed.",
                    205));
            return;
        }
        // Set before the remaining guards; each of them fails through notifyFail with the callback
        // argument, whose reset clears the flag again.
        mIsExecutingFlag = true;

        if (mWXSDKInstance == null) {
            notifyFail(200, "mWXSDKInstance is null!", callback);
            return;
        }

        if (mWXSDKInstance.getContext() == null) {
            notifyFail(200, "context is null!", callback);
            return;
        }

        // Service-country gate: outside the supported country the call fails with 220.
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            notifyFail(220,
                "This feature is not supported in current service country!", callback);
            return;
        }

        String pkgName = ((FastSDKInstance)mWXSDKInstance).getPackageInfo().getPackageName();
        // When the host's own package matches the fixed name, only whitelisted calling packages
        // may continue; others fail with 1001.
        if ("com.huawei.fastapp".equals(mWXSDKInstance.getContext().getPackageName())
            && !DeviceModule.isWhiteList(pkgName)) {
            notifyFail(1001, "No permission to use this feature!", callback);
            return;
        }

        mCallback = callback;
        // The platform-level permission for the package comes first; a grant through
        // mConnectPerCallBack or an existing grant both lead to doVerify.
        if (!checkDynamicPermission(pkgName)) {
            requestDynamicPermission();
        } else {
            doVerify();
        }
    }

}
