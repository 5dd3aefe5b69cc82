package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.Size;

import com.huawei.skinner.util.SkinnerException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A singleton that owns skin loading. Skin files load on a single background thread. The state
 * fields are changed from main-thread callbacks and have no locking.
 */
public class SkinManager implements SkinSubject {

    /**
     * Must stay volatile so the double-checked locking in getInstance publishes a fully built
     * object.
     */
    public static volatile SkinManager instance;
    public static final Object LOCK = new Object();
    public static final int LRU_CACHE_SIZE = 5;
    public PluginPackage currentSkin;
    public boolean useDefaultSkin = true;
    /**
     * Holds up to five skins, keyed by a file name or by comma-joined names. Weak values can be
     * collected, and a cleared entry reads as a cache miss.
     */
    public LruCache<String, WeakReference<PluginPackage>> skinCache = new LruCache<>(LRU_CACHE_SIZE);
    public Context context;
    public boolean initialized = false;
    public boolean skinApplied = false;
    public AsyncTask loadTask;
    public SkinLoadListener loadCallback;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_LOADING = 2;
    public int state = STATE_NORMAL;
    /**
     * Uses one thread, so queued loads run one at a time in the order they were submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor(newThreadFactory("HwSkinner SkinManager",
        false));
    public List<PageLifecycleListener> observers;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public static class NamedThreadFactory2 implements ThreadFactory {
        public String threadName;
        public boolean daemon;

        public NamedThreadFactory2(String newThreadName, boolean newDaemon) {
            threadName = newThreadName;
            daemon = newDaemon;
        }

        @Override
        public Thread newThread(Runnable acquireTargetRun) {
            Thread result = new Thread(acquireTargetRun, threadName);
            result.setDaemon(daemon);
            // Exceptions that escape a task are only logged, and the thread dies.
            result.setUncaughtExceptionHandler(new UncaughtExceptionHandler());
            return result;
        }
    }

    public static class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        public UncaughtExceptionHandler() {
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            SkinLog.info("Running task appeared exception! Thread ["
                + thread.getName() + "], because [" + ex.getMessage() + "]");
        }
    }

    public final ThreadFactory newThreadFactory(String threadName, boolean newDaemon) {
        return new NamedThreadFactory2(threadName, newDaemon);
    }

    /**
     * Update the state diagram of each observer
     */
    public final void resetObserverStates() {
        // Pairs with the onPageHide calls in notifyObservers.
        if (observers != null && observers.size() > 0) {
            for (PageLifecycleListener observer : observers) {
                observer.onPageShow();
            }
        }
        state = STATE_NORMAL;
    }

    public SkinManager(Context context) {
        // When the application context is non-null it must be an Application; otherwise the cast
        // throws ClassCastException.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            this.context = context;
        } else {
            this.context = ((Application)appContext).getBaseContext();
        }
        AttributeHelper.ensureReady();
        AttributeHelper.init(context);
    }

    /**
     * Gets the SkinManager instance
     *
     * @param context Context
     * @return Skin manager instance
     */
    public static SkinManager getInstance(Context context) {
        // The context is used only on the first call; later arguments are ignored.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SkinManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Gets an instance of SkinManager, which requires that the SkinManager instance has been created
     *
     * @return SkinManager instance
     */
    @Deprecated
    public static SkinManager getInstanceChecked() {
        // Throws until getInstance or getOrCreateInstance has run once.
        if (instance == null) {
            throw new SkinnerException("HwSkinner::Init::Invoke init(context) first!");
        }
        return instance;
    }

    /**
     * Gets the SkinManager instance, creating it if it is not created
     *
     * @param context Context
     * @return Skin manager instance
     */
    public static SkinManager getOrCreateInstance(Context context) {
        return getInstance(context);
    }

    /**
     * Does it have a custom skin?
     * If we don't load any skins, it means that the default skin is in use
     *
     * @return true if a custom skin is in use
     */
    public boolean hasCustomSkin() {
        return !useDefaultSkin && currentSkin != null;
    }

    /**
     * Whether the skin module has been initialized
     * If you have never called the init method, then the skin module has not been initialized at this point
     *
     * @return true if initialized
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Whether the skin replacement has been completed
     *
     * @return true if the skin has been applied
     */
    public boolean isSkinApplied() {
        return skinApplied;
    }

    public SkinManager loadDefaultSkin() {
        String skinPlugin = SkinPreferences.getSkinPath();
        // loadSkins stores several skins as one comma-joined path, such as "a.apk,b.apk". It is
        // split back here.
        if (skinPlugin.contains(",")) {
            loadSkins(Arrays.asList(skinPlugin.split(",")), null);
        } else {
            loadSkin(skinPlugin, null);
        }
        return this;
    }

    /**
     * Loads the skin of the current configuration
     */
    public void loadCurrentSkin(SkinLoadListener callback) {
        String latestSkinPkgPath = SkinPreferences.getSkinPath();
        // The path is read first, but nothing loads while the preferences report a skin in use.
        if (SkinPreferences.isSkinInUse()) {
            return;
        }
        loadSkin(latestSkinPkgPath, callback);
    }

    /**
     * Loads the skin of the specified skin pack
     *
     * @param pkgPath skin plugin file path
     */
    public void loadSkin(String pkgPath, SkinLoadListener callback) {
        loadSkins(Collections.singletonList(pkgPath), callback);
    }

    /**
     * Loads the skin of the specified skin pack
     *
     * @param skinPkgPathList skin plugin file list
     */
    public void loadSkins(@Size(min = 1L) List<String> skinPkgPathList, SkinLoadListener callback) {
        AttributeHelper.ensureReady();
        String allSkinPKgPath = joinPaths(skinPkgPathList);
        // True only when initialized and the stored theme name equals the joined path. In that
        // case state becomes STATE_LOADING.
        skinApplied = initialized
            && ThemeManager.getInstance().getThemeStore().getTheme().getName().equals(allSkinPKgPath);
        // Only one load runs at a time. A call made while loadTask is set is dropped, and its
        // callback is never invoked.
        if (loadTask == null) {
            if (skinApplied) {
                state = STATE_LOADING;
            }
            loadCallback = callback;
            loadTask = new AsyncTask<String, Void, PluginPackage>() {
                @Override
                public void onPreExecute() {
                    if (loadCallback != null) {
                        loadCallback.onStart();
                    }
                }

                @Override
                public PluginPackage doInBackground(String... params) {
                    try {
                        // Runs on the executor thread. onPreExecute and onPostExecute run on the
                        // main thread, so loads should start from the main thread.
                        List<File> normalizedPluginFiles = SkinManager.this.toApkFiles(skinPkgPathList);
                        if (CollectionUtils.isEmpty(normalizedPluginFiles)) {
                            SkinLog.error("SkinManager.load failed normalizedPluginFiles isEmpty ");
                            return null;
                        } else {
                            return loadPlugins(normalizedPluginFiles);
                        }
                    } catch (Exception e) {
                        SkinLog.error("SkinManager.load failed " + e.getMessage());
                        return null;
                    }
                }

                @Override
                public void onPostExecute(PluginPackage plugin) {
                    if (plugin != null) {
                        SkinPreferences.saveSkinPath(allSkinPKgPath);
                        useDefaultSkin = false;
                        // A new plugin is cleared later by notifyObservers. Reloading the same
                        // instance clears everything here, and the callback gets neither onSuccess
                        // nor onFailed.
                        if (plugin != currentSkin) {
                            currentSkin = plugin;
                            notifyObservers();
                        } else {
                            loadTask = null;
                            state = STATE_NORMAL;
                            loadCallback = null;
                            SkinLog.info("SkinManager.load： skin had loaded!");
                        }
                        return;
                    }
                    SkinLog.error("SkinManager.load： Plugin is null");
                    useDefaultSkin = true;
                    skinApplied = false;
                    state = STATE_NORMAL;
                    if (loadCallback != null) {
                        loadCallback.onFailed();
                        loadCallback = null;
                    }
                    loadTask = null;
                }
            };
            loadTask.executeOnExecutor(executor, allSkinPKgPath);
        }
    }

    /**
     * Gets the concatenated comma string of the file name
     *
     * @param pluginFiles plugins
     * @return comma-separated file names
     */
    public final String joinFileNames(List<File> pluginFiles) {
        StringBuilder fileNamesBuilder = new StringBuilder();
        int skinNum = pluginFiles.size();
        for (int i = 0; i < skinNum; i++) {
            fileNamesBuilder.append(pluginFiles.get(i).getName());
            // [a.apk, b.apk] gives "a.apk,b.apk", the cache key for a merged skin.
            fileNamesBuilder.append(i == skinNum - 1 ? "" : ",");
        }
        return fileNamesBuilder.toString();
    }

    /**
     * Gets the concatenated comma string of the path
     *
     * @param pluginPaths plugins
     * @return comma-separated paths
     */
    public final String joinPaths(List<String> pluginPaths) {
        if (CollectionUtils.isEmpty(pluginPaths)) {
            // Returns a fixed marker string instead of an empty one.
            return "InvalidSkinPaths";
        }
        StringBuilder paths = new StringBuilder();
        int pathNum = pluginPaths.size();
        for (int j = 0; j < pathNum; j++) {
            String path = pluginPaths.get(j);
            // Empty entries are skipped. If the last entry is empty a trailing comma remains, so
            // ["a", ""] gives "a,".
            if (!TextUtils.isEmpty(path)) {
                paths.append(path);
                paths.append(j == pathNum - 1 ? "" : ",");
            }
        }
        return paths.toString();
    }

    /**
     * Convert the skin pack path list to a file list
     *
     * @param skinPkgPathList .apk file list
     * @return A list of files for the skin pack
     */
    public final List<File> toApkFiles(List<String> skinPkgPathList) {
        List<File> pluginFiles = new ArrayList<>();
        for (String path : skinPkgPathList) {
            File pluginFile = new File(path);
            if (!pluginFile.exists()) {
                pluginFile = null;
            }
            // Keeps only files that exist and end in ".apk". Anything else is dropped silently,
            // and the list may come back empty.
            File targetPluginFile = path.endsWith(".apk") ? pluginFile : null;
            if (targetPluginFile != null) {
                pluginFiles.add(targetPluginFile);
            }
        }
        return pluginFiles;
    }

    /**
     * Loads the skin for the specified skin pack
     *
     * @param pluginFile skin plugin file path
     */
    public PluginPackage loadPlugin(File pluginFile) throws Exception {
        if (pluginFile == null || !pluginFile.exists()) {
            SkinLog.info("SkinManager.loadPlugin apk is null or apk no exists!");
            return null;
        }
        // The key is only the file name, so files with the same name in different folders share
        // one entry.
        PluginPackage plugin = getCachedSkin(pluginFile.getName());
        if (plugin != null) {
            return plugin;
        }
        plugin = PluginPackage.create(this, context, pluginFile);
        skinCache.put(pluginFile.getName(), new WeakReference<>(plugin));
        return plugin;
    }

    /**
     * Loads the skin for the specified skin pack
     *
     * @param pluginFiles skin plugin file list
     */
    public PluginPackage loadPlugins(List<File> pluginFiles) throws Exception {
        // If any single file is missing, the whole load returns null.
        boolean unload = false;
        for (File pluginFile : pluginFiles) {
            if (pluginFile == null || !pluginFile.exists()) {
                unload = true;
                break;
            }
        }
        if (unload) {
            SkinLog.info("SkinManager.loadPlugin apk is null or apk no exists!");
            return null;
        }
        // Several files load as one merged plugin, cached under their joined names.
        if (pluginFiles.size() > 1) {
            String names = joinFileNames(pluginFiles);
            PluginPackage plugin = getCachedSkin(names);
            if (plugin != null) {
                return plugin;
            }
            plugin = PluginPackage.create(this, context, pluginFiles);
            skinCache.put(names, new WeakReference<>(plugin));
            return plugin;
        }
        return loadPlugin(pluginFiles.get(0));
    }

    /**
     * Register skin change event observers and listen for skin change updates
     *
     * @param observer skin change event observers
     */
    @Override
    public void addObserver(PageLifecycleListener observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        // Adding the same observer twice has no effect.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Remove the observer
     *
     * @param observer observer to remove
     */
    @Override
    public void removeObserver(PageLifecycleListener observer) {
        if (observers == null) {
            return;
        }
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * Post-then-notification observers refresh their page layouts are redrawn.
     */
    @Override
    public void notifyObservers() {
        if (observers != null && observers.size() > 0) {
            for (PageLifecycleListener observer : observers) {
                observer.onPageHide();
            }
        }
        // Only one idle callback is kept, so a second notify before idle replaces the first. The
        // callback clears itself, so it runs once.
        TaskDispatcher.getInstance().setIdleCallback(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Observers get onPageShow only when skinApplied is true. Otherwise they
                        // stay hidden, but the load is still finished.
                        if (skinApplied) {
                            resetObserverStates();
                        }
                        loadTask = null;
                        if (loadCallback != null) {
                            loadCallback.onSuccess();
                            loadCallback = null;
                        }
                        state = STATE_NORMAL;
                    }
                });
                TaskDispatcher.getInstance().setIdleCallback(null);
            }
        });
    }

    /**
     * Register a custom view with the skin library
     *
     * @param viewName       View name
     * @param viewClass      View class
     * @param attributeClass The attributes associated with the View
     * @return Skin manager instance
     */
    public SkinManager registerCustomView(
        String viewName,
        Class viewClass,
        Class attributeClass) {
        AttributeHelper.registerView(viewName, viewClass, attributeClass);
        return this;
    }

    /**
     * 注册自定义的皮肤模块
     *
     * @param modules 扩展的皮肤模块
     * @return 皮肤管理实例
     */
    public SkinManager registerAttributes(List<SkinModule> modules) {
        SkinModuleRegistry.register(modules);
        return this;
    }

    /**
     * Initialize the skin library
     *
     * @return Skin manager instance
     */
    public SkinManager init2() {
        // This is set before the theme is initialized, so isInitialized is true even if theme init
        // throws.
        initialized = true;
        // Initialize the theme
        ThemeManager.getInstance().init(context);
        // Theme initialization if the most recent theme still exists, then skin application is done
        if (ThemeManager.getInstance().getThemeStore().getTheme().getName().equals(SkinPreferences.getSkinPath())) {
            skinApplied = true;
        }
        return this;
    }

    /**
     * Restore the default skin
     */
    public void restoreDefaultSkin(SkinLoadListener callback) {
        // Does nothing when the default skin is already active or a load is in progress.
        if (!hasCustomSkin() || loadTask != null) {
            return;
        }
        loadCallback = callback;
        currentSkin = null;
        useDefaultSkin = true;
        skinApplied = false;
        // This marker does not end in ".apk", so a later loadDefaultSkin drops it, fails and stays
        // on the default skin.
        SkinPreferences.saveSkinPath("hw_skinner_default_path");
        notifyObservers();
    }

    /**
     * Get the current skin in use
     *
     * @return The current skin pack
     */
    public PluginPackage getCurrentSkin() {
        return currentSkin;
    }

    /**
     * Apply the specified skin
     *
     * @param skinPlugin Skin pack
     */
    public void applySkin(PluginPackage skinPlugin) {
        // Passing the instance already in use triggers no refresh.
        if (currentSkin == skinPlugin) {
            return;
        }
        currentSkin = skinPlugin;
        notifyObservers();
    }

    /**
     * Gets the application Context
     *
     * @return application Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Obtain the cached skin pack according to the key
     *
     * @param key Skin pack cache map key
     * @return Skin pack
     */
    public PluginPackage getCachedSkin(String key) {
        WeakReference<PluginPackage> reference = skinCache.get(key);
        // Null if the key was never cached or the skin has been collected.
        return reference == null ? null : reference.get();
    }

    /**
     * 应用主题
     *
     * @param theme 需要应用的主题
     * @param listener 主题应用监听接口
     */
    public void applyTheme(ThemeInfo theme, SkinLoadListener listener) {
        // Refuses while not initialized or while a skinning pass is in progress.
        if (!isInitialized() || state == STATE_LOADING) {
            SkinLog.info("Theme service ability is disabled or in skinning, please check or enable theme service then apply!");
            return;
        }
        // Applying the same theme again after it has been applied does nothing.
        if (ThemeManager.getInstance().getThemeStore().getTheme().equals(theme) && isSkinApplied()) {
            SkinLog.info("Theme service ability is disabled or in skinning, please check or enable theme service then apply!");
            return;
        }
        // Set before saving the theme, so calls made during this apply are refused until state
        // returns to STATE_NORMAL.
        state = STATE_LOADING;

        // 保存最新主题
        ThemeManager.getInstance().getThemeStore().setTheme(theme);
        ThemeManager.getInstance().saveTheme(context, theme);
        // Reuse the current skin if it already matches the theme
        if (currentSkin != null && currentSkin.getPath().equals(theme.getName())) {
            if (listener != null) {
                listener.onStart();
            }
            skinApplied = true;
            // Post-then-notification observers refresh their page layouts are redrawn.
            notifyObservers();
            if (listener != null) {
                listener.onSuccess();
            }
            state = STATE_NORMAL;
        } else {
            // The wrapper's onSuccess and onFailed are what put state back to STATE_NORMAL.
            loadSkin(theme.getName(), new SkinLoadListener() {
                @Override
                public void onStart() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    state = STATE_NORMAL;
                }

                @Override
                public void onFailed() {
                    if (listener != null) {
                        listener.onFailed();
                    }
                    skinApplied = false;
                    state = STATE_NORMAL;
                }
            });
        }
    }

    /**
     * Whether resources come from a skin pack: a pack is loaded and in use.
     */
    public boolean isPluginSkinEnabled() {
        return hasCustomSkin();
    }

    /**
     * Whether the theme's colour replaces the app's accent: the theme service is on (init2) and a theme is applied.
     */
    public boolean isThemeColorEnabled() {
        return initialized && skinApplied;
    }
}
