/*
 * Builds and drives an in-game video player overlay. The constructor saves the display mode and
 * the activity's requested orientation. It then inflates a cover layout, looks up its child views,
 * configures the video view and wires a gesture controller. Touches on the video view go to the
 * gesture controller first. Laying out the container attaches it to the root view on the first
 * call; later calls hide the loading view and inflate the bottom control bar once. Switching full
 * screen re-lays out the container, may force landscape, swaps the fullscreen icon and starts a
 * timer that hides the control bar after six seconds.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.game.VolumePercentIndicator;
import com.huawei.fastapp.BrightnessGestureListener;
import com.huawei.fastapp.TapGestureListener;
import com.huawei.fastapp.ResourceHelper;
import com.huawei.fastapp.VideoConfig;
import com.huawei.fastapp.GestureController;
import com.huawei.fastapp.ToggleRunnable;
import com.huawei.fastapp.SeekGestureListener;
import com.huawei.fastapp.PlayClickAction;
import com.huawei.fastapp.VideoProgressListener;

public final class O000 implements View.OnTouchListener {

    public ViewStub s;

    public int B;

    public Context a;

    public int b;

    /**
     * Gates both the one-time inflation of the control bar and its showing in b(); starts true.
     */
    public boolean x = true;

    /**
     * Full-screen flag set by a(boolean); while false, b() only cancels a pending hide.
     */
    public boolean y = false;

    public ViewGroup c;

    public O00000 w;

    public boolean z = false;

    public VideoConfig o;

    /**
     * True while a drag on the progress point began during playback, so lifting the finger knows
     * whether to resume.
     */
    public boolean A = false;

    public boolean D = false;

    public TextView m;

    public String n;

    public GestureController p;

    public Handler C;

    /**
     * Hides the control bar and shows the thin bottom progress strip instead; b() posts it after
     * 6000 ms, and the null check covers the bar not being inflated yet.
     */
    public Runnable E = new Runnable() {
        @Override
        public final void run() {
            if (t == null) {
                return;
            }

            t.setVisibility(View.INVISIBLE);
            u.setVisibility(View.VISIBLE);
        }
    };

    public VolumePercentIndicator j;

    public ImageView l;

    public Cocos2dxVideoView r;

    public View t;

    public View u;

    public ImageView f;

    public View v;

    public View d;

    public ViewGroup q;

    public View e;

    public ImageView g;

    public TextView h;

    public View i;

    public TextView k;
    
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (p != null && p.gestureDetector.onTouchEvent(event)) {
            return true;
        }

        // When the finger lifts, the volume-adjust layout and the progress text are hidden again.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            i.setVisibility(View.INVISIBLE);
            m.setVisibility(View.INVISIBLE);
        }
        
        return false;
    }

    /**
     * Takes a position in milliseconds for seekTo but gives the control bar whole seconds, so
     * 65500 ms becomes 65.
     */
    public final void a(int position) {
        if (r == null) {
            return;
        }
        
        r.seekTo(position);
        
        if (w == null) {
            return;
        }

        w.a(position / 1000);
    }

    /**
     * Sets the drag flag A and hands back the same value, so the caller can set and test it in one
     * step.
     */
    public static boolean a(O000 controller, boolean seeking) {
        controller.A = seeking;
        return seeking;
    }

    /**
     * Scales the front bar to seconds/duration of the strip width, multiplying before dividing to
     * keep integer precision: a 600 px strip at 30 of 120 s gives 150 px. Zero duration gives
     * width 0 instead of a division by zero, and negative seconds leave the bar as it is.
     */
    public static void a(O000 controller, int seconds) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controller.v.getLayoutParams();
        int duration = controller.r.getDuration() / 1000;
        if (seconds >= 0) {
            if (duration == 0) {
                params.width = 0;
            } else {
                params.width = controller.u.getWidth() * seconds / duration;
            }
            controller.v.setLayoutParams(params);
        }
    }

    public O000(Context context, ViewGroup rootView, int displayMode) {
        this.a = context;
        this.b = displayMode;
        this.B = ((Activity) Cocos2dxActivity.a()).getRequestedOrientation();
        
        // The resource helper singleton is touched before a(rootView) relies on it.
        a();
        a(rootView);
        // The handler is created after a(rootView); this works because the first layout call
        // returns before anything posts to it.
        this.C = new Handler(Looper.getMainLooper());
    }

    public final void a() {
        ResourceHelper.getInstance();
    }

    public final void b() {
        if (!y) {
            C.removeCallbacks(E);
            return;
        }

        int timeout = 6000;
        // Removing E before posting keeps at most one hide pending, so each call restarts the
        // six-second countdown.
        if (x && t != null) {
            t.setVisibility(View.VISIBLE);
            t.invalidate();
            u.setVisibility(View.INVISIBLE);
            u.invalidate();
            C.removeCallbacks(E);
            C.postDelayed(E, timeout);
        }
    }

    public final void a(boolean fullScreen) {
        this.y = fullScreen;
        if (r == null) {
            return;
        }
        
        r.setFullScreenEnabled(fullScreen);
        // Re-lays out the container from values held by the video view, after it has been told the
        // new full-screen state.
        a(r.v, r.w, r.x, r.y);

        if (fullScreen) {
            // Landscape is forced only when the saved orientation isn't landscape already; the
            // container is then stretched, since -1 is MATCH_PARENT.
            if (r.g > r.h && B != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                Cocos2dxActivity.o.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ViewGroup.LayoutParams params = c.getLayoutParams();
                params.width = -1;
                params.height = -1;
                c.setLayoutParams(params);
            }
        } else {
            // Leaving full screen restores the orientation saved by the constructor.
            Cocos2dxActivity.o.setRequestedOrientation(B);
        }

        // Before the control bar is inflated there is no icon or back layout to update, so the
        // method stops here.
        if (w == null) {
            return;
        }

        w.i.setImageResource(ResourceHelper.getInstance().getDrawableId(
                fullScreen ? "ic_runtime_video_exit_fullscreen" : "ic_runtime_video_fullscreen"));
        w.j.setVisibility(fullScreen ? View.VISIBLE : View.INVISIBLE);
        b();
    }

    public final void a(int containerX, int containerY, int videoWidth, int videoHeight) {
        // Negative origins are clamped to 0, and the size is trimmed so the container stays inside
        // the display: x 100 with width 500 on a 540 px wide screen gives 440.
        if (containerX < 0) {
            containerX = 0;
        }
        if (containerY < 0) {
            containerY = 0;
        }

        DisplayMetrics metrics = a.getResources().getDisplayMetrics();
        int finalWidth = videoWidth;
        if (videoWidth + containerX > metrics.widthPixels) {
            finalWidth = metrics.widthPixels - containerX;
        }

        int finalHeight = videoHeight;
        if (videoHeight + containerY > metrics.heightPixels) {
            finalHeight = metrics.heightPixels - containerY;
        }

        // The WRAP_CONTENT values (-2) are overwritten just below; only the left/top alignment
        // rules and margins matter.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.leftMargin = containerX;
        params.topMargin = containerY;
        params.width = finalWidth;
        params.height = finalHeight;
        c.setLayoutParams(params);
        
        // On the first call the container has no parent yet, so it is just added to the root view
        // with these params.
        if (c.getParent() == null) {
            q.addView(c, params);
            return;
        }

        d.setVisibility(View.INVISIBLE);
        // The bottom control bar is inflated once, the first time the cover is laid out again.
        if (x && w == null) {
            // A ViewStub can be inflated only once, which the null check on w guarantees.
            t = s.inflate();
            if (p != null) {
                t.setOnTouchListener(this);
            }

            w = new O00000(c);
            w.k = new PlayClickAction(this);
            w.o = new O00(this);

            // Duration comes in milliseconds and is shown as mm:ss, so 125 s becomes "02:05".
            int duration = r.getDuration() / 1000;
            w.n = duration;

            int minutes = duration / 60;
            int seconds = duration % 60;
            String timeStr = String.format("%02d:%02d", minutes, seconds);
            w.c.setText(timeStr);

            w.l = new ToggleRunnable(this);
        }
    }

    public final void a(ViewGroup rootView) {
        this.q = rootView;

        ResourceHelper resolver = ResourceHelper.getInstance();
        int resourceId = resolver.resources.getIdentifier("runtime_video_cover_container",
                "layout", resolver.packageName);
        // If the cover layout can't be found, the method returns with no views looked up.
        if (resourceId == 0) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(a);
        c = (ViewGroup) inflater.inflate(resourceId, null);

        u = c
                .findViewById(ResourceHelper.getInstance().getId("runtime_player_bottom_progress_root"));
        v = c
                .findViewById(ResourceHelper.getInstance().getId("runtime_player_bottom_progress_bar_front"));
        d = c
                .findViewById(ResourceHelper.getInstance().getId("runtime_video_loading"));
        e = c
                .findViewById(ResourceHelper.getInstance().getId("runtime_cover_area_layout"));
        g = c
                .findViewById(ResourceHelper.getInstance().getId("runtime_cover_poster"));
        h = c
                .findViewById(ResourceHelper.getInstance().getId("runtime_cover_total_time"));
        f = c
                .findViewById(ResourceHelper.getInstance().getId("runtime_cover_play_btn"));
        // Pressing play hides the cover, resets the bar to 0 s, shows the control bar if it exists
        // and starts playback.
        f.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (e == null) {
                    return;
                }

                e.setVisibility(View.GONE);
                if (w != null) {
                    w.a(0);
                }

                if (t != null) {
                    t.setVisibility(View.VISIBLE);
                }
                r.start();
            }
        });

        i = c
                .findViewById(ResourceHelper.getInstance().getId("runtime_volume_adjust_layout"));
        k = c
                .findViewById(ResourceHelper.getInstance().getId("runtime_adjust_content"));
        l = c
                .findViewById(ResourceHelper.getInstance().getId("runtime_adjust_icon"));
        j = c
                .findViewById(ResourceHelper.getInstance().getId("runtime_adjust_percent_indicator"));
        // The percent indicator is drawn with 8 dots.
        j.setDotsNum(8);
        m = c
                .findViewById(ResourceHelper.getInstance().getId("runtime_progress_tv"));
        r = c
                .findViewById(ResourceHelper.getInstance().getId("runtime_video_view"));

        Cocos2dxActivity activity = Cocos2dxHelper.getCocos2dxActivity();
        r.H = "contain";
        r.J = b;
        r.q = activity;
        r.g = 0;
        r.h = 0;
        r.setFocusable(true);
        r.setFocusableInTouchMode(true);
        r.d = 0;
        r.e = 0;
        // Surface events drive playback through O0000, which holds this video view.
        r.setSurfaceTextureListener(new O0000(r));
        r.O = new Handler(Looper.getMainLooper());
        // Touches on the video view come to onTouch, which passes them to the gesture controller.
        r.setOnTouchListener(this);

        r.setOnProgressChangeListener(new Cocos2dxVideoView.QQOOOOOOOOO() {
        });
        r
                .setOnVideoBufferChangeListener(new Cocos2dxVideoView.O00() {
                });
        r
                .setOnBufferStateChangeListener(new Cocos2dxVideoView.O000() {
                });

        s = c
                .findViewById(ResourceHelper.getInstance().getId("runtime_bottom_control_bar"));
        // This first layout call only attaches the container to the root view, as it has no parent
        // yet.
        a(100, 100, 500, 500);

        // Initialize GestureController and set up its listeners.
        p = new GestureController(a, r);
        // Each gesture listener receives this controller, so gestures can reach its views and
        // video.
        p.seekListener = new SeekGestureListener(this);
        p.progressListener = new VideoProgressListener(this);
        p.brightnessListener = new BrightnessGestureListener(this);
        p.tapListener = new TapGestureListener(this);
    }
}
