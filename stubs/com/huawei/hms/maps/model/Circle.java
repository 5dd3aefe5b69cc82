// Stand-in for the map kit's circle: the options it was added with, until removed.
package com.huawei.hms.maps.model;

import java.util.Collection;

public final class Circle {
    private final String id;

    private final CircleOptions options;

    private final Collection<Circle> owner;

    public Circle(String id, CircleOptions options, Collection<Circle> owner) {
        this.id = id;
        this.options = options;
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public CircleOptions getOptions() {
        return options;
    }

    public void remove() {
        owner.remove(this);
    }
}
