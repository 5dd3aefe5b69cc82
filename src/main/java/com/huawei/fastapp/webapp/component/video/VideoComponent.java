/*
 * Backs a page video element with a VideoHostView. Attribute values arrive through
 * applyNativeAttribute, which hands each one to a setter that forwards it to the view once the
 * view exists. Player callbacks are turned into component events with a {detail: ...} payload
 * through sendComponentEvent. Playback position is kept across the lifecycle: onPause stores the
 * current millisecond position in seekPosition and savedPosition, and the prepared listener built
 * in createHostView uses these to seek and restart. resetState clears that saved state when the
 * component is initialized, its source changes or it is destroyed. Media and poster paths go
 * through resolveUri, which maps several path schemes to a Uri that pageHost then rewrites.
 */
package com.huawei.fastapp.webapp.component.video;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.media3.exoplayer.ExoPlayer;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.Logger3;
import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.fastapp.webapp.DirtyTracker;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.dom.flex.Attributes;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;

public class VideoComponent extends BaseComponent<VideoHostView> {
    public static final String COMPONENT_NAME = "VideoComponent";

    /**
     * In milliseconds: with autoplay on, a saved position must be greater than 5 to cause a seek,
     * so 3 starts from the beginning while 12000 seeks to 12 seconds.
     */
    public static final int SEEK_THRESHOLD = 5;

    /**
     * The raw src string as it was last applied, before any resolving; setSource compares the next
     * src against it to tell whether the source changed.
     */
    public String videoUri;
    public boolean autoPlay;
    /**
     * Set to true in onPause when the player was playing or in a playback state, and cleared by
     * resetState and onDestroy.
     */
    public boolean resumePlayback;

    // Whether video playback should be paused when opening native pages, the default value is true
    public boolean autoPauseOnNavigate;

    /**
     * Set to true in onPause and to false in onDestroy.
     */
    public boolean inBackground;
    /**
     * Filled from the view's video size in the prepared listener and zero until then, which
     * resizeToVideo treats as unknown.
     */
    public int videoWidth;
    public int videoHeight;

    /**
     * Pending seek in milliseconds, where -1 means none; it is set by initialTime and onPause and
     * consumed by the next prepare.
     */
    public int seekPosition = -1;
    /**
     * Written in onPause and read only when autoplay is on.
     */
    public int savedPosition = -1;

    private int getSeekPosition() {
        return seekPosition;
    }

    private int getSavedPosition() {
        return savedPosition;
    }

    // video els
    public String elementId = null;

    /**
     * Returns true only when every key is id, componentId or name and each one matches, because
     * any other key leaves idStatus below the map size. Example: {id: "v1", name: "video"} with
     * elementId "v1" gives 2 == 2 and returns true, while adding "width" gives 2 != 3 and returns
     * false. An empty map gives 0 == 0 and returns true.
     */
    @Override
    public boolean applyCustomStyle(Map<String, String> cssData) {
        int idStatus = 0;
        for (Map.Entry<String, String> e : cssData.entrySet()) {
            if ("id".equals(e.getKey())) {
                idStatus++;
                if (!e.getValue().equals(elementId)) {
                    return false;
                }
            }

            if ("componentId".equals(e.getKey())) {
                idStatus++;
                if (!e.getValue().equals(componentKey)) {
                    return false;
                }
            }

            if ("name".equals(e.getKey())) {
                idStatus++;
                if (!e.getValue().equals("video")) {
                    return false;
                }
            }
        }

        return idStatus == cssData.size();
    }

    /**
     * Each player callback becomes one named component event, and any values it carries go under
     * "detail".
     */
    public final void bindListeners(final VideoHostView videoView) {
        videoView.setOnErrorListener(new FastVideoView.ErrorListener() {
            @Override
            public boolean onError(int what, int extra) {
                JSONObject detail = new JSONObject();
                detail.put("what", what);
                detail.put("extra", extra);
                JSONObject data = new JSONObject();
                data.put("detail", detail);
                // The raw codes are sent twice: as numbers inside detail and folded into a
                // readable errMsg string.
                data.put("errMsg", "what = " + what + "   extra = " + extra);
                sendComponentEvent("error", data);
                return true;
            }
        });
        videoView.setOnStartListener(new FastVideoView.StartListener() {
            @Override
            public void onStart() {
                sendComponentEvent("play", null);
            }
        });
        videoView.setOnPauseListener(new FastVideoView.PauseListener() {
            @Override
            public void onPause() {
                sendComponentEvent("pause", null);
            }
        });
        videoView.setOnCompletionListener(new FastVideoView.CompletionListener() {
            @Override
            public void onCompletion() {
                sendComponentEvent("ended", null);
            }
        });
        videoView.setOnTimeUpdateListener(new FastVideoView.TimeUpdateListener() {
            @Override
            public void onTimeUpdate() {
                // Converts the view's millisecond position and duration to seconds, so a position
                // of 1500 is sent as 1.5. BigDecimal.divide with no rounding mode throws on a
                // non-terminating result, but dividing by 1000 always terminates, so the exact
                // division is safe here.
                if (getView() != null) {
                    JSONObject detail = new JSONObject();
                    BigDecimal v1 = new BigDecimal(getView().getCurrentPosition());
                    BigDecimal v2 = new BigDecimal(1000.0);
                    BigDecimal v3 = new BigDecimal(getView().getDuration());
                    float currentTime = v1.divide(v2).floatValue();
                    float duration = v3.divide(v2).floatValue();
                    detail.put("currenttime", currentTime);
                    detail.put("duration", duration);
                    JSONObject data = new JSONObject();
                    data.put("detail", detail);
                    sendComponentEvent("timeupdate", data);
                }
            }
        });
        videoView.setOnFullscreenChangeListener(new FastVideoView.StateChangeListener() {
            @Override
            public void onStateChanged(final boolean toFullscreen, final int direction) {
                JSONObject detail = new JSONObject();
                detail.put("fullscreen", toFullscreen);
                detail.put("direction", direction);
                JSONObject data = new JSONObject();
                data.put("detail", detail);
                sendComponentEvent("fullscreenchange", data);
            }
        });
        videoView.setOnProgressChangeListener(new VideoHostView.ProgressChangeListener() {
            @Override
            public void onProgressChanged(float progress) {
                JSONObject detail = new JSONObject();
                detail.put("buffered", progress);
                JSONObject data = new JSONObject();
                data.put("detail", detail);
                sendComponentEvent("progress", data);
            }
        });
        // Width, height and duration are passed through exactly as the listener supplies them,
        // with no unit conversion.
        videoView.setOnLoadedMetadataListener(new FastVideoView.BufferUpdateListener() {
            @Override
            public void onBufferUpdate(int width, int height, long duration) {
                JSONObject detail = new JSONObject();
                detail.put("width", width);
                detail.put("height", height);
                detail.put("duration", duration);
                JSONObject data = new JSONObject();
                data.put("detail", detail);
                sendComponentEvent("loadedmetadata", data);
            }
        });
        // Sends an empty detail object rather than null, unlike the play and pause events.
        videoView.setOnWaitingListener(new FastVideoView.RenderListener2() {
            @Override
            public void onRender() {
                JSONObject detail = new JSONObject();
                sendComponentEvent("waiting", detail);
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComponentEvent("tap", new JSONObject());
            }
        });
    }

    /**
     * Runs only outside full screen and only once both dimensions are positive, so a video that
     * has not been prepared (with sizes of 0) is never resized.
     */
    public final void resizeToVideo() {
        if (getView() != null && !getView().isFullScreen()) {
            if (videoHeight > 0 && videoWidth > 0) {
                ensureLayoutParams();
            }
        }
    }

    public final void ensureLayoutParams() {
        VideoHostView videoView = getView();
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
    }

    /**
     * Copies the video's pixel size into the view's existing layout params object in place.
     */
    public final void applyVideoSize(float actualRatio) {
        VideoHostView videoView = getView();
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();

        layoutParams.width = videoWidth;
        layoutParams.height = videoHeight;
    }

    /**
     * Clears the seek, saved position and resume state before any view exists.
     */
    @Override
    public void initialize() {
        resetState();
    }

    @Override
    public VideoHostView createView() {
        return createHostView();
    }

    public final VideoHostView createHostView() {
        final VideoHostView videoView = new VideoHostView(pageHost.getContext());
        videoView.setIsLazyCreate(false);

        videoView.setOnPreparedListener(new FastVideoView.PreparedListener() {
            @Override
            public void onPrepared(ExoPlayer mp) {
                // Prepared callbacks for a view that is gone or detached return early, so no
                // sizing, seek or start happens and any pending seek stays for a later prepare.
                if (getView() == null || !ViewCompat.isAttachedToWindow(getView())) {
                    return;
                }
                if (getView() != null) {
                    videoWidth = getView().getVideoWidth();
                    videoHeight = getView().getVideoHeight();
                }

                // Has to run after the dimensions are captured, because resizeToVideo checks that
                // they are positive.
                resizeToVideo();

                // A pending seek takes priority and is cleared to -1 after use, so it is applied
                // on one prepare only. It also starts playback even when autoplay is off, which is
                // how a position set by initialTime or by onPause is picked up.
                int seekPos = getSeekPosition();
                if (seekPos > -1) {
                    mp.seekTo(seekPos);
                    setSeekPosition(-1);
                    videoView.startPlayback();
                } else {
                    // With no pending seek, playback starts only when autoplay is on. It seeks to
                    // savedPosition first if that is above the threshold, and after resetState it
                    // is -1, so the video starts from the beginning. savedPosition is not cleared
                    // here.
                    if (autoPlay) {
                        int seekToPosition = getSavedPosition();
                        if (seekToPosition > SEEK_THRESHOLD) {
                            mp.seekTo(seekToPosition);
                        }
                        videoView.startPlayback();
                    }
                }
            }
        });
        // Event listeners and the back-reference are attached before the view is handed back, so
        // early callbacks already reach this component.
        bindListeners(videoView);
        videoView.setComponent(this);
        return videoView;
    }

    // Media control methods below.
    @JSMethod
    public void play() {
        // The user-pause flag is cleared before starting, mirroring pause, which sets it.
        if (getView() != null) {
            getView().setUserPaused(false);
            getView().startPlayback();
        }
    }

    public boolean isResumePlayback() {
        return resumePlayback;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void setResumePlayback(boolean resumePlayback) {
        this.resumePlayback = resumePlayback;
    }

    public final Uri resolveUri(String path) {
        if (path == null) {
            return null;
        }
        Uri uri;
        if (FileUtils2.isLocalPath(path)) {
            if (path.startsWith("webapp://") && path.length() >= 10) {
                path = path.substring("webapp://".length());
                String absolutePath = pageHost.getNativeBridge().resolveAppPath(path);
                if (TextUtils.isEmpty(absolutePath)) {
                    return null;
                }
                uri = Uri.fromFile(new File(absolutePath));
            } else if (path.startsWith("file:///") && path.length() >= 9) {
                path = path.substring("file:///".length());
                String absolutePath = pageHost.getNativeBridge().resolveAppPath(path);
                if (TextUtils.isEmpty(absolutePath)) {
                    Logger3.logDebug(COMPONENT_NAME, "file res is not found, set play url failed");
                    return null;
                }
                uri = Uri.fromFile(new File(absolutePath));
            } else if (path.startsWith("internal://")) {
                String innerFilePath = FileUtils2.resolveInstanceUri(pageHost, path);
                if (innerFilePath != null) {
                    path = innerFilePath;
                }
                if (path.startsWith("content:")) {
                    uri = Uri.parse(path);
                } else {
                    File f = new File(path);
                    uri = Uri.fromFile(f);
                }

            } else {
                return null;
            }
        } else {
            uri = Uri.parse(path);
        }

        return pageHost.rewriteUri(uri, "video");
    }

    public void pause() {
        if (getView() != null) {
            getView().setUserPaused(true);
            getView().pausePlayback();
        }
    }

    /**
     * Sets the direction and then asks the view to apply it immediately, whereas setDirection2
     * only stores it.
     */
    public void setDirectionAndRefresh(int direction) {
        if (getView() != null) {
            getView().setDirection(direction);
            getView().refreshDirection();
        }
    }

    /**
     * Called from initialize, from setSource when the source changes, and from destroy.
     */
    public final void resetState() {
        resumePlayback = false;
        seekPosition = -1;
        savedPosition = -1;
    }

    /**
     * Takes whole seconds and sends milliseconds to the view, so 12 becomes 12000. Negative values
     * are ignored, and values above 2147483 wrap around in the int multiplication.
     */
    public void seek(int seconds) {
        if (seconds < 0) {
            return;
        }
        if (getView() != null) {
            getView().setCurrentTime(seconds * 1000);
        }
    }

    /**
     * Floors to whole units. Going through String.valueOf keeps the float's short decimal form, so
     * 12.7f becomes "12.7", is floored to 12.0 and is sent as 12; -0.5 becomes -1.
     */
    public final void setDuration3(float duration) {
        if (getView() != null) {
            BigDecimal v1 = new BigDecimal(String.valueOf(duration));
            BigDecimal v2 = new BigDecimal(String.valueOf(Math.floor(v1.doubleValue())));
            getView().setDuration(v2.intValue());
        }
    }

    private void setDirection2(int direction) {
        if (getView() != null) {
            getView().setDirection(direction);
        }
    }

    private void setEnablePlayGesture2(boolean enable) {
        if (getView() != null) {
            getView().setEnablePlayGesture(enable);
        }
    }

    private void setLoop2(boolean loop) {
        if (getView() != null) {
            getView().setLoop(loop);
        }
    }

    private void setMuted3(boolean muted) {
        if (getView() != null) {
            getView().setMuted(muted);
        }
    }

    public final void setObjectFit(String mode) {
        if (getView() != null) {
            getView().setObjectFitType(mode);
        }
    }

    /**
     * A null or empty src clears the poster, and any other value goes through resolveUri, which
     * may also return null.
     */
    private void setPoster2(String src) {
        if (getView() != null) {
            if (TextUtils.isEmpty(src)) {
                getView().setPoster(null);
            } else {
                getView().setPoster(resolveUri(src));
            }
        }
    }

    public final void setPlayBtnPosition(String position) {
        if (getView() != null) {
            getView().setPlayBtnPos(position);
        }
    }

    private void setShowFullscreenBtn(boolean showFullscreenBtn) {
        if (getView() != null) {
            getView().setShowFullBtn(showFullscreenBtn);
        }
    }

    /**
     * Milliseconds; pass -1 to drop a pending seek.
     */
    public void setSeekPosition(int timeMillis) {
        this.seekPosition = timeMillis;
    }

    private void setSavedPosition(int timeMillis) {
        this.savedPosition = timeMillis;
    }

    public final void setShowCenterBtn2(boolean show) {
        if (getView() != null) {
            getView().setShowCenterBtn(show);
        }
    }

    private void setShowMuteBtn2(boolean show) {
        if (getView() != null) {
            getView().setShowMuteBtn(show);
        }
    }

    private void setShowPlayBtn2(boolean show) {
        if (getView() != null) {
            getView().setShowPlayBtn(show);
        }
    }

    private void setShowProgress(boolean show) {
        if (getView() != null) {
            getView().setShowProcess(show);
        }
    }

    private void setTitle3(String title) {
        if (getView() != null) {
            getView().setTitle(title);
        }
    }

    /**
     * The flag is stored even without a view, so the prepared listener still sees it later.
     * Turning autoplay on also clears the user-pause flag before the view applies it.
     */
    private void setAutoplay(boolean autoplay) {
        this.autoPlay = autoplay;
        if (getView() != null) {
            if (autoplay) {
                getView().setUserPaused(false);
            }
            getView().setNeedAutoPlay(autoplay);
            getView().applyAutoPlay();
        }
    }

    public void setSpeed2(float speed) {
        if (getView() != null) {
            getView().setSpeed(speed);
        }
    }

    /**
     * Does nothing at all without a view, and then videoUri is not updated either. Moving from one
     * non-null source to a different one or to null resets the saved state, while the first
     * assignment or the same source keeps it, so an initialTime applied before src survives.
     * Example: "a.mp4" then "b.mp4" resets, but "a.mp4" again does not.
     */
    private void setSource(String src) {
        if (getView() != null) {
            if (src == null) {
                if (videoUri != null) {
                    // After src change to null, set resumePlayback to false
                    resetState();
                }
            } else if (!src.equals(videoUri) && videoUri != null) {
                resetState();
            } else {
                // Same source or first assignment: the saved state is kept
                new StringBuilder().append("UnExpected uri:").append(src);
            }
            // Updated only after the comparison above, which needs the previous value. An empty
            // src is stored as "" but gives the view a null URI.
            videoUri = src;
            if (TextUtils.isEmpty(src)) {
                getView().setVideoURI(null);
            } else {
                getView().setVideoURI(resolveUri(src));
            }
        }
    }

    private void setControls(boolean value) {
        if (getView() != null) {
            getView().setShowControls(value);
        }
    }

    public final void setPageGesture2(boolean enable) {
        if (getView() != null) {
            getView().setPageGesture(enable);
        }
    }

    public final void setShowProgressGesture(boolean enable) {
        if (getView() != null) {
            getView().setShowProcessGesture(enable);
        }
    }

    public final void setVslideInFullscreenGesture(boolean enable) {
        if (getView() != null) {
            getView().setVslideInfullScreenGesture(enable);
        }
    }

    /**
     * Returns true only when the view was in full screen and had to leave it; otherwise it returns
     * false and changes nothing.
     */
    @Override
    public boolean isNativeScrollable() {
        if (getView().isFullScreen()) {
            // Leave full screen if it is active
            getView().exitFullScreen();
            return true;
        }

        return false;
    }

    @Override
    public void onAttached() {
        // Reports insertion with the current elementId, which is null until an "id" attribute is
        // applied.
        sendStateChange("video", "insert", elementId);
    }

    @Override
    public void onDetached() {
        sendStateChange("video", "remove", elementId);
    }

    /**
     * Both positions take the same current millisecond value. The seek one is consumed on the next
     * prepare and restarts playback even with autoplay off, while the saved one is used only with
     * autoplay. The positions are read before pausePlayback runs, and suspend is called only in a
     * playback state.
     */
    @Override
    public void onPause() {
        inBackground = true;
        if (getView() != null) {
            setSavedPosition(getView().getCurrentPosition());

            // Ensure the video playback is paused and save the playback position
            setSeekPosition(getView().getCurrentPosition());

            TextureVideoView videoView = getView().getVideoView();
            if(videoView != null){
                if(videoView.isPlaying() || videoView.isInPlaybackState()){
                    resumePlayback = true;
                    if(videoView.isInPlaybackState()){
                        videoView.suspend();
                    }
                }
            }

            getView().pausePlayback();
        }
    }

    /**
     * Unlike destroy, this keeps seekPosition and savedPosition and clears only the resume flag
     * before releasing the player.
     */
    @Override
    public void onDestroy() {
        inBackground = false;
        if (getView() != null) {
            getView().setFullScreenVisibility(getView().isFullScreen());
            resumePlayback = false;
            getView().releasePlayer();
        }
    }

    // Set the props below.
    @Override
    public boolean applyNativeAttribute(String type, String value, DirtyTracker tracker) {
        // The base class gets the first chance, and if it handles the type this returns true
        // without running the switch. Each second argument is the fallback value passed to
        // Attributes, for example muted falls back to true and loop to false.
        if (!super.applyNativeAttribute(type, value, tracker)) {
            switch (type) {
                case "duration":
                    setDuration3(Attributes.getFloat(pageHost, value, 0.0F));
                    break;
                case "playBtnPosition":
                    setPlayBtnPosition(Attributes.getString(value, "bottom"));
                    break;
                case "objectFit":
                    setObjectFit(Attributes.getString(value, "contain"));
                    break;
                case "autoplay":
                    setAutoplay(Attributes.getBoolean(value, false));
                    break;
                case "loop":
                    setLoop2(Attributes.getBoolean(value, false));
                    break;
                case "muted":
                    setMuted3(Attributes.getBoolean(value, true));
                    break;
                case "enablePlayGesture":
                    setEnablePlayGesture2(Attributes.getBoolean(value, false));
                    break;
                case "controls":
                    setControls(Attributes.getBoolean(value, true));
                    break;
                // Both attribute names set the same flag.
                case "autoPauseIfOpenNative":
                case "autoPauseIfNavigate":
                    autoPauseOnNavigate = Attributes.getBoolean(value, true);
                    break;
                case "showPlayBtn":
                    setShowPlayBtn2(Attributes.getBoolean(value, true));
                    break;
                case "showCenterPlayBtn":
                    setShowCenterBtn2(Attributes.getBoolean(value, true));
                    break;
                case "showMuteBtn":
                    setShowMuteBtn2(Attributes.getBoolean(value, true));
                    break;
                case "showFullscreenBtn":
                    setShowFullscreenBtn(Attributes.getBoolean(value, true));
                    break;
                case "showProgress":
                    setShowProgress(Attributes.getBoolean(value, true));
                    break;
                // Both names control the page gesture.
                case "vslideGesture":
                case "pageGesture":
                    setPageGesture2(Attributes.getBoolean(value, true));
                    break;
                case "enableProgressGesture":
                    setShowProgressGesture(Attributes.getBoolean(value, true));
                    break;
                case "vslideGestureInFullscreen":
                    setVslideInFullscreenGesture(Attributes.getBoolean(value, true));
                    break;
                case "src":
                    setSource(Attributes.getString(value));
                    break;
                case "poster":
                    setPoster2(Attributes.getString(value));
                    break;
                case "title":
                    setTitle3(Attributes.getString(value));
                    break;
                // Given in seconds and stored as a pending seek in milliseconds, so 30 becomes
                // 30000 and is applied on the next prepare.
                case "initialTime":
                    setSeekPosition(Attributes.getInt(pageHost, value, 0) * 1000);
                    break;
                case "componentId":
                    // String.valueOf turns a null value into the string "null".
                    componentKey = String.valueOf(value);
                    break;
                case "id":
                    elementId = Attributes.getString(value, null);
                    break;
                case "direction":
                    setDirection2(Attributes.getInt(pageHost, value, 0));
                    break;
                // Accepted and ignored, so the method still returns true for it.
                case "adUnitId":
                    break;
                // Unknown types return false, so the caller can tell they were not handled.
                default:
                    new StringBuilder().append("Receive not support attr:").append(type);
                    return false;
            }
        }

        return true;
    }

    /**
     * Behaves the same as play: it clears the user-pause flag and starts playback.
     */
    public void resume() {
        if (getView() != null) {
            getView().setUserPaused(false);
            getView().startPlayback();
        }
    }

    /**
     * Clears the positions and resume flag before releasing, so a later prepare starts fresh;
     * without a view it does nothing.
     */
    public void destroy() {
        if (getView() != null) {
            resetState();
            getView().releasePlayer();
        }
    }

}
