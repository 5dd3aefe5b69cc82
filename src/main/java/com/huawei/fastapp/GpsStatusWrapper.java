/*
 * Adapts a legacy GpsStatus snapshot to the index-based GnssStatusCompat API. The per-index
 * getters go through getSatelliteAt, which walks the snapshot's satellite iterator and caches its
 * position. Reading indexes in ascending order therefore costs one step each, while asking for an
 * earlier index restarts the walk. PRNs are mapped to constellation types and SVIDs by fixed
 * ranges. The iterator cursor and the lazily computed count are read and written while holding the
 * wrapped GpsStatus as the lock.
 */
package com.huawei.fastapp;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.os.Build;

import androidx.annotation.GuardedBy;
import androidx.annotation.RestrictTo;
import androidx.core.location.GnssStatusCompat;

import java.util.Iterator;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GpsStatusWrapper extends GnssStatusCompat {
    /**
     * Bounds of the PRN ranges that toConstellationType tests.
     */
    public static final int BEIDOU_MIN_PRN = 200;
    public static final int BEIDOU_PRN_OFFSET = 35;
    public static final int GLONASS_MAX_PRN = 64;
    public static final int GLONASS_PRN_OFFSET = 24;
    public static final int GPS_MAX_PRN = 32;
    public static final int QZSS_MAX_PRN = 200;
    public static final int QZSS_MIN_PRN = 193;
    public static final int SBAS_MAX_PRN = 64;
    public static final int SBAS_MIN_PRN = 33;
    public static final int SBAS_PRN_OFFSET = -87;
    public static final int UNKNOWN_CONSTELLATION = 0;
    @GuardedBy("mWrapped")
    public int currentIndex;
    @GuardedBy("mWrapped")
    public GpsSatellite currentSatellite;
    public final GpsStatus gpsStatus;
    @GuardedBy("mWrapped")
    public int satelliteCount;
    @GuardedBy("mWrapped")
    public Iterator<GpsSatellite> satelliteIterator;

    public GpsStatusWrapper(GpsStatus gpsStatus2) {
        this.gpsStatus = NullChecks.checkNotNull(gpsStatus2);
        // -1 marks the count as not yet computed; getSatelliteCount fills it in.
        this.satelliteCount = -1;
        this.satelliteIterator = this.gpsStatus.getSatellites().iterator();
        // -1 means no satellite has been read yet, so the first request steps the iterator at
        // least once.
        this.currentIndex = -1;
        this.currentSatellite = null;
    }

    /**
     * Example: from a fresh state, asking for 2 steps the index to 0, 1 and 2 and keeps the third
     * satellite. Asking for 2 again returns it with no step, and asking for 1 restarts the
     * iterator and steps to 1. If the snapshot runs out before the index is reached, the cached
     * satellite becomes null and that null goes to checkNotNull.
     */
    public final GpsSatellite getSatelliteAt(int i) {
        GpsSatellite gpsSatellite;
        synchronized (this.gpsStatus) {
            // Restart the cached iteration when asked for an earlier satellite
            if (i < this.currentIndex) {
                this.satelliteIterator = this.gpsStatus.getSatellites().iterator();
                this.currentIndex = -1;
            }
            while (true) {
                if (this.currentIndex >= i) {
                    break;
                }
                this.currentIndex++;
                if (this.satelliteIterator.hasNext()) {
                    this.currentSatellite = this.satelliteIterator.next();
                } else {
                    this.currentSatellite = null;
                    break;
                }
            }
            gpsSatellite = this.currentSatellite;
        }
        return NullChecks.checkNotNull(gpsSatellite);
    }

    /**
     * PRNs 1 to 32 give 1, 33 to 64 give 2, 65 to 88 give 3, 193 to 200 give 4, 201 to 235 give 5,
     * and anything else gives 0. For 200 the nested check tests 193 to 200 and gives 4; for 201
     * that branch is skipped and the result is 5.
     */
    public static int toConstellationType(int i) {
        if (i > 0 && i <= 32) {
            return 1;
        }
        if (i >= 33 && i <= 64) {
            return 2;
        }
        if (i > 64 && i <= 88) {
            return 3;
        }
        if (i <= 200 || i > 235) {
            return (i < 193 || i > 200) ? 0 : 4;
        }
        return 5;
    }

    /**
     * Shifts each PRN into its constellation's own numbering. For example, 40 (type 2) becomes
     * 127, 70 (type 3) becomes 6 and 210 (type 5) becomes 10, while 195 (type 4), a type 1 PRN or
     * an unknown PRN is returned unchanged.
     */
    public static int toSvid(int i) {
        int constellationType = toConstellationType(i);
        if (constellationType == 2) {
            return i + 87;
        }
        if (constellationType == 3) {
            return i - 64;
        }
        if (constellationType != 5) {
            return i;
        }
        return i - 200;
    }

    @Override // androidx.core.location.GnssStatusCompat
    public float getAzimuthDegrees(int i) {
        return getSatelliteAt(i).getAzimuth();
    }

    @Override // androidx.core.location.GnssStatusCompat
    public float getBasebandCn0DbHz(int i) {
        // hasBasebandCn0DbHz returns false for every index, so callers that check it first never
        // reach this throw.
        throw new UnsupportedOperationException();
    }

    @Override // androidx.core.location.GnssStatusCompat
    public float getCarrierFrequencyHz(int i) {
        throw new UnsupportedOperationException();
    }

    @Override // androidx.core.location.GnssStatusCompat
    public float getCn0DbHz(int i) {
        // The legacy SNR value is passed through unchanged as the C/N0 value.
        return getSatelliteAt(i).getSnr();
    }

    @Override // androidx.core.location.GnssStatusCompat
    public int getConstellationType(int i) {
        // Below API 24 every satellite is reported as type 1 and getSvid returns the raw PRN, so
        // the range mapping only applies from API 24 on.
        if (Build.VERSION.SDK_INT < 24) {
            return 1;
        }
        return toConstellationType(getSatelliteAt(i).getPrn());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GpsStatusWrapper)) {
            return false;
        }
        // Two wrappers are equal when they wrap equal GpsStatus objects, which matches hashCode.
        return this.gpsStatus.equals(((GpsStatusWrapper) obj).gpsStatus);
    }

    @Override // androidx.core.location.GnssStatusCompat
    public float getElevationDegrees(int i) {
        return getSatelliteAt(i).getElevation();
    }

    @Override // androidx.core.location.GnssStatusCompat
    public int getSatelliteCount() {
        int i;
        synchronized (this.gpsStatus) {
            // Counts only once. Starting from -1, each satellite adds one and the final increment
            // lifts the total to the true count, so 3 satellites give 3 and none gives 0. Later
            // calls reuse the stored value.
            if (this.satelliteCount == -1) {
                for (GpsSatellite gpsSatellite : this.gpsStatus.getSatellites()) {
                    this.satelliteCount++;
                }
                this.satelliteCount++;
            }
            i = this.satelliteCount;
        }
        return i;
    }

    @Override // androidx.core.location.GnssStatusCompat
    public int getSvid(int i) {
        if (Build.VERSION.SDK_INT < 24) {
            return getSatelliteAt(i).getPrn();
        }
        return toSvid(getSatelliteAt(i).getPrn());
    }

    @Override
    public int hashCode() {
        return this.gpsStatus.hashCode();
    }

    @Override // androidx.core.location.GnssStatusCompat
    public boolean hasAlmanacData(int i) {
        return getSatelliteAt(i).hasAlmanac();
    }

    @Override // androidx.core.location.GnssStatusCompat
    public boolean hasBasebandCn0DbHz(int i) {
        return false;
    }

    @Override // androidx.core.location.GnssStatusCompat
    public boolean hasCarrierFrequencyHz(int i) {
        return false;
    }

    @Override // androidx.core.location.GnssStatusCompat
    public boolean hasEphemerisData(int i) {
        return getSatelliteAt(i).hasEphemeris();
    }

    @Override // androidx.core.location.GnssStatusCompat
    public boolean usedInFix(int i) {
        return getSatelliteAt(i).usedInFix();
    }
}
