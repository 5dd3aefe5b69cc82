/*
 * Lazily turns an interceptor class name into a new instance. The Class object is loaded by name
 * on the first call and kept in a field. Each call to getLaunchInterceptor then creates a new
 * instance through the no-argument constructor. If loading fails, the class cannot be
 * instantiated, or access is denied, it logs a warning naming the class and returns null.
 */
package com.huawei.appgallery.foundation.launcher.api;

import androidx.annotation.NonNull;

import com.huawei.fastapp.FastAppLogger;

/**
 * 应用启动拦截器信息<p/>
 */
public class LauncherBean {
    private static final String TAG = "LauncherBean";

    /**
     * 启动拦截器的类名
     */
    private String interceptorName;

    /**
     * 启动拦截器的类
     */
    private Class<? extends ILaunchInterceptor> launchInterceptor;

    /**
     * Only the name is stored. The class is not loaded until getLaunchInterceptor is called.
     */
    public LauncherBean(@NonNull String interceptorName) {
        this.interceptorName = interceptorName;
    }

    public ILaunchInterceptor getLaunchInterceptor() {
        StringBuilder sb = new StringBuilder();
        try {
            if (launchInterceptor == null) {
                launchInterceptor = (Class<? extends ILaunchInterceptor>) Class.forName(interceptorName);
            }
            // A new object on every call, so no launch result carries over between callers.
            return launchInterceptor.newInstance();
        } catch (InstantiationException e) {
            sb.append("getLaunchInterceptor failed : Instantiation ");
        } catch (IllegalAccessException e) {
            sb.append("getLaunchInterceptor failed : Illegal ");
        } catch (ClassNotFoundException e) {
            sb.append("getLaunchInterceptor failed : NotFound ");
        }

        // Each failure branch adds its reason first, so the warning ends with the class name that
        // could not be used.
        sb.append(interceptorName);
        FastAppLogger.warn(TAG, sb.toString());
        return null;
    }
}
