// Stand-in for the swan SDK's PopupWindowEvent (outside code): posted on the event bus when a popup shows or hides.
package com.baidu.swan.apps.res.widget.dialog;

public final class PopupWindowEvent {
    public static final PopupWindowEvent POPUP_WINDOW_SHOW_EVENT = new PopupWindowEvent(true);
    public static final PopupWindowEvent POPUP_WINDOW_HIDE_EVENT = new PopupWindowEvent(false);

    public final boolean isShow;

    private PopupWindowEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
