/*
 * Converts coordinates between WGS84, GCJ-02 and BD-09. wgs84Gcj02 returns points outside the
 * outOfChina box unchanged; for the rest it evaluates transformLat and transformLng on the offset
 * from (105, 35) and scales the results into degrees with ellipsoid radii built from mSemiMajor
 * and mOblateness. wgs84Bd09 chains wgs84Gcj02 and then gcj02Bd09.
 */
package com.huawei.quickgame.quickmodule.utils;

public class LocationUtil {
    /**
     * Plays the role of the squared eccentricity in the curvature formulas of wgs84Gcj02.
     */
    private static double mOblateness = 0.00669342162296594323;

    private static double mSemiMajor = 6378245.0;

    private static double pi = 3.14159265358979324;

    private static double xPi = 52.35987755982988;

    /**
     * 火星坐标系 (GCJ-02) 转百度坐标系 (BD-09)
     *
     * @param lng GCJ-02坐标经度
     * @param lat GCJ-02坐标纬度
     * @return 返回转换后的坐标[BD-09坐标经度， BD-09坐标纬度]
     */
    public static double[] gcj02Bd09(double lng, double lat) {
        double x = lng;
        double y = lat;
        // Works in polar form: the radius and angle of (lng, lat) are nudged by small sine and
        // cosine terms, converted back, and then shifted by fixed offsets of 0.0065 and 0.006.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        double bdLon2 = z * Math.cos(theta) + 0.0065;
        double bdLat2 = z * Math.sin(theta) + 0.006;
        return new double[] {bdLon2, bdLat2};
    }

    /**
     * 判断坐标是否不在中国
     *
     * @param lng 经度
     * @param lat 纬度
     * @return true在国外，否则在国内
     */
    public static boolean outOfChina(double lng, double lat) {
        // A rectangular box check: for example lng 116.4, lat 39.9 lies inside, while lng 0 lies
        // outside and is returned unchanged by wgs84Gcj02.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * Takes the offsets from (105, 35) computed in wgs84Gcj02 and returns a latitude shift in
     * linear units that wgs84Gcj02 divides by the meridian radius.
     */
    public static double transformLat(double x, double y) {
        double ret =
                -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret +=
                (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret +=
                (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLng(double x, double y) {
        double ret =
                300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret +=
                (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret +=
                (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * WGS84坐标系转百度坐标系 (BD-09)
     * 即 GPS/地图API 转 百度
     *
     * @param lng WGS84坐标系经度
     * @param lat WGS84坐标系纬度
     * @return 返回转换后的坐标[BD-09坐标经度， BD-09坐标纬度]
     */
    public static double[] wgs84Bd09(double lng, double lat) {
        double[] gcj02 = wgs84Gcj02(lng, lat);
        return gcj02Bd09(gcj02[0], gcj02[1]);
    }

    /**
     * WGS84转换为 火星坐标系 (GCJ-02)
     *
     * @param lng WGS84坐标系的经度
     * @param lat WGS84坐标系的纬度
     * @return 返回经过转换以后的坐标[GCJ-02坐标系的经度, GCJ-02坐标系的纬度]
     */
    public static double[] wgs84Gcj02(double lng, double lat) {
        if (outOfChina(lng, lat)) {
            return new double[] {lng, lat};
        }
        // The offsets recentre the polynomial and sine terms on (105, 35).
        double x = lng - 105.0;
        double y = lat - 35.0;
        double deltaLat = transformLat(x, y);
        double mDeltaGamma = transformLng(x, y);
        double vRadian = lat / 180.0 * pi;
        double mAeccentricity = 1 - mOblateness * Math.sin(vRadian) * Math.sin(vRadian);
        double mSqrt = Math.sqrt(mAeccentricity);
        // Meridian and prime-vertical radii of curvature at this latitude, used to turn the linear
        // shifts into degrees.
        double mMeridian = mSemiMajor * (1 - mOblateness) / (mAeccentricity * mSqrt);
        double mPrimeVertical = mSemiMajor / mSqrt;
        // The longitude shift is also divided by cos(latitude), because a degree of longitude gets
        // shorter away from the equator.
        deltaLat = (deltaLat * 180.0) / ((mMeridian) * pi);
        mDeltaGamma = (mDeltaGamma * 180.0) / (mPrimeVertical * Math.cos(vRadian) * pi);
        return new double[] {lng + mDeltaGamma, lat + deltaLat};
    }
}
