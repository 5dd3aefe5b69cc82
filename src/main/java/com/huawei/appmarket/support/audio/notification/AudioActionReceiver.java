/*
 * Turns notification button broadcasts into playback commands. The int extra under OPERATION_KEY
 * picks the action: toggle, previous, next, stop or delete, and missing or unknown values do
 * nothing. Commands that start playback may first close system dialogs when offline or on mobile
 * data. They also record a start time when auto-play is off, then call the play manager.
 */
package com.huawei.appmarket.support.audio.notification;

import android.content.Context;
import android.content.Intent;

import com.huawei.appmarket.sdk.foundation.utils.net.NetworkUtil;
import com.huawei.appmarket.sdk.service.broadcast.BaseBroadcastReceiver;
import com.huawei.appmarket.sdk.service.broadcast.BroadcastEvent;
import com.huawei.appmarket.support.audio.AudioBean;
import com.huawei.appmarket.support.audio.AudioPlayManager;

public class AudioActionReceiver extends BaseBroadcastReceiver {

    /**
     * Extra key read in onReceive; its int value is matched against the OP_ constants below.
     */
    public static final String OPERATION_KEY = "operation";
    public static final int OP_NONE = 0;
    public static final int OP_TOGGLE_PLAY = 1;
    public static final int OP_PREVIOUS = 2;
    public static final int OP_NEXT = 3;
    public static final int OP_STOP = 4;
    public static final int OP_DELETE = 5;

    @Override
    public void onReceive(Context context, BroadcastEvent event) {
        // Defaults to OP_NONE, so an event without the extra falls through to the no-op case.
        int operation = event.getIntExtra(OPERATION_KEY, OP_NONE);
        switch (operation) {
            case OP_TOGGLE_PLAY:
                AudioBean tempBean = AudioPlayManager.getInstance().getCurrentAudio();
                // Toggle pauses when there is no current audio or it is playing. Otherwise it
                // plays the current audio again.
                if (tempBean == null || tempBean.isPlaying()) {
                    AudioPlayManager.getInstance().pause(AudioBean.PlayEvent.MANUAL_PAUSE);
                } else {
                    // 重新开始播放当前音频
                    sendCloseDialog(context);
                    // Clears the retry count before replaying this audio.
                    tempBean.setRetryCount(0);
                    recordPlayStartTime();
                    AudioPlayManager.getInstance().preparePlay();
                    AudioPlayManager.getInstance().play(tempBean);
                }
                break;
            case OP_PREVIOUS:
                sendCloseDialog(context);
                recordPlayStartTime();
                AudioPlayManager.getInstance().playPrevious(AudioBean.PlayEvent.MANUAL_PREV);
                break;
            case OP_NEXT:
                sendCloseDialog(context);
                recordPlayStartTime();
                AudioPlayManager.getInstance().playNext(AudioBean.PlayEvent.MANUAL_NEXT);
                break;
            case OP_STOP:
                // Sets the CLOSE event first so the close that follows is tagged with it.
                AudioPlayManager.getInstance().setPlayEvent(AudioBean.PlayEvent.CLOSE);
                AudioPlayManager.getInstance().close();
                break;
            case OP_DELETE:
                // May be null when nothing is current; it is passed on to the notification manager
                // without a check.
                AudioBean bean = AudioPlayManager.getInstance().getCurrentAudio();
                AudioNotificationManager.getInstance().onNotificationDeleted(bean);
                break;
            case OP_NONE:
            default:
                break;
        }
    }

    /**
     * Called only before starting playback from previous, next or a resumed toggle.
     */
    private void sendCloseDialog(Context context) {
        // 无网络或处于移动网络时，发送关闭系统对话框的广播
        if (!NetworkUtil.isNetworkConnected(context) || NetworkUtil.isMobileNetwork(context)) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * With auto-play on, the stored start time is left as it was.
     */
    private void recordPlayStartTime() {
        // 非自动播放时记录开始时间
        if (!AudioPlayManager.getInstance().isAutoPlay()) {
            AudioPlayManager.getInstance().setPlayStartTime(System.currentTimeMillis());
        }
    }
}
