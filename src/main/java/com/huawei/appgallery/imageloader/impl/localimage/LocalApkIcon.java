/*
 * Singleton that turns APK files, cached icon files of apks/xapk bundles, or installed package
 * names into rounded icon bitmaps, keeping them in an LRU memory cache measured in kilobytes.
 * loadLocalApkImage serves cache hits directly. On a miss it puts an AsyncDrawable on the
 * ImageView that weakly references a GetApkIconTask, then runs the task on a one-thread executor.
 * The task calls getBitmap and sets its result only if the view still points to that task.
 * Package-name loads are passed through as keys carrying the "GetLocalAppIcon_PackageName_"
 * prefix, which getBitmap detects and strips. setPauseWork holds tasks that have not yet started
 * their lookup until work resumes.
 */
package com.huawei.appgallery.imageloader.impl.localimage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.imageloader.impl.util.ImageCommonUtil;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.appgallery.installation.deviceinstallationinfos.api.PackageKit;
import com.huawei.appgallery.resourceskit.api.IResourcesOverlay;
import com.huawei.appgallery.resourceskit.api.ResourcesKit;
import com.huawei.fastapp.BuildVersion;
import com.huawei.fastapp.FileUtil2;
import com.huawei.fastapp.SimpleLruCache;
import com.huawei.fastapp.StringUtils5;
import com.huawei.hmf.services.internal.ApplicationContext;
import com.huawei.secure.android.common.util.SafeString;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public  class LocalApkIcon {
    
    /**
     * The fixed pool has this many threads, so icon lookups run one at a time in submission order.
     */
    private static final int MAX_THREAD = 1;
    private static final String TAG = "LocalApkIcon";
    
    /**
     * Subdirectory of the caller's cache path holding pre-extracted icons of apks/xapk bundles,
     * each file named by a hash of the bundle's path.
     */
    private static final String EXT_ICON_DIR = "exticon";

    /*
     * 内存缓存占最大内存的比例
     */
    private static final float MEMORY_CACHE_FACTOR = 0.1f;
    
    /**
     * Lower and upper bounds enforced by getMemCacheSizePercent; the 0.1 factor used by the
     * constructor lies between them.
     */
    private static final float MEMORY_CACHE_MIN = 0.05f;
    

    private static final float MEMORY_CACHE_MAX = 0.8f;

    private static final Executor DUAL_THREAD_EXECUTOR = Executors
            .newFixedThreadPool(MAX_THREAD, new LocalApkIconThreadFactory());

    /**
     * Volatile so that callers of getInstance observe a fully constructed singleton.
     */
    private static volatile LocalApkIcon localApkIconObj = null;

    /**
     * Keys are apk paths or prefixed package-name keys, and values are sized in kilobytes by
     * LruCacheImpl.sizeOf.
     */
    private SimpleLruCache<String, Bitmap> mImageCache;
    private Bitmap mLoadingBitmap;
    private Bitmap defaultBitmap;
    /**
     * Read and written only while holding mPauseWorkLock, which is also the monitor waiting tasks
     * sleep on.
     */
    protected boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();
    private static final String PACKAGE_PARSER_PATH = "android.content.pm.PackageParser";

    private Context context = ApplicationContext.getContext();

    /**
     * Loads one icon off the main thread; the weak reference keeps a slow load from holding a
     * discarded ImageView in memory.
     */
    public  class GetApkIconTask extends AsyncTask<String, Void, Bitmap> {
        private String appCachePath;

        private final WeakReference<ImageView> imageViewReference;

        /**
         * Set only once doInBackground starts, so cancelPotentialWork sees null for a queued task
         * and cancels it as different work.
         */
        private String apkPath;

        public GetApkIconTask(String appCachePath, ImageView imageView) {
            this.appCachePath = appCachePath;

            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        public Bitmap doInBackground(String... params) {
            apkPath = params[0];
            // String.valueOf turns a null path into the key "null" instead of failing here.
            String apkPathKey = String.valueOf(apkPath);
            // Wait here if work is paused and the task is not cancelled
            synchronized (mPauseWorkLock) {
                // Re-checked in a loop because wait can return without a notify; cancel(true)
                // interrupts the waiting thread, the catch logs it, and the isCancelled test then
                // ends the wait.
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        ImageLoaderLog.LOG.e(TAG, "doInBackground(String... params) " + e.toString());
                    }
                }
            }
            // Background loads always use and fill the memory cache.
            return getBitmap(apkPathKey, true, appCachePath);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            try {
                if (isCancelled()) {
                    bitmap = null;
                }

                // Binding only when the view still refers to this task keeps a recycled view from
                // showing an icon meant for a previous path.
                final ImageView imageView = getAttachedImageView();
                if (bitmap != null && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                ImageLoaderLog.LOG.e(TAG, "GetApkIconTask onPostExecute error: " + e.toString());
            }
        }

        /**
         * Returns the ImageView associated with this task as long as the ImageView's task still
         * points to this task as well. Returns null otherwise.
         */
        private ImageView getAttachedImageView() {
            final ImageView imageView = imageViewReference != null
                    ? imageViewReference.get()
                    : null;

            if (imageView != null) {
                final GetApkIconTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
                if (this == bitmapWorkerTask) {
                    return imageView;
                }
            }

            return null;
        }
    }

    /**
     * Bitmap cache sized in kilobytes.
     */
    public static class LruCacheImpl extends SimpleLruCache<String, Bitmap> {
        
        /**
         * maxSize is in kilobytes to match the units sizeOf returns.
         */
        public LruCacheImpl(int maxSize) {
            super(maxSize);
        }
        
        @Override
        public int sizeOf(String key, Bitmap bitmap) {
            // Integer division truncates: a 192x192 ARGB_8888 bitmap is 147456 bytes, counted as
            // 144, while a bitmap under 1024 bytes counts as 0.
            if (BuildVersion.isByteCountSupported()) {
                return bitmap.getByteCount() / 1024;
            } else {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        }
        
    }
        
    /**
     * Constructor of <code>LocalApkIcon</code>
     */
    private LocalApkIcon() {
        // Uses a tenth of the heap limit; the resulting size is in kilobytes.
        int cacheSize = getMemCacheSizePercent(MEMORY_CACHE_FACTOR);
        mImageCache = new LruCacheImpl(cacheSize);

        // placeholder shown while the icon is loading
        mLoadingBitmap = BitmapFactory.decodeResource(context.getResources(),
                1896351702);

        // The grey fallback icon is looked up by name through a resources overlay, and getBitmap
        // returns it whenever no real icon is found.
        IResourcesOverlay resOverlay = ResourcesKit
                .newResourcesOverlay(context, context.getResources());
        defaultBitmap = ImageCommonUtil.drawableToBitmap(context.getResources()
                .getDrawable(resOverlay.getIdentifier("appicon_logo_grey", "drawable", context.getPackageName())));
    }

    /**
     * Cancels any pending work attached to the provided ImageView.
     * 
     * @param apkPath
     * @param imageView
     */
    private boolean cancelPotentialWork(String apkPath, ImageView imageView) {

        // Returns false only when the view's current task is already loading the same path; a task
        // for another path, or one not yet started, is cancelled with interruption, and then true
        // lets the caller start a new task.
        final GetApkIconTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final String bitmapData = bitmapWorkerTask.apkPath;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == null || !bitmapData.equals(apkPath)) {

                // Cancel previous task
                bitmapWorkerTask.cancel(true);

            } else {

                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }
    
    /**
     * Get applicationInfo
     * 
     * @param apkFilePath
     * @return ApplicationInfo
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchFieldException
     */
    private static ApplicationInfo getApplicationInfo(String apkFilePath)
            throws ClassNotFoundException, NoSuchMethodException,
            InstantiationException, IllegalAccessException,
            InvocationTargetException, NoSuchFieldException {
        // Reflectively creates android.content.pm.PackageParser with its no-arg constructor, calls
        // parsePackage(File, int) with flags 0, and reads the applicationInfo field of the parsed
        // result; a null parse result yields null.
        Class<?> packageParserClass = Class.forName(PACKAGE_PARSER_PATH);

        Constructor<?> packageParserconstructor = packageParserClass
                .getConstructor();
        Object packageParser = packageParserconstructor.newInstance();

        Class[] types = new Class[] { File.class, int.class };
        Method packageParserMethod = packageParserClass
                .getDeclaredMethod("parsePackage", types);

        Object[] values = new Object[] { new File(apkFilePath), 0 };
        Object pkg = packageParserMethod.invoke(packageParser, values);

        ApplicationInfo applicationInfo = null;

        if (pkg != null) {
            Field applicationInfoField = pkg.getClass().getDeclaredField(
                    "applicationInfo");

            applicationInfo = (ApplicationInfo) applicationInfoField.get(pkg);
        }
        return applicationInfo;
    }

    /**
     * Get AssetManager
     * 
     * @param apkFilePath_
     * @return AssetManager
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    private static AssetManager getAssetManager(String apkFilePath_)
            throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        // Creates an AssetManager through its no-arg constructor and registers the APK with
        // addAssetPath, both by reflection, so resource ids from that APK can be resolved through
        // it.
        Class assetManagerClass = AssetManager.class;

        Constructor assetManagerConstructor = assetManagerClass
                .getConstructor();
        AssetManager assetManager = (AssetManager) assetManagerConstructor
                .newInstance();

        Class[] stringTypes = new Class[] { String.class };
        Method addAssetPathMethod = assetManagerClass.getDeclaredMethod(
                "addAssetPath", stringTypes);

        Object[] values = new Object[] { apkFilePath_ };
        addAssetPathMethod.invoke(assetManager, values);

        return assetManager;
    }

    /**
     * Get bitmap worker task
     * 
     * @param imageView
     * @return GetApkIconTask
     */
    private static GetApkIconTask getBitmapWorkerTask(ImageView imageView) {
        // Null when the view is null, its drawable is not an AsyncDrawable, or the referenced task
        // has been garbage collected.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }
    
    /**
     * getIconFromLocalPackageFile
     * 
     * @param appCachePath
     * @param apkPath
     * @return Drawable
     */
    private Drawable getIconFromLocalPackageFile(String appCachePath, String apkPath) {
        final Drawable drawable;
        // A null extension becomes "", which sends the path to the plain apk branch; the
        // comparison ignores case, so "bundle.XAPK" still counts as xapk.
        String apkInstallType = FileUtil2.getFileExtension(apkPath);
        if (apkInstallType == null) {
            apkInstallType = "";
        } else {
            apkInstallType = FileUtil2.getFileExtension(apkPath);
        }
        if (apkInstallType.equalsIgnoreCase("apks")
                || apkInstallType.equalsIgnoreCase("xapk")) {
            drawable = getLocalApksAndXapkIcon(appCachePath, apkPath);
        } else {
            drawable = getLocalApkIcon(context, apkPath);
        }
        return drawable;
    }
    
    /**
     * 获取单例类
     *
     * @return LocalApkIcon
     */
    public static synchronized LocalApkIcon getInstance() {
        // Synchronized on the class, so only the first call runs the constructor that decodes the
        // placeholder and default bitmaps.
        if (localApkIconObj == null) {
            localApkIconObj = new LocalApkIcon();
        }
        return localApkIconObj;
    }

    /**
     * Get local apk icon
     * 
     * @param context
     * @param apkFilePath
     * @return Drawable
     */
    private static Drawable getLocalApkIcon(Context context, String apkFilePath) {
        Drawable drawable = null;
        // Each caught reflection, package lookup or resource failure is logged by its type and
        // leaves the result null; other exceptions reach the caller.
        try {
            ApplicationInfo applicationInfo = getApplicationInfo(apkFilePath);
            // An icon id of 0 means the parsed manifest names no icon, so the icon of the
            // installed package with the same name is used instead.
            if (applicationInfo != null && applicationInfo.icon != 0) {
                // 对应APK文件中的icon属性设置的地址
                int idx = applicationInfo.icon;
                // 获取资源文件中的icon(drawable)
                AssetManager assetManager = getAssetManager(apkFilePath);
                Resources appRes = context.getResources();
                // Resources over the APK's assets use this app's display metrics and
                // configuration, so the density and locale variant of the icon matches the current
                // device state.
                Resources res = new Resources(assetManager,
                        appRes.getDisplayMetrics(), appRes.getConfiguration());
                drawable = res.getDrawable(idx);
            } else if (applicationInfo != null
                    && !TextUtils.isEmpty(applicationInfo.packageName)) {
                // Throws NameNotFoundException, caught below, when no package of that name is
                // installed.
                drawable = context.getPackageManager().getApplicationIcon(
                        applicationInfo.packageName);
            }
        } catch (NoSuchMethodException e) {
            ImageLoaderLog.LOG.e(TAG, "getLocalApkIcon NoSuchMethodException");
        } catch (InstantiationException e) {
            ImageLoaderLog.LOG.e(TAG, "getLocalApkIcon InstantiationException");
        } catch (InvocationTargetException e) {
            ImageLoaderLog.LOG.e(TAG, "getLocalApkIcon InvocationTargetException");
        } catch (NoSuchFieldException e) {
            ImageLoaderLog.LOG.e(TAG, "getLocalApkIcon NoSuchFieldException");
        } catch (PackageManager.NameNotFoundException e) {
            ImageLoaderLog.LOG.e(TAG, "getLocalApkIcon NameNotFoundException");
        } catch (IllegalAccessException e) {
            ImageLoaderLog.LOG.e(TAG, "getLocalApkIcon IllegalAccessException");
        } catch (ClassNotFoundException e) {
            ImageLoaderLog.LOG.e(TAG, "getLocalApkIcon ClassNotFoundException");
        } catch (Resources.NotFoundException e) {
            ImageLoaderLog.LOG.e(TAG, "getLocalApkIcon NotFoundException");
        }

        return drawable;
    }

    /**
     * Load the cached icon of an apks or xapk file
     * @param appCachePath 
     * @param apkFilePath 
     * 
     * @return Drawable, or null if no cached icon exists
     */
    @Nullable
    private Drawable getLocalApksAndXapkIcon(String appCachePath, String apkFilePath) {
        // Null if the bundle has no cached icon file or the file cannot be decoded.
        String apkIconFIlePath = getLocalApksAndXapkIconFilePath(appCachePath, apkFilePath);
        if (StringUtils5.isBlank(apkIconFIlePath)) {
            return null;
        }

        Bitmap bitmap = ImageUtils.loadImage(apkIconFIlePath);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Get local application icon by package name
     * 
     * @param context
     * @param packageName
     * @return Drawable
     */
    private static Drawable getLocalAppIcon(Context context, String packageName) {
        // Also matches packages that were uninstalled but kept their data; the icon is then read
        // from sourceDir through the same APK parsing path as a file on disk.
        ApplicationInfo info = PackageKit.getApplicationInfoSafe(context, packageName,
                PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_META_DATA);
        if (info == null) {
            return null;
        }

        return getLocalApkIcon(context, info.sourceDir);
    }

    /**
     * Get memory cache size percent
     * 
     * @param percent
     * @return int
     */
    @SuppressWarnings("unused")
    private int getMemCacheSizePercent(float percent) {
        // Throws for fractions outside the range 0.05 to 0.8, inclusive.
        if (percent < MEMORY_CACHE_MIN || percent > MEMORY_CACHE_MAX) {
            throw new IllegalArgumentException("setMemCacheSizePercent - "
                            + "percent must be between " + MEMORY_CACHE_MIN
                            + " and " + MEMORY_CACHE_MAX
                            + " (inclusive)");
        }

        // Converts the fraction of the heap limit to kilobytes: a 268435456-byte limit at 0.1
        // gives 26843545.6 / 1024 = 26214.4, rounded to 26214.
        return Math.round(percent * Runtime.getRuntime().maxMemory() / 1024.0F);
    }
    
    /**
     * Get bitmap of app package name
     *
     * @param packageName
     * @param cacheable
     * @return Bitmap
     */
    public Bitmap getAppBitmap(String packageName, boolean cacheable) {

        // The prefix marks the key as a package name; appCachePath is passed as null because only
        // apks/xapk lookups use it.
        return getBitmap("GetLocalAppIcon_PackageName_" + packageName,
                cacheable, null);
    }

    /**
     * Get bitmap by apk path
     *
     * @param apkPath
     * @param cacheable
     * @return Bitmap
     */
    public Bitmap getBitmap(String apkPath, boolean cacheable,
            String appCachePath) {
        Bitmap bitmap = null;
        boolean hasIcon = false;
        try {
            // Non-cacheable calls skip the lookup here and also skip storing the result below, so
            // they always rebuild the bitmap.
            if (cacheable) {
                bitmap = getCacheBitmap(apkPath);
                if (bitmap != null) {
                    return bitmap;
                }
            }

            Drawable drawable = null;

            try {

                if (apkPath.startsWith("GetLocalAppIcon_PackageName_")) {
                    // 28 is the length of the prefix, so the key "GetLocalAppIcon_PackageName_a.b"
                    // yields the package name "a.b".
                    final
                    String pkgName = SafeString.substring(apkPath, 28);
                    try {
                        drawable = getLocalAppIcon(context, pkgName);
                        if (drawable != null) {
                            hasIcon = true;
                        }
                    } catch (Exception e) {
                        // fall back to the default icon
                        hasIcon = false;
                    }
                } else {
                    drawable = getIconFromLocalPackageFile(appCachePath,
                            apkPath);
                    if (drawable != null) {
                        hasIcon = true;
                    }
                }

            } catch (OutOfMemoryError e) {
                // Running out of memory while decoding leaves drawable null, so the default icon
                // is returned below.
                bitmap = null;
            }
            if (drawable != null) {
                // The drawable is converted to a bitmap and then rounded; only a non-null rounded
                // result of a cacheable call is stored under the incoming key.
                bitmap = ImageCommonUtil.drawableToBitmap(drawable);
                bitmap = ImageCommonUtil.getRoundBitmap(context, bitmap, cacheable);
                if (bitmap != null && cacheable) {
                    mImageCache.put(apkPath, bitmap);
                }
                return bitmap;
            }

            if (hasIcon) {
                mImageCache.put(apkPath, defaultBitmap);
            }
            // The default icon is returned without being put in the cache, so each later request
            // for this key tries the lookup again.
            return defaultBitmap;
        } catch (OutOfMemoryError error) {
            // An out-of-memory error anywhere else in this method makes the result null, not the
            // default icon.
            ImageLoaderLog.LOG.e(TAG, "getBitmap OutOfMemoryError");
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Get cache bitmap
     *
     * @param data
     * @return Bitmap
     */
    public Bitmap getCacheBitmap(String data) {
        // Null when the cache has not been created or holds no entry for the key.
        Bitmap bitmap = null;
        if (mImageCache != null) {
            bitmap = mImageCache.get(data);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }
    
    /**
     * getLocalApksAndXapkIconFilePath
     *
     * @param apkFilePath
     * @param appCachePath 
     * @return String
     */

    @Nullable
    public String getLocalApksAndXapkIconFilePath(String appCachePath, String apkFilePath) {

        String apkFilePathHash = ImageCommonUtil.sha256EncryptStr(
                Uri.fromFile(new File(apkFilePath)).toString());

        if (StringUtils5.isBlank(apkFilePathHash)) {
            ImageLoaderLog.LOG.e(TAG, "invalid filePath");
            return null;
        }
        
        if (TextUtils.isEmpty(appCachePath)) {
            ImageLoaderLog.LOG.e(TAG, "failed to getAppCachePath");
            return null;
        }
        
        // The expected location is <appCachePath>/exticon/<hash>; a missing file or a directory by
        // that name yields null.
        File ico = new File(appCachePath, EXT_ICON_DIR);
        File iconCacheFile = new File(ico, apkFilePathHash);
        if (!iconCacheFile.exists() || !iconCacheFile.isFile()) {
            ImageLoaderLog.LOG.i(TAG, "iconCacheFile not exists or not file");
            return null;
        }
        String iconCacheFilePath = null;
        try {
            // The canonical form resolves "." and ".." segments and symbolic links; any failure to
            // resolve it yields null.
            iconCacheFilePath = iconCacheFile.getCanonicalPath();
        } catch (Exception e) {
            ImageLoaderLog.LOG.e(TAG, "getCanonicalPath failed");
            return null;
        }
        
        return iconCacheFilePath;
    }

    /**
     * Load local apk image
     *
     * @param imageView
     * @param apkPath
     * @param appCachePath
     */

    public void loadLocalApkImage(ImageView imageView, String apkPath,
            String appCachePath) {
        Bitmap bitmap = null;

        // Looks up the same key that getBitmap stores under, so a path loaded once in the
        // background is later set synchronously.
        if (mImageCache != null) {
            bitmap = mImageCache.get(apkPath);
        }
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        } else if (cancelPotentialWork(apkPath, imageView)) {
            // The AsyncDrawable must be on the view before the task runs, otherwise
            // getAttachedImageView would not find the task and the result would be dropped.
            final GetApkIconTask task = new GetApkIconTask(appCachePath,
                    imageView);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(
                    context.getResources(), mLoadingBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.executeOnExecutor(DUAL_THREAD_EXECUTOR, apkPath);
        }
    }

    /**
     * Load local application icon by package name
     *
     * @param imageView
     * @param packageName
     */
    public void loadLocalAppIcon(ImageView imageView, String packageName) {
        // An empty or null package name returns without touching the view, which keeps its current
        // image.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        loadLocalApkImage(imageView, "GetLocalAppIcon_PackageName_"
                + packageName, null);
    }

    /**
     * Set pause work
     *
     * @param pauseWork
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            // Clearing the flag wakes every task waiting on the lock; setting it only holds tasks
            // that have not yet passed their wait.
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * A custom Drawable that will be attached to the imageView while the work is in progress. Contains a
     * reference to the actual worker task, so that it can be stopped if a new binding is required, and
     * makes sure that only the last started worker task can bind its result.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak so the placeholder does not keep a finished task alive; once it is collected the
         * view counts as having no pending work.
         */
        private final WeakReference<GetApkIconTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, GetApkIconTask bitmapWorkerTask) {
            super(res, bitmap);

            bitmapWorkerTaskReference = new WeakReference<GetApkIconTask>(
                    bitmapWorkerTask);
        }

        public GetApkIconTask getBitmapWorkerTask() {
            GetApkIconTask temp = bitmapWorkerTaskReference.get();
            return temp;
        }
    }

    /**
     * Creates the named threads of the icon loading executor.
     */
    public static class LocalApkIconThreadFactory implements ThreadFactory {
        
        /**
         * Per-factory counter starting at 1, so the first thread is named "LocalApkIcon AsyncTask
         * #1".
         */
        private final AtomicInteger mCount = new AtomicInteger(1);

        /**
         * Private, so only LocalApkIcon can create this factory.
         */
        private LocalApkIconThreadFactory() {
        }
        
        @Override
        public Thread newThread(Runnable r) {

            // 默认是一个还没启动的用户线程
            return new Thread(r, "LocalApkIcon" + " AsyncTask #"
                    + mCount.getAndIncrement());
        }
    }

}
