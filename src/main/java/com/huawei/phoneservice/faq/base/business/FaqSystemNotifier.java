package com.huawei.phoneservice.faq.base.business;

/**
 * Notifies registered observers of FAQ system status changes
 */
public interface FaqSystemNotifier {
    /**
     * The status values in use are those in FaqSystemManager.FAQSystemStatus.
     */
    void notifyObservers(int systemStatus);

    void registerObserver(FaqSystemObserver faqSystemObserver);

    void unRegisterObserver(FaqSystemObserver faqSystemObserver);
}
