/*
 * Plays an animated image inside an ImageView by decoding the resource named in the layout's
 * android:src attribute into a Movie. onMeasure fills the available width, scales the height to
 * keep the aspect ratio and stores the scale factor that drawing applies. Each draw picks the
 * frame from the elapsed time and requests another draw, so the animation runs continuously.
 */
package com.huawei.hms.support.api.game.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import java.io.IOException;
import java.io.InputStream;

public class GifImageView extends ImageView {
    private Movie movie;
    private int resourceId;
    private float scale;
    private long startTime = 0;

    public GifImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        loadMovie(attributeSet);
    }

    public GifImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        loadMovie(attributeSet);
    }

    private void loadMovie(AttributeSet attributeSet) {
        // Layer type 1 is LAYER_TYPE_SOFTWARE, so this view draws without hardware acceleration.
        setLayerType(1, null);
        // The src resource id is read from the raw attributes; the stream is closed in finally,
        // and errors on close are ignored.
        this.resourceId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        InputStream inputStream = getResources().openRawResource(this.resourceId);
        try {
            this.movie = Movie.decodeStream(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMovie(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.movie != null) {
            int width = this.movie.width();
            int height = this.movie.height();
            int size = View.MeasureSpec.getSize(widthMeasureSpec);
            // scale is the available width divided by the movie width: a 100x50 movie given 300
            // pixels gets scale 3 and a height of 150.
            this.scale = 1.0f / (((float) width) / size);
            setMeasuredDimension(size, (int) (((float) height) * this.scale));
            return;
        }
        setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }

    private void drawMovie(Canvas canvas) {
        // Uses uptime, not thread CPU time. The position loops over the movie duration, and
        // invalidate requests the next frame.
        long currentThreadTimeMillis = SystemClock.uptimeMillis();
        // A startTime of 0 means not started, so the first draw sets the time origin.
        if (this.startTime == 0) {
            this.startTime = currentThreadTimeMillis;
        }
        if (this.movie != null) {
            int duration = this.movie.duration();
            // Elapsed time wraps at the duration: with a duration of 1000 and 2500 ms elapsed, the
            // frame is at 500. A zero duration stays on frame 0.
            int time = duration == 0 ? 0 : (int) ((currentThreadTimeMillis - this.startTime) % ((long) duration));
            this.movie.setTime(time);
            canvas.save(1);
            canvas.scale(this.scale, this.scale);
            this.movie.draw(canvas, 0.0f, 0.0f);
            invalidate();
        }
    }
}
