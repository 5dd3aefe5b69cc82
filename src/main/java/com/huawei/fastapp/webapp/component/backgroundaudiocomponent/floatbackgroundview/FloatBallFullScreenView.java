/*
 * Shows the expanded playback panel as a full-screen overlay tinted with the float_background
 * colour. The constructor inflates the panel into a container, starts its wave animation and wires
 * the close button to the listener's onStop, while a tap anywhere on the overlay or the back key
 * calls onHide. The owner calls updatePosition to pin the container to the start or end edge at a
 * given top offset. That stored side later picks the direction from which playEnterAnimation
 * slides the panel in, and each attach to a window refreshes the title from the listener and
 * replays that animation.
 */
package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.fastapp.PlaybackController;
import com.huawei.fastapp.R;

public class FloatBallFullScreenView extends FrameLayout {
    public static final String TAG = "FloatBallFullScreenView";
    /**
     * Receives onHide, onStop and getTitle calls; only the two-argument constructor sets it.
     */
    public PlaybackController.FullScreenListener listener;
    public View container;
    public TextView titleView;
    // 0 means the panel sits at the start (left) edge, anything else at the end (right) edge
    public int side;

    public FloatBallFullScreenView(Context context, PlaybackController.FullScreenListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatBallFullScreenView.this.listener.onHide();
            }
        });
        setBackgroundColor(context.getResources().getColor(R.color.float_background));
        // Lets children draw past this view's bounds, so the container is not cut off while it
        // slides in from one panel width outside its final place.
        setClipChildren(false);
        // Animates layout changes of the children, such as the new gravity and margin applied by
        // updatePosition.
        setLayoutTransition(new LayoutTransition());
        // Inflated with no parent, so the root's XML layout params are not applied here;
        // updatePosition supplies the real gravity and margin.
        container = LayoutInflater.from(context).inflate(R.layout.float_playback_container, null);
        MusicWave musicWave = container.findViewById(R.id.wave_view);
        musicWave.start();

        titleView = container.findViewById(R.id.title);
        ImageView close = container.findViewById(R.id.close_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatBallFullScreenView.this.listener.onStop();
            }
        });
        addView(container);
    }


    public void updatePosition(int side, int topMargin) {
        this.side = side;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: side 0 with topMargin 200 puts the panel at the left edge 200 px down; side 1
        // puts it at the right edge at the same height.
        if (this.side == 0) {
            lp.gravity = Gravity.START;
        } else {
            lp.gravity = Gravity.END;
        }
        lp.topMargin = topMargin;
        // Works only because the constructor already added container as a child of this view.
        updateViewLayout(container, lp);
    }

    public void playEnterAnimation() {
        // Passing false lets each child animation keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setStartTime(0);
        alpha.setDuration(500);
        alpha.setFillAfter(true);
        Animation hide;
        if (side == 0) {
            // Starts one panel width to the left and ends at its laid-out place; the other branch
            // starts one width to the right, so the panel enters from the edge it is pinned to.
            hide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            hide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        }
        animationSet.addAnimation(hide);
        animationSet.addAnimation(alpha);
        animationSet.setFillAfter(true);
        // A set's duration is pushed down to its children, so both the fade and the slide run for
        // 300 ms rather than the fade's own 500 ms.
        animationSet.setDuration(300);
        container.startAnimation(animationSet);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The action is not checked, so the key-down and the key-up of one press each call onHide
        // before the event is passed on as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            listener.onHide();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Leaves listener, container and titleView unset; only the two-argument constructor builds the
     * panel.
     */
    public FloatBallFullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatBallFullScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Needs the listener from the two-argument constructor; the side must be set through
        // updatePosition before attaching, or the panel slides in from the left.
        titleView.setText(listener.getTitle());
        playEnterAnimation();
    }


}
