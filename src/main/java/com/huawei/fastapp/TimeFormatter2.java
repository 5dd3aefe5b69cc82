package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

import java.io.PrintWriter;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
final public class TimeFormatter2 {
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int SECONDS_PER_HOUR = 60 * 60;
    public static final int SECONDS_PER_DAY = 24 * 60 * 60;

    public static final Object LOCK = new Object();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public static final int BUFFER_LENGTH = 19;
    /**
     * Shared output buffer guarded by LOCK. formatTime replaces it when width exceeds its length.
     */
    public static char[] buffer = new char[24];

    /**
     * Returns the characters one unit takes, which is its digit count plus width for the suffix,
     * or 0 when the unit is skipped. special forces 2 or 3 digits once a larger unit is present.
     * Example: val 5, width 1, not always gives 2 for "5h".
     */
    public static int digitsWidth(int val, int width, boolean always, int special) {
        if (val > 99 || (always && special >= 3)) {
            return width + 3;
        } else if (val > 9 || (always && special >= 2)) {
            return width + 2;
        } else if (always || val > 0) {
            return width + 1;
        }
        return 0;
    }

    /**
     * Dump the elapsed time from the given start time and end time
     *
     * @param start the start time to compute the elapsed time
     * @param end   the end time to compute the elapsed time
     * @param pw    writer
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public static void printElapsed(long start, long end, PrintWriter pw) {
        // A start of 0 is treated as unset and prints "--".
        if (start == 0) {
            pw.print("--");
            return;
        }
        printFormatted((start - end), pw, 0);
    }

    /**
     * Dump the given time
     *
     * @param end the time to dump
     * @param pw  writer
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public static void printTime(long end, PrintWriter pw) {
        printFormatted(end, pw, 0);
    }

    /**
     * Formate an time to elapsed time string then dump formatted string
     *
     * @param time  the raw time to compute the elapsed time
     * @param width width of the output field
     * @param pw    writer
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public static void printFormatted(long time, PrintWriter pw, int width) {
        // The static buffer is shared, so formatting and copying out must happen under one lock.
        synchronized (LOCK) {
            int len = formatTime(time, width);
            pw.print(new String(buffer, 0, len));
        }
    }

    /**
     * Format an time to elapsed time string, then append the elapsed time string to the string builder.
     *
     * @param time the elapsed time.
     * @param sb   string builder.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public static void appendTime(long time, StringBuilder sb) {
        synchronized (LOCK) {
            int len = formatTime(time, 0);
            sb.append(buffer, 0, len);
        }
    }

    /**
     * Writes time in ms as sign plus units into buffer and returns the length. Leading zero units
     * are omitted and milliseconds always appear. Example: 3723004 gives "+1h2m3s4ms". A nonzero
     * width left-pads with spaces and zero-pads inner units. Zero prints just "0", padded to
     * width.
     */
    public static int formatTime(long time, int width) {
        if (buffer.length < width) {
            buffer = new char[width];
        }
        final char[] tmpBuffer = buffer;

        long value = time;
        if (value == 0) {
            int pos = 0;
            while (pos < width - 1) {
                tmpBuffer[pos] = ' ';
                pos++;
            }
            tmpBuffer[pos] = '0';
            return pos + 1;
        }

        final int sign;
        if (value > 0) {
            sign = '+';
        } else {
            sign = '-';
            value = -value;
        }

        final int remainder = (int) (value % 1000);
        int sec = (int) Math.floor(value / 1000);
        int days = 0, hours = 0, minutes = 0, seconds = 0;
        if (sec >= SECONDS_PER_DAY) {
            days = sec / SECONDS_PER_DAY;
            sec -= days * SECONDS_PER_DAY;
        }
        if (sec >= SECONDS_PER_HOUR) {
            hours = sec / SECONDS_PER_HOUR;
            sec -= hours * SECONDS_PER_HOUR;
        }
        if (sec >= SECONDS_PER_MINUTE) {
            minutes = sec / SECONDS_PER_MINUTE;
            sec -= minutes * SECONDS_PER_MINUTE;
        }
        seconds = sec;

        int pos = 0;
        if (width != 0) {
            int start = 1;
            int len = 0;
            len += digitsWidth(days, start, false, 0);
            len += digitsWidth(hours, start, len > 0, 2);
            len += digitsWidth(minutes, start, len > 0, 2);
            len += digitsWidth(seconds, start, len > 0, 2);
            // The +1 counts the sign. Milliseconds use width 2 for the "ms" suffix.
            len += (digitsWidth(remainder, 2, true, len > 0 ? 3 : 0) + 1);

            while (len < width) {
                tmpBuffer[pos] = ' ';
                pos++;
                len++;
            }
        }
        tmpBuffer[pos] = (char) sign;
        pos += 1;
        // position right after the sign
        final int startPos = pos;

        boolean printFull = width != 0;
        pos = appendUnit(tmpBuffer, days, 'd', pos, false, 0);
        pos = appendUnit(tmpBuffer, hours, 'h', pos, pos != startPos, printFull ? 2 : 0);
        pos = appendUnit(tmpBuffer, minutes, 'm', pos, pos != startPos, printFull ? 2 : 0);
        pos = appendUnit(tmpBuffer, seconds, 's', pos, pos != startPos, printFull ? 2 : 0);
        pos = appendUnit(tmpBuffer, remainder, 'm', pos, true, (printFull && pos != startPos) ? 3 : 0);

        // appendUnit wrote only the 'm' of "ms", and this completes it.
        tmpBuffer[pos] = 's';
        return pos + 1;
    }

    /**
     * Writes val followed by a one-letter suffix and returns the new position. It returns pos
     * unchanged when val is 0 and always is false. With always set, zeroPad 2 or 3 adds leading
     * zeros, so val 5 with zeroPad 2 gives "05". Once a hundreds digit is written the tens digit
     * always follows.
     */
    public static int appendUnit(char[] tmpBuffer, int val, char units,
                                  int pos, boolean always, int zeroPad) {
        if (always || val > 0) {
            final int startPos = pos;
            if ((always && zeroPad >= 3) || val > 99) {
                int bits = val / 100;
                tmpBuffer[pos] = (char) (bits + '0');
                pos += 1;
                val -= bits * 100;
            }
            if ((always && zeroPad >= 2) || val > 9 || pos != startPos) {
                int bits = val / 10;
                tmpBuffer[pos] = (char) (bits + '0');
                pos += 1;
                val -= bits * 10;
            }
            tmpBuffer[pos] = (char) (val + '0');
            tmpBuffer[pos + 1] = units;
            return pos + 2;
        }
        return pos;
    }
}
