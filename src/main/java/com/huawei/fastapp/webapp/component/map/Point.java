/*
 * Latitude and longitude pair with an optional coordinate-type label, compared with an absolute
 * tolerance of RANGE on each coordinate. equals and compareTo use the same tolerance, so for
 * finite values compareTo returns 0 exactly when equals is true. Points sort by latitude, then by
 * longitude. The coordinate type takes no part in either comparison.
 */
package com.huawei.fastapp.webapp.component.map;

import androidx.annotation.NonNull;

public class Point implements Comparable {
    private String coordType;

    public String getCoordType() {
        return coordType;
    }

    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    public Point() {
    }

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private static final double RANGE = 0.00000001;

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int hashCode() {
        // equals compares coordinates within a tolerance, so every point shares one hash.
        return Point.class.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        if (obj instanceof Point) {
            Point otherPoint = (Point) obj;
            // NaN or infinite coordinates make equals false even against an identical copy; only
            // the identity check above returns true for them.
            if (Double.isNaN(latitude) || Double.isNaN(longitude)
                    || Double.isNaN(otherPoint.latitude) || Double.isNaN(otherPoint.longitude)) {
                return false;
            }
            boolean firstHandle = Double.isInfinite(latitude) || Double.isInfinite(longitude)
                    || Double.isInfinite(otherPoint.latitude) || Double.isInfinite(otherPoint.longitude);
            if (firstHandle) {
                return false;
            }
            return (Math.abs(latitude - otherPoint.latitude) < RANGE)
                    && (Math.abs(longitude - otherPoint.longitude) < RANGE);
        }
        return false;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        if (this == o) {
            return 0;
        }
        // A non-Point argument always compares as greater, so this returns -1.
        if (!(o instanceof Point)) {
            return -1;
        }
        Point point = (Point) o;
        // Example: this (1.0, 2.0) against (1.0 + 5e-9, 3.0). The latitudes are within RANGE, and
        // the other longitude is larger by 1, so the result is -1.
        if (point.getLatitude() - latitude >= RANGE) {
            return -1;
        } else if (Math.abs(latitude - point.getLatitude()) < RANGE) {
            if (point.getLongitude() - longitude >= RANGE) {
                return -1;
            } else if (Math.abs(longitude - point.getLongitude()) < RANGE) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }
}
