/*
 * Image view that can also play an animated GIF. When the source from the layout attribute,
 * setImagePath or setImageResource decodes as a Movie, onDraw paints the frame for the current
 * time and invalidates so that it draws again, and onMeasure sizes the view to the image. When
 * decoding gives no Movie, normal image view drawing and measuring apply.
 */
package com.huawei.quickgame.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.weex.R;
import com.huawei.fastapp.ActivityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * 用于加载GIF文件的 AppCompatImageView
 * <p>
 * imageview 支持加载 gif
 */
public class GifImageView extends AppCompatImageView {
    public Context context;

    /**
     * Null when the current source did not decode as a Movie; drawing and measuring both branch on
     * it.
     */
    public Movie movie;

    /**
     * Uptime in milliseconds when the current loop began; 0 means the clock restarts on the next
     * frame.
     */
    public long startTime;

    public static class GifSize {
        public int width;
        public int height;

        public GifSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public static int getWidth(GifSize size) {
            return size.width;
        }

        public static int getHeight(GifSize size) {
            return size.height;
        }
    }

    /**
     * Pixel size used by onMeasure, set together with movie in decodeGif.
     */
    public GifSize gifSize;

    public GifImageView(Context context) {
        super(context);
        this.context = context;
    }

    public GifImageView(Context context, AttributeSet attributeSet) throws IOException {
        this(context, attributeSet, 0);
    }

    public GifImageView(Context context, AttributeSet attributeSet, int styleAttr)
        throws IOException {
        super(context, attributeSet, styleAttr);
        this.context = context;
        // 使用软件绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        loadGifFromAttrs(context, attributeSet, styleAttr);
    }

    /**
     * Reads resourceId from the TypedArray's private mValue field by reflection. Returns 0 when
     * the field is missing or cannot be accessed, and then the later openRawResource throws
     * NotFoundException, which is caught, so no GIF is loaded.
     */
    private int getStyleResourceId(TypedArray typeArray) {
        try {
            Field field = typeArray.getClass().getDeclaredField("mValue");
            field.setAccessible(true);
            TypedValue typeValue = ActivityUtils
                .castTo(field.get(typeArray), TypedValue.class, false);
            return typeValue.resourceId;
        } catch (NoSuchFieldException | IllegalAccessException error) {
            return 0;
        }
    }

    private void loadGifFromAttrs(Context context, AttributeSet attributeSet, int styleAttr)
        throws IOException {
        Resources.Theme theme = context.getTheme();
        TypedArray typeArray = theme
            .obtainStyledAttributes(attributeSet, R.styleable.GitImageView,
                styleAttr, 0);
        int resourceId = getStyleResourceId(typeArray);
        InputStream inputStream = null;
        try {
            inputStream = this.context.getResources().openRawResource(resourceId);
            decodeGif(inputStream);
        } catch (IOException ignore) {
            // do nothing
        } catch (Resources.NotFoundException ignore) {
            // do nothing
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        typeArray.recycle();
    }

    /**
     * Example: for a 1000 ms GIF with 2500 ms elapsed, relTime is 500. Because the elapsed time is
     * past the duration, startTime is cleared, and the next frame starts again from time 0.
     */
    private void drawGifFrame(Canvas canvas) {
        long currentTime = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = currentTime;
        }
        int duration = movie.duration();
        // A reported duration of 0 is treated as 1000 ms, so the modulo below never divides by
        // zero.
        if (duration == 0) {
            duration = 1000;
        }
        int relTime = (int) ((currentTime - startTime) % duration);
        movie.setTime(relTime);
        // Drawn unscaled at the top-left corner of the view.
        movie.draw(canvas, 0, 0);
        if ((currentTime - startTime) >= duration) {
            startTime = 0;
        }
    }

    /**
     * Assigns the decode result to movie, so a stream that is not a GIF clears any earlier
     * animation. The Movie size is recorded first, then reset rewinds the stream for a bitmap
     * decode whose size replaces it. If reset throws IOException, that exception goes to the
     * caller and the Movie size stays; an OutOfMemoryError from the bitmap decode is swallowed and
     * also leaves the Movie size.
     */
    private void decodeGif(InputStream inputStream) throws IOException {
        movie = Movie.decodeStream(inputStream);
        if (movie != null) {
            // 使用软件绘制
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            gifSize = new GifSize(movie.width(), movie.height());
            inputStream.reset();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                gifSize = new GifSize(bitmap.getWidth(), bitmap.getHeight());
                bitmap.recycle();
            } catch (OutOfMemoryError ignore) {
                // do nothing
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        drawGifFrame(canvas);
        // Asking for another draw on every frame keeps the animation running for as long as a
        // Movie is loaded.
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (movie != null) {
            int measuredWidth = GifSize.getWidth(gifSize);
            int measuredHeight = GifSize.getHeight(gifSize);
            // The GIF's pixel size replaces whatever size the parent's measure specs allowed.
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    /**
     * Sets the file as the ordinary image first, then tries to decode it as a GIF and ignores any
     * IOException. FileInputStream does not support reset, so for a GIF file the measured size
     * comes from the Movie.
     */
    public void setImagePath(String path) {
        File file = new File(path);
        setImageURI(Uri.fromFile(file));
        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
            decodeGif(stream);
        } catch (IOException ignore) {
            // do nothing
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignore) {
                    // do nothing
                }
            }
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void setImageResource(int file) {
        // The drawable is set before decoding, so a resource that is not a GIF still shows the
        // normal way, because movie ends up null.
        super.setImageResource(file);
        InputStream stream = null;
        try {
            stream = context.getResources().openRawResource(file);
            decodeGif(stream);
        } catch (IOException ignore) {
            // do nothing
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignore) {
                    // do nothing
                }
            }
        }
    }
}
