/*
 * Converts a WGS84 latitude/longitude pair into GCJ02 coordinates. wgs84ToGcj02 first tests the
 * point against a fixed lat/lng box, then shifts both axes to offsets from 105 degrees east and 35
 * degrees north. It evaluates the transformLat and transformLng series on those offsets, scales
 * the raw results into degrees using the sine of the latitude, and adds them to the input. Most of
 * the arithmetic goes through the add2, subtract2, multiply2, multiplyThree and divide2 helpers,
 * which each run one operation in BigDecimal on the decimal string form of their doubles and
 * return a double again.
 */
package com.huawei.ascf.common.utils;

import java.math.BigDecimal;

public class GPSUtil {
    /**
     * π×3000/180, about 52.36, built with the same decimal helpers as the rest of the class.
     */
    public static final double xPi = divide2(multiply2(Math.PI, 3000.0), 180.0);

    /**
     * True when the point lies outside the rectangle from 72.004 to 137.8347 longitude and 0.8293
     * to 55.8271 latitude; values exactly on an edge count as inside.
     */
    public static boolean isOutOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * Raw latitude offset series, where x is the longitude offset and y the latitude offset (lng −
     * 105, lat − 35), not latitude and longitude themselves. The sum is a quadratic polynomial
     * plus 0.2·√|x| plus three pairs of sine terms, each pair scaled by 2/3. For input lat 39.9,
     * lng 116.4 the arguments are x = 11.4, y = 4.9.
     */
    public static double transformLat(double x, double y) {
        return multiply2(2.0, x) + -100.0 + multiply2(3.0, y) + multiplyThree(0.2, y, y) + multiplyThree(0.1, x, y)
                + multiply2(0.2, Math.sqrt(Math.abs(x)))
                + divide2(multiply2(
                add2(multiply2(20.0, Math.sin(multiplyThree(6.0, x, Math.PI))),
                        multiply2(20.0,
                                Math.sin(multiplyThree(2.0, x, Math.PI)))),
                2.0), 3.0)
                + divide2(multiply2(add2(multiply2(20.0, Math.sin(multiply2(y, Math.PI))),
                        multiply2(40.0, Math.sin(multiply2(divide2(y, 3.0), Math.PI)))), 2.0), 3.0)
                + divide2(multiply2(
                add2(multiply2(160.0, Math.sin(multiply2(divide2(y, 12.0), Math.PI))),
                        multiply2(320.0,
                                Math.sin(divide2(multiply2(y, Math.PI), 30.0)))),
                2.0), 3.0);
    }

    /**
     * Longitude counterpart of transformLat with the same x and y order, but all of its sine terms
     * depend on x and its constant part is +300 instead of −100.
     */
    public static double transformLng(double x, double y) {
        return x + 300.0 + multiply2(2.0, y) + multiplyThree(0.1, x, x) + multiplyThree(0.1, x, y)
                + multiply2(0.1, Math.sqrt(Math.abs(x)))
                + divide2(multiply2(
                add2(multiply2(20.0, Math.sin(multiplyThree(6.0, x, Math.PI))),
                        multiply2(20.0,
                                Math.sin(multiplyThree(2.0, x, Math.PI)))),
                2.0), 3.0)
                + divide2(multiply2(add2(multiply2(20.0, Math.sin(multiply2(x, Math.PI))),
                        multiply2(40.0, Math.sin(multiply2(divide2(x, 3.0), Math.PI)))), 2.0), 3.0)
                + divide2(multiply2(
                add2(multiply2(150.0, Math.sin(multiply2(divide2(x, 12.0), Math.PI))),
                        multiply2(300.0,
                                Math.sin(multiply2(divide2(x, 30.0),
                                        Math.PI)))),
                2.0), 3.0);
    }

    /**
     * WGS84 to GCJ02
     *
     * @param lat lat
     * @param lng lng
     * @return gps result
     */
    public static double[] wgs84ToGcj02(double lat, double lng) {
        // Points outside the box are returned unchanged, in the same {lat, lng} order as a
        // converted result.
        if (isOutOfChina(lat, lng)) {
            return new double[] {lat, lng};
        }

        // Both series receive the same shifted arguments, longitude offset first.
        double dLat = transformLat(subtract2(lng, 105.0), subtract2(lat, 35.0));
        double dLng = transformLng(subtract2(lng, 105.0), subtract2(lat, 35.0));
        // Latitude in radians; magic becomes 1 minus the fixed coefficient times sin²(lat), and
        // sqrtMagic and magicSqrt are its 1/2 and 3/2 powers, used by the two divisors below.
        double radLat = multiply2(divide2(lat, 180.0), Math.PI);
        double magic = Math.sin(radLat);
        magic = 1 - 0.006693421622965943 * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        double magicSqrt = magic * sqrtMagic;
        // Each offset is turned into degrees only when its divisor is non-zero, otherwise the raw
        // series value is added as is. Inside the box magic is at least about 0.993 and cos(lat)
        // is positive, so both guards pass.
        if (magicSqrt * Math.PI != 0.0) {
            double latDivisor = 6335552.717000426 / magicSqrt * Math.PI;
            if (latDivisor != 0.0) {
                dLat = dLat * 180.0 / latDivisor;
            }
        }
        // This divisor also shrinks with cos(lat), so the same raw offset moves the longitude
        // further the farther north the point is.
        if (Math.cos(radLat) * sqrtMagic * Math.PI != 0.0) {
            double lngDivisor = 6378245.0 / sqrtMagic * Math.cos(radLat) * Math.PI;
            if (lngDivisor != 0.0) {
                dLng = dLng * 180.0 / lngDivisor;
            }
        }
        // Result order is {latitude, longitude}.
        double mgLat = add2(lat, dLat);
        double mgLng = add2(lng, dLng);
        return new double[] {mgLat, mgLng};
    }

    /**
     * Parsing the Double.toString output makes the sum use the shortest decimal form of each
     * operand, so add2(0.1, 0.2) gives 0.3 where plain double addition gives 0.30000000000000004.
     * NaN or infinite arguments make the BigDecimal constructor throw NumberFormatException.
     */
    public static double add2(double augend, double addend) {
        BigDecimal augendBigDecimal = new BigDecimal(Double.toString(augend));
        BigDecimal addendBigDecimal = new BigDecimal(Double.toString(addend));
        return augendBigDecimal.add(addendBigDecimal).doubleValue();
    }

    /**
     * Same decimal-string conversion as add2, so subtract2(116.4, 105.0) yields the double nearest
     * 11.4.
     */
    public static double subtract2(double minuend, double subtrahend) {
        BigDecimal minuendBigDecimal = new BigDecimal(Double.toString(minuend));
        BigDecimal subtrahendBigDecimal = new BigDecimal(Double.toString(subtrahend));
        return minuendBigDecimal.subtract(subtrahendBigDecimal).doubleValue();
    }

    /**
     * The product is exact in BigDecimal and rounded only once, by doubleValue.
     */
    public static double multiply2(double multiplicand, double multiplier) {
        BigDecimal multiplicandBigDecimal = new BigDecimal(Double.toString(multiplicand));
        BigDecimal multiplierBigDecimal = new BigDecimal(Double.toString(multiplier));
        return multiplicandBigDecimal.multiply(multiplierBigDecimal).doubleValue();
    }

    /**
     * All three operands are multiplied in BigDecimal before the single conversion back, so the
     * result is rounded once instead of twice.
     */
    public static double multiplyThree(double multiplicand, double multiplier1, double multiplier2) {
        BigDecimal multiplicandBigDecimal = new BigDecimal(Double.toString(multiplicand));
        BigDecimal m1BigDecimal = new BigDecimal(Double.toString(multiplier1));
        BigDecimal m2BigDecimal = new BigDecimal(Double.toString(multiplier2));
        return multiplicandBigDecimal.multiply(m1BigDecimal).multiply(m2BigDecimal).doubleValue();
    }

    /**
     * A zero divisor makes BigDecimal.divide throw ArithmeticException, and NaN or infinite inputs
     * fail at construction as in add2.
     */
    public static double divide2(double dividend, double divisor) {
        // 20 decimal places, rounded half up
        int scale = 20;
        BigDecimal dividendBigDecimal = new BigDecimal(Double.toString(dividend));
        BigDecimal divisorBigDecimal = new BigDecimal(Double.toString(divisor));
        return dividendBigDecimal.divide(divisorBigDecimal, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
