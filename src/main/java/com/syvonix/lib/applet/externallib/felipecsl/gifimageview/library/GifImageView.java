package com.syvonix.lib.applet.externallib.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.nio.ByteBuffer;

/** An image view that shows an animated GIF given as bytes (the platform's decoder does the frames). */
public class GifImageView extends ImageView {

    private static final String TAG = "GifImageView";

    /** Told of a single tap on the picture. */
    public interface c {
        void onTap();
    }

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the GIF's first frame; startAnimation plays it. Bytes that do not decode leave the view empty. */
    public void setGif(byte[] bytes) {
        try {
            Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
            setImageDrawable(drawable);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "setGif: not a decodable image", e);
            setImageDrawable(null);
        }
    }

    public void startAnimation() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    public void stopAnimation() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).stop();
        }
    }

    public void setOnTapListener(c listener) {
        setOnClickListener(listener == null ? null : v -> listener.onTap());
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
