/*
 * Shows a content view centred over an activity's content area for a set time and then removes it,
 * optionally making the window ignore touches meanwhile. Callers set the view, duration and flag
 * before show, which builds a new container in the content root, adds the view and posts a delayed
 * dismiss.
 */
package com.huawei.fastapp.webapp.module.prompt;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ToastEntity {
    private Context context;
    //toast content
    private String text;
    //show duration time
    private int duration;
    //custom view
    private View contentView;
    // task of hide toast
    private Runnable hideTask;
    // root view
    private ViewGroup rootView;
    //container
    private ViewGroup container;
    //indicator if window flag is set
    private boolean windowFlagSet = false;

    private Activity activity;

    public ToastEntity(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public static ToastEntity create(Context fromContext, String message) {
        return new ToastEntity(fromContext, message);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public boolean isWindowFlagSet() {
        return windowFlagSet;
    }

    public void setWindowFlagSet(boolean windowFlagSet) {
        this.windowFlagSet = windowFlagSet;
    }

    /**
     * Only an Activity context yields a root; for any other context rootView stays null and show
     * stops without adding anything.
     */
    private void attachToWindow() {
        if (context instanceof Activity) {
            activity = (Activity) context;
            rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        if (rootView == null) {
            return;
        }

        container = new LinearLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container.setLayoutParams(params);
        rootView.addView(container);

        // FLAG_NOT_TOUCHABLE blocks input to the whole window until dismiss clears it.
        if (windowFlagSet) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public boolean isContentShown() {
        return contentView != null && contentView.isShown();
    }

    public void show() {
        attachToWindow();
        if (rootView == null) {
            return;
        }

        container.addView(contentView);

        // If the view is not reported as shown, no hide task is posted and the toast stays until
        // dismiss is called directly.
        if (contentView != null && contentView.isShown()) {
            hideTask = new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            };
            // Duration is in milliseconds, so 2000 dismisses after two seconds.
            contentView.postDelayed(hideTask, duration);
        }
    }

    public void dismiss() {
        if (contentView == null || !contentView.isShown()) {
            return;
        }

        // The container leaves the root first, then the view leaves the container so it has no
        // parent and a later show can add it again.
        rootView.removeView(container);
        container.removeView(contentView);
        if (activity != null && windowFlagSet) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Resetting the flag means a later show blocks touches only if the flag is set again.
            windowFlagSet = false;
        }
    }
}
