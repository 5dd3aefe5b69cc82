/*
 * Binds a front-end video component to a native VideoHostView. createView builds the host, lets
 * the video view fetch this component's cut-box layout params, and routes player events back
 * through onVideoEvent. handleAttribute maps each supported attribute name to a typed setter with
 * its own default, and logs and rejects unknown names. Events are serialized into a JavaScript
 * call run through callback.runScript, reusing two JSON objects held by the component. Playback
 * commands (play, pause, seek, fullscreen, background) forward to the host view, and attach and
 * detach report insert and remove state changes carrying the element id.
 */
package com.huawei.ascf.components.video;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.widget.video.ObjectFitType;
import com.huawei.ascf.common.widget.video.VideoUtils;
import com.huawei.ascf.components.stackcomponents.AttributeAction;
import com.huawei.ascf.components.stackcomponents.Attributes;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.components.video.event.ErrorEvent;
import com.huawei.ascf.components.video.event.FullScreenChangeEvent;
import com.huawei.ascf.components.video.event.VideoEvent;

import org.json.JSONObject;

/**
 * ASCF video组件
 *
 */
public class VideoComponent extends Component<VideoHostView> {
    private String viewId = null;
    /**
     * The wrapper and body are reused by every fireEvent call. The constructor nests the body
     * under "value" once, and each event then overwrites eventName, type and detail in place, so
     * calls must stay on one thread.
     */
    private final JSONObject eventWrapper = new JSONObject();
    private final JSONObject eventBody = new JSONObject();

    public VideoComponent() {
        JsonUtil.set(eventWrapper, "value", eventBody);
    }

    @Override
    public VideoHostView createView() {
        AscfTrace.d("VideoComponent", "Create VideoComponent instance");
        VideoHostView videoHostView = new VideoHostView(appInstance.getContext());
        // The video view obtains its cut-box margin params from this component through the
        // delegate; getViewLayoutParams casts the cut-box layout's params to MarginLayoutParams.
        videoHostView.getVideoView().setComponentViewDelegate(this::getViewLayoutParams);
        // Every event the host's event handler dispatches comes back to onVideoEvent.
        videoHostView.setVideoStateListener(this::onVideoEvent);
        return videoHostView;
    }

    @Override
    protected boolean handleAttribute(String name, String attribute, AttributeAction attributeAction) {
        // Base-class attributes take priority; only names the base does not handle reach the
        // switch.
        if (!super.handleAttribute(name, attribute, attributeAction)) {
            switch (name) {
                case "autoplay":
                    // Each case parses with its own default for a missing or unconvertible value.
                    // For example, autoplay falls back to false, while controls falls back to true
                    // so the controls stay shown.
                    setAutoPlay2(Attributes.toBoolean(attribute, Boolean.FALSE));
                    break;
                case "componentId":
                    // String.valueOf turns a null attribute into the text "null" rather than
                    // leaving the field null.
                    this.componentId = String.valueOf(attribute);
                    break;
                case "controls":
                    setControls(Attributes.toBoolean(attribute, Boolean.TRUE));
                    break;
                case "direction":
                    // -1 is the "no preference" direction code, which FullscreenPolicy resolves
                    // from the video's aspect.
                    setDirection(Attributes.toIntOrDefault((Object) attribute, -1));
                    break;
                case "duration":
                    setDuration2(Attributes.toFloat(attribute, -9223372036854775808f));
                    break;
                case "enablePlayGesture":
                    setEnablePlayGesture2(Attributes.toBoolean(attribute, Boolean.FALSE));
                    break;
                case "enableProgressGesture":
                    setEnableProgressGesture2(Attributes.toBoolean(attribute, Boolean.TRUE));
                    break;
                case "initialTime":
                    setInitialTime2(Attributes.toFloat(attribute, 0f));
                    break;
                case "loop":
                    setLoop2(Attributes.toBoolean(attribute, Boolean.FALSE));
                    break;
                case "muted":
                    setMuted2(Attributes.toBoolean(attribute, Boolean.FALSE));
                    break;
                case "id":
                    // Kept for the insert and remove state messages sent on attach and detach; it
                    // is null when absent.
                    this.viewId = Attributes.toStringOrDefault((Object) attribute, (String) null);
                    break;
                case "objectFit":
                    // The fallback is the value of ObjectFitType.CONTAIN.
                    setObjectFit2(Attributes.toStringOrDefault(attribute, ObjectFitType.CONTAIN.getValue()));
                    break;
                case "playBtnPosition":
                    setPlayBtnPosition2(Attributes.toStringOrDefault(attribute, "bottom"));
                    break;
                case "poster":
                    setPoster2(Attributes.getString(attribute));
                    break;
                case "showCenterPlayBtn":
                    setShowCenterPlayBtn2(Attributes.toBoolean(attribute, Boolean.TRUE));
                    break;
                case "showFullscreenBtn":
                    setShowFullscreenBtn2(Attributes.toBoolean(attribute, Boolean.TRUE));
                    break;
                case "showMuteBtn":
                    setShowMuteBtn2(Attributes.toBoolean(attribute, Boolean.FALSE));
                    break;
                case "showPlayBtn":
                    setShowPlayBtn2(Attributes.toBoolean(attribute, Boolean.TRUE));
                    break;
                case "src":
                    setSrc2(Attributes.getString(attribute));
                    break;
                case "title":
                    setTitle2(Attributes.getString(attribute));
                    break;
                case "visibility":
                    setVisibility2(Attributes.toBoolean(attribute, Boolean.TRUE));
                    break;
                case "vslideGesture":
                    setVslideGesture2(Attributes.toBoolean(attribute, Boolean.FALSE));
                    break;
                case "vslideGestureInFullscreen":
                    setVslideGestureInFullscreen2(Attributes.toBoolean(attribute, Boolean.TRUE));
                    break;
                case "enableAutoRotation":
                    setAutoRotation(Attributes.toBoolean(attribute, Boolean.FALSE));
                    break;
                case "showScreenLockButton":
                    setShowScreenLockButton2(Attributes.toBoolean(attribute, Boolean.FALSE));
                    break;
                default:
                    // 视频不支持其他属性，暂不支持自定义属性
                    AscfTrace.e("VideoComponent", "Receive not support attr:" + name);
                    // Returning false reports the attribute to the caller as unhandled.
                    return false;
            }
        }
        // Reached both when the base class handled the name and when a case above did.
        return true;
    }

    private void setAutoPlay2(boolean autoPlay) {
        getView().setAutoPlay(autoPlay);
    }

    private void setControls(boolean showControls) {
        getView().setShowControls(showControls);
    }

    private void setDirection(int direction) {
        getView().setParameterDirection(direction);
    }

    public void setDuration2(float duration) {
        getView().setDuration(duration);
    }

    public void setEnablePlayGesture2(boolean enabled) {
        getView().setEnablePlayGesture(enabled);
    }

    public void setEnableProgressGesture2(boolean enabled) {
        getView().setEnableProgressGesture(enabled);
    }

    private void setInitialTime2(float initialTime) {
        getView().setInitialTime(initialTime);
    }

    private void setLoop2(boolean loop) {
        getView().setLoop(loop);
    }

    private void setMuted2(boolean muted) {
        getView().setMuted(muted);
    }

    private void setObjectFit2(String objectFit) {
        getView().setObjectFit(objectFit);
    }

    private void setPlayBtnPosition2(String playBtnPosition) {
        getView().setPlayBtnPosition(playBtnPosition);
    }

    private void setPoster2(String poster) {
        // The poster path is resolved against the app instance; unlike src, no error event is
        // raised for it here.
        getView().setPoster(VideoUtils.resolveUriOrEmpty(appInstance, poster));
    }

    private void setShowCenterPlayBtn2(boolean show) {
        getView().setShowCenterPlayBtn(show);
    }

    private void setShowFullscreenBtn2(boolean show) {
        getView().setShowFullscreenBtn(show);
    }

    public void setShowMuteBtn2(boolean show) {
        getView().setShowMuteBtn(show);
    }

    public void setShowPlayBtn2(boolean show) {
        getView().setShowPlayBtn(show);
    }

    public void setShowScreenLockButton2(boolean show) {
        getView().setShowScreenLockButton(show);
    }

    private void setSrc2(String src) {
        // If resolution throws, an error event carrying the exception message is dispatched and
        // the view is still given Uri.EMPTY.
        Uri srcUri = Uri.EMPTY;
        try {
            srcUri = VideoUtils.resolveUri(appInstance, src);
        } catch (Exception e) {
            getView().getVideoEventHandler().dispatchEvent(new ErrorEvent(e.getMessage()));
        }
        getView().setSrc(srcUri);
    }

    private void setTitle2(String title) {
        getView().setTitle(title);
    }

    private void setVisibility2(boolean visible) {
        // This setter checks for a missing view and does nothing if there is none.
        if (getView() == null) {
            return;
        }
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getHiddenVisibility() {
        // A hidden video collapses (GONE) instead of keeping its space.
        return View.GONE;
    }

    public void setVslideGesture2(boolean enabled) {
        getView().setVslideGesture(enabled);
    }

    public void setVslideGestureInFullscreen2(boolean enabled) {
        getView().setVslideGestureInFullscreen(enabled);
    }

    @Override
    protected void applyAttributeUpdates(AttributeAction attributeAction) {
        super.applyAttributeUpdates(attributeAction);
        // Only a width, height or relayout change reapplies the size. The update is posted to the
        // view's message queue so it runs after this call returns.
        if (attributeAction.getStyleUpdate().isWidth() || attributeAction.getStyleUpdate().isHeight()
            || attributeAction.updateRelayout) {
            final ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
            if (layoutParams != null) {
                getView().post(() -> onLayoutParamsSet(layoutParams));
            }
        }
    }

    private void onLayoutParamsSet(ViewGroup.LayoutParams layoutParams) {
        // The component's computed width and height are written into the same params object
        // captured earlier, then set back on the view so it lays out again.
        layoutParams.width = (int) getWidth3();
        layoutParams.height = (int) getHeight3();
        getView().setLayoutParams(layoutParams);
    }

    private ViewGroup.MarginLayoutParams getViewLayoutParams() {
        return (ViewGroup.MarginLayoutParams) getCutBoxLayout().getLayoutParams();
    }

    private void onVideoEvent(VideoEvent event) {
        // A fullscreen change is also sent as a separate "viewFullscreen" event carrying only
        // isFullscreen. It goes out before the generic event under the change event's own name.
        if ("fullscreenchange".equals(event.getName())) {
            JSONObject fullScreen = new JSONObject();
            JsonUtil.set(fullScreen, "isFullscreen",
                ((FullScreenChangeEvent.Data) event.getData()).getFullScreen());
            fireEvent("viewFullscreen", fullScreen);
        }
        Object eventData = event.getData();
        if (eventData == null) {
            fireEvent(event.getName(), null);
        } else {
            // Event data is round-tripped through a JSON string to get a JSONObject, with null as
            // the fallback when parsing fails.
            fireEvent(event.getName(), JsonUtil.parseJsonSafe(JsonUtil.toJsonStr(eventData), null));
        }
    }

    @Override
    public void onAttached() {
        // The view id gathered from the "id" attribute goes along, so the front end can match the
        // native view to its element.
        sendStateChange("video", "insert", viewId);
    }

    @Override
    public void onDetached() {
        sendStateChange("video", "remove", viewId);
    }

    private void setAutoRotation(boolean isEnable) {
        getView().setAutoRotation(isEnable);
    }

    /**
     * 向前端分发组件事件，eventName和type均为事件名
     *
     * @param eventName 事件名
     * @param eventValue 事件详情
     */
    @MainThread
    public void fireEvent(String eventName, JSONObject eventValue) {
        // The same name fills the wrapper's eventName and the body's type. For "play", the body
        // becomes type "play" with the given detail, nested under "value".
        JsonUtil.set(eventWrapper, "eventName", eventName);
        JsonUtil.set(eventBody, "type", eventName);
        JsonUtil.set(eventBody, "detail", eventValue);
        // The wrapper's JSON text is appended directly as the third script argument, and
        // getEventName supplies the second.
        String js = "javascript:nativeComponentInvoker.handleEvent('videoEvent', '" + getEventName()
            + "', " + eventWrapper + ")";
        this.callback.runScript(js, null);
    }

    @Override
    public void destroy() {
        // Releases the host's video view and event handler.
        getView().release();
    }

    /**
     * 进入后台播放
     *
     */
    public void enterBackground() {
        getView().enterBackground();
    }

    /**
     * 退出全屏
     *
     */
    public void exitFullscreen() {
        getView().exitFullscreen();
    }

    /**
     * 退出后台播放
     *
     */
    public void leaveBackground() {
        getView().leaveBackground();
    }

    /**
     * 播放
     *
     */
    public void play() {
        getView().play();
    }

    /**
     * video组件功能暂停
     *
     */
    public void pause() {
        getView().pause();
    }

    /**
     * video组件功能继续
     *
     */
    public void resume() {
        getView().resume();
    }

    /**
     * 跳转到进度条的指定位置
     * 单位为秒
     *
     * @param offset 进度条的位置
     */
    public void seekTo(long offset) {
        // The offset is in seconds; the host multiplies it by 1000 before seeking.
        getView().seekTo(offset);
    }

    /**
     * 以指定方向进入全屏
     *
     */
    public void enterFullscreen(int requestedOrientation) {
        // Uses FullscreenPolicy's direction codes: 0, 90, -90, or -1 for the configured direction.
        getView().enterFullscreen(requestedOrientation);
    }

    public void setVolume(float volume) {
        getView().setVolume(volume);
    }
}
