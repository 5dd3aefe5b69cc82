package com.huawei.quickapp.framework.adapter;

import android.content.Context;

import com.huawei.quickapp.framework.common.HbsProfile;

import java.io.Serializable;
import java.util.Map;

/**
 * Receives the engine's tracking events with the page's profile.
 */
public interface IQAUserTrackAdapter {
    void commit(Context context, String eventId, String type, HbsProfile profile, Map<String, Serializable> params);
}
