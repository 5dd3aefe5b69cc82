package com.huawei.fastapp;

import android.content.Context;

/**
 * One instance of each service is created with the provider and returned on every call.
 */
public class ServiceProvider implements IServiceProvider {
    public static String VERSION = "2.0.99";

    public final PrimaryService primaryService = new PrimaryServiceImpl();

    public final SecondaryService secondaryService = new SecondaryServiceImpl();

    public final TertiaryService tertiaryService = new TertiaryServiceImpl();

    @Override
    public PrimaryService getPrimaryService() {
        return this.primaryService;
    }

    @Override
    public SecondaryService getSecondaryService() {
        return this.secondaryService;
    }

    @Override
    public TertiaryService getTertiaryService() {
        return this.tertiaryService;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    /**
     * Needs no setup, because the services are created at construction.
     */
    @Override
    public void initialize() {
    }

    /**
     * The ad controller for the web app's ad button (AdButtonComponent); this provider makes none, a download
     * provider (AdDownloadTaskFactory) makes one per call.
     */
    public FastAppAdController create(Context context) {
        return null;
    }
}
