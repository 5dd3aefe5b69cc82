// Stand-in for the map renderer's (obfuscated) engine bubble: keeps what BubbleImpl sets on it; nothing is drawn.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps each value set on it for the getters; positions are held as lists of point lists, and a
 * point array becomes a single such list.
 */
public class bcp {
    private final String id;
    private float minZoom;
    private float maxZoom;
    private float priority;
    private float zoom;
    private float holdingZoom;
    private int zIndex;
    private boolean visible = true;
    private boolean removed;
    private Object tag;
    private Animation animation;
    private boolean animating;
    private bbu[] icons = new bbu[0];
    private List<List<bdg>> positions = new ArrayList<>();

    public bcp(String id) {
        this.id = id;
    }

    public String d() { return id; }
    public float h() { return maxZoom; }
    public float g() { return minZoom; }
    public int f() { return zIndex; }
    public Object i() { return tag; }

    /** The first position, or null when none is set. */
    public bdg e() {
        for (List<bdg> fragment : positions) {
            if (!fragment.isEmpty()) {
                return fragment.get(0);
            }
        }
        return null;
    }

    public void c() { removed = true; }
    public boolean j() { return removed; }
    public void a(Animation animation) { this.animation = animation; }
    public void a(bbu[] icons) { this.icons = icons == null ? new bbu[0] : icons; }
    public void b(float maxZoom) { this.maxZoom = maxZoom; }
    public void a(float minZoom) { this.minZoom = minZoom; }
    public void c(float priority) { this.priority = priority; }
    public void a(Object tag) { this.tag = tag; }
    public void a(boolean visible) { this.visible = visible; }
    public void a(int zIndex) { this.zIndex = zIndex; }
    public void a(float zoom, float holdingZoom) { this.zoom = zoom; this.holdingZoom = holdingZoom; }
    public void a() { animating = animation != null; }
    public void a(List<List<bdg>> positions) { this.positions = new ArrayList<>(positions); }
    public void a(bdg[] points) {
        positions = new ArrayList<>();
        positions.add(new ArrayList<>(Arrays.asList(points)));
    }
    public boolean k() { return visible; }
}
