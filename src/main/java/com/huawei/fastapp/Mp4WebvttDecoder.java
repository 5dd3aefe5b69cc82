/*
 * Decodes MP4-embedded WebVTT samples into a list of cues. decode walks the top-level boxes of one
 * sample held in the reused buffer. It hands each cue box to parseVttCue, which reads that box's
 * child boxes for settings and text, and it skips every other box. The cues are delivered through
 * the callback as one CueList. decodeAll, toSubtitle and reset pass this decoder to
 * SubtitleDecoderHelper.
 */
package com.huawei.fastapp;

import androidx.media3.common.text.Cue;
import androidx.media3.common.util.UnstableApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A {@link SubtitleDecoder} for Mp4Webvtt. */
@UnstableApi
public final class Mp4WebvttDecoder implements SubtitleDecoder {

    /* Box and type sizes are 32-bits (4 bytes). */
    public static final int BOX_HEADER_SIZE = 8;

    public static final int TYPE_PAYLOAD = 0x7061796C; // payl

    public static final int TYPE_SETTINGS = 0x73747467; // sttg

    public static final int TYPE_CUE = 0x76747463; // vttc

    /**
     * Value reported by getCueReplacementBehavior.
     */
    public static final int SUBTITLE_TYPE = 2;

    /**
     * Reader shared by all decode calls on this instance; each decode resets it onto its own
     * bytes.
     */
    public final ByteReader buffer;

    /** Constructs a new {@code Mp4WebvttDecoder}. */
    public Mp4WebvttDecoder() {
        buffer = new ByteReader();
    }

    @Override
    public void decodeAll(byte[] data, SubtitleDecoder.OutputOptions options, OutputCallback outputCallback) {
        SubtitleDecoderHelper.decodeAll(this, data, options, outputCallback);
    }

    @Override
    public int getCueReplacementBehavior() {
        return SUBTITLE_TYPE;
    }

    @Override
    public void decode(byte[] data, int offset, int length, SubtitleDecoder.OutputOptions options, OutputCallback<CueList> outputCallback) {
        // The limit is set to offset + length before moving to offset, so bytesLeft counts only
        // this sample's bytes; e.g. offset 10 and length 30 give 30 bytes left.
        buffer.reset(data, offset + length);
        buffer.setPosition(offset);

        List<Cue> cues = new ArrayList<>();
        while (buffer.bytesLeft() > 0) {
            // Each box starts with a 4-byte size and a 4-byte type; fewer than 8 remaining bytes
            // fails the argument check.
            Assertions.checkArgument(buffer.bytesLeft() >= BOX_HEADER_SIZE, "Incomplete Mp4Webvtt Top Level box header found.");

            int boxSize = buffer.readInt();
            int boxType = buffer.readInt();
            // The size counts its own header, so it must be at least 8 and its body must fit in
            // what remains; e.g. boxSize 20 leaves a 12-byte body.
            Assertions.checkArgument(
                    boxSize >= BOX_HEADER_SIZE && boxSize - BOX_HEADER_SIZE <= buffer.bytesLeft(),
                    "Invalid Mp4Webvtt Top Level box size found.");

            // Only cue boxes yield a cue; the length passed excludes the header already read.
            if (boxType == TYPE_CUE) {
                int _boxSize = boxSize - BOX_HEADER_SIZE;
                cues.add(parseVttCue(buffer, _boxSize));
            } else {
                int _boxSize = boxSize - BOX_HEADER_SIZE;
                // Other top-level boxes are skipped by their body length, so the next iteration
                // starts at the next header.
                buffer.skipBytes(_boxSize);
            }
        }

        outputCallback.accept(new CueList(cues, -9223372036854775807L, -9223372036854775807L));
    }

    @Override
    public Subtitle toSubtitle(byte[] data, int offset, int length) {
        return SubtitleDecoderHelper.toSubtitle(this, data, offset, length);
    }

    @Override
    public void reset() {
        SubtitleDecoderHelper.reset(this);
    }

    /**
     * Reads child boxes until size bytes of the cue box body are used up, counting down each
     * header and payload; the reader ends just past the cue box.
     */
    public static Cue parseVttCue(ByteReader sampleData, int size) {
        Cue.Builder cueBuilder = null;
        CharSequence cueText = null;

        while (size > 0) {
            Assertions.checkArgument(size >= BOX_HEADER_SIZE, "Incomplete vtt cue box header found.");
            int boxSize = sampleData.readInt();
            int boxType = sampleData.readInt();
            size -= BOX_HEADER_SIZE;

            // The payload consists of the remaining (boxSize - BOX_HEADER_SIZE) bytes.
            int payloadLength = boxSize - BOX_HEADER_SIZE;
            Assertions.checkArgument(
                    boxSize >= BOX_HEADER_SIZE && payloadLength <= sampleData.bytesLeft(),
                    "Invalid vtt cue box size found.");
            // The payload is decoded as UTF-8 from the current position and then skipped, so each
            // pass advances by exactly one child box.
            String boxPayload =
                    MediaUtils.fromUtf8Bytes(sampleData.getData(), sampleData.getPosition(), payloadLength);
            sampleData.skipBytes(payloadLength);
            size -= (payloadLength);
            // A later settings or payload box replaces an earlier one of the same type.
            if (boxType == TYPE_SETTINGS) {
                cueBuilder = WebvttCueParser.parseCueSettings(boxPayload);
            } else if (boxType == TYPE_PAYLOAD) {
                // Text is trimmed before parsing; no id and no styles are passed.
                cueText =
                        WebvttCueParser.parseCueText(
                                /* id= */ null, ((String) boxPayload).trim(), Collections.emptyList());
            } /* Other boxTypes are ignored. */
        }

        // A cue box without a payload box still produces a cue, with empty text.
        if (cueText == null) {
            cueText = "";
        }

        // Settings, when present, supply the builder that receives the text; otherwise a default
        // cue is made from the text alone.
        return cueBuilder != null
                ? cueBuilder.setText(cueText).build()
                : WebvttCueParser.newCueForText(cueText);
    }
}
