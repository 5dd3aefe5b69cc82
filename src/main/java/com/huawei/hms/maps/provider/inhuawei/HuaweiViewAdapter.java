package com.huawei.hms.maps.provider.inhuawei;

import android.os.RemoteException;
import android.view.View;

import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.maps.MapMarker;
import com.huawei.hms.maps.internal.IInfoWindowAdapter;
import com.huawei.hms.maps.utils.LogM;
import com.huawei.map.mapapi.HWMap;

import java.lang.ref.WeakReference;

/**
 * Passes the map engine's info-window callbacks on to an IInfoWindowAdapter. The map delegate is
 * held weakly so this adapter does not keep it alive; once it is collected, both methods return
 * null.
 */
public class HuaweiViewAdapter implements HWMap.InfoWindowAdapter {
    private IInfoWindowAdapter infoWindowAdapter;

    private WeakReference<IHuaweiMapDelegate> delegateRef;


    public HuaweiViewAdapter(IInfoWindowAdapter infoWindowAdapter, IHuaweiMapDelegate delegate) {
        LogM.d("BalloonViewAdapter", "HuaweiBalloonViewAdapter:  init");
        this.infoWindowAdapter = infoWindowAdapter;
        delegateRef = new WeakReference<>(delegate);
    }

    /**
     * Return the view for the content part of View bubbles
     *
     * @param marker the marker whose bubble is shown
     * @return the content view, or null
     */
    @Override
    public View getInfoContents(MapMarker marker) {
        View view = null;
        try {
            if (infoWindowAdapter == null) {
                return view;
            }
            IHuaweiMapDelegate mapDelegate = delegateRef.get();
            if (mapDelegate == null) {
                return view;
            }
            // The marker is mapped to its implementation object through the delegate, and the
            // returned wrapper is unwrapped and cast to View. A RemoteException is logged and
            // yields null.
            view = (View) ObjectWrapper.unwrap(infoWindowAdapter.getInfoContents(mapDelegate.getMarkerImpl(marker)));
        } catch (RemoteException exception) {
            LogM.d("HuaweiBalloonViewAdapter", "RemoteException" + exception.toString());
        }


        return view;
    }

    /**
     * Return the entire view of setting bubble pop-up properties
     *
     * @param marker the marker whose bubble is shown
     * @return the whole bubble view, or null
     */
    @Override
    public View getInfoWindow(MapMarker marker) {
        View view = null;
        try {
            if (infoWindowAdapter == null) {
                return view;
            }
            IHuaweiMapDelegate mapDelegate = delegateRef.get();
            if (mapDelegate == null) {
                return view;
            }
            // Same path as getInfoContents, but for the whole bubble rather than its contents.
            view = (View) ObjectWrapper.unwrap(infoWindowAdapter.getInfoWindow(mapDelegate.getMarkerImpl(marker)));
        } catch (RemoteException exception) {
            LogM.d("HuaweiBalloonViewAdapter", "RemoteException" + exception.toString());
        }


        return view;
    }
}
