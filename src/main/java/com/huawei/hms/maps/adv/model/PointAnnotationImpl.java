package com.huawei.hms.maps.adv.model;

/**
 * The renderer's side of a point annotation: its id, the options it was added with and whether it
 * has been removed. The owner passes an action that takes it off the map.
 */
public class PointAnnotationImpl {
    private final String id;
    private final PointAnnotationOptions options;
    private final Runnable onRemove;
    private boolean removed;

    public PointAnnotationImpl(String id, PointAnnotationOptions options, Runnable onRemove) {
        this.id = id;
        this.options = options;
        this.onRemove = onRemove;
    }

    public String getId() { return id; }
    public PointAnnotationOptions getOptions() { return options; }
    public boolean isRemoved() { return removed; }

    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        if (onRemove != null) {
            onRemove.run();
        }
    }
}
