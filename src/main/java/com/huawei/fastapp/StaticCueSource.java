/*
 * Subtitle with a single event time at zero that returns the same cue list for every requested
 * time.
 */
package com.huawei.fastapp;

import androidx.media3.common.text.Cue;

import java.util.List;
import androidx.media3.extractor.text.Subtitle;

/**
 * 常に同じキューリストを返す字幕
 *
 */
public final class StaticCueSource implements Subtitle {
    public final List<Cue> cues;

    /**
     * コンストラクタ
     *
     * @param cues キューリスト
     */
    public StaticCueSource(List<Cue> cues) {
        this.cues = cues;
    }

    @Override
    public long getEventTime(int index) {
        return 0;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Returns -1 for every timeUs, so no event is ever reported as following the single event
        // at zero.
        return -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return cues;
    }

}
