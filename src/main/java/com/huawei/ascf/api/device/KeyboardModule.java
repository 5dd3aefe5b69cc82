/*
 * Exposes keyboard operations to JavaScript under the system.keyboard module: starting keyboard
 * height tracking, hiding the keyboard, and reading the selected text range of the current page.
 * The constructor posts creation of a KeyboardHeightProvider to the UI thread, so the UI-thread
 * methods check the provider for null before using it. The selected text range is fetched by
 * asking the page's web view to run getSelectedTextRange and answering the JS callback from the
 * JSON it returns. The provider is released on the UI thread when the activity is destroyed.
 */
package com.huawei.ascf.api.device;

import android.webkit.ValueCallback;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.KeyboardHeightProvider;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.page.Page;

import org.json.JSONException;
import org.json.JSONObject;

@Module(name = "system.keyboard")
public class KeyboardModule extends BaseModule {
    private static final String TAG = "KeyboardModule";
    /**
     * Stays null when the module has no app instance, and until the task posted by the constructor
     * has run.
     */
    private KeyboardHeightProvider keyboardHeightProvider;

    public KeyboardModule(String instanceId) {
        super(instanceId);
        if (mAppInstance != null) {
            // The provider is built on the UI thread from the activity, so this field may still be
            // null when the constructor returns.
            ThreadUtil.runOnUiThread(() -> {
                keyboardHeightProvider = new KeyboardHeightProvider(mAppInstance.getActivity(), false);
                keyboardHeightProvider.setAppInstance(mAppInstance);
            });
        }
    }

    @JSMethod(uiThread = true)
    public void onKeyboardHeightChange() {
        AscfTrace.d(TAG, "onKeyboardHeightChange");
        if (keyboardHeightProvider != null) {
            // Starts height tracking by showing the provider's popup window; the call is skipped
            // while the provider does not exist yet.
            keyboardHeightProvider.showPopupWindow();
        }
    }

    @JSMethod(uiThread = true)
    public void hideKeyboard(ICallback iCallback) {
        AscfTrace.d(TAG, "hide key board");
        if (keyboardHeightProvider != null) {
            // The current page layout is looked up with HIDE_KEYBOARD_ERROR as its error code and
            // handed to the provider, and success is reported only after the provider call
            // returns.
            keyboardHeightProvider.hideKeyboard(getCurrentPageLayout(ErrorCode.HIDE_KEYBOARD_ERROR));
            iCallback.onSuccess(null);
        }
    }

    @JSMethod(uiThread = true)
    public void getSelectedTextRange(ICallback iCallback) {
        // Runs later, when the web view answers; the value is expected to be a JSON string
        // carrying start and end offsets.
        ValueCallback<String> callback = value -> {
            AscfTrace.d(TAG, "get selected text range: " + value);
            JSONObject jsonObject = JsonUtil.parseJsonSafe(value, null);
            if (jsonObject == null) {
                AscfTrace.e(TAG, "get selected text range json parse occur exception");
                iCallback.onFail(ErrorCode.GET_SELECTED_TEXT_RANGE_ERROR.getCode(), "json parse occur exception");
                return;
            }

            // Missing offsets default to -1, so a reply lacking either key or holding a negative
            // value is reported as no focused input; for example {"start":2,"end":5} succeeds and
            // {"start":-1,"end":-1} fails.
            int start = jsonObject.optInt("start", -1);
            int end = jsonObject.optInt("end", -1);
            if (start >= 0 && end >= 0) {
                iCallback.onSuccess(jsonObject);
            } else {
                AscfTrace.e(TAG, "get selected text range, no focus view");
                iCallback.onFail(ErrorCode.GET_SELECTED_TEXT_RANGE_ERROR.getCode(), "error is no focused.");
            }
        };

        try {
            Page page = getCurrentPage(ErrorCode.GET_SELECTED_TEXT_RANGE_ERROR);
            JSONObject invokeParams = new JSONObject();
            invokeParams.put("method", "getSelectedTextRange");
            // With org.json, putting a null value stores no params key, so the message carries
            // only the method name.
            invokeParams.put("params", null);
            // The request targets the page's own web view, and the result arrives through callback
            // rather than on return.
            page.subscribeHandler2("invokeMethod", JsonUtil.toJsonStr(invokeParams),
                    page.getWebViewId(), callback);
        } catch (JSONException e) {
            AscfTrace.e(TAG, "get selected text range occur JSON exception", e);
            iCallback.onFail(ErrorCode.GET_SELECTED_TEXT_RANGE_ERROR.getCode(), e.getMessage());
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (keyboardHeightProvider != null) {
            // Release is posted to the UI thread, the same thread the provider was created on.
            ThreadUtil.runOnUiThread(() -> keyboardHeightProvider.release());
        }
    }
}
