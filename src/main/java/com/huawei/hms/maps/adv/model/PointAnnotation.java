package com.huawei.hms.maps.adv.model;

/**
 * Public handle of a point annotation added through HuaweiMapEx.addPointAnnotation. Two handles
 * over the same PointAnnotationImpl are equal.
 */
public class PointAnnotation {
    private final PointAnnotationImpl impl;

    public PointAnnotation(PointAnnotationImpl impl) {
        if (impl == null) {
            throw new IllegalArgumentException("PointAnnotationImpl is null");
        }
        this.impl = impl;
    }

    public String getId() { return impl.getId(); }
    public void remove() { impl.remove(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof PointAnnotation && impl.getId().equals(((PointAnnotation) o).getId());
    }

    @Override
    public int hashCode() { return impl.getId().hashCode(); }
}
