/*
 * Broadcasts FAQ system status codes to registered observers through a single static notifier
 * shared by the whole process. getInstance lazily creates one manager under the class lock, and
 * notifyIPCC sends the status FAK_IPCC, which is 0. getSystemNotifier returns the same notifier
 * for registering and unregistering observers, whether or not a manager instance exists.
 */
package com.huawei.phoneservice.faq.base.business;

import java.util.ArrayList;
import java.util.List;

/**
 * FaqSystemManager
 */
public final class FaqSystemManager {

    private static FaqSystemManager mInstance;

    private static FaqSystemNotifier systemNotifier = new FaqSystemNotifier() {

        private final List<FaqSystemObserver> observerIdList = new ArrayList<>();

        @Override
        public void notifyObservers(int systemStatus) {
            // Observers are called in registration order while the list lock is held. Register or
            // unregister calls from other threads wait until every observer has returned.
            synchronized (observerIdList) {
                for (FaqSystemObserver faqSystemObserver : observerIdList) {
                    faqSystemObserver.onSystemStatusChanged(systemStatus);
                }
            }
        }

        @Override
        public synchronized void registerObserver(FaqSystemObserver faqSystemObserver) {
            synchronized (observerIdList) {
                if (faqSystemObserver == null) {
                    return;
                }
                // An observer that is already registered is not added again, so each one receives
                // one call per status.
                if (!observerIdList.contains(faqSystemObserver)) {
                    observerIdList.add(faqSystemObserver);
                }
            }
        }

        @Override
        public void unRegisterObserver(FaqSystemObserver faqSystemObserver) {
            synchronized (observerIdList) {
                observerIdList.remove(faqSystemObserver);
            }
        }
    };

    private FaqSystemManager() {
    }

    public static synchronized FaqSystemManager getInstance() {
        if (mInstance == null) {
            mInstance = new FaqSystemManager();
        }
        return mInstance;
    }

    public static FaqSystemNotifier getSystemNotifier() {
        return systemNotifier;
    }

    public void notifyIPCC() {
        systemNotifier.notifyObservers(FAQSystemStatus.FAK_IPCC);
    }

    public interface FAQSystemStatus {
        int FAK_IPCC = 0;
    }

}
