/*
 * An invisible popup window measures the soft keyboard's height over an activity and reports
 * changes to it. The popup's content view triggers updateKeyboardHeight on every global layout.
 * That method derives the keyboard size from the screen height, the status and navigation bar
 * heights and the bottom of the visible frame, then passes it to handleHeightChange. Each change
 * in the size goes to the registered observers and, once setAppInstance has supplied an app
 * service, to the "KeyboardHeightChange" JS listener in dp. Shown and hidden events fire only when
 * the size jumps by more than 200 px, which is tracked in keyboardHeight and keyboardOpen; release
 * clears the observers and dismisses the popup.
 */
package com.huawei.ascf.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.widget.ConfirmBar;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardHeightProvider extends PopupWindow {
    private static final String TAG = "KeyboardHeightProvider";

    // 阈值定义
    private static final int MIN_KEYBOARD_THRESHOLD = 200;    // 键盘高度变化阈值
    /**
     * Raw sizes below this are taken as the resting offset (for example a bottom inset present
     * with no keyboard) and are subtracted from later readings.
     */
    private static final int MAX_OFFSET_BASE = 100;           // 最大偏移基准值

    // 成员变量
    private View popupContentView;
    /**
     * Last adjusted size handed to handleHeightChange; repeated equal readings are dropped against
     * it.
     */
    private int keyboardHeight = 0;
    private List<KeyboardHeightObserver> observers = new LinkedList<>();
    private Activity hostActivity;
    /**
     * Size recorded when the keyboard was reported shown, and reset to 0 when it was reported
     * hidden.
     */
    private int openedHeight = 0;
    private View anchorView;
    private AppInstance appInstance;

    /**
     * Latest raw reading under MAX_OFFSET_BASE, treated as the zero point for every later size.
     */
    private int baseOffset = 0;
    /**
     * Guards the shown and hidden notifications so each fires once per open or close, and makes
     * removeConfirmBar wait until the keyboard is closed.
     */
    private boolean keyboardOpen = false;


    @SuppressLint("InflateParams")
    public KeyboardHeightProvider(Activity activity, boolean isShowPopUp) {
        super(activity);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupContentView = layoutInflater != null
                ? layoutInflater.inflate(R.layout.lay_popup, null, false)
                : null;

        // If inflation failed, no layout listener is registered, so the provider never reports any
        // heights.
        if (popupContentView == null) {
            AscfTrace.e(TAG, "inflate popupWindow failed.", new Exception());
            return;
        }

        setContentView(popupContentView);
        // ADJUST_RESIZE makes the popup window shrink when the keyboard appears, which is what
        // moves the visible frame bottom that updateKeyboardHeight measures.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        hostActivity = activity;
        confirmBar = new ConfirmBar(activity);
        anchorView = activity.findViewById(android.R.id.content);

        if (isShowPopUp) {
            // Posted so the popup is shown only after the anchor is attached and has the window
            // token that showPopupWindow checks for.
            anchorView.post(this::showPopupWindow);
        }

        // Zero width keeps the popup from covering content, while full height lets its visible
        // frame follow the whole screen height.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupContentView.getViewTreeObserver().addOnGlobalLayoutListener(this::updateKeyboardHeight);
    }

    private void notifyKeyboardShown(int keyboardSize) {
        for (KeyboardHeightObserver observer : observers) {
            observer.onKeyboardHeightChanged(keyboardSize);
        }
    }

    private int getOrientation() {
        return hostActivity.getResources().getConfiguration().orientation;
    }

    private void updateKeyboardHeight() {
        Point screenSize = HwWindowMetricUtils.getSize(hostActivity);
        Rect rect = new Rect();
        popupContentView.getWindowVisibleDisplayFrame(rect);
        int orientation = getOrientation();
        int statusBarHeight = getStatusBarHeight();
        int navBarHeight = getNavigationBarHeight();
        // With a screen y of 2240, a status bar of 80, no nav bar and a visible bottom of 1420,
        // the raw size is 2240 + 80 - 0 - 1420 = 900.
        int keyboardSize = screenSize.y + statusBarHeight - navBarHeight - rect.bottom;
        // A raw value of 60 sets baseOffset to 60, so a closed keyboard then reports 0 and a raw
        // 960 reports 900.
        if (keyboardSize < MAX_OFFSET_BASE) {
            baseOffset = keyboardSize;
        }
        keyboardSize -= baseOffset;
        handleHeightChange(keyboardSize, orientation);
    }

    private boolean isHostActivityAlive() {
        return hostActivity != null && !hostActivity.isFinishing() && !hostActivity.isDestroyed();
    }

    /**
     * Looks up the platform dimension by name and returns 0 if the resource is not found.
     */
    public int getStatusBarHeight() {
        Resources resources = hostActivity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    private ConfirmBar confirmBar;
    private boolean confirmBarAdded = false;
    /**
     * Does nothing while the keyboard is open or when the bar is not attached; otherwise it
     * detaches the bar from the decor view.
     */
    public void removeConfirmBar() {
        if (keyboardOpen || !confirmBarAdded) {
            return;
        }
        if (hostActivity.getWindow().getDecorView() instanceof ViewGroup) {
            ((ViewGroup) hostActivity.getWindow().getDecorView()).removeView(confirmBar);
            confirmBarAdded = false;
        }
    }

    public final void showPopupWindow() {
        AscfTrace.d(TAG, "activity start. show popupWindow location");
        if (isHostActivityAlive() && !isShowing() && anchorView.getWindowToken() != null) {
            AscfTrace.d(TAG, "activity start. show popupWindow location success");
            // A transparent background keeps the popup from being visible.
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void release() {
        observers.clear();
        dismiss();
    }

    /**
     * From 0 to 900 the change is dispatched and a shown event fires, since 900 > 200 and the
     * keyboard is closed; from 900 to 850 it is only dispatched; from 850 to 0 a hidden event
     * fires.
     */
    private void handleHeightChange(int keyboardSize, int orientation) {
        AscfTrace.d(TAG, "notifyKeyboardHeightChanged: " + keyboardSize + "|" + orientation);

        // 高度无变化时直接返回
        if (keyboardSize == keyboardHeight) {
            return;
        }

        // 分发高度变化事件
        dispatchHeightChange(keyboardSize, orientation);

        // 处理键盘隐藏
        if (keyboardSize < keyboardHeight
                && keyboardHeight - keyboardSize > MIN_KEYBOARD_THRESHOLD
                && keyboardOpen) {
            keyboardOpen = false;
            openedHeight = 0;
            // Runs after keyboardOpen is cleared because removeConfirmBar returns early while it
            // is still true.
            removeConfirmBar();
            notifyKeyboardHidden(keyboardSize);
        }

        // 处理键盘显示
        if (keyboardSize > keyboardHeight
                && keyboardSize - keyboardHeight > MIN_KEYBOARD_THRESHOLD
                && !keyboardOpen) {
            keyboardOpen = true;
            openedHeight = keyboardSize;
            notifyKeyboardShown(keyboardSize);
        }

        // Stored only after both checks, so they compare the new size against the previous one.
        keyboardHeight = keyboardSize;
    }

    /**
     * Duplicates are not filtered, so an observer added twice is notified twice.
     */
    public void addObserver(KeyboardHeightObserver observer) {
        observers.add(observer);
    }

    private void notifyKeyboardHidden(int keyboardSize) {
        for (KeyboardHeightObserver observer : observers) {
            observer.onKeyboardVisibilityChanged(keyboardSize);
        }
    }

    /**
     * Until this is set, or while its app service is null, only the Java observers receive height
     * changes.
     */
    public void setAppInstance(AppInstance instance) {
        appInstance = instance;
    }

    // 分发高度变化事件
    private void dispatchHeightChange(int keyboardSize, int orientation) {
        for (KeyboardHeightObserver observer : observers) {
            observer.onKeyboardSizeChanged(keyboardSize, orientation);
        }

        if (appInstance != null && appInstance.getAppService() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The size is converted from px to dp; if put fails, the JS listener still
                // receives an object with no height.
                jsonObject.put("height", DensityUtil.px2dp(appInstance.getContext(), keyboardSize));
            } catch (JSONException e) {
                AscfTrace.e(TAG, "onKeyboardHeightChange occured JSONException");
            }
            CallbackListenerOption option = new CallbackListenerOption();
            option.setKeepAlive(true);
            AscfTrace.e(TAG, "keyboard height provider on key board height changed, object: " + jsonObject);
            appInstance.getAppService().callJsListenerWithObject("KeyboardHeightChange", jsonObject, option);
        }
    }

    /**
     * Uses the given view's window token; it does nothing if the view or the input method service
     * is null.
     */
    public void hideKeyboard(View inputView) {
        InputMethodManager imm =
                (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && inputView != null) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    /**
     * On API 30 and above this is the real bottom navigation-bar inset, which is 0 when the bar is
     * hidden; older versions return the platform dimension whether or not the bar is shown; it
     * returns 0 before the decor view has insets.
     */
    public int getNavigationBarHeight() {
        WindowInsets insets = hostActivity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets navInsets = insets.getInsets(WindowInsets.Type.navigationBars());
            return navInsets.bottom;
        } else {
            Resources resources = hostActivity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
        }
    }
}
