/*
 * Decodes a geohash packed into a long into the centre point of its cell. It reads 5-bit groups
 * from the high end of the value and halves a longitude or latitude range for each bit.
 */
package com.huawei.fastapp;

public final class GeoHashDecoder {

    /**
     * Selects the bits of a 5-bit group from the highest to the lowest.
     */
    public static final int[] BIT_MASKS = { 0x10, 0x08, 0x04, 0x02, 0x01 };

    public static DoublePoint decode(long gh) {
        gh <<= 5;
        double[] latRange = { -90.0, 90.0 };
        double[] lonRange = { -180.0, 180.0 };
        boolean isEven = true;
        // The top 5-bit group after the first shift sets how many halvings are done: its value n
        // gives 2n+1 bits. For example, n=2 gives 5 bits, so decoding stops after one group.
        int bits = (int) (gh >>> 59) * 2 + 1;
        int resolution = 0;

        outer:
        for (int i = 1; i < 13; i++) {
            // The current top group is read before shifting, so each outer pass consumes the next
            // 5 bits. At most 12 groups, or 60 halvings, are read.
            int idx = (int) (gh >>> 59);
            gh <<= 5;

            for (int j = 0; j < 5; ++j, ++resolution, isEven = !isEven) {
                final int mask = BIT_MASKS[j];
                // Bits alternate, starting with longitude. A first bit of 1 narrows longitude to
                // 0..180, and a 0 narrows it to -180..0.
                if (isEven) {
                    if ((mask & idx) != 0) {
                        lonRange[0] = (lonRange[0] + lonRange[1]) / 2;
                    } else {
                        lonRange[1] = (lonRange[0] + lonRange[1]) / 2;
                    }
                } else {
                    if ((mask & idx) != 0) {
                        latRange[0] = (latRange[0] + latRange[1]) / 2;
                    } else {
                        latRange[1] = (latRange[0] + latRange[1]) / 2;
                    }
                }
                // Stops once `bits` halvings are done, even in the middle of a group.
                if ((resolution + 1) >= bits) {
                    break outer;
                }
            }
        }

        // The result is the midpoint of the remaining box. With no halvings it would be (0, 0).
        double lat = (latRange[0] + latRange[1]) / 2;
        double lon = (lonRange[0] + lonRange[1]) / 2;
        return new DoublePoint(lat, lon);
    }

}
