/*
 * Receives a playback position in milliseconds. When player.r is set and player.D is true, it
 * shows "mm:ss/mm:ss" position and duration in player.m, then passes the position in seconds and
 * milliseconds to player methods.
 */
package com.huawei.fastapp;

import android.view.View;

import org.cocos2dx.lib.O000;

public final class VideoProgressListener implements ValueCallback3 {
    public final O000 player;

    public VideoProgressListener(O000 player) {
        this.player = player;
    }

    @Override
    public final void onResult(Object value) {
        Integer n = (Integer) value;
        if ((this.player.r != null) && this.player.D) {
            // Seconds are truncated and minutes are not wrapped into hours, e.g. 125000 ms shows
            // "02:05" and 6000 s shows "100:00".
            int currentDuration = n / 1000;
            int totalDuration = (this.player.r.getDuration() / 1000);
            String formatedTimeText = String.format("%02d:%02d/%02d:%02d",
                    currentDuration / 60, currentDuration % 60,
                    totalDuration / 60, totalDuration % 60);
            this.player.m.setText(formatedTimeText);
            this.player.m.setVisibility(View.VISIBLE);
            O000.a(this.player, n / 1000);
            this.player.a(n);
        }
    }
}
