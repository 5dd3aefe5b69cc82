package com.huawei.qcardsupport.qcard;

import android.content.Context;

import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardManager;

/**
 * The quick-card support of the process (the qcardsupport module, QCardModuleProvider): its one-time setup starts
 * the quick-card engine in the application, as the store's card frame starts it (QCardManager), so that quick cards
 * render.
 */
public final class QCardSupport {
    private static QCardSupport instance;

    private boolean ran;

    private QCardSupport() {
    }

    /**
     * One support per process, whichever context asks.
     */
    public static synchronized QCardSupport getInstance(Context context) {
        if (instance == null) {
            instance = new QCardSupport();
        }
        return instance;
    }

    /**
     * Starts the quick-card engine the first time; later calls do nothing.
     */
    public synchronized void runOnce() {
        if (ran) {
            return;
        }
        ran = true;
        QCardManager.asyncInitFastSDK();
    }
}
