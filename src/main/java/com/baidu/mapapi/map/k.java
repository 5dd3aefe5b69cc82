/*
 * Runnable that asks the map's render view to redraw. The map's e mode picks the TextureView or
 * GLSurfaceView holder, and requestRender runs only when that holder is non-null; any other mode
 * does nothing.
 */
package com.baidu.mapapi.map;

class k implements Runnable {
    final BaiduMap a;

    public k(BaiduMap baiduMap) {
        this.a = baiduMap;
    }

    // Requests a redraw from whichever render view the map uses.
    @Override
    public void run() {
        switch (this.a.e) {
            case TextureView:
                if (BaiduMap.T(this.a) != null) {
                    BaiduMap.T(this.a).requestRender();
                    return;
                }
                return;
            case GLSurfaceView:
                if (BaiduMap.U(this.a) != null) {
                    BaiduMap.U(this.a).requestRender();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
