/*
 * Declares a reader of EBML elements from a media3 ExtractorInput; init supplies the
 * EbmlProcessor, reset is a separate call, and readElement may throw IOException.
 */
package com.huawei.fastapp;

import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.mkv.EbmlProcessor;

import java.io.IOException;

public interface EbmlElementReader {
    boolean readElement(ExtractorInput input) throws IOException;
    void init(EbmlProcessor processor);
    void reset();
}
