/*
 * Recognizes WebP input by its container header and hands all reading, seeking and output wiring
 * to the delegate built with the "image/webp" type. Only the sniffing in g is done by this class
 * itself.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.Extractor;

import java.io.IOException;
import java.util.List;

@UnstableApi
public final class WebpExtractor implements Extractor {
    public static final int FOURCC_LENGTH = 4;
    public static final int RIFF_HEADER = 0x52494646;
    public static final int WEBP_HEADER = 0x57454250;

    /**
     * A four-byte buffer, reset and reused for each header word read while sniffing.
     */
    public final ByteReader scratch =
        new ByteReader(4);

    public final androidx.media3.extractor.d delegate =
        new androidx.media3.extractor.d(-1, -1, "image/webp");

    @Override
    public void a(long thisPos, long targetPos) {
        delegate.a(thisPos, targetPos);
    }

    @Override
    public void b(ExtractorSink output) {
        delegate.b(output);
    }

    @Override
    public Extractor e() {
        return ExtractorUtils.unwrap(this);
    }

    @Override
    public boolean g(ExtractorInput input) throws IOException {
        // Peeks without consuming input. The first word must equal RIFF_HEADER. After bytes 0 to 3
        // are read the peek position is 4, and advancing by 4 moves it to 8, so the second word
        // checked against WEBP_HEADER is bytes 8 to 11; bytes 4 to 7 aren't inspected.
        scratch.reset(FOURCC_LENGTH);
        input.peekFully(scratch.getData(), 0, FOURCC_LENGTH);
        if (scratch.readUnsignedInt() != RIFF_HEADER) {
            return false;
        }

        input.advancePeekPosition(FOURCC_LENGTH);
        scratch.reset(FOURCC_LENGTH);
        input.peekFully(scratch.getData(), 0, FOURCC_LENGTH);
        return scratch.readUnsignedInt() == WEBP_HEADER;
    }

    @Override
    public List h() {
        return ExtractorUtils.emptyList(this);
    }

    @Override
    public int i(ExtractorInput input, SeekPositionHolder seekPosition) throws IOException {
        return delegate.i(input, seekPosition);
    }

    @Override
    public void release() {

    }
}
