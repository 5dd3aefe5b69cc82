package com.huawei.ascf.common.widget.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image page of the media preview: shows a picture fitted to the view and reports taps and
 * long presses with where they happened. With zoom on, a double tap switches between fitted and
 * twice the size.
 */
public class PhotoView extends ImageView {
    private static final float ZOOMED_SCALE = 2f;

    private boolean zoomable = true;

    private OnPhotoClickListener clickListener;

    private OnPhotoLongClickListener longClickListener;

    private final GestureDetector detector;

    /** Told of a tap on the photo, at view coordinates. */
    public interface OnPhotoClickListener {
        void onPhotoClick(View view, float x, float y);
    }

    /** Told of a long press on the photo; touch is true when it came from a finger. */
    public interface OnPhotoLongClickListener {
        void onPhotoLongClick(View view, boolean touch, float x, float y);
    }

    /** Told whether an image could be shown from the URI. */
    public interface OnImageLoadListener {
        void onLoaded(boolean success, String uri);
    }

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onPhotoClick(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomable) {
                    float scale = getScaleX() > 1f ? 1f : ZOOMED_SCALE;
                    setPivotX(e.getX());
                    setPivotY(e.getY());
                    setScaleX(scale);
                    setScaleY(scale);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onPhotoLongClick(PhotoView.this, true, e.getX(), e.getY());
                }
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnPhotoLongClickListener(OnPhotoLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Decodes the image the URI points at and shows it; the listener hears whether that worked.
     */
    public void loadImageUri(String uri, OnImageLoadListener listener) {
        Bitmap bitmap = null;
        if (uri != null) {
            try (InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(uri))) {
                bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                bitmap = null;
            }
        }
        setImageBitmap(bitmap);
        if (listener != null) {
            listener.onLoaded(bitmap != null, uri);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
