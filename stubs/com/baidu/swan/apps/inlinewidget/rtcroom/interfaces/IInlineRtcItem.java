// Stand-in for the swan SDK's inline RTC video item widget (outside code): the calls its executors make.
package com.baidu.swan.apps.inlinewidget.rtcroom.interfaces;

import android.view.Surface;

public interface IInlineRtcItem {
    void setSurface(Surface surface);

    void onSurfaceChanged(int width, int height);

    void setUserId(long userId);

    void setItemType(String type);

    void onFocus(int width, int height, int x, int y);

    void onZoom(int zoom);

    void onRelease();

    int getVideoWidth();

    int getVideoHeight();
}
