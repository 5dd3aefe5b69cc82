package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.ExtractorOutput;

import java.io.IOException;

/**
 * Interface for media chunk source.
 */
@UnstableApi
public interface MediaChunkSource {

    /**
     * Sniffs the chunk data.
     *
     * @param input Stream which contains chunk data.
     * @return Whether the chunk data is sniffed successfully.
     * @throws IOException Exception during reading the data from the input.
     */
    boolean sniff(ExtractorInput input) throws IOException;

    /**
     * Init mediaChunk.
     *
     * @param mediaChunk output of the chunk data.
     */
    void init(ExtractorOutput mediaChunk);

    /**
     * Reset the source.
     */
    void reset();

    /**
     * @return Whether source has been init or not.
     */
    boolean isPrepared();

    /**
     * @return Whether the end is reached.
     */
    boolean isEnded();

    /**
     * Recreate current source.
     *
     * @return Recreate source.
     */
    MediaChunkSource recreate();

}
