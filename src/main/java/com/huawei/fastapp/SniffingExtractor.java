/*
 * Ogg extractor that peeks at the first page to choose a Flac, Vorbis or Opus stream reader and
 * then hands all reading to that reader. f runs the same sniff as g and sets the reader as a side
 * effect, turning parse errors into false. b stores the output, and g requires it. On the first
 * call, g sniffs if no reader exists yet, declares track 0, ends track setup, and initialises the
 * reader once; after that it only delegates. a forwards seeks to the reader only after one has
 * been chosen.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.ParserException;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.TrackOutput;

import java.io.IOException;

import org.checkerframework.checker.nullness.qual.EnsuresNonNullIf;

/**
 * Sniffs an Ogg input stream and hands reading over to the matching stream reader.
 */
@UnstableApi
public class SniffingExtractor implements Extractor {
    /** Returns an array holding a new instance of this extractor. */
    public static Extractor[] createExtractors() {
        return SniffingExtractor.newExtractors();
    }

    private static Extractor[] newExtractors() {
        return new Extractor[]{new SniffingExtractor()};
    }

    public static final MediaExtractorsFactory FACTORY = new DefaultExtractorsFactory5();

    /**
     * Upper bound on the number of payload bytes peeked; a shorter payload peeks only its own
     * size.
     */
    public static final int SNIFF_BYTES_LENGTH = 8;

    public OggStreamReader reader;

    public ExtractorOutput output;

    public boolean readerInitialized;

    @Override
    public boolean f(ExtractorInput input) throws IOException {
        try {
            return sniff(input);
        } catch (ParserException e) {
            // Failed to sniff input.
        }
        return false;
    }

    @Override
    public void b(ExtractorOutput output) {
        this.output = output;
    }

    @Override
    public void a(long position, long timeUs) {
        if (reader != null) {
            reader.seek(position, timeUs);
        }
    }

    @Override
    public int g(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        Assertions2.checkNotNull(output); // Asserts that the extractor has been initialized.
        // The reader may already exist from an earlier f call, in which case sniffing is skipped.
        // Otherwise sniff here and rewind the peek position so reading starts at the page header
        // again.
        if (reader == null) {
            if (!sniff(input)) {
                throw ParserException.a("Failed to determine bitstream type", /* cause= */ null);
            }
            input.resetPeekPosition();
        }
        // The track is declared and the reader is initialised only on the first read.
        if (!readerInitialized) {
            TrackOutput trackOutput = output.track(/* id= */ 0, /* type= */ 1);
            output.endTracks();
            reader.init(output, trackOutput);
            readerInitialized = true;
        }
        return reader.read(input, seekPosition);
    }

    @Override
    public void release() {
    }

    @EnsuresNonNullIf(expression = "streamReader", result = true)
    public final boolean sniff(ExtractorInput input) throws IOException {
        OggPageHeader header = new OggPageHeader();
        // In the Ogg page header, flag 0x02 marks the beginning of a stream, so only a stream's
        // first page is accepted.
        if (!header.readPageHeader(input, /* quiet= */ true)
                || (header.type & 0x02) != 0x02) {
            return false;
        }

        // For example, a payloadSize of 30 peeks 8 bytes, while a payloadSize of 5 peeks 5.
        int bytesToSearch = Math.min(header.payloadSize, SNIFF_BYTES_LENGTH);
        ParsableByteArray scratch = new ParsableByteArray(bytesToSearch);
        input.peekFully(scratch.getData(), 0, bytesToSearch);

        // Each check receives the buffer rewound to position 0, because an earlier failed check
        // may have moved it. The order of the checks decides which reader is chosen when more than
        // one would match.
        if (FlacReader.verifyBitstreamType(resetPosition(scratch))) {
            this.reader = new FlacReader();
        } else if (VorbisReader.verifyBitstreamType(resetPosition(scratch))) {
            this.reader = new VorbisReader();
        } else if (OpusReader.isOpusHead(resetPosition(scratch))) {
            this.reader = new OpusReader();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns the same buffer, so the rewind can be written inline inside each check call.
     */
    public static ParsableByteArray resetPosition(ParsableByteArray scratch) {
        scratch.setPosition(0);
        return scratch;
    }
}
