/*
 * Supplies a uid and a timeline, the pair that ConcatenatedTimeline reads from each provider to
 * build its children.
 */
package com.huawei.fastapp;

import androidx.media3.common.Timeline;

public interface UidTimelineProvider {

    Object getUid();

    Timeline getTimeline();

}
