package com.huawei.hms.maps.adv.model;

/** A map tile: x, y and zoom. Two TileIds with the same values are equal. */
public class TileId {
    private final int x;
    private final int y;
    private final int zoom;

    public TileId(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZoom() { return zoom; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TileId)) {
            return false;
        }
        TileId t = (TileId) o;
        return t.x == x && t.y == y && t.zoom == zoom;
    }

    @Override
    public int hashCode() { return (x * 31 + y) * 31 + zoom; }

    @Override
    public String toString() { return x + "_" + y + "_" + zoom; }
}
