/*
 * Maps int keys to processor classes and creates each processor lazily. register wraps the class
 * in a Pair, and getProcessor looks the pair up under mListenersLock. The pair creates the
 * instance with the no-arg constructor on first request and reuses it after that. The manager is a
 * double-checked lazy singleton.
 */
package com.huawei.appgallery.foundation.download;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.AppLogger;

/**
 * 下载前置信息处理器上下文管理类
 *
 */

public class DownloadProcessorManager {

    /**
     * volatile makes double-checked locking publish a fully built instance to other threads.
     */
    private static volatile DownloadProcessorManager mInstance = null;

    private final SparseArray<Pair> mListeners = new SparseArray<>();

    private final Object mListenersLock = new Object();

    private DownloadProcessorManager() {

    }

    public static DownloadProcessorManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadProcessorManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadProcessorManager();
                }
            }
        }
        return mInstance;
    }

    @Nullable
    public IDownloadProcessor getProcessor(int key) {
        synchronized (mListenersLock) {
            Pair downloadProcessorPair = mListeners.get(key);

            if (downloadProcessorPair == null) {
                return null;
            } else {
                return downloadProcessorPair.getSecond();
            }
        }
    }

    /**
     * Registering a key again replaces its pair, dropping any processor instance already made for
     * it.
     */
    public void register(int key, @NonNull Class<? extends IDownloadProcessor> listener) {
        synchronized (mListenersLock) {
            Pair downloadProcessorPair = new Pair(listener);
            mListeners.put(key, downloadProcessorPair);
        }
    }

    public void unregister(int key) {
        synchronized (mListenersLock) {
            mListeners.remove(key);
        }
    }

    public static class Pair {

        private static final String TAG = "DownloadProcessorManager";

        private final Class<? extends IDownloadProcessor> mFirst;

        /**
         * volatile so the double check in getSecond sees an instance created by another thread.
         */
        private volatile IDownloadProcessor mSecond;

        public Pair(Class<? extends IDownloadProcessor> clazz) {
            mFirst = clazz;
        }

        public IDownloadProcessor getSecond() {
            if (mSecond == null) {
                synchronized (this) {
                    if (mSecond == null) {
                        try {
                            // Needs an accessible no-arg constructor; a failure is only logged,
                            // and mSecond stays null.
                            mSecond = mFirst.newInstance();
                        } catch (Exception e) {
                            AppLogger.error(TAG, "Fail to new instance for: " + mFirst);
                        }
                    }
                }
            }
            return mSecond;
        }
    }
}
