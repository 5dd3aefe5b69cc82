/*
 * Binds the video control bar inside a given root view: time labels, the progress point,
 * foreground, background and buffer bars, and the back, fullscreen and play icons. Back and
 * fullscreen clicks both run l, and play runs k. Dragging the point moves it, updates the time and
 * seeks through callback o, which is cast to O00 and reaches the owning controller through its a
 * field. a(int) places the point and foreground for a position in seconds against n, the total in
 * seconds.
 */
package org.cocos2dx.lib;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.fastapp.ResourceHelper;

public final class O00000 {

    public interface O000000 {
    }

    public View j;

    /**
     * X of the last ACTION_DOWN on the progress point, used as the drag origin.
     */
    public float m = 0.0F;

    public Runnable l;

    public O000000 o;

    public TextView b;

    public ImageView g;

    public ImageView e;

    public TextView c;

    public ImageView f;

    public ImageView i;

    public View a;

    /**
     * Total duration in seconds, set by the owner; 0 keeps the point at the left edge.
     */
    public int n;

    public ImageView h;

    public ImageView d;

    public Runnable k;

    public O00000(View rootView) {
        this.a = rootView;
        a();
    }

    public final void a() {
        b = a
                .findViewById(ResourceHelper.getInstance().getId("runtime_play_current_time"));
        c = a
                .findViewById(ResourceHelper.getInstance().getId("runtime_play_total_time"));
        d = a
                .findViewById(ResourceHelper.getInstance().getId("runtime_progress_bar_point"));
        f = a
                .findViewById(ResourceHelper.getInstance().getId("runtime_progress_bar_foreground"));
        e = a
                .findViewById(ResourceHelper.getInstance().getId("runtime_progress_bar_background"));
        g = a
                .findViewById(ResourceHelper.getInstance().getId("runtime_progress_bar_buffer"));
        j = a
                .findViewById(ResourceHelper.getInstance().getId("runtime_video_back_layout"));

        a.findViewById(ResourceHelper.getInstance().getId("runtime_video_back_icon"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (l == null) {
                            return;
                        }
                        l.run();
                    }
                });

        i = a
                .findViewById(ResourceHelper.getInstance().getId("runtime_video_fullscreen"));
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (l == null) {
                    return;
                }
                l.run();
            }
        });

        h = a
                .findViewById(ResourceHelper.getInstance().getId("runtime_play_icon"));
        h.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (k == null) {
                    return;
                }
                k.run();
            }
        });

        d.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    // On press, the controller records whether the video was playing and pauses it
                    // if so, so playback doesn't move the point during the drag.
                    case MotionEvent.ACTION_DOWN:
                        m = event.getX();
                        if (o != null) {
                            O00 callback = (O00) o;
                            O000.a(callback.a, callback.a.r.isPlaying());
                            if (callback.a.A) {
                                callback.a.r.pause();
                            }
                        }

                        return true;

                    case MotionEvent.ACTION_MOVE:
                        a(O00000.this, event.getX());
                        return true;

                    // On release, the view's d() is called only if the drag paused playback, and
                    // the flag is cleared first.
                    case MotionEvent.ACTION_UP:
                        if (o != null) {
                            O00 callback = (O00) o;
                            if (callback.a.A) {
                                O000.a(callback.a, false);
                                callback.a.r.d();
                            }
                        }
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Shows mm:ss, so 125 becomes "02:05", then puts the point at background width × seconds / n,
     * so 400 px at 30 of 120 s gives 100. Negative seconds update only the text.
     */
    public final void a(int seconds) {
        int minutes = seconds / 60;
        int remainingSeconds = seconds % 60;
        String timeStr = String.format("%02d:%02d", minutes, remainingSeconds);
        b.setText(timeStr);

        FrameLayout.LayoutParams pointParams =
                (FrameLayout.LayoutParams) d.getLayoutParams();
        if (seconds < 0) {
            return;
        }
        if (n == 0) {
            pointParams.leftMargin = 0;
        } else {
            pointParams.leftMargin = (e.getWidth() * seconds) / n;
        }
        d.setLayoutParams(pointParams);

        FrameLayout.LayoutParams foregroundParams =
                (FrameLayout.LayoutParams) f.getLayoutParams();
        // The foreground reaches the point's centre: half the point width plus its margin.
        foregroundParams.width = d.getWidth() / 2 + pointParams.leftMargin;
        f.setLayoutParams(foregroundParams);
    }

    public final void a(boolean isPlaying) {
        h.setImageResource(
                ResourceHelper.getInstance().getDrawableId(
                isPlaying ? "ic_runtime_video_pause" : "ic_runtime_video_play"));
    }
    
    /**
     * Moves the point by the finger's offset from the press position, clamped at 0. An unchanged
     * margin returns early, avoiding a relayout and a seek.
     */
    public static void a(O00000 controlBar, float x) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controlBar.d.getLayoutParams();

        float newX = controlBar.d.getX() + x - controlBar.m;
        if (newX < 0.0F) {
            newX = 0.0F;
        }

        if (params.leftMargin == (int) newX) {
            return;
        } else {
            params.leftMargin = (int) newX;
            controlBar.d.setLayoutParams(params);

            // The fraction is clamped to [0,1]: x 150 over a 300 px background gives 0.5, and
            // a(int) then re-places the point from it, so the point can't pass the bar's end.
            float prgress = newX / controlBar.e.getWidth();
            if (prgress > 1.0) {
                prgress = 1.0F;
            } else if (prgress < 0.0F) {
                prgress = 0.0F;
            }

            controlBar.a((int) (prgress * controlBar.n));
            if (controlBar.o != null) {
                O00 callback = (O00) controlBar.o;
                
                if (callback.a.r != null) {
                    // Seeks in the video's own duration units, so 0.5 of a 120000 ms video seeks
                    // to 60000.
                    float newPosition = prgress * callback.a.r.getDuration();
                    callback.a.r.seekTo((int) newPosition);
                }
            }
        }
    }
}
