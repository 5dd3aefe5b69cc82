package com.huawei.fastapp;

public interface ProgressListener<T extends Task> {

    default void onProgress(T task, long done, long total) {
    }

    /**
     * An input field's event (focus, blur, change, confirm, keyboardChange) with its value, cursor
     * offset, keyboard height and key code.
     */
    void notifyProgress(String event, String value, int cursorOffset, float height, int keyCode);
}
