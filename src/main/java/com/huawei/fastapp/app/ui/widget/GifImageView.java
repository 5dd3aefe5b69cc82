/*
 * Shows an animated GIF by decoding it into an android.graphics.Movie and drawing the frame for
 * the current time on each draw pass, and falls back to normal ImageView drawing when no Movie was
 * decoded. A GIF can come from a raw resource read from XML attributes, from setImageResource, or
 * from a file path. Each of these opens a stream and passes it to decodeGif, which sets movie and
 * size. While movie is non-null, onDraw draws a frame and invalidates again, with startTime
 * marking the start of the current loop. onMeasure then reports size instead of the normal
 * measurement.
 */
package com.huawei.fastapp.app.ui.widget;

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

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.weex.R;
import com.huawei.fastapp.ActivityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * 用于动态加载GIF图片的view
 */
public class GifImageView extends AppCompatImageView {
    /**
     * Uptime in milliseconds at which the current animation loop began; 0 means not started, so
     * the next drawGif restarts the loop at that moment.
     */
    public long startTime;

    /**
     * Decoded animation; null when nothing has been decoded, which makes onDraw and onMeasure
     * behave like a plain ImageView.
     */
    public Movie movie;

    public Context context;

    /**
     * Pixel size reported by onMeasure; only decodeGif writes it, and it is read only while movie
     * is non-null.
     */
    public ImageSize size;

    /**
     * 构造函数
     *
     * @param context 上下文参数
     */
    public GifImageView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 构造函数
     *
     * @param context 上下文参数
     * @param attrs 属性集合
     * @throws IOException 输入输出异常
     */
    public GifImageView(Context context, AttributeSet attrs) throws IOException {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context 上下文参数
     * @param attrs 属性集合
     * @param defStyle 风格资源
     * @throws IOException 输入输出异常
     */
    public GifImageView(Context context, AttributeSet attrs, int defStyle) throws IOException {
        super(context, attrs, defStyle);
        this.context = context;
        // 关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Decoding here means a GIF named in XML is already loaded before the view is first
        // measured.
        loadGifFromAttributes(context, attrs, defStyle);
    }

    /**
     * Returns the resourceId of the TypedValue held in the TypedArray's private mValue field,
     * reached by reflection; returns 0 when the field is absent or cannot be read.
     */
    public final int getTypedValueResourceId(TypedArray typedArray) {
        try {
            Field field = typedArray.getClass().getDeclaredField("mValue");
            field.setAccessible(true);
            TypedValue typedValue = ActivityUtils.castTo(field.get(typedArray), TypedValue.class, false);
            return typedValue.resourceId;
        } catch (NoSuchFieldException | IllegalAccessException exp) {
            return 0;
        }
    }

    public final void loadGifFromAttributes(Context context, AttributeSet attrs, int defStyle) throws IOException {
        // No index of the GitImageView styleable is read directly; the resource id comes from
        // getTypedValueResourceId instead.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GitImageView, defStyle, 0);
        int gifSource = getTypedValueResourceId(ta);
        InputStream is = null;
        try {
            is = this.context.getResources().openRawResource(gifSource);
            decodeGif(is);
        } catch (IOException | Resources.NotFoundException exp) {
            // 资源缺失或解码失败时按普通图片显示
        } finally {
            if (null != is) {
                is.close();
            }
        }
        ta.recycle();
    }

    /**
     * Selects the frame from the elapsed time modulo the duration. Example: with duration 800 ms
     * and 1000 ms elapsed, relTime is 200; because elapsed >= duration, startTime is reset to 0
     * and the next call restarts the clock.
     */
    public final void drawGif(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (0 == startTime) {
            startTime = now;
        }
        int duration = movie.duration();
        // A zero duration would make the modulo divide by zero, so 1000 ms is used and relTime
        // cycles within one second.
        if (0 == duration) {
            duration = 1000;
        }
        int relTime = (int) ((now - startTime) % duration);
        movie.setTime(relTime);
        // Draws at the top-left corner without scaling, at the size onMeasure reported.
        movie.draw(canvas, 0f, 0f);
        if (now - startTime >= duration) {
            startTime = 0;
        }
    }

    /**
     * On failure movie becomes null and size keeps its earlier value. On success size first takes
     * the Movie's dimensions, then the BitmapFactory dimensions after the stream is rewound.
     */
    public final void decodeGif(InputStream is) throws IOException {
        movie = Movie.decodeStream(is);
        if (null != movie) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            size = new ImageSize(movie.width(), movie.height());
            // Rewinds so BitmapFactory reads the image from the start; a stream without mark/reset
            // support throws IOException here to the caller.
            is.reset();
            try {
                // 通过BitmapFactory获取到图片的宽高
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // On OutOfMemoryError, size keeps the Movie's own dimensions set above.
                size = new ImageSize(bitmap.getWidth(), bitmap.getHeight());
                // Frees the pixels at once, because only the dimensions were needed.
                bitmap.recycle();
            } catch (OutOfMemoryError error) {
            }
        }
    }

    /**
     * 自定义绘制函数
     *
     * @param canvas 画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (null == movie) {
            super.onDraw(canvas);
        } else {
            drawGif(canvas);
            // Calling invalidate inside onDraw schedules the next frame, so the animation keeps
            // redrawing as long as movie is non-null.
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so a measured size always exists; when a movie is present, the measure
        // specs are then overridden by the GIF's own pixel size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != movie) {
            setMeasuredDimension(ImageSize.getWidth(size), ImageSize.getHeight(size));
        }
    }

    /**
     * 设置使用的gif文件路径
     *
     * @param paths 文件路径
     */
    public void setImagePath(String paths) {
        File file = new File(paths);
        // The file is shown through setImageURI first, so it still appears as a static image if
        // decoding fails; IOExceptions below are swallowed.
        setImageURI(Uri.fromFile(file));
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            decodeGif(is);
        } catch (IOException exp) {
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException exp) {
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void setImageResource(int resId) {
        // super shows the resource as an ordinary drawable; decoding then decides whether it also
        // animates.
        super.setImageResource(resId);
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resId);
            decodeGif(is);
        } catch (IOException exp) {
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException exp) {
                }
            }
        }
    }

    /**
     * Width/height pair; the static getters read the fields of the given instance and throw
     * NullPointerException for null.
     */
    public static class ImageSize {
        public int height;
        public int width;

        /**
         * 构造函数
         *
         * @param width 宽
         * @param height 高
         */
        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * 获取宽
         *
         * @param size 图片尺寸
         * @return int 宽
         */
        public static int getWidth(ImageSize size) {
            return size.width;
        }

        /**
         * 获取高
         *
         * @param size 图片尺寸
         * @return 高
         */
        public static int getHeight(ImageSize size) {
            return size.height;
        }
    }
}
