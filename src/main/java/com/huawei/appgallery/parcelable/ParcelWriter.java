package com.huawei.appgallery.parcelable;

import android.os.Parcel;

public final class ParcelWriter {

    /**
     * Given the current position in the parcel and the start position, write the size of the data
     * written since the start position at start - 4.
     *
     * @param parcel the parcel to write to
     * @param startPos start position
     */
    public static void writeEnd(Parcel parcel, int startPos) {
        int pos = parcel.dataPosition();
        // startPos must come from writeStart(Parcel, int), because the size slot sits 4 bytes
        // before it; e.g. startPos 8 and end 20 write 12 at offset 4.
        parcel.setDataPosition(startPos - 4);
        parcel.writeInt(pos - startPos);
        parcel.setDataPosition(pos);
    }

    /**
     * Write the prefix for the field
     *
     * @param parcel the parcel to write to
     * @param ordinal the ordinal of the field
     * @param position the size of the field data
     */
    public static void writeStart(Parcel parcel, int ordinal, int position) {
        // Below 0xFFFF the size shares the int's high half (ordinal 3, size 10 gives 0x000A0003);
        // otherwise 0xFFFF there flags a separate size int.
        if (position >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | ordinal);
            parcel.writeInt(position);
        } else {
            parcel.writeInt(ordinal | (position << 16));
        }
    }

    /**
     * Write the prefix start for a field, followed by a placeholder size of 0 that is filled in
     * later by {@link #writeEnd(Parcel, int)}.
     *
     * @param parcel the parcel to write to
     * @param ordinal the ordinal of the field
     * @return the data position right after the placeholder size
     */
    public static int writeStart(Parcel parcel, int ordinal) {
        // The long form is always used, so the size can later be patched in place without moving
        // data.
        parcel.writeInt(0xFFFF0000 | ordinal);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }
}
