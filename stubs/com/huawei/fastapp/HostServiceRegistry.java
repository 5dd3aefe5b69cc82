// Stand-in for the host's ad service registry (ad services are not rebuilt): this build's host registers no ad
// service, so there is no callback or view delegate.
package com.huawei.fastapp;

/**
 * The ad services that the host hands to the web app's ad button.
 */
public final class HostServiceRegistry {
    private static final HostServiceRegistry INSTANCE = new HostServiceRegistry();

    private HostServiceRegistry() {
    }

    public static HostServiceRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The host's risk and app checks; none is registered here, so both count as not checked.
     */
    public ServiceCallback getCallback() {
        return null;
    }

    /**
     * The delegate that follows the ad button view's window events; none is registered here.
     */
    public ViewLifecycleListener getDelegate() {
        return null;
    }

    /**
     * The host's ad download provider for the web app's ad button; none is registered here, so the button makes no
     * view.
     */
    public ServiceProvider getProvider() {
        return null;
    }
}
