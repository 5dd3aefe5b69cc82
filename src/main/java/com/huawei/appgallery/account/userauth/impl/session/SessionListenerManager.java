/*
 * Keeps one process-wide registry of session listeners and pushes session changes to them.
 * SessionUtils calls notifyChanged after a session is refreshed or served from cache, and every
 * listener in that round receives the same Snapshot. The Snapshot's getters read SessionTools each
 * time they are called, so they hold no copied values. Registration, removal and notification
 * share one lock, so an add or remove from another thread waits while a notification round runs.
 */
package com.huawei.appgallery.account.userauth.impl.session;

import com.huawei.appgallery.account.userauth.AccountServiceLog;
import com.huawei.appgallery.account.userauth.api.session.OnSessionListener;
import com.huawei.appgallery.account.userauth.api.session.SessionSnapshot;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionListenerManager {
    private static final String TAG = "SessionListenerManager";

    private static final SessionListenerManager INSTANCE = new SessionListenerManager();

    /**
     * Guards list changes and whole notification rounds, so an add or remove never interleaves
     * with a running notification from another thread.
     */
    private final Object mLock = new Object();

    private List<OnSessionListener> mListenerList = new CopyOnWriteArrayList<>();

    private SessionListenerManager() {
    }

    public static SessionListenerManager getInstance() {
        return INSTANCE;
    }

    public void addTokenListener(OnSessionListener listener) {
        if (listener == null) {
            AccountServiceLog.LOG.i(TAG, "add session listener is null");
            return;
        }
        AccountServiceLog.LOG.i(TAG, "add session listener is:" + listener.getClass().getName());
        synchronized (mLock) {
            // contains compares with equals, so registering the same listener twice keeps a single
            // entry; null was already rejected before taking the lock.
            if (!mListenerList.contains(listener)) {
                mListenerList.add(listener);
            }
        }
    }

    /**
     * Listeners run synchronously on the caller's thread while the lock is held. Java monitors are
     * reentrant, so a listener may remove itself inside onChanged, and the copy-on-write list
     * keeps the current loop on its old contents.
     */
    public void notifyChanged() {
        synchronized (mLock) {
            Snapshot snapshot = new Snapshot();
            AccountServiceLog.LOG.i(TAG, "notify session changed and session state is:" + snapshot.getState());
            for (OnSessionListener listener : mListenerList) {
                AccountServiceLog.LOG.i(TAG, "notify session changed session revieve is:" + listener.getClass().getName());
                listener.onChanged(snapshot);
            }
        }
    }

    public void removeTokenListener(OnSessionListener listener) {
        if (listener != null) {
            AccountServiceLog.LOG.i(TAG, "remove session listener is:" + listener.getClass().getName());
        }
        synchronized (mLock) {
            // A null or unregistered listener leaves the list unchanged, since null is never
            // added.
            mListenerList.remove(listener);
        }
    }

    /**
     * Each getter delegates to SessionTools on every call, so a listener that reads later sees the
     * state at that moment. The private constructor limits creation to notifyChanged.
     */
    public static final class Snapshot implements SessionSnapshot {

        private Snapshot() {
        }

        @Override
        public Map<String, Object> getPayload() {
            return SessionTools.getInstance().getPayLoadState();
        }

        @Override
        public String getSession() {
            return SessionTools.getInstance().getSession();
        }

        @Override
        public State getState() {
            return SessionTools.getInstance().getSessionState();
        }
    }
}
