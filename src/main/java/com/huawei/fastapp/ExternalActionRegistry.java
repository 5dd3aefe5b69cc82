package com.huawei.fastapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appmarket.service.externalapi.view.ThirdApiActivity;
import com.huawei.hmf.services.ui.UIModule;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Maps action names to ExternalAction classes and builds the action for a host's intent. All state
 * is static and shared by every caller.
 */
public class ExternalActionRegistry {
    /**
     * TAG
     */
    public static final String TAG = "ExternalActionRegistry";

    /**
     * intent中参数的key
     */
    public static final String KEY_PARAMS = "params";

    /**
     * params中action的key
     */
    public static final String KEY_ACTION = "action";

    /**
     * params中uri的key
     */
    public static final String KEY_URI = "uri";

    /**
     * Action对外监听器
     */
    public interface ActionListener {
        /**
         * Action开始执行时的监听
         *
         * @param intent intent
         * @param action Action实例
         */
        void onActionStart(Intent intent, ExternalAction action);

        /**
         * Action结束时的监听
         *
         * @param intent intent
         * @param action Action实例
         */
        void onActionEnd(Intent intent, ExternalAction action);
    }

    /**
     * ActionHost，Action的宿主
     */
    public interface ActionHost {
        /**
         * Get the Intent
         *
         * @return intent
         */
        Intent getIntent();

        /**
         * Set the callback
         *
         * @param callback the callback
         */
        void setCallback(ThirdApiActivity.Callback callback);

        /**
         * get the calling package
         * @return calling package
         */
        String getCallingPackage();

        /**
         * start uiModule.
         * @param uiModule ui type.
         * @param offerIntent intent.
         */
        void startUiModule(UIModule uiModule, Intent offerIntent);

        /**
         * Dismiss the injected view
         */
        void dismiss();

        /**
         * get activity
         *
         * @return Activity
         */
        Activity getActivity();

        /**
         * set the title
         *
         * @param title the title of the view
         */
        void setTitle(String title);

        /**
         * show offer
         *
         * @param offer the component to show
         * @param mode the mode of offer
         */
        void showOffer(Offer offer, int mode);

        /**
         * show offer result
         *
         * @param offer the component to show
         * @param mode the mode to show offer
         */
        void showOfferResult(Offer offer, int mode);

        /**
         * start offer intent
         *
         * @param offerIntent the offer Intent
         */
        void startActivity(Intent offerIntent);

        /**
         * start offer intent
         *
         * @param offerIntent the offer Intent
         * @param requestCode the code of request
         */
        void startActivityForResult(Intent offerIntent, int requestCode);

        /**
         * Set the result of the app after the action executes completely
         *
         * @param result the result code
         * @param data the result data
         */
        void setResult(int result, Intent data);

        /**
         * Set the result of the app after the action executes completely
         *
         * @param result the result code
         */
        void setResult(int result);

        /**
         * The action should call this method after the execution completes
         */
        void finish();

        /**
         * start service
         * @param service intent the service
         * @return componentName
         */
        ComponentName startService(Intent service);

        /**
         * The action should call this method when exit immediately
         */
        void onExit();
    }

    /**
     * Action类型与类的映射
     */
    public static Map<String, Class<? extends ExternalAction>> actionMap = new HashMap<>();

    /**
     * 默认Action
     */
    public static String defaultAction;

    /**
     * 监听器
     */
    public static ActionListener listener;

    /**
     * 注册一个外部Action
     *
     * @param action   Action的类型
     * @param clazz Action的类
     */
    public static void registerAction(String action, Class<? extends ExternalAction> clazz) {
        // Registering a name again replaces the earlier class.
        actionMap.put(action, clazz);
    }

    /**
     * 反注册一个外部Action
     *
     * @param action   Action的类型
     */
    public static void unregisterAction(String action) {
        // Removing a name that was never registered has no effect.
        actionMap.remove(action);
    }

    /**
     * 获取当前激活的外部Action
     *
     * @param host 外部Action宿主
     * @return 外部Action实例
     */
    public static ExternalAction resolveAction(ActionHost host) {
        // Resolves the name from the intent action, then from the "params" extra, then from
        // defaultAction. Returns null if no name is found, the name is not registered, or
        // construction fails.
        if (host == null) {
            return null;
        }
        Intent intent = host.getIntent();
        if (intent == null) {
            return null;
        }
        String action = new SafeIntent(intent).getAction();
        if (TextUtils.isEmpty(action)) {
            Logger6.info(TAG, "intent action is empty");
            // Parsing can also set the intent's data URI from "uri" as a side effect.
            action = parseActionFromParams(intent);
        }
        // The default is used only when neither the intent nor params give a name.
        if (TextUtils.isEmpty(action)) {
            if (!TextUtils.isEmpty(defaultAction)) {
                action = defaultAction;
            } else {
                return null;
            }
        }
        // A name that is not registered gives null here; the default is not tried again.
        Class actionClass = actionMap.get(action);
        if (actionClass == null) {
            return null;
        }
        try {
            // Each action class needs a public constructor taking exactly one ActionHost.
            Constructor constructor = actionClass.getConstructor(ActionHost.class);
            ExternalAction externalAction = (ExternalAction) constructor.newInstance(host);
            // The resolved name is stored on the action, including when it came from the default.
            externalAction.setAction(action);
            return externalAction;
        } catch (InstantiationException e) {
            Logger6.error(TAG, "init Action failed: " + e.toString());
        } catch (IllegalAccessException e) {
            Logger6.error(TAG, "init Action failed: " + e.toString());
        } catch (NoSuchMethodException e) {
            Logger6.error(TAG, "init Action failed: " + e.toString());
        } catch (IllegalArgumentException e) {
            Logger6.error(TAG, "init Action failed: " + e.toString());
        } catch (InvocationTargetException e) {
            Logger6.error(TAG, "init Action failed: " + e.toString());
        }
        // Exceptions thrown by the constructor itself arrive as InvocationTargetException and also
        // end here.
        return null;
    }

    /**
     * 从params中解析出当前Action类型
     *
     * @param intent 当前路由intent
     * @return 当前路由类型，null为不存在
     */
    public static String parseActionFromParams(@NonNull Intent intent) {
        String action = null;
        // Reads the extra named by KEY_PARAMS.
        String params = new SafeIntent(intent).getStringExtra("params");
        Logger6.info(TAG, "get params of intent:" + params);
        if (params != null && !TextUtils.isEmpty(params)) {
            try {
                JSONObject data = new JSONObject(params);
                // A missing key or a non-string value throws, which is caught below; action then
                // stays null and uri is not read.
                action = (String) data.get("action");
                Logger6.info(TAG, "Harmony action from params is:" + action);

                // If "uri" is missing, the action already read is still returned, but the data URI
                // is left unchanged.
                String uri = (String) data.get("uri");
                Logger6.info(TAG, "Harmony uri from params is:" + uri);
                intent.setData(Uri.parse(uri));
            } catch (Exception e) {
                Logger6.error(TAG, "JSONException");
            }
        }
        return action;
    }

    /**
     * 获取监听者实例
     *
     * @return 监听者实例
     */
    public static ActionListener getListener() {
        return listener;
    }

    /**
     * 注册一个监听者
     *
     * @param listener 监听者实例
     */
    public static void setListener(ActionListener listener) {
        // Only one listener is held; a new one replaces the old, and null clears it.
        ExternalActionRegistry.listener = listener;
    }

    /**
     * 在没有Action时注册一个默认Action
     *
     * @param action 默认Action类型
     */
    public static void setDefaultAction(String action) {
        // Used only when neither the intent action nor params give a name.
        ExternalActionRegistry.defaultAction = action;
    }
}
