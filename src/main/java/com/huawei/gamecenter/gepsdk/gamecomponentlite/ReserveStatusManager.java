/*
 * A singleton that relays reservation-status broadcasts to registered observers. The first
 * addObserver registers one receiver on the application context for the reserve-status action.
 * removeObserver unregisters it once the observer set is empty, and a later addObserver registers
 * a fresh one. For each matching broadcast the receiver reads the package name and status, reports
 * event 0301003, and calls every observer.
 */
package com.huawei.gamecenter.gepsdk.gamecomponentlite;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.fastapp.ApplicationContextHolder;
import com.huawei.fastapp.StatisticsReporter;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.reserve.IImReserveClient.IImReserveStatusObserver;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Reserve request broadcast observer
 */
public class ReserveStatusManager {
    public ReserveStatusReceiver receiver;

    /**
     * A HashSet, so an observer that is already present is not added twice; duplicates are judged
     * by the observer's equals.
     */
    public final Set<IImReserveStatusObserver> observers = new HashSet<>();

    /**
     * The holder class creates the singleton on the first getInstance call; JVM class
     * initialization makes that creation happen once.
     */
    public static class InstanceHolder {
        public static final ReserveStatusManager INSTANCE = new ReserveStatusManager();
    }

    /**
     * Get singleton instance
     *
     * @return ReserveStatusManager
     */
    public static ReserveStatusManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Add observer
     *
     * @param observer observer
     */
    public void addObserver(IImReserveStatusObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
        // The receiver is registered even when the observer was null and so was not added.
        if (receiver == null) {
            receiver = new ReserveStatusReceiver();
            // The application context must be non-null here, or registerReceiver throws.
            Context context = ApplicationContextHolder.getInstance().getAppContext();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huawei.appgallery.reserveappstatus");
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Remove observer
     *
     * @param observer observer
     */
    public void removeObserver(IImReserveStatusObserver observer) {
        // The shared receiver is unregistered once no observer remains. The next
        // addObserver registers a new one.
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
        // Also runs when the observer was not present, so removing an unknown observer from an
        // empty set unregisters the receiver.
        if (receiver != null && observers.isEmpty()) {
            ApplicationContextHolder.getInstance().getAppContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * A non-static inner class, so it reads the enclosing manager's observers set directly.
     */
    public class ReserveStatusReceiver extends SafeBroadcastReceiver {
        private ReserveStatusReceiver() {
        }

        @Override
        public void onReceiveMsg(Context context, Intent intent) {

            if (intent == null) {
                GEPLog.w("ReserveBroadcast", "intent is null");
                return;
            }

            String action = intent.getAction();
            if ("com.huawei.appgallery.reserveappstatus".equals(action)) {
                SafeIntent safeIntent = new SafeIntent(intent);
                String packagename = safeIntent.getStringExtra("reserveapp");
                // A missing status extra gives -1, and a missing package extra gives null.
                int reserveAppStatus = safeIntent.getIntExtra("reserveappstatus", -1);
                // Iterating over a copy lets observers add or remove themselves during
                // onStatusChange without disturbing this loop.
                Collection<IImReserveStatusObserver> obs = new HashSet<>(observers);
                GEPLog.i("ReserveBroadcast",
                        "PackageName : " + packagename + " Status : " + reserveAppStatus);
                for (IImReserveStatusObserver observer : obs) {
                    // Sits inside the loop, so the event is reported once per observer, and not at
                    // all when there are no observers.
                    StatisticsReporter.reportResult("0301003", reserveAppStatus, packagename);
                    observer.onStatusChange(packagename, reserveAppStatus);
                }
            } else {
                GEPLog.w("ReserveBroadcast", "onReceiveMsg action : " + action);
            }
        }
    }
}
