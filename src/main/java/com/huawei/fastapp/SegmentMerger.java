package com.huawei.fastapp;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hbs2.sandbox.HbsSegment;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Splits an object into HbsSegments and merges segments back into the object.
 */
public class SegmentMerger<T> implements Iterable<HbsSegment> {
    /**
     * Keyed by segment ordinal. SparseArray keeps keys sorted, so iteration and toArray run in
     * ordinal order whatever order segments arrive in.
     */
    public final SparseArray<HbsSegment> segments = new SparseArray<>();
    public long id;
    public int segmentSize;
    public int segmentCount;
    public int dataType = -1;
    public int compression = 0;

    /*******************
     * constructor
     *******************/
    public SegmentMerger() {
        // Provisional id only. The first addSegment call replaces it with that segment's uid.
        id = EncryptUtil.genSecureRandom().nextLong();
    }

    /**
     * Create a SegmentMerger with existing segments.
     *
     * @param initialSegments The initial segments maintained in this SegmentMerger.
     */
    public SegmentMerger(final HbsSegment... initialSegments) {
        // The first segment passed sets id, size, count, type and compression. Any later one that
        // differs makes this constructor throw.
        this();
        // maintain the segment.
        for (HbsSegment sss : initialSegments)
            addSegment(sss);
    }

    /**
     * Create a SegmentMerger with a list existing segments.
     *
     * @param initialSegments A list of the initial segments maintained in this SegmentMerger.
     */
    public SegmentMerger(final Collection<HbsSegment> initialSegments) {
        this();
        // Maintain the segments.
        for (final HbsSegment sss : initialSegments)
            addSegment(sss);
    }

    /**
     * Splits an object into segments.
     * @param object			Object to split
     * @param maximumSegmentSize Maximum Segment Size
     * @param compression		Is the value compressed (default disabled)
     */
    public SegmentMerger(@NonNull T object,
                         final int maximumSegmentSize, final int compression) {
        this();
        byte[] data;
        int type;
        if (null == object) {
            QALogUtils.e("Segments", "[Segments] Object is null.");
            throw new IllegalArgumentException("Object is null.");
        }
        // A size of zero or less would give no usable segment count, so it is rejected here rather
        // than in splitIntoSegments.
        if (maximumSegmentSize <= 0) {
            QALogUtils.e("Segments", "[Segments] Size must be greater than zero.");
            throw new IllegalArgumentException("Size must be greater than zero.");
        }
        if (object instanceof byte[]) {
            type = TYPE_BYTES; // BYTES
            data = (byte[]) object;
        } else if (object instanceof String) {
            type = TYPE_STRING; // STRING
            data = ((String) object).getBytes(Charset.forName(CHARSET_NAME));
        } else if (object instanceof String[]) {
            type = TYPE_STRING_ARRAY; // STRING_ARRAY
            // Each string becomes UTF-8 bytes, then all are packed into one Parcel with a leading
            // count; merge reverses this with unpackByteArrays.
            data = marshallByteArrays(stringsToBytes((String[]) object));
        } else if (object instanceof Parcelable) {
            type = TYPE_PARCELABLE; // PARCELABLE
            data = parcelableToBytes((Parcelable) object);
        } else if (object instanceof Parcelable[]) {
            type = TYPE_PARCELABLE_ARRAY; // PARCELABLE_ARRAY
            data = marshallByteArrays(parcelablesToBytes((Parcelable[]) object));
        } else {
            throw new IllegalArgumentException("Unsupported object type.");
        }
        // Empty data gives zero segments. merge then returns null because segmentCount stays 0.
        splitIntoSegments(data, maximumSegmentSize, type, compression);
    }

    /**
     * Adds a segment to this merger. The first segment sets the id, size, count,
     * type and compression that all further segments must match.
     *
     * @param segment
     *            HbsSegment
     * @return true if all segments are present after adding this one.
     * @throws IllegalArgumentException
     *             if the segment is null or does not match the other segments
     */
    public final boolean addSegment(HbsSegment segment)
            throws IllegalArgumentException {
        if (null == segment) {
            QALogUtils.e("Segments", "[Segments] addSegment: Segment cannot be null.");
            throw new IllegalArgumentException("Segment cannot be null.");
        }
        // Only an empty merger adopts a segment's metadata. After removing every segment, the next
        // one added may carry a different id.
        if (0 == segments.size()) {
            // Adopt the operations type information.
            this.id = segment.getUid();
            this.segmentSize = segment.getSize();
            this.segmentCount = segment.getTotal();
            this.dataType = segment.getType();
            this.compression = segment.getCompression();
        } else if (segment.getUid() != this.id ||
                segment.getSize() != this.segmentSize ||
                segment.getTotal() != this.segmentCount) {
            QALogUtils.e("Segments", "[Segments] addSegment: Segment data does not match other segments.");
            throw new IllegalArgumentException(
                    "Segment data does not match other segments.");
        } else if (segment.getType() != this.dataType ||
                segment.getCompression() != this.compression) {
            QALogUtils.e("Segments", "[Segments] addSegment: Segment data does not match other segments.");
            throw new IllegalArgumentException(
                    "Segment data does not match other segments.");
        }
        // A second segment with the same ordinal replaces the first without any error.
        this.segments.put(segment.getOrdinal(), segment);
        return isComplete();
    }

    /**
     * Whether every segment from 0 up to the segment count is present.
     * @return boolean
     */
    public boolean isComplete() {
        // With segmentCount 0 this returns true. merge checks the count separately. Ordinals at or
        // above the count are stored but never checked here.
        boolean retVal = true;
        for (int i = 0; i < this.segmentCount; i++) {
            retVal &= this.segments.indexOfKey(i) >= 0;
        }
        return retVal;
    }

    /**
     * Walks the stored segments in ascending ordinal order. Adding or removing segments while
     * iterating shifts the index.
     */
    @NonNull @Override public Iterator<HbsSegment> iterator() {
        return new Iterator<HbsSegment>() {
            public int index = 0;

            @Override public boolean hasNext() {
                return index < segments.size();
            }

            @Override public HbsSegment next() {
                if (index >= segments.size()) {
                    QALogUtils.e(TAG, "hbssegments next NoSuchElementException----index ="
                            + index + "---size=" + segments.size());
                    throw new NoSuchElementException("NoSuchElementException --next index is" + index);
                }
                return segments.valueAt(index++);
            }
        };
    }

    /********************************
     * constants
     ********************************/
    /** 100K */
    public static final int MAX_SEGMENT_SIZE = 100 * 1024 ;
    /** UTF-8 */
    public static final String CHARSET_NAME = "UTF-8";
    /** Log */
    public static final String TAG = "Segments";
    /**
     * Compression flag: not compressed
     */
    public static final int COMPRESSION_NONE = 0;
    /**
     * Compression flag: compressed
     */
    public static final int COMPRESSION_ENABLED = 1;

    /**
     * Type of the segmented data
     */
    public static final int TYPE_BYTES = 0;
    /**
     * Type of the segmented data
     */
    public static final int TYPE_STRING = 1;
    /**
     * Type of the segmented data
     */
    public static final int TYPE_STRING_ARRAY = 2;
    /**
     * Type of the segmented data
     */
    public static final int TYPE_PARCELABLE = 3;
    /**
     * Type of the segmented data
     */
    public static final int TYPE_PARCELABLE_ARRAY = 4;
    /** Data type not yet known */
    public static final int UNSET_TYPE = -1;

    /***********************
     * helpers
     ***********************/
    public final void splitIntoSegments(byte[] data, int maximumSegmentSize, int type, int compression) {
        int segmentCount = 0;
        if (maximumSegmentSize != 0) {
            // Example: 250,000 bytes with a 102,400 maximum gives ceil(2.44) = 3 segments of
            // 102,400, 102,400 and 45,200 bytes.
            segmentCount = (int) Math.ceil((double) data.length / maximumSegmentSize);
        } else {
            FastLogUtils.eF(TAG, "makeSegments size is zero");
        }
        for (int i = 0; i < segmentCount; i++) {
            final int len = Math.min(maximumSegmentSize * (i + 1), data.length);
            byte[] bytes = Arrays.copyOfRange(data, i * maximumSegmentSize, len);
            // Every segment records the maximum size, not its own length, so all segments agree
            // with the size check in addSegment.
            HbsSegment datagram = new HbsSegment(id, bytes, maximumSegmentSize, i, segmentCount, type, compression);
            addSegment(datagram);
        }
    }

    public long getId() {
        return id;
    }

    /**
     * Merges the segments back into the original object.
     * @return the merged object, or null if merging failed
     */
    public T getData() {
        // Find out what to merge and execute the merge.
        return merge(null);
    }

    public T merge(Parcelable.Creator creator) {

        String s;
        byte[] data = null;
        // Every segment must be present.
        if (!isComplete() || 0 == segmentSize || 0 == segmentCount)
        {
            QALogUtils.e("Segments", "[Segments] merge: Incomplete data, some segments are missing");
            return null;
        }
        // Check: Multiplication overflow occured.
        if (segmentSize * segmentCount / segmentSize != segmentCount) {
            QALogUtils.e("Segments", "[Segments] merge: Multiply integer overflow");
            return null;
        }
        // Byte interface merge operations
        ByteArrayOutputStream bos = null;
        try {
            // The capacity is an upper bound, since the last segment may be shorter than
            // segmentSize.
            bos = new ByteArrayOutputStream(segmentSize * segmentCount);
            for (int i = 0; i < this.segmentCount; i++)
            {
                final HbsSegment segment = segments.get(i);
                if (null == segment) {
                    QALogUtils.e("Segments", "[Segments] merge: Missing segment #"
                            + i);
                    return null;
                } else {
                    bos.write(segment.getData());
                }
            }
            data = bos.toByteArray();
        } catch (IOException ioe) {
            QALogUtils.e("Segments", "merge:" + "IOException # " + ioe.getMessage());
        } finally {
            SandboxExecutor.closeQuietly(bos);
        }
        // Still null only when a write threw IOException.
        if (null == data)
        {
            QALogUtils.e("Segments", "data[] was null");
            return null;
        }
        T returnVal = null;
        // Transform the object into a return type.
        switch (dataType) {
            case TYPE_BYTES:
                returnVal = (T) data;
                break;
            case TYPE_STRING:
                try {
                    s = new String(data, CHARSET_NAME);
                    returnVal = (T) s;
                } catch (UnsupportedEncodingException uee) {
                    QALogUtils.e("Segments", "merge UnsupportedEncodingException:"
                            + uee.getMessage());
                }
                break;
            case TYPE_STRING_ARRAY:
                byte[][] bytes = unpackByteArrays(data);
                String[] strings = stringsFromBytes(bytes);
                returnVal = (T) strings;
                break;
            case TYPE_PARCELABLE:
                // With no creator given, the CREATOR is found by reflection on the subclass's type
                // argument.
                if (creator == null) creator = getParcelableCreator();
                if (creator == null) break;
                returnVal = (T) parcelableFromBytes(data, creator);
                break;
            case TYPE_PARCELABLE_ARRAY:
                if (creator == null) creator = getParcelableCreator();
                if (creator == null) break;
                final byte[][] parray = unpackByteArrays(data);
                //noinspection unchecked
                returnVal = (T) parcelablesFromBytes(parray, creator);
                break;
            default:
                break;
        }
        return returnVal;
    }

    public static Parcelable parcelableFromBytes(byte[] source, Parcelable.Creator creator) {
        Parcel buffer = Parcel.obtain();
        // unmarshall leaves the read position at the end, so it must be reset to 0 before reading.
        buffer.unmarshall(source, 0, source.length);
        buffer.setDataPosition(0);
        Parcelable p = (Parcelable) creator.createFromParcel(buffer);
        buffer.recycle();
        return p;
    }

    public static Parcelable[] parcelablesFromBytes(byte[][] source,
                                                  Parcelable.Creator creator) {
        // newArray gives an array of the creator's own element type, not a plain Parcelable[].
        final Parcelable[] array = (Parcelable[]) creator.newArray(source.length);
        for (int i = 0; i < source.length; i++)
            array[i] = parcelableFromBytes(source[i], creator);
        return array;
    }

    /**
     * Deserialize an array of strings from an array of byte arrays.
     * @param source Byte arrays to be deserialized.
     * @return String[] with the deserialized strings.
     */
    public static String[] stringsFromBytes(byte[][] source) {
        final String[] strings = new String[source.length];
        try {
            for (int i = 0; i < source.length; i++)
                strings[i] = new String(source[i], CHARSET_NAME);
        } catch (UnsupportedEncodingException uee) {
            QALogUtils.e("Segments", "merge UnsupportedEncodingException:"
                    + uee.getMessage());
            // One failed string makes the whole result null, and merge then returns null.
            return null;
        }
        return strings;
    }

    /**
     * Pack an array of byte arrays into a single byte array.
     * @param arrays Array of byte arrays to pack.
     * @return byte[] with a packed version of the array of arrays.
     */
    public static byte[] marshallByteArrays(byte[][] arrays) {
        final Parcel buffer = Parcel.obtain();
        // Layout: int count, then each array with its own length prefix. unpackByteArrays reads
        // back in exactly this order.
        buffer.writeInt(arrays.length);
        for (final byte[] array : arrays)
            buffer.writeByteArray(array);
        final byte[] marshalled = buffer.marshall();
        buffer.recycle();
        return marshalled;
    }

    /**
     * Pack an array of Parcelable objects into an array of byte arrays.
     * @param source Array of parcelables to be packed.
     * @return byte[][] with the packed array of Parcelables.
     */
    public static byte[][] parcelablesToBytes(Parcelable[] source) {
        final byte[][] array = new byte[source.length][];
        for (int i = 0; i < source.length; i++)
            array[i] = parcelableToBytes(source[i]);
        return array;
    }

    public static byte[] parcelableToBytes(Parcelable source) {
        final Parcel buffer = Parcel.obtain();
        source.writeToParcel(buffer, 0);
        final byte[] bytes = buffer.marshall();
        buffer.recycle();
        return bytes;
    }

    /**
     * Serialize an array of strings into an array of byte arrays.
     * @param source Array of strings to be serialized.
     * @return byte[][] with the serialized array of strings.
     */
    public static byte[][] stringsToBytes(String[] source) {
        final byte[][] bytes = new byte[source.length][];
        for (int i = 0; i < source.length; i++)
            bytes[i] = source[i].getBytes(Charset.forName(CHARSET_NAME));
        return bytes;
    }

    /**
     * Unpack a Parcel that was marshalled using {@link android.os.Parcel#marshall()}.
     * @param data The output of a marshalled Parcel.
     * @return byte[][], with the unpacked byte arrays.
     */
    public static byte[][] unpackByteArrays(byte[] data) {
        final Parcel buffer = Parcel.obtain();
        buffer.unmarshall(data, 0, data.length);
        buffer.setDataPosition(0);
        int numberOfArrays = buffer.readInt();
        // A negative count read from corrupt data is treated as no arrays.
        if (numberOfArrays < 0)
            numberOfArrays = 0;
        final byte[][] arrays = new byte[numberOfArrays][];
        for (int i = 0; i < numberOfArrays; i++)
            arrays[i] = buffer.createByteArray();
        buffer.recycle();
        return arrays;
    }

    /**
     * Remove an HbsSegment from the internal segment storage.
     * @param segment The HbsSegment object to remove.
     * @return {@code true} if the HbsSegment has been removed, {@code false} if the
     * HbsSegment was not found in the local storage.
     */
    public boolean removeSegment(final HbsSegment segment)
    {
        // SparseArray.indexOfValue compares with ==, so only the same HbsSegment instance is
        // found, not an equal one.
        final int idx = segments.indexOfValue(segment);

        if (idx != -1) {
            // The stored metadata is kept, so the merger is simply incomplete until the segment is
            // added again.
            segments.removeAt(idx);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unpack into an array of HbsSegments all the currently known segments.
     * @return HbsSegment[].
     */
    public HbsSegment[] toArray()
    {
        final int total = segments.size();
        final HbsSegment[] array = new HbsSegment[total];
        for (int i = 0; i < total; i++)
        {
            array[i] = segments.valueAt(i);
        }
        return array;
    }

    /**
     * Reads the CREATOR of the type argument given by a subclass.
     * @return the creator, or null if it cannot be found
     */
    @SuppressWarnings("unchecked")
    public final Parcelable.Creator<T> getParcelableCreator() {
        Type type;

        try {
            // This is a ParameterizedType only when a subclass fixes T, e.g. an anonymous
            // subclass. A plain SegmentMerger fails the cast, which is caught and yields null, so
            // callers must pass a creator to merge.
            final Type superclass = this.getClass().getGenericSuperclass();
            type = ((ParameterizedType) superclass).getActualTypeArguments()[0];

            final Class rawType;
            if (type instanceof Class) {
                rawType = (Class<?>) type;
            } else if (type instanceof ParameterizedType) {
                rawType = (Class<?>) ((ParameterizedType) type).getRawType();
            } else {
                QALogUtils.e(TAG, "[Segments] getParcelableCreator: Unsupported parametrized type "
                        + type.toString());
                return null;
            }

            // getField finds only a public CREATOR, and get(null) works because the field is
            // static.
            final Field creatorField = rawType.getField("CREATOR");
            return (Parcelable.Creator<T>) creatorField.get(null);

        } catch (Throwable all) {
            QALogUtils.e(TAG, "[Segments] getParcelableCreator: " + all.getClass().getSimpleName());
            return null;
        }
    }
}
