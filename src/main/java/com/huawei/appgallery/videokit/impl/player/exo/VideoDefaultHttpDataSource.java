/*
 * An HTTP data source that times each open call and reports how it ended to two channels: the
 * "state_changed" key of LiveDataEventBus and the VideoStateTrigger observers. A successful open
 * reports the elapsed milliseconds. A failure reports an error state that depends on the exception
 * type and is then rethrown. Nothing is reported when the video key is null.
 */
package com.huawei.appgallery.videokit.impl.player.exo;

import android.os.SystemClock;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource;

import com.huawei.appgallery.videokit.impl.eventbus.LiveDataEventBus;
import com.huawei.appgallery.videokit.impl.eventbus.StateInfoMessage;
import com.huawei.appgallery.videokit.impl.trigger.VideoStateTrigger;
import com.huawei.fastapp.gw8;

@UnstableApi
public class VideoDefaultHttpDataSource extends androidx.media3.datasource.b {

    private String videoKey;

    public VideoDefaultHttpDataSource(String videoKey, String userAgent, gw8 mListener,
                                      int connTimeout, int readTimeout,
                                      boolean allowCrossProtocolRedirects,
                                      HttpDataSource.RequestProperties defaultRequestProperties) {
        super(userAgent, connTimeout, readTimeout, allowCrossProtocolRedirects,
            defaultRequestProperties);
        // The listener is optional; with null the source works without transfer callbacks.
        if (mListener != null) {
            addTransferListener(mListener);
        }
        this.videoKey = videoKey;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        // Elapsed real time is used because it keeps counting while the device sleeps and does not
        // change when the wall clock is adjusted.
        long currentTimeStamp = SystemClock.elapsedRealtime();
        long responseCode = 0;
        try {
            // Holds whatever super.open returns and hands it back unchanged to the caller.
            responseCode = super.open(dataSpec);
        } catch (HttpDataSource.HttpDataSourceException e) {
            //连接失败
            if (e instanceof HttpDataSource.InvalidResponseCodeException
                || e instanceof HttpDataSource.InvalidContentTypeException) {
                // level 6, state 3: invalid response code or content type
                if (videoKey != null) {
                    // postValue is delivered later on the main thread, while the trigger below
                    // calls its observers right away on this loading thread. Each channel gets its
                    // own message object.
                    LiveDataEventBus.with("state_changed").postValue(
                        new StateInfoMessage(videoKey, 6, 3, e.getMessage()));
                    VideoStateTrigger.getInstance().notifyVideoStateChange(
                        new StateInfoMessage(videoKey, 6, 3, e.getMessage()));
                }
            } else {
                // level 6, state 4: other connection errors
                if (videoKey != null) {
                    LiveDataEventBus.with("state_changed").postValue(
                        new StateInfoMessage(videoKey, 6, 4, e.getMessage()));
                    VideoStateTrigger.getInstance().notifyVideoStateChange(
                        new StateInfoMessage(videoKey, 6, 4, e.getMessage()));
                }
            }
            // Rethrowing keeps the player's own error handling working; the reports above are side
            // effects only.
            throw e;
        }
        // For example, a start of 1200 ms and an end of 1450 ms give 250, the time open took to
        // return.
        long totalTime = SystemClock.elapsedRealtime() - currentTimeStamp;
        //连接返回
        if (videoKey != null) {
            LiveDataEventBus.with("state_changed").postValue(
                new StateInfoMessage(videoKey, 6, 5, totalTime));
            VideoStateTrigger.getInstance().notifyVideoStateChange(
                new StateInfoMessage(videoKey, 6, 5, totalTime));
        }
        return responseCode;
    }
}
