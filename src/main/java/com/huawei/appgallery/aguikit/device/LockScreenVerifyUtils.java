/*
 * Asks the user to confirm the lock-screen PIN through the vendor fusion authentication service
 * and reports the outcome to a caller callback. pinCheck first answers UN_SUPPORT for non-system
 * apps, non-primary users and devices without a secure lock screen. Otherwise
 * handlerRegistCallBack stores the callback in one static main-looper handler and starts a
 * PIN-only authentication with a custom title, choosing the com.hihonor or com.huawei classes by
 * Magic API level. When authentication finishes, the vendor callback posts the result code to that
 * handler, which maps it to SUCCESS or FAIL. The handler holds one callback, so a second pinCheck
 * before the first finishes replaces the earlier callback.
 */
package com.huawei.appgallery.aguikit.device;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.hihonor.android.coauth.fusion.FusionAuth;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.android.coauth.fusion.UiConfig;
import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.AgUikitApplicationWrap;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.installation.deviceinstallationinfos.api.PackageKit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供验证锁屏密码能力
 */
public class LockScreenVerifyUtils {
    private static final String TAG = "LockScreenVerifyUtils";
    /**
     * Vendor result code treated as success; the handler maps every other code to FAIL.
     */
    private static final int SCREEN_AUTH_SUCCESS = 0;
    /**
     * Created when the class loads and shared by all checks. Both vendor callback classes post
     * their results to this field.
     */
    private static LockScreenVerifyHandler handler = new LockScreenVerifyHandler();

    /**
     * 获取验证锁屏密码的结果
     */
    public interface LockScreenVerifyCallback {
        /**
         * Codes passed to onCallback: 1 means verified, 2 means authentication finished without
         * success, and 3 means the check could not run for this app, user or device.
         */
        int SUCCESS = 1;
        int FAIL = 2;
        int UN_SUPPORT = 3;

        /**
         * 获取验证锁屏密码的结果
         * @param resultCode resultCode
         */
        void onCallback(int resultCode);
    }

    /**
     * 验证锁屏密码
     * @param callback 验证结果回调
     */
    public static void pinCheck(LockScreenVerifyCallback callback) {
        // Without a callback there is nowhere to report, so the check is skipped entirely.
        if (callback == null) {
            AGUiKitLog.LOG.i(TAG, "callback should not be null");
            return;
        }
        try {
            Context context = AgUikitApplicationWrap.getInstance().getContext();
            // Only a system app running as user 0 may verify; a call from user 10, for example,
            // gets UN_SUPPORT at once. A failed user-id lookup returns 0 and so passes this check.
            if (!PackageKit.isSystemApplication(context, context.getPackageName()) || getDuplicateUserId() != 0) {
                AGUiKitLog.LOG.i(TAG, "is not system app or primary user!");
                callback.onCallback(LockScreenVerifyCallback.UN_SUPPORT);
                return;
            }

            KeyguardManager manager;
            // The Class-based getSystemService overload exists only from API 23 (M); older
            // releases use the service name and a cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager = context.getSystemService(KeyguardManager.class);
            } else {
                manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            }
            if (manager == null) {
                callback.onCallback(LockScreenVerifyCallback.UN_SUPPORT);
                return;
            }
            // isKeyguardSecure is true when the lock screen is protected by a PIN, pattern or
            // password. Without one there is nothing to verify.
            if (manager.isKeyguardSecure()) {
                handlerRegistCallBack(handler, callback);
            } else {
                AGUiKitLog.LOG.i(TAG, "no screen pin, skip checking");
                callback.onCallback(LockScreenVerifyCallback.UN_SUPPORT);
            }
        } catch (RuntimeException e) {
            // Every failure, including Errors, is reported as UN_SUPPORT, so the caller gets an
            // answer instead of an exception.
            AGUiKitLog.LOG.e(TAG, "pinCheck exception: " + e.toString());
            callback.onCallback(LockScreenVerifyCallback.UN_SUPPORT);
        } catch (Exception e) {
            AGUiKitLog.LOG.e(TAG, "pinCheck exception: " + e.toString());
            callback.onCallback(LockScreenVerifyCallback.UN_SUPPORT);
        } catch (Error e) {
            AGUiKitLog.LOG.e(TAG, "pinCheck exception: " + e.toString());
            callback.onCallback(LockScreenVerifyCallback.UN_SUPPORT);
        }
    }

    private static void handlerRegistCallBack(LockScreenVerifyHandler handler, LockScreenVerifyCallback callback) {
        Context context = AgUikitApplicationWrap.getInstance().getContext();

        // Both branches build the same request: PIN as the only auth type, and the JSON title from
        // generateAuthTitle.
        if (EMUISupportUtil.getInstance().getMagicApiLevel() >= Build.VERSION_CODES.TIRAMISU) {
            FusionAuth fusionAuth = FusionAuth.getInstance();
            UiConfig uiConfig = new UiConfig.Builder().setTitle(generateAuthTitle()).build();
            List<FusionAuthType> fusionAuthTypes = new ArrayList<>();
            fusionAuthTypes.add(FusionAuthType.PIN);

            FusionAuthContext authContext = new FusionAuthContext.Builder(context)
                .setAuthType(fusionAuthTypes)
                .setUiConfig(uiConfig)
                .build();
            // The callback is stored before authentication starts, so a result reaching the main
            // looper finds it. Results always go to the static handler field, not to this
            // parameter.
            if (handler != null) {
                handler.setCallback(callback);
            }
            // The outcome reaches the caller through MyHiHonorFusionAuthCallback.onAuthFinish and
            // the shared handler.
            fusionAuth.fusionAuth(authContext, new MyHiHonorFusionAuthCallback());
        } else {
            com.huawei.coauth.fusion.FusionAuth fusionAuth = com.huawei.coauth.fusion.FusionAuth.getInstance();
            com.huawei.coauth.fusion.UiConfig uiConfig = new com.huawei.coauth.fusion.UiConfig.Builder()
                .setTitle(generateAuthTitle()).build();
            List<com.huawei.coauth.fusion.FusionAuthType> fusionAuthTypes = new ArrayList<>();
            fusionAuthTypes.add(com.huawei.coauth.fusion.FusionAuthType.PIN);
            com.huawei.coauth.fusion.FusionAuthContext.Builder builder =
                new com.huawei.coauth.fusion.FusionAuthContext.Builder(context);
            com.huawei.coauth.fusion.FusionAuthContext authContext = builder
                .setAuthType(fusionAuthTypes).setUiConfig(uiConfig).build();
            if (handler != null) {
                handler.setCallback(callback);
            }
            fusionAuth.fusionAuth(authContext, new MyFusionAuthCallback());
        }
    }

    private static String generateAuthTitle() {
        // Builds {"titleType":"customTemplate","template":{...}}. The password, pattern and PIN
        // titles all use the agk_pin_title_prefix string, while the face and finger titles get a
        // fixed literal. A JSONException leaves the result empty.
        String authTitle = "";
        try {
            JSONObject templateObj = new JSONObject();
            templateObj.put("facefingerTitle", "stub");
            templateObj.put("faceTitle", "stub");
            templateObj.put("fingerTitle", "stub");

            String pinTitle = AgUikitApplicationWrap.getInstance()
                .getContext()
                .getString(R.string.agk_pin_title_prefix);
            templateObj.put("passwordTitle", pinTitle);
            templateObj.put("patternTitle", pinTitle);
            templateObj.put("pinTitle", pinTitle);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("titleType", "customTemplate");
            jsonObject.put("template", templateObj);

            authTitle = jsonObject.toString();
        } catch (JSONException e) {
            AGUiKitLog.LOG.e(TAG, "generate auth title failed! " + e.getMessage());
        }
        return authTitle;
    }

    private static int getDuplicateUserId() {
        int userId = 0;
        try {
            // Calls the static UserHandle.myUserId through reflection; the receiver passed to
            // invoke is ignored for a static method. Any reflection failure keeps the default 0,
            // the primary user.
            Class<?> clazz = Class.forName("android.os.UserHandle");
            Method method = clazz.getMethod("myUserId");
            userId = (Integer) (method.invoke(clazz));
        } catch (IllegalArgumentException e) {
            AGUiKitLog.LOG.e(TAG, "get current uid IllegalArgumentException! " + e.toString());
        } catch (ClassNotFoundException e) {
            AGUiKitLog.LOG.e(TAG, "get current uid ClassNotFoundException! " + e.toString());
        } catch (NoSuchMethodException e) {
            AGUiKitLog.LOG.e(TAG, "get current uid NoSuchMethodException! " + e.toString());
        } catch (InvocationTargetException e) {
            AGUiKitLog.LOG.e(TAG, "get current uid InvocationTargetException! " + e.toString());
        } catch (IllegalAccessException e) {
            AGUiKitLog.LOG.e(TAG, "get current uid IllegalAccessException! " + e.toString());
        }
        return userId;
    }

    public static class LockScreenVerifyHandler extends Handler {
        private LockScreenVerifyCallback callback;

        public LockScreenVerifyHandler() {
            // Bound to the main looper, so results are delivered on the UI thread whichever thread
            // the vendor service reports on.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The callback is taken and cleared before use, so it fires at most once per
            // setCallback; a later message finds null and is only logged. For example, arg1 0
            // gives SUCCESS (1) and arg1 5 gives FAIL (2).
            LockScreenVerifyCallback current = callback;
            callback = null;
            if (current != null) {
                current.onCallback(msg.arg1 == SCREEN_AUTH_SUCCESS
                    ? LockScreenVerifyCallback.SUCCESS
                    : LockScreenVerifyCallback.FAIL);
            }
            AGUiKitLog.LOG.i(TAG, "onAuthFinish, result = " + msg.arg1);
        }

        public void setCallback(LockScreenVerifyCallback callback) {
            this.callback = callback;
        }
    }

    public static class MyHiHonorFusionAuthCallback implements FusionAuth.FusionAuthCallback {
        /**
         * The private constructor means instances are created only inside this class.
         */
        private MyHiHonorFusionAuthCallback() {
        }

        @Override
        public void onAuthStart(FusionAuthContext fusionAuthContext) {
        }

        @Override
        public void onAuthProcess(FusionAuthContext fusionAuthContext, int i) {
        }

        @Override
        public void onAuthFinish(FusionAuthContext fusionAuthContext, int i) {
            // Message.obtain reuses a pooled message. arg1 carries the raw result code to the
            // main-thread handler.
            Message msg = Message.obtain();
            msg.arg1 = i;
            handler.sendMessage(msg);
        }

    }

    public static class MyFusionAuthCallback implements com.huawei.coauth.fusion.FusionAuth.FusionAuthCallback {
        private MyFusionAuthCallback() {
        }

        @Override
        public void onAuthStart(com.huawei.coauth.fusion.FusionAuthContext fusionAuthContext) {
        }

        @Override
        public void onAuthProcess(com.huawei.coauth.fusion.FusionAuthContext fusionAuthContext, int i) {
        }

        @Override
        public void onAuthFinish(com.huawei.coauth.fusion.FusionAuthContext fusionAuthContext, int i) {
            // Same hand-off as the hihonor callback, for the com.huawei service.
            Message msg = Message.obtain();
            msg.arg1 = i;
            handler.sendMessage(msg);
        }

    }
}
