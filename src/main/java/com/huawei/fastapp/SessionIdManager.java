package com.huawei.fastapp;

import android.util.SparseArray;

import java.util.UUID;

/**
 * Session ids of the store's exposure uploads (ExposureUploadTask): one random id per service type, made on first use
 * and kept for the life of the process, so the exposures of one run share their session.
 */
public final class SessionIdManager {
    private static final SessionIdManager INSTANCE = new SessionIdManager();

    private final SparseArray<String> sessionIds = new SparseArray<>();

    private SessionIdManager() {
    }

    public static SessionIdManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getSessionId(int serviceType) {
        String sessionId = sessionIds.get(serviceType);
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString().replace("-", "");
            sessionIds.put(serviceType, sessionId);
        }
        return sessionId;
    }
}
