// Stand-in for the map kit's binder interface of the app's info-window adapter: the view (wrapped) for a marker.
package com.huawei.hms.maps.internal;

import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.maps.provider.inhuawei.IMarkerDelegate;

public interface IInfoWindowAdapter {
    IObjectWrapper getInfoContents(IMarkerDelegate marker) throws RemoteException;

    IObjectWrapper getInfoWindow(IMarkerDelegate marker) throws RemoteException;
}
