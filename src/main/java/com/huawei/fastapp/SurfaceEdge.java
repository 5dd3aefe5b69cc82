/*
 * Holds a list of surfaces that must not be null and exposes it as the items of an ItemList2.
 * Equality and hashing use only that list, and toString prints it.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.List;

public final class SurfaceEdge extends ItemList2 {

    public final List<ListItem2> surfaces;

    public SurfaceEdge(List<ListItem2> surfaces) {
        if (surfaces == null) {
            throw new NullPointerException("Null surfaces");
        }
        this.surfaces = surfaces;
    }

    @NonNull
    @Override
    public List<ListItem2> getItems() {
        return surfaces;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any ItemList2, not just SurfaceEdge, and compares this list with the other
        // object's getItems.
        if (o instanceof ItemList2) {
            ItemList2 that = (ItemList2) o;
            return this.surfaces.equals(that.getItems());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With a single field, the multiply-then-xor steps give 1000003 xor the list's hash, which
        // depends only on the list, as equals does.
        int h = 1;
        h *= 1000003;
        h ^= surfaces.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "SurfaceEdge{"
                + "surfaces=" + surfaces + "}";
    }

}
