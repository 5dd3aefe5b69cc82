package com.huawei.fastapp.api.component.map;

/**
 * One control laid over the map: its icon, id, place and whether a tap on it is reported.
 */
public class Controls {
    private String iconPath;
    private Object id;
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

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public ControlsPosition getPosition() {
        return position;
    }

    public void setPosition(ControlsPosition position) {
        this.position = position;
    }
}
