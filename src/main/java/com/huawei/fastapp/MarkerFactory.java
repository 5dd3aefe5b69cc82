/*
 * Keeps one shared Marker2 per name in a concurrent map. Primary lookups return the cached marker
 * or create and cache a DefaultMarker, and secondary lookups build a new, uncached marker on every
 * call.
 */
package com.huawei.fastapp;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MarkerFactory implements RecordResolver {

    public final ConcurrentMap<String, Marker2> markers = new ConcurrentHashMap<>();

    @Override
    public Marker2 lookupPrimary(String name) {
        if (name == null) {
            // A null name is rejected here but only yields false in the has methods.
            throw new IllegalArgumentException("Marker name cannot be null");
        }
        Marker2 marker = this.markers.get(name);
        if (marker == null) {
            marker = new DefaultMarker(name);
            // putIfAbsent settles a race: if another thread stored a marker for the name first,
            // that marker is returned and this one is dropped, so every caller gets the same
            // instance.
            Marker2 oldMarker = this.markers.putIfAbsent(name, marker);
            if (oldMarker != null) {
                return oldMarker;
            }
        }
        return marker;
    }

    @Override
    public boolean hasPrimary(String name) {
        if (name == null) {
            return false;
        }
        // Removes the entry while reporting it, so a later lookupPrimary creates a new marker for
        // the name.
        if (this.markers.remove(name) != null) {
            return true;
        }
        return false;
    }

    @Override
    public Marker2 lookupSecondary(String name) {
        return new DefaultMarker(name);
    }

    @Override
    public boolean hasSecondary(String name) {
        if (name == null) {
            return false;
        }
        return this.markers.containsKey(name);
    }
}
