/*
 * Seeks within an Ogg stream by searching page granule positions. The caller drives read()
 * repeatedly: each call returns a byte position to move the input to, or a negative value once
 * done, and state picks the step that runs next. If the granule total is not known at
 * construction, the first calls scan near the payload end to measure it. startSeek then opens a
 * byte and granule window that searchForPosition narrows by interpolation, and skipToTargetPage
 * finishes the job page by page. OggSeekMap estimates seek points from the same totals.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;

public final class OggSeeker implements OggSeekHandler {
    public static final int DEFAULT_OFFSET = 30000;
    public static final int MATCH_BYTE_RANGE = 100000;
    public static final int MATCH_RANGE = 72000;
    public static final int STATE_FINISHED = 4;
    public static final int STATE_READ_PAGE = 3;
    public static final int STATE_SEARCH = 2;
    public static final int STATE_SEARCH_END = 1;
    public static final int STATE_SEEK_START = 0;

    public final OggStreamReader dataSource;
    public int state;
    public long totalGranules;
    public long targetGranule;
    public long searchStartPosition;
    public long searchEndPosition;
    public long searchStartGranule;
    public long searchEndGranule;
    public long firstPagePosition;
    public final OggPageHeader pageReader;
    public final long payloadEndPosition;
    public final long payloadStartPosition;

    public OggSeeker(OggStreamReader dataSource, long payloadStart, long payloadEnd, long streamSize,
        long totalGranules, boolean isOggSeekable) {
        Assertions2.checkArgument(payloadStart >= 0 && payloadEnd > payloadStart);
        this.dataSource = dataSource;
        this.payloadStartPosition = payloadStart;
        this.payloadEndPosition = payloadEnd;
        // The given granule total is used as-is when the payload spans the whole stream or the
        // stream is flagged seekable. Otherwise it has to be measured by reading the last pages.
        if (streamSize == payloadEnd - payloadStart || isOggSeekable) {
            this.totalGranules = totalGranules;
            this.state = STATE_FINISHED;
        } else {
            this.state = STATE_SEEK_START;
        }
        this.pageReader = new OggPageHeader();
    }

    /**
     * Returns a position to continue reading from, -(searchStartGranule + 2) once the target page
     * has been reached, or -1 when there is nothing left to do.
     */
    @Override
    public long read(ExtractorInput input) throws IOException {
        long result = -1;
        switch (state) {
            case STATE_SEEK_START:
                this.firstPagePosition = input.getPosition();
                state = STATE_SEARCH_END;

                // Sends the caller to a fixed distance before the payload end so the last pages
                // can be scanned. For example, a payload end of 1,000,000 gives position 934,693.
                long searchEnd = payloadEndPosition - 65307L;
                if (searchEnd > firstPagePosition) { // If searchEnd <= searchStart, provide the final result immediately
                    result = searchEnd;
                    break;
                }
                // no break
            case STATE_SEARCH_END:
                // Runs on the call after that jump, or straight away when the payload is too short
                // for it. The caller is then sent back to the first page.
                this.totalGranules = readLastGranule(input);
                state = STATE_FINISHED;
                result = firstPagePosition;
                break;
            case STATE_SEARCH:
                long resultPendingSearch = searchForPosition(input);
                if (resultPendingSearch != -1) {
                    result = resultPendingSearch;
                    break;
                }
                // A -1 from the search means the current page is close enough, so the page-by-page
                // scan takes over within the same call.
                state = STATE_READ_PAGE;
                // no break
            case STATE_READ_PAGE:
                skipToTargetPage(input);
                state = STATE_FINISHED;
                // Returns the granule of the last page before the target as a negative number.
                // Adding 2 keeps the result below -1 even for granule 0 (giving -2), so it cannot
                // be mistaken for the done code -1.
                result = -(searchStartGranule + 2);
                break;
            case STATE_FINISHED:
                return -1;
            default:
                throw new IllegalStateException();
        }
        return result;
    }

    @Override
    public void startSeek(long timeUs) {
        // Clamps the target into [0, totalGranules - 1] and reopens the whole payload as the
        // search window.
        targetGranule = ArrayUtils3.constrainValue(timeUs, 0, totalGranules - 1);
        state = STATE_SEARCH;
        searchStartPosition = payloadStartPosition;
        searchEndPosition = payloadEndPosition;
        searchStartGranule = 0;
        searchEndGranule = totalGranules;
    }

    @Override
    @Nullable
    public OggSeekMap createSeekMap() {
        return (totalGranules != 0) ? new OggSeekMap() : null;
    }

    public final long searchForPosition(ExtractorInput input) throws IOException {
        if (searchStartPosition == searchEndPosition) {
            return -1;
        }
        long startPosition = input.getPosition();
        // If no page header lies before the window end, the caller resumes at the window start.
        // Finding none while already at the start means the stream holds no page.
        if (!pageReader.skipToPageHeaderWithLimit(input, searchEndPosition)) {
            if (searchStartPosition == startPosition) {
                throw new IOException("No ogg page can be found.");
            }
            return searchStartPosition;
        }
        pageReader.readPageHeader(input, false);
        input.resetPeekPosition();

        // A target up to MATCH_RANGE granules after this page counts as found. For example, target
        // 100,000 against page granule 50,000 gives a distance of 50,000, which is below 72,000,
        // so -1 is returned.
        long granuleDistance = targetGranule - pageReader.granulePosition;
        int pageSize = pageReader.headerSize + pageReader.payloadSize;
        if (granuleDistance >= 0 && granuleDistance < MATCH_RANGE) {
            return -1;
        } else if (granuleDistance < 0) {
            searchEndPosition = startPosition;
            searchEndGranule = pageReader.granulePosition;
        } else {
            searchStartPosition = input.getPosition() + pageSize;
            searchStartGranule = pageReader.granulePosition;
        }
        long offset;
        // Once the window is smaller than MATCH_BYTE_RANGE bytes it is collapsed to its start. The
        // next call then sees an empty window, gets -1, and switches to the linear scan.
        if (searchEndPosition - searchStartPosition < MATCH_BYTE_RANGE) {
            searchEndPosition = searchStartPosition;
            return searchStartPosition;
        } else if (granuleDistance <= 0) {
            offset = (long) pageSize * 2;
        } else {
            offset = (long) pageSize;
        }

        // Uses linear interpolation. Current position 500,000, offset 4,000 and a distance of
        // 10,000 granules, in a 400,000-byte window spanning 80,000 granules, give 500,000 - 4,000
        // + 50,000 = 546,000. That value is then clamped into the window.
        long position = input.getPosition() - offset
                + (granuleDistance * (searchEndPosition - searchStartPosition))
                / (searchEndGranule - searchStartGranule);
        position = ArrayUtils3.constrainValue(position, searchStartPosition, searchEndPosition - 1);
        return position;
    }

    /** Returns the granule position of the last page that can be read. */
    @VisibleForTesting
    public long readLastGranule(ExtractorInput input) throws IOException {
        // Walks forward from the first header at or after the current position, keeping the
        // granule of the last page read in full.
        pageReader.reset();
        if (!pageReader.skipToPageHeader(input)) {
            throw new EOFException();
        }
        pageReader.readPageHeader(input, false);
        input.skipFully(pageReader.headerSize + pageReader.payloadSize);
        long granule = pageReader.granulePosition;
        do {
            // Stops at a page whose header type has the Ogg end-of-stream bit (0x04) set.
            if((pageReader.type & 4) == 4) {
                break;
            }
            // The walk also ends at the payload end, on an unreadable header, or when a page can't
            // be skipped whole; the last good granule is kept.
            if (!pageReader.skipToPageHeader(input) || input.getPosition() >= payloadEndPosition
                    || !pageReader.readPageHeader(input, true)) {
                break;
            }
            if (!ExtractorUtil.trySkipFully(input, pageReader.headerSize + pageReader.payloadSize)) {
                break;
            }

            granule = pageReader.granulePosition;
        } while (true);

        return granule;
    }

    /** The page at the current peek position after execution is the target page. */
    public final void skipToTargetPage(ExtractorInput input) throws IOException {
        // Skips whole pages while their granule is at or below the target, recording each one as
        // the new search start. The first page past the target is left unread by resetting the
        // peek position.
        do {
            pageReader.skipToPageHeader(input);
            pageReader.readPageHeader(input, false);
            final int _headerSize = pageReader.headerSize;
            final int _payloadSize = pageReader.payloadSize;
            if (pageReader.granulePosition > targetGranule) {
                input.resetPeekPosition();
                break;
            }
            input.skipFully(_headerSize + _payloadSize);
            searchStartPosition = input.getPosition();
            searchStartGranule = pageReader.granulePosition;
        } while (true);
    }

    public final class OggSeekMap implements SeekMap {

        @Override
        public boolean isSeekable() {
            return true;
        }

        @Override
        public SeekMap.SeekPoints getSeekPoints(long timeUs) {
            long targetGranule = dataSource.convertTimeToGranule(timeUs);
            // BigInteger keeps the granule-times-length product from overflowing a long. For
            // example, granule 500 of 1,000 over a 2,000,000-byte payload starting at 0 gives
            // 1,000,000 - 30,000 = 970,000.
            long estimatedPosition = payloadStartPosition
                + BigInteger.valueOf(targetGranule)
                    .multiply(BigInteger.valueOf(payloadEndPosition - payloadStartPosition))
                    .divide(BigInteger.valueOf(totalGranules)).longValue()
                - DEFAULT_OFFSET;

            // Clamping keeps the estimate inside the payload even when DEFAULT_OFFSET pushes it
            // below the start.
            estimatedPosition =
                ArrayUtils3.constrainValue(
                    estimatedPosition, payloadStartPosition, payloadEndPosition - 1);
            return new SeekMap.SeekPoints(new SeekPoint(timeUs, estimatedPosition));
        }

        @Override
        public long getDurationUs() {
            return dataSource.convertGranuleToTime(totalGranules);
        }
    }
}
