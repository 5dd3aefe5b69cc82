/*
 * Measures the soft keyboard's height with an invisible, zero-width, full-height popup window, and
 * tells listeners and page callbacks when the height changes or the keyboard opens or closes. Each
 * layout pass of the popup runs updateKeyboardHeight, which compares the popup's visible frame
 * with the screen and navigation bar and subtracts a hidden-keyboard baseline. It passes the
 * result to notifyKeyboardHeightChanged, which drops repeats and flags opens and closes only on
 * jumps over 200. Adding a listener or callback shows the popup first; destroy unhooks and
 * dismisses it. The class also shows and hides input and a confirm bar placed above the keyboard.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.huawei.fastapp.webapp.ConfirmBar;

import java.util.LinkedList;
import java.util.List;

public class KeyboardHeightProvider extends PopupWindow {

    public static final String TAG = "KeyboardHeightProvider";

    /**
     * Last height passed on, after the baseline is subtracted; notifyKeyboardHeightChanged
     * compares each new reading with it to skip repeats and to detect jumps.
     */
    public int keyboardHeight = 0;

    /**
     * Height recorded when the keyboard was last flagged open; reset to 0 when it is flagged
     * closed.
     */
    public int openHeight = 0;

    public boolean keyboardOpen = false;

    /**
     * Covered height seen while the keyboard is hidden (any reading under 100), subtracted from
     * every later reading.
     */
    public int hiddenBaseline = 0;

    public List<KeyboardHeightListener> listeners = new LinkedList<>();

    public View popupView;

    public View anchorView;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * True only after show() has actually displayed the popup.
     */
    public boolean shown;

    public Activity activity;

    @SuppressLint("InflateParams")
    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        if (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) instanceof LayoutInflater) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = inflater==null ? null : inflater.inflate(R.layout.popup, null, false);
            if (popupView == null) {
                return;
            }
            setContentView(popupView);
        }
        // ADJUST_RESIZE makes the popup's window shrink when the keyboard opens, so its visible
        // display frame follows the keyboard's top edge.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        this.activity = activity;

        this.anchorView = this.activity.findViewById(android.R.id.content);

        // Zero width keeps the popup out of sight, while full height lets its frame span the
        // screen.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        if (this.popupView != null) {
            // Every layout pass of the popup, including the one caused by the keyboard resizing
            // it, measures the height again.
            this.popupView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (null != KeyboardHeightProvider.this.popupView) {
                        KeyboardHeightProvider.this.updateKeyboardHeight();
                    }
                }
            });
        }

    }

    public void addListener(KeyboardHeightListener listener) {
        if (!this.shown) {
            // Readings arrive only while the popup is showing, so it is shown before the first
            // listener is added; if the content view has no window yet, a later add tries again.
            show();
        }
        this.listeners.add(listener);
    }

    public void destroy() {
        this.listeners.clear();
        // Unhooking the layout listener stops readings from reaching a dismissed popup; the null
        // checks and the reset let destroy run more than once.
        if (this.popupView != null && this.layoutListener != null) {
            try {
                this.popupView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } catch (Exception e) {
                // do nothing when has exception
            }
            layoutListener = null;
        }
        super.dismiss();
        shown = false;
    }

    public void hideKeyboard(View view) {
        Object inputManager = this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager instanceof InputMethodManager)   {
            InputMethodManager imm = (InputMethodManager)inputManager;
            // Without a view there is no window token to hide input from, so the call does
            // nothing.
            if (view == null) {
                return;
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public int getOpenHeight() {
        // openHeight keeps the height measured at opening, even while later readings change, until
        // a close is flagged.
        return this.keyboardOpen ? this.openHeight : 0;
    }

    public final int getOrientation() {
        return this.activity.getResources().getConfiguration().orientation;
    }

    public int getKeyboardHeight() {
        return this.keyboardHeight;
    }

    public final void updateKeyboardHeight() {
        Point screenSize = ScreenSizeUtils.getScreenSize(this.activity);
        Rect rect = new Rect();
        this.popupView.getWindowVisibleDisplayFrame(rect);
        int orientation = getOrientation();
        int navigationBarsHeight = ActivityStackLogger.getNavigationBarHeight(this.activity);
        // Screen height plus navigation bar, less the visible frame's bottom: a 2000 screen, a 100
        // bar and a frame ending at 2060 give 40; with the keyboard up and the frame ending at
        // 1200, 900.
        int keyboardHeight = screenSize.y + navigationBarsHeight - (rect.bottom);
        // a small covered height is taken as the baseline while the keyboard is hidden
        if (keyboardHeight < 100) {
            this.hiddenBaseline = keyboardHeight;
        }
        // A reading under 100 has just become the baseline, so it is reported as 0; with the
        // numbers above, the open reading becomes 900 - 40 = 860.
        keyboardHeight -= this.hiddenBaseline;
        if (keyboardHeight == 0) {
            notifyKeyboardHeightChanged(0, orientation);
        } else {
            notifyKeyboardHeightChanged(keyboardHeight, orientation);
        }
    }

    public final void notifyHeightChanged(int height, int orientation) {
        // Listeners are walked in place, so a listener must not add or remove listeners from
        // inside this call; keyboard callbacks are walked over a copy, so they may.
        for (KeyboardHeightListener listener: this.listeners) {
            listener.onKeyboardHeightChanged(height, orientation);
        }
        // The page's callbacks take the height first, as the text fields and the keyboard module
        // read it.
        for (KeyboardCallback callback : new LinkedList<>(this.keyboardCallbacks)) {
            callback.onSizeChange(height, orientation);
        }
    }

    public final void notifyKeyboardHeightChanged(int height, int orientation) {
        new StringBuilder().append("notifyKeyboardHeightChanged: ").append(height).append("|").append(orientation);
        // Equal readings are dropped, so listeners hear only changes.
        if (height == this.keyboardHeight) {
            return;
        }
        notifyHeightChanged(height, orientation);

        // A close is flagged only on a fall of more than 200 while open, such as 860 to 0; a fall
        // from 860 to 760 is reported as a height change alone.
        if (height < this.keyboardHeight && this.keyboardHeight - height > 200 && this.keyboardOpen) {
            this.keyboardOpen = false;
            this.openHeight = 0;
            notifyKeyboardHidden(height);
        }
        // An open is flagged on a rise of more than 200 while closed, such as 0 to 860, which also
        // records 860 as openHeight.
        if (height > this.keyboardHeight && height - this.keyboardHeight > 200 && !this.keyboardOpen) {
            this.keyboardOpen = true;
            this.openHeight = height;
            notifyKeyboardShown(height);
        }

        // Stored last, since both checks above compare against the previous height.
        this.keyboardHeight = height;
    }

    public final void notifyKeyboardHidden(int height) {
        for (KeyboardHeightListener listener: this.listeners) {
            listener.onKeyboardHide(height);
        }
        // Walked over a copy, so a callback may remove itself while handling the hide.
        for (KeyboardCallback callback : new LinkedList<>(this.keyboardCallbacks)) {
            callback.onKeyboardHide(height);
        }
        // A field that does not hold the keyboard loses its focus with it.
        if (this.boundInputView != null) {
            this.boundInputView.clearFocus();
        }
    }

    public final void notifyKeyboardShown(int height) {
        for (KeyboardHeightListener listener: this.listeners) {
            listener.onKeyboardShow(height);
        }
        for (KeyboardCallback callback : new LinkedList<>(this.keyboardCallbacks)) {
            callback.onKeyboardShow(height);
        }
    }

    public void showKeyboard(View view) {
        Object inputManager = this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager instanceof InputMethodManager)   {
            InputMethodManager imm = (InputMethodManager)inputManager;
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void removeListener(KeyboardHeightListener listener) {
        // Removes only the first entry identical to the listener, and the loop ends right after,
        // so iteration never goes on over the changed list.
        for (KeyboardHeightListener kbListener: this.listeners) {
            if (kbListener == listener) {
                this.listeners.remove(listener);
                break;
            }
        }
    }

    public void show() {
        // Showing needs the content view to be attached to a window; before that, the call does
        // nothing and shown stays false.
        if (!this.isShowing() && null != this.anchorView.getWindowToken()) {
            // A fully transparent background keeps the popup invisible.
            this.setBackgroundDrawable(new ColorDrawable(0));
            this.showAtLocation(this.anchorView, Gravity.NO_GRAVITY, 0, 0);
            this.shown = true;
        }
    }


    /*============ the page's activity helper: text fields, keyboard callbacks, confirm bar ============*/

    public List<KeyboardCallback> keyboardCallbacks = new LinkedList<>();

    public View focusedView;

    public View boundInputView;

    public ConfirmBar confirmBar;

    public void addKeyboardListener(KeyboardCallback callback) {
        // Same rule as addListener: the popup must be showing for callbacks to receive readings.
        if (!this.shown) {
            show();
        }
        this.keyboardCallbacks.add(callback);
    }

    public void addKeyboardCallback(KeyboardCallback callback) {
        addKeyboardListener(callback);
    }

    public void removeKeyboardListener(KeyboardCallback callback) {
        // Removes the first equal entry; a callback added twice stays registered once.
        this.keyboardCallbacks.remove(callback);
    }

    public void setFocusedView(View view) {
        this.focusedView = view;
    }

    /**
     * The field that does not hold the keyboard: it loses its focus when the keyboard hides.
     */
    public void bindInputView(View view) {
        this.boundInputView = view;
    }

    public void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    /**
     * The height of the open keyboard, 0 while it is closed.
     */
    public int getVisibleKeyboardHeight() {
        return getOpenHeight();
    }

    /**
     * The covered height measured while the keyboard is hidden, which every reading is offset by.
     */
    public int getKeyboardOffset() {
        return this.hiddenBaseline;
    }

    /**
     * The confirm bar's completion goes to the focused field that added itself last.
     */
    public void addCompletionListener(CompletionListener listener) {
        getConfirmBar().setListener(listener);
    }

    public void removeCompletionListener(CompletionListener listener) {
        // Clears the listener only if the bar still holds this one, so a field leaving after
        // another took over does not remove the newer listener.
        if (this.confirmBar != null && this.confirmBar.getListener() == listener) {
            this.confirmBar.setListener(null);
        }
    }

    public int getConfirmBarHeight() {
        // Asking for the height creates the bar if none exists yet.
        return getConfirmBar().getBarHeight();
    }

    /**
     * Shows the confirm bar at the bottom of the activity's content, just above the keyboard.
     */
    public void showConfirmBar() {
        ConfirmBar bar = getConfirmBar();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            bar.getBarHeight(), Gravity.BOTTOM);
        // The bar's bottom margin is the last reported keyboard height, placing it on top of the
        // keyboard; it is set only here, so a later height change needs another call.
        params.bottomMargin = getKeyboardHeight();
        if (bar.getParent() == null) {
            View content = this.activity.findViewById(android.R.id.content);
            // If the content view is not a FrameLayout, the bar is never attached, though it is
            // still made visible.
            if (content instanceof FrameLayout) {
                ((FrameLayout) content).addView(bar, params);
            }
        } else {
            // An attached bar only takes the new params, so it is never added to the content
            // twice.
            bar.setLayoutParams(params);
        }
        bar.setVisibility(View.VISIBLE);
    }

    public void hideConfirmBar() {
        if (this.confirmBar != null) {
            this.confirmBar.setVisibility(View.GONE);
        }
    }

    public final ConfirmBar getConfirmBar() {
        // Created lazily once, so every method here works on the same bar.
        if (this.confirmBar == null) {
            this.confirmBar = new ConfirmBar(this.activity);
        }
        return this.confirmBar;
    }
}
