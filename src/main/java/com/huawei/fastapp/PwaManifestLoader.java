/*
 * Downloads a web app manifest, parses it into a PwaManifestBean, picks the icon that best fits
 * the screen density, downloads that icon as base64 and reports the bean or an error through
 * ManifestCallback. downloadAndParse is the entry point. It records the url in pendingUrls, posts
 * a 15 second timeout on mainHandler and runs the download on a three-thread pool. Success,
 * failure and timeout each call removePending, and only the first of them to remove the url calls
 * the callback. So each accepted request gets at most one result, with the timeout as the
 * fallback. densityIconSize and contentLength are static and shared by all calls.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.huawei.fastapp.app.pwa.bean.PwaManifestBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * pwa manifest download tool
 */
public class PwaManifestLoader {
    public static final String TAG = "PwaDownLoadUtil";

    public static final int ICON_SIZE_PX = 512;

    public static final String KEY_START_URL = "start_url";

    public static final String KEY_NAME = "name";

    public static final String KEY_SHORT_NAME = "short_name";

    public static final String KEY_DESCRIPTION = "description";

    public static final String KEY_SCOPE = "scope";

    public static final String KEY_SCREENSHOT = "screenshot";

    public static final String KEY_DISPLAY = "display";

    public static final String KEY_ORIENTATION = "orientation";

    public static final String KEY_THEME_COLOR = "theme_color";

    public static final String KEY_BACKGROUND_COLOR = "background_color";

    public static final String KEY_ICONS = "icons";

    /**
     * Fifteen seconds; the timeout task waits this long before reporting ERROR_TIMEOUT.
     */
    public static final int TIMEOUT_MS = 15 * 1000;

    public static final int MAX_ICON_COUNT = 50;

    // save which url is Downloading.
    public static volatile ConcurrentHashMap<String, Object> pendingUrls = new ConcurrentHashMap<>();

    /**
     * Stored as the value for every pending url. It is also the monitor that makes the check and
     * the removal in removePending one atomic step.
     */
    public static final Object LOCK = new Object();

    public static final int ERROR_DOWNLOAD = 1;

    public static final int ERROR_TIMEOUT = 2;

    /**
     * At most three downloads run at once, and further requests wait in the queue.
     */
    public static ExecutorService downloadExecutor = Executors.newFixedThreadPool(3);

    /**
     * Bound to the looper of the thread that first loads this class. Timeout callbacks therefore
     * run on that thread, while success and download-failure callbacks run on a pool thread.
     */
    public static Handler mainHandler = new Handler();

    /**
     * Filled from the display density on the first downloadAndParse call and then reused.
     * pickIconUrl reads it, so it must be set before icons are chosen.
     */
    public static String densityIconSize = "";

    /**
     * Holds the Content-Length of the most recent 200 response from any thread, and is -1 when the
     * server sent none.
     */
    public static int contentLength = 0;

    /**
     * Orders size strings by the number after the last "x", so "192x192" sorts after "48x48". A
     * value with no number there, such as "any", throws NumberFormatException.
     */
    public static Comparator<String> iconSizeComparator = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) throws PatternSyntaxException, NumberFormatException {
            String[] o1Split = o1.split("x");
            String[] o2Split = o2.split("x");
            int o1NumInt = Integer.parseInt(o1Split[o1Split.length - 1]);
            int o2NumInt = Integer.parseInt(o2Split[o2Split.length - 1]);
            return Integer.compare(o1NumInt, o2NumInt);
        }
    };

    /**
     * Maps each standard density bucket to a square icon size. Densities that are not listed fall
     * back to "192x192" in getDensityIconSize.
     */
    public static final Map<Integer, String> DENSITY_TO_ICON_SIZE = new HashMap<>();

    static {
        DENSITY_TO_ICON_SIZE.put(DisplayMetrics.DENSITY_LOW, "36x36");
        DENSITY_TO_ICON_SIZE.put(DisplayMetrics.DENSITY_MEDIUM, "48x48");
        DENSITY_TO_ICON_SIZE.put(DisplayMetrics.DENSITY_HIGH, "72x72");
        DENSITY_TO_ICON_SIZE.put(DisplayMetrics.DENSITY_XHIGH, "96x96");
        DENSITY_TO_ICON_SIZE.put(DisplayMetrics.DENSITY_XXHIGH, "144x144");
        DENSITY_TO_ICON_SIZE.put(DisplayMetrics.DENSITY_XXXHIGH, "192x192");
    }

    /**
     * manifest download result callback
     */
    public interface ManifestCallback {
        /**
         * download success
         *
         * @param bean manifest info
         */
        void onSuccess(PwaManifestBean bean);

        /**
         * download fail
         *
         * @param pwaUrl manifest url
         * @param errorType error type
         */
        void onFail(String pwaUrl, int errorType);
    }

    /**
     * get manifest
     *
     * @param pwaUrl manifest url
     * @return manifest json string
     */
    public static String fetchManifest(String pwaUrl, Context context) {
        return downloadManifest(pwaUrl, context);
    }

    /**
     * get icon url from icons string
     *
     * @param iconStr icons json string
     * @param pwaUrl manifest url
     * @return absolute icon url
     */
    public static String getIconUrl(String iconStr, String pwaUrl) {
        return getIconUrlFromIcons(iconStr, pwaUrl);
    }

    /**
     * remove the url from the pending downloads
     *
     * @param pwaUrl manifest url
     * @return true if the url was pending
     */
    public static boolean consumePending(String pwaUrl) {
        return removePending(pwaUrl);
    }

    /**
     * download manifest and parse
     *
     * @param pwaUrl manifest url
     * @param path path stored in the manifest bean
     * @param context context
     * @param callback download result callback
     */
    public static void downloadAndParse(final String pwaUrl, final String path, final Context context,
            final ManifestCallback callback) {
        // Computed only once; later calls keep the value derived from the first context.
        if (TextUtils.isEmpty(densityIconSize)) {
            densityIconSize = getDensityIconSize(context);
        }
        // A url that is already pending is dropped silently: it gets no second download, no second
        // timeout and no callback for this call.
        if (pendingUrls.containsKey(pwaUrl)) {
            return;
        } else {
            pendingUrls.put(pwaUrl, LOCK);
        }

        // The timeout is posted before the download is queued, so it still fires if the task never
        // runs or hangs.
        scheduleTimeout(pwaUrl, callback);

        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder downloadinfo = new StringBuilder(
                    "downloadAndParse: Start to download manifest/icon in thread...");
                downloadinfo.append("manifestUrl=").append(pwaUrl);
                try {
                    // When downloadManifest returns null or an empty string, parseManifest returns
                    // null, and the code falls through to the failure report below.
                    String manifestStr = fetchManifest(pwaUrl, context);
                    PwaManifestBean bean = parseManifest(manifestStr);
                    if (null != bean) {
                        bean.setManifestUrl(pwaUrl);
                        bean.setPath(path);
                        // get pwa icon url
                        String iconDownloadUrl = getIconUrl(bean.getIcons(), pwaUrl);
                        StringBuilder localBuilder = new StringBuilder(
                            "downloadAndParse: IconDownloadUrl is: ");
                        localBuilder.append(iconDownloadUrl);
                        // An icons list with no usable entry gives an empty url, and an icon that
                        // fails to download gives empty base64. Both are reported as
                        // ERROR_DOWNLOAD instead of returning a bean without an icon.
                        if (!TextUtils.isEmpty(iconDownloadUrl)) {
                            bean.setIconUrl(iconDownloadUrl);
                            String iconBase64 = IconDownloadUtil.downloadIconAsBase64(iconDownloadUrl, context, ICON_SIZE_PX);
                            if (!TextUtils.isEmpty(iconBase64)) {
                                bean.setIconBase64(iconBase64);
                                StringBuilder downloadinfo2 = new StringBuilder(
                                    "downloadAndParse: download manifest/icon success! ");
                                downloadinfo2.append("manifestUrl=").append(pwaUrl);
                                // Only the caller that removes the url may report. If the timeout
                                // already fired, the finished bean is discarded.
                                if (consumePending(pwaUrl)) {
                                    callback.onSuccess(bean);
                                }
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // reported as a download failure below
                }
                // Reached on a JSON error, a null bean, an empty icon url or a failed icon
                // download.
                if (consumePending(pwaUrl)) {
                    callback.onFail(pwaUrl, ERROR_DOWNLOAD);
                }
            }
        });
    }

    /**
     * Returns the manifest text with its line breaks removed, because readLine strips them and the
     * lines are joined directly. It returns null when no connection is opened or the status is not
     * 200. It returns an empty string on an I/O error, or when the body exceeds 51200 bytes by
     * Content-Length or 51200 characters while being read. Callers treat null and empty alike as
     * failure.
     */
    public static String downloadManifest(String pwaUrl, Context context) {
        StringBuilder downloadinfo = new StringBuilder(
            "downloadManifest| start downloadManifest:");
        downloadinfo.append(pwaUrl);
        String result = null;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        StringBuilder jsonStrBuilder = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            conn = ManifestConnector.openConnection(pwaUrl, context);

            StringBuilder localBuilder = new StringBuilder(
                "downloadManifest| getConn finished:");
            localBuilder.append(pwaUrl);
            if (null != conn) {
                // Any status other than HTTP 200, redirects included, yields null.
                switch (conn.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK:
                        int responseLength = conn.getContentLength();
                        contentLength = responseLength;
                        // getContentLength gives -1 when the length is unknown, so such responses
                        // pass this check and are measured while read.
                        if (responseLength > 51200) {
                            result = "";
                            return result;
                        }
                        inputStreamReader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
                        reader = new BufferedReader(inputStreamReader);
                        String jsonStr = "";
                        while ((jsonStr = reader.readLine()) != null) {
                            jsonStrBuilder.append(jsonStr);
                            // The limit is checked after each whole line is appended, so a single
                            // long line is read in full before it is rejected.
                            if (jsonStrBuilder.length() > 51200) {
                                result = "";
                                return result;
                            }
                        }
                        // close
                        reader.close();
                        inputStreamReader.close();
                        conn.disconnect();

                        StringBuilder builder = new StringBuilder(
                            "downloadManifest| conn.disconnect finished:");
                        builder.append(pwaUrl);
                        result = jsonStrBuilder.toString();
                        break;
                    default:
                        result = null;
                        return result;
                }
            }
        } catch (IOException exp) {
            // Network and read failures both become an empty string.
            result = "";
            return result;
        } finally {
            // close
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException expin) {
            }
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException expin) {
            }
            // The finally block runs on every path, so the connection is disconnected even after
            // the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Resolves subPointStr against maiPointStr using java.net.URL rules. For example,
     * "icons/a.png" against ".../app/manifest.json" gives ".../app/icons/a.png", and an absolute
     * icon url replaces the base. A malformed url gives an empty string.
     */
    public static String resolveUrl(String maiPointStr, String subPointStr) {
        StringBuilder localBuilder = new StringBuilder(
            "getAbsUrl: ");
        localBuilder.append(" absolutePath=").append(maiPointStr).append(" relativePath=")
            .append(subPointStr);
        String absoluteUrl = "";
        try {
            URL maiPoint = new URL(maiPointStr);
            URL absolute = new URL(maiPoint, subPointStr);
            StringBuilder localBuilder2 = new StringBuilder(
                "getAbsUrl :");
            localBuilder2.append(absolute.toString());
            absoluteUrl = absolute.toString();
        } catch (MalformedURLException e) {
        }
        return absoluteUrl;
    }

    /**
     * Chooses an icon src from a JSON array of icon objects in three stages. First, an entry whose
     * "sizes" equals densityIconSize wins at once. Otherwise it takes the smallest listed image
     * that is at least that size, and failing that the largest listed image. Example: with
     * densityIconSize "96x96" and sizes 48x48, 192x192 and 144x144, there is no exact match.
     * Sorting gives 48, 144, 192, and 144x144 is the first that reaches 96, so its src is
     * returned. Returns an empty string when nothing qualifies.
     */
    public static String pickIconUrl(String iconStr) throws JSONException {
        String answer = "";
        JSONObject jObj = null;
        String iconSize = "";
        String iconSrc = "";
        Map<String, String> iconSizeMap = new HashMap();
        List<String> allIconsList = new ArrayList<>();
        // Throws JSONException when iconStr is not a JSON array, including when it is an empty
        // string.
        JSONArray allIconsArray = new JSONArray(iconStr);
        for (int i = 0; i < allIconsArray.length(); i++) {
            jObj = allIconsArray.getJSONObject(i);
            if (null == jObj) {
                continue;
            }
            iconSize = jObj.optString("sizes");
            iconSrc = jObj.optString("src");
            // Only entries that have both fields and a recognised image extension become fallback
            // candidates. When two entries share a size, the map keeps the later src while the
            // list holds that size twice.
            if (!TextUtils.isEmpty(iconSize) && !TextUtils.isEmpty(iconSrc) && isImageFile(iconSrc)) {
                iconSizeMap.put(iconSize, iconSrc);
                allIconsList.add(iconSize);
            }
            // The exact-size match only needs a non-empty src, so it can pick an entry that failed
            // the extension check above.
            if (densityIconSize.equals(iconSize) && !TextUtils.isEmpty(iconSrc)) {
                answer = iconSrc;
                break;
            }
        }

        if (TextUtils.isEmpty(answer)) {
            Collections.sort(allIconsList, iconSizeComparator);
            for (String storeIconSize : allIconsList) {
                // A malformed size throws here or in the sort, and getIconUrlFromIcons turns that
                // into an empty result.
                if (isIconSizeAtLeast(storeIconSize, densityIconSize)) {
                    answer = iconSizeMap.get(storeIconSize);
                    break;
                }
            }
        }
        // After the ascending sort, the last candidate is the largest one.
        if (TextUtils.isEmpty(answer) && !allIconsList.isEmpty()) {
            // get the largest icon
            answer = iconSizeMap.get(allIconsList.get(allIconsList.size() - 1));
        }

        return answer;
    }

    /**
     * Returns an absolute icon url, null when no icon qualifies, or an empty string when the icons
     * data cannot be parsed. downloadAndParse treats null and empty the same way.
     */
    public static String getIconUrlFromIcons(String iconStr, String pwaUrl) {
        String iconUrl = "";
        try {
            iconUrl = pickIconUrl(iconStr);
        } catch (PatternSyntaxException | NumberFormatException | JSONException e) {
            return iconUrl;
        }
        if (TextUtils.isEmpty(iconUrl)) {
            return null;
        }

        return resolveUrl(pwaUrl, iconUrl);
    }

    public static String getDensityIconSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int density = dm.densityDpi;
        String iconSize = "";
        if (DENSITY_TO_ICON_SIZE.containsKey(density)) {
            iconSize = DENSITY_TO_ICON_SIZE.get(density);
        } else {
            // Densities that are not listed, such as 420 dpi, get the largest size in the map.
            iconSize = DENSITY_TO_ICON_SIZE.get(DisplayMetrics.DENSITY_XXXHIGH);
        }
        return iconSize;
    }

    public static boolean isIconSizeAtLeast(String storeIconSize, String densitySize)
        throws PatternSyntaxException, NumberFormatException {
        // Only the number after the last "x" is compared, so "96x48" counts as 48.
        String[] storeIconSplit = storeIconSize.split("x");
        int storeIconNum = Integer.parseInt(storeIconSplit[storeIconSplit.length - 1]);
        String[] densitySplit = densitySize.split("x");
        int densitySizeNum = Integer.parseInt(densitySplit[densitySplit.length - 1]);
        return storeIconNum >= densitySizeNum;
    }

    public static boolean removePending(String pwaUrl) {
        // Holding LOCK makes the check and the removal one step. Of the timeout, success and
        // failure paths for a url, only the first to get here sees true.
        synchronized (LOCK) {
            if (pendingUrls.containsKey(pwaUrl)) {
                pendingUrls.remove(pwaUrl);
            } else {
                return false;
            }
        }
        return true;
    }

    public static void scheduleTimeout(final String pwaUrl, final ManifestCallback callback) {
        Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (consumePending(pwaUrl)) {
                    callback.onFail(pwaUrl, ERROR_TIMEOUT);
                }
            }
        };
        // The delay is counted from when downloadAndParse posts the task, not from when the
        // download thread starts.
        mainHandler.postDelayed(timeoutTask, TIMEOUT_MS);
    }

    public static boolean isImageFile(String imageUrl) {
        // The extension must be all lower case or all upper case and must end the string, so
        // "a.Png" and "a.png?v=2" are both rejected.
        return imageUrl.endsWith(".png")
            || imageUrl.endsWith(".PNG")
            || imageUrl.endsWith(".jpg")
            || imageUrl.endsWith(".JPG")
            || imageUrl.endsWith(".jpeg")
            || imageUrl.endsWith(".JPEG")
            || imageUrl.endsWith(".GIF")
            || imageUrl.endsWith(".gif")
            || imageUrl.endsWith(".webp")
            || imageUrl.endsWith(".WEBP")
            || imageUrl.endsWith(".ico")
            || imageUrl.endsWith(".ICO")
            || imageUrl.endsWith(".bmp")
            || imageUrl.endsWith(".BMP");
    }

    /**
     * Returns null for a null or empty string and throws JSONException for text that is not a JSON
     * object. Missing keys become empty strings through optString, and the full raw text is kept
     * as manifestJson.
     */
    public static PwaManifestBean parseManifest(String jsonStr) throws JSONException {
        PwaManifestBean bean = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            StringBuilder localBuilder = new StringBuilder(
                "parseManifest: ");
            localBuilder.append(jsonStr);
            bean = new PwaManifestBean();
            bean.setManifestJson(jsonStr);
            JSONObject jObj = new JSONObject(jsonStr);
            bean.setStartUrl(jObj.optString(KEY_START_URL));
            bean.setName(jObj.optString(KEY_NAME));
            bean.setShortName(jObj.optString(KEY_SHORT_NAME));
            bean.setDescription(jObj.optString(KEY_DESCRIPTION));
            bean.setScope(jObj.optString(KEY_SCOPE));
            bean.setDisplay(jObj.optString(KEY_DISPLAY));
            bean.setScreenshot(jObj.optString(KEY_SCREENSHOT));
            bean.setOrientation(jObj.optString(KEY_ORIENTATION));
            bean.setThemeColor(jObj.optString(KEY_THEME_COLOR));
            bean.setBackgroundColor(jObj.optString(KEY_BACKGROUND_COLOR));
            // The icons array is stored as its JSON text, which pickIconUrl parses later.
            bean.setIcons(jObj.optString(KEY_ICONS));

            String name = jObj.optString(KEY_NAME);
            String shortName = jObj.optString(KEY_SHORT_NAME);

            // handle situation only name or shortname exists
            if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(shortName)) {
                // Fills a missing name from short_name and the reverse. For example, a manifest
                // with only "short_name":"Foo" sets both fields to "Foo". When both are missing,
                // both stay empty.
                bean.setName(name);
                bean.setShortName(shortName);
                if (TextUtils.isEmpty(name)) {
                    bean.setName(shortName);
                }
                if (TextUtils.isEmpty(shortName)) {
                    bean.setShortName(name);
                }
            }
        }
        return bean;
    }
}
