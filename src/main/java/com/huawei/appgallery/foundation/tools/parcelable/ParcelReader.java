/*
 * Decodes objects from a Parcel laid out as an object header followed by fields, each led by an
 * int header whose high 16 bits hold the payload size. readStart(Parcel) checks the object header
 * and returns the absolute position where the object ends. Each typed reader takes a field header
 * int, such as one from readSingleInt, as offset. Fixed-width readers demand an exact size.
 * Variable-size readers decode with a platform Parcel call and then jump to payload start plus
 * size, so the cursor stays aligned even when decoding fails or consumes a different amount.
 */
package com.huawei.appgallery.foundation.tools.parcelable;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.fastapp.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;

final class ParcelReader {
    private static final String LOG = "ParcelReader";

    private ParcelReader() {
    }

    /**
     * Reads one raw int with no size check, as readStart(Parcel) does for the object header.
     */
    static int readSingleInt(Parcel msgData) {
        return msgData.readInt();
    }

    private static int readStart(Parcel parcel, int header) {
        // With header 0x00080002 the high half is not all ones, so the size is 8. With 0xFFFF0002
        // the size is the next int, which moves the position 4 more bytes (see rollbackPosition).
        if ((header & 0xFFFF0000) != 0xFFFF0000) {
            // 大小存放在头字段的高16位；高16位全为1时，大小作为单独的int跟在后面
            return header >> 16 & 0xFFFF;
        } else {
            return parcel.readInt();
        }
    }

    /**
     * A fixed-width field must declare exactly the expected byte count, 4 or 8. A mismatch throws
     * before the value is read, so a reader is never applied to a field of another width.
     */
    private static void readStart(Parcel parcel, int offset, int start) {
        int size = readStart(parcel, offset);
        if (size != start) {
            throw new ReadException("Expected size " + start + " got " + size + " (0x"
                    + Integer.toHexString(size) + ")", parcel);
        }
    }

    static int readStart(Parcel parcel) {
        int offset = readSingleInt(parcel);
        int length = readStart(parcel, offset);

        // The size is read before the marker check, so an extended size int is consumed even when
        // the header is then rejected.
        int start = parcel.dataPosition();
        // The low 16 bits must equal the fixed object-header marker 20293. Anything else means the
        // stream is not at an object start.
        if (ParcelReader.halfOf(offset) != 20293) {
            throw new ReadException("Expected object header. Got 0x" + Integer.toHexString(offset), parcel);
        }

        int end = start + length;
        // end < start catches a negative extended size, and end > dataSize catches truncation. For
        // example, start 100 and size 24 with dataSize 120 give end 124, which throws.
        if (end < start || end > parcel.dataSize()) {
            throw new ReadException("Size read is invalid start=" + start + " end=" + end, parcel);
        }

        return end;
    }

    static int readInt(Parcel parcel, int offset) {
        readStart(parcel, offset, 4);
        return parcel.readInt();
    }

    static boolean readBool(Parcel parcel, int offset) {
        readStart(parcel, offset, 4);
        // Any nonzero stored int counts as true, not only 1.
        return parcel.readInt() != 0;
    }

    static long readLong(Parcel parcel, int offset) {
        readStart(parcel, offset, 8);
        return parcel.readLong();
    }

    static float readFloat(Parcel parcel, int offset) {
        readStart(parcel, offset, 4);
        return parcel.readFloat();
    }

    static double readDouble(Parcel parcel, int offset) {
        readStart(parcel, offset, 8);
        return parcel.readDouble();
    }

    static String readString(Parcel parcel, int offset) {
        int length = readStart(parcel, offset);
        // end holds the position just after the field header, which is where the payload begins,
        // not where it ends.
        int end = parcel.dataPosition();
        // A declared size of 0 encodes null, and nothing further is read or skipped.
        if (length == 0) {
            return null;
        }
        String result = parcel.readString();
        // Jumping to payload start plus declared size, rather than trusting where readString
        // stopped, skips padding and keeps the next header aligned.
        parcel.setDataPosition(end + length);
        return result;
    }

    static IBinder readBinder(Parcel parcel, int offset) {
        int length = readStart(parcel, offset);
        int end = parcel.dataPosition();
        if (length == 0) {
            return null;
        }
        IBinder result = null;
        // A failed binder read is logged and yields null. The reposition below still runs, so
        // later fields stay readable.
        try {
            result = parcel.readStrongBinder();
        } catch (Exception e) {
            AppLogger.error(LOG, "error readBinder:" + e.getMessage());
        }

        parcel.setDataPosition(end + length);
        return result;
    }


    @SuppressWarnings("unchecked")
    static <T extends Parcelable> T readParcelable(Parcel parcel, int offset, Parcelable.Creator<T> creator) {
        T result = null;
        int length = readStart(parcel, offset);
        int end = parcel.dataPosition();
        if (length == 0) {
            return null;
        }
        try {
            // The creator starts at the payload. Where it leaves the cursor does not matter, since
            // the position is reset afterwards.
            result = creator.createFromParcel(parcel);
        } catch (Exception e) {
            AppLogger.error(LOG, "readParcelable failed" + e.getMessage());
        }
        parcel.setDataPosition(end + length);
        return result;
    }

    static ArrayList readList(Parcel parcel, int offset, ClassLoader classLoader) {
        ArrayList result = null;
        int length = readStart(parcel, offset);
        int end = parcel.dataPosition();
        if (length == 0) {
            return null;
        }
        try {
            // The class loader is passed to the Parcel call to resolve element classes. On failure
            // the result stays null.
            result = parcel.readArrayList(classLoader);
        } catch (Exception e) {
            AppLogger.error(LOG, "error readList:" + e.getMessage());
        }
        parcel.setDataPosition(end + length);
        return result;
    }

    static <T extends Parcelable> ArrayList<T> readParcelableList(Parcel parcel, int offset,
            Parcelable.Creator<T> creator) {
        ArrayList<T> result = null;
        int length = readStart(parcel, offset);
        int end = parcel.dataPosition();
        if (length == 0) {
            return null;
        }

        try {
            // The creator builds each element. A failure yields null, not a partial list.
            result = parcel.createTypedArrayList(creator);
        } catch (Exception e) {
            AppLogger.error(LOG, "error readParcelableList:" + e.getMessage());
        }
        parcel.setDataPosition(end + length);
        return result;
    }


    static ArrayList<String> readStringList(Parcel parcel, int offset) {
        ArrayList<String> result = null;
        int length = readStart(parcel, offset);
        int end = parcel.dataPosition();
        if (length == 0) {
            return null;
        }

        try {
            result = parcel.createStringArrayList();
        } catch (Exception e) {
            AppLogger.error(LOG, "error readStringList:" + e.getMessage());
        }
        parcel.setDataPosition(end + length);
        return result;
    }


    @SuppressWarnings("unchecked")
    static <T extends Parcelable> T[] readParcelableArray(Parcel parcel, int offset, Parcelable.Creator<T> creator) {
        T[] result = null;
        int length = readStart(parcel, offset);
        int end = parcel.dataPosition();
        if (length == 0) {
            return null;
        }

        try {
            result = (T[]) parcel.createTypedArray(creator);
        } catch (Exception e) {
            AppLogger.error(LOG, "error readParcelableArray:" + e.getMessage());
        }

        parcel.setDataPosition(end + length);
        return result;
    }

    static String[] readStringArray(Parcel parcel, int offset) {
        String[] result = null;
        int length = readStart(parcel, offset);
        int end = parcel.dataPosition();
        if (length == 0) {
            return null;
        }
        // A zero size returns null, but a failing createStringArray leaves this empty array as the
        // result. Callers may therefore see either.
        result = new String[]{};
        try {
            result = parcel.createStringArray();
        } catch (Exception e) {
            AppLogger.error(LOG, "error readStringArray:" + e.getMessage());
        }
        parcel.setDataPosition(end + length);
        return result;
    }

    static byte[] readByteArray(Parcel parcel, int offset) {
        byte[] result = null;
        int length = readStart(parcel, offset);
        int end = parcel.dataPosition();
        if (length == 0) {
            return null;
        }
        // As in readStringArray, a decode failure returns an empty array rather than null.
        result = new byte[]{};
        try {
            result = parcel.createByteArray();
        } catch (Exception e) {
            AppLogger.error(LOG, "error readByteArray:" + e.getMessage());
        }
        parcel.setDataPosition(end + length);
        return result;
    }


    static int[] readIntArray(Parcel parcel, int offset) {
        int[] result = null;
        // n is the declared payload size in bytes, not the element count.
        int n = readStart(parcel, offset);
        int end = parcel.dataPosition();
        if (n == 0) {
            return null;
        }
        // As in readStringArray, a decode failure returns an empty array rather than null.
        result = new int[]{};
        try {
            result = parcel.createIntArray();
        } catch (Exception e) {
            AppLogger.error(LOG, "error readIntArray:" + e.getMessage());
        }
        parcel.setDataPosition(end + n);
        return result;
    }

    static Bundle readBundle(Parcel parcel, int offset, ClassLoader classLoader) {
        Bundle result = null;
        int length = readStart(parcel, offset);
        int end = parcel.dataPosition();
        if (length == 0) {
            return null;
        }
        try {
            result = parcel.readBundle(classLoader);
        } catch (Exception e) {
            AppLogger.error(LOG, "error readBundle:" + e.getMessage());
        }
        parcel.setDataPosition(end + length);
        return result;
    }

    static HashMap readMap(Parcel parcel, int offset, ClassLoader classLoader) {
        int length = readStart(parcel, offset);
        int end = parcel.dataPosition();
        if (length == 0) {
            return null;
        }
        HashMap result = null;
        try {
            // The class loader resolves stored value classes. A failure yields null and a generic
            // log line.
            result = parcel.readHashMap(classLoader);
        } catch (Exception e) {
            AppLogger.error(LOG, "can not read map");
        }
        parcel.setDataPosition(end + length);
        return result;
    }

    static void skip(Parcel parcel, int offset) {
        // Reads the size, including any extended size int, and jumps over the payload without
        // decoding it. A size of 0 leaves the position unchanged.
        int length = readStart(parcel, offset);
        int start = parcel.dataPosition();
        int end = start + length;
        // This is the same range check as readStart(Parcel), but it is reported as SkipException.
        if (end < start || end > parcel.dataSize()) {
            throw new SkipException("error length:" + start + "-" + length);
        }
        parcel.setDataPosition(end);
    }

    static void rollbackPosition(Parcel parcel, int offset) {
        // Only an all-ones high half makes readStart consume a separate size int. Only then does
        // this step back 4 bytes, to just after the header int, and the header itself is not
        // rewound.
        if ((offset & 0xFFFF0000) == 0xffff0000) {
            parcel.setDataPosition(parcel.dataPosition() - 4);
        }
    }

    // low 16 bits of the field header
    static int halfOf(int offset) {
        // readStart(Parcel) compares this value against the object marker.
        return offset & 0xFFFF;
    }

    /**
     * Unchecked and not caught by the typed readers, whose try blocks cover only the decode step.
     * Bad headers and sizes therefore propagate to the caller.
     */
    static class ReadException extends RuntimeException {
        private static final long serialVersionUID = 2146728972596047332L;

        ReadException(String msg, Parcel p) {
            super(msg);
        }
    }

    /**
     * Thrown by skip when a field's declared size is negative or runs past the Parcel's data.
     */
    static class SkipException extends RuntimeException {
        private static final long serialVersionUID = -4526165892947226993L;

        SkipException(String msg) {
            super(msg);
        }
    }

}
