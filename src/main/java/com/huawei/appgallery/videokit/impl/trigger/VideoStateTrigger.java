/*
 * A lazily created singleton that fans out StateInfoMessage updates to every observer registered
 * through BaseTrigger. Data sources call notifyVideoStateChange, and each observer's
 * videoStateChange runs in turn on the caller's thread.
 */
package com.huawei.appgallery.videokit.impl.trigger;

import com.huawei.appgallery.videokit.impl.eventbus.StateInfoMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoStateTrigger extends BaseTrigger<VideoStateTrigger.VideoChangeObserver> {
    private static VideoStateTrigger sInstance;

    public static VideoStateTrigger getInstance() {
        // The instance is created on the first call to getInstance.
        if (sInstance == null) {
            sInstance = new VideoStateTrigger();
        }
        return sInstance;
    }

    public void notifyVideoStateChange(StateInfoMessage message) {
        if (obervers != null && obervers.size() > 0) {
            // Iterating the concurrent map does not throw if observers register or unregister
            // meanwhile. Such changes may or may not be seen by this pass.
            for (Map.Entry<String, VideoChangeObserver> entry : obervers.entrySet()) {
                entry.getValue().videoStateChange(message);
            }
        }
    }

    public interface VideoChangeObserver {
        void videoStateChange(StateInfoMessage message);
    }
}
