/*
 * Keeps one shared registry for the whole process: the Application plus one implementation of each
 * adapter interface that this module calls out through. Code elsewhere installs implementations
 * with the setters, and code such as PanelCallbackImpl reads them back through getInstance() and
 * the getters. No order of calls is enforced. Each getter returns null until its setter has run,
 * so callers must handle a missing adapter. A later setter call replaces the earlier value. The
 * fields are plain, non-volatile references with no locking.
 */
package com.huawei.fastapp.ascf;

import android.app.Application;

/**
 * ASCF代理实现类
 */
public class AtomicServiceProxyImpl {
    /**
     * Created eagerly when the class is initialised, so getInstance() never returns null and never
     * needs a lock to create the instance.
     */
    private static final AtomicServiceProxyImpl INSTANCE = new AtomicServiceProxyImpl();

    /**
     * Stays null until setApplication is called; getApplication does not fall back to any other
     * context.
     */
    private Application application;

    /*
     * ASCF模块的通用接口适配器
     */
    private IAscfCommonAdapter mCommonAdapter;

    private IAnalyticsAdapter analyticsAdapter;

    private IRpkInfoManagerAdapter rpkInfoAdapter;

    private IUpgradeForAscfAdapter upgradeForAscfAdapter;

    private IServicePanelAdapter servicePanelAdapter;

    private ICollectionAdapter collectionAdapter;

    private ICheckUpdateForAscfAdapter checkUpdateForAscfAdapter;

    private IPushMsgSubscribe pushMsgSubscribe;

    /**
     * Always returns the same instance, so every adapter set through it is seen by all callers in
     * the process.
     */
    public static AtomicServiceProxyImpl getInstance() {
        return INSTANCE;
    }

    public IAnalyticsAdapter getAnalyticsAdapter() {
        return analyticsAdapter;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Reads the field that setCheckUpdateForAscf writes, even though the two names do not match
     * the field name.
     */
    public ICheckUpdateForAscfAdapter getCheckUpdateForAscf() {
        return checkUpdateForAscfAdapter;
    }

    public ICollectionAdapter getCollectionAdapter() {
        return collectionAdapter;
    }

    public IAscfCommonAdapter getCommonAdapter() {
        return mCommonAdapter;
    }

    public IPushMsgSubscribe getPushMsgSubscribe() {
        return pushMsgSubscribe;
    }

    public IRpkInfoManagerAdapter getRpkInfoAdapter() {
        return rpkInfoAdapter;
    }

    public IServicePanelAdapter getServicePanelAdapter() {
        return servicePanelAdapter;
    }

    public IUpgradeForAscfAdapter getUpgradeForAscf() {
        return upgradeForAscfAdapter;
    }

    public void setAnalyticsAdapter(IAnalyticsAdapter analyticsAdapter) {
        this.analyticsAdapter = analyticsAdapter;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setCheckUpdateForAscf(ICheckUpdateForAscfAdapter checkUpdateForAscfAdapter) {
        this.checkUpdateForAscfAdapter = checkUpdateForAscfAdapter;
    }

    public void setCollectionAdapter(ICollectionAdapter collectionAdapter) {
        this.collectionAdapter = collectionAdapter;
    }

    /**
     * Stores the argument in mCommonAdapter, which getCommonAdapter returns.
     */
    public void setCommonAdapter(IAscfCommonAdapter commonAdapter) {
        this.mCommonAdapter = commonAdapter;
    }

    public void setPushMsgSubscribe(IPushMsgSubscribe pushMsgSubscribe) {
        this.pushMsgSubscribe = pushMsgSubscribe;
    }

    public void setRpkInfoAdapter(IRpkInfoManagerAdapter rpkInfoAdapter) {
        this.rpkInfoAdapter = rpkInfoAdapter;
    }

    public void setServicePanelAdapter(IServicePanelAdapter servicePanelAdapter) {
        this.servicePanelAdapter = servicePanelAdapter;
    }

    public void setUpgradeForAscf(IUpgradeForAscfAdapter upgradeForAscfAdapter) {
        this.upgradeForAscfAdapter = upgradeForAscfAdapter;
    }
}
