/*
 * Covers the screen with a blurred snapshot of an Activity's content view and fades it in; a tap
 * fades it out and tells the FloatBallManager to hide the ball content. showBlurredBackground
 * captures the content view's drawing cache at a quarter size, blurs it with RenderScript, scales
 * it back to the captured size and shows it in a full-size ImageView. Fades step the image alpha
 * by 5 with 4 ms pauses inside a Runnable handed to q.a.a, and each alpha change is posted to the
 * main looper. Only the constructor taking a manager creates the ImageView and sets bounds; the
 * AttributeSet constructors leave both unset.
 */
package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.android.hms.agent.common.q;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.FloatBallManager;

/**
 * FrameLayout subclass that paints a blurred background
 * overlay for the FloatBall
 */
public class FloatBallWrapper extends FrameLayout {
    private static final String TAG = "FloatBallWrapper";
    /**
     * Full-size capture dimensions, recorded by captureScreen and used to scale the blurred image
     * back up.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    ImageView imageView;
    private Handler hideHandler;
    private Handler mainHandler;
    FloatBallManager bounds;

    public FloatBallWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatBallWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("HandlerLeak")
    public FloatBallWrapper(Context context, FloatBallManager bounds) {
        super(context);
        this.bounds = bounds;
        initImageView(context);
        hideHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    imageView.setVisibility(View.GONE);
                }
            }
        };
    }

    public void initImageView(Context context) {
        imageView = new ImageView(context);
        addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // Starts transparent and gone, so a fade-in begins from alpha 0.
        imageView.setImageAlpha(0);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Reads the drawing cache of the Activity's content view and returns null when none is
     * produced. Otherwise it records the full size and returns a copy at a quarter of each side,
     * e.g. 1080x2160 becomes 270x540, which keeps the blur work small.
     */
    private Bitmap captureScreen(Activity activity) {
        activity.getWindow().getDecorView().destroyDrawingCache();
        activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
        View decorView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        decorView.buildDrawingCache();
        Bitmap bitmap = decorView.getDrawingCache();
        // 有可能是空的
        if (bitmap == null) {
            Log.e(TAG, "captureScreen: get window decorView failed.");
            return null;
        }
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // 缩小4倍
        return Bitmap.createScaledBitmap(bitmap, bitmapWidth / 4,
                bitmapHeight / 4, false);
    }

    /**
     * Returns silently when capture fails; the blurred image is scaled back to the size recorded
     * by this same capture.
     */
    public void showBlurredBackground(Activity activity) {
        Bitmap screen = captureScreen(activity);
        if (screen == null) {
            return;
        }
        Bitmap blurred = blur(activity, screen);
        blurred = Bitmap.createScaledBitmap(blurred, bitmapWidth, bitmapHeight, false);
        imageView.setImageBitmap(blurred);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        fade(true);
    }

    /**
     * Fade-in sets 0, 5, up to 255, and fade-out sets 255 down to 0, each in 52 steps with about
     * 208 ms of sleeps. The final GONE is posted to the main looper after every alpha post from
     * that loop, so it runs after the last alpha change.
     */
    private void fade(final boolean in) {
        if (in) {
            q.a.a(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < 256; i += 5) {
                        final int tempI = i;
                        setOverlayAlpha(tempI);
                        try {
                            Thread.sleep(4);
                        } catch (InterruptedException e) {
                            FastAppLog.error(TAG, e.toString());
                        }
                    }
                }
            });
        } else {
            q.a.a(new Runnable() {
                @Override
                public void run() {
                    for (int i = 255; i >= 0; i -= 5) {
                        final int tempI = i;
                        setOverlayAlpha(tempI);
                        try {
                            Thread.sleep(4);
                        } catch (InterruptedException e) {
                            FastAppLog.error(TAG, e.toString());
                        }
                    }
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }

    /**
     * Created lazily on the main looper and reused for every alpha and visibility post.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Posting keeps every ImageView change on the main thread, whatever thread runs the fade loop.
     */
    private void setOverlayAlpha(final int alpha) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageAlpha(alpha);
            }
        });
    }

    /**
     * Starts the fade-out and calls hideBallContent at once, without waiting for the fade to end.
     */
    public void dismiss() {
        fade(false);
        bounds.hideBallContent();
    }

    private Bitmap blur(Context context, Bitmap input) {
        // Copy of the input used as the blur destination; its contents are overwritten by copyTo.
        Bitmap output = Bitmap.createBitmap(input);

        //用于处理图片的核心类
        RenderScript rs = RenderScript.create(context);
        try {
            //初始化RenderScript的一些数据结构(此数据结构是用来分配内存空间的...bitmap在算法中又称为Allocation)
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation allIn = Allocation.createFromBitmap(rs, input);
            Allocation allOut = Allocation.createFromBitmap(rs, output);

            //这里建立一个模糊效果的Script.
            blur.setRadius(5);//设置模糊半径
            blur.setInput(allIn);//调用blur方法的输入数据
            blur.forEach(allOut);//调用forEach方法输出数据

            allOut.copyTo(output);     //复制输出数据到output
        } finally {
            rs.destroy();   //销毁RenderScript对象
        }

        return output;      //返回模糊后的图片对象
    }

}
