/*
 * Loads font faces for a JavaScript call and reports the outcome through a callback. loadFontFace
 * checks the family and source and rejects sources with local scheme prefixes. It then takes the
 * family from FontManager's registry, or registers a new one. Each font of the family goes through
 * initFontFace, which reuses any state and typeface already registered for the same source and
 * then picks system, URI or remote loading by source type. The first font that loads reports
 * success and ends the loop. The callback is also kept for two local-broadcast receivers,
 * registered once per instance, that report later results of network loads.
 */
package com.huawei.fastapp.webapp.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.FontFaceLoader;
import com.huawei.fastapp.FontManager;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

/**
 * fonface module api
 *
 */
public class FontFaceModule extends QAModule {
    private static final String TAG = FontFaceModule.class.getSimpleName();

    /**
     * Created and registered lazily by the first loadFontFace call that gets past validation and
     * the loop; null until then.
     */
    private BroadcastReceiver loadNetWorkTypefaceSuccessObserver;

    private BroadcastReceiver loadNetWorkTypefaceFailedObserver;

    /**
     * Holds the callback of the latest loadFontFace call that reached the end of the loop. It is
     * volatile so the receivers read the value last written by loadFontFace, which is declared to
     * run off the UI thread.
     */
    private volatile JSCallback networkLoadCallback;

    /**
     * Returns false for a null loader or one without family info. A loader whose source is already
     * registered copies that entry's state and typeface, and a new source is registered instead.
     * Loading runs in both cases, so the result always comes from loadTypeFont.
     */
    private static boolean initFontFace(FontFaceLoader fontFaceInfo, FilePathResolver getCacheDir) {
        if (fontFaceInfo == null || fontFaceInfo.getFamilyInfo() == null) {
            return false;
        }
        FontFaceLoader existedFontFaceInfo = FontManager.getFontFace(fontFaceInfo.getSource());
        if (existedFontFaceInfo == null) {
            FontManager.registerFontFace(fontFaceInfo);
        } else {
            fontFaceInfo.setState(existedFontFaceInfo.getState());
            fontFaceInfo.setTypeface(existedFontFaceInfo.getTypeface());
        }
        return loadTypeFont(fontFaceInfo, getCacheDir);
    }

    private static boolean isLocalFont(FontFaceLoader fontFaceInfo) {
        return fontFaceInfo.getSourceType() == 2;
    }

    private static boolean isSystemFont(FontFaceLoader fontFaceInfo) {
        return fontFaceInfo.getSourceType() == 3;
    }

    private static boolean loadLocalFont(FontFaceLoader fontFaceInfo) {
        return FontManager.loadFromUriSource(fontFaceInfo);
    }

    private static boolean loadNetWorkFont(FontFaceLoader fontFaceInfo, FilePathResolver getCacheDir) {
        return FontManager.loadFromRemoteUrl(fontFaceInfo, getCacheDir);
    }

    private static boolean loadSystemFont(FontFaceLoader fontFaceInfo) {
        return FontManager.loadFromSystemFamily(fontFaceInfo);
    }

    /**
     * Source type 3 goes to system-family loading and 2 to URI-source loading. Every other type
     * falls through to remote URL loading with the cache-dir resolver, which may be null.
     */
    private static boolean loadTypeFont(FontFaceLoader fontFaceInfo, FilePathResolver getCacheDir) {
        if (isSystemFont(fontFaceInfo)) {
            return loadSystemFont(fontFaceInfo);
        } else if (isLocalFont(fontFaceInfo)) {
            return loadLocalFont(fontFaceInfo);
        } else {
            return loadNetWorkFont(fontFaceInfo, getCacheDir);
        }
    }

    /**
     * on load font face
     *
     * @param fontFaceObj font face obj
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void loadFontFace(final Object fontFaceObj, final JSCallback callback) {
        new StringBuilder().append(android.os.Process.myPid()).append("");

        // A non-JSONObject argument, or a missing or empty family or source, fails with the same
        // message and returns before any registry work.
        if (fontFaceObj == null || !(fontFaceObj instanceof JSONObject)) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Invalid Param"));
            }
            return;
        }
        JSONObject fontFaceJson = (JSONObject) fontFaceObj;
        String family = fontFaceJson.getString("family");
        if (TextUtils.isEmpty(family)) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Invalid Param"));
            }
            return;
        }
        String source = fontFaceJson.getString("source");
        if (TextUtils.isEmpty(source)) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Invalid Param"));
            }
            return;
        }

        // This check runs before the family is looked up or registered. Sources with these
        // scheme prefixes fail like any other bad parameter.
        if (source.startsWith("assets://") || source.startsWith("webapp://") || source.startsWith("file:///")
            || source.startsWith("internal://")) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Invalid Param"));
            }
            return;
        }

        // The code allows this to be null; the family is then built with a null host, and each
        // font loads with a null path resolver.
        HostComponent hostComponent = ActivityUtils.castTo(mQASDKInstance, HostComponent.class, true);
        FontFamilyInfo familyInfo;

        // reuse a registered family, otherwise register a new one
        if (FontManager.getFontFamilyInfo(family) != null) {
            // When the family already exists, this call's source is not passed to it, so the fonts
            // registered with that family are the ones that load.
            familyInfo = FontManager.getFontFamilyInfo(family);
        } else {
            familyInfo = new FontFamilyInfo(family, source, hostComponent);
            FontManager.registerFontFamilyInfo(familyInfo);
        }
        for (int i = 0; i < familyInfo.getFonts().size(); i++) {
            FontFaceLoader newFontFace = familyInfo.getFonts().get(i);
            FilePathResolver provider = null;
            if (hostComponent != null) {
                provider = hostComponent.getNativeBridge();
            }
            if (newFontFace != null) {
                new StringBuilder().append("fontFaceInfo:state:").append(newFontFace.getState()).append("type:")
                        .append(newFontFace.getSourceType()).append("url:").append(newFontFace.getSource());

                // A font with source type 0 ends the whole call with a failure, even after earlier
                // fonts in the loop failed to load. A null entry skips this check, and
                // initFontFace returns false for it.
                if (newFontFace.getSourceType() == 0) {
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("Invalid Param"));
                    }
                    return;
                }
            }
            // Only the first font that loads reports, and break skips the rest. If no font
            // succeeds, nothing is sent here and the caller hears only through the broadcast
            // receivers.
            boolean result = initFontFace(newFontFace, provider);
            if (result) {
                if (callback != null) {
                    callback.invoke(Result.builder().success("font load success"));
                }

                break;
            }
        }

        // This is stored even after an immediate success, so a later broadcast can invoke the same
        // callback again.
        networkLoadCallback = callback;
        // notified when a network font has finished loading
        if (loadNetWorkTypefaceSuccessObserver == null) {
            // Each receiver is registered only once per module instance. It reports to the
            // callback of the most recent call that reached this point.
            loadNetWorkTypefaceSuccessObserver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    JSCallback current = networkLoadCallback;
                    if (current != null) {
                        current.invoke(Result.builder().success("font load success"));
                    }
                }
            };
            LocalBroadcastHelper.getInstance(QAEnvironment.getApplication())
                    .registerReceiver(loadNetWorkTypefaceSuccessObserver, new IntentFilter(
                            "font_face_available"));
        }

        // notified when a network font failed to load
        if (loadNetWorkTypefaceFailedObserver == null) {
            loadNetWorkTypefaceFailedObserver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    JSCallback current = networkLoadCallback;
                    if (current != null) {
                        // A network load failure is reported with the same message as a bad
                        // parameter.
                        current.invoke(Result.builder().fail("Invalid Param"));
                    }
                }
            };
            LocalBroadcastHelper.getInstance(QAEnvironment.getApplication())
                    .registerReceiver(loadNetWorkTypefaceFailedObserver, new IntentFilter(
                            "font_face_load_failed"));
        }
    }
}
