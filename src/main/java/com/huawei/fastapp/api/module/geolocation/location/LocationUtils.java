/*
 * Provides the shared keys and coordinate bounds for location data, and loads the native map and
 * location libraries. loadMapLibraries loads four libraries through SoLoader and sets mapLoaded
 * when all four load. On a link failure it schedules checkAndInitLocation, but only while
 * retryAttempted is false; that method prepares the cache provider on a background thread, marks
 * the retry and calls loadMapLibraries again. A second failure therefore only logs. The class also
 * converts dp to pixels and styles an activity's status bar.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Window;

import androidx.annotation.IdRes;

import com.baidu.mapapi.VersionInfo;
import com.facebook.soloader.SoLoader;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.ServiceLocator;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class LocationUtils {
    public static final String ADDRESS_KEY = "address";
    /**
     * API_VERSION and KIT_NAME are read from VersionInfo once, when the class is initialised;
     * KIT_NAME is also the name of one of the libraries loaded below.
     */
    public static final String API_VERSION = VersionInfo.getApiVersion();
    public static final String COORD_TYPE_KEY = "coordType";
    public static final String CREDENTIAL_LIBRARY = "ucs-credential";
    public static final String DATA_KEY = "data";
    public static final String KIT_NAME = VersionInfo.getKitName();
    public static final String LATITUDE_KEY = "latitude";
    public static final String LOC_SDK_LIBRARY = "locSDK8b";
    public static final String LONGITUDE_KEY = "longitude";
    /**
     * Latitude is bounded to -90..90 and longitude to -180..180, both inclusive as constants; no
     * check against them appears in this class.
     */
    public static final int MAX_LATITUDE = 90;
    public static final int MAX_LONGITUDE = 180;
    public static final String MODULE_NAME = "LocationModule";
    public static final int MIN_LATITUDE = -90;
    public static final int MIN_LONGITUDE = -180;
    public static final String NAME_KEY = "name";
    public static final String SCALE_KEY = "scale";
    public static final String TYPE_KEY = "type";
    /**
     * Set by a full successful loadMapLibraries or by markMapLoaded, and never cleared, so once
     * true it stays true for the process.
     */
    public static boolean mapLoaded;
    /**
     * Stops the failure → checkAndInitLocation → loadMapLibraries chain after one retry; it is set
     * before the retrying load runs, so a failure there sees true and does not schedule again.
     */
    public static boolean retryAttempted = false;

    /**
     * Source-only annotation; its constants 0, 1 and 2 are plain ints and are not kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocationType {
        public static final int CHOOSE_LOCATION = 2;
        public static final int DEFAULT = 0;
        public static final int OPEN_LOCATION = 1;
    }

    /**
     * Fixed view ids 1001 to 1007; the ResourceType lint check is suppressed because they are
     * literals, not generated resource ids.
     */
    public interface ResourceIds {
        @SuppressLint({"ResourceType"})
        @IdRes
        public static final int RES_ID_1001 = 1001;
        @SuppressLint({"ResourceType"})
        @IdRes
        public static final int RES_ID_1002 = 1002;
        @SuppressLint({"ResourceType"})
        @IdRes
        public static final int RES_ID_1003 = 1003;
        @SuppressLint({"ResourceType"})
        @IdRes
        public static final int RES_ID_1004 = 1004;
        @SuppressLint({"ResourceType"})
        @IdRes
        public static final int RES_ID_1005 = 1005;
        @SuppressLint({"ResourceType"})
        @IdRes
        public static final int RES_ID_1006 = 1006;
        @SuppressLint({"ResourceType"})
        @IdRes
        public static final int RES_ID_1007 = 1007;
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static boolean setRetryAttempted(boolean retryAttempted) {
        LocationUtils.retryAttempted = retryAttempted;
        return retryAttempted;
    }

    /**
     * Returns at once; the work runs on the default background executor, so callers learn the
     * outcome only through isMapLoaded.
     */
    public static void checkAndInitLocation() {
        BackgroundExecutor.getDefaultExecutor().execute(new Runnable() {
            public void run() {
                // With no cache provider nothing runs and retryAttempted stays false, so a later
                // load failure can schedule another attempt.
                if (ServiceLocator.getInstance().getCacheProvider() == null) {
                    return;
                }
                if (ServiceLocator.getInstance().getCacheProvider().isReady()) {
                    LocationUtils.setRetryAttempted(true);
                    LocationUtils.loadMapLibraries(LocationUtils.MODULE_NAME);
                    return;
                }
                // An unready provider is prepared first; after that this path does the same as the
                // ready path.
                ServiceLocator.getInstance().getCacheProvider().prepare();
                LocationUtils.setRetryAttempted(true);
                LocationUtils.loadMapLibraries(LocationUtils.MODULE_NAME);
            }
        });
    }

    public static int dpToPx(Context context, float f) {
        // Unit 1 is dip, and the int cast truncates: 10dp at density 1.5 gives 15, while 0.5dp at
        // density 1.5 gives 0.75 and so 0.
        return (int) TypedValue.applyDimension(1, f, context.getResources().getDisplayMetrics());
    }

    /**
     * The argument is ignored; this only raises the flag.
     */
    public static void markMapLoaded(String str) {
        mapLoaded = true;
    }

    public static boolean isMapLoaded() {
        return mapLoaded;
    }

    public static void loadMapLibraries(String tag) {
        try {
            // The libraries load in this fixed order; if one fails, the ones before it stay loaded
            // and mapLoaded is left unchanged.
            SoLoader.loadLibrary(com.baidu.mapsdkplatform.comapi.map.VersionInfo.getKitName());
            SoLoader.loadLibrary(KIT_NAME);
            SoLoader.loadLibrary(LOC_SDK_LIBRARY);
            SoLoader.loadLibrary(CREDENTIAL_LIBRARY);
            mapLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            // Only the first failure triggers an asynchronous retry; every failure is logged,
            // including those after a retry.
            if (!retryAttempted) {
                checkAndInitLocation();
            }
            FastLogUtils.eF(tag, "map so load failed." + e.getMessage());
        }
    }

    public static void setImmersiveStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // The current flags are read first so that the OR below adds bits without clearing ones
        // already set.
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        // light status bar and stable layout flags
        window.getDecorView().setSystemUiVisibility(systemUiVisibility | 0x2100);
        // draws system bar backgrounds
        window.addFlags(Integer.MIN_VALUE);
        // status bar colour resource
        window.setStatusBarColor(window.getContext().getResources().getColor(1896219887));
    }
}
