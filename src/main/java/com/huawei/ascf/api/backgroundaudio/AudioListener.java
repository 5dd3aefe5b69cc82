/*
 * Turns background-audio player events into named listener events for the app's script side. Each
 * public or package-level on* method picks an event name and calls one of three senders: no
 * payload, a JSON payload, or a string value. Each sender builds a fresh keep-alive option and
 * posts the dispatch to the UI thread. Every dispatch re-checks the app service when it runs,
 * because the service can be gone by the time the posted task executes.
 */
package com.huawei.ascf.api.backgroundaudio;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import org.json.JSONObject;

/** 后台Audio回调监听 */
public class AudioListener {

    private AppInstance appInstance;

    private ICallback primaryCallback = null;

    private ICallback secondaryCallback = null;

    private ICallback timeUpdateCallback = null;

    private ICallback tertiaryCallback = null;

    public AudioListener(AppInstance appInstance) {
        this.appInstance = appInstance;
    }

    /**
     * Only logs. No script event is sent for this state.
     */
    void onLoadedData() {
        // loaded data successfully use this callback
        AscfTrace.d("AudioListener", "onLoadedData callback");
    }

    void onNext() {
        sendEvent("BackgroundAudioOnNext");
    }

    public void onPause() {
        sendEvent("BackgroundAudioOnPause");
    }

    void onPlay() {
        sendEvent("BackgroundAudioOnPlay");
    }

    void onPrev() {
        sendEvent("BackgroundAudioOnPrev");
    }

    void onSeeked() {
        sendEvent("BackgroundAudioOnSeeked");
    }

    void onSeeking() {
        sendEvent("BackgroundAudioOnSeeking");
    }

    public void onStop() {
        sendEvent("BackgroundAudioOnStop");
    }

    void onWaiting() {
        sendEvent("BackgroundAudioOnWaiting");
    }

    /**
     * Sends the numeric code. The overload below puts the ErrorCode object itself into the payload
     * under the same key.
     */
    void onError(int errCode, String errMsg) {
        JSONObject jsonObject = new JSONObject();
        JsonUtil.set(jsonObject, "errMsg", errMsg);
        JsonUtil.set(jsonObject, "errCode", errCode);
        sendEventWithData("BackgroundAudioOnError", jsonObject);
    }

    void onCanplay() {
        sendEvent("BackgroundAudioOnCanplay");
    }

    void onEnded() {
        sendEvent("BackgroundAudioOnEnded");
    }

    void onError(ErrorCode errCode, String errMsg) {
        JSONObject jsonObject = new JSONObject();
        JsonUtil.set(jsonObject, "errMsg", errMsg);
        JsonUtil.set(jsonObject, "errCode", errCode);
        sendEventWithData("BackgroundAudioOnError", jsonObject);
    }

    /**
     * Calls timeUpdateCallback when one is set. The position is then sent as its string form, for
     * example 12.5f becomes "12.5".
     */
    void onTimeUpdate(float res) {
        if (timeUpdateCallback != null) {
            timeUpdateCallback.onSuccess();
        }
        JSONObject jsonObject = new JSONObject();
        JsonUtil.set(jsonObject, "res", res);
        sendEventWithValue("BackgroundAudioOnTimeUpdate", String.valueOf(res));
    }

    /**
     * Only logs the duration. No event reaches the script side.
     */
    void onDurationChange(int duration) {
        AscfTrace.d("AudioListener", "onDurationChange: " + duration);
    }

    /**
     * A new option is built for each event, so no option object is shared between dispatches.
     */
    CallbackListenerOption createOption() {
        CallbackListenerOption option = new CallbackListenerOption();
        option.setKeepAlive(true);
        return option;
    }

    void sendEvent(String method) {
        final CallbackListenerOption option = createOption();
        final String finalMethod = method;
        // Returns before posting, so no task is queued while there is no app service. The dispatch
        // step repeats this check.
        if (appInstance.getAppService() == null) {
            return;
        }
        ThreadUtil.runOnUiThread(() -> AudioListener.this.dispatchEvent(finalMethod, option));
    }

    private void dispatchEvent(String method, CallbackListenerOption option) {
        if (null == appInstance.getAppService()) {
            AscfTrace.e("AudioListener", "appService null");
            return;
        }
        // An empty JSON object is passed because these events carry no data.
        appInstance.getAppService().callJsListenerWithObject(method, new JSONObject(), option);
    }

    void sendEventWithData(String method, JSONObject data) {
        final CallbackListenerOption option = createOption();
        final String finalMethod = method;
        final JSONObject jsonObject = data;
        // Unlike sendEvent, this does not check the app service before posting, so only
        // dispatchEventWithData guards against a null service.
        ThreadUtil.runOnUiThread(() -> AudioListener.this.dispatchEventWithData(finalMethod, jsonObject, option));
    }

    private void dispatchEventWithData(String method, JSONObject data, CallbackListenerOption option) {
        if (null == appInstance.getAppService()) {
            AscfTrace.e("AudioListener", "appService null");
            return;
        }
        appInstance.getAppService().callJsListenerWithObject(method, data, option);
    }

    void sendEventWithValue(String method, String value) {
        final CallbackListenerOption option = createOption();
        final String finalMethod = method;
        final String finalValue = value;
        ThreadUtil.runOnUiThread(() -> AudioListener.this.dispatchEventWithValue(finalMethod, finalValue, option));
    }

    private void dispatchEventWithValue(String method, String value, CallbackListenerOption option) {
        if (null == appInstance.getAppService()) {
            AscfTrace.e("AudioListener", "appService null");
            return;
        }
        // callJsListener takes the plain string, not a JSON object.
        appInstance.getAppService().callJsListener(method, value, option);
    }
}
