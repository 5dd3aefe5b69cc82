package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cocos.game.b.f;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.bean.AppInfo;
import com.huawei.fastapp.app.ui.widget.GifImageView;
import com.huawei.fastapp.app.utils.VersionUtils;
import com.huawei.fastapp.core.FastAppCore;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.taobao.weex.utils.WXResourceUtils;

import java.math.BigInteger;
import java.util.WeakHashMap;

/**
 * Shows toast, loading, modal and action-sheet overlays inside an OverlayContainer from JSON
 * parameter strings, and reports the outcome through the callback. Each show method parses the
 * JSON, applies defaults and version-dependent color rules, inflates a view and adds it to the
 * container, and its click handlers remove that view and report. Loading reuses the toast path
 * with a forced icon and a very long duration. A single toastView is shared by toasts and loading,
 * and displayType records which kind it currently is.
 */
class InterfaceInteraction {
    private static final String LOG_TAG = "InterfaceInteraction";
    private enum ShowType { SHOW_TOAST, SHOW_LOADING }
    /**
     * A duration of 1 is read as a flag and becomes 3500 ms in showToast.
     */
    private static final int DURATION_LONG_FLAG = 1;
    private static final int DURATION_SHORT_FLAG = 2;
    /**
     * hideToast and hideLoading each act only when this matches their own kind, so one cannot
     * close the other's view.
     */
    private ShowType displayType = ShowType.SHOW_TOAST;
    private String imageBasePath;
    /**
     * This holds the toast or loading view now on screen, or null. ToastView.hide also clears it.
     */
    private ToastView toastView;
    private Context context;
    private OverlayContainer container;

    InterfaceInteraction(Context context, OverlayContainer container, AppInfo appInfo) {
        this.context = context;
        this.container = container;
        // The trailing slash lets showToast append a relative image name directly.
        imageBasePath = appInfo.getBasePath() + "/";
    }

    /**
     * The current app's version code picks the format. At 1078 or above, confirm=true sends
     * {"confirm":true,"cancel":false} to callback.b; below that, the plain boolean goes to
     * callback.a.
     */
    private void sendConfirmResult(final f callback, boolean confirm) {
        com.huawei.fastapp.core.AppInfo appInfo = FastAppCore.INSTANCE.getCurrentAppInfo();
        // From version 1078 on, send confirm and cancel data.
        if (appInfo != null && appInfo.getVersionCode() >= 1078) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("confirm", confirm);
            jsonObject.put("cancel", !confirm);

            callback.b(jsonObject.toJSONString());
        } else {
            callback.a(confirm);
        }
    }

    void hideLoading() {
        if (toastView != null && displayType == ShowType.SHOW_LOADING) {
            toastView.hide();
            toastView = null;
        }
    }

    /**
     * When the parsed JSON is not an object, this returns without calling the callback, unlike
     * showToast.
     */
    void showActionSheet(final f callback, String jsonParams) throws JSONException {
        Object o = JSON.parse(jsonParams);
        if (!(o instanceof JSONObject)) {
            return;
        }
        JSONObject jsonObj = (JSONObject) o;
        final JSONArray itemList = jsonObj.getJSONArray("itemList");
        String itemColor = jsonObj.getString("itemColor");
        // Below version 1078, missing or "#"-prefixed colors are not parsed and fall back to black.
        if (VersionUtils.getVersion() < 1078 && (itemColor == null
                || itemColor.startsWith("#"))) {
            // Below 1078 the color is later prefixed with "FF" and parsed as hex, so a leading '#'
            // would not parse. Null or '#' colors therefore become opaque black.
            itemColor = "000000";
        }
        // A missing itemList counts as empty and is reported as a parameter error. More than six
        // items is also rejected.
        int size = itemList == null ? 0 : itemList.size();
        if (size <= 0) {
            callback.a("showActionSheet:fail parameter error: "
                    + "parameter.itemList should have at least 1 item;");
            return;
        }
        if (itemList.size() > 6) {
            callback.a("showActionSheet:fail parameter error: "
                    + "itemList should not be large than 6");
            return;
        }

        Logger2.d("other case");
        final ActionSheetView actionSheet = new ActionSheetView(context);
        // Tapping the sheet's backdrop counts as cancel, the same as the cancel button. Both
        // remove the sheet and report the cancel message through callback.b and callback.a.
        actionSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(actionSheet);
                callback.b("showActionSheet:fail cancel");
                callback.a("showActionSheet:fail cancel");
            }
        });
        Button cancelButton = (Button) actionSheet.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(actionSheet);

                callback.b("showActionSheet:fail cancel");
                callback.a("showActionSheet:fail cancel");
            }
        });
        // Maps each button to its item index so that one shared click path can recover tapIndex.
        // Weak keys let the buttons be collected once the sheet is gone.
        final WeakHashMap<Button, Integer> map = new WeakHashMap<>();
        final LinearLayout layout = (LinearLayout) actionSheet.findViewById(R.id.item_layout);
        // The loop runs backwards and inserts each button at index 0, so items end up in list
        // order. For example, with three items it adds item 2, then item 1 above it, then item 0
        // on top.
        for (int i = size - 1; i >= 0; --i) {
            String s = itemList.getString(i);
            Button button = new Button(context);

            int textColor = 0;
            if (VersionUtils.getVersion() >= 1078) {
                textColor = WXResourceUtils.getColor(itemColor, 0xFF000000);
            } else {
                // For example, "576B95" becomes "FF576B95", which parses to an int with a fully
                // opaque alpha byte. BigInteger is used because the value exceeds
                // Integer.MAX_VALUE, and intValue keeps the low 32 bits.
                String colorStr = "FF" + itemColor;
                textColor = new BigInteger(colorStr, 16).intValue();
            }

            button.setTextColor(textColor);
            button.setText(s);
            button.setBackground(context.getResources().getDrawable(R.drawable.show_action_sheet_button_background));
            layout.addView(button, 0);
            map.put(button, i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At 1078 or above the index goes to callback.b as {"tapIndex":n}; otherwise
                    // the plain int goes to callback.a. success follows in both cases.
                    int tapIndex = map.get(v);
                    container.removeView(actionSheet);
                    if (VersionUtils.getVersion() >= 1078) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tapIndex", tapIndex);
                        callback.b(jsonObject.toJSONString());
                    } else {
                        callback.a(tapIndex);
                    }
                    callback.success();
                }
            });
        }

        // Nothing is added to the container until every check above has passed.
        container.addView(actionSheet);
    }

    void showLoading(String jsonParams, f callback) throws JSONException {
        Object o = JSON.parse(jsonParams);
        if (!(o instanceof JSONObject)) {
            return;
        }
        JSONObject jsonObj = (JSONObject) o;
        try {
            String title = jsonObj.getString("title");
            if (TextUtils.isEmpty(title)) {
                callback.a("showLoading title is empty");
                return;
            }
        } catch (JSONException e) {
            callback.a("showLoading fail");
            return;
        }

        // Loading forces the spinner icon and clears any image. The duration of 1073741823 ms
        // keeps the view up until hideLoading removes it.
        jsonObj.put("icon", "loading");
        jsonObj.put("image", null);
        jsonObj.put("duration", Integer.MAX_VALUE / 2);
        showToast(jsonObj.toString(), callback);
        // This must follow showToast, because showToast ends by setting SHOW_TOAST, and this
        // overwrite is what lets hideLoading close the view.
        displayType = ShowType.SHOW_LOADING;
    }

    void hideToast() {
        if (toastView != null && displayType == ShowType.SHOW_TOAST) {
            toastView.hide();
            toastView = null;
        }
    }

    void showModal(final f callback, String jsonParams) throws JSONException {
        Object o = JSON.parse(jsonParams);
        if (!(o instanceof JSONObject)) {
            return;
        }
        JSONObject jsonObj = (JSONObject) o;
        // The cancel button stays unless showCancel is present and is empty or exactly "false".
        // Any other value, including "0", keeps it.
        boolean showCancel = true;
        if (jsonObj.containsKey("showCancel")) {
            String s = jsonObj.getString("showCancel");
            if (TextUtils.isEmpty(s) || "false".equals(s))
                showCancel = false;
        }

        // Empty texts fall back to localized cancel and OK strings.
        String cancelText = jsonObj.getString("cancelText");
        if (TextUtils.isEmpty(cancelText))
            cancelText = context.getResources().getString(R.string.dialog_cancel);
        String cancelColor = jsonObj.getString("cancelColor");
        if (VersionUtils.getVersion() < 1078 && (cancelColor == null
                || cancelColor.startsWith("#"))) {
            cancelColor = "000000";
        }
        final String title = jsonObj.getString("title");
        String confirmText = jsonObj.getString("confirmText");
        if (TextUtils.isEmpty(confirmText))
            confirmText = context.getResources().getString(R.string.known_ok);

        final ModalView modal = new ModalView(context);
        ((TextView) modal.findViewById(R.id.title)).setText(title);
        String content = jsonObj.getString("content");
        ((TextView) modal.findViewById(R.id.content)).setText(content);
        Button cancelButton = (Button) modal.findViewById(R.id.cancel_button);
        cancelButton.setText(cancelText);
        // A hidden cancel button is removed from its LinearLayout ancestor rather than made
        // invisible, so the confirm button can fill the row.
        if (showCancel) {
            int cancelTextColor = 0;
            if (VersionUtils.getVersion() >= 1078) {
                cancelTextColor = WXResourceUtils.getColor(cancelColor, 0xFF000000);
            } else {
                String colorStr = "FF" + cancelColor;
                cancelTextColor = new BigInteger(colorStr, 16).intValue();
            }
            cancelButton.setTextColor(cancelTextColor);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeView(modal);
                    sendConfirmResult(callback, false);
                    callback.success();
                }
            });
        } else {
            LinearLayout layout = IntentUtils.findParentOfType(
                    cancelButton.getParent(), LinearLayout.class, false);
            layout.removeView(cancelButton);
        }

        // Below 1078, a missing or '#'-prefixed confirm color becomes 576B95, matching the default
        // WXResourceUtils uses at 1078 and above.
        String confirmColor = jsonObj.getString("confirmColor");
        if (VersionUtils.getVersion() < 1078 && (confirmColor == null
                || confirmColor.startsWith("#"))) {
            confirmColor = "576B95";
        }
        Button confirmButton = (Button) modal.findViewById(R.id.confirm_button);
        confirmButton.setText(confirmText);
        int confirmTextColor = 0;
        if (VersionUtils.getVersion() >= 1078) {
            confirmTextColor = WXResourceUtils.getColor(confirmColor,
                    WXResourceUtils.getColor("#576B95"));
        } else {
            String colorStr = "FF" + confirmColor;
            confirmTextColor = new BigInteger(colorStr, 16).intValue();
        }

        confirmButton.setTextColor(confirmTextColor);
        // Once confirm is the only button, it gets the single-button background.
        if (!showCancel) {
            confirmButton.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.show_modal_single_confirm_background));
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(modal);
                sendConfirmResult(callback, true);
                callback.success();
            }
        });
        container.addView(modal);
    }

    /**
     * Parses the parameters, picks an icon or image, shortens the title and shows a new ToastView
     * for the given milliseconds, hiding any toast or loading view already shown. Invalid JSON or
     * a missing title is reported through callback.a.
     */
    void showToast(String paramString, final f callback) throws JSONException {
        Object o = JSON.parse(paramString);
        if (!(o instanceof JSONObject)) {
            callback.a("params error");
            return;
        }
        JSONObject jsonObj = (JSONObject) o;
        String title;
        String icon;
        String image;
        int duration;
        boolean mask;

        try {
            title = jsonObj.getString("title");
            icon = jsonObj.getString("icon");
            image = jsonObj.getString("image");
            duration = jsonObj.getIntValue("duration");
            mask = jsonObj.getBooleanValue("mask");
        } catch (JSONException e) {
            callback.a("params error");
            return;
        }

        // show duration check
        if (TextUtils.isEmpty(title)) {
            // message is accepted in place of title. Only on this path is duration remapped: 0
            // becomes 2000, 1 becomes 3500, and any other value is kept. For example,
            // {"message":"hi"} shows for 2000 ms.
            title = jsonObj.getString("message");
            if (TextUtils.isEmpty(title)) {
                callback.a("title is null");
                return;
            }
            if (duration == 0) {
                duration = 2000;
            } else if (DURATION_LONG_FLAG == duration) {
                duration = 3500;
            } else {
                Logger2.d("keep duration.");
            }
        }

        final ToastView toast = new ToastView(context, mask);
        GifImageView imageView = toast.findViewById(R.id.image);
        TextView textView = toast.findViewById(R.id.message);
        // A built-in drawable is used unless an image name is given. icon "loading" selects the
        // spinner, "none" hides the image, and anything else selects the success mark.
        if (TextUtils.isEmpty(image) || imageBasePath == null) {
            if ("loading".equals(icon)) {
                imageView.setImageResource(R.drawable.loading);
            } else if ("none".equals(icon)) {
                imageView.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageResource(R.drawable.success);
            }
        } else {
            // If the image path fails to load, the toast is shown without an image instead of
            // failing.
            try {
                imageView.setImagePath(imageBasePath + image);
            } catch (Exception e) {
                Logger2.e(LOG_TAG, image + " is invalid!");
                imageView.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.GONE);
            }
        }

        // With icon "none" the text may wrap to two lines. Otherwise a title of 7 or more
        // characters is cut to its first 7, and a shorter one is limited to one line; for example,
        // "Saving changes" becomes "Saving ".
        if ("none".equals(icon)) {
            textView.setMaxLines(2);
        } else {
            if (title != null && title.length() >= 7) {
                title = title.substring(0, 7);
            } else {
                textView.setMaxLines(1);
            }
        }

        // Hiding the previous view also cancels its pending auto-hide runnable, so the timer of an
        // older toast cannot close this one.
        if (toastView != null) {
            toastView.hide();
        }
        textView.setText(title);
        toastView = toast;
        toastView.show(duration);
        displayType = ShowType.SHOW_TOAST;
    }

    /**
     * A toast view that removes itself after a delay. hideRunnable is non-null exactly while it is
     * shown, which makes a repeated show or hide a logged no-op.
     */
    class ToastView extends RelativeLayout {
        private final String tag = ToastView.class.getSimpleName();
        private Handler handler;
        private boolean mask;
        private Runnable hideRunnable;

        public ToastView(Context context, boolean mask) {
            super(context);
            this.mask = mask;
            this.handler = new Handler();
            RelativeLayout.inflate(getContext(), R.layout.show_toast, this);
            // A masked toast sets the container's masked flag at construction, and
            // onDetachedFromWindow clears it.
            if (this.mask) {
                container.masked = true;
            }
        }

        public void hide() {
            if (hideRunnable == null) {
                Logger2.w(tag, "TostView is canceled!");
                return;
            }

            // Cancelling the runnable first stops a later timed hide from running after a manual
            // one.
            handler.removeCallbacks(hideRunnable);
            hideRunnable = null;
            toastView = null;
            container.removeView(this);
        }

        public void show(int miliSecond) {
            if (hideRunnable != null) {
                Logger2.w(tag, "TostView is showed!");
                return;
            }
            // The runnable hides whatever the outer toastView holds when it fires. Because
            // showToast hides the previous view before it replaces the field, that is this view.
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    toastView.hide();
                }
            };
            container.addView(this);
            // The Handler was created on the constructing thread's Looper, so the hide runs on
            // that thread.
            handler.postDelayed(hideRunnable, miliSecond);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Only a masked toast resets the flag, so removing an unmasked toast leaves it
            // unchanged.
            if (mask) {
                container.masked = false;
            }
        }
    }

    /**
     * The modal content is inflated from the show_modal layout, which supplies the title, content,
     * cancel and confirm views that showModal looks up.
     */
    static class ModalView extends RelativeLayout {
        public ModalView(@NonNull Context context) {
            super(context);
            RelativeLayout.inflate(getContext(), R.layout.show_modal, this);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }
    }

    /**
     * The sheet is inflated from the show_action_sheet layout, which supplies the cancel button
     * and the item_layout that showActionSheet fills with buttons.
     */
    static class ActionSheetView extends RelativeLayout {
        public ActionSheetView(Context context) {
            super(context);
            RelativeLayout.inflate(getContext(), R.layout.show_action_sheet, this);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }
    }
}
