// Stand-in for the map kit's polygon: the options it was added with, until removed.
package com.huawei.hms.maps.model;

import java.util.Collection;

public final class Polygon {
    private final String id;

    private final PolygonOptions options;

    private final Collection<Polygon> owner;

    public Polygon(String id, PolygonOptions options, Collection<Polygon> owner) {
        this.id = id;
        this.options = options;
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public PolygonOptions getOptions() {
        return options;
    }

    public void remove() {
        owner.remove(this);
    }
}
