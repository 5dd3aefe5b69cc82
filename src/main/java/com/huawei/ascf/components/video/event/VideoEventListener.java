/*
 * Single callback through which VideoEventHandler delivers every video event.
 */
package com.huawei.ascf.components.video.event;

public interface VideoEventListener {

    void onEvent(VideoEvent<?> event);
}
