/*
 * Runs a Cocos2d-x game inside an Activity owned by a host app. The host first registers listeners
 * and callbacks through the setters. It then calls runGame, which loads the native library, builds
 * a GL surface view inside a RelativeLayout, packs the launch options into a flat key/value array
 * for JNI.nativeSetAppEnv, and reports the view and success through RunCallback. The host forwards
 * its lifecycle, permission and activity-result events to the matching overrides. exitGame queues
 * an ExitTask, and onDestroy unregisters the receivers runGame registered and nulls the per-game
 * fields. The report methods and showDialog pass engine events back to whichever host listener is
 * set.
 */
package com.cocos.game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.cocos.game.utils.CustomPhoneStateUtil;
import com.huawei.fastapp.ConfigurableLifecycleMonitor;
import com.huawei.fastapp.LifecycleMonitor;
import com.huawei.fastapp.PauseStateTracker;
import com.huawei.fastapp.PluginHelper;
import com.huawei.fastapp.PreviewSource;
import com.huawei.fastapp.ScreenModeUtil;
import com.huawei.fastapp.StorageHelper;
import com.huawei.fastapp.StringBuilderFactory;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.cocos2dx.lib.CanvasRenderingContext2DImpl;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxAudioFocusManager;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.Cocos2dxVideoHelper;
import org.cocos2dx.lib.O000000;

public class GameHandle extends Cocos2dxActivity implements GamePlugin, GameHost, Cocos2dxHelper.O0000000 {

    public static final String[] JS_CORE_SCRIPTS = {
            "_jsb-builtin.js",
            "_jsb-runtime.js"
    };

    /**
     * Only element 0 is ever matched, and exactly one worker script file must match it.
     */
    public static final String[] WORKER_SCRIPTS = {
            "_jsb-worker.js"
    };

    /**
     * With a core so directory, exactly one file in it must contain one of these fragments, and
     * its canonical path is loaded. Without one, these bare names go through System.loadLibrary.
     */
    public static final String[] SO_LIB_NAMES = {
            "cocos2djs"
    };

    /**
     * Static, so it outlives instances: it is keyed by the exact path or name passed to load,
     * which lets a later runGame skip a library that is already loaded. Only successes are
     * recorded, so a failed load is tried again on the next runGame.
     */
    public static HashMap<String, Boolean> loadedLibraries = new HashMap<>();

    /**
     * The instance initializer replaces it on every construction, so it names the newest
     * GameHandle. Because it is weak, get() can return null once that object is collected.
     */
    public static WeakReference<GameHandle> instance = null;

    /**
     * Set by runGame and nulled in onDestroy. getActivity tolerates null, but postToUiThread needs
     * it set.
     */
    public WeakReference<Activity> activityRef;

    public LaunchHandler hostHandler;

    /**
     * The game id given to runGame; exitGame rejects any other id and onDestroy clears it.
     */
    public String appId;

    public StorageHelper storageHelper;
    /**
     * While true, the next permission result that lists WRITE_EXTERNAL_STORAGE is routed into the
     * storage flow, and the flag is cleared at that point.
     */
    public boolean pendingStorageRequest = false;

    public PluginHelper pluginHelper;

    public SessionState sessionState;

    public Bundle launchBundle;

    public CustomPhoneStateUtil phoneStateUtil;

    public NetworkStateReceiver networkReceiver;

    /**
     * Kept both weakly and strongly; the strong field keeps the listener reachable even if the
     * host drops its own reference.
     */
    public WeakReference<RuntimeListener> runtimeListenerRef = new WeakReference<>(null);

    public RuntimeListener runtimeListener = null;

    public WeakReference<ResultHolder> resultHolderRef = new WeakReference<>(null);

    public TouchListener touchListener = null;

    public ResultListener resultListener = null;
    public StorageResultListener storageResultListener = null;

    public PluginListener pluginListener = null;

    public WeakReference<WindowListener> windowListenerRef = new WeakReference<>(null);

    /**
     * Last reported focus state; onResume reports foreground only when this is true.
     */
    public boolean windowFocused = false;

    /**
     * Both permission handlers are created in runGame and nulled in onDestroy, so permission
     * results outside that window reach a null field.
     */
    public PermissionHandler2 authorizationHandler;

    public PermissionHandler permissionHandler;

    /**
     * Non-null from the moment an exit is queued: exitGame then rejects a second exit and runGame
     * refuses to start. Nothing in this class clears it.
     */
    public ExitCallback exitCallback;

    /**
     * Set by runGame only when both the debugger and debugger waiting are enabled; reset in
     * onDestroy.
     */
    public boolean debuggerWaitRequested;

    public ScreenModeListener screenModeListener;

    /**
     * While true, exitGame fails with waitingDebuggerConnect; within this class it is only ever
     * reset, in onDestroy.
     */
    public boolean debuggerConnectPending;
    {
        // Runs on every construction before any constructor body, replacing the static reference
        // with this object.
        instance = new WeakReference<>(this);
    }

    /**
     * Throws only when no GameHandle has ever been constructed; if the newest one has been
     * collected, it returns null instead.
     */
    public static GameHandle getInstance() {
        if (instance != null) {
            return instance.get();
        } else {
            throw new IllegalStateException("uninitialized GameHandle");
        }
    }

    /**
     * Silently drops the runnable when the Activity has been collected; activityRef itself must be
     * set, meaning runGame has run and onDestroy has not.
     */
    public final void postToUiThread(final Runnable runnable) {
        final Activity activity = this.activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Null-tolerant form of the Activity lookup: it returns null both before runGame or after
     * onDestroy (field null) and when the Activity has been collected.
     */
    public final Activity getActivity() {
        if (activityRef != null) {
            final Activity activity = activityRef.get();
            if (activity != null) {
                return activity;
            }
        }

        return null;
    }

    @Override
    public final void reportLog(String first, String second, String third) {
        // The listener is read once into a local, so a concurrent setter cannot null it between
        // the check and the call; with no listener the report is dropped.
        LogListener listener = logListener;
        if (listener == null) {
            return;
        }
        listener.onLog(first, second, third);
    }

    @Override
    public final void reportMetrics(String first, String second, boolean flag, String third) {
        // Same single-read pattern as reportLog; metrics are dropped while no listener is set.
        MetricsListener listener = metricsListener;
        if (listener == null) {
            return;
        }
        listener.onMetrics(first, second, flag, third);
    }

    @Override
    public final void reportMetricsState(String first, String second, boolean flag) {
        MetricsListener listener = metricsListener;
        if (listener == null) {
            return;
        }
        listener.onMetricsState(first, second, flag);
    }

    @Override
    public final String getAppID() {
        return appId;
    }

    @Override
    public final void queryNeedBack(GameRuntime.ToggleCallback callback) {
        super.queryNeedBack(callback);
    }

    @Override
    public final void setLaunchHandler(LaunchHandler handler) {
        this.hostHandler = handler;
    }

    /**
     * Held weakly, so a holder the host stops referencing may be collected; the ref is nulled in
     * onDestroy.
     */
    @Override
    public final void setResultHolder(ResultHolder holder) {
        this.resultHolderRef = new WeakReference<>(holder);
    }

    @Override
    public final void setWindowListener(WindowListener listener) {
        this.windowListenerRef = new WeakReference<>(listener);
    }

    @Override
    public final void setRuntimeListener(RuntimeListener listener) {
        this.runtimeListenerRef = new WeakReference<>(listener);
        this.runtimeListener = listener;
    }

    @Override
    public final void setInputListener(InputListener listener) {
        WeakReference<InputListener> inputListenerRef = new WeakReference<>(listener);
    }

    @Override
    public final void setDialogListener(DialogListener listener) {
        WeakReference<DialogListener> dialogListenerRef = new WeakReference<>(listener);
    }

    /**
     * A StorageResultListener goes to its own slot, which dispatchStoragePermission checks first.
     * Each slot is replaced only by a later listener of the same kind, and setting one never
     * clears the other.
     */
    @Override
    public final void setResultListener(ResultListener listener) {
        if (listener instanceof StorageResultListener) {
            storageResultListener = (StorageResultListener) listener;
        } else {
            resultListener = listener;
        }
    }

    @Override
    public final void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public final void setLogListener(LogListener listener) {
        this.logListener = listener;
    }

    @Override
    public final void setViewListener(PermissionRequester listener) {
        // permissionHandler exists only between runGame and onDestroy, and this throws outside
        // that window.
        permissionHandler.requester = listener;
    }

    @Override
    public final void setScreenModeListener(ScreenModeListener listener) {
        this.screenModeListener = listener;
    }

    @Override
    public final void notifyScreenMode(int mode) {
        // Ignored when no listener is set; mode is forwarded unchanged.
        if (screenModeListener == null) return;
        screenModeListener.onScreenMode(mode);
    }

    @Override
    public final void setPluginListener(PluginListener pluginListener) {
        this.pluginListener = pluginListener;
    }

    @Override
    public final void setShareListener(ShareListener listener) {
    }

    @Override
    public final void setUserEnv(String[] env) {
        // The array is passed straight to native code without any checks here.
        JNI.nativeSetUserEnv(env);
    }

    @Override
    public final void setMenuButtonBoundingRect(String rect) {
        // The native method may be missing from the loaded library; the UnsatisfiedLinkError is
        // logged rather than propagated.
        try {
            JNI.nativeSetMenuButtonBoundingRect(rect);
        } catch (UnsatisfiedLinkError e) {
            FastLogUtils.eF("GameHandle", "nativeSetMenuButtonBoundingRect method not found");
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean focus) {
        if (focus) {
            ScreenModeUtil.apply();
        }

        this.windowFocused = focus;
        if (this.windowFocused) {
            PauseStateTracker.getInstance().onForeground();
        }
    }

    @Override
    public final void setMetricsListener(MetricsListener listener) {
        this.metricsListener = listener;
    }

    @Override
    public final void applyOptions(Bundle options) {
        // The log level defaults to 4 when absent.
        int logLevel = options.getInt("_rt_js_console_log_level", 4);
        JNI.setConsoleLogLevel(logLevel);
        new StringBuilder().append("update loglevel to ").append(logLevel);

        // getInt returns 0 when the key is absent, so a missing mode means windowed. 0 sets
        // fullScreen false and 1 sets it true; any other value keeps the current flag, but apply()
        // still runs.
        final int screenMode = options.getInt("rt_run_opt_screen_mode");
        if (screenMode == 0) {
            ScreenModeUtil.fullScreen = Boolean.FALSE;
        } else if (screenMode == 1) {
            ScreenModeUtil.fullScreen = Boolean.TRUE;
        }
        ScreenModeUtil.apply();

        String pluginValue = options.getString("rt_game_plugin_value");
        // An empty or missing plugin value leaves the native one untouched.
        if (!TextUtils.isEmpty(pluginValue)) {
            JNI.setPluginValue(pluginValue);
        }
    }

    @Override
    public final void exitGame(@NonNull String appId, @NonNull final ExitCallback callback) {
        new StringBuilder().append("exit game:").append(appId);
        if (!appId.equals(this.appId)) {
            callback.onFailure(new IllegalArgumentException("exitGame.invalidAppID"));
            return;
        }

        if (b == null) {
            callback.onSuccess();
            return;
        }

        if (debuggerConnectPending) {
            callback.onFailure(new IllegalStateException("exitGame.waitingDebuggerConnect"));
            return;
        }

        // exitCallback doubles as the "exiting" flag, so storing it here is what blocks both a
        // second exitGame and a new runGame.
        if (exitCallback != null) {
            callback.onFailure(new IllegalStateException("exitGame.isExiting"));
        } else {
            exitCallback = callback;
            ExitTask task = new ExitTask();
            a(task);
        }
    }

    @Override
    public final String getBuildType() {
        return "release";
    }

    @Override
    public final String getVersionInfo() {
        // Gives "1.1.21"; Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%d.%d.%d", 1, 1, 21);
    }

    @Override
    public final void runGame(
            @NonNull
                    Activity context,
                    @NonNull
                            String gameID,
                    @NonNull
                            Bundle options,
                    @NonNull
                            RunCallback callback
    ) {
        new StringBuilder().append("run game for:").append(gameID);
        // A surface view in b means a game is running; together with exitCallback this allows one
        // game at a time.
        if (b != null) {
            callback.onFailure(new IllegalStateException("runGame.isRunning"));
            return;
        } else if (exitCallback != null) {
            callback.onFailure(new IllegalStateException("runGame.isExiting"));
            return;
        }

        this.appId = gameID;
        this.activityRef = new WeakReference<>(context);

        // The local storage database name comes straight from the options; it is null when the key
        // is absent.
        Cocos2dxLocalStorage.setDatabaseName(options.getString("_rt_local_storage_path"));

        ArrayList<String> libs = new ArrayList<>();
        final String coreSoDirPath = options.getString("_rt_core_so_dir_path");
        // With a directory, every non-directory file whose name contains a fragment is collected
        // by canonical path. Exactly one must match, so a directory holding both libcocos2djs.so
        // and libcocos2djs_debug.so fails.
        if (coreSoDirPath != null) {
            File soDir = new File(coreSoDirPath);
            File[] sofiles;
            if (!soDir.exists()) {
                String message = String.format("invalid so dir: %s", coreSoDirPath);
                callback.onFailure(new FileNotFoundException(message));
                return;
            }
            sofiles = soDir.listFiles();
            if (sofiles != null) {
                for (File file : sofiles) {
                    if (file.isDirectory()) {
                        continue;
                    }

                    final String fileName = file.getName();
                    for (String libName : SO_LIB_NAMES) {
                        if (fileName.contains(libName)) {
                            try {
                                // A canonical-path failure silently skips the file, which usually
                                // makes the count check below fail.
                                libs.add(file.getCanonicalPath());
                            } catch (IOException e) {
                            }
                            // The break keeps one entry per file even if several fragments match
                            // its name.
                            break;
                        }
                    }
                }
            }

            if (libs.size() != 1) {
                String message = "";
                try {
                    message = String.format("missing so lib under: %s", soDir.getCanonicalPath());
                } catch (IOException e) {
                }
                callback.onFailure(new FileNotFoundException(message));
                return;
            }
        } else {
            libs.addAll(Arrays.asList(SO_LIB_NAMES));
        }

        // Throwable is caught so that UnsatisfiedLinkError is included; a failed load is only
        // logged, and runGame carries on even when nothing loaded.
        for (int i = 0; i < libs.size(); ++i) {
            try {
                String libName = libs.get(i);
                if (loadedLibraries.containsKey(libName) && loadedLibraries.get(libName)) {
                    new StringBuilder().append("Runtime shared library ( ").append(libName).append(" ) has been loaded!");
                } else {
                    new StringBuilder().append("Start loading shared library ( ").append(libName).append(" )...");
                    // A path ending in .so, such as /x/libcocos2djs.so, goes to System.load as an
                    // absolute path. A bare name like cocos2djs has no dot, so suffix stays null
                    // and it takes the System.loadLibrary branch. index > 0 keeps a leading-dot
                    // name from counting as a suffix.
                    int index = libName.lastIndexOf(".");
                    String suffix = null;
                    if (index > 0) {
                        suffix = libName.substring(index);
                    }
                    if (".so".equalsIgnoreCase(suffix)) {
                        System.load(libName);
                    } else {
                        final File file = new File(libName);
                        String shortName = file.getName();
                        // replace removes every "lib" in the file name, not only a prefix, before
                        // loadLibrary adds the platform prefix and suffix back.
                        shortName = shortName.replace("lib", "");
                        new StringBuilder().append("libName: ").append(shortName);
                        System.loadLibrary(shortName);
                    }
                    // Recorded only after a load succeeds, since the failure path jumps to the
                    // catch first.
                    loadedLibraries.put(libName, true);
                }
            } catch (Throwable e) {
                FastLogUtils.eF("GameHandle", StringBuilderFactory.newStringBuilder("load library failed, error = ").append(e.getMessage()).toString());
            }
        }

        final int screenMode = options.getInt("rt_run_opt_screen_mode");
        // A missing key reads as 0 and passes as windowed; only values other than 0 and 1 are
        // rejected, for example 2.
        if (screenMode != 0 && screenMode != 1) {
            String message = screenMode + "(invalid KEY_RUN_OPT_SCREEN_MODE option: should 0 or 1)";
            callback.onFailure(new InvalidParameterException(message));
            return;
        }

        final Bundle savedInstanceState = new Bundle();
        // The mode goes into a bundle under key g and is read straight back: 1 gives fullscreen
        // and 0 gives windowed.
        savedInstanceState.putInt(g, screenMode);
        // The host Activity is stored in the static o, which the rest of this setup reads in place
        // of context.
        Cocos2dxActivity.o = context;
        new StringBuilder().append("Cocos2dxActivity onCreate: ").append(this).append(", savedInstanceState: ")
                .append(savedInstanceState);
        boolean fullScreen = savedInstanceState.getInt(g, 0) == 1;
        ScreenModeUtil.context = Cocos2dxActivity.o;
        ScreenModeUtil.fullScreen = fullScreen;
        ScreenModeUtil.apply();
        // For this sticky broadcast, registerReceiver returns the current battery Intent, which is
        // passed on at once instead of waiting for the next change.
        Intent batteryIntent = Cocos2dxActivity.o.registerReceiver(Cocos2dxHelper.m,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Cocos2dxHelper.m.a(batteryIntent);
        new O000000(Cocos2dxActivity.o);
        Cocos2dxHelper.init(Cocos2dxActivity.o, this);
        CanvasRenderingContext2DImpl.init(Cocos2dxActivity.o);
        c = new int[] {8, 8, 8, 8, 24, 8};
        ViewGroup.LayoutParams paramGlSurface = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This RelativeLayout fills its parent and becomes the root returned by getGameView and
        // getContentView and given to onViewReady.
        this.a = new RelativeLayout(Cocos2dxActivity.o);
        this.a.setLayoutParams(paramGlSurface);
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(Cocos2dxActivity.o);
        glSurfaceView.setEGLConfigChooser(new Cocos2dxActivity.O0000000000(c));
        b = glSurfaceView;
        // GLSurfaceView is asked to keep its EGL context across pause, so GL resources can survive
        // a pause where the device allows it.
        glSurfaceView.setPreserveEGLContextOnPause(true);
        // Color 0 is fully transparent.
        b.setBackgroundColor(0);
        if (Cocos2dxActivity.b()) {
            // When b() returns true, the chooser is replaced with one requesting 8-bit RGBA, a
            // 16-bit depth buffer and no stencil.
            b.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }
        h = new Cocos2dxRenderer();
        this.a.addView(b);
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 30-pixel left margin, no other margins.
        btnLayoutParams.setMargins(30, 0, 0, 0);
        Cocos2dxHelper.setOnGameInfoUpdatedListener(new org.cocos2dx.lib.O000000000(this, btnLayoutParams));
        f = new Cocos2dxEditBox(this.a);
        // The video helper is created only once and reused by later runs.
        if (d == null) {
            d = new Cocos2dxVideoHelper(Cocos2dxActivity.o, this.a);
        }

        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, and the volume keys
        // control the music stream.
        Cocos2dxActivity.o.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Cocos2dxActivity.o.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Native code receives this class's loader for looking up Java classes.
        JNI.nativeSetClassLoaderFrom(GameHandle.class.getClassLoader());
        JNI.setConsoleLogLevel(options.getInt("_rt_js_console_log_level", 4));

        final Cocos2dxRenderer renderer = h;
        // The validated screen mode and the skipped-frame warning limit (0 when absent) are stored
        // on the renderer.
        renderer.f = screenMode;
        renderer.g = options.getInt("rt_run_debug_skipped_frame_warning_limit");

        // A flat list of alternating key and value strings: every key added is followed at once by
        // its value, so the final array has even length. Keys may repeat to form arrays, as with
        // _rt_core_js_path_array.
        ArrayList<String> envMap = new ArrayList<>();

        final String launchOpts = options.getString("rt_run_opt_app_launch_options");
        if (!TextUtils.isEmpty(launchOpts) && launchOpts != null) {
            envMap.add("_rt_app_launch_options");
            envMap.add(launchOpts);
        }

        ArrayList<String> coreApiScriptPaths = new ArrayList<>();
        ArrayList<String> workerScriptPaths = new ArrayList<>();
        final String corePath = options.getString("_rt_file_core_package_path");
        String jsDir;
        if (corePath != null) {
            // Scripts live in "<corePath>/script", e.g. /data/core becomes /data/core/script; the
            // error message reports corePath rather than this directory.
            jsDir = String.format("%s%s%s", corePath, File.separator, "script");
            File file = new File(jsDir);
            File[] scripts;

            if (!file.exists()) {
                String message = String.format("invalid js dir: %s", corePath);
                callback.onFailure(new FileNotFoundException(message));
                return;
            }

            scripts = file.listFiles();

            if (scripts != null) {
                for (File sub : scripts) {
                    if (sub.isDirectory()) {
                        continue;
                    }

                    final String fileName = sub.getName();
                    for (String s : JS_CORE_SCRIPTS) {
                        if (fileName.contains(s)) {
                            try {
                                coreApiScriptPaths.add(sub.getCanonicalPath());
                            } catch (IOException e) {
                            }
                        }
                    }
                    if (fileName.contains(WORKER_SCRIPTS[0])) {
                        try {
                            workerScriptPaths.add(sub.getCanonicalPath());
                        } catch (IOException e) {
                        }
                    }
                }
            }

            // The count must be exactly two; a stray file like _jsb-builtin.js.bak also contains a
            // fragment, which makes three and fails the run.
            if (coreApiScriptPaths.size() != JS_CORE_SCRIPTS.length) {
                String message = "";
                try {
                    message = String.format("missing js script under: %s", file.getCanonicalPath());
                } catch (IOException e) {
                }
                callback.onFailure(new FileNotFoundException(message));
                return;
            }

            if (workerScriptPaths.size() != WORKER_SCRIPTS.length) {
                String message = "";
                try {
                    message = String.format("missing worker js script under: %s", file.getCanonicalPath());
                } catch (IOException e) {
                }
                callback.onFailure(new FileNotFoundException(message));
                return;
            }
        } else {
            // Without a core package, the paths point into the APK assets, e.g.
            // "@assets/default/_jsb-runtime.js", and the core package path sent later is empty.
            for (String s : JS_CORE_SCRIPTS) {
                coreApiScriptPaths.add(String.format("%sdefault/%s", "@assets/", s));
            }
            workerScriptPaths.add(String.format("%sdefault/%s", "@assets/", WORKER_SCRIPTS[0]));
            jsDir = "";
        }

        final String certPath = options.getString("rt_run_opt_default_cert_path");
        if (!TextUtils.isEmpty(certPath)) {
            envMap.add("_rt_core_cert_path");
            envMap.add(certPath);
        }
        String pluginPath = options.getString("rt_game_plugin_path");
        if (!TextUtils.isEmpty(pluginPath)) {
            envMap.add("rt_game_plugin_path");
            envMap.add(pluginPath);
        }
        String pluginValue = options.getString("rt_game_plugin_value");
        if (!TextUtils.isEmpty(pluginValue)) {
            envMap.add("rt_game_plugin_value");
            envMap.add(pluginValue);
        }
        final String serviceCountry = options.getString("_rt_file_game_service_country");
        if (!TextUtils.isEmpty(serviceCountry)) {
            envMap.add("_rt_file_game_service_country");
            envMap.add(serviceCountry);
        }

        final int platformVersion = options.getInt("_rt_platform_version");
        // A missing version reads as 0 and is left out.
        if (platformVersion > 0) {
            envMap.add("_rt_platform_version");
            envMap.add(String.valueOf(platformVersion));
        }

        // One key/value pair is added per script, preserving directory listing order; a custom JS
        // entry added later uses the same key, so it comes after the core scripts.
        for (int i = 0; i < coreApiScriptPaths.size(); ++i) {
            envMap.add("_rt_core_js_path_array");
            envMap.add(coreApiScriptPaths.get(i));
        }
        for (int i = 0; i < workerScriptPaths.size(); ++i) {
            envMap.add("_rt_worker_core_js_path_array");
            envMap.add(workerScriptPaths.get(i));
        }

        if (options.getBoolean("rt_run_debug_enable_debugger")) {
            envMap.add("_rt_enable_debugger");
            envMap.add(String.valueOf(true));

            // Debugger waiting is only looked at when the debugger itself is enabled.
            if (options.getBoolean("rt_run_debug_enable_debugger_waiting")) {
                envMap.add("rt_run_debug_enable_debugger_waiting");
                envMap.add(String.valueOf(true));
                this.debuggerWaitRequested = true;
            }
        }

        if (options.getBoolean("rt_run_enable_print_exception_log")) {
            envMap.add("rt_run_enable_print_exception_log");
            envMap.add(String.valueOf(true));
        }

        if (options.containsKey("runtime_worker_config")) {
            String configFilePath = options.getString("runtime_worker_config");
            if (configFilePath != null && configFilePath.length() > 0) {
                envMap.add("runtime_worker_config");
                envMap.add(configFilePath);
            }
        }

        // Always sent, as an empty string when assets are used.
        envMap.add("_rt_file_core_package_path");
        envMap.add(jsDir);
        String packagePath = options.getString("_rt_file_app_package_path");
        if (!TextUtils.isEmpty(packagePath)) {
            envMap.add("_rt_file_app_package_path");
            envMap.add(packagePath);
        }
        envMap.add("_rt_file_app_version_code");
        Context hostActivity = Cocos2dxActivity.o;
        long versionCode = 0L;
        // If the package lookup fails, version code 0 is sent.
        try {
            versionCode = hostActivity.getPackageManager().getPackageInfo(hostActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        envMap.add(Long.toString(versionCode));
        envMap.add("_rt_file_app_cache_path");
        envMap.add(Cocos2dxActivity.o.getCacheDir().getPath());

        envMap.add("_rt_file_game_package_name");
        envMap.add(gameID);
        String value = options.getString("_rt_file_game_version_code");
        if (!TextUtils.isEmpty(value)) {
            envMap.add("_rt_file_game_version_code");
            envMap.add(value);
        }
        value = options.getString("_rt_file_game_version_name");
        if (!TextUtils.isEmpty(value)) {
            envMap.add("_rt_file_game_version_name");
            envMap.add(value);
        }

        value = options.getString("_rt_file_user_temp_path");
        if (!TextUtils.isEmpty(value)) {
            envMap.add("_rt_file_user_temp_path");
            envMap.add(value);
        }
        value = options.getString("_rt_file_user_data_path");
        if (!TextUtils.isEmpty(value)) {
            envMap.add("_rt_file_user_data_path");
            envMap.add(value);
        }
        value = options.getString("_rt_file_default_data_path");
        if (!TextUtils.isEmpty(value)) {
            envMap.add("_rt_file_default_data_path");
            envMap.add(value);
        }
        if (options.getBoolean("rt_run_debug_show_debug_view")) {
            envMap.add("_rt_show_debug_view");
            envMap.add(String.valueOf(true));
        }
        if (options.getBoolean("rt_run_debug_show_game_loading_time_log")) {
            envMap.add("_rt_enable_game_loading_time_log");
            envMap.add(String.valueOf(true));
        }
        // Pixel ratio 0 or less, including absent, is left out.
        int devicePixelRatio = options.getInt("rt_run_opt_pixel_ratio", 0);
        if (devicePixelRatio > 0) {
            envMap.add("rt_run_opt_pixel_ratio");
            envMap.add(String.valueOf(devicePixelRatio));
        }
        String customJsEntry = options.getString("rt_run_opt_custom_js_entry");
        if (customJsEntry != null && customJsEntry.length() > 0) {
            envMap.add("_rt_core_js_path_array");
            envMap.add(customJsEntry);
        }

        envMap.add("_rt_user_data_size");

        // A missing or non-positive size falls back to 1024 * 1024 * 1024 = 1073741824 bytes,
        // which still fits in an int before widening.
        long dataSize = options.getLong("_rt_user_data_size", -1);
        final long defaultDataSize = 1024 * 1024 * 1024;
        if (dataSize <= 0) {
            dataSize = defaultDataSize;
        }

        new StringBuilder().append("userDataSize:").append(dataSize);
        envMap.add(String.valueOf(dataSize));

        String loadingStartTime = options.getString("_rt_game_loading_start_time");
        if (!TextUtils.isEmpty(loadingStartTime)) {
            envMap.add("_rt_game_loading_start_time");
            envMap.add(loadingStartTime);
        }

        final String[] env = new String[envMap.size()];
        envMap.toArray(env);

        // Helpers are created only after every check has passed, so a failed run leaves none of
        // them in place.
        this.storageHelper = new StorageHelper();
        this.pluginHelper = new PluginHelper();
        this.sessionState = new SessionState();
        this.phoneStateUtil = new CustomPhoneStateUtil(context);
        this.networkReceiver = new NetworkStateReceiver();
        final Context appContext = context.getApplicationContext();
        final IntentFilter intent = new IntentFilter();
        intent.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the application context; onDestroy unregisters it from the same context.
        appContext.registerReceiver(this.networkReceiver, intent);
        this.authorizationHandler = new PermissionHandler2();
        this.permissionHandler = new PermissionHandler();

        renderer.p = new Cocos2dxRenderer.O000000000() {};
        renderer.o = new Cocos2dxRenderer.O00000000() {};
        Cocos2dxHelper.setEndApplicationListener(this);
        b.setCocos2dxRenderer(renderer);
        // the engine gets the game's environment and runs the game on the GL thread
        JNI.nativeSetAppEnv(env);

        // The host gets the root view before success is reported.
        callback.onViewReady(this.a);

        // An Activity that already has focus gets no new focus event, so its focus callback is
        // invoked directly.
        final boolean hasFocus = context.hasWindowFocus();
        if (hasFocus) {
            context.onWindowFocusChanged(hasFocus);
        }

        Context hostContext = Cocos2dxActivity.o;
        if (hostContext == null) {
            FastLogUtils.wF("CapabilityUtil", "setCapabilityList return, context is null");
        } else {
            String packageName = hostContext.getPackageName();
            FastLogUtils.iF("CapabilityUtil", "setCapabilityList packageName is " + packageName);
            // Capabilities go to native code only when the host package is neither of the two
            // listed names; a missing native method is logged.
            if (!"com.example.gamehost".equals(packageName) && !"com.example.gamehost.dev".equals(packageName)) {
                String[] capabilities = {
                        "MiniGame.NearbyPlaying",
                        "MiniGame.MenuButtonBoundingRect"
                };
                try {
                    JNI.nativeSetCapability(capabilities);
                } catch (UnsatisfiedLinkError e) {
                    FastLogUtils.eF("CapabilityUtil", "setCapabilityList method not found");
                }
            }
        }
        // the game runs: the host shows its view
        callback.onSuccess();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        GameHandle.super.onResume();
        if (phoneStateUtil != null) {
            phoneStateUtil.suppressed = false;
        }
        if (LifecycleMonitor.enabled && getActivity() != null) {
            LifecycleMonitor.start(getActivity());
        }
        if (ConfigurableLifecycleMonitor.enabled && getActivity() != null) {
            ConfigurableLifecycleMonitor.start(getActivity(), ConfigurableLifecycleMonitor.config);
        }

        if (this.windowFocused) {
            PauseStateTracker.getInstance().onForeground();
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onPause() {
        GameHandle.super.onPause();
        if (phoneStateUtil != null) {
            phoneStateUtil.suppressed = true;
        }
        if (LifecycleMonitor.enabled) {
            LifecycleMonitor.stop(getActivity(), true);
        }
        if (ConfigurableLifecycleMonitor.enabled) {
            ConfigurableLifecycleMonitor.stop(getActivity(), true);
        }
        PauseStateTracker.getInstance().paused = true;
    }

    /**
     * Tries the storage listener first, then the plain result listener (the bundle's "count" as
     * the code, null data), and otherwise completes the helper with null. It does nothing while
     * storageHelper is null, i.e. before runGame or after onDestroy. The parameter b shadows the
     * field b here.
     */
    public final void dispatchStoragePermission(Bundle b) {
        if (storageHelper == null) {
            return;
        }

        if (storageResultListener != null) {
            storageResultListener.onStorageResult(storageHelper, b);
        } else if (resultListener != null) {
            int errorCode = b.getInt("count");
            resultListener.onResult(errorCode, null);
        } else {
            storageHelper.complete(null);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both handlers see every result before the storage check below.
        this.authorizationHandler.onRequestPermissionsResult2(requestCode, permissions, grantResults);
        this.permissionHandler.handleRequestResult(requestCode, permissions, grantResults);

        // Only grantResults[0] is read, so this relies on a non-empty result with the storage
        // permission requested first or alone.
        if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!pendingStorageRequest) {
                return;
            }
            pendingStorageRequest = false;
            // A denial completes the helper with null without involving any listener.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchStoragePermission(this.launchBundle);
            } else {
                storageHelper.complete(null);
            }
        }
    }

    @Override
    public final View getGameView() {
        return a;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameHandle.super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("onActivityResult:").append(requestCode).append(", ret:").append(resultCode);
        // Every result is forwarded. Request code 65003 additionally finishes the permission
        // handler.
        this.authorizationHandler.onActivityResult2(requestCode);
        if (requestCode == 65003) {
            this.permissionHandler.finish();
        }
    }

    @Override
    public final void done() {
        JNI.done();
    }

    @Override
    public final void onDestroy() {
        if (phoneStateUtil != null && getActivity() != null) {
            CustomPhoneStateUtil phoneStateUtil = this.phoneStateUtil;
            Context context = getActivity();
            Cocos2dxAudioFocusManager.O000000000 focusListener = phoneStateUtil.focusListener;
            // The phone-state focus listener is removed from the static list
            // Cocos2dxAudioFocusManager.b, so it does not outlive this game.
            if (Cocos2dxAudioFocusManager.b.contains(focusListener)) {
                Cocos2dxAudioFocusManager.b.remove(focusListener);
            }
            context.unregisterReceiver(phoneStateUtil);
        }
        if (networkReceiver != null && getActivity() != null) {
            Context context = getActivity();
            context.getApplicationContext().unregisterReceiver(networkReceiver);
        }
        GameHandle.super.onDestroy();

        // Nulling these makes the setters that write into permissionHandler fail until the next
        // runGame.
        this.appId = null;
        this.debuggerWaitRequested = false;
        this.debuggerConnectPending = false;
        this.activityRef = null;
        this.phoneStateUtil = null;
        this.networkReceiver = null;
        this.runtimeListenerRef = null;
        this.resultHolderRef = null;
        this.sessionState = null;
        this.touchListener = null;
        this.storageHelper = null;
        this.resultListener = null;
        this.storageResultListener = null;
        this.pluginListener = null;
        this.windowListenerRef = null;
        this.authorizationHandler = null;
        this.permissionHandler = null;
        this.screenModeListener = null;
    }

    /*
     * The host's listeners (GamePlugin), kept for the engine's calls that JNI hands on.
     */
    public StatusListener statusListener;
    public AuthorizationCallback authorizationCallback;
    /**
     * Set through setBundleCallback and never read in this class.
     */
    public BundleCallback loadingListener;
    public WeakReference<PermissionRequester> permissionRequesterReference;
    public PermissionPrompter permissionPrompter;
    public RuntimeConfig.PermissionManager setupListener;
    /**
     * The manager is kept both strongly and weakly, the same pair pattern used for the runtime
     * listener.
     */
    public WeakReference<RuntimeConfig.PermissionManager> setupListenerRef;
    public ProgressRequester progressRequester;
    public IntResultCallback keyCallback;
    /**
     * The same object as keyCallback when it is an ExtendedResultCallback, otherwise null.
     */
    public ExtendedResultCallback keyCodeReceiver;
    public LoginListener playerIdListener;
    public LoginListener playerIdRequester;
    public PermissionListRequester permissionListRequester;
    public InfoCallback infoCallback;
    public WeakReference<RuntimeConfig.TextCallback> viewCallbackRef;
    public ImagePreviewer imagePreviewer;
    public PreviewSource previewSource;

    @Override
    public final void setStatusListener(StatusListener callback) {
        this.statusListener = callback;
    }

    @Override
    public final void setAuthorizationCallback(AuthorizationCallback callback) {
        this.authorizationCallback = callback;
    }

    @Override
    public final void notifyAuthorization(String type, String key, boolean newStatus) {
        AuthorizationCallback callback = authorizationCallback;
        if (callback != null) {
            callback.onAuthorize(type, key, newStatus);
        }
    }

    @Override
    public final void showAuthorization(String key, String uiPath, boolean oldStatus, String viewPath) {
        AuthorizationCallback callback = authorizationCallback;
        if (callback != null) {
            callback.onAuthorizeWithPrompt(key, uiPath, oldStatus, viewPath);
        }
    }

    @Override
    public final void setBundleCallback(BundleCallback callback) {
        this.loadingListener = callback;
    }

    @Override
    public final void setPermissionRequester(PermissionRequester callback) {
        this.permissionRequesterReference = new WeakReference<>(callback);
    }

    @Override
    public final void setPermissionPrompter(PermissionPrompter prompter) {
        this.permissionPrompter = prompter;
    }

    @Override
    public final void setPermissionManager(RuntimeConfig.PermissionManager manager) {
        this.setupListener = manager;
        this.setupListenerRef = new WeakReference<>(manager);
    }

    /**
     * permissionHandler exists only between runGame and onDestroy, and this throws outside that
     * window.
     */
    @Override
    public final void setPermissionStatusListener(PermissionStatusListener listener) {
        permissionHandler.statusListener = listener;
    }

    @Override
    public final void setProgressRequester(ProgressRequester requester) {
        this.progressRequester = requester;
    }

    /**
     * An ExtendedResultCallback also answers with bundles, which the engine reads as version 2 of
     * chooseImage; a plain one is version 1.
     */
    @Override
    public final void setIntResultCallback(IntResultCallback callback) {
        this.keyCallback = callback;
        this.keyCodeReceiver = callback instanceof ExtendedResultCallback ? (ExtendedResultCallback) callback : null;
    }

    @Override
    public final void requestPermissions(String[] permissions) {
        // Does nothing once the Activity is gone. Results return through
        // onRequestPermissionsResult only if the host forwards them.
        Activity activity = getActivity();
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public final void setRequestedOrientation(int orientation) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    @Override
    public final void setLoginListener(LoginListener loginListener) {
        // The same listener fills both fields.
        this.playerIdListener = loginListener;
        this.playerIdRequester = loginListener;
    }

    @Override
    public final View getContentView() {
        // The same RelativeLayout as getGameView; null before runGame creates it.
        return a;
    }

    @Override
    public final String getSdkVersion() {
        // Same fixed "1.1.21" as getVersionInfo.
        return getVersionInfo();
    }

    @Override
    public final void setPermissionListCallback(PermissionListRequester callback) {
        this.permissionListRequester = callback;
    }

    @Override
    public final void setInfoCallback(InfoCallback callback) {
        this.infoCallback = callback;
    }

    /**
     * Shows a game error (title, message and a dismiss button labelled cancel) over the game.
     */
    @Override
    public final void showDialog(String title, String msg, String cancel) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The dialog is built on the UI thread, as AlertDialog requires. A null button listener
        // means the cancel button just dismisses the dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                        .setNegativeButton(cancel, null).show();
            }
        });
    }

    /**
     * Held weakly; unlike the neighbouring setters, it overrides nothing.
     */
    public final void setTextCallback(RuntimeConfig.TextCallback callback) {
        this.viewCallbackRef = new WeakReference<>(callback);
    }

    /**
     * Null until the host sets them; the report methods drop events while they are null.
     */
    public LogListener logListener;
    public MetricsListener metricsListener;
}
