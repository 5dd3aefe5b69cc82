/*
 * Relays memory trim warnings from the container activity to JavaScript as MemoryWarning events,
 * under the system.memory module. The constructor builds one ITrimMemoryCallback; onMemoryWarning
 * installs it on the activity and offMemoryWarning clears it, and both do nothing when the
 * activity is not an AscfContainerActivity. Only levels 5, 10 and 15 are forwarded, as {"level":
 * n}, and any other level is logged as a warning.
 */
package com.huawei.ascf.api.device;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.ui.AscfContainerActivity;
import com.huawei.ascf.framework.app.ui.ITrimMemoryCallback;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import org.json.JSONException;
import org.json.JSONObject;

@Module(name = "system.memory")
public class MemoryModule extends BaseModule{

    private static final String TAG = "MemoryModule ";
    /**
     * Same values as the Android ComponentCallbacks2 constants TRIM_MEMORY_RUNNING_MODERATE,
     * TRIM_MEMORY_RUNNING_LOW and TRIM_MEMORY_RUNNING_CRITICAL.
     */
    private static final int TRIM_MEMORY_RUNNING_MODERATE = 5;
    private static final int TRIM_MEMORY_RUNNING_LOW = 10;
    private static final int TRIM_MEMORY_RUNNING_CRITICAL = 15;

    /**
     * Built once in the constructor, so repeated onMemoryWarning calls install the same instance.
     */
    private ITrimMemoryCallback listener;

    /**
     * MemoryModule
     *
     * @param eventListener 事件回调监听
     */
    public MemoryModule(String eventListener) {
        super(eventListener);
        listener = level -> {
            try {
                AscfTrace.d(TAG, "onMemoryWarning :" + level);
                // For example level 10 is sent as {"level":10}, while level 20 or 80 is only
                // logged.
                if (level == TRIM_MEMORY_RUNNING_MODERATE || level == TRIM_MEMORY_RUNNING_LOW
                        || level == TRIM_MEMORY_RUNNING_CRITICAL) {
                    JSONObject data = new JSONObject();
                    data.put("level", level);
                    CallbackListenerOption option = new CallbackListenerOption();
                    option.setKeepAlive(true);
                    // The payload is built before the send, so a JSONException while building it
                    // skips the event; the option is keep-alive with no event id set.
                    mAppInstance.getAppService().callJsListenerWithObject("MemoryWarning", data, option);
                } else {
                    AscfTrace.w(TAG, "onMemoryWarning -> memoryLevel is undefined");
                }
            } catch (JSONException e) {
                AscfTrace.e(TAG, "onMemoryWarning -> error message:" + e.getMessage());
            }
        };

    }

    /**
     * 关闭内存告警
     */
    @JSMethod(uiThread = false)
    public void offMemoryWarning() {
        // For any other activity type the call does nothing.
        if (mAppInstance.getActivity() instanceof AscfContainerActivity) {
            ((AscfContainerActivity) mAppInstance.getActivity()).clearTrimMemoryCallback();
        }
    }

    /**
     * 开始监听内存告警
     */
    @JSMethod(uiThread = false)
    public void onMemoryWarning() {
        // Installs the shared listener on the container activity, which then invokes it with each
        // trim level.
        if (mAppInstance.getActivity() instanceof AscfContainerActivity) {
            ((AscfContainerActivity) mAppInstance.getActivity()).setTrimMemoryCallback(listener);
        }
    }

}
