/*
 * Keeps one process-wide session id, the current time in milliseconds when it was generated, and
 * replaces it every thirty minutes on the main thread while at least one creator holds it.
 * createSidGenerator and destroySidGenerator keep a reference count, so only the first create
 * starts the timer and the destroy that brings the count to zero stops it and clears the id to 0.
 * generateSidForeground and generateSidBackground act only when the isForeground flag changes:
 * they restart the timer with a fresh id and send a distribution report, but only once the user
 * agreement is signed.
 */
package com.huawei.appgallery.foundation.store;

import android.os.Handler;
import android.os.Looper;

import com.huawei.appgallery.distreport.api.DistReportApi;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.SettingsManager;

import java.util.concurrent.atomic.AtomicInteger;

public class SidProvider {

    private static final String TAG = "SidProvider";
    private static SidProvider instance;

    private long usid;
    /**
     * Counts create calls not yet matched by a destroy; starting and stopping the timer depend on
     * its transitions.
     */
    private final AtomicInteger refCount = new AtomicInteger();

    /**
     * Bound to the main looper, so the periodic rotation runs on the UI thread whichever thread
     * started it.
     */
    private Handler sidHandler = new Handler(Looper.getMainLooper());
    /**
     * 30 * 60 * 1000 = 1,800,000 ms between rotations.
     */
    private static final long USID_EXCHANGE_TIME = 30 * 60 * 1000;

    private int serviceType = AppStoreType.getDefaultServiceType();

    private boolean isForeground;// Foreground or background

    /**
     * Reschedules itself after each run, so one posted instance forms a repeating chain until
     * cancelTimer removes it.
     */
    private Runnable sidRunnable = new Runnable() {
        private void dailyReport() {
            // Periodic reports go out only in foreground; the serviceType read here is the latest
            // one passed to any public entry point.
            if (getInstance().isForeground) {
                getInstance().doDailyReport("thirty_minutes", serviceType);
            }
        }
        @Override
        public void run() {
            generateSid();
            AppLogger.info(TAG, "sid is changed: " + getUsid());
            dailyReport();
            setTimer();
        }
    };

    private SidProvider() {
        // do nothing
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the instance is never
     * released.
     */
    private static synchronized SidProvider getInstance() {
        if (null == instance) {
            instance = new SidProvider();
        }
        return instance;
    }

    private void generateSid() {
        usid = System.currentTimeMillis();
    }

    private void setTimer() {
        if (null != sidHandler && null != sidRunnable) {
            sidHandler.postDelayed(sidRunnable, USID_EXCHANGE_TIME);
        }
    }

    private void cancelTimer() {
        // Zeroing the id here means getUsid returns 0 after destroy until a new id is generated.
        usid = 0L;
        if (null != sidHandler && null != sidRunnable) {
            sidHandler.removeCallbacks(sidRunnable);
        }
    }

    private void changeGenerator() {
        // Removing the pending runnable first keeps a single chain alive; without it a second
        // postDelayed would double the rotation rate.
        cancelTimer();
        generateSid();
        setTimer();
    }

    private void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Creates the generator; the sid is then changed every thirty minutes.<br>
     *
     * @param serviceType AppStoreType
     */
    public static void createSidGenerator(int serviceType) {
        getInstance().setServiceType(serviceType);
        // Only the call that moves the count from 0 to 1 starts the timer; later creates just
        // update serviceType.
        if (1 == getInstance().refCount.incrementAndGet()) {
            getInstance().isForeground = true;
            getInstance().generateSid();
            getInstance().setTimer();
            AppLogger.info(TAG, "createSidGenerator, the sid : " + getUsid());
        }
    }

    /**
     * Destroy the generator.<br>
     */
    public static void destroySidGenerator() {
        // Compares with <= 0, so the timer is stopped whenever the count is at or below zero.
        if (getInstance().refCount.decrementAndGet() <= 0) {
            getInstance().cancelTimer();
            getInstance().isForeground = false;
            AppLogger.info(TAG, "destroySidGenerator, the sid : " + getUsid());
        }
    }

    /**
     * Regenerates the sid when switching to foreground.<br>
     * @param serviceType AppStoreType
     */
    public static void generateSidForeground(int serviceType) {
        getInstance().setServiceType(serviceType);
        // Repeated foreground calls while already in foreground change nothing but serviceType.
        if (!getInstance().isForeground) {
            getInstance().isForeground = true;
            getInstance().changeGenerator();
            AppLogger.info(TAG, "generateSidForeground, the sid : " + getUsid());
            getInstance().doDailyReport("foreground", serviceType);
        }
    }

    /**
     * Regenerates the sid when switching to background.<br>
     * @param serviceType AppStoreType
     * @param doReport whether do report
     */
    public static void generateSidBackground(int serviceType, boolean doReport) {
        getInstance().setServiceType(serviceType);
        if (getInstance().isForeground) {
            getInstance().isForeground = false;
            getInstance().changeGenerator();
            AppLogger.info(TAG, "generateSidBackground, the sid : " + getUsid());
            // With doReport false the id is still rotated, but the background report is skipped.
            if (doReport) {
                getInstance().doDailyReport("background", serviceType);
            }
        }
    }

    public static long getUsid() {
        return getInstance().usid;
    }

    private void doDailyReport(String type, int appStoreType) {
        // No report is built before the agreement is signed, and that includes the periodic ones
        // from sidRunnable.
        if (!SettingsManager.getInstance().isAgreementSigned()) {
            AppLogger.debug(TAG, "Protocol is not agreed, can not do daily report request");
            return;
        }
        new DistReportApi.Builder().setTrace(type).setServiceType(appStoreType).setType(1).buildAndReport();
    }
}
