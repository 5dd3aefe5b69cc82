/*
 * Adapts the public bubble calls to a remote object of type bcp, converting LatLng,
 * BitmapDescriptor and Animation values into that object's own types before passing them on. Each
 * method first checks that the remote bubble is present; when it is null, setters do nothing and
 * getters return fixed defaults. A weak reference to the map delegate lets remove() unregister the
 * bubble from the map without this object keeping the delegate reachable.
 */
package com.huawei.hms.maps.adv.model;

import android.graphics.Bitmap;

import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.maps.bbu;
import com.huawei.hms.maps.bbw;
import com.huawei.hms.maps.bcp;
import com.huawei.hms.maps.bdg;
import com.huawei.hms.maps.model.BitmapDescriptor;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.animation.Animation;
import com.huawei.hms.maps.provider.inhuawei.IHuaweiMapDelegate;
import com.huawei.hms.maps.provider.util.baa;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BubbleImpl {

    private bcp remoteBubble;

    /**
     * Weak so that a bubble held by callers does not keep the map delegate alive; get() may return
     * null once the delegate has been collected.
     */
    private WeakReference<IHuaweiMapDelegate> mapDelegateRef;

    public BubbleImpl(bcp remoteBubble, IHuaweiMapDelegate mapDelegate) {
        this.remoteBubble = remoteBubble;
        mapDelegateRef = new WeakReference<>(mapDelegate);
    }

    public String getId() {
        if (remoteBubble != null) {
            return remoteBubble.d();
        }
        // Fallback values when no remote bubble exists: an empty id here, 0 for zoom and z-index,
        // LatLng(0, 0) for position and a fresh Object for the tag.
        return "";
    }

    public float getMaxZoom() {
        if (remoteBubble != null) {
            return remoteBubble.h();
        }
        return 0;
    }

    public float getMinZoom() {
        if (remoteBubble != null) {
            return remoteBubble.g();
        }
        return 0;
    }

    public LatLng getPosition() {
        // The remote position is copied into a new LatLng, so callers get latitude and longitude
        // but not the remote object; a null remote position also falls back to (0, 0).
        if (remoteBubble != null && remoteBubble.e() != null) {
            return new LatLng(remoteBubble.e().latitude, remoteBubble.e().longitude);
        }
        return new LatLng(0, 0);
    }

    public Object getTag() {
        if (remoteBubble != null) {
            return remoteBubble.i();
        }
        return new Object();
    }

    public int getZIndex() {
        if (remoteBubble != null) {
            return remoteBubble.f();
        }
        return 0;
    }

    public void remove() {
        if (remoteBubble != null) {
            // The map delegate is asked to drop the bubble only if it is still reachable, but the
            // remote bubble's own c() call runs either way.
            IHuaweiMapDelegate mapDelegate = mapDelegateRef.get();
            if (mapDelegate != null) {
                mapDelegate.removeCustomPoi(remoteBubble);
            }
            remoteBubble.c();
        }
    }

    public void setAnimation(Animation animation) {
        if (remoteBubble != null) {
            Animation remoteAnimation = baa.a(animation);
            remoteBubble.a(remoteAnimation);
        }
    }

    public void setIcons(BitmapDescriptor... bitmaps) {
        if (remoteBubble == null) {
            return;
        }
        int index = 0;
        int length = bitmaps.length;
        // The converted array has one slot per descriptor, filled in the order given, so icon
        // order is kept.
        bbu[] bbuVector = new bbu[length];
        for (BitmapDescriptor bitmap : bitmaps) {
            // Each descriptor's wrapped object is unwrapped and cast to an Android Bitmap before
            // conversion by bbw.b.
            Bitmap tmpBitmap = (Bitmap) ObjectWrapper.unwrap(bitmap.getObject());
            bbuVector[index++] = bbw.b(tmpBitmap);
        }
        remoteBubble.a(bbuVector);
    }

    public void setMaxZoom(float maxZoom) {
        if (remoteBubble != null) {
            remoteBubble.b(maxZoom);
        }
    }

    public void setMinZoom(float minZoom) {
        if (remoteBubble != null) {
            remoteBubble.a(minZoom);
        }
    }

    public void setPositions(List<List<LatLng>> positions) {
        if (remoteBubble == null) {
            return;
        }
        // Rebuilds the nested structure one to one: for example, two inner lists of three and two
        // LatLngs become two lists of three and two bdg points.
        List<List<bdg>> remotebfrPoints = new ArrayList<>();
        for (List<LatLng> fragmentPoints : positions) {
            List<bdg> remotebfrFragmentPoints = new ArrayList<>();
            for (LatLng latLng : fragmentPoints) {
                remotebfrFragmentPoints.add(new bdg(latLng.latitude, latLng.longitude));
            }
            remotebfrPoints.add(remotebfrFragmentPoints);
        }
        remoteBubble.a(remotebfrPoints);
    }

    public void setPriority(float priority) {
        if (remoteBubble != null) {
            remoteBubble.c(priority);
        }
    }

    public void setTag(Object tag) {
        if (remoteBubble != null) {
            remoteBubble.a(tag);
        }
    }

    public void setVisible(boolean visible) {
        if (remoteBubble != null) {
            remoteBubble.a(visible);
        }
    }

    public void setZIndex(int floor) {
        if (remoteBubble != null) {
            remoteBubble.a(floor);
        }
    }

    public void setZoom(float zoom, float holdingZoom) {
        if (remoteBubble != null) {
            remoteBubble.a(zoom, holdingZoom);
        }
    }

    public void startAnimation() {
        if (remoteBubble != null) {
            remoteBubble.a();
        }
    }

    public void setPositions(LatLng... positions) {
        if (remoteBubble == null) {
            return;
        }
        // Flat counterpart of the list overload: n LatLngs become an array of n bdg points in the
        // same order.
        bdg[] remotebfrPoints = new bdg[positions.length];

        int index = 0;
        for (LatLng latLng : positions) {
            remotebfrPoints[index++] = new bdg(latLng.latitude, latLng.longitude);
        }
        remoteBubble.a(remotebfrPoints);
    }
}
