/*
 * Receives FAQ system status codes sent by FaqSystemNotifier.notifyObservers.
 */
package com.huawei.phoneservice.faq.base.business;

/**
 * FaqSystemObserver
 */
public interface FaqSystemObserver {
    void onSystemStatusChanged(int systemStatus);
}
