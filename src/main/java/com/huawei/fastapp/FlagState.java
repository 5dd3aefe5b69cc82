/*
 * Holds four independent boolean view-state flags, each exposed both as a public field and through
 * a plain getter and setter. All flags start false, and nothing links one flag to another.
 */
package com.huawei.fastapp;

public class FlagState {

    public boolean enabled;
    public boolean focused;
    public boolean pressed;
    public boolean visible;

    public boolean getPressed() {
        return pressed;
    }

    public boolean getFocused() {
        return focused;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setPressed(boolean arg) {
        this.pressed = arg;
    }

    public void setFocused(boolean arg) {
        this.focused = arg;
    }

    public void setEnabled(boolean arg) {
        this.enabled = arg;
    }

    public void setVisible(boolean arg) {
        this.visible = arg;
    }
}
