/*
 * Immutable Metadata holding one optional Location, built directly or through Builder2, which
 * stores a location and wraps it in a new instance on build. Equality, hashing and the string form
 * depend only on that location.
 */
package com.huawei.fastapp;

import android.location.Location;

import androidx.annotation.Nullable;

public final class LocationMetadata extends Metadata {
    @Nullable
    public final Location location;

    public LocationMetadata(@Nullable Location location) {
        this.location = location;
    }

    @Nullable
    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any Metadata, not just this class, and compares through getLocation, so another
        // Metadata type that reports an equal location counts as equal.
        if (o instanceof Metadata) {
            Metadata that = (Metadata) o;
            return (this.location == null ? that.getLocation() == null : this.location.equals(that.getLocation()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // A null location gives 1 * 1000003 ^ 0 = 1000003, so all instances without a location
        // share one hash, as equals treats them as equal.
        h$ ^= (location == null) ? 0 : location.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "Metadata{"
                + "location=" + location
                + "}";
    }

    public static final class Builder2 extends Metadata.Builder {
        public Location location;

        @Override
        public Metadata.Builder setLocation(@Nullable Location location) {
            this.location = location;
            return this;
        }

        /**
         * Each build call creates a new instance from the builder's current location, so one
         * builder can produce several results.
         */
        @Override
        public Metadata build() {
            return new LocationMetadata(
                    this.location);
        }
    }

}
