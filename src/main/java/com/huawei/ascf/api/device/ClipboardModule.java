/*
 * Gives JS apps plain-text read and write access to the system clipboard. Reading shows a toast
 * naming the app, then returns the first item of a text/plain primary clip, or an empty string, as
 * {"data": ...}. Writing requires a non-blank string, replaces the primary clip and confirms with
 * a toast.
 */
package com.huawei.ascf.api.device;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.ascf.R;
import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.utils.CommonUtils;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Module(name = "system.clipboard")
public class ClipboardModule extends BaseModule {
    public ClipboardModule(String param) {
        super(param);
    }

    /**
     * 获取系统剪切板字符数据内容。
     *
     * @param callback 回调
     */
    @JSMethod(uiThread = false)
    public void getClipboardData(ICallback callback) {
        ClipboardManager clipboard = CommonUtils.checkedCast(
                mAppInstance.getContext().getSystemService(Context.CLIPBOARD_SERVICE), ClipboardManager.class, true);
        // The toast is shown before any clip is checked, so it appears even when an empty string
        // is returned.
        UIUtil.showToast(
                String.format(mAppInstance.getContext().getString(R.string.clipboard_read_toast),
                        SettingsUtils.getAppDisplayName(mAppInstance.getContext())));
        String data = "";
        // Only a primary clip whose description lists text/plain is read; any other clip yields
        // "".
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(
                ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            // Only the first item is used, and an item with null text also yields "".
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            if (item.getText() != null) {
                data = item.getText().toString();
            }
        }
        JSONObject result = new JSONObject();
        JsonUtil.set(result, "data", data);
        callback.onSuccess(result);
    }

    /**
     * 设置系统剪切板字符数据内容。
     *
     * @param jsonObject 参数，包含 data
     * @param callback 回调
     */
    @JSMethod(uiThread = false)
    public void setClipboardData(JSONObject jsonObject, ICallback callback) {
        // isNull is true both for a missing key and for a JSON null, so both get the same error.
        if (jsonObject.isNull("data")) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage("data is required"));
            return;
        }
        try {
            // Non-string values such as numbers or booleans are rejected, not converted to text.
            if (jsonObject.get("data") instanceof String) {
                String data = jsonObject.optString("data");
                // 写入剪切板不能为空和空格字符串
                if (TextUtils.isEmpty(data.trim())) {
                    callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage("data is required"));
                    return;
                }
                ClipboardManager clipboard = CommonUtils.checkedCast(
                        mAppInstance.getContext().getSystemService(Context.CLIPBOARD_SERVICE), ClipboardManager.class, true);
                ClipData clip = ClipData.newPlainText(null, data);
                clipboard.setPrimaryClip(clip);
                UIUtil.showToast(mAppInstance.getContext().getString(R.string.clipboard_toast));
                callback.onSuccess(null);
            } else {
                callback.onFail(ErrorCode.PARAMETER_ERROR.withMessage("data is not type string"));
            }
        } catch (JSONException e) {
            callback.onFail(ErrorCode.SET_CLIPBOARD_DATA_ERROR.withMessage("setClipboardData error"));
        }
    }
}
