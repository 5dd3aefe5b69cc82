/*
 * Cuts a value of one of five supported shapes into numbered BufferSegment pieces of at most a
 * chosen size, and joins such pieces back into the value. The value constructor reduces the object
 * to one byte array tagged with a type code, and split cuts that array into pieces that all carry
 * the same id, size, count, type and flags. The segment constructors feed received pieces through
 * addSegment, which takes its metadata from the first piece, rejects later ones that differ, and
 * files each piece by index. merge checks that every index is present, joins the pieces in order
 * and decodes the bytes by the stored type, returning null on failure.
 */
package com.huawei.hbs2.sandbox;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SegmentedData<T> implements Iterable<BufferSegment> {
    /**
     * Default piece size in bytes, 500 KiB.
     */
    public static final int DEFAULT_SEGMENT_SIZE = 512000;
    /**
     * Flags travel in each segment and are only stored and compared for equality here.
     */
    public static final int FLAG_ENCRYPTED = 1;
    public static final int FLAG_NONE = 0;
    /**
     * Type codes stored in each segment. The value constructor and merge use the same numbers, so
     * they must not change.
     */
    public static final int TYPE_BYTES = 0;
    public static final int TYPE_PARCELABLE = 3;
    public static final int TYPE_PARCELABLE_ARRAY = 4;
    public static final int TYPE_STRING = 1;
    public static final int TYPE_STRING_ARRAY = 2;
    public static final int TYPE_UNKNOWN = -1;
    private static final String CHARSET_UTF8 = "UTF-8";
    private static final String LOG_TAG = "Segments";
    private int dataType;
    private int flags;
    /**
     * Ties the pieces of one value together. It is random for a new value and replaced by the
     * first piece added.
     */
    private long id;
    /**
     * Set from the first added piece. merge and isComplete expect indexes 0 up to segmentCount
     * minus one.
     */
    private int segmentCount;
    private int segmentSize;
    /**
     * Keyed by segment index. SparseArray keeps keys ascending, so position order is index order.
     */
    private final SparseArray<BufferSegment> segments;

    public SegmentedData() {
        this.segments = new SparseArray<>();
        this.dataType = -1;
        this.flags = 0;
        // A random 64-bit id makes pieces of separately split values unlikely to share an id.
        this.id = new SecureRandom().nextLong();
    }

    /**
     * Pieces may arrive in any order. With no pieces the type stays -1 and the count stays 0, so
     * merge returns null. A null piece or a mismatched piece throws IllegalArgumentException.
     */
    public SegmentedData(BufferSegment... segmentArray) {
        this();
        for (BufferSegment bufferSegment : segmentArray) {
            addSegment(bufferSegment);
        }
    }

    public SegmentedData(Collection<BufferSegment> collection) {
        this();
        for (BufferSegment bufferSegment : collection) {
            addSegment(bufferSegment);
        }
    }

    public SegmentedData(@NonNull T object, int size, int flags) {
        this();
        int type;
        if (object == null) {
            WXLogUtils.e("Segments", "[Segments] Object is null.");
            throw new IllegalArgumentException("Object is null.");
        } else if (size <= 0) {
            WXLogUtils.e("Segments", "[Segments] Size must be greater than zero.");
            throw new IllegalArgumentException("Size must be greater than zero.");
        } else {
            byte[] data;
            if (object instanceof byte[]) {
                type = 0;
                // The caller's array is not kept, since split copies ranges out of it.
                data = (byte[]) object;
            } else if (object instanceof String) {
                type = 1;
                data = ((String) object).getBytes(Charset.forName("UTF-8"));
            } else if (object instanceof String[]) {
                type = 2;
                // Each string becomes UTF-8 bytes, and all are packed into one blob led by a
                // count. A null element throws NullPointerException in encodeStrings.
                data = marshallByteArrays(encodeStrings((String[]) object));
            } else if (object instanceof Parcelable) {
                type = 3;
                // The object writes itself with flags 0 and the parcel is marshalled.
                // Parcel.marshall throws for parcels holding binders or file descriptors, so such
                // objects cannot be segmented.
                data = parcelableToBytes((Parcelable) object);
            } else if (object instanceof Parcelable[]) {
                type = 4;
                data = marshallByteArrays(parcelablesToBytes((Parcelable[]) object));
            } else {
                throw new IllegalArgumentException("Unsupported object type.");
            }
            split(data, size, type, flags);
        }
    }

    public BufferSegment[] getSegments() {
        int i = 0;
        // Returns the pieces in ascending index order.
        BufferSegment[] result = new BufferSegment[this.segments.size()];
        while (i < result.length) {
            result[i] = this.segments.valueAt(i);
            i++;
        }
        return result;
    }

    public T merge() {
        // A null creator makes merge look up CREATOR from the subclass's type argument for the
        // Parcelable types.
        return mergeWithCreator((Parcelable.Creator) null);
    }

    public T mergeWithCreator(Parcelable.Creator parcelableCreator) {
        // A count of zero means no pieces were added or the payload was empty. Because isComplete
        // is true for a count of zero, that case needs this separate guard.
        if (isComplete() && this.segmentSize != 0 && this.segmentCount != 0) {
            // This is only a capacity hint, since the last piece may be shorter. For 1,200,000
            // bytes at 512000 there are three pieces of 512000, 512000 and 176000, so the hint is
            // 1,536,000 while the joined result is 1,200,000 bytes.
            int totalSize = this.segmentSize * this.segmentCount;
            // Catches a wrapped product. For example, 512000 times 5000 exceeds the int range,
            // wraps negative, and the quotient no longer equals 5000.
            if (totalSize / this.segmentSize != this.segmentCount) {
                WXLogUtils.e("Segments", "[Segments] merge: Multiply integer overflow");
                return null;
            }
            byte[] data;
            ByteArrayOutputStream buffer = null;
            try {
                buffer = new ByteArrayOutputStream(totalSize);
                for (int count = 0; count < this.segmentCount; count++) {
                    // Looks up indexes 0 to count minus one, so any piece filed at a higher index
                    // is never joined.
                    BufferSegment segment = this.segments.get(count);
                    if (segment == null) {
                        WXLogUtils.e("Segments", "[Segments] merge: Missing segment #" + count);
                        return null;
                    }
                    buffer.write(segment.getData());
                }
                data = buffer.toByteArray();
            } catch (IOException e) {
                WXLogUtils.e("Segments", "merge:IOException # " + e.getMessage());
                data = null;
            } finally {
                HbsV8Util.closeQuietly(buffer);
            }
            if (data == null) {
                WXLogUtils.e("Segments", "data[] was null");
                return null;
            }
            Object value = null;
            // The creator is resolved before decoding, so the Parcelable cases stop with null when
            // none can be found.
            if ((this.dataType == 3 || this.dataType == 4) && parcelableCreator == null) {
                parcelableCreator = resolveCreator();
                if (parcelableCreator == null) {
                    WXLogUtils.e("Segments", "[Segments] merge: No Parcelable creator available");
                    return null;
                }
            }
            // Any other type code, including -1, leaves value null.
            switch (this.dataType) {
                case 0:
                    value = data;
                    break;
                case 1:
                    try {
                        value = new String(data, "UTF-8");
                        break;
                    } catch (UnsupportedEncodingException e) {
                        WXLogUtils.e("Segments", "merge UnsupportedEncodingException:" + e.getMessage());
                        break;
                    }
                case 2:
                    // Undoes the String[] path of the value constructor: first the count-led blob,
                    // then UTF-8 decoding.
                    value = decodeStrings(unmarshallByteArrays(data));
                    break;
                case 3:
                    value = bytesToParcelable(data, parcelableCreator == null ? resolveCreator() : parcelableCreator);
                    break;
                case 4:
                    value = bytesToParcelables(unmarshallByteArrays(data), parcelableCreator == null ? resolveCreator() : parcelableCreator);
                    break;
            }
            // The result's class follows dataType and not T. The cast is unchecked, so a mismatch
            // only fails where the caller assigns the result.
            return (T) value;
        }
        WXLogUtils.e("Segments", "[Segments] merge: Incomplete data, some segments are missing");
        return null;
    }

    public boolean isComplete() {
        boolean complete = true;
        // Only indexes below segmentCount are checked, so a count of 0 reports complete.
        for (int i = 0; i < this.segmentCount; i++) {
            complete &= this.segments.indexOfKey(i) >= 0;
        }
        return complete;
    }

    private boolean addSegment(BufferSegment segment) throws IllegalArgumentException {
        if (segment == null) {
            WXLogUtils.e("Segments", "[Segments] addSegment: Segment cannot be null.");
            throw new IllegalArgumentException("Segment cannot be null.");
        } else if (this.segments.size() == 0) {
            this.id = segment.getId();
            this.segmentSize = segment.getSegmentSize();
            this.segmentCount = segment.getSegmentCount();
            this.dataType = segment.getDataType();
            this.flags = segment.getFlags();
            this.segments.put(segment.getIndex(), segment);
            return isComplete();
        } else if (segment.getId() == this.id && segment.getSegmentSize() == this.segmentSize && segment.getSegmentCount() == this.segmentCount && segment.getDataType() == this.dataType && segment.getFlags() == this.flags) {
            this.segments.put(segment.getIndex(), segment);
            return isComplete();
        } else {
            WXLogUtils.e("Segments", "[Segments] addSegment: Segment data does not match other segments.");
            throw new IllegalArgumentException("Segment data does not match other segments.");
        }
    }

    public boolean removeSegment(BufferSegment segment) {
        // SparseArray.indexOfValue compares by reference, so only the same object is found. The
        // stored metadata stays as it was after removal.
        int index = this.segments.indexOfValue(segment);
        if (index == -1) {
            return false;
        }
        this.segments.removeAt(index);
        return true;
    }

    private void split(byte[] data, int segmentSize, int dataType, int flags) {
        // Rounds up: 1,200,000 / 512000 is about 2.34, which gives 3 pieces. Empty data gives 0
        // pieces.
        int segments = (int) Math.ceil(((double) data.length) / ((double) segmentSize));
        for (int i = 0; i < segments; i++) {
            // Each piece copies bytes i*size up to min((i+1)*size, length) and carries this.id, so
            // the first addSegment keeps the id unchanged.
            addSegment(new BufferSegment(this.id, Arrays.copyOfRange(data, i * segmentSize, Math.min((i + 1) * segmentSize, data.length)), segmentSize, i, segments, dataType, flags));
        }
    }

    public long getId() {
        return this.id;
    }

    @NonNull
    public Iterator<BufferSegment> iterator() {
        return new Iterator<BufferSegment>() {
            private int index = 0;

            @Override
            public BufferSegment next() {
                return nextSegment();
            }

            public boolean hasNext() {
                // Reads the live size, and next uses positions, so removing pieces while iterating
                // shifts what comes next.
                return this.index < segments.size();
            }

            public BufferSegment nextSegment() {
                if (this.index >= segments.size()) {
                    WXLogUtils.e("Segments", "hbssegments next NoSuchElementException----index =" + this.index + "---size=" + segments.size());
                    // Past the end this follows the Iterator contract and throws
                    // NoSuchElementException.
                    throw new NoSuchElementException("NoSuchElementException --next index is" + this.index);
                }
                SparseArray sparseArray = segments;
                int i = this.index;
                this.index = i + 1;
                return (BufferSegment) sparseArray.valueAt(i);
            }
        };
    }

    private static byte[] marshallByteArrays(byte[][] arr) {
        Parcel parcel = Parcel.obtain();
        // The count goes first, then each array through writeByteArray, which writes its own
        // length prefix, or -1 for null.
        parcel.writeInt(arr.length);
        for (byte[] data : arr) {
            parcel.writeByteArray(data);
        }
        byte[] value = parcel.marshall();
        parcel.recycle();
        return value;
    }

    private static byte[][] unmarshallByteArrays(byte[] arr) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(arr, 0, arr.length);
        parcel.setDataPosition(0);
        int count = parcel.readInt();
        // Each array takes at least a 4-byte length prefix, so a count above a quarter of the
        // remaining bytes, or a negative count, cannot be real.
        if (count < 0 || count > parcel.dataAvail() / 4) {
            parcel.recycle();
            throw new IllegalArgumentException("Invalid array count: " + count);
        }
        byte[][] value = new byte[count][];
        for (int i = 0; i < value.length; i++) {
            // createByteArray reads the length prefix, and a prefix of -1 yields null.
            value[i] = parcel.createByteArray();
        }
        parcel.recycle();
        return value;
    }

    private static byte[][] encodeStrings(String[] arr) {
        byte[][] value = new byte[arr.length][];
        for (int i = 0; i < arr.length; i++) {
            value[i] = arr[i].getBytes(Charset.forName("UTF-8"));
        }
        return value;
    }

    private static String[] decodeStrings(byte[][] arr) {
        String[] value = new String[arr.length];
        try {
            for (int i = 0; i < arr.length; i++) {
                value[i] = new String(arr[i], "UTF-8");
            }
            return value;
        } catch (UnsupportedEncodingException e) {
            WXLogUtils.e("Segments", "merge UnsupportedEncodingException:" + e.getMessage());
            return null;
        }
    }

    private static byte[][] parcelablesToBytes(Parcelable[] parcelables) {
        byte[][] value = new byte[parcelables.length][];
        for (int i = 0; i < parcelables.length; i++) {
            value[i] = parcelableToBytes(parcelables[i]);
        }
        return value;
    }

    private static Parcelable[] bytesToParcelables(byte[][] bytes, Parcelable.Creator parcelableCreator) {
        // Uses newArray so the result has the creator's element class, which lets merge's cast to
        // a concrete array type succeed.
        Parcelable[] value = (Parcelable[]) parcelableCreator.newArray(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            value[i] = bytesToParcelable(bytes[i], parcelableCreator);
        }
        return value;
    }

    private static byte[] parcelableToBytes(Parcelable object) {
        Parcel parcelable = Parcel.obtain();
        object.writeToParcel(parcelable, 0);
        byte[] value = parcelable.marshall();
        parcelable.recycle();
        return value;
    }

    private static Parcelable bytesToParcelable(byte[] bytes, Parcelable.Creator parcelableCreator) {
        Parcel parcelable = Parcel.obtain();
        parcelable.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end, so it is rewound before the creator reads.
        parcelable.setDataPosition(0);
        Parcelable value = (Parcelable) parcelableCreator.createFromParcel(parcelable);
        parcelable.recycle();
        return value;
    }

    private Parcelable.Creator<T> resolveCreator() {
        try {
            // Reads T from the generic superclass. That only works when the runtime class is a
            // subclass that fixes T, such as new SegmentedData<Foo>(){}. For a plain SegmentedData
            // the superclass is Object, the cast throws, and the catch returns null.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            Class<?> cls;
            if (type instanceof Class) {
                cls = (Class) type;
            } else if (type instanceof ParameterizedType) {
                cls = (Class) ((ParameterizedType) type).getRawType();
            } else {
                WXLogUtils.e("Segments", "[Segments] getParcelableCreator: Unsupported parametrized type " + type.toString());
                return null;
            }
            // For an array type such as Foo[], the element class's CREATOR is used.
            if (cls.isArray()) {
                cls = cls.getComponentType();
            }
            // CREATOR is a static field, so it is read without an instance
            return (Parcelable.Creator) cls.getField("CREATOR").get(null);
        } catch (Throwable e) {
            // Any reflection failure, such as a missing CREATOR field, a denied access or a failed
            // cast, is logged by class name only and yields null.
            WXLogUtils.e("Segments", "[Segments] getParcelableCreator: " + e.getClass().getSimpleName());
            return null;
        }
    }
}
