/*
 * Routes extractor track requests to a fixed set of outputs chosen by track type, and applies bulk
 * calls to all of them. trackTypes and outputs are parallel arrays, where entry i of one pairs
 * with entry i of the other, so outputs needs at least as many entries as trackTypes.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.Log;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.source.u;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.b;

@UnstableApi
public final class ChunkTrackOutputs implements ChunkExtractor.TrackOutputProvider {

    public static final String LOG_TAG = "BaseMediaChunkOutput";

    public final int[] trackTypes;

    public final u[] outputs;

    public ChunkTrackOutputs(int[] trackTypes, u[] outputs) {
        this.trackTypes = trackTypes;
        this.outputs = outputs;
    }

    public int[] getLastSampleIndices() {
        int[] lastSampleIndices = new int[outputs.length];
        for (int i = 0; i < outputs.length; i++) {
            lastSampleIndices[i] = outputs[i].I();
        }
        return lastSampleIndices;
    }

    public void seekTo(long positionUs) {
        for (u sampleQueue : outputs) {
            sampleQueue.c0(positionUs);
        }
    }

    @Override
    public TrackOutput track(int id, int type) {
        // The first matching type wins, so a type repeated in trackTypes always maps to its
        // earliest output.
        for (int i = 0; i < trackTypes.length; i++) {
            if (type == trackTypes[i]) {
                return outputs[i];
            }
        }
        // 未匹配的轨道类型，返回丢弃数据的输出
        Log.d(LOG_TAG, "Unmatched track of type: " + type);
        return new b();
    }
}
