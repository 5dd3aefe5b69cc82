/*
 * Draws a cursor image over its content and moves it with D-pad key presses, turning the cursor's
 * centre into synthetic motion events for a FinWebView. Key events go to handleKeyEvent, which
 * updates posX and posY (the image's top-left corner), sends a hover move or a touch down/up at
 * the centre, and calls requestLayout so onLayout places the image at the new spot. Moves speed up
 * when key-downs follow closely, and the cursor hides after six seconds without a key-down.
 * isMouseKey reports, by key code and action, whether handleKeyEvent will handle an event.
 */
package com.syvonix.lib.applet.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.modules.ext.DimensionUtils;
import com.syvonix.lib.applet.page.view.webview.FinWebView;

public class MouseCursorView extends FrameLayout {

    private Bitmap cursorBitmap;
    private ImageView cursorImage;
    /**
     * Top-left corner of the cursor image in this view's pixels; it starts 100 px in from the top
     * and left.
     */
    private int posX = 100;
    private int posY = 100;

    private int cursorWidth;
    private int cursorHeight;
    /**
     * Pixels per press at level 1; static and not final, so a change affects every instance. At
     * the top level of 5 a press moves 75 px.
     */
    static int baseStep = 15;
    static int maxAccelLevel = 5;
    private int stepSize = baseStep;
    private int accelLevel = 1;
    /**
     * Down time of the last key-down that handleKeyEvent handled; it starts at 0, so the first
     * press normally lands at level 1.
     */
    private long lastDownTime;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * view, and hideRunnable runs there.
     */
    private final Handler hideHandler = new Handler();

    public MouseCursorView(Context context) {
        super(context,null);
        init();
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            cursorImage.setVisibility(GONE);
        }
    };

    /**
     * The bounds let the image hang half its size outside the view, so its centre can reach every
     * edge: for a 60 px cursor, minX is -30 and maxX is width - 30, which puts the centre at 0 and
     * at width.
     */
    private int maxX() {
        return getMeasuredWidth() - (int) (cursorWidth * 0.5);
    }

    private int maxY() {
        return getMeasuredHeight() - (int) (cursorHeight * 0.5);
    }

    private int minX() {
        return -(int) (cursorWidth * 0.5);
    }

    private int minY() {
        return -(int) (cursorHeight * 0.5);
    }

    /**
     * Removing the pending hide first restarts the six-second countdown, so an earlier post cannot
     * hide the cursor while it is in use.
     */
    private void showAndScheduleHide() {
        cursorImage.setVisibility(VISIBLE);
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, 6000);
    }

    /**
     * Runs after FrameLayout's own placement and overrides it for the cursor, putting its top-left
     * at posX, posY.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (null != cursorImage) {
            cursorImage.layout(
                    posX,
                    posY,
                    posX + cursorImage.getMeasuredWidth(),
                    posY + cursorImage.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != cursorImage && null != cursorBitmap) {
            cursorImage.measure(
                    MeasureSpec.makeMeasureSpec(cursorBitmap.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cursorBitmap.getHeight(), MeasureSpec.EXACTLY)
            );
        }
    }

    /**
     * Must run before measure and layout: it creates the bitmap and image those methods check for,
     * and the bounds depend on cursorWidth and cursorHeight.
     */
    private void init() {
        cursorBitmap = toScaledBitmap(getResources().getDrawable(R.drawable.fin_applet_mouse));
        cursorImage = new ImageView(getContext());
        cursorImage.setImageBitmap(cursorBitmap);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(cursorImage, params);
        cursorWidth = cursorBitmap.getWidth();
        cursorHeight = cursorBitmap.getHeight();
        showAndScheduleHide();
    }

    // 使用scale转换bitmap
    private Bitmap toScaledBitmap(Drawable d) {
        // The drawable must be a BitmapDrawable or this cast throws; the result is a 30 dp square
        // whatever the source's aspect ratio.
        BitmapDrawable bitmapDrawable = ((BitmapDrawable) d);
        Bitmap srcBitmap = bitmapDrawable.getBitmap();
        int w = (int) DimensionUtils.dpToPx(this, 30);
        return Bitmap.createScaledBitmap(srcBitmap, w, w, true);
    }

    public boolean handleKeyEvent(FinWebView webView, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // A key-down within 400 ms of the last handled one raises the level by one, up to 5;
            // otherwise the level falls back to 1. Repeats of a held key keep the first down time,
            // so the gap is 0 and holding a key reaches level 5 by its fifth event.
            if (event.getDownTime() - lastDownTime < 400) {
                if (accelLevel < maxAccelLevel) accelLevel++;
            } else {
                accelLevel = 1;
            }

            showAndScheduleHide();                // **在 ACTION_DOWN 时就调度隐藏**
            // Example: at level 3 each press moves 15 * 3 = 45 px.
            stepSize = baseStep * accelLevel;
            Log.d("FinMouseView", "ACTION_DOWN:" + stepSize + "，time:" + (event.getDownTime() - lastDownTime));
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (posX + stepSize <= maxX()) posX += stepSize;
                    else posX = (int) maxX();
                    // posX and posY mark the top-left, so half the cursor size is added to hit at
                    // its centre.
                    dispatchMouseEvent(webView, (int) (posX + cursorWidth / 2), (int) (posY + cursorHeight / 2), MotionEvent.ACTION_HOVER_MOVE);
                    handled = true;
                    requestLayout();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (posX - stepSize >= minX()) posX -= stepSize;
                    else posX = (int) minX();
                    dispatchMouseEvent(webView, (int) (posX + cursorWidth / 2), (int) (posY + cursorHeight / 2), MotionEvent.ACTION_HOVER_MOVE);
                    handled = true;
                    requestLayout();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // At the bottom edge the cursor stays pinned and the web view's inner view
                    // scrolls down by the step instead, so holding the key keeps scrolling the
                    // page.
                    if (posY + stepSize <= maxY()) posY += stepSize;
                    else {
                        posY = (int) (maxY());
                        webView.getInnerView().scrollBy(0, stepSize);
                    }
                    dispatchMouseEvent(webView, (int) (posX + cursorWidth / 2), (int) (posY + cursorHeight / 2), MotionEvent.ACTION_HOVER_MOVE);
                    handled = true;
                    requestLayout();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (posY - stepSize >= minY()) posY -= stepSize;
                    else {
                        posY = (int) (minY());
                        webView.getInnerView().scrollBy(0, -stepSize);
                    }
                    dispatchMouseEvent(webView, (int) (posX + cursorWidth / 2), (int) (posY + cursorHeight / 2), MotionEvent.ACTION_HOVER_MOVE);
                    handled = true;
                    requestLayout();
                    break;
                // KeyEvent.ACTION_DOWN and ACTION_UP equal MotionEvent.ACTION_DOWN and ACTION_UP
                // (0 and 1), so passing the key action makes the press a touch down and its
                // release a touch up: a tap at the cursor centre.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    dispatchMouseEvent(webView, (int) (posX + cursorWidth / 2), (int) (posY + cursorHeight / 2), event.getAction());
                    handled = true;
                    break;
            }
            // Only handled keys record their down time, so the 400 ms gap is measured from the
            // last cursor key.
            if (handled) {
                lastDownTime = event.getDownTime();
            }
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            Log.d("FinMouseView", "ACTION_UP");
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                dispatchMouseEvent(webView, (int) (posX + cursorWidth / 2), (int) (posY + cursorHeight / 2), event.getAction());
                handled = true;
            }
        }
        return handled;
    }
    /**
     * Mirrors the result of handleKeyEvent by action and key code, without changing any state; a
     * null event gives false.
     */
    public boolean isMouseKey(KeyEvent event) {
        if (event == null) return false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            return (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                    keyCode == KeyEvent.KEYCODE_ENTER ||
                    keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                    keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                    keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                    keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        return event.getAction() == KeyEvent.ACTION_UP &&
                (event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                        event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /**
     * Builds a one-pointer event at (x, y) stamped with the current uptime. Hover moves are marked
     * as pointer input and sent on the generic-motion path that hover events use; every other
     * action goes through the touch path.
     */
    private void dispatchMouseEvent(FinWebView webView, int x, int y, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent motionEvent = MotionEvent.obtain(now, now, action, x, y, 0);
        if (action == MotionEvent.ACTION_HOVER_MOVE) {
            motionEvent.setSource(InputDevice.SOURCE_CLASS_POINTER);
            webView.dispatchGenericMotionEvent(motionEvent);
        } else {
            webView.dispatchTouchEvent(motionEvent);
        }
    }
}
