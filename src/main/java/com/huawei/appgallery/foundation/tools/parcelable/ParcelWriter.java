/*
 * Writes typed attribute values into an Android Parcel as a sequence of sections, each opened by
 * an int header that packs the attribute id into the low 16 bits and a byte length into the high
 * 16 bits. Fixed-size values get their exact length up front. Variable-size values get a
 * placeholder length that writeEnd patches once the payload is written, so each writeStart that
 * returns a position must be paired with writeEnd on the same Parcel before anything else relies
 * on that length. The whole object can itself be wrapped the same way, through the public
 * writeStart(Parcel) and writeEnd.
 */
package com.huawei.appgallery.foundation.tools.parcelable;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/**
 * 向指定Parcel写入数据
 */
final class ParcelWriter {
    /**
     * Only static helpers; no instances are created.
     */
    private ParcelWriter() {
    }

    /**
     * 生成默认开始位置并立即写入头
     *
     * @param dest
     * @param length
     */
    private static void writeStart(Parcel dest, int typeId, int length) {
        // A length of 0xffff or more does not fit in the 16 high bits, so 0xffff in those bits
        // marks that the real length follows as its own int.
        if (length >= 0xffff) {
            dest.writeInt(typeId | 0xffff0000);
            dest.writeInt(length);
        } else {
            // For example, attribute id 3 with length 4 gives the single header int 0x00040003.
            dest.writeInt(typeId | (length << 16));
        }
    }

    /**
     * 以固定头标识20293开始写入对象段，结束后调用writeEnd填充长度
     *
     * @param dest
     * @return 段数据起始位置
     */
    static int writeStart(Parcel dest) {
        // The object section uses the same placeholder-length form as variable attributes, under
        // the fixed id 20293.
        return writeStart(dest, 20293);
    }

    /**
     * 写入数据，length先置为0，返回段数据long位置，结束后调用writeEnd填充长度
     *
     * @param dest
     * @param typeId
     * @return 段数据起始位置
     */
    private static int writeStart(Parcel dest, int typeId) {
        // The high half is always 0xffff here, so readers must take the length from the next int,
        // whatever the final size.
        dest.writeInt(0xffff0000 | typeId);
        // Placeholder length, overwritten by writeEnd.
        dest.writeInt(0);
        // The returned position is just after the placeholder, which is where the payload starts
        // and what writeEnd measures from.
        return dest.dataPosition();
    }

    /**
     * 数据写入完成，计算段大小，填充length
     *
     * @param dest Parcel
     * @param lengthPos 段起始位置
     */
    static void writeEnd(Parcel dest, int lengthPos) {
        int cur = dest.dataPosition();
        // The length int sits 4 bytes before lengthPos, directly after the header.
        dest.setDataPosition(lengthPos - 4);
        // For example, lengthPos 100 and cur 132 write 32 at position 96, then restore the
        // position to 132 so later writes append.
        int len = cur - lengthPos;
        dest.writeInt(len);
        dest.setDataPosition(cur);
    }

    static void write(Parcel dest, int attrId, Boolean value) {
        // Null boxed numbers and booleans write no section at all, unlike the object overloads,
        // which can write an empty one.
        if (value == null) {
            return;
        }
        writeStart(dest, attrId, 4);
        // Booleans take a 4-byte int, 1 for true and 0 for false.
        dest.writeInt(value ? 1 : 0);
    }

    static void write(Parcel dest, int attrId, Byte value) {
        if (value == null) {
            return;
        }
        writeStart(dest, attrId, 4);
        // Byte and Short are widened to a full 4-byte int, matching the declared length 4.
        dest.writeInt(value);
    }

    static void write(Parcel dest, int attrId, Short value) {
        if (value == null) {
            return;
        }
        writeStart(dest, attrId, 4);
        dest.writeInt(value);
    }

    static void write(Parcel dest, int attrId, Integer value) {
        if (value == null) {
            return;
        }
        writeStart(dest, attrId, 4);
        dest.writeInt(value);
    }

    static void write(Parcel dest, int attrId, Long value) {
        if (value == null) {
            return;
        }
        // Long and Double take 8 bytes; the other primitives take 4.
        writeStart(dest, attrId, 8);
        dest.writeLong(value);
    }

    static void write(Parcel dest, int attrId, Float value) {
        if (value == null) {
            return;
        }
        writeStart(dest, attrId, 4);
        dest.writeFloat(value);
    }

    static void write(Parcel dest, int attrId, Double value) {
        if (value == null) {
            return;
        }
        writeStart(dest, attrId, 8);
        dest.writeDouble(value);
    }

    static void write(Parcel dest, int attrId, String value, boolean writeNull) {
        if (value == null) {
            // With writeNull set, a null value becomes a header with length 0 and no payload;
            // without it, the attribute is left out.
            if (writeNull) {
                writeStart(dest, attrId, 0);
            }
            return;
        }
        int start = writeStart(dest, attrId);
        dest.writeString(value);
        writeEnd(dest, start);
    }

    static void write(Parcel dest, int attrId, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeStart(dest, attrId, 0);
            }
            return;
        }
        int start = writeStart(dest, attrId);
        value.writeToParcel(dest, flags);
        writeEnd(dest, start);
    }

    static void write(Parcel dest, int attrId, Bundle value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeStart(dest, attrId, 0);
            }
            return;
        }
        int start = writeStart(dest, attrId);
        dest.writeBundle(value);
        writeEnd(dest, start);
    }

    static void write(Parcel dest, int attrId, byte[] value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeStart(dest, attrId, 0);
            }
            return;
        }
        int start = writeStart(dest, attrId);
        dest.writeByteArray(value);
        writeEnd(dest, start);
    }

    static void write(Parcel dest, int attrId, int[] value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeStart(dest, attrId, 0);
            }
            return;
        }
        int start = writeStart(dest, attrId);
        dest.writeIntArray(value);
        writeEnd(dest, start);
    }

    static void write(Parcel dest, int attrId, String[] value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeStart(dest, attrId, 0);
            }
            return;
        }
        int start = writeStart(dest, attrId);
        dest.writeStringArray(value);
        writeEnd(dest, start);
    }

    static void writeStringList(Parcel dest, int attrId, List<String> value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeStart(dest, attrId, 0);
            }
            return;
        }
        int start = writeStart(dest, attrId);
        dest.writeStringList(value);
        writeEnd(dest, start);
    }

    private static <T extends Parcelable> void writeArrayPart(Parcel dest, T part, int parcelableFlags) {
        // Each element is written as its payload size in bytes followed by the payload.
        int start = dest.dataPosition();
        // Non-zero placeholder, replaced below by the actual size.
        dest.writeInt(1);
        int pos = dest.dataPosition();
        part.writeToParcel(dest, parcelableFlags);
        int end = dest.dataPosition();
        dest.setDataPosition(start);
        // The size excludes the 4-byte size int itself.
        dest.writeInt(end - pos);
        dest.setDataPosition(end);
    }

    static <T extends Parcelable> void write(Parcel dest, int attrId, T[] value, int parcelableFlags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeStart(dest, attrId, 0);
            }
            return;
        }
        int start = writeStart(dest, attrId);
        // The element count comes first, so readers know how many size-prefixed entries follow,
        // null ones included.
        dest.writeInt(value.length);
        for (T part : value) {
            if (part == null) {
                // A null element is written as size 0 with no payload.
                dest.writeInt(0);
            } else {
                writeArrayPart(dest, part, parcelableFlags);
            }
        }
        writeEnd(dest, start);
    }

    static <T extends Parcelable> void write(Parcel dest, int attrId, List<T> value, int parcelableFlags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeStart(dest, attrId, 0);
            }
            return;
        }
        int start = writeStart(dest, attrId);
        // Same layout as the array overload, using the list size as the count.
        dest.writeInt(value.size());
        for (T part : value) {
            if (part == null) {
                dest.writeInt(0);
            } else {
                writeArrayPart(dest, part, parcelableFlags);
            }
        }
        writeEnd(dest, start);
    }

    static void write(Parcel dest, int attrId, Parcel value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeStart(dest, attrId, 0);
            }
            return;
        }
        int start = writeStart(dest, attrId);
        // Copies every byte of the source Parcel from offset 0, regardless of its current read
        // position.
        dest.appendFrom(value, 0, value.dataSize());
        writeEnd(dest, start);
    }

    static void write(Parcel dest, int attrId, List value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeStart(dest, attrId, 0);
            }
            return;
        }
        int start = writeStart(dest, attrId);
        // Untyped lists and maps rely on Parcel's own writeList and writeMap encoding inside the
        // section.
        dest.writeList(value);
        writeEnd(dest, start);
    }

    static void write(Parcel dest, int attrId, IBinder value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeStart(dest, attrId, 0);
            }
            return;
        }
        int start = writeStart(dest, attrId);
        dest.writeStrongBinder(value);
        writeEnd(dest, start);
    }

    static void write(Parcel dest, int attrId, HashMap value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeStart(dest, attrId, 0);
            }
            return;
        }
        int start = writeStart(dest, attrId);
        dest.writeMap(value);
        writeEnd(dest, start);
    }

}
