/*
 * Wraps another ExtractorOutput, forwarding track creation and endTracks unchanged and replacing
 * any seek map with a view that adds offsetUs to seek point positions.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.TrackOutput;

@UnstableApi
public final class TimeOffsetExtractorOutput implements ExtractorOutput {
    public final long offsetUs;
    public final ExtractorOutput delegate;

    public TimeOffsetExtractorOutput(long offsetUs, ExtractorOutput extractorOutput) {
        this.offsetUs = offsetUs;
        this.delegate = extractorOutput;
    }


    @Override
    public TrackOutput track(int id, int type) {
        return delegate.track(id, type);
    }

    @Override
    public void endTracks() {
        delegate.endTracks();
    }

    @Override
    public void setSeekMap(SeekMap seekMap) {
        // The wrapper reads the original map on every call, so seekability and duration always
        // match it; only getSeekPoints alters results.
        delegate.setSeekMap(new SeekMap() {
            @Override
            public boolean isSeekable() {
                return seekMap.isSeekable();
            }

            @Override
            public long getDurationUs() {
                return seekMap.getDurationUs();
            }

            @Override
            public SeekPoints getSeekPoints(long timeUs) {
                SeekPoints seekPoints = seekMap.getSeekPoints(timeUs);
                // Both points keep their times and get offsetUs added to their positions, e.g.
                // position 1000 with offset 500 becomes 1500.
                return new SeekPoints(new SeekPoint(seekPoints.first.timeUs, seekPoints.first.position + offsetUs),
                        new SeekPoint(seekPoints.second.timeUs, seekPoints.second.position + offsetUs));
            }
        });
    }
}
