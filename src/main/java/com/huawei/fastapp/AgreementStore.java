package com.huawei.fastapp;

/**
 * The app id and service country under which the agreement was last signed in this process;
 * cleared when a restricted-mode launch is cancelled.
 */
public final class AgreementStore {
    private static final AgreementStore INSTANCE = new AgreementStore();

    private String appId;

    private String serviceCountry;

    private AgreementStore() {
    }

    public static AgreementStore getInstance() {
        return INSTANCE;
    }

    public synchronized String getAppId() {
        return appId;
    }

    public synchronized String getServiceCountry() {
        return serviceCountry;
    }

    public synchronized void clear() {
        appId = null;
        serviceCountry = null;
    }

    /**
     * Records the outcome of an agreement report (UserAgreementReporter) by handing it to the
     * caller's listener: true when the sign was accepted.
     */
    public static void record(VisibilityListener listener, boolean result) {
        if (listener != null) {
            listener.onVisibilityChanged(result);
        }
    }
}
