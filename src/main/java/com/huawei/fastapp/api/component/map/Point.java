/*
 * A geographic coordinate with an optional coordinate-type tag. equals and compareTo treat
 * latitudes and longitudes within RANGE of each other as the same and ignore the coordinate type.
 * A point with a NaN or infinite coordinate equals only itself.
 */
package com.huawei.fastapp.api.component.map;

import androidx.annotation.NonNull;

/**
 * Point
 */
public class Point implements Comparable {

    private double mLatitude;
    private double mLongitude;
    private String mCoordType;

    public Point() {
    }

    public Point(double latitude, double longitude) {
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }

    public String getCoordType() {
        return mCoordType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setCoordType(String coordType) {
        this.mCoordType = coordType;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    /**
     * True when any coordinate of either point is NaN.
     */
    private boolean checkIsNaN(Point point) {
        return Double.isNaN(this.mLatitude) || Double.isNaN(this.mLongitude) ||
                Double.isNaN(point.mLatitude) || Double.isNaN(point.mLongitude);
    }

    private boolean checkIsInfinite(Point point){
        return Double.isInfinite(this.mLatitude) || Double.isInfinite(this.mLongitude) ||
                Double.isInfinite(point.mLatitude) || Double.isInfinite(point.mLongitude);
    }

    /**
     * Two coordinate values closer than this count as the same in equals and compareTo.
     */
    private static final double RANGE = 0.00000001;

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
            Point anotherPoint = (Point) obj;
            // Distinct points with a NaN or infinite coordinate never compare equal, even to an
            // exact copy; only the same instance does, through the check above.
            if (checkIsNaN(anotherPoint) || checkIsInfinite(anotherPoint)) {
                return false;
            } else {
                return (Math.abs(this.mLatitude - anotherPoint.mLatitude) < RANGE &&
                        Math.abs(this.mLongitude - anotherPoint.mLongitude) < RANGE);
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // equals compares coordinates within a tolerance, so every point shares one hash.
        return Point.class.hashCode();
    }

    @Override
    public int compareTo(@NonNull Object obj) {
        if (this == obj) {
            return 0;
        }
        if (obj instanceof Point) {
            Point comparisonPoint = (Point) obj;
            // Orders by latitude, then by longitude, with the same tolerance for each. Example:
            // this latitude 10.0 against 10.5 gives -1, while against 10.000000001 the latitudes
            // tie and the longitude decides. Any object that is not a Point also gives -1.
            if (comparisonPoint.getLatitude() - this.mLatitude >= RANGE) {
                return -1;
            }
            if (Math.abs(this.mLatitude - comparisonPoint.getLatitude()) < RANGE) {
                if (comparisonPoint.getLongitude() - this.mLongitude >= RANGE) {
                    return -1;
                }
                if (Math.abs(this.mLongitude - comparisonPoint.getLongitude()) < RANGE) {
                    return 0;
                }
            }
            return 1;
        }
        return -1;
    }
}
