/*
 * Linearly interpolates between two LatLng values for Android animators, computing each coordinate
 * as start + fraction × (end − start). Despite their names, startLat and endLat hold longitude,
 * and startLng and endLng hold latitude.
 */
package com.syvonix.mop.plugins.maps.map.navigation

import android.animation.TypeEvaluator

import com.syvonix.mop.plugins.maps.map.model.LatLng

class LatLngEvaluator : TypeEvaluator<LatLng> {
    override fun evaluate(fraction: Float, startValue: LatLng, endValue: LatLng): LatLng {
        val startLat: Double = startValue.longitude
        val startLng: Double = startValue.latitude
        val endLat: Double = endValue.longitude
        val endLng: Double = endValue.latitude
        return LatLng(startLng + fraction * (endLng - startLng), startLat + fraction * (endLat - startLat))
    }
}
