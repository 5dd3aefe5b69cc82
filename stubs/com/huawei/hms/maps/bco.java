// Stand-in for the map renderer's (obfuscated) custom layer: keeps the frame and visibility it is given.
package com.huawei.hms.maps;

public class bco {
    private boolean removed;
    private boolean visible = true;
    private int frame;
    private float startTime;
    private int fps;
    private bbi interval;

    public void a() { removed = true; }
    public void a(float start, int layerFps) { startTime = start; fps = layerFps; }
    public void a(boolean isVisible) { visible = isVisible; }
    public void a(int time) { frame = time; }
    public void a(int time, bbi fade) { frame = time; interval = fade; }
    public boolean b() { return removed; }
    public boolean c() { return visible; }
    public int d() { return frame; }
}
