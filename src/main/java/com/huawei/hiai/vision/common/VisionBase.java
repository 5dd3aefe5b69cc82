/*
 * Base class that prepares, runs, stops and releases an engine through one of two back ends,
 * chosen once by the static init. One back end is a plugin service, where the engine is either
 * loaded into this process by reflection (process mode 0) or reached as a binder (mode 1). The
 * other is a legacy vision service, addressed by engine type. The static sPluginServiceFlag,
 * shared by every instance, and the per-instance mPrivatePluginServiceFlag pick the path inside
 * prepare, release and stop. Subclasses supply the engine type, API id, plugin requests and
 * configuration, since the base versions return fixed defaults. Callers validate input with the
 * check methods, call prepare, run detection through getResult, then release; synchronous runs
 * wait on a lock and condition taken from VisionParam.
 */
package com.huawei.hiai.vision.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.common.AIRuntimeException;
import com.huawei.hiai.pdk.aimodel.IResPackageCore;
import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.BitmapUtil;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.Reflect;
import com.huawei.hiai.vision.internal.HwVisionManager;
import com.huawei.hiai.vision.internal.HwVisionManagerPlugin;
import com.huawei.hiai.vision.visionkit.IHwVisionService;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.BitmapUtils;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.PlatformUtil;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.ErrorResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-instance engine handles (mReflect, mEngine, service) and prepared state live here, while the
 * selected back end, its two managers and the application callback are static and shared by every
 * instance.
 */
public abstract class VisionBase {

    /**
     * Minimum bitmap width in pixels, enforced only by checkFrameLP and only when the frame
     * carries a bitmap.
     */
    private static final int MIN_WIDTH = 64;

    /**
     * Minimum bitmap height in pixels, enforced alongside MIN_WIDTH in checkFrameLP.
     */
    private static final int MIN_HEIGHT = 64;

    /**
     * Wait limit in milliseconds for initVisionService to receive the connection signal.
     */
    protected static final int MAX_DETECT_TIME = 5000;

    /**
     * Version reported by getVersionInfo on the plugin path, where no query is made.
     */
    private static final int DEFAULT_VERSION_PLUGIN = 2;

    private static final String TAG = "VisionBase";

    /**
     * Upper bound on width times height accepted by checkPrepareResult; exactly 20,000,000 pixels
     * still passes because the test is strictly greater.
     */
    protected static final int PICEL_LIMIT = 20000000;

    private Context mContext;

    /**
     * In-process engine handle created by prepareNewInMode from the plugin's class loader; every
     * in-mode call (init, prepare, run, stop, release) goes through it by method name.
     */
    protected Reflect mReflect;

    protected static final float INIT_SCALE = 1.0f;

    /**
     * Application callback stored by init; mCompatibleCallback forwards disconnects to it.
     */
    protected static ConnectionCallback sConnectionCallback;

    /**
     * Legacy service binder, assigned only by prepareService and used by the legacy release, stop
     * and engine-info paths.
     */
    protected IHwVisionService service = null;

    protected EngineInfo mEngineInfo = null;

    /**
     * Reset to 0 at the start of each synchronous run; a nonzero value seen right after run
     * returns goes back to the caller instead of waiting.
     */
    protected int syncResultCode;

    /**
     * Binder engine for process mode 1, set by prepareNewOutMode.
     */
    protected IHiAIVisionEngine mEngine;

    /**
     * Capability bundle obtained during plugin prepare; getTargetBitmap reads fix_width,
     * fix_height, max_width and max_height from it, and the engine-info methods read
     * engine_version.
     */
    protected Bundle mAbility;

    protected static Gson mGson = new Gson();

    /**
     * True selects the plugin back end; init sets it false only when the plugin manager fails and
     * the legacy one succeeds.
     */
    protected static boolean sPluginServiceFlag = true;

    /**
     * When true, prepare, release and stop take the legacy service path even while the plugin back
     * end is selected.
     */
    protected boolean mPrivatePluginServiceFlag = false;

    private static HwVisionManagerPlugin sHwVisionManagerPlugin;

    private static HwVisionManager sHwVisionManager;

    // scalex
    private float mScaleX = INIT_SCALE;

    // scaley
    private float mScaleY = INIT_SCALE;

    /**
     * Lets prepare return 0 at once on repeat calls; cleared by release and stop, including some
     * of their failure paths.
     */
    protected boolean mIsPrepared;

    // 等待视觉服务连接
    private final Lock mLock = new ReentrantLock();

    /**
     * Awaited by initVisionService and signalled by mCompatibleCallback on connection; both sides
     * hold mLock, as a ReentrantLock condition requires.
     */
    private Condition mCondition = mLock.newCondition();


    /**
     * Only stores the context; no service or engine is touched until init and prepare.
     */
    public VisionBase(Context context) {
        this.mContext = context;
    }

    /**
     * 销毁所有的引擎服务
     */
    public static void destroy() {
        // Only the manager for the currently selected back end is destroyed, so after a fallback
        // in init the plugin manager is left alone.
        if (sPluginServiceFlag) {
            if (sHwVisionManagerPlugin != null) {
                sHwVisionManagerPlugin.destroy();
            }
        } else {
            if (sHwVisionManager != null) {
                sHwVisionManager.destroy();
            }
        }
    }

    // in
    private int getAsyncInResult(Bundle bundle, IHiAIVisionCallback cb) {
        // Dispatches one in-mode run through reflection and returns 700 in every handled case,
        // whether the call went out, the handle was missing or reflection failed; failures reach
        // the caller only through cb.onError(-1).
        HiAILog.i(TAG, "getAsyncResult: in mode detect");
        try {
            if (mReflect == null) {
                HiAILog.e(TAG, "getAsyncResult: Reflect is null");
                try {
                    cb.onError(-1);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "getAsyncResult: RemoteException error 1, e = " + e.getLocalizedMessage());
                }
                return 700;
            }
            // The engine's run is looked up by name with parameter types (Bundle, Object); a
            // signature mismatch in the loaded class surfaces here as a
            // ReflectiveOperationException.
            mReflect.call("run", Bundle.class, Object.class).invoke(bundle, cb);
        } catch (ReflectiveOperationException | IllegalArgumentException ignored) {
            HiAILog.e(TAG, "mix-built run error");
            try {
                cb.onError(-1);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getAsyncResult: RemoteException error 2, ex = " + e.getLocalizedMessage());
            }
        }
        return 700;
    }

    // out
    private int getAsyncOutResult(Bundle bundle, IHiAIVisionCallback cb) {
        // Out-mode counterpart of getAsyncInResult: calls run on the binder engine and returns 700
        // in every handled case, reporting a null engine or RemoteException only through
        // cb.onError(-1).
        HiAILog.i(TAG, "getAsyncResult: out mode detect");
        try {
            if (mEngine == null) {
                HiAILog.e(TAG, "IHiAIVisionEngine is null");
                try {
                    cb.onError(-1);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "MODE_OUT：RemoteException error 1, e = " + e.getLocalizedMessage());
                }
                return 700;
            }
            mEngine.run(bundle, cb);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "out-built run error");
            try {
                cb.onError(-1);
            } catch (RemoteException rExp) {
                HiAILog.e(TAG, "MODE_OUT：RemoteException error 2, e = " + rExp.getLocalizedMessage());
            }
        }
        return 700;
    }

    /**
     * 构造ImageResult
     *
     * @param result AnnotateResult
     * @return ImageResult
     */
    public ImageResult buildImageResult(AnnotateResult result) {
        // A null result becomes an ImageResult with no bitmap and code -1; otherwise the bitmap is
        // kept as is and the code is derived from the result's JSON string.
        if (result == null) {
            return new ImageResult(null, -1);
        }
        return new ImageResult(result.getBitmap(), getErrorCodeFromAnnotateResult(result));
    }

    /**
     * Derives a code from the result string: null gives -1; an empty string gives 0 when a bitmap
     * is present and -1 otherwise; any other string must parse as JSON carrying resultCode, and a
     * parse failure leaves -1.
     */
    private int getErrorCodeFromAnnotateResult(AnnotateResult result) {
        if (result.getResult() == null) {
            HiAILog.e(TAG, "getErrorCodeFromAnnotateResult result is null ");
            return -1;
        }
        if (result.getResult().length() == 0) {
            HiAILog.w(TAG, "old engine version,please check your rom version ");
            return result.getBitmap() != null ? 0 : -1;
        }
        int resultCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(result.getResult());
            resultCode = getResultCode(jsonObject);
        } catch (JSONException e) {
            HiAILog.e(TAG, "setSuperResolutionResult convert json error");
        }

        return resultCode;
    }

    /**
     * Tries the plugin manager first and keeps it on success. On failure it switches
     * sPluginServiceFlag to false and tries the legacy manager; if that fails too the flag returns
     * to true, so a total failure leaves the plugin path selected. The callback is stored in
     * either case.
     */
    public static boolean init(Context context, ConnectionCallback connCallback) {
        if (context == null) {
            throw new AIRuntimeException(200);
        }

        sHwVisionManagerPlugin = HwVisionManagerPlugin.getInstance();
        boolean initResult = sHwVisionManagerPlugin.init(context, connCallback);
        sConnectionCallback = connCallback;
        if (!initResult) {
            sPluginServiceFlag = false;
            sHwVisionManager = HwVisionManager.getInstance();
            initResult = sHwVisionManager.init(context, connCallback);
            if (!initResult) {
                sPluginServiceFlag = true;
            }
            return initResult;
        }

        return true;
    }

    private static boolean isImageEmpty(VisionImage image) {
        // A recycled bitmap counts as empty, since its pixels can no longer be read.
        return image == null || image.getBitmap() == null || image.getBitmap().isRecycled();
    }

    private int prepareNew() {
        // The process mode from the subclass configuration picks the route: 1 means binder (out)
        // mode, any other value in-process reflection (in) mode. The base getConfiguration returns
        // null, which makes this return -1.
        VisionConfiguration configuration = getConfiguration();
        if (configuration == null) {
            HiAILog.e(TAG, "get visionConfiguration is null");
            return -1;
        }

        int prepareResult;
        if (configuration.getProcessMode() == 1) {
            prepareResult = prepareNewOutMode();
        } else {
            prepareResult = prepareNewInMode();
        }

        // mIsPrepared is set only on 0, so a failed attempt is retried by the next prepare call.
        if (prepareResult == 0) {
            mIsPrepared = true;
        }
        return prepareResult;
    }

    private int prepareNewInMode() {
        HiAILog.d(TAG, "in mode prepareNewInMode");
        // The API id serves as the request code for every plugin lookup below: class loader,
        // binder class name and split context.
        int reqCode = getAPIID();
        try {
            IPluginService pluginService = getPluginService();

            if (pluginService == null) {
                HiAILog.e(TAG, "pluginService is null");
                return 521;
            }

            HiAILog.d(TAG, "getRemoteClassLoader");
            ClassLoader remoteClassLoader = getRemoteClassLoader(reqCode);

            if (remoteClassLoader == null) {
                HiAILog.e(TAG, "get engine model is null");
                return 601;
            }

            // The plugin service names the class to instantiate inside the remote class loader.
            String plusInterface = pluginService.getSplitBinderName(reqCode);
            HiAILog.d(TAG, "getRemoteInstance");
            mReflect = Reflect.Builder.on(plusInterface, remoteClassLoader).create();
        } catch (RemoteException localRemoteException) {
            HiAILog.e(TAG, "RemoteException mix-built create error: " + localRemoteException.getLocalizedMessage());
            return -1;
        } catch (ReflectiveOperationException localReflectOperationException) {
            HiAILog.e(TAG, "mix-built create error: " + localReflectOperationException.getLocalizedMessage());
            return 601;
        }

        if (mReflect == null) {
            HiAILog.e(TAG, "prepareNewInMode: Reflect is null");
            return -1;
        }
        // Once the handle exists, the overload with the request code runs engine init, app
        // context, prepare and ability fetch in that order.
        return prepareNewInMode(reqCode);
    }

    private int prepareNewInMode(int reqCode) {
        HiAILog.d(TAG, "do in mode init");
        try {
            // Both the split context for this plugin and the health service binder are passed to
            // the engine's init; if either is missing this returns 200 before touching the engine.
            Context remoteContext = getRemoteContext(reqCode);

            IBinder healthServiceBinder = getHealthService();
            if (remoteContext == null || healthServiceBinder == null) {
                HiAILog.e(TAG, "remote context or health service is null");
                return 200;
            }

            // A nonzero init result is returned as is and stops the sequence before prepare.
            int initResult = ((int) mReflect.call("init", IBinder.class, Context.class).invoke(healthServiceBinder, remoteContext));
            if (initResult != 0) {
                return initResult;
            }
        } catch (ReflectiveOperationException | IllegalArgumentException ignored) {
            HiAILog.e(TAG, "mix-built init error: " + ignored.getLocalizedMessage());
            return -1;
        }

        try {
            // Passing the application context is best effort: any failure here, including a null
            // context, is only logged and prepare still runs.
            Context appContext = mContext.getApplicationContext();
            HiAILog.d(TAG, "initAppContext packageName is  " + appContext.getPackageName());
            ((Integer) mReflect.call("initAppContext", Context.class).invoke(appContext)).intValue();
            HiAILog.i(TAG, "initAppContext success ");
        } catch (ReflectiveOperationException | IllegalArgumentException | NullPointerException ignored) {
            HiAILog.e(TAG, "initAppContext error: " + ignored.getLocalizedMessage());
        }


        // 执行准备工作
        int prePareResult;
        try {
            // The engine's own prepare code becomes this method's result once getAbility below
            // also succeeds.
            prePareResult = (int) mReflect.call("prepare").invoke();
        } catch (ReflectiveOperationException | IllegalArgumentException ignored) {
            HiAILog.e(TAG, "mix-built prepare error: " + ignored.getLocalizedMessage());
            return -1;
        }

        try {
            // getAbility must yield a Bundle; anything else, null included, returns -1 regardless
            // of what prepare returned.
            Object object = mReflect.call("getAbility").invoke();
            if (object instanceof Bundle) {
                mAbility = (Bundle) object;
            } else {
                HiAILog.e(TAG, "getAbility callback error: ClassCastException");
                return -1;
            }
        } catch (ReflectiveOperationException | IllegalArgumentException ignored) {
            HiAILog.e(TAG, "Failed to get ability in MODE_IN mode, error: " + ignored.getLocalizedMessage());
            return -1;
        }
        return prePareResult;
    }

    private int prepareNewOutMode() {
        HiAILog.d(TAG, "out mode prepareNewOutMode");
        // Out mode obtains the engine as a binder from the plugin service instead of loading
        // classes into this process.
        int reqCode = getAPIID();
        int prePareResult = -1;
        try {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "prepareNewOutMode, pluginService is null");
                return 521;
            }
            IBinder iBinder = pluginService.getSplitBinder(reqCode);
            if (iBinder == null) {
                HiAILog.e(TAG, "get engine iBinder is null");
                return 601;
            }
            // asInterface turns the raw binder into the engine interface; a null here returns 500.
            mEngine = IHiAIVisionEngine.Stub.asInterface(iBinder);
            if (mEngine == null) {
                HiAILog.e(TAG, "get engine asInterface is null");
                return 500;
            }
            // Runs before prepare; a RemoteException from it or from the lookups above returns -1.
            PackageUtil.clientBinder(mContext, mEngine, pluginService.getPluginName(reqCode));
        } catch (RemoteException localRemoteException) {
            HiAILog.e(TAG, "out-built init and prepare error:" + localRemoteException.getLocalizedMessage());
            return -1;
        }
        // 执行准备工作
        try {
            // prepare and getAbility share one try: if prepare throws, prePareResult stays -1; if
            // getAbility throws, the prepare code is still returned but mAbility keeps its
            // previous value.
            prePareResult = mEngine.prepare();
            mAbility = mEngine.getAbility();
        } catch (RemoteException localRemoteException) {
            HiAILog.e(TAG, "out-built prepare error:" + localRemoteException.getLocalizedMessage());
        }
        return prePareResult;
    }

    private int releaseNew() {
        // Mode 0 releases through mReflect and every other mode through mEngine; a null
        // configuration returns -1 and leaves mIsPrepared as it was.
        VisionConfiguration configuration = getConfiguration();
        if (configuration == null) {
            HiAILog.e(TAG, "get visionConfiguration is null");
            return -1;
        }

        int releaseResult;
        if (configuration.getProcessMode() == 0) {
            if (mReflect == null) {
                HiAILog.e(TAG, "mReflect is null when release");
                return -1;
            }

            try {
                releaseResult = (int) mReflect.call("release").invoke();
            } catch (ReflectiveOperationException | IllegalArgumentException ignored) {
                HiAILog.e(TAG, "mix-built release error: " + ignored.getLocalizedMessage());
                // A release that throws still clears mIsPrepared, so the next prepare starts
                // again; a missing handle returns -1 without clearing it.
                mIsPrepared = false;
                return -1;
            }
        } else {
            if (mEngine == null) {
                HiAILog.e(TAG, "mEngine is null when release");
                return -1;
            }

            try {
                releaseResult = mEngine.release();
            } catch (RemoteException ignored) {
                HiAILog.e(TAG, "out-built release error: " + ignored.getLocalizedMessage());
                mIsPrepared = false;
                return -1;
            }
        }
        mIsPrepared = false;

        return releaseResult;
    }

    private int stopNew(Bundle bundle, IHiAIVisionCallback cb) {
        // Stops a running detection through the handle for the process mode; the stop call's own
        // return value is not read, so success always reports 0.
        VisionConfiguration configuration = getConfiguration();
        if (configuration == null) {
            HiAILog.e(TAG, "get visionConfiguration is null");
            return -1;
        }

        if (configuration.getProcessMode() == 0) {
            if (mReflect == null) {
                HiAILog.e(TAG, "mReflect is null when stop");
                return -1;
            }

            try {
                mReflect.call("stop", Bundle.class, Object.class).invoke(bundle, cb);
            } catch (ReflectiveOperationException | IllegalArgumentException ignored) {
                HiAILog.e(TAG, "mix-built release error: " + ignored.getLocalizedMessage());
                return -1;
            }
        } else {
            if (mEngine == null) {
                HiAILog.e(TAG, "mEngine is null when stop");
                return -1;
            }

            try {
                mEngine.stop(bundle, cb);
            } catch (RemoteException ignored) {
                HiAILog.e(TAG, "out-built release error: " + ignored.getLocalizedMessage());
                return -1;
            }
        }
        // Stopping also marks the engine unprepared, so a later detection must call prepare again.
        mIsPrepared = false;
        return 0;
    }

    /**
     * 数据封装为JSONObject
     *
     * @param resultCode 需要封装的数据
     * @return JSONObject对象
     */
    public JSONObject assemblerResultCode(int resultCode) {
        // Wraps a single code under the key resultCode, the same key getResultCode reads back; for
        // example 0 becomes {"resultCode":0}.
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("resultCode", resultCode);
        } catch (JSONException e) {
            HiAILog.e(TAG, "assembler Result Code error");
        }
        return resultJson;
    }

    /**
     * 返回引擎类型
     *
     * @return 引擎类型
     */
    public abstract int getEngineType();

    /**
     * 设备兼容性api
     *
     * @return 是否满足当前的api版本
     */
    public int getAvailability() {

        // On the plugin path this checks availability without loading the engine; on the legacy
        // path it returns prepare(), which loads the engine and leaves it prepared.
        if (sPluginServiceFlag) {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "getAvailability, pluginService is null");
                return 521;
            }

            boolean isSandboxRunning;
            try {
                // isOpen reports whether the plugin sandbox for this API id is running; only when
                // it is not is the start-component permission required.
                isSandboxRunning = pluginService.isOpen(getAPIID());
            } catch (RemoteException ignored) {
                HiAILog.e(TAG, "getAvailability, RemoteException: " + ignored.getLocalizedMessage());
                return -1;
            }
            if (!isSandboxRunning) {
                // checkSelfPermission exists from API 23, so older releases skip the permission
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (mContext.checkSelfPermission("com.huawei.hiai.permission.HIAIENGINE_START_COMPONENT")
                        != PackageManager.PERMISSION_GRANTED) {
                        // if permission is not granted
                        return -2;
                    }
                }
            }

            int checkResult = -1;
            try {
                // The base getPluginRequest gives an empty list, so subclasses decide which
                // plugins are checked; a RemoteException here yields -1.
                checkResult = pluginService.checkPluginInstalled(getPluginRequest());
            } catch (RemoteException ignored) {
                HiAILog.e(TAG, "check pluginInstalled RemoteException: " + ignored.getLocalizedMessage());
            }

            return checkResult;
        } else {
            return prepare();
        }

    }

    /**
     * 返回插件请求信息
     *
     * @return 插件请求
     */
    public List<PluginRequest> getPluginRequest() {
        // Returns a new empty list on each call; subclasses override it to name the plugins used
        // by getAvailability and loadPlugin.
        return new ArrayList<>();
    }

    /**
     * 检查视频文件是否有效
     *
     * @param video 视频媒体
     * @return 检查结果
     */
    public int checkVideo(Video video) {
        // Only the presence of a path is checked, not whether the file exists; 210 is the passing
        // code and 200 the failing one.
        if (video == null || video.getPath() == null) {
            HiAILog.e(TAG, "video file null");
            return 200;
        }
        return 210;
    }

    /**
     * 检查图片是否有效
     *
     * @param image 图片信息
     * @return 检查结果
     */
    public int checkVisionImage(VisionImage image) {
        // Same pass and fail codes as checkVideo, with a recycled bitmap counting as empty.
        if (isImageEmpty(image)) {
            HiAILog.e(TAG, "Input image or bitmap is null");
            return 200;
        }
        return 210;
    }

    /**
     * 检查图片是否有效，并要求位图为ARGB_8888格式
     *
     * @param image     图片信息
     * @param isConvert 格式不符时是否转换为ARGB_8888
     * @return 检查结果
     */
    public int checkVisionImage(VisionImage image, boolean isConvert) {
        // ARGB_8888 passes directly; any other config fails unless isConvert is set, in which case
        // the image's own convertBitmapConfig must return 0 for the check to pass.
        if (isImageEmpty(image)) {
            HiAILog.e(TAG, "Input image or bitmap is null");
            return 200;
        }
        Bitmap.Config config = image.getBitmap().getConfig();
        if (config == Bitmap.Config.ARGB_8888) {
            return 210;
        }
        if (!isConvert) {
            HiAILog.e(TAG, "Input image or bitmap is not ARGB_8888");
            return 200;
        }
        if (image.convertBitmapConfig(Bitmap.Config.ARGB_8888) == 0) {
            return 210;
        }
        HiAILog.e(TAG, "Input bitmap is null");
        return 200;
    }

    /**
     * 检查图片是否有效，并检查最小高度和宽度
     *
     * @param image     图片信息
     * @param minHeight 最小高度
     * @param minWidth  最小宽度
     * @param isConvert 格式不符时是否转换为ARGB_8888
     * @return 检查结果
     */
    public int getCheckVisionImage(VisionImage image, int minHeight, int minWidth, boolean isConvert) {
        // Size limits apply after the format check and are inclusive: with minimums of 64, a 64x64
        // image returns 210 and a 63x64 one returns 200.
        int checkResult = checkVisionImage(image, isConvert);
        if (checkResult != 210) {
            return checkResult;
        }
        int height = image.getBitmap().getHeight();
        int width = image.getBitmap().getWidth();
        if (height >= minHeight && width >= minWidth) {
            return 210;
        }
        return 200;
    }

    /**
     * 检查图片并准备引擎
     *
     * @param image    图片信息
     * @param callback 结果回调
     * @param <T>      结果类型
     * @return 结果码
     */
    public <T> int checkPrepareResult(VisionImage image, VisionCallback<T> callback) {
        // The pixel test runs before prepare so oversized images never load the engine. Example:
        // 5000x4000 is exactly 20,000,000 and passes; 5000x4001 is over the limit and returns 200.
        boolean isOverLimit = !isImageEmpty(image)
            && image.getBitmap().getHeight() * image.getBitmap().getWidth() > PICEL_LIMIT;
        // Any input failure, including a non-ARGB_8888 bitmap since conversion is off here,
        // reports 200 to the callback; a prepare failure reports prepare's own code instead.
        if (checkVisionImage(image, false) == 210 && !isOverLimit) {
            int prepareResult = prepare();
            if (prepareResult != 0) {
                if (callback != null) {
                    callback.onError(prepareResult);
                }
                return prepareResult;
            }
            return 0;
        }
        if (callback != null) {
            callback.onError(200);
        }
        return 200;
    }

    /**
     * 获取位图配置
     *
     * @return 位图配置
     */
    public Bitmap.Config getConfig() {
        // Config used by buildImageResult when resizing a result; subclasses may override it.
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * 检测帧是否有效
     *
     * @param frame 视频帧
     * @return 检测结果
     */
    public int checkFrame(Frame frame) {
        // When the frame carries a file path its bitmap is not inspected at all. A frame marked
        // for resizing returns 211 in place of 210.
        if (frame == null) {
            HiAILog.e(TAG, "Input frame or bitmap is null");
            return 200;
        }
        if (TextUtils.isEmpty(frame.getFilePath())) {
            Bitmap bitmap = frame.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                HiAILog.e(TAG, "Input frame or bitmap is null");
                return 200;
            }
        }

        if (frame.isNeedResize()) {
            return 211;
        }

        return 210;
    }

    /**
     * 检测视频帧是否有效
     *
     * @param frame 视频帧信息
     * @return 检测结果
     */
    public int checkFrameLP(Frame frame) {
        // Like checkFrame but without the recycled test, and a present bitmap must be at least 64
        // pixels each way; the 211 resize result comes before that size check, so a small frame
        // marked for resizing still returns 211.
        if (frame == null) {
            HiAILog.e(TAG, "Input frame or bitmap is null");
            return 200;
        }
        if (TextUtils.isEmpty(frame.getFilePath())) {
            if (frame.getBitmap() == null) {
                HiAILog.e(TAG, "Input frame or bitmap is null");
                return 200;
            }
        }

        if (frame.isNeedResize()) {
            return 211;
        }

        if (frame.getBitmap() != null
            && (frame.getBitmap().getHeight() < MIN_HEIGHT || frame.getBitmap().getWidth() < MIN_WIDTH)) {
            HiAILog.e(TAG, "check input: input image width or height < 64");
            return 200;
        }

        return 210;
    }

    /**
     * Synchronous detection waits for the engine, so it must not run on the main thread.
     *
     * @throws IllegalStateException when called on the main thread
     */
    protected void checkThread() {
        // Compares the current thread's looper with the main looper; a worker thread without a
        // looper gets null and passes.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            throw new IllegalStateException("detect must not be called on the main thread");
        }
    }

    /**
     * 获取引擎的api Id
     *
     * @return api Id
     */
    public int getAPIID() {
        // Base id 0; subclasses return the id used as the request code in every plugin-service
        // call.
        return 0;
    }

    /**
     * 获取同步检测不同模式的结果
     *
     * @param bundle     结构封装类
     * @param cb         结果回调
     * @param visionParm 参数封装对象
     * @return 结果码
     */
    public int getResult(boolean isMultiFrame, Bundle bundle, int mode,
        IHiAIVisionCallback cb, VisionParam visionParm) {
        // Multi-frame input goes asynchronous and returns 700 at once; single frames wait for the
        // result, with mode 1 using the binder engine and any other mode the reflective one.
        if (isMultiFrame) {
            return getAsyncResult(bundle, mode, cb);
        }
        if (mode == 1) {
            return getSyncOutModeResult(bundle, cb, visionParm);
        } else {
            return getSyncInModeResult(bundle, cb, visionParm);
        }
    }

    /**
     * MODE_IN：
     * 反射获取IHiAIVisionCallback
     *
     * @param bundle     结构封装类
     * @param cb         结果回调
     * @param visionParm 参数封装对象
     * @return 结果码
     */
    public int getSyncInModeResult(Bundle bundle, IHiAIVisionCallback cb, VisionParam visionParm) {
        // Resetting syncResultCode before run keeps a code left by an earlier call from being read
        // as this run's failure.
        this.syncResultCode = 0;
        HiAILog.i(TAG, "getSyncInModeResult: in mode detect");
        if (mReflect == null) {
            HiAILog.e(TAG, "getSyncInModeResult: Reflect is null");
            try {
                cb.onError(-1);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getSyncInModeResult: RemoteException error 2, e = " + e.getLocalizedMessage());
            }
            return -1;
        }

        Lock lock = visionParm.getLock();
        // The lock is taken before run and held until await releases it, so a signal issued under
        // the same lock cannot fall between run and await and be missed.
        lock.lock();
        try {
            mReflect.call("run", Bundle.class, Object.class).invoke(bundle, cb);
            if (syncResultCode != 0) {
                HiAILog.e(TAG, "onError, resultcode is " + syncResultCode);
                return syncResultCode;
            }
            // await returns false when maxTime passes with no signal, which falls through to 102;
            // an interruption or reflection failure reports 101 to cb and returns 101.
            boolean isSuccess = visionParm.getCondition().await(visionParm.getMaxTime(), visionParm.getTimeUnit());
            if (isSuccess) {
                return 0;
            }
            HiAILog.e(TAG, "getSyncInModeResult: time out for running");
        } catch (InterruptedException | ReflectiveOperationException | IllegalArgumentException e) {
            HiAILog.e(TAG, "getSyncInModeResult: thread interrupted");
            try {
                cb.onError(101);
            } catch (RemoteException remoteException) {
                HiAILog.e(TAG, "getSyncInModeResult: RemoteException error 2, e = " + e.getLocalizedMessage());
            }
            return 101;
        } finally {
            lock.unlock();
        }
        return 102;
    }

    /**
     * MODE_OUT:
     * 引擎提供IHiAIVisionCallback
     *
     * @param bundle     结构封装类
     * @param cb         结果回调
     * @param visionParm 参数封装对象
     * @return 结果码
     */
    public int getSyncOutModeResult(Bundle bundle, IHiAIVisionCallback cb, VisionParam visionParm) {
        // Same protocol as getSyncInModeResult, but run is a binder call on mEngine and a
        // RemoteException is handled like an interruption, returning 101.
        syncResultCode = 0;
        HiAILog.i(TAG, "getSyncOutModeResult: out mode detect");
        if (mEngine == null) {
            HiAILog.e(TAG, "getSyncOutModeResult: Engine is null");
            try {
                cb.onError(-1);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getSyncOutModeResult: mEngine is null, RemoteException error: " + e.getLocalizedMessage());
            }
            return -1;
        }

        Lock lock = visionParm.getLock();
        lock.lock();
        try {
            mEngine.run(bundle, cb);

            if (syncResultCode != 0) {
                HiAILog.e(TAG, "onError, resultcode is " + syncResultCode);
                return syncResultCode;
            }

            boolean isSuccess = visionParm.getCondition().await(visionParm.getMaxTime(), visionParm.getTimeUnit());
            if (isSuccess) {
                return 0;
            }
            HiAILog.e(TAG, "getSyncOutModeResult: time out for running");
        } catch (InterruptedException | RemoteException e) {
            HiAILog.e(TAG, "getSyncOutModeResult: thread interrupted");
            try {
                cb.onError(101);
            } catch (RemoteException remoteException) {
                HiAILog.e(TAG, "getSyncOutModeResult: RemoteException error: " + e.getLocalizedMessage());
            }
            return 101;
        } finally {
            lock.unlock();
        }
        return 102;
    }

    /**
     * 异步获取检测结果
     *
     * @param bundle 结构封装类
     * @return 异步结果码
     */
    public int getAsyncResult(Bundle bundle, int mode, IHiAIVisionCallback callback) {
        // Returns 700 for every handled outcome; results and errors arrive only through the
        // callback.
        HiAILog.i(TAG, "getAsyncResult: will return 700");
        if (mode == 1) {
            return getAsyncOutResult(bundle, callback);
        }
        return getAsyncInResult(bundle, callback);
    }

    /**
     * 释放引擎资源
     *
     * @return 结果码
     */
    public int release() {
        // Plugin back end unless this instance forces the legacy path; the legacy path stops the
        // engine by type through service.
        if (sPluginServiceFlag && !mPrivatePluginServiceFlag) {
            return releaseNew();
        }
        int type = getEngineType();
        HiAILog.d(TAG, "release() engine type:" + type + "thread" + Process.myTid());
        boolean serviceResult;
        try {
            // 服务断开
            if (service == null) {
                HiAILog.e(TAG, "Service disconnected : this.service is null ");
                return 521;
            }
            // A false from stopEngine maps to -1; a missing or failing service returns 521 and
            // leaves mIsPrepared unchanged.
            serviceResult = service.stopEngine(type);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "Stop engine error " + e.getLocalizedMessage());
            return 521;
        }
        mIsPrepared = false;
        return serviceResult ? 0 : -1;
    }

    /**
     * 停止检测
     *
     * @param cb     结果回调
     * @param bundle 检测参数封装
     * @return 结果码
     */
    public int stop(Bundle bundle, IHiAIVisionCallback cb) {
        // Plugin stop uses the caller's bundle and callback; the legacy stop ignores cb and reads
        // the video path under video_input to ask the service to stop video detection for this
        // engine type.
        if (sPluginServiceFlag && !mPrivatePluginServiceFlag) {
            return stopNew(bundle, cb);
        }
        int type = getEngineType();
        HiAILog.d(TAG, "Stop method " + "type:" + type + "thread" + Process.myTid());
        // An engine type of -2 is returned as is without contacting the service.
        if (type == -2) {
            return -2;
        }
        boolean stopResult;

        try {
            if (service == null) {
                HiAILog.e(TAG, "Service disconnected : this.service is null ");
                return 521;
            }
            Feature feature = new Feature();
            feature.addDetectType(getEngineType());
            String videoPath = bundle.getString("video_input");
            stopResult = service.visionStopDetectVideo(new String[] {videoPath}, feature);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "Stop method RemoteException error !");
            return 521;
        }
        mIsPrepared = false;

        return stopResult ? 0 : -1;
    }

    /**
     * 获取引擎的版本信息
     *
     * @return 引擎的版本信息
     */
    @Deprecated
    public String getVersionInfo() {
        // Reports the fixed version 2 on the plugin path; otherwise it asks the legacy manager,
        // which must already have been set by init or initVisionService.
        if (sPluginServiceFlag) {
            HiAILog.d(TAG, "default version Info in plugin service");
            return String.valueOf(DEFAULT_VERSION_PLUGIN);
        } else {
            HiAILog.d(TAG, "get versionInfo by vision manager service");
            return sHwVisionManager.getVersionInfo();
        }
    }

    /**
     * 得到引擎版本信息：新方法
     *
     * @return 引擎版本信息
     */
    public EngineInfo getEngineInfoNew() {
        // Reads the version from the cached ability bundle without preparing; with no bundle yet
        // it falls back to getEngineInfo, which prepares and then releases the engine to obtain
        // one.
        if (sPluginServiceFlag) {
            // 沙盒机制
            if (mAbility == null) {
                HiAILog.e(TAG, "getEngineInfoNew mEngine == null");
                return getEngineInfo();
            }
            // A missing engine_version key reads as 0, as Bundle.getInt defaults it.
            int version = mAbility.getInt("engine_version");
            mEngineInfo = new EngineInfo();
            mEngineInfo.setVersion(version);
        } else {
            if (service == null) {
                HiAILog.e(TAG, "getEngineInfoNew service == null");
                return getEngineInfo();
            }
            try {
                // On a RemoteException mEngineInfo keeps whatever it held before, possibly null.
                mEngineInfo = service.getEngineInfo(getEngineType());
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getEngineInfoNew, service RemoteException: " + e.getLocalizedMessage());
            }
        }
        return mEngineInfo;
    }

    /**
     * 得到引擎版本信息：旧方法
     *
     * @return 引擎版本信息
     */
    public EngineInfo getEngineInfo() {
        // Prepares only to read the info and then calls release whatever the outcome, so an engine
        // the caller had already prepared is released as well; if prepare fails, the previously
        // cached mEngineInfo is returned.
        if (prepare() == 0) {
            if (sPluginServiceFlag) {
                if (mAbility != null) {
                    int version = mAbility.getInt("engine_version");
                    mEngineInfo = new EngineInfo();
                    mEngineInfo.setVersion(version);
                } else {
                    HiAILog.e(TAG, "get engine info error, Ability is null");
                }
            } else {
                try {
                    mEngineInfo = service.getEngineInfo(getEngineType());
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "get engine info, RemoteException: " + e.getLocalizedMessage());
                }
            }
        }
        release();
        return mEngineInfo;
    }

    /**
     * 返回引擎配置结果
     *
     * @return 引擎配置结果
     */
    public VisionConfiguration getConfiguration() {
        // Base returns null; the plugin path needs an override, since prepareNew, releaseNew and
        // stopNew return -1 on a null configuration.
        HiAILog.d(TAG, "getConfiguration-" + null);
        return null;
    }

    /**
     * Json转换
     *
     * @param object 输入的对象
     * @return 转换后的JsonObject
     */
    public JSONObject convertResult(Object object) {
        // Serialises through Gson to a string and reparses it as an org.json object; when the JSON
        // is not an object, such as an array from a list, the result is null.
        JSONObject localResultJsonObject = null;
        try {
            localResultJsonObject = new JSONObject(GsonUtil.getGson().toJson(object));
        } catch (JSONException e) {
            HiAILog.e(TAG, "error convert result to json");
        }
        return localResultJsonObject;
    }

    /**
     * 获取Gson对象
     *
     * @return Gson对象
     */
    public Gson getGson() {
        // Returns the static Gson shared by all instances; convertResult uses GsonUtil's instance
        // instead.
        return mGson;
    }

    /**
     * 获取结果码
     *
     * @param jsonObject 结构封装的JsonObject
     * @return 结果值是否为int型，如果是返回对应的结果值，不是返回错误码：-1
     */
    public int getResultCode(JSONObject jsonObject) {
        // Every failure yields -1: null object, missing key, or a value getInt cannot turn into an
        // int. Example: {"resultCode":3} gives 3 and {} gives -1.
        if (jsonObject == null) {
            HiAILog.e(TAG, "getResultCode object is null ");
            return -1;
        }

        if (!jsonObject.has("resultCode")) {
            HiAILog.e(TAG, "getResultCode no result code ");
            return -1;
        }
        int result = -1;
        try {
            result = jsonObject.getInt("resultCode");
        } catch (JSONException e) {
            HiAILog.e(TAG, "getResultCode json error");
        }
        return result;
    }

    /**
     * 获取图片宽度比例
     *
     * @return 图片的宽度比例
     */
    public float getScaleX() {
        // Horizontal ratio set by the last getTargetBitmap that reached the resize logic: resized
        // width equals original width times this value, and 1.0 when no resize happened.
        return this.mScaleX;
    }

    /**
     * 获取图片的高度比例
     *
     * @return 图片的高度比例
     */
    public float getScaleY() {
        // Vertical ratio from the same getTargetBitmap pass; equal to getScaleX when the max-size
        // branch kept the aspect ratio.
        return this.mScaleY;
    }

    /**
     * @return 像素数上限
     */
    public int getPicelLimit() {
        // Same bound that checkPrepareResult enforces.
        return PICEL_LIMIT;
    }

    /**
     * 准备引擎服务
     *
     * @return 返回结果码
     */
    public int prepareService() {
        // Legacy path only: copies the service binder from the legacy manager into service,
        // returning 521 if the manager was never created or holds no service yet.
        if (sHwVisionManager == null) {
            HiAILog.e(TAG, "Bind service Failed.");
            return 521;
        }

        service = sHwVisionManager.getHwVisionService();
        if (service == null) {
            HiAILog.e(TAG, "Bind service Failed.");
            return 521;
        }
        return 0;
    }

    /**
     * 准备引擎的资源
     *
     * @return 结果码
     */
    public int prepare() {
        // Already prepared returns 0 without contacting any back end.
        if (mIsPrepared) {
            return 0;
        }

        if (sPluginServiceFlag && !mPrivatePluginServiceFlag) {
            return prepareNew();
        }

        // engineType是引擎类型，也可以被称作任务类型，用来识别是哪个任务
        int engineType = getEngineType();
        HiAILog.d(TAG, "prepare() engine type: " + engineType + ", thread: " + Process.myTid());
        if (prepareService() == 521) {
            return 521;
        }

        // Servers at API level 2 or higher use loadEngine with detailed codes; older ones only
        // report success or failure from startEngine.
        int version = sHwVisionManager.getCurrentServerAPILevel();
        boolean isLoadEngineMode = version >= 2;

        int loadEngineResult = -1;
        boolean serviceResult = false;
        try {
            if (isLoadEngineMode) {
                loadEngineResult = service.loadEngine(engineType);
            } else {
                serviceResult = service.startEngine(engineType);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "Start engine error: " + e.getLocalizedMessage());
            return -1;
        }

        // Only codes 0, 601, -2, 101, 602 and -4 pass through, and any other loadEngine result
        // becomes -1; for example 602 returns 602 while 5 returns -1. Only 0 marks the engine
        // prepared.
        if (isLoadEngineMode) {
            if (loadEngineResult == 0) {
                mIsPrepared = true;
                return 0;
            } else if (loadEngineResult == 601) {
                return 601;
            } else if (loadEngineResult == -2) {
                return -2;
            } else if (loadEngineResult == 101) {
                return 101;
            } else if (loadEngineResult == 602) {
                return 602;
            } else if (loadEngineResult == -4) {
                return -4;
            } else {
                return -1;
            }
        } else {
            // startEngine's boolean decides both mIsPrepared and the 0 or -1 result.
            mIsPrepared = serviceResult;
            if (!serviceResult) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 等待检测结果
     *
     * @param flag     是否异步，异步时直接返回
     * @param lock     mLock
     * @param mC       mCondition
     * @param timeOut  等待时长
     * @param timeUnit 时间单位
     * @return 结果码
     */
    public int waitForResult(boolean flag, Lock lock, Condition mC, int timeOut, TimeUnit timeUnit) {
        // An asynchronous caller gets 700 at once without locking; otherwise the codes match the
        // synchronous runs: 0 when signalled within timeOut, 102 on timeout, 101 if interrupted.
        if (flag) {
            return 700;
        }
        lock.lock();
        try {
            boolean results = mC.await(timeOut, timeUnit);
            if (results) {
                return 0;
            }
            HiAILog.e(TAG, "waitForResult, time out for running");
        } catch (InterruptedException ignored) {
            HiAILog.e(TAG, "waitForResult, thread interrupted");
            return 101;
        } finally {
            lock.unlock();
        }
        return 102;
    }

    public void signal(Lock lock, Condition condition) {
        // The lock must be held to signal a ReentrantLock condition, or
        // IllegalMonitorStateException is thrown; signalAll wakes every waiter.
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * 连接视觉服务
     *
     * @param context 上下文环境
     * @return 请求是否成功
     */
    public boolean initVisionService(Context context) {
        // An already bound service returns true at once. Otherwise the legacy manager is
        // initialised with mCompatibleCallback and this thread waits up to MAX_DETECT_TIME ms for
        // its connect signal.
        if (service != null) {
            return true;
        }
        sHwVisionManager = HwVisionManager.getInstance();
        if (sHwVisionManager.init(context, mCompatibleCallback)) {
            mLock.lock();
            boolean checkTimeOut = false;
            try {
                // The wait result is only logged; success is decided by whether the manager now
                // holds a service, so a timeout still returns true if the connection completed
                // meanwhile.
                checkTimeOut = mCondition.await(MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
                if (!checkTimeOut) {
                    HiAILog.i(TAG, "connect service over wait");
                }
            } catch (InterruptedException ignored) {
                HiAILog.e(TAG, "initVisionService, thread interrupted");
            } finally {
                mLock.unlock();
            }
            // The service field itself is not assigned here; prepareService copies it later.
            if (sHwVisionManager.getHwVisionService() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 服务连接回调
     */
    private ConnectionCallback mCompatibleCallback = new ConnectionCallback() {
        // Signalling runs on a new thread, so the connection callback returns without waiting to
        // acquire mLock.
        @Override
        public void onServiceConnect() {
            HiAILog.d(TAG, "vision service connected");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    signal(mLock, mCondition);
                }
            }).start();
        }

        @Override
        public void onServiceDisconnect() {
            HiAILog.d(TAG, "vision service disconnected");
            // Forwards to the application callback stored by the static init.
            sConnectionCallback.onServiceDisconnect();
        }
    };

    /**
     * handle error result
     *
     * @param cb        cb
     * @param errorCode errorCode
     */
    public void onDetectedError(int errorCode, IVisionCallback cb) {
        // A null callback is logged and ignored; a RemoteException while delivering is only
        // logged.
        if (cb == null) {
            HiAILog.e(TAG, "onDetectedError cb is null");
            return;
        }
        ErrorResult errorResult = new ErrorResult(errorCode);
        try {
            cb.onDetectedError(errorResult);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException " + e.getLocalizedMessage());
        }
    }

    /**
     * build image result for RemoteCallback
     *
     * @param result AnnotateResult
     * @param frame  Frame
     * @return ImageResult
     */
    public ImageResult buildImageResult(AnnotateResult result, Frame frame) {
        // Unlike the single-argument version, a frame marked for resizing scales the result bitmap
        // back by dividing by the frame's scale; for example a 320x240 result with scale 0.5
        // becomes 640x480. A scale of zero or less returns code 200 with no bitmap before any
        // division.
        if (result == null) {
            return new ImageResult(null, -1);
        }
        if (frame.isNeedResize() && result.getBitmap() != null) {
            float resize = frame.getScale();
            if (resize <= 0) {
                HiAILog.e(TAG, "image resize scale is illegal");
                return new ImageResult(null, 200);
            }
            // Casting to int truncates, so a non-integral target size rounds down; the output
            // config comes from getConfig.
            Bitmap bitmapResult = BitmapUtils.resizeBitmap(result.getBitmap(), (int) (result.getBitmap().getWidth() / resize),
                (int) (result.getBitmap().getHeight() / resize), getConfig());
            return new ImageResult(bitmapResult, getErrorCodeFromAnnotateResult(result));
        }

        return new ImageResult(result.getBitmap(), getErrorCodeFromAnnotateResult(result));
    }

    /**
     * 释放资源
     *
     * @param frame  视频帧信息
     * @param bitmap 位图
     */
    public void recyclerBitmap(Frame frame, Bitmap bitmap) {
        // Recycles only for frames marked for resizing and leaves the bitmap untouched otherwise;
        // null or already recycled bitmaps are skipped.
        if (frame.isNeedResize()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 安装对应的插件
     *
     * @param pluginServerCallback 回调函数
     */
    public void loadPlugin(ILoadPluginCallback pluginServerCallback) {
        try {
            // Reports 521 to the callback when no plugin service is available. Otherwise
            // PlatformUtil.isOversea picks download-and-install or start-install, both given this
            // app's package name and the subclass plugin requests.
            IPluginService pluginService = HwVisionManagerPlugin.getInstance().getPluginService();
            if (pluginService == null) {
                if (pluginServerCallback != null) {
                    pluginServerCallback.onResult(521);
                }
                HiAILog.e(TAG, "loadPlugin, pluginService is null");
                return;
            }
            if (PlatformUtil.isOversea()) {
                pluginService.downloadInstallPlugin(getPluginRequest(), mContext.getPackageName(), pluginServerCallback);
            } else {
                pluginService.startInstallPlugin(getPluginRequest(), mContext.getPackageName(), pluginServerCallback);
            }
        } catch (RemoteException e) {
            // A RemoteException is only logged; the callback is not told.
            HiAILog.e(TAG, "startLoadPlugin error");
        }
    }

    /**
     * @return 上下文
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 按引擎能力缩放图片
     *
     * @param visionImage 图片信息
     * @return bitmap
     */
    public Bitmap getTargetBitmap(VisionImage visionImage) {
        // Without an ability bundle the original bitmap comes back and the scales keep their
        // values from the previous call.
        if (visionImage == null || visionImage.getBitmap() == null) {
            HiAILog.e(TAG, "VisionImage or bitmap is null");
            return null;
        }
        if (mAbility == null) {
            return visionImage.getBitmap();
        }
        // Scales are reset before each computation so a pass-through result reports 1.0.
        mScaleX = INIT_SCALE;
        mScaleY = INIT_SCALE;
        Bitmap inputBitmap = visionImage.getBitmap();
        int bitmapWidth = inputBitmap.getWidth();
        int bitmapHeight = inputBitmap.getHeight();
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            HiAILog.e(TAG, "get bitmap from VisionImage is invalid");
            return null;
        }
        int expectWidth = mAbility.getInt("fix_width", 0);
        int expectHeight = mAbility.getInt("fix_height", 0);
        // Fixed sizes take precedence and stretch without keeping aspect ratio: 640x480 with fix
        // 320x320 gives scaleX 0.5 and scaleY about 0.667.
        if (expectWidth > 0 && expectHeight > 0) {
            mScaleY = expectHeight / (float) bitmapHeight;
            mScaleX = expectWidth / (float) bitmapWidth;
            return BitmapUtil.resizeBitmap(inputBitmap, expectWidth, expectHeight);
        }

        expectWidth = mAbility.getInt("max_width", 0);
        expectHeight = mAbility.getInt("max_height", 0);
        // Downscales only when a max is set and the bitmap exceeds it; both scales take the
        // smaller ratio so the aspect ratio holds. Example: 2000x1000 with max 1000x1000 gives
        // ratios 0.5 and 1.0, both become 0.5, and the output is 1000x500.
        if ((expectHeight > 0 || expectWidth > 0) && (bitmapHeight > expectHeight || bitmapWidth > expectWidth)) {
            mScaleX = expectWidth / (float) bitmapWidth;
            mScaleY = expectHeight / (float) bitmapHeight;
            if (mScaleX > mScaleY) {
                mScaleX = mScaleY;
            } else {
                mScaleY = mScaleX;
            }
            // Truncation can reach 0 for very thin images, so each dimension is clamped to at
            // least 1 pixel.
            int resizeWidth = (int) (inputBitmap.getWidth() * mScaleX);
            if (resizeWidth <= 0) {
                resizeWidth = 1;
            }
            int resizeHeight = (int) (inputBitmap.getHeight() * mScaleY);
            if (resizeHeight <= 0) {
                resizeHeight = 1;
            }
            return BitmapUtil.resizeBitmap(inputBitmap, resizeWidth, resizeHeight);
        }

        return inputBitmap;
    }

    /**
     * get plugin service
     *
     * @return pluginService
     */
    public IPluginService getPluginService() {
        // This and the lookups below delegate to the plugin manager singleton; callers in this
        // class treat a null result as unavailable.
        return HwVisionManagerPlugin.getInstance().getPluginService();
    }

    /**
     * get plugin class load
     *
     * @param requestCode requestCode
     * @return ClassLoader
     */
    public ClassLoader getRemoteClassLoader(int requestCode) {
        return HwVisionManagerPlugin.getInstance().getRemoteClassLoader(requestCode);
    }

    /**
     * get health service
     *
     * @return IBinder
     */
    public IBinder getHealthService() {
        return HwVisionManagerPlugin.getInstance().getHealthService();
    }

    /**
     * get remote context
     *
     * @return Context
     */
    public Context getRemoteContext(int requestCode) {
        try {
            // Builds the per-plugin split context by specialising the manager's remote context
            // with the plugin name for this request code; NameNotFoundException for an unknown
            // split and RemoteException both yield null.
            Context remoteContext = HwVisionManagerPlugin.getInstance().getRemoteContext();
            if (remoteContext == null) {
                HiAILog.e(TAG, "remoteContext is null");
                return null;
            }
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "getRemoteContext, pluginService is null");
                return null;
            }
            String pluginName = pluginService.getPluginName(requestCode);
            return remoteContext.createContextForSplit(pluginName);
        } catch (PackageManager.NameNotFoundException | RemoteException e) {
            HiAILog.e(TAG, "get split context error" + e.toString());
        }
        return null;
    }

    /**
     * get set resource service to engine
     *
     * @return set resource service
     */
    public IResPackageCore getResPackageCoreService() {
        // Delegates to the plugin manager singleton on each call, with no copy cached here.
        return HwVisionManagerPlugin.getInstance().getResPackageCoreService();
    }
}
