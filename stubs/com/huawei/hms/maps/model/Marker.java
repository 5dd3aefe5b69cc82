// Stand-in for the map kit's marker: keeps what the app sets; the stand-in map view draws it as a dot.
package com.huawei.hms.maps.model;

import com.huawei.hms.maps.model.animation.Animation;

import java.util.Collection;

/**
 * Keeps what is set for the getters; the constructor takes only position, visibility, icon, title,
 * snippet and clickability from the options, so rotation, alpha, z-index, anchors and tag start at
 * this class's defaults, unlike the map kit, which applies the options it is given.
 */
public final class Marker {
    private final String id;

    private final Collection<Marker> owner;

    private LatLng position;

    private boolean visible;

    private BitmapDescriptor icon;

    private String title;

    private String snippet;

    private boolean clickable;

    private boolean infoWindowShown;

    private float rotation;

    private float alpha = 1.0f;

    private float zIndex;

    private float anchorU = 0.5f;

    private float anchorV = 1.0f;

    private float infoWindowAnchorU = 0.5f;

    private float infoWindowAnchorV;

    private Animation animation;

    private Object tag;

    public Marker(String id, MarkerOptions options, Collection<Marker> owner) {
        this.id = id;
        this.owner = owner;
        this.position = options.position;
        this.visible = options.visible;
        this.icon = options.icon;
        this.title = options.title;
        this.snippet = options.snippet;
        this.clickable = options.clickable;
    }

    public String getId() {
        return id;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Only sets a flag here; the map kit opens the marker's info window.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setMarkerAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public void setInfoWindowAnchor(float u, float v) {
        infoWindowAnchorU = u;
        infoWindowAnchorV = v;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Runs the set animation at once to its end state (the stand-in map does not tween). */
    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        animation.applyTo(this);
        return true;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
