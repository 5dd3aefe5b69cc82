/*
 * Converts latitude/longitude pairs between the three coordinate systems named in its methods and
 * returns each result as a Coordinate. The bd09 conversions work in polar form around a fixed
 * offset. The gcj02 conversions add a shift built from transformLat and transformLon, scaled to
 * degrees with the ellipsoid constants. Conversion from bd09 to wgs84 goes through gcj02. The
 * class holds no state, so calls can come in any order.
 */
package com.syvonix.lib.applet.sdk.location

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

internal class CoordinateTransform {

    companion object {
        private const val pi = Math.PI

        /**
         * 椭球长半轴
         */
        private const val a = 6378245.0
        /**
         * Used as the squared eccentricity in 1 - ee·sin²(lat) when the shift is scaled to
         * degrees.
         */
        private const val ee = 0.00669342162296594323
    }

    /**
     * The tests are strict, so a point exactly on a limit counts as inside. For example, lon 140.0
     * returns true, and the gcj02 methods return that point unchanged.
     */
    private fun isOutOfChina(lat: Double, lon: Double): Boolean {
        if (lon < 72.004 || lon > 137.8347) {
            return true
        } else if (lat < 0.8293 || lat > 55.8271) {
            return true
        } else {
            return false
        }
    }

    /*
      百度坐标转国测局坐标
     */
    fun bd09ToGcj02(lat: Double, lon: Double): Coordinate {
        val x = lon - 0.0065
        val y = lat - 0.006
        // Works in polar form: the radius z and angle theta of the offset point are nudged by
        // small sine and cosine terms, then turned back into x and y.
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * pi * 3000.0 / 180.0)
        val theta = atan2(y, x) - 0.000003 * cos(x * pi * 3000.0 / 180.0)
        val gcjLon = z * cos(theta)
        val gcjLat = z * sin(theta)
        return Coordinate(gcjLat, gcjLon)
    }

    /*
      百度坐标转世界大地坐标
     */
    fun bd09ToWgs84(lat: Double, lon: Double): Coordinate {
        val coordinate = bd09ToGcj02(lat, lon)
        return gcj02ToWgs84(coordinate.latitude, coordinate.longitude)
    }

    /*
       国测局坐标转百度坐标
    */
    fun gcj02ToBd09(lat: Double, lon: Double): Coordinate {
        val z = sqrt(lon * lon + lat * lat) + 0.00002 * sin(lat * pi * 3000.0 / 180.0)
        val theta = atan2(lat, lon) + 0.000003 * cos(lon * pi * 3000.0 / 180.0)
        val bdLon = z * cos(theta) + 0.0065
        val bdLat = z * sin(theta) + 0.006
        return Coordinate(bdLat, bdLon)
    }

    /*
     国测局坐标转世界大地坐标
     */
    fun gcj02ToWgs84(lat: Double, lon: Double): Coordinate {
        val coordinate = wgs84ToGcj02(lat, lon)
        // Inverts in one step. The forward shift is measured at the given point and subtracted. If
        // wgs84ToGcj02 would move this point by +0.002° latitude, the result is lat - 0.002, so
        // the result is approximate.
        val wgsLat = lat * 2 - coordinate.latitude
        val wgsLon = lon * 2 - coordinate.longitude
        return Coordinate(wgsLat, wgsLon)
    }

    /*
      世界大地坐标转国测局坐标
     */
    fun wgs84ToGcj02(lat: Double, lon: Double): Coordinate {
        if (isOutOfChina(lat, lon)) {
            return Coordinate(lat, lon)
        } else {
            // Offsets are taken relative to lon 105, lat 35 and passed as x and then y.
            var dLat = transformLat(lon - 105.0, lat - 35.0)
            var dLon = transformLon(lon - 105.0, lat - 35.0)
            val radLat = lat / 180.0 * pi
            var magic = sin(radLat)
            magic = 1 - ee * magic * magic
            val sqrtMagic = sqrt(magic)
            // Treats the shifts as lengths in the units of a and turns them into degrees by
            // dividing by the meridian and parallel radii of curvature at this latitude.
            // cos(radLat) stays nonzero because the box excludes the poles.
            dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi)
            dLon = (dLon * 180.0) / (a / sqrtMagic * cos(radLat) * pi)
            val mgLat = lat + dLat
            val mgLon = lon + dLon
            return Coordinate(mgLat, mgLon)
        }
    }

    fun transformLat(lon: Double, lat: Double): Double {
        // sqrt(abs(lon)) keeps the term defined for negative offsets west of longitude 105.
        var ret =
            -100.0 + 2.0 * lon + 3.0 * lat + 0.2 * lat * lat + 0.1 * lon * lat + 0.2 * sqrt(abs(lon))
        ret += (20.0 * sin(6.0 * lon * pi) + 20.0 * sin(2.0 * lon * pi)) * 2.0 / 3.0
        ret += (20.0 * sin(lat * pi) + 40.0 * sin(lat / 3.0 * pi)) * 2.0 / 3.0
        ret += (160.0 * sin(lat / 12.0 * pi) + 320 * sin(lat * pi / 30.0)) * 2.0 / 3.0
        return ret
    }

    fun transformLon(lon: Double, lat: Double): Double {
        var ret = 300.0 + lon + 2.0 * lat + 0.1 * lon * lon + 0.1 * lon * lat + 0.1 * sqrt(abs(lon))
        ret += (20.0 * sin(6.0 * lon * pi) + 20.0 * sin(2.0 * lon * pi)) * 2.0 / 3.0
        ret += (20.0 * sin(lon * pi) + 40.0 * sin(lon / 3.0 * pi)) * 2.0 / 3.0
        ret += (150.0 * sin(lon / 12.0 * pi) + 300.0 * sin(lon / 30.0 * pi)) * 2.0 / 3.0
        return ret
    }

    /**
     * Same computation as wgs84ToGcj02.
     */
    fun transformToGcj02(lat: Double, lon: Double): Coordinate {
        if (isOutOfChina(lat, lon)) {
            return Coordinate(lat, lon)
        } else {
            var dLat = transformLat(lon - 105.0, lat - 35.0)
            var dLon = transformLon(lon - 105.0, lat - 35.0)
            val radLat = lat / 180.0 * pi
            var magic = sin(radLat)
            magic = 1 - ee * magic * magic
            val sqrtMagic = sqrt(magic)
            dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi)
            dLon = (dLon * 180.0) / (a / sqrtMagic * cos(radLat) * pi)
            val mgLat = lat + dLat
            val mgLon = lon + dLon
            return Coordinate(mgLat, mgLon)
        }
    }
}
