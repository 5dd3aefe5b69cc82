package com.huawei.fastapp;

/**
 * Process-wide holder of what a web app's render instance is built with: the component registrar,
 * the web component factory and the ad button's exposure handler. The loader activity sets all
 * three before HostComponent.create (BaseLoaderActivity.createRenderInstance); a later set replaces
 * the earlier one.
 */
public final class ComponentManager {
    private static final ComponentManager INSTANCE = new ComponentManager();

    private volatile ComponentRegistrar componentRegistrar;

    private volatile WebComponentFactory webComponentFactory;

    private volatile ExposureHandler adButtonHandler;

    private ComponentManager() {
    }

    public static ComponentManager getInstance() {
        return INSTANCE;
    }

    public void setComponentRegistrar(ComponentRegistrar registrar) {
        this.componentRegistrar = registrar;
    }

    public void setWebComponentFactory(WebComponentFactory factory) {
        this.webComponentFactory = factory;
    }

    public void setAdButtonHandler(ExposureHandler handler) {
        this.adButtonHandler = handler;
    }
}
