// Stand-in for the ads kit's video control: no ad carries a video here.
package com.huawei.hms.ads;

public class VideoOperator {
    private VideoLifecycleListener listener;

    public boolean hasVideo() {
        return false;
    }

    /**
     * Kept but never called here, as no video plays; the kit calls it as its ad video plays.
     */
    public void setVideoLifecycleListener(VideoLifecycleListener listener) {
        this.listener = listener;
    }

    public void stop() {
    }

    public void mute(boolean mute) {
    }

    public abstract static class VideoLifecycleListener {
        public void onVideoStart() {
        }

        public void onVideoPlay() {
        }

        public void onVideoPause() {
        }

        public void onVideoEnd() {
        }

        public void onVideoMute(boolean muted) {
        }
    }
}
