/*
 * Bean for one settings group: visibility and enabled flags, a name, and a list of
 * WebSocketMessage items, all stored as given through its constructors and setters.
 */
package com.huawei.fastapp;

import java.util.List;

public class Settings2 {

    public boolean visible;
    public boolean enabled;
    public String name;

    public List<WebSocketMessage> items;

    /**
     * Starts hidden but enabled, with a null name and null items, so getItems needs a null check.
     */
    public Settings2() {
        visible = false;
        enabled = true;
        name = null;
        items = null;
    }

    public List<WebSocketMessage> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setItems(List<WebSocketMessage> items) {
        this.items = items;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Settings2(boolean visible, boolean enabled, String name, List<WebSocketMessage> items) {
        this.visible = visible;
        this.enabled = enabled;
        this.name = name;
        this.items = items;
    }
}
