// Stand-in for the Baidu map SDK's map element (outside code): an element that a BaiduMap holds until removed.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;
    boolean visible = true;
    Bundle extraInfo;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    final void changed() {
        if (map != null) {
            map.overlaysChanged();
        }
    }
}
