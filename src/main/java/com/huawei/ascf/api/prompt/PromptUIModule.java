/*
 * Shows and hides prompt UI for page script: modal dialogs, action sheets, toasts and a loading
 * dialog. Modal and action-sheet calls read options from a JSON object, validate them, build a
 * DialogEntity that carries the callback, and hand it to DialogUtil. tracking then records the
 * returned dialog and clears both the active dialog and the last modal parameters when it is
 * dismissed. Toasts are drawn as a non-touchable PopupWindow, and the popup and its dismiss task
 * are static and shared by all instances, so a new toast first hides the old one. The loading
 * dialog is held per instance: showLoading refuses a second one while it is visible, and
 * hideLoading dismisses it and removes the page overlay.
 */
package com.huawei.ascf.api.prompt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toolbar;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.prompt.dialog.ButtonBean;
import com.huawei.ascf.api.prompt.dialog.DialogEntity;
import com.huawei.ascf.api.prompt.dialog.DialogUtil;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.CommonUtils;
import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.common.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * pui promat Module,include alert, toast, loading
 *
 */
@Module(name = "system.prompt")
public class PromptUIModule extends BaseModule {

    private static final String TAG = "PromptUIModule";

    /**
     * Pending auto-hide task of the current toast; it is static, like mPopup, and so is shared
     * across module instances.
     */
    private static Runnable mDismissRunnable;

    /**
     * 展示dialog的对象
     */
    private Dialog mActiveDialog;

    /**
     * 上一次弹框的参数
     */
    private JSONObject lastDialogParm;

    /**
     * loading框
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Toast popup currently shown, or null; each showToast replaces it and hideToast clears it.
     */
    private static PopupWindow mPopup;


    /**
     * PromptUIModule
     *
     * @param moduleName 模块名称
     */
    public PromptUIModule(String moduleName) {
        super(moduleName);
    }

    /**
     * th ide the toast message if being shown
     */
    @JSMethod(uiThread = true)
    public void hideToast(ICallback callback) {
        try {
            // Dismisses the popup if it is showing and cancels the pending auto-hide.
            hideToast();
            callback.onSuccess();
        } catch (AscfException e) {
            callback.onFail(ErrorCode.HIDE_TOAST_ERROR.toError(e.getMessage()));
        }
    }

    /**
     * th ide the loading message if being shown
     *
     * @param callback call back
     */
    @JSMethod(uiThread = true)
    public void hideLoading(final ICallback callback) {
        try {
            // Having nothing to hide is not an error; the callback still succeeds.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                // Removes the page overlay added for a masked loading dialog, then drops the
                // reference so the next showLoading builds a new one.
                getCurrentPageLayout(ErrorCode.HIDE_LOADING_ERROR).removeOverlay();
                mLoadingDialog = null;
            }
            callback.onSuccess(null);
        } catch (AscfException e) {
            callback.onFail(ErrorCode.HIDE_LOADING_ERROR.toError(e.getMessage()));
        }
    }

    /**
     * show the modal dialog
     *
     * @param paramObject parameters for show dialog
     * @param callback    call back
     */
    @JSMethod(uiThread = true)
    public void showModal(JSONObject paramObject, final ICallback callback) {
        try {
            // Defaults are an empty title and content, a visible cancel button and the Chinese
            // cancel and confirm labels; an empty colour passes validation unchanged.
            String title = JsonUtil.getObjectString(paramObject, "title", "");
            String content = JsonUtil.getObjectString(paramObject, "content", "");
            boolean showCancel = JsonUtil.getObjectBoolean(paramObject, "showCancel", true);
            String cancelText = JsonUtil.getObjectString(paramObject, "cancelText", "取消");
            String cancelColor = JsonUtil.getObjectString(paramObject, "cancelColor", "");
            String confirmText = JsonUtil.getObjectString(paramObject, "confirmText", "确定");
            String confirmColor = JsonUtil.getObjectString(paramObject, "confirmColor", "");
            // Validation runs before lastDialogParm is recorded, so a rejected call does not block
            // the next one.
            checkShowModalParams(title, content, cancelText, cancelColor, confirmText, confirmColor);
            // Rejects a call whose parameter object equals that of the dialog still being tracked;
            // tracking clears it on dismiss.
            if (paramObject.equals(lastDialogParm)) {
                throw ErrorCode.SHOW_MODAL_ERROR.toException("showDialog repeat");
            }
            // A visible cancel button needs a non-empty label; with showCancel false, an empty
            // cancelText is accepted.
            if (showCancel && TextUtils.isEmpty(cancelText)) {
                throw ErrorCode.PARAMETER_ERROR.toException("cancelText don't allow be empty");
            }

            Context context = mAppInstance.getContext();
            DialogEntity dialog = new DialogEntity();
            // Index 0 always holds the confirm button. Index 1 exists only when showCancel is true
            // and holds the cancel button.
            ButtonBean[] BUTTON_BEANs = new ButtonBean[showCancel ? 2 : 1];
            lastDialogParm = paramObject;
            dialog.setTitle(title);
            dialog.setMessage(content);
            BUTTON_BEANs[0] = new ButtonBean();
            BUTTON_BEANs[0].setTextAndColor(confirmText, confirmColor);
            if (showCancel) {
                BUTTON_BEANs[1] = new ButtonBean();
                BUTTON_BEANs[1].setTextAndColor(cancelText, cancelColor);
            }
            dialog.setButtons(BUTTON_BEANs);
            dialog.setCallback(callback);

            // This method never calls onSuccess itself; the callback travels to the dialog inside
            // the entity.
            Dialog tempDlg = DialogUtil.showDialog(context, dialog, true, true);
            tracking(tempDlg);
        } catch (AscfException e) {
            callback.onFail(e.getErrorCode().toError(e.getMessage()));
        }
    }

    /**
     * The checks run in this order: at least one of title or content, content size by UTF-8
     * length, labels of at most 4 characters, optional hex colours, then a non-empty confirm
     * label. For example, cancelText "Cancel" has 6 characters and fails, while the two-character
     * default label passes.
     */
    private void checkShowModalParams(String title, String content, String cancelText, String cancelColor, String confirmText, String confirmColor) throws AscfException {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            throw ErrorCode.PARAMETER_ERROR.toException("title and content is required at least one");
        }

        if (StringUtils.utf8Length(content) > 10485760) {
            throw ErrorCode.PARAMETER_ERROR.toException("content is too long");
        }

        if (cancelText.length() > 4) {
            throw ErrorCode.PARAMETER_ERROR.toException("cancelText is too long");
        }

        if (confirmText.length() > 4) {
            throw ErrorCode.PARAMETER_ERROR.toException("confirmText is too long");
        }

        // Colour checks apply only when a colour is given.
        if (!TextUtils.isEmpty(cancelColor) && !ColorUtil.isHexColor(cancelColor)) {
            throw ErrorCode.PARAMETER_ERROR.toException("cancelColor is invalid");
        }

        if (!TextUtils.isEmpty(confirmColor) && !ColorUtil.isHexColor(confirmColor)) {
            throw ErrorCode.PARAMETER_ERROR.toException("confirmColor is invalid");
        }

        // This comes after the length check, so an empty confirm label gets this far and is
        // rejected here.
        if (TextUtils.isEmpty(confirmText)) {
            throw ErrorCode.PARAMETER_ERROR.toException("confirmText don't allow be empty");
        }

    }

    /**
     * show the Toast message
     *
     * @param paramObject parameters for Toast
     * @param callback    call back
     */
    @JSMethod(uiThread = true)
    public void showToast(JSONObject paramObject, ICallback callback) {
        try {
            String title = JsonUtil.getObjectString(paramObject, "title", "");
            // Duration is clamped into 1500..10000: 500 becomes 1500, 20000 becomes 10000, and
            // 3000 stays as it is.
            int duration = JsonUtil.getObjectNumber(paramObject, "duration", 1500).intValue();
            duration = Math.min(Math.max(duration, 1500), 10000);

            if (TextUtils.isEmpty(title)) {
                throw ErrorCode.PARAMETER_ERROR.toException("title is required.");
            }

            // Calls the overload that draws the popup and schedules its hiding.
            showToast(title, duration);
            callback.onSuccess(null);
        } catch (AscfException e) {
            callback.onFail(e.getErrorCode().toError(e.getMessage()));
        }
    }

    /**
     * Shows a list of 1 to 6 non-empty string items under an optional alert text. Item colour
     * defaults to white in dark mode and black otherwise, and must be a hex colour.
     */
    @JSMethod(uiThread = true)
    private void showActionSheet(JSONObject paramObject, final ICallback callback) {
        try {
            Context context = mAppInstance.getContext();
            String alertText = JsonUtil.getObjectString(paramObject, "alertText", "");
            String itemColor = JsonUtil.getObjectString(paramObject, "itemColor", (UIUtil.isDarkMode() ? "#ffffff" : "#000000"));
            // optJSONArray returns null when the key is missing or is not an array, so both cases
            // fail as a missing itemList.
            JSONArray itemListArray = paramObject.optJSONArray("itemList");
            if (itemListArray == null || itemListArray.length() == 0) {
                throw ErrorCode.PARAMETER_ERROR.toException("itemList is required.");
            }
            if (itemListArray.length() > 6) {
                throw ErrorCode.PARAMETER_ERROR.toException("showActionSheet, itemList invalid input params");
            }

            if(!ColorUtil.isHexColor(itemColor)) {
               throw ErrorCode.PARAMETER_ERROR.toException("showActionSheet, itemColor is invalid");
            }

            List<String> items = parseJSONStringArray(itemListArray);
            DialogEntity dialog = new DialogEntity();
            dialog.setItems(items);
            dialog.setCallback(callback);
            dialog.setItemColor(itemColor);
            dialog.setCustomTitle(alertText);

            // Uses the asynchronous DialogUtil variant and, as showModal does, leaves the callback
            // with the dialog entity.
            Dialog tempDlg = DialogUtil.showDialogAsync(context, dialog, true, true);
            tracking(tempDlg);
        } catch (AscfException e) {
            callback.onFail(e.getErrorCode().toError(e.getMessage()));
        }
    }

    /**
     * Converts the array in order and rejects any element that is not a string or is empty, e.g.
     * ["A", 3] fails at index 1. The thrown exception is unchecked and is caught by
     * showActionSheet.
     */
    private List<String> parseJSONStringArray(JSONArray itemListArray) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < itemListArray.length(); i++) {
            Object item = itemListArray.opt(i);
            if (!(item instanceof String)) {
                throw ErrorCode.PARAMETER_ERROR.toException("showActionSheet, item invalid input params");
            }
            String value = (String) item;
            if (TextUtils.isEmpty(value)) {
                throw ErrorCode.PARAMETER_ERROR.toException("showActionSheet, item invalid input params");
            }
            items.add(value);
        }
        return items;
    }

    /**
     * add dialog to tracking
     *
     * @param d dialog
     */
    private void tracking(final Dialog d) {
        // A null dialog is ignored, which leaves the previous mActiveDialog and lastDialogParm as
        // they were.
        if (d != null) {
            mActiveDialog = d;
            // Dismissal clears both fields, which lets a modal with the same parameter object be
            // shown again.
            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mActiveDialog = null;
                    lastDialogParm = null;
                }
            });
        }
    }

    /**
     * showLoading
     *
     * @param paramObj paramObj
     * @param callback callback
     */
    @JSMethod(uiThread = true)
    public void showLoading(JSONObject paramObj, ICallback callback) {
        try {
            String title = JsonUtil.getObjectString(paramObj, "title", "");
            boolean mask = JsonUtil.getObjectBoolean(paramObj, "mask", false);
            if (TextUtils.isEmpty(title)) {
                throw ErrorCode.PARAMETER_ERROR.toException("title is required.");
            }

            // Only one visible loading dialog is allowed at a time; a referenced one that is no
            // longer showing is replaced.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                throw ErrorCode.SHOW_LOADING_ERROR.toException("showLoading repeat");
            } else {
                mLoadingDialog = LoadingDialog.getInstance(mAppInstance.getContext());
                // The dismiss listener navigates the app back with empty options.
                mLoadingDialog.setDismissListener(() -> mAppInstance.getPageManager().navigateBack(new JSONObject()));

                // mask blocks touches on the page with an overlay, which hideLoading removes.
                if (mask) {
                    getCurrentPageLayout(ErrorCode.SHOW_LOADING_ERROR).addTouchOverlay();
                }
                mLoadingDialog.showMessage(title);
            }
            callback.onSuccess(null);
        } catch (AscfException e) {
            callback.onFail(e.getErrorCode().toError(e.getMessage()));
        }
    }

    /**
     * hideToast
     */
    public void hideToast() {
        // The popup part does nothing when no toast is showing, but any pending auto-hide task is
        // still cancelled.
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
            mPopup = null;
        }

        if (mDismissRunnable != null) {
            ThreadUtil.cancel(mDismissRunnable);
        }
    }

    /**
     * showToast
     *
     * @param title    title
     * @param duration duration
     */
    public void showToast(String title, int duration) {
        // Without an app instance there is no context, so the toast is skipped with only a
        // warning.
        if (mAppInstance == null) {
            AscfTrace.w(TAG, "AppInstance is null, cannot show toast");
            return;
        }
        Context context = mAppInstance.getContext();
        Resources resources = context.getResources();
        if (resources != null) {
            // Looks up a theme by name. getIdentifier returns 0 when it does not exist, and then
            // the plain context is kept.
            int styleId = resources.getIdentifier("androidhwext:style/Theme.Emui", null, null);
            if (styleId != 0) {
                context = new ContextThemeWrapper(context, styleId);
            }
        }
        // Removes any earlier toast and its pending hide first, so only one toast is shown at a
        // time.
        hideToast();

        // toast layout and its text view
        View toastContentView = LayoutInflater.from(context).inflate(1896743066, null);
        ((TextView)(toastContentView.findViewById(1896549379))).setText(title);

        // Wrap-content popup; the three flags below make it ignore touches and focus, so the page
        // underneath stays usable.
        mPopup = new PopupWindow(toastContentView, Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, true);

        mPopup.setOutsideTouchable(false);
        mPopup.setFocusable(false);
        mPopup.setTouchable(false);

        // Places the toast 80 dp above the bottom plus the navigation bar height. A non-positive
        // height adds nothing, e.g. a 0 px bar gives just the 80 dp offset.
        int margin = CommonUtils.getNavigationBarHeight(context);
        margin = margin <= 0 ? 0 : margin;
        mPopup.showAtLocation(toastContentView, Gravity.BOTTOM, 0,
                DensityUtil.dp2px(context, 80f) + margin);

        // The hide task is stored so that a later hideToast or showToast can cancel it before it
        // fires.
        mDismissRunnable = () -> hideToast();
        ThreadUtil.executeDelayed(mDismissRunnable, duration);
    }

}
