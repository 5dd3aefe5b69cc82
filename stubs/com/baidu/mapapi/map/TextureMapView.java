// Stand-in for the Baidu map SDK's map view drawn on a TextureView (outside code): the same view group as MapView
// here, since no tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, BaiduMapOptions options) {
        super(context, options);
    }
}
