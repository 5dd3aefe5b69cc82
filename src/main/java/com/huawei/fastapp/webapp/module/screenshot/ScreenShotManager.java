/*
 * Detects screenshots by watching the media store's image tables and reporting new images whose
 * time, size and path look like a screenshot. start registers a MediaObserver on both the internal
 * and external image URIs, using a main-thread handler. On each change the newest row is queried,
 * and notifyIfScreenshot runs isScreenshot and then isDuplicate before calling the listener. start
 * and stop must be called on the main thread; stop unregisters both observers and clears state.
 * The real screen size is read once and kept in a static field shared by all instances.
 */
package com.huawei.fastapp.webapp.module.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ScreenShotManager {
    private static final String TAG = "ScreenShotManager";

    // 读取媒体数据库时需要读取的列, 其中 WIDTH 和 HEIGHT 字段在 API 16 之后才有
    private static final String[] PROJECTION_LEGACY = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,};
    /**
     * Used from API 16 on, where the width and height columns can be read directly instead of
     * decoding the file.
     */
    private static final String[] PROJECTION_FULL = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT};

    // 截屏依据中的路径判断关键字
    private static final String[] SCREENSHOT_KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"};
    // 记录传入的Context变量 handler对象
    private Context context;
    /**
     * Observer callbacks are posted to the main looper, so recentPaths is touched on the main
     * thread, like the start and stop calls that ensureMainThread checks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // 最近截取的图片路径
    private final List<String> recentPaths = new ArrayList<>();
    // 配置的截屏回调
    private ScreenShotListener listener;
    // 内部存储器内容观察对象
    private MediaObserver internalObserver;
    // 外部存储器内容观察对象
    private MediaObserver externalObserver;
    // 是否已经开始监听标识
    private boolean started = false;
    // 屏幕宽高-全局变量
    private static Point screenRealSize;
    // 截屏开始时间-真实设备时间
    private long startTime;

    /**
     * A null context fails at once, because every later step needs a content resolver.
     */
    public ScreenShotManager(Context context) {
        if (null == context) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        this.context = context;
        if (null == screenRealSize) {
            screenRealSize = getRealScreenSize();
            if (screenRealSize != null) {
                FastAppLog.debug(TAG, "Screen Real Size: " + screenRealSize.x + " * "
                        + screenRealSize.y);
            } else {
                FastAppLog.warn(TAG, "Get screen real size failed.");
            }
        }
    }

    public boolean isStarted() {
        return this.started;
    }

    /**
     * Clears recent paths and stamps startTime before registering, so a change that arrives right
     * away is judged against the new start time. Descendant URIs are not observed.
     */
    public void start() {
        ensureMainThread();
        this.started = true;
        this.recentPaths.clear();
        this.startTime = System.currentTimeMillis();
        this.internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                this.handler);
        this.externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                this.handler);
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                false, this.internalObserver);
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false, this.externalObserver);
    }

    /**
     * A failed unregister is logged, and the observer reference is dropped anyway.
     */
    public void stop() {
        ensureMainThread();
        this.started = false;
        if (null != this.internalObserver) {
            try {
                this.context.getContentResolver().unregisterContentObserver(this.internalObserver);
            } catch (Exception e) {
                FastAppLog.error(TAG, e.toString());
            }
            this.internalObserver = null;
        }
        if (null != this.externalObserver) {
            try {
                this.context.getContentResolver().unregisterContentObserver(this.externalObserver);
            } catch (Exception e) {
                FastAppLog.error(TAG, e.toString());
            }
            this.externalObserver = null;
        }
        this.startTime = 0;
        this.recentPaths.clear();
    }

    /**
     * Remembers its own URI, so a change is answered with a query on the table that changed rather
     * than on both.
     */
    private class MediaObserver extends ContentObserver {

        private Uri uri;

        public MediaObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // 查询所观察的URI下最新加入的一张图片
            queryLatestScreenshot(this.uri);
        }

    }

    /**
     * The sort argument "date_added desc limit 1" carries a limit clause to fetch only the newest
     * row. Any exception is logged, and the cursor is closed in finally on every path.
     */
    private void queryLatestScreenshot(Uri uri) {
        Cursor cursor = null;
        try {
            String[] projection = Build.VERSION.SDK_INT < 16
                    ? PROJECTION_LEGACY : PROJECTION_FULL;
            cursor = context.getContentResolver().query(uri, projection,
                    null, null, ImageColumns.DATE_ADDED + " desc limit 1");
            if (null == cursor) {
                FastAppLog.error(TAG, "Deviant logic.");
                return;
            }
            if (!cursor.moveToFirst()) { // 没有找到数据
                FastAppLog.debug(TAG, "Cursor no data.");
                return;
            }
            int dataIndex = cursor.getColumnIndex(ImageColumns.DATA);
            int dateIndex = cursor.getColumnIndex(ImageColumns.DATE_TAKEN);
            int widthIndex = -1;
            int heightIndex = -1;
            if (Build.VERSION.SDK_INT >= 16) {
                widthIndex = cursor.getColumnIndex(ImageColumns.WIDTH);
                heightIndex = cursor.getColumnIndex(ImageColumns.HEIGHT);
            }
            final String data = cursor.getString(dataIndex);
            final long dateTaken = cursor.getLong(dateIndex);
            int width;
            int height;
            // getColumnIndex returns -1 for an absent column, and the code then falls back to
            // reading the size from the file.
            if (widthIndex >= 0 && heightIndex >= 0) {
                // API 16 之后, 读取WIDTH和HEIGHT字段
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            } else { // 低版本
                Point size = readImageSize(data);
                width = size.x;
                height = size.y;
            }
            notifyIfScreenshot(data, dateTaken, width, height);
        } catch (Exception e) {
            FastAppLog.error(TAG, e.toString());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Decodes bounds only, so no pixels are allocated. On a decode error BitmapFactory reports -1
     * for both sides, and such a size passes the screen-size check.
     */
    private Point readImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(options.outWidth, options.outHeight);
    }

    private void notifyIfScreenshot(String path, long date, int width, int height) {
        boolean screenshot = isScreenshot(path, date, width, height);
        if (screenshot) {
            FastAppLog.debug(TAG, "ScreenShot: path = " + path
                    + "; size = " + width + " * " + height + "; date = " + date);
            // Duplicates are only recorded when a listener is set, so paths seen while no listener
            // is set are not remembered.
            if (null != this.listener && !isDuplicate(path)) {
                this.listener.onShot(path);
            }
        } else {
            FastAppLog.warn(TAG, "Media content changed, but not screenshot: path = " + path
                    + "; size = " + width + " * " + height + "; date = " + date);
        }
    }

    /**
     * Example: with startTime 1000, dateTaken 15000 and the time now 30000, the image is 15000 ms
     * old, over the 10 s limit, so it is rejected. For the size check either orientation fits.
     * With a 1080x2340 screen, a 2340x1080 image passes but a 1440x2560 one does not. When the
     * screen size is unknown, the size check is skipped.
     */
    private boolean isScreenshot(String path, long dateTaken, int width, int height) {
        // 判断图片时间
        if (dateTaken < this.startTime || System.currentTimeMillis() - dateTaken > 10 * 1000) {
            // 如果拍摄时间早于开始监听或在10秒以前, 就不做判断了.
            return false;
        }
        // 判断图片大小, 如果大于屏幕大小, 认为不是截屏
        if (null != screenRealSize) {
            if (!((width <= screenRealSize.x && height <= screenRealSize.y)
                    || (height <= screenRealSize.x && width <= screenRealSize.y))) {
                return false;
            }
        }
        // A null or empty path is rejected before lowercasing, which would otherwise throw on
        // null.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // 判断图片路径是否含有指定关键字之一, 如果有, 则认为当前截屏了
        path = path.toLowerCase();
        for (String keyword : SCREENSHOT_KEYWORDS) {
            if (path.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for a path already seen; otherwise records it. When 20 entries are held, the
     * oldest 5 are dropped before adding, for example 20 down to 15 and then 16 after the add.
     */
    private boolean isDuplicate(String path) {
        if (this.recentPaths.contains(path)) {
            return true;
        }
        if (this.recentPaths.size() >= 20) {
            for (int index = 0; index < 5; index++) {
                this.recentPaths.remove(0);
            }
        }
        this.recentPaths.add(path);
        return false;
    }

    /**
     * From API 17 getRealSize gives the full display size. Older releases call getRawWidth and
     * getRawHeight by reflection and fall back to getWidth and getHeight if that fails. An outer
     * failure is logged, and whatever point exists at that moment is returned.
     */
    private Point getRealScreenSize() {
        Point screenSize = null;
        try {
            screenSize = new Point();
            Display defaultDisplay =
                    IntentUtils.cast(context.getSystemService(Context.WINDOW_SERVICE), WindowManager.class, true).getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= 17) {
                defaultDisplay.getRealSize(screenSize);
            } else {
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    screenSize.set(
                            IntentUtils.cast(mGetRawW.invoke(defaultDisplay), Integer.class, false),
                            IntentUtils.cast(mGetRawH.invoke(defaultDisplay), Integer.class, false));
                } catch (Exception e) {
                    screenSize.set(defaultDisplay.getWidth(), defaultDisplay.getHeight());
                    FastAppLog.error(TAG, e.toString());
                }
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, e.toString());
        }
        return screenSize;
    }

    public void setListener(ScreenShotListener listener) {
        this.listener = listener;
    }

    /**
     * 确保在主线程调用, 否则抛出异常
     */
    private static void ensureMainThread() {
        // The stack-trace entry is used only to name the offending call in the exception message,
        // and stays null when the trace is too short.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            String callerMethodName = null;
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            if (null != trace && trace.length >= 4) {
                StackTraceElement caller = trace[3];
                callerMethodName = caller.toString();
            }
            throw new IllegalStateException("Call the method must be in main thread: " + callerMethodName);
        }
    }

}
