/*
 * Maps intent action strings to ExternalAction classes and builds an action for a host activity by
 * reflection. Classes are registered ahead of time in a shared static map. createAction reads the
 * host's intent action and substitutes the default action when the intent has none. It then looks
 * up the class and calls its constructor that takes an ActionHost. ActionHost is the view of the
 * market activity through which actions start activities and services, set results, show loading
 * and results and handle offers. ActionListener is a separately stored static hook for action
 * start and end.
 */
package com.huawei.appmarket.service.externalapi.protocol;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.appmarket.service.externalapi.view.ThirdApiActivity;
import com.huawei.hmf.services.ui.ModuleCall;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Register of external actions,and create the instance of external action<br>
 * 外部action的注册和创建
 * 
 * 
 */
public class ExternalActionRegistry {

    private static final String TAG = "ExternalActionRegistry";

    /**
     * The activity of market execute the external action<br>
     * 市场中用来处理外部action请求的Activity的接口形式<br>
     * 
     * 
     */
    public interface ActionHost {

        Intent getIntent();

        String getCallerPackage();

        Activity getActivity();

        void startActivity(Intent intent);

        void startActivityForResult(Intent intent, int requestCode);

        void setResult(int resultCode);

        void setResult(int resultCode, Intent data);

        void finish();

        ComponentName startService(Intent service);

        void sendAction(String evt);

        /**
         * 启动一个显式界面
         * 
         * @param uri 模块的URI
         * @param param 传给该模块的参数
         */
        public void launchUi(ModuleCall uri, Intent param);

        public void showResult(ThirdApiActivity.ActionResult resultCode);

        /**
         * 显示loading框
         */
        public void showLoading();

        /**
         * 关闭loading框
         */
        public void hideLoading();

        /**
         * 启动安装
         */
        public void installOffer(Offer offer,int flags);

        /**
         * 取消下载
         */
        public void cancelOffer(Offer offer,int flags);

    }

    public interface ActionListener {
        void onActionStart(Intent startIntent, ExternalAction action);

        void onActionEnd(Intent endIntent, ExternalAction action);
    }

    /**
     * Shared static map with no synchronization; registering the same action twice replaces the
     * earlier class.
     */
    private static Map<String, Class<? extends ExternalAction>> actions = new HashMap<String, Class<? extends ExternalAction>>();
    /**
     * Stored here for others to fetch; nothing in this class invokes it.
     */
    private static ActionListener listener;

    /**
     * Used only when the incoming intent carries no action; an empty value disables the fallback.
     */
    private static String defaultAction;

    /**
     * Register the external action<br>
     * 注册外部action
     * 
     */
    public static void register(String action, Class<? extends ExternalAction> actionClz) {
        actions.put(action, actionClz);
    }

    public static void setDefaultAction(String action) {
        defaultAction = action;
    }

    public static ActionListener getListener() {
        return listener;
    }

    public static void setListener(ActionListener l) {
        listener = l;
    }

    /**
     * Unregister the external action<br>
     * 注销外部action
     * 
     */
    public static void unregister(String action) {
        actions.remove(action);
    }

    /**
     * Create the instance of the external action according to the intent<br>
     * 根据传入的Intent创建外部处理类的实例
     * 
     */
    public static ExternalAction createAction(ActionHost host) {
        // Every failure path returns null instead of throwing. This covers a null host or intent,
        // no action and no default, an unregistered action, or a reflection error. Callers must
        // check the result.
        if (host == null)
            return null;
        Intent intent = host.getIntent();
        if (intent == null)
            return null;
        String action = intent.getAction();
        // Example: if the intent action is null and defaultAction is set, the default is looked
        // up; if no default is set, null is returned.
        if (TextUtils.isEmpty(action)) {
            if (TextUtils.isEmpty(defaultAction)) {
                return null;
            } else {
                action = defaultAction;
            }
        }
        Class<? extends ExternalAction> actionClz = actions.get(action);
        if (actionClz == null)
            return null;
        try {
            // The class must declare a public constructor with a single ActionHost parameter.
            // getConstructor finds only public constructors; if none matches,
            // NoSuchMethodException is logged and null returned.
            Constructor<? extends ExternalAction> conct = actionClz.getConstructor(new Class<?>[] {
                ActionHost.class
            });
            ExternalAction act = conct.newInstance(host);
            // Stores the resolved action, which may be the default rather than the intent's own.
            act.setAction(action);
            return act;
        } catch (InstantiationException e) {
            AppLogger.printErrorWithThrowable(TAG, "init Action failed!", e);
        } catch (IllegalAccessException e) {
            AppLogger.printErrorWithThrowable(TAG, "init Action failed!", e);
        } catch (NoSuchMethodException e) {
            AppLogger.printErrorWithThrowable(TAG, "init Action failed!", e);
        } catch (IllegalArgumentException e) {
            AppLogger.printErrorWithThrowable(TAG, "init Action failed!", e);
        } catch (InvocationTargetException e) {
            AppLogger.printErrorWithThrowable(TAG, "init Action failed!", e);
        }
        return null;
    }

}
