/*
 * Plain holder for one point of interest; its type comes from a server integer code through
 * POITYPE.fromInt.
 */
package com.baidu.mapcom.search.core;

import com.baidu.mapcom.model.LatLng;

/**
 * One point of interest.
 */
public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public String city;
    public String phoneNum;
    public String postCode;
    public String detailUrl;
    public POITYPE type;
    public LatLng location;
    public boolean isPano;
    public boolean hasCaterDetails;

    public enum POITYPE {
        POINT(0),
        BUS_STATION(1),
        BUS_LINE(2),
        SUBWAY_STATION(3),
        SUBWAY_LINE(4);

        private final int mValue;

        POITYPE(int value) {
            mValue = value;
        }

        public int getInt() {
            return mValue;
        }

        /** The type of a server code; an unknown code is a plain point. */
        public static POITYPE fromInt(int value) {
            // A linear scan over the constants: code 3 gives SUBWAY_STATION, while 7 or -1 matches
            // none and falls through to POINT, so fromInt never returns null.
            for (POITYPE type : values()) {
                if (type.mValue == value) {
                    return type;
                }
            }
            return POINT;
        }
    }
}
