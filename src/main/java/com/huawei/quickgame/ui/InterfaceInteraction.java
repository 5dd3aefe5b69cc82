/*
 * Draws game-requested overlays (toasts, loading indicators, modal dialogs and action sheets) by
 * adding views to a shared GameRootView and answering a DataCallback with the user's choice. Each
 * show method parses a JSON parameter string with fastjson, builds a view from an inflated layout,
 * wires click handlers and adds the view to the root; the handlers remove the view again and
 * report to the callback. Toasts and loading indicators share one ToastView slot in toastView, and
 * showMode records which kind holds it so that dismissToast and dismissLoading close only their
 * own kind. Result formats and color parsing switch on a minimum platform value of 1078.
 */
package com.huawei.quickgame.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.media.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.ChannelConfig;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.GameLaunchInfo;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickgame.quickmodule.utils.PackInfoUtils;

import java.math.BigInteger;
import java.util.WeakHashMap;

/**
 * Shows toasts, loading indicators, modals and action sheets on top of the game view.
 *
 */
public class InterfaceInteraction {
    public static final String TAG = "InterfaceInteraction";

    public static final int TOAST_MODE_FLAG = 1;

    public static final int LOADING_MODE_FLAG = 2;

    /**
     * Parent of every overlay; its intercepted flag is raised while a masked toast is attached.
     */
    public GameRootView rootView;
    
    public ToastView toastView;

    public Context context;

    /**
     * Says whether the view in toastView came from showToast or showLoading; showLoading sets it
     * after its nested showToast call has reset it to SHOW_TOAST.
     */
    public ShowMode showMode = ShowMode.SHOW_TOAST;

    /**
     * Launch path plus a trailing slash, put in front of a toast's image value, e.g. path /game
     * and image a.gif give /game/a.gif.
     */
    public String baseUrl;
    
    public InterfaceInteraction(Context context, GameRootView rootView, GameLaunchInfo gameLaunchInfo) {
        this.context = context;
        this.rootView = rootView;
        this.baseUrl = gameLaunchInfo.getPath() + "/";
    }

    /**
     * Closes the slot only when it holds a loading indicator, so a later dismissLoading call
     * leaves a toast shown after showLoading in place.
     */
    public void dismissLoading() {
        if (toastView != null && showMode == ShowMode.SHOW_LOADING) {
            toastView.dismiss();
            toastView = null;
        }
    }

    /**
     * Counterpart of dismissLoading that acts only while the slot holds a toast.
     */
    public void dismissToast() {
        if (toastView != null && showMode == ShowMode.SHOW_TOAST) {
            toastView.dismiss();
            toastView = null;
        }
    }

    /**
     * Action sheet root filled from an inflated layout that must hold the cancel button and item
     * container looked up in showActionSheet.
     */
    public static class ActionSheetView extends RelativeLayout {
        public ActionSheetView(Context context) {
            super(context);
            inflate(getContext(), 1896678312, this);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }
    }

    /**
     * Modal root inflated from a layout that showModal expects to contain the title, content,
     * cancel and confirm views.
     */
    public static class ModalView extends RelativeLayout {
        public ModalView(@NonNull Context context) {
            super(context);
            inflate(getContext(), 1896678313, this);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }
    }

    /**
     * Toast view information class.
     */
    public class ToastView extends RelativeLayout {
        public final String TAG = ToastView.class.getSimpleName();
        /**
         * Created without a Looper argument, so it binds to the constructing thread's Looper and
         * the hide task runs on that thread.
         */
        public Handler handler;
        /**
         * Serves as the shown flag: set in show and cleared in dismiss, which makes repeated calls
         * to either one do nothing.
         */
        public Runnable hideTask;
        /**
         * When true, the root view's intercepted flag is held up from construction until this view
         * detaches.
         */
        public boolean mask;

        public ToastView (Context context, boolean mask) {
            super(context);
            this.mask = mask;
            handler = new Handler();
            inflate(getContext(), 1896678314, this);
            if (this.mask) {
                rootView.intercepted = true;
            }
        }

        /**
         * Cancels the pending hide, empties the outer toastView slot and detaches; the removal
         * triggers onDetachedFromWindow, which lowers the mask flag for masked views.
         */
        public void dismiss() {
            if (hideTask == null) {
                return;
            }
            handler.removeCallbacks(hideTask);

            hideTask = null;
            toastView = null;

            rootView.removeView(this);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (mask) {
                rootView.intercepted = false;
            }
        }

        /**
         * Runs from the handler once the duration has passed and closes the view held in the outer
         * slot.
         */
        public final void onHideTimeout() {
            toastView.dismiss();
        }

        /**
         * Attaches to the root and schedules onHideTimeout after duration milliseconds, e.g. 2000
         * hides the toast two seconds later.
         */
        public void show(int duration) {
            if (hideTask != null) {
                return;
            }

            hideTask = this::onHideTimeout;
            rootView.addView(this);
            handler.postDelayed(hideTask, duration);
        }
    }

    public enum ShowMode {
        SHOW_TOAST, SHOW_LOADING
    }

    /**
     * Tapping the sheet outside its buttons cancels it; the cancel message goes out both as a
     * string and as an error, the same as the cancel button below.
     */
    public final void onActionSheetBackgroundClick(ActionSheetView actionSheetView, com.cocos.game.GamePlugin.DataCallback callback, View view) {
        rootView.removeView(actionSheetView);
        callback.onString("showActionSheet:fail cancel");
        callback.onErrorMessage("showActionSheet:fail cancel");
    }
    
    public final void onActionSheetCancelClick(ActionSheetView actionSheetView, com.cocos.game.GamePlugin.DataCallback callback, View view) {
        rootView.removeView(actionSheetView);
        callback.onString("showActionSheet:fail cancel");
        callback.onErrorMessage("showActionSheet:fail cancel");
    }

    /**
     * Looks up the tapped item's position in the button-to-index map; from platform 1078 the index
     * is sent as JSON such as {"tapIndex":2}, below that as a bare long, and success follows
     * either way.
     */
    public final void onActionSheetItemClick(WeakHashMap<Button, Integer> indexes, ActionSheetView actionSheetView, com.cocos.game.GamePlugin.DataCallback callback, View view) {
        int tapIndex = indexes.get(view);

        rootView.removeView(actionSheetView);
        int minPlatform = PackInfoUtils.getMinPlatform();
        if (minPlatform >= 1078) {
            JSONObject errMsg = new JSONObject();
            errMsg.put("tapIndex", tapIndex);
            callback.onString(errMsg.toJSONString());
        } else {
            callback.onLong(tapIndex);
        }
        callback.success();
        
    }

    /**
     * Parameters that are not a JSON object return without any callback.
     */
    public void showActionSheet(com.cocos.game.GamePlugin.DataCallback callback, String paramsString) throws JSONException {
        Object params = JSON.parse(paramsString);
        if (!(params instanceof JSONObject)) {
            return;
        }
        JSONObject paramsMap = (JSONObject) params;

        JSONArray itemList = paramsMap.getJSONArray("itemList");
        String itemColor = paramsMap.getString("itemColor");
        // 快游戏  minPlatformVersion 小于 1078 时，itemColor 格式为 000000
        if (PackInfoUtils.getMinPlatform() < 1078 && (TextUtils.isEmpty(itemColor) || itemColor.startsWith("#"))) {
            // Older platforms need six bare hex digits because setButtonTextColor prepends FF and
            // parses hex there.
            itemColor = "000000";
        }
        
        // A missing itemList counts as zero items; accepted counts run from 1 to 6.
        int itemSize = itemList == null ? 0 : itemList.size();
        if (itemSize <= 0) {
            callback.onErrorMessage("showActionSheet:fail parameter error: parameter.itemList should have at least 1 item;");
            return;
        }
        
        if (itemList.size() > 6) {
            callback.onErrorMessage("showActionSheet:fail parameter error: itemList should not be large than 6");
            return;
        }

        final ActionSheetView actionSheetView1 = new ActionSheetView(this.context);

        actionSheetView1.setOnClickListener(
            view -> onActionSheetBackgroundClick(actionSheetView1, callback, view)
        );

        Button cancelButton = actionSheetView1.findViewById(1896481381);
        cancelButton.setOnClickListener(
            view -> onActionSheetCancelClick(actionSheetView1, callback, view));

        // Maps each item button to its position in itemList for onActionSheetItemClick.
        final WeakHashMap<Button, Integer> indexes = new WeakHashMap<>();

        LinearLayout linearLayout = actionSheetView1.findViewById(1896482529);
        // Walks backwards and inserts each button at position 0 so the final order matches
        // itemList, e.g. [A,B,C] inserts C, then B before it, then A, giving A,B,C.
        for (int i = itemList.size() - 1; i >= 0; --i) {
            String name = itemList.getString(i);
            Button button = new Button(this.context);
            // Black is only the fallback used by the newer color path.
            setButtonTextColor(Color.BLACK, itemColor, button);

            button.setText(name);
            button.setBackground(this.context.getResources().getDrawable(1896352031));
            linearLayout.addView(button, 0);
        
            final int index = i;
            indexes.put(button, index);
            button.setOnClickListener(
                view -> onActionSheetItemClick(indexes, actionSheetView1, callback, view));
        }

        rootView.addView(actionSheetView1);
    }

    /**
     * Cancel and confirm both remove the dialog, report through notifyModalResult and then signal
     * success; they differ only in the confirm flag.
     */
    public final void onModalCancelClick(ModalView modalView, com.cocos.game.GamePlugin.DataCallback callback, View button) {
        rootView.removeView(modalView);
        notifyModalResult(callback, false);
        callback.success();
    }

    public final void onModalConfirmClick(ModalView modalView, com.cocos.game.GamePlugin.DataCallback callback, View button) {
        rootView.removeView(modalView);
        notifyModalResult(callback, true);
        callback.success();
    }

    /**
     * Unlike the other checks here, this one reads the minimum platform from the channel config; a
     * missing config or a value below 1078 yields a plain boolean, otherwise JSON such as
     * {"confirm":true,"cancel":false}.
     */
    public final void notifyModalResult(com.cocos.game.GamePlugin.DataCallback callback, boolean confirm) {
        ChannelConfig channelConfig = AppEnvironment.instance.getChannelConfig();
        if (channelConfig == null || channelConfig.getMinPlatform() < 1078) {
            callback.onBoolean(confirm);
        } else {
            JSONObject errMsg = new JSONObject();
            errMsg.put("confirm", confirm);
            errMsg.put("cancel", !confirm);
            callback.onString(errMsg.toJSONString());
        }
    }

    /**
     * Non-object parameters return without any callback.
     */
    public void showModal(com.cocos.game.GamePlugin.DataCallback callback, String paramsString) throws JSONException {
        Object params = JSON.parse(paramsString);
        if (!(params instanceof JSONObject)) {
            return;
        }
        JSONObject paramsMap = (JSONObject) params;

        // Defaults to true; only a present key whose value is empty or exactly "false" turns it
        // off, so a value such as "0" keeps the button.
        boolean showCancel = true;
        if (paramsMap.containsKey("showCancel")) {
            String value = paramsMap.getString("showCancel");
            if (TextUtils.isEmpty(value) || "false".equals(value)) {
                showCancel = false;
            }
        }

        String cancelText = paramsMap.getString("cancelText");
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = this.context.getResources().getString(1897005670);
        }

        String cancelColor = paramsMap.getString("cancelColor");
        int defaultColor = ContextCompat.getColor(this.context, 1896219245);
        // Default color as six uppercase hex digits with alpha dropped, e.g. 0xFF1A2B3C gives
        // 1A2B3C; on older platforms it replaces empty or #-prefixed colors for both buttons.
        String format = String.format("%06X", (0xFFFFFF & defaultColor));
        if (PackInfoUtils.getMinPlatform() < 1078 && (TextUtils.isEmpty(cancelColor) || cancelColor.startsWith("#"))) {
            cancelColor = format;
        }
        
        String title = paramsMap.getString("title");

        String confirmText = paramsMap.getString("confirmText");
        if (TextUtils.isEmpty(confirmText)) {
            confirmText = this.context.getResources().getString(1897006794);
        }

        final ModalView modalView = new ModalView(this.context);
        ((TextView) modalView.findViewById(R.id.title)).setText(title);

        String content = paramsMap.getString("content");
        ((TextView) modalView.findViewById(1896481521)).setText(content);

        Button cancelButton = modalView.findViewById(1896481381);
        cancelButton.setText(cancelText);

        // Without cancel the button is removed from its LinearLayout parent rather than hidden,
        // and the confirm button gets a different background below.
        if (showCancel) {
            setButtonTextColor(defaultColor, cancelColor, cancelButton);
            cancelButton.setOnClickListener(
                view -> onModalCancelClick(modalView, callback, view)
            );
        } else {
            LinearLayout parentView = SystemUtils3.cast(cancelButton.getParent(), LinearLayout.class, false);

            parentView.removeView(cancelButton);
        }

        String confirmColor = paramsMap.getString("confirmColor");
        // 快游戏  minPlatformVersion 小于 1078 时，confirmColor 格式为 000000
        if (PackInfoUtils.getMinPlatform() < 1078 && (TextUtils.isEmpty(confirmColor)
            || confirmColor.startsWith("#"))) {
            confirmColor = format;
        }

        Button confirmButton = modalView.findViewById(1896481515);
        confirmButton.setText(confirmText);
        setButtonTextColor(defaultColor, confirmColor, confirmButton);

        if (!showCancel) {
            confirmButton.setBackgroundDrawable(
                this.context.getResources().getDrawable(1896352037));
        }
        
        confirmButton.setOnClickListener(
            view -> onModalConfirmClick(modalView, callback, view)
        );
        rootView.addView(modalView);
    }

    /**
     * From platform 1078 the color string goes to QAResourceUtils.getColor with defaultColor as
     * fallback; below that, FF is prepended as opaque alpha and the result is parsed as hex, e.g.
     * 000000 becomes FF000000, whose intValue is 0xFF000000, and a non-hex string makes BigInteger
     * throw NumberFormatException.
     */
    public final void setButtonTextColor(int defaultColor, String color, Button button) {
        int minPlatform = PackInfoUtils.getMinPlatform();
        if (minPlatform >= 1078) {
            button.setTextColor(QAResourceUtils.getColor(color, defaultColor));
        } else {
            button.setTextColor(new BigInteger("FF" + color, 16).intValue());
        }
    }
    
    /**
     * Builds a new ToastView, sets its image and text, replaces any view in the slot and shows it;
     * a parameter string that is not an object is reported as params error.
     */
    public void showToast(String paramsString, com.cocos.game.GamePlugin.DataCallback callback) throws JSONException {
        
        Object params = JSON.parse(paramsString);
        if (!(params instanceof JSONObject)) {
            callback.onErrorMessage("params error");
            return;
        }
        
        JSONObject paramsMap = (JSONObject) params;

        String title = null;
        String icon = null;
        String image = null;
        int duration = 0;
        boolean mask = false;
        try {
            title = paramsMap.getString("title");
            icon = paramsMap.getString("icon");
            image = paramsMap.getString("image");
            // getIntValue and getBooleanValue return 0 and false for missing keys, so an absent
            // duration stays 0.
            duration = paramsMap.getIntValue("duration");
            mask = paramsMap.getBooleanValue("mask");
        } catch (JSONException | NumberFormatException e) {
            callback.onErrorMessage("params error");
            return;
        }

        // message is a fallback title, and only in that case are duration codes 0 and 1 mapped to
        // 2000 and 3500 ms; a toast given a title keeps duration as passed.
        if (TextUtils.isEmpty(title)) {
            title = paramsMap.getString("message");
        
            if (TextUtils.isEmpty(title)) {
                callback.onErrorMessage("title is null");
                return;
            }

            if (duration == 0) {
                duration = 2000;
            } else if (1 == duration) {
                duration = 3500;
            }
        }

        final ToastView toastView = new ToastView(context, mask);

        GifImageView imageView = (GifImageView) toastView.findViewById(1896482446);
        TextView textView = (TextView) toastView.findViewById(1896482973);
        
        // An image takes precedence over the icon, and a failing image load hides the image view;
        // icon loading picks one resource, none hides the image, and any other icon gets a default
        // resource.
        if (!TextUtils.isEmpty(image) && baseUrl != null) {
            try {
                imageView.setImagePath(baseUrl + image);
            } catch(Exception e) {
                new StringBuilder().append(image).append(" is invalid!");
                imageView.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.GONE);
            }
        } else if("loading".equals(icon)) {
            imageView.setImageResource(1896351845);
        } else if("none".equals(icon)) {
            imageView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(1896352130);
        }
        
        // With icon none two text lines are allowed; otherwise titles of seven or more characters
        // are cut to their first seven, e.g. Connecting becomes Connect, and shorter titles are
        // limited to one line.
        if ("none".equals(icon)) {
            textView.setMaxLines(2);
        } else {
            if (title != null && title.length() >= 7) {
                title = title.substring(0, 7);
            } else {
                textView.setMaxLines(1);
            }
        }

        // The slot holds one overlay at a time, so the previous one is closed before the new one
        // is shown.
        if (this.toastView != null) {
            this.toastView.dismiss();
            // Removing the old view may lower the mask flag, so the new view raises it again.
            if (mask) {
                rootView.intercepted = true;
            }
        }

        textView.setText(title);
        this.toastView = toastView;
        this.toastView.show(duration);
        showMode = ShowMode.SHOW_TOAST;
    }

    /**
     * Turns the parameters into a loading toast (icon loading, no image, duration
     * Integer.MAX_VALUE/2, which is 1073741823 ms or about 12 days) and hands them to showToast;
     * an empty title is rejected, and a non-object string returns without any callback.
     */
    public void showLoading(String paramsString, com.cocos.game.GamePlugin.DataCallback callback) throws JSONException {
        Object params = JSON.parse(paramsString);
        if (!(params instanceof JSONObject)) {
            return;
        }
        JSONObject paramsMap = (JSONObject) params;

        try {
            if (TextUtils.isEmpty(paramsMap.getString("title"))) {
                callback.onErrorMessage("showLoading title is empty");
                return;
            }
        } catch (JSONException e) {
            callback.onErrorMessage("showLoading fail");
            return;
        }
        paramsMap.put("icon", "loading");
        paramsMap.put("image", null);
        paramsMap.put("duration", Integer.MAX_VALUE/2);
        showToast(paramsMap.toString(), callback);
        // Must come after showToast, which resets showMode to SHOW_TOAST.
        showMode = ShowMode.SHOW_LOADING;
    }
}
