/*
 * Puts a local and a cloud speech recognition engine, each loaded by reflection from a class name,
 * behind one object, and forwards calls to whichever engine init selects. The constructor tries to
 * build both engines, and an engine whose class is absent or fails to construct leaves its field
 * null. init reads the intent's "engine_mode" extra and stores the chosen engine in mAsrEngine.
 * Most other instance methods forward to mAsrEngine and only log (getRegion returns an empty
 * Bundle) while it is null, so init must come first. destroy clears the active engine so that a
 * later init can pick either mode.
 */
package com.huawei.hiai.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

/**
 * defines the Asr class
 */
public class AsrRecognizer {
    private static final String CLOUD_ENGINE = "com.huawei.hiai.asr.cloud.AsrCloudEngine";

    private static final String LOCAL_ENGINE = "com.huawei.hiai.asr.local.AsrLocalEngine";

    private static final String TAG = "AsrRecognizer";

    private AsrListener mAsrListener;

    private ISdkAsrEngine mAsrEngine = null;
    /**
     * Stays null when the local engine class could not be loaded or constructed.
     */
    private ISdkAsrEngine mAsrLocalEngine;
    /**
     * Stays null when the cloud engine class could not be loaded or constructed; deleteUserData
     * always uses this engine.
     */
    private ISdkAsrEngine mAsrCloudEngine;
    /**
     * Set by init even when the chosen engine is null, and kept after destroy; it defaults to 0
     * (local) before any init.
     */
    private int mCurrentEngineMode;

    private AsrRecognizer(Context context) {
        createAsrEngine(context, LOCAL_ENGINE)
                .ifPresent(iSdkAsrEngine -> mAsrLocalEngine = iSdkAsrEngine);
        createAsrEngine(context, CLOUD_ENGINE)
                .ifPresent(iSdkAsrEngine -> mAsrCloudEngine = iSdkAsrEngine);
    }

    /**
     * Needs a public constructor taking a Context. Any listed reflection exception, including an
     * exception thrown inside that constructor (which arrives wrapped as
     * InvocationTargetException), is logged and yields an empty Optional, as does an instance that
     * does not implement ISdkAsrEngine.
     */
    private Optional<ISdkAsrEngine> createAsrEngine(Context context, String name) {
        ISdkAsrEngine sdkAsrEngine = null;
        if (context == null || TextUtils.isEmpty(name)) {
            AsrLog.e(TAG, "create context is null or name " + name + " is null or empty");
            return Optional.empty();
        }
        try {
            AsrLog.i(TAG, "create asrEngine name is: " + name);
            Class<?> cls = Class.forName(name);
            Constructor<?> constructor = cls.getConstructor(Context.class);
            Object instance = constructor.newInstance(context);
            if (instance instanceof ISdkAsrEngine) {
                sdkAsrEngine = (ISdkAsrEngine) instance;
            }

        } catch (ClassNotFoundException e) {
            AsrLog.e(TAG, name + " ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            AsrLog.e(TAG, name + " NoSuchMethodException: " + e.getMessage());
        } catch (SecurityException e) {
            AsrLog.e(TAG, name + " SecurityException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            AsrLog.e(TAG, name + " IllegalAccessException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            AsrLog.e(TAG, name + " IllegalArgumentException: " + e.getMessage());
        } catch (InstantiationException e) {
            AsrLog.e(TAG, name + " InstantiationException: " + e.getMessage());
        } catch (InvocationTargetException e) {
            AsrLog.e(TAG, name + " InvocationTargetException: " + e.getMessage());
        }
        if (sdkAsrEngine == null) {
            return Optional.empty();
        }
        return Optional.of(sdkAsrEngine);
    }

    /**
     * No engine is active after this returns; init must run before the forwarding calls do
     * anything.
     */
    public static AsrRecognizer createAsrRecognizer(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null)");
        }

        return new AsrRecognizer(context);
    }

    public void authenticate(Intent intent) {
        if (mAsrEngine == null || intent == null) {
            AsrLog.e(TAG, "authenticate params is null");
            return;
        }
        mAsrEngine.authenticate(intent);
    }

    public void cancel() {
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "cancel mAsrEngine is null");
            return;
        }
        mAsrEngine.cancel();
    }

    public void deleteUserData(Intent intent, AsrListener listener) {
        if (intent == null || listener == null) {
            AsrLog.e(TAG, "current intent or listener is null");
            return;
        }
        // Ignores the active mode, so user data can be deleted without init, provided the cloud
        // engine loaded.
        if (mAsrCloudEngine != null) {
            mAsrCloudEngine.deleteUserData(intent, listener);
        } else {
            AsrLog.e(TAG, "mAsrCloudEngine is null");
        }
    }

    public void destroy() {
        AsrLog.i(TAG, "destroy");
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "destroy mAsrEngine is null");
            return;
        }
        mAsrEngine.destroy();
        // Clearing the field lifts init's same-mode check, so the next init may choose the other
        // engine.
        mAsrEngine = null;
    }

    public Bundle getRegion() {
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "mAsrEngine is null");
            // Returns an empty Bundle rather than null, so callers never need a null check.
            return new Bundle();
        }
        return mAsrEngine.getRegion();
    }

    public void init(Intent intent, AsrListener listener) {
        AsrLog.i(TAG, "init start");
        if (intent == null || listener == null) {
            AsrLog.e(TAG, "intent or listener is null");
            return;
        }
        mAsrListener = listener;
        // 1 selects the cloud engine, any other value the local one
        int engineMode = intent.getIntExtra("engine_mode", 0) == 1 ? 1 : 0;
        // Switching engines while one is active is refused. For example, after a local init (mode
        // 0), an intent with engine_mode 1 gives 1 != 0, so onError(8) fires and mAsrEngine stays
        // local. A repeated init in the same mode passes and re-initialises the same engine.
        if (mAsrEngine != null && engineMode != mAsrEngine.getEngineMode()) {
            AsrLog.e(TAG, "two engines cannot be initialized at the same time");
            mAsrListener.onError(8);
            return;
        }
        mAsrEngine = engineMode == 1 ? mAsrCloudEngine : mAsrLocalEngine;
        mCurrentEngineMode = engineMode;
        // The chosen engine failed to load. mCurrentEngineMode has already changed, so
        // isFeatureSupport will also find this engine missing.
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "can not find class");
            mAsrListener.onError(11);
            return;
        }
        AsrLog.i(TAG, "init engine name: " + mAsrEngine.getClass().getName());
        mAsrEngine.init(intent, listener);
    }

    public Bundle isFeatureSupport(Bundle bundle) {
        if (bundle == null) {
            AsrLog.e(TAG, "isFeatureSupport bundle is null");
            return new Bundle();
        }
        ISdkAsrEngine asrEngine;
        // Chooses by the stored mode instead of mAsrEngine, so this works before init (local, mode
        // 0) and after destroy (the last mode).
        asrEngine = mCurrentEngineMode == 1 ? mAsrCloudEngine : mAsrLocalEngine;
        if (asrEngine == null) {
            AsrLog.e(TAG, "asrEngine is null");
            return new Bundle();
        }
        // An empty Optional from the engine is turned into an empty Bundle, matching the other
        // failure paths.
        Optional<Bundle> optionalBundle = asrEngine.isFeatureSupport(bundle);
        if (!optionalBundle.isPresent()) {
            AsrLog.w(TAG, "optionalBundle is null");
            return new Bundle();
        }
        return optionalBundle.get();
    }

    public void setParameter(Intent intent) {
        if (mAsrEngine == null || intent == null) {
            AsrLog.e(TAG, "setParameter params is null");
            return;
        }
        mAsrEngine.setParameter(intent);
    }

    public void startListening(Intent intent) {
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "start listening mAsrEngine is null");
            return;
        }
        mAsrEngine.startListening(intent);
    }

    public void stopListening() {
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "stop listening mAsrEngine is null");
            return;
        }
        mAsrEngine.stopListening();
    }

    public void stopListening(Intent intent) {
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "stop listening with intent mAsrEngine is null");
            return;
        }
        mAsrEngine.stopListening(intent);
    }

    public void updateLexicon(Intent intent) {
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "update lexicon mAsrEngine is null");
            return;
        }
        mAsrEngine.updateLexicon(intent);
    }

    public void updateParams(Intent intent) {
        AsrLog.i(TAG, "updateParams");
        if (mAsrEngine == null || intent == null) {
            AsrLog.e(TAG, "updateParams params is null");
            return;
        }
        mAsrEngine.updateParams(intent);
    }

    public void writePcm(byte[] bytes, int length) {
        if (mAsrEngine == null) {
            AsrLog.e(TAG, "write pcm bytes mAsrEngine is null");
            return;
        }
        mAsrEngine.writePcm(bytes, length);
    }
}
