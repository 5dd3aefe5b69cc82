/*
 * Routes launches of ActivityProxy subclasses through a host activity chosen by the calling
 * process's name. newIntent stores a reflective factory for the proxy class in a static map keyed
 * by class name, then builds an explicit intent to the host activity for the current process and
 * carries the class name as an extra. When the host activity later passes that intent to
 * buildActivityProxy, the extra is looked up in the same map and the factory creates the proxy
 * bound to that activity. Both maps are per-process static state, so buildActivityProxy finds only
 * factories registered earlier in the same process.
 */
package com.huawei.ascf.framework.control.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ProcessUtil;
import com.huawei.ascf.framework.control.container.proxy.ActivityProxy;
import com.huawei.ascf.framework.control.container.proxy.AscfProxyActivity;
import com.huawei.ascf.framework.control.container.proxy.AscfProxyActivity1;
import com.huawei.ascf.framework.control.container.proxy.AscfProxyActivity2;
import com.huawei.ascf.framework.control.container.proxy.AscfProxyActivity3;
import com.huawei.ascf.framework.control.container.proxy.AscfProxyActivity4;
import com.huawei.ascf.framework.control.container.proxy.AscfProxyActivity5;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Activity代理的保存映射，统一由外部获取创建，包含框架内部的activity
 */
@KeepNotProguard
public class ActivityProxyHelper {
    private static final String TAG = "ActivityProxyHelper";

    /**
     * Extra key that carries the fully qualified proxy class name from newIntent to
     * buildActivityProxy.
     */
    private static final String PROXY_ACTIVITY_NAME = "ASCF_PROXY_ACTIVITY_NAME";

    /**
     * Proxy class name to factory. newIntent is the only writer and entries are never removed.
     */
    private static final Map<String, Function<Activity, ActivityProxy>> PROXY_MAP = new HashMap<>();

    /**
     * Process name to host activity class name, filled once by initProcessPool.
     */
    private static final Map<String, String> PROCESS_POOL = new HashMap<>();

    /**
     * 构建代理Activity
     *
     * @param activity activity
     * @param intent intent
     * @return activity 代理activity
     */
    public static ActivityProxy buildActivityProxy(Activity activity, Intent intent) {
        // Returns null when the extra is missing or empty, or when no factory was registered under
        // that name.
        String activityName = new SafeIntent(intent).getStringExtra(PROXY_ACTIVITY_NAME);
        if (TextUtils.isEmpty(activityName)) {
            return null;
        }
        Function<Activity, ActivityProxy> function = PROXY_MAP.get(activityName);
        if (function == null) {
            return null;
        }
        // The factory itself yields null if the class lacks an Activity constructor or
        // instantiation throws.
        return function.apply(activity);
    }

    /**
     * 获取指定的代理类
     *
     * @param context context
     * @return 多进程代理Activity
     */
    private static String getTargetProxyActivityName(Context context) {
        initProcessPool(context);
        String pName = ProcessUtil.getCurrentProcessName(context);
        // For example, in process "<package>:ascf3" this yields AscfProxyActivity3; a process name
        // outside the six pool entries yields null.
        return PROCESS_POOL.get(pName);

    }

    /**
     * 初始化进程池
     *
     * @param context context
     */
    private static void initProcessPool(Context context) {
        // Filled only on the first call, using the package name of whatever context arrives first.
        if (PROCESS_POOL.isEmpty()) {
            PROCESS_POOL.put(context.getPackageName(), AscfProxyActivity.class.getName());
            PROCESS_POOL.put(context.getPackageName() + ":ascf1", AscfProxyActivity1.class.getName());
            PROCESS_POOL.put(context.getPackageName() + ":ascf2", AscfProxyActivity2.class.getName());
            PROCESS_POOL.put(context.getPackageName() + ":ascf3", AscfProxyActivity3.class.getName());
            PROCESS_POOL.put(context.getPackageName() + ":ascf4", AscfProxyActivity4.class.getName());
            PROCESS_POOL.put(context.getPackageName() + ":ascf5", AscfProxyActivity5.class.getName());
        }
    }

    /**
     * 构建新intent, 会构建一个代理类，并返回此代理类的intent，若要跳转到框架内部，使用此方法
     *
     * @param context 上下文
     * @param clazz 需要被代理的类
     * @return Intent
     */
    public static Intent newIntent(Context context, Class<? extends ActivityProxy> clazz) {
        String clazzName = clazz.getName();
        // putIfAbsent keeps the first factory per class name. The factory requires a declared
        // constructor taking a single Activity.
        PROXY_MAP.putIfAbsent(clazzName, activity -> {
            try {
                Constructor<? extends ActivityProxy> constructor = clazz.getDeclaredConstructor(Activity.class);
                return constructor.newInstance(activity);
            } catch (Exception e) {
                AscfTrace.e(TAG, "can not find constructor or build new instance");
                return null;
            }
        });
        String realComponentName = getTargetProxyActivityName(context);
        Intent intent = new Intent();
        // Returns null when the current process has no host activity, although the factory
        // registered above stays in the map.
        if (realComponentName == null) {
            return null;
        }
        intent.setClassName(context, realComponentName);
        intent.putExtra(PROXY_ACTIVITY_NAME, clazzName);
        return intent;
    }
}
