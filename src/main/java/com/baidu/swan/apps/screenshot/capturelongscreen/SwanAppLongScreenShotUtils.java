/*
 * Captures a WebView page that is taller than the screen as one long image, then decorates it for
 * sharing. A Builder collects the target WebView, limits and callback, and
 * startMeasureAndCaptureScreen measures the page and starts a loop. In that loop a main-thread
 * handler scrolls the WebView; after a delay a background HandlerThread takes a full-screen shot,
 * stores it, and posts back to the main thread to re-measure and send either the next scroll or
 * the finish message. On finish the background looper is quit, and an IO task stitches the stored
 * shots, draws the favicon, guide bar and QR-code bar, and reports through the callback. The
 * Builder's measured sizes, the scroll count and the shot list are shared across these threads,
 * and the message chain orders each write before the next read; static helpers save a bitmap as
 * PNG and save a file to the album after a storage permission request.
 */
package com.baidu.swan.apps.screenshot.capturelongscreen;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.R;
import com.baidu.swan.apps.SwanAppLibConfig;
import com.baidu.swan.apps.api.module.interaction.ToastApi;
import com.baidu.swan.apps.api.result.SwanApiResult;
import com.baidu.swan.apps.console.SwanAppLog;
import com.baidu.swan.apps.core.fragment.SwanAppBaseFragment;
import com.baidu.swan.apps.ioc.SwanAppRuntime;
import com.baidu.swan.apps.lifecycle.SwanAppController;
import com.baidu.swan.apps.permission.RequestPermissionHelper;
import com.baidu.swan.apps.permission.RequestPermissionListener;
import com.baidu.swan.apps.res.widget.toast.UniversalToast;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.apps.util.SwanAppExecutorUtils;
import com.baidu.swan.apps.util.SwanAppSaveImageToAlbumUtils;
import com.baidu.swan.apps.util.SwanAppUIUtils;
import com.baidu.swan.apps.util.SwanAppUtils;
import com.baidu.swan.apps.util.typedbox.TypedCallback;
import com.baidu.webkit.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SwanAppLongScreenShotUtils {

    /**
     * Message codes used by both handlers; the screen thread acts only on MSG_SCROLL_START, and
     * the main handler treats any unknown code as a failure.
     */
    private static final int MSG_SCROLL_START = 0;
    private static final int MSG_SCROLL_FINISH = 1;
    private static final int MSG_SCROLL_ERROR = 2;
    private static final long SCREENSHOT_WAIT_TIME = 300; // 延迟截图时间，保证页面渲染完
    private static final String PARAMS_KEY_HEIGHT = "height";

    private static final String TAG = "CaptureLongScreen";
    private static final String PARAMS_NAME_SCREEN_THREAD = "ScreenThreadHandler";
    /**
     * Counted from Builder creation, not from startMeasureAndCaptureScreen, so time spent before
     * starting also counts; once exceeded, the next capture reports an error instead of storing a
     * shot.
     */
    public static final long MAX_SCREEN_SHOT_TIME = 6000; // 截屏最大执行时间
    private static final String IO_NAME_GEN_BITMAP = "genLongScreenBitmap";

    private static final boolean DEBUG = SwanAppLibConfig.DEBUG;

    // 长屏分享图绘制参数(单位dp)
    private static final int SHARE_GUIDE_BAR_HEIGHT = 65;
    /**
     * All share-bar sizes and margins here are in dp and are converted with dp2px where they are
     * used.
     */
    private static final int SHARE_FLOW_BAR_HEIGHT = 85;
    private static final int SHARE_LOGO_MARGIN_TOP = 24;
    private static final int SHARE_LOGO_MARGIN_LEFT = 18;
    private static final int SHARE_GUIDE_TEXT_SIZE = 18;

    /**
     * @param mScrolledCount 第几次测量
     */
    public void measureWebView(int mScrolledCount) {
        // Refreshes the Builder's size fields and mScrollCount. It runs once before the first
        // scroll and again on the main thread after each stored shot, so a page that grows while
        // being captured changes the remaining plan. A measure spec of 0 is UNSPECIFIED mode, so
        // the measured height is the full content height rather than the visible height. Without a
        // WebView the previous values stay.
        if (mWebView == null) {
            return;
        }
        // 先测量，再读取尺寸
        mWebView.measure(0, 0);

        // 网页宽度
        mBuilder.pageWidth = mWebView.getWidth();

        // 屏幕高度
        mBuilder.pageHeight = mWebView.getHeight();

        // 页面总高
        mBuilder.contentHeight = mWebView.getMeasuredHeight();

        // 页面可以滚动的次数
        mBuilder.totalScrollCount = mBuilder.contentHeight / mBuilder.pageHeight;

        // 页面不足一屏的高度
        mBuilder.surplusHeight = mBuilder.contentHeight - mBuilder.totalScrollCount * mBuilder.pageHeight;
        // 有剩余高度时，多滚动一次
        if (mBuilder.surplusHeight > 0) {
            // Example: content 2500 px and page 1000 px give 2 full screens with 500 px left over,
            // so 3 scrolls are planned and the last one covers only the 500 px.
            mBuilder.totalScrollCount += 1;
        }
        // With maxScrollCount 2 in that example only 2 shots are taken and isTruncated becomes
        // true, which changes the stitched height, the last scroll offset and how the guide bar is
        // placed.
        mScrollCount = Math.min(mBuilder.totalScrollCount, mBuilder.maxScrollCount);
        mBuilder.isTruncated = mScrollCount < mBuilder.totalScrollCount;

        if (SwanAppLibConfig.DEBUG) {
            Log.d(TAG, String.format("=============== 第%s次测量结果 ===============", mScrolledCount));
            Log.d(TAG, "屏幕高度：" + mBuilder.pageHeight);
            Log.d(TAG, "页面剩余高度：" + mBuilder.surplusHeight);
            Log.d(TAG, "页面最多滚动次数：" + mBuilder.totalScrollCount);
            Log.d(TAG, "页面高度：" + mBuilder.contentHeight);
        }
    }

    /**
     * Entry point: measures the page, then asks the main handler to scroll to offset 0, which
     * starts the capture chain. The target WebView and callback must be set first, because the
     * main handler uses both directly.
     */
    public void startMeasureAndCaptureScreen() {
        measureWebView(0);
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAMS_KEY_HEIGHT, 0);
        message.setData(bundle);
        message.what = MSG_SCROLL_START;
        mMainThreadHandler.sendMessage(message);
    }

    /**
     * Number of shots for this run: the planned scroll count capped at maxScrollCount. It is
     * recomputed on every measure and read by the screen loop and by mergeBitmaps.
     */
    private int mScrollCount; // 滑动次数

    /**
     * Screenshots in capture order; they are appended on the background thread and read on the IO
     * thread only after the finish message.
     */
    private final List<Bitmap> mCacheBitmaps;
    private final WebView mWebView;
    private final Builder mBuilder;
    private final Context mContext;
    private final OnSwanAppLongScreenShotCallback mScreenShotCallback;


    /**
     * Runs on the main looper: applies scroll offsets, and on finish or error stops the screen
     * thread and reports to the callback.
     */
    private Handler mMainThreadHandler; // 处理滚动回调
    /**
     * Bound to a dedicated HandlerThread whose messages ScreenRunnable processes; its looper is
     * quit on finish or error, so one instance captures only once.
     */
    private Handler mScreenThreadHandler; // 处理屏幕截图

    /**
     * Keeps the Builder itself because measureWebView later writes its size fields. The handlers
     * and their thread are created here, so a thread starts as soon as build() is called.
     */
    public SwanAppLongScreenShotUtils(Builder builder) {
        mBuilder = builder;
        mWebView = builder.webView;
        mContext = builder.context;
        mScreenShotCallback = builder.callback;
        mCacheBitmaps = new ArrayList<>();
        initHandler();
    }

    private void initHandler() {
        mMainThreadHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    // Scrolls to the offset carried in the bundle (0 when the key is absent), then
                    // schedules the capture on the screen thread after SCREENSHOT_WAIT_TIME.
                    case MSG_SCROLL_START: {
                        if (bundle == null) {
                            mScreenShotCallback.onFail(
                                    new SwanApiResult(1001, "height params invalid"));
                            return;
                        }
                        int height = bundle.getInt(PARAMS_KEY_HEIGHT);
                        mWebView.setScrollY(height);
                        // 每次滑动之后延迟截屏
                        mScreenThreadHandler.sendEmptyMessageDelayed(MSG_SCROLL_START, SCREENSHOT_WAIT_TIME);
                        break;
                    }
                    // Stops the screen thread, then stitches and decorates in a task posted
                    // through SwanAppExecutorUtils.postOnIO, so the pixel work stays off the main
                    // thread; the callback is therefore called from that task.
                    case MSG_SCROLL_FINISH:
                        mScreenThreadHandler.getLooper().quit();
                        SwanAppExecutorUtils.postOnIO(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = mergeBitmaps(mCacheBitmaps);
                                Bitmap resultBitmap = createViewBarBitmap(bitmap);
                                // A null result means no shots were stored: mergeBitmaps returns
                                // null for an empty list, and createViewBarBitmap passes that null
                                // on.
                                if (resultBitmap != null) {
                                    mScreenShotCallback.onSuccess(resultBitmap);
                                } else {
                                    mScreenShotCallback.onFail(
                                            new SwanApiResult(1001, "ScreenShot decode error"));
                                }
                            }

                        }, IO_NAME_GEN_BITMAP);
                        break;
                    // Sent by the screen thread when a screenshot is null or the time limit is
                    // passed; shots already stored are not used.
                    case MSG_SCROLL_ERROR:
                        mScreenThreadHandler.getLooper().quit();
                        mScreenShotCallback.onFail(
                                new SwanApiResult(1001, "ScreenShot image too large"));
                        break;
                    default:
                        mScreenShotCallback.onFail(
                                new SwanApiResult(1001,
                                        "invalid handler msg: fail to capture long screen"));
                        break;
                }
            }
        };

        // 子线程处理滚动后的截屏
        final HandlerThread mThread = new HandlerThread(PARAMS_NAME_SCREEN_THREAD);
        // The thread must be started before getLooper() so that the handler can bind to its
        // looper.
        mThread.start();
        mScreenThreadHandler = new Handler(mThread.getLooper(), new ScreenRunnable());
    }

    /**
     * Stitches the first mScrollCount shots into one RGB_565 bitmap. Each shot is a full-screen
     * capture, so unless the page draws its own title bar (isNaviStyleCustom), the status bar plus
     * action bar height is cut from the top of every shot. Returns null for an empty list;
     * otherwise the list must hold at least mScrollCount shots.
     */
    private Bitmap mergeBitmaps(List<Bitmap> bitmaps) {
        // 注意,最后一次会多出来的一部分,已经处理
        if (bitmaps.size() <= 0) {
            return null;
        }

        // 获取页面顶部的状态栏高度和导航条高度
        int statusHeight = SwanAppUIUtils.getStatusBarHeight();
        // The action bar height is read from the top fragment; with no fragment or no bar, only
        // the status bar height is removed.
        int navigationHeight = 0;
        SwanAppBaseFragment fragment = SwanAppController.getInstance().getTopSwanAppFragment();
        if (fragment != null) {
            View actionRoot = fragment.getSwanAppActionBarRoot();
            if (actionRoot != null) {
                navigationHeight = actionRoot.getHeight();
            }
        }

        int toolHeight = statusHeight + navigationHeight; // 需要去掉截屏时的顶部高度
        int widht = mBuilder.pageWidth;
        int height;
        // Full capture: the canvas height is the content height, less one tool height for each
        // shot after the first when the title bar is not custom. Truncated: mScrollCount whole
        // page heights, each less one tool height.
        if (mScrollCount == mBuilder.totalScrollCount) {
            if (mBuilder.isNaviStyleCustom) {
                height = mBuilder.contentHeight;
            } else {
                height = mBuilder.contentHeight - (mScrollCount - 1) * toolHeight;
            }
        } else {
            height = mBuilder.pageHeight * mScrollCount;
            if (!mBuilder.isNaviStyleCustom) {
                height -= mScrollCount * toolHeight;
            }
        }

        // Example: 2 shots, page 1000, tool 200, truncated and not custom give a canvas 2*1000 -
        // 2*200 = 1600 px tall.
        Bitmap longBitmap = Bitmap.createBitmap(widht, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(longBitmap);
        Paint paint = new Paint();
        Rect srcRect = null;
        RectF dstRectF = null;
        float dstH;
        // Shots are stacked at offsets that advance by the drawn height of each. Example with 2000
        // px shots, tool 200 and not custom: shot 0 is drawn at 0, shot 1 at 1800 and shot 2 at
        // 3600.
        for (int i = 0; i < mScrollCount; i++) {
            Bitmap singeBitmap = bitmaps.get(i);
            if (mBuilder.isNaviStyleCustom) {
                dstH = i * singeBitmap.getHeight();
            } else {
                dstH = i * (singeBitmap.getHeight() - toolHeight);
            }
            // Applies only to the final planned shot when the page left a partial screen: that
            // scroll asked for the page bottom, so only the bottom surplusHeight rows of that shot
            // are copied.
            if ((i == mBuilder.totalScrollCount - 1) && mBuilder.surplusHeight > 0) {
                // 需要去掉顶部无效内容
                srcRect = new Rect(0,
                        singeBitmap.getHeight() - (mBuilder.surplusHeight),
                        singeBitmap.getWidth(), singeBitmap.getHeight());
                dstRectF = new RectF(0, dstH, singeBitmap.getWidth(), dstH + (mBuilder.surplusHeight));
            } else {
                if (mBuilder.isNaviStyleCustom) {
                    srcRect = new Rect(0, 0, singeBitmap.getWidth(), singeBitmap.getHeight());
                    dstRectF = new RectF(0, dstH, singeBitmap.getWidth(),
                            dstH + singeBitmap.getHeight());
                } else {
                    // Skips the top toolHeight rows, which hold the status bar and action bar
                    // rather than page content.
                    srcRect = new Rect(0, toolHeight, singeBitmap.getWidth(), singeBitmap.getHeight());
                    dstRectF = new RectF(0, dstH, singeBitmap.getWidth(),
                            dstH + singeBitmap.getHeight() - toolHeight);
                }
            }
            canvas.drawBitmap(singeBitmap, srcRect, dstRectF, paint);
        }

        return longBitmap;
    }

    /**
     * Collects the configuration. The size fields have no setters and are filled by measureWebView
     * of the built instance. startTime is taken at construction and bounds the whole run through
     * MAX_SCREEN_SHOT_TIME.
     */
    public static final class Builder {

        private final long startTime;
        private final Context context;
        private int contentHeight = 0;// 页面总体高度
        private int surplusHeight = 0;// 剩余高度
        private int totalScrollCount = 0;// 总共滚动次数
        private int pageHeight = 0;// 页面高度
        private int pageWidth = 0;

        /**
         * File path of the favicon; if it is empty or cannot be decoded, the image gets no logo.
         */
        private String logo;
        /**
         * Banner file path; null or the literal "defaultBanner" keeps the bundled banner.
         */
        private String banner;
        /**
         * Set by measureWebView when maxScrollCount is below the planned scroll count; it decides
         * the last scroll offset and whether the guide bar is overlaid or appended.
         */
        private boolean isTruncated;
        private int maxScrollCount;
        /**
         * Added to the page height for every scroll step after the first shot.
         */
        private int bottomBarHeight;

        /**
         * 网页内容是否使用了自定义标题栏
         */
        private boolean isNaviStyleCustom;

        private WebView webView;

        private OnSwanAppLongScreenShotCallback callback;

        public Builder(Context context) {
            this.context = context;
            this.startTime = System.currentTimeMillis();
        }

        public SwanAppLongScreenShotUtils build() {
            return new SwanAppLongScreenShotUtils(this);
        }

        /**
         * 底部栏banner图片路径
         */
        public Builder setBanner(String url) {
            this.banner = url;
            return this;
        }

        /**
         * 页面底部栏高度，计算滚动距离时使用
         */
        public Builder setBottomBarHeight(int height) {
            this.bottomBarHeight = height;
            return this;
        }

        /**
         * 图片截取成功或失败的回调
         */
        public Builder setCallback(OnSwanAppLongScreenShotCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 网页内容是否使用了自定义标题栏
         */
        public Builder setIsNaviStyleCustom(boolean isCustom) {
            isNaviStyleCustom = isCustom;
            return this;
        }

        /**
         * 小程序favicon文件路径
         */
        public Builder setLogo(String logo) {
            this.logo = logo;
            return this;
        }

        /**
         * 截图最多支持几次滑动，超过后截图被截断
         */
        public Builder setMaxScrollCount(int maxScrollCount) {
            this.maxScrollCount = maxScrollCount;
            return this;
        }

        /**
         * 截图区域
         */
        public Builder setTarget(WebView view) {
            this.webView = view;
            return this;
        }
    }

    /**
     * 截屏处理
     */
    public class ScreenRunnable implements Handler.Callback {
        /**
         * Number of shots stored so far. After each increment, its new value is both the index
         * passed to the main thread and the count compared with mScrollCount.
         */
        public AtomicInteger safeIndex = new AtomicInteger(0);

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Only capture requests are handled; other messages are still marked as consumed.
            if (msg.what != MSG_SCROLL_START) {
                return true;
            }
            // Takes the full-screen shot on this background thread; the WebView itself is only
            // touched on the main thread.
            Bitmap bitmap = SwanAppUIUtils.getFullScreenshot();
            // 如果bitmap是空的，或者截取时长超过了最大时间，就不继续截屏了
            if (bitmap == null || (System.currentTimeMillis() - mBuilder.startTime) > MAX_SCREEN_SHOT_TIME) {
                Message errorMessage = new Message();
                errorMessage.what = MSG_SCROLL_ERROR;
                mMainThreadHandler.sendMessage(errorMessage);
                return true;
            }

            // Appended before the index is incremented, so index n means n shots are stored.
            mCacheBitmaps.add(bitmap);

            final int currentIndex = safeIndex.incrementAndGet();
            // Measuring and choosing the next offset run on the main thread because they read and
            // scroll the WebView.
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {

            measureWebView(currentIndex);

            Message message = new Message();
            message.what = MSG_SCROLL_START;
            Bundle bundle = new Bundle();

            // Example: with mScrollCount 3, indexes 1 and 2 send another scroll, and index 3
            // finishes.
            if (currentIndex >= mScrollCount) {
                // 截图结束
                message.what = MSG_SCROLL_FINISH;
            } else {
                // 滚动屏幕继续截图
                int scrollHeight;
                // The last scroll of a full capture requests contentHeight as its offset, which
                // mergeBitmaps pairs with copying only the bottom surplusHeight rows of that shot.
                if (currentIndex == (mScrollCount - 1)) {
                    // 判断是否是最后一次滚动，如果是，就只滚动到页面底部
                    if (mScrollCount == mBuilder.totalScrollCount) {
                        scrollHeight = mBuilder.contentHeight;
                    } else {
                        // 截图被截断，按整屏高度继续滚动
                        scrollHeight = currentIndex * (mBuilder.pageHeight + mBuilder.bottomBarHeight);
                    }
                    bundle.putInt(PARAMS_KEY_HEIGHT, scrollHeight);
                } else {
                    if (currentIndex > 0) {
                        // Example: page 1000 and bottom bar 100 give offsets 1100 and 2200 for
                        // indexes 1 and 2.
                        scrollHeight = currentIndex * (mBuilder.pageHeight + mBuilder.bottomBarHeight);
                        bundle.putInt(PARAMS_KEY_HEIGHT, scrollHeight);
                    }
                }
            }
            message.setData(bundle);
            mMainThreadHandler.sendMessage(message);
                }
            });
            return true;
        }
    }

    /**
     * 在长图上绘制favicon，并拼接引导文字栏和底部二维码栏
     */
    private Bitmap createViewBarBitmap(Bitmap longBitmap) {
        // Returns null only when stitching produced nothing.
        if (longBitmap == null) {
            return null;
        }

        // Draws the favicon into the long bitmap itself, which is mutable because it was created
        // with createBitmap(width, height, config).
        Bitmap logoBitmap = addFavicon(longBitmap);

        final int longWitdh = logoBitmap.getWidth();
        int longHeight = logoBitmap.getHeight();

        Bitmap guideBarBitmap = createGuideBitmap(longWitdh);
        Bitmap flowBarBitmap = createBarBitmap(longWitdh);

        int flowBarHeight = 0;
        if (flowBarBitmap != null) {
            flowBarHeight = flowBarBitmap.getHeight();
        }

        // Example: long 4100, guide 195, flow 255. Not truncated gives 4550 px, with the guide at
        // 4100 and the flow bar at 4295. Truncated gives 4355 px, with the guide laid over the
        // last rows at 3905 and the flow bar at 4100.
        int newHeight;
        if (mBuilder.isTruncated) {
            // 截断时引导栏覆盖在长图底部
            newHeight = longHeight + flowBarHeight;
        } else {
            newHeight = longHeight + guideBarBitmap.getHeight() + flowBarHeight;
        }

        if (mBuilder.isTruncated) {
            longHeight -= guideBarBitmap.getHeight();
        }

        // A non-positive size falls back to the image with only the favicon.
        if (newHeight > 0 && longWitdh > 0) {
            Bitmap result = Bitmap.createBitmap(longWitdh, newHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(logoBitmap, 0, 0, null);
            canvas.drawBitmap(guideBarBitmap, 0, longHeight, null);
            if (flowBarBitmap != null) {
                canvas.drawBitmap(flowBarBitmap, 0, longHeight + guideBarBitmap.getHeight(), null);
            }
            return result;
        }

        return logoBitmap;
    }

    private Bitmap addFavicon(Bitmap longBitmap) {
        // With no path or a file that fails to decode, the input is returned unchanged.
        if (TextUtils.isEmpty(mBuilder.logo)) {
            return longBitmap;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(mBuilder.logo);
        if (bitmap == null) {
            return longBitmap;
        }

        int logoLeftMargin = SwanAppUIUtils.dp2px(SHARE_LOGO_MARGIN_LEFT);
        int logoTopMargin = SwanAppUIUtils.dp2px(SHARE_LOGO_MARGIN_TOP);
        Canvas canvas = new Canvas(longBitmap);
        canvas.drawBitmap(bitmap, logoLeftMargin, logoTopMargin, null);
        return longBitmap;
    }

    /**
     * Builds a white bar SHARE_GUIDE_BAR_HEIGHT dp tall with the guide text centred on it.
     */
    private Bitmap createGuideBitmap(int longWitdh) {
        int height = SwanAppUIUtils.dp2px(SHARE_GUIDE_BAR_HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(longWitdh, height, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.WHITE);

        // When truncated, the bar is laid over the end of the image, so its alpha fades in row by
        // row. pointAlpha starts at 50 and grows by 50/height at the first pixel of each row, so
        // the first row is about 50% opaque (alpha near 128) and the last row reaches 100% (255).
        if (mBuilder.isTruncated) {
            int[] pixels = new int[longWitdh * height];
            bitmap.getPixels(pixels, 0, longWitdh, 0, 0, longWitdh, height);
            float pointAlpha = 50f;
            float step = pointAlpha / (float) height;
            float alpha = 255 * pointAlpha / 100;
            for (int i = 0; i < pixels.length; i++) {
                if (i % longWitdh == 0) {
                    pointAlpha = pointAlpha + step;
                    alpha = 255 * pointAlpha / 100;
                }
                // Keeps the RGB bits and replaces the alpha byte.
                pixels[i] &= (0x00FFFFFF);
                pixels[i] |= ((int) alpha << 24);
            }
            // A bitmap built from a pixel array is immutable, and Canvas needs a mutable one, so
            // it is copied as mutable.
            bitmap = Bitmap.createBitmap(pixels, longWitdh, height, Bitmap.Config.ARGB_8888);
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(mContext.getResources().getColor(R.color.aiapps_black_65));
        paint.setTextSize(SwanAppUIUtils.dp2px(SHARE_GUIDE_TEXT_SIZE));
        paint.setTextAlign(Paint.Align.CENTER);

        // 计算文字垂直居中时的基线位置
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Places the baseline so that the box between the top and bottom font metrics is centred
        // on the bar's middle.
        float baselineY = height / 2 + (fm.bottom - fm.top) / 2 - fm.bottom;

        canvas.drawText(mContext.getResources().getString(R.string.aiapps_long_screen_share_guide), longWitdh / 2.0F,
                baselineY, paint);
        return bitmap;
    }

    /**
     * Builds the bottom bar with a banner on the left and a QR code on the right; returns null
     * only if no QR bitmap can be obtained.
     */
    private Bitmap createBarBitmap(int longWidth) {
        int height = SwanAppUIUtils.dp2px(SHARE_FLOW_BAR_HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(longWidth, height, Bitmap.Config.RGB_565);
        bitmap.eraseColor(mContext.getResources().getColor(R.color.aiapps_pages_bg));

        Canvas canvas = new Canvas(bitmap);
        Bitmap banner = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.long_share_banner_defalt);
        // A custom banner file is scaled to the bundled banner's height, keeping its aspect ratio;
        // if it cannot be decoded, the bundled banner is used.
        if (mBuilder.banner != null && !mBuilder.banner.equals("defaultBanner")) {
            Bitmap bannerQrCode = BitmapFactory.decodeFile(mBuilder.banner);
            if (bannerQrCode != null) {
                int bannerWidth = bannerQrCode.getWidth();
                int bannerHeight = bannerQrCode.getHeight();
                // 按默认banner的高度缩放原图
                float scale = (float) banner.getHeight() / (float) bannerHeight;
                if (scale != 1F) {
                    Matrix matrix = new Matrix();
                    matrix.preScale(scale, scale);  //长和宽放大缩小的比例
                    banner = Bitmap.createBitmap(bannerQrCode, 0, 0, bannerWidth, bannerHeight, matrix, true);
                } else {
                    banner = bannerQrCode;
                }
            }
        }

        // Prefers the short-link QR code, then the original-link one, then a bundled default
        // image.
        Bitmap qrCodeBitmap = CaptureLongScreenApi.sShortLinkQrCode;
        if (qrCodeBitmap == null) {
            qrCodeBitmap = CaptureLongScreenApi.sOriginLinkQrCode;
            if (qrCodeBitmap == null) {
                qrCodeBitmap = BitmapFactory
                        .decodeResource(SwanAppRuntime.getAppContext().getResources(), R.drawable.default_qrcode);
            }
        }

        if (qrCodeBitmap != null) {
            canvas.drawBitmap(banner, SwanAppUIUtils.dip2px(mContext, 14), (height - banner.getHeight()) / 2, null);
            // The QR code's right margin equals its top margin. Example: a 255 px bar and a 195 px
            // QR code place it 30 px from the top and 30 px from the right edge.
            canvas.drawBitmap(qrCodeBitmap, longWidth - qrCodeBitmap.getWidth() - (height - qrCodeBitmap.getHeight()) / 2,
                    (height - qrCodeBitmap.getHeight()) / 2, null);
            return bitmap;
        }

        return null;
    }

    /**
     * 将bitmap以PNG格式保存到文件
     *
     * @param filePath 文件路径
     */
    public static File saveBitmap(Bitmap bm, File filePath) {
        // PNG is lossless, so the quality value 100 is ignored. Returns the given file on success
        // and null if an IOException is thrown.
        File f = filePath;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(format, 100, out);
            out.flush();
            out.close();
            return filePath;
        } catch (IOException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void saveImageToAlbum(final File filePath, final TypedCallback<SwanApiResult> saveImgCallback) {
        // Without a current activity the method returns and the callback is never called.
        final Context context = Swan.get().getActivity();
        if (context == null) {
            return;
        }
        // On grant, saves the file, then on the UI thread reports 0 or 1001 and shows a toast; on
        // refusal, reports 10005 with the helper's message.
        RequestPermissionListener callback = new RequestPermissionListener() {
            @Override
            public void onAuthorizedSuccess(String action) {
                boolean result = SwanAppSaveImageToAlbumUtils.saveToAlbum(context, filePath);
                    SwanAppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String resultMsg;
                            int errorCode;
                            if (result) {
                                resultMsg = "已保存至相册";
                                errorCode = 0;
                            } else {
                                resultMsg = "图片保存失败，请重试";
                                errorCode = 1001;
                            }
                            SwanAppLog.i(TAG, resultMsg);
                            saveImgCallback.onCallback(new SwanApiResult(errorCode, resultMsg));
                            // The message is passed to ToastApi.getSubStringCN with a limit of 14
                            // before it is shown.
                            String toastMsg = ToastApi.getSubStringCN(resultMsg, 14);
                            UniversalToast.makeText(context, toastMsg)
                                    .setHighlightDrawable(null)
                                    .setDuration(1)
                                    .setShowMask(true)
                                    .showHighlightToast();
                        }
                    });
            }

            @Override
            public void onAuthorizedFailed(int resultCode, String resultMsg) {
                SwanAppLog.i(TAG, resultMsg + "");
                saveImgCallback.onCallback(
                        new SwanApiResult(10005, resultMsg));
            }
        };

        // Requests WRITE_EXTERNAL_STORAGE with request code 7204 through the helper's dialog; the
        // listener receives the outcome.
        RequestPermissionHelper.handleSystemAuthorizedWithDialog(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                7204,
                context, callback);
    }

}
