package com.huawei.ascf.api.openapi;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;

/**
 * The class is interface about share.
 */
@Module(name = "system.share")
public class ShareModule extends BaseModule {
    /**
     * share open module
     *
     * @param appId quick app id
     */
    public ShareModule(String appId) {
        super(appId);
    }

    /**
     * show Share Menu.
     *
     * @param callback The callback throws to up-layer.
     */
    @JSMethod(uiThread = true)
    public void showShareMenu(final ICallback callback) {
        // This always fails, so callers must handle SHARE_SHOW_SHARE_MENU_ERROR.
        callback.onFail(ErrorCode.SHARE_SHOW_SHARE_MENU_ERROR.createApiError(
                "showShareMenu is not currently supported"));
    }

    /**
     * hide Share Menu.
     *
     * @param callback The callback throws to up-layer.
     */
    @JSMethod(uiThread = true)
    public void hideShareMenu(final ICallback callback) {
        // This always fails, so callers must handle SHARE_HIDE_SHARE_MENU_ERROR.
        callback.onFail(ErrorCode.SHARE_HIDE_SHARE_MENU_ERROR.createApiError(
                "hideShareMenu is not currently supported"));
    }
}
