/*
 * Carries the arguments for a full-screen video screen: one Request holding a video URL and an
 * integer position, filled through setters and read back through getters.
 */
package com.huawei.appmarket.support.video.fullscreen;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

public class FullScreenVideoPlayProtocol implements Protocol{

    /**
     * Null until setRequest is called, so getRequest returns null before then.
     */
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public static class Request implements Protocol.Request{
        /**
         * Defaults to 0 when setPosition is never called.
         */
        private int position;
        private String videoUrl;

        public int getPosition() {
            return position;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
