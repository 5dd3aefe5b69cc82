// Stand-in for the swan SDK's video player parameters (outside code).
package com.baidu.swan.apps.media.video;

public class VideoPlayerParams {
    public String mSrc;
    public boolean mMute;
    public boolean mAutoPlay;
    public int mInitialTime;
}
