/*
 * Holds the state of one running mini program: its container activity, config, package info, start
 * options, runtime, event emitter and a lazily built privacy manager. An instance starts empty and
 * is filled through setters. The page, API, service and component getters forward to the runtime,
 * so setRuntime must come before them. reset detaches and drops the privacy manager so that a
 * later call can build a new one.
 */
package com.huawei.ascf.framework.app;

import android.app.Activity;
import android.content.Context;

import com.huawei.ascf.common.db.EventEmitter;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.app.config.StartOptions;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.privacy.PrivacyManager;
import com.huawei.ascf.framework.runtime.ApisManager;
import com.huawei.ascf.framework.runtime.AppService;
import com.huawei.ascf.framework.runtime.AscfRuntime;
import com.huawei.ascf.framework.runtime.PageManager;

import java.io.File;
import java.io.IOException;

/**
 * MinAPPInstance
 *
 */
public class AppInstance {
    private static final String tag = "AppInstance";

    private String instanceId;

    private Activity activity = null;

    private AppConfig appConfig = null;

    private PkgInfo pkgInfo = null;

    private AscfRuntime runtime = null;

    private StartOptions startOptions = null;

    private final EventEmitter eventEmitter;

    /**
     * Guards only the creation of privacyManager in getPrivacyManager.
     */
    private final Object lock = new Object();

    /**
     * Volatile so the unlocked first read in getPrivacyManager sees a fully published instance.
     */
    private volatile PrivacyManager privacyManager;

    public AppInstance() {
        eventEmitter = new EventEmitter();
    }

    public void setActivity(Activity activity) {
        AscfTrace.d(tag, "init");
        this.activity = activity;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public ApisManager getApisManager() {
        // Throws NullPointerException if setRuntime has not been called yet; the same holds for
        // every other getter that forwards to runtime.
        return this.runtime.getApisManager();
    }

    public AppConfig getAppConfig() {
        return this.appConfig;
    }

    public AppService getAppService() {
        return this.runtime.getAppService();
    }

    public boolean isDebug() {
        // Returns false while no config is set, so it may be called before setAppConfig.
        return this.appConfig != null && this.appConfig.isDebug();
    }

    public String getInstanceId() {
        return this.instanceId;
    }

    public Context getContext() {
        return this.activity;
    }

    public EventEmitter getEventEmitter() {
        return this.eventEmitter;
    }

    /**
     * 获取小程序文件路径(用于下载后存储)
     *
     * @return StrRealPath
     */
    public String getSourcePath() {
        try {
            // Needs appConfig to be set; the canonical path gets a trailing separator, so callers
            // can append file names directly.
            return StorageUtil.getPkgDir(this.activity, this.appConfig.getAppId()).getCanonicalPath() + File.separator;
        } catch (IOException e) {
            AscfTrace.e(tag, "get min app source path exception: " + e.getMessage());
            // An empty string signals failure instead of an exception.
            return "";
        }
    }

    public PageManager getPageManager() {
        return this.runtime.getPageManager();
    }

    public PkgInfo getPkgInfo() {
        return this.pkgInfo;
    }

    public PrivacyManager getPrivacyManager() {
        // Double-checked locking: the field is read once without the lock and again inside it, so
        // only one thread calls PrivacyManager.create.
        PrivacyManager pm = this.privacyManager;
        if (pm == null) {
            synchronized (this.lock) {
                pm = this.privacyManager;
                // While pkgInfo is unset nothing is built and null is returned; a call made after
                // setPkgInfo will create the manager.
                if (pm == null && this.pkgInfo != null) {
                    pm = PrivacyManager.create(this);
                    this.privacyManager = pm;
                }
            }
        }
        return pm;
    }

    public AscfRuntime getRuntime() {
        return this.runtime;
    }

    public StartOptions getStartOptions() {
        return this.startOptions;
    }

    /**
     * 销毁应该做的工作
     */
    public void reset() {
        AscfTrace.d(tag, "reset");
        // Detaches before clearing the field; after that, getPrivacyManager builds a fresh manager
        // if pkgInfo is still set.
        PrivacyManager.detach(this);
        this.clearPrivacyManager();
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void setRuntime(AscfRuntime runtime) {
        this.runtime = runtime;
    }

    public void setPkgInfo(PkgInfo pkgInfo) {
        this.pkgInfo = pkgInfo;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void setStartOptions(StartOptions startOptions) {
        this.startOptions = startOptions;
    }

    public Component getComponent(String componentId, int stackId) {
        return this.runtime.getPageComponent(componentId, stackId);
    }

    public Component getComponent(String stackId) {
        return this.runtime.getPageComponentById(stackId);
    }

    public void setPrivacyManager(PrivacyManager privacyManager) {
        this.privacyManager = privacyManager;
    }

    public void clearPrivacyManager() {
        this.privacyManager = null;
    }
}
