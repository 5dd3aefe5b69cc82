/*
 * A plain holder for one map control: an icon path, an untyped id, a position and a clickable
 * flag. The accessors only read and write these fields.
 */
package com.huawei.fastapp.webapp.component.map;

import com.huawei.fastapp.api.component.map.ControlsPosition;

/**
 * The bean of Controls
 */
public class Controls {

    private String iconPath;

    /**
     * Typed Object, so whatever id value is set, number or string, comes back unchanged.
     */
    private Object id;

    /**
     * Starts as true, so a control stays clickable unless setClickable(false) is called.
     */
    private boolean clickable = true;

    private ControlsPosition position;

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public ControlsPosition getPosition() {
        return position;
    }

    public void setPosition(ControlsPosition position) {
        this.position = position;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

}
