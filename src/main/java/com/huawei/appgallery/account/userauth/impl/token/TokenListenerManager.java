/*
 * Keeps one process-wide registry of token listeners and pushes token changes to them. TokenUtils
 * calls notifyChanged after a token refresh, a cached-token return, or when the token is found
 * invalid, and every listener in that round receives the same Snapshot. The Snapshot's getters
 * read TokenTools on each call rather than holding copies. One lock covers add, remove and whole
 * notification rounds, so changes from other threads wait while listeners run.
 */
package com.huawei.appgallery.account.userauth.impl.token;

import com.huawei.appgallery.account.userauth.AccountServiceLog;
import com.huawei.appgallery.account.userauth.api.token.OnTokenListener;
import com.huawei.appgallery.account.userauth.api.token.TokenSnapshot;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TokenListenerManager {
    private static final String TAG = "TokenListenerManager";

    private static final TokenListenerManager INSTANCE = new TokenListenerManager();

    /**
     * Serialises list changes with notification rounds; a round holds it for as long as all
     * listeners take.
     */
    private final Object mLock = new Object();

    private List<OnTokenListener> mListenerList = new CopyOnWriteArrayList<>();

    private TokenListenerManager() {
    }

    public static TokenListenerManager getInstance() {
        return INSTANCE;
    }

    public void addTokenListener(OnTokenListener listener) {
        if (listener == null) {
            AccountServiceLog.LOG.i(TAG, "add token listener is null");
            return;
        }
        AccountServiceLog.LOG.i(TAG, "add token listener is:" + listener.getClass().getName());
        synchronized (mLock) {
            // Duplicates are found with equals, so a listener registered twice is still called
            // once per round.
            if (!mListenerList.contains(listener)) {
                mListenerList.add(listener);
            }
        }
    }

    /**
     * Listeners run synchronously on the notifying thread under the lock. Reentrant monitors let a
     * listener remove itself inside onChanged, and the copy-on-write list keeps iterating its old
     * contents.
     */
    public void notifyChanged() {
        synchronized (mLock) {
            Snapshot snapshot = new Snapshot();
            AccountServiceLog.LOG.i(TAG, "notify token changed and token state is:" + snapshot.getState());
            for (OnTokenListener listener : mListenerList) {
                AccountServiceLog.LOG.i(TAG, "notify token changed token revieve is:" + listener.getClass().getName());
                listener.onChanged(snapshot);
            }
        }
    }

    public void removeTokenListener(OnTokenListener listener) {
        if (listener != null) {
            AccountServiceLog.LOG.i(TAG, "remove token listener is:" + listener.getClass().getName());
        }
        synchronized (mLock) {
            // Removing null or an unknown listener is a no-op, since null is never added.
            mListenerList.remove(listener);
        }
    }

    /**
     * Each getter delegates to TokenTools at call time, so a listener that reads later sees the
     * current token, not the one from notification time. Only notifyChanged can create one.
     */
    public static final class Snapshot implements TokenSnapshot {

        private Snapshot() {
        }

        @Override
        public Map<String, Object> getPayload() {
            return TokenTools.getInstance().getPayLoadState();
        }

        @Override
        public State getState() {
            return TokenTools.getInstance().getTokenState();
        }

        @Override
        public String getToken() {
            return TokenTools.getInstance().getToken();
        }
    }
}
