/*
 * Loads Android typefaces for font faces of three source types: a local file path, a generic
 * system family name, or a remote link that is downloaded into a cache under the app data dir. Two
 * static registries map source strings to faces and family names to family info, and are shared by
 * every caller in the process. Each load first checks the status kept on the FontFaceSource, marks
 * it as loading, creates or picks the typeface and stores it on the source. Outcomes are announced
 * through local broadcasts that carry the source's family under the "fontFamily" extra, usually
 * posted to the UI thread after 100 ms.
 */
package com.huawei.fastapp.webapp.module.fontface;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.fastapp.api.component.fontface.FontDownloader;
import com.huawei.fastapp.api.component.fontface.FontFaceSource;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.fastapp.api.component.fontface.DownloadCallback;
import com.huawei.fastapp.api.utils.FileUtil;
import com.huawei.fastapp.runtime.PathResolver;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Font Face utils provide load and manage loaded fonts util functions.
 *
 */
public class FontFaceUtils {
    private static final String TAG = "FontTypeFaceUtils";
    /**
     * Action names of the local broadcasts sent below; receivers read the "fontFamily" extra to
     * learn which family the result belongs to.
     */
    public static final String FONT_FACE_AVAILABLE_ACTION = "font_face_available";
    public static final String FONT_FACE_LOAD_FAILED_ACTION = "font_face_load_failed";
    public static final String FONT_FACE_LOAD_FINISH_ACTION = "font_face_load_finish";
    /**
     * Besides naming the key, this string is the name of the font cache folder under the app data
     * dir, see getFontCacheDir.
     */
    public static final String FONT_FAMILY_KEY = "font-family";

    /**
     * Families are keyed by family name and faces by their source string; a source string is both
     * the map key and the input to the loaders.
     */
    private static final Map<String, FontFamilyInfo> fontFamilies = new HashMap<>();
    private static final Map<String, FontFaceSource> fontFaces = new HashMap<>();

    /**
     * Register font face into fontFace map and key by src path.
     *
     * @param fontFaceSource font face info.
     */
    public static void registerFontFace(FontFaceSource fontFaceSource) {
        // Null sources and empty source strings are ignored; a second face with the same source
        // string replaces the first, since the map keeps one entry per key.
        if (fontFaceSource == null || TextUtils.isEmpty(fontFaceSource.getSource())) {
            return;
        }
        fontFaces.put(fontFaceSource.getSource(), fontFaceSource);
    }

    /**
     * Register font family info in style with font-family. Font family as key.
     *
     * @param fontFamilyInfo font family info.
     */
    public static void registerFontFamily(FontFamilyInfo fontFamilyInfo) {
        // Same rule as for faces: null or empty family names are skipped and a repeated family
        // name overwrites the earlier info.
        if (fontFamilyInfo == null || TextUtils.isEmpty(fontFamilyInfo.getFamily())) {
            return;
        }
        fontFamilies.put(fontFamilyInfo.getFamily(), fontFamilyInfo);
    }

    /**
     * Get font family info in style with font family.
     *
     * @param fontFamily font family name.
     * @return font family info.
     */
    public static FontFamilyInfo getFontFamilyInfo(String fontFamily) {
        // Returns null when nothing was registered under that name, including after
        // removeFontFamily.
        return fontFamilies.get(fontFamily);
    }

    /**
     * Get font face info.
     *
     * @param src src url.
     * @return font face info.
     */
    public static FontFaceSource getFontFace(String src) {
        return fontFaces.get(src);
    }

    /**
     * Remove font family info.
     *
     * @param fontFamily font family name.
     */
    public static void removeFontFamily(String fontFamily) {
        // Only the family map changes; faces of that family stay registered under their source
        // strings.
        fontFamilies.remove(fontFamily);
    }

    /**
     * On success the source is marked loaded and true is returned. A null typeface only logs,
     * while an exception also posts a failure broadcast after 100 ms; in both failure cases the
     * status is left as the caller set it.
     */
    private static boolean loadTypefaceFromFile(final FontFaceSource fontFaceSource, final String localPath) {
        try {
            Typeface typeface = Typeface.createFromFile(localPath);
            if (null != typeface) {
                // status 2: typeface loaded
                fontFaceSource.setStatus(2);
                fontFaceSource.setTypeface(typeface);
                return true;
            }
            FastAppLog.error(TAG, "Font local file not found " + fontFaceSource.getSource());
        } catch (Exception e) {
            FastAppLog.error(TAG, "load local font excepiton");
            WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(FONT_FACE_LOAD_FAILED_ACTION);
                    intent.putExtra("fontFamily", fontFaceSource.getFamily());
                    LocalBroadcastManager.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
                }
            }, 100);
        }
        return false;
    }

    /**
     * Maps the four generic names onto Android's built-in typefaces, "normal" going to
     * Typeface.DEFAULT; any other name leaves typeface null, so it logs and returns false without
     * touching the status.
     */
    private static boolean applySystemFontFamily(final FontFaceSource fontFaceSource, String fontFamily) {
        Typeface typeface = null;
        switch (fontFamily) {
            case "sans-serif":
                typeface = Typeface.SANS_SERIF;
                break;
            case "serif":
                typeface = Typeface.SERIF;
                break;
            case "monospace":
                typeface = Typeface.MONOSPACE;
                break;
            case "normal":
                typeface = Typeface.DEFAULT;
                break;
        }
        if (null != typeface) {
            fontFaceSource.setStatus(2);
            fontFaceSource.setTypeface(typeface);
            return true;
        }
        FastAppLog.error(TAG, "System fontFamily not found " + fontFamily);
        return false;
    }

    /**
     * Load local font face.
     *
     * @param fontFaceSource font face info.
     * @return load font result.
     */
    public static boolean loadLocalFont(final FontFaceSource fontFaceSource) {
        if (null == fontFaceSource) {
            return false;
        }

        // A source counts as loaded only when it has a typeface and status 2 together; then no
        // file is read again.
        if (null != fontFaceSource.getTypeface() && fontFaceSource.getStatus() == 2) {
            return true;
        }

        // only sources in status 3 (failed) or 0 are loaded again; status 1 marks loading
        if (null == fontFaceSource.getTypeface() && (fontFaceSource.getStatus() == 3
                    || fontFaceSource.getStatus() == 0)) {
            fontFaceSource.setStatus(1);
            // source type 2: local file
            if (fontFaceSource.getSourceType() == 2) {
                String localPath = Uri.parse(fontFaceSource.getSource()).getPath();
                // The source is a URI whose path loses its first character here, e.g. a parsed
                // path "/fonts/a.ttf" becomes "fonts/a.ttf".
                localPath = localPath.substring(1);
                return loadTypefaceFromFile(fontFaceSource, localPath);
            }
        } else {
            // Reached while a load is in progress (status 1) or when typeface and status disagree;
            // the source is left unchanged and false is returned.
            FastAppLog.debug(TAG, "Unknown font type");
        }
        return false;
    }

    /**
     * load system font face.
     *
     * @param fontFaceSource font face info.
     * @return load font result.
     */
    public static boolean loadSystemFont(final FontFaceSource fontFaceSource) {
        if (null == fontFaceSource) {
            return false;
        }

        if (null != fontFaceSource.getTypeface() && fontFaceSource.getStatus() == 2) {
            return true;
        }

        if (null == fontFaceSource.getTypeface() && (fontFaceSource.getStatus() == 3
                || fontFaceSource.getStatus() == 0)) {
            fontFaceSource.setStatus(1);
            // source type 3: system font
            if (fontFaceSource.getSourceType() == 3) {
                // For system sources the source string is the generic family name itself, e.g.
                // "serif", not a path.
                final String fontFamily = fontFaceSource.getSource();
                return applySystemFontFamily(fontFaceSource, fontFamily);
            }
        } else {
            FastAppLog.debug(TAG, "Unknown font type");
        }
        return false;
    }

    /**
     * load font.
     *
     * @param fontFaceSource font face info.
     * @param pathResolver app path resolver.
     * @return load font result.
     */
    public static boolean loadFont(final FontFaceSource fontFaceSource, final PathResolver pathResolver) {
        // Needs the path resolver to find the cache folder. A newly loaded remote font is reported
        // only through FONT_FACE_AVAILABLE_ACTION: past the already-loaded check every path
        // returns false.
        if (null == fontFaceSource || null == pathResolver) {
            return false;
        }

        if (null != fontFaceSource.getTypeface() && fontFaceSource.getStatus() == 2) {
            return true;
        }

        if (null == fontFaceSource.getTypeface() && (fontFaceSource.getStatus() == 3
                || fontFaceSource.getStatus() == 0)) {
            fontFaceSource.setStatus(1);
            // source type 1: remote link, cached under the app data dir
            if (fontFaceSource.getSourceType() == 1) {
                final String source = fontFaceSource.getSource();
                // The cache file name is the lowercase hex SHA-256 of the full source string, 64
                // characters, so the same link always maps to the same file; if hashing fails,
                // sha256 returns an empty string.
                final String hashName = sha256(source);
                // getFontCacheDir gives the data dir plus "/font-family"; a missing folder is
                // created, and if that or the canonical path fails, loading stops with status
                // still 1.
                File cacheDir = new File(getFontCacheDir(pathResolver));
                if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                    return false;
                }

                String localCachePath = FileUtil.fileToCanonicalPath(cacheDir);
                if (null == localCachePath) {
                    return false;
                }
                final String localPath = localCachePath + File.separator + hashName;
                // A cached file is tried first with isPost false, so its own broadcast, if sent,
                // goes out on the current thread; only when no usable file is found is the font
                // downloaded.
                if (!loadCachedFontFile(localPath, fontFaceSource, false)) {
                    downloadFontFile(source, localPath, fontFaceSource);
                } else {
                    // After a cache hit, a FONT_FACE_AVAILABLE_ACTION broadcast is also posted to
                    // the UI thread 100 ms later, whether or not createTypefaceFromFile sent one.
                    WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(FONT_FACE_AVAILABLE_ACTION);
                            intent.putExtra("fontFamily", fontFaceSource.getFamily());
                            LocalBroadcastManager.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
                        }
                    }, 100);
                }
            }
        }
        return false;
    }

    private static void downloadFontFile(final String source, final String localPath,
                                         final FontFaceSource fontFaceSource) {
        // The outcome of the download reaches callers only through the callbacks below, which
        // update the status and send broadcasts.
        FontDownloader.getInstance().download(source, localPath, new DownloadCallback() {
            @Override
            public void onStart() {
                FastAppLog.info(TAG, "start download font file.");
            }

            @Override
            public void onSuccess() {
                // The downloaded file is loaded with isPost true, so the available broadcast is
                // posted to the UI thread; if loading fails, status 3 lets a later loadFont call
                // retry.
                if (!loadCachedFontFile(localPath, fontFaceSource, true)) {
                    if (null != fontFaceSource) {
                        fontFaceSource.setStatus(3);
                    }
                }
                FastAppLog.info(TAG, "finished download font file.");
            }

            @Override
            public void onFailure() {
                // Marks the source failed so a later call can retry, and tells receivers on the UI
                // thread after 100 ms.
                if (null != fontFaceSource) {
                    fontFaceSource.setStatus(3);
                    WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(FONT_FACE_LOAD_FAILED_ACTION);
                            intent.putExtra("fontFamily", fontFaceSource.getFamily());
                            LocalBroadcastManager.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
                        }
                    }, 100);
                }
                // Any partial file is deleted; left behind, loadFont would find it in the cache
                // next time and try to load it instead of downloading again.
                File file = new File(localPath);
                if (file.exists() && !file.delete()) {
                    FastAppLog.error(TAG, "onHttpFailed delete file failed");
                }
            }
        });
    }

    /**
     * Returns false for an empty path, a source without family, or a missing file. An exception
     * thrown while creating the typeface is caught and logged, giving false with the status
     * unchanged.
     */
    private static boolean loadCachedFontFile(String localPath, final FontFaceSource fontFaceSource,
                                              boolean isPost) {
        if (TextUtils.isEmpty(localPath)) {
            return false;
        }
        if (null == fontFaceSource || null == fontFaceSource.getFamily()) {
            return false;
        }
        try {
            File file = new File(localPath);
            if (!file.exists()) {
                return false;
            }
            return createTypefaceFromFile(localPath, fontFaceSource, isPost);
        } catch (Exception e) {
            FastAppLog.error(TAG, "load local font exception");
        }
        return false;
    }

    private static boolean createTypefaceFromFile(String localPath, FontFaceSource fontFaceSource,
                                                  boolean isPost) {
        Typeface typeface = Typeface.createFromFile(localPath);
        if (null != typeface) {
            fontFaceSource.setStatus(2);
            fontFaceSource.setTypeface(typeface);
            FontFamilyInfo fontFamilyInfo = fontFaceSource.getFamily();
            // indexOf gives -1 when this face is not in its family's face list; the available
            // broadcast is sent only if isValidIndex accepts the index, but the typeface is kept
            // and true returned either way.
            int fontIndex = fontFamilyInfo.getFontFaces().indexOf(fontFaceSource);
            if (fontFamilyInfo.isValidIndex(fontIndex)) {
                sendFontAvailableBroadcast(fontFaceSource, isPost);
            }
            return true;
        }

        FastAppLog.error(TAG, "load local font file failed, can't create font.");
        return false;
    }

    private static void sendFontAvailableBroadcast(final FontFaceSource fontFaceSource, boolean isPost) {
        // isPost chooses between posting to the UI thread after 100 ms and sending right away on
        // the calling thread; the intent is the same in both cases.
        if (isPost) {
            WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(FONT_FACE_AVAILABLE_ACTION);
                    intent.putExtra("fontFamily", fontFaceSource.getFamily());
                    LocalBroadcastManager.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
                }
            }, 100);
        } else {
            Intent intent = new Intent(FONT_FACE_AVAILABLE_ACTION);
            intent.putExtra("fontFamily", fontFaceSource.getFamily());
            LocalBroadcastManager.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
        }
    }

    private static String getFontCacheDir(PathResolver pathResolver) {
        StringBuilder dir = new StringBuilder(pathResolver.getDataDir().getAbsolutePath())
                .append(File.separator).append(FONT_FAMILY_KEY);
        return dir.toString();
    }

    /**
     * Hash internet url 256.
     *
     * @param url url.
     * @return hash
     */
    public static String sha256(String url) {
        // Starts empty so that on any failure, such as a null url raising NullPointerException
        // inside the try, the caller gets an empty string rather than null.
        String codes = "";
        try {
            MessageDigest bert = MessageDigest.getInstance("SHA-256");
            bert.update(url.getBytes("UTF-8"));
            codes = bytesToHex(bert.digest());
        } catch (Exception e) {
            FastAppLog.error(TAG, "getSHA256StrJava exception");
        }
        return codes;
    }

    private static String bytesToHex(byte[] bts) {
        StringBuffer des = new StringBuffer();
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            // The & 0xFF turns the signed byte into 0..255 before formatting, e.g. byte -1 becomes
            // 255 and prints "ff" instead of "ffffffff".
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            // Single digits get a leading zero, e.g. 10 gives "a" and is written "0a", so each
            // byte takes two characters and a 32-byte digest yields 64.
            if (tmp.length() == 1) {
                des.append("0");
            }
            des.append(tmp);
        }
        return des.toString();
    }

    /**
     * Build built-in font face source.
     *
     * @param family system font face family.
     * @return system font src source.
     */
    public static String buildLocalSrc(String family) {
        // Only the four generic names produce a source, wrapped as local(...), e.g. "serif" gives
        // "local(serif)"; any other name gives an empty string, and a null name throws
        // NullPointerException from the string switch.
        StringBuilder systemSrc = new StringBuilder("local(");
        String fontSrc = "";
        switch (family) {
            case "normal":
                fontSrc = (systemSrc.append(family).append(")")).toString();
                break;
            case "sans-serif":
                fontSrc = (systemSrc.append(family).append(")")).toString();
                break;
            case "serif":
                fontSrc = (systemSrc.append(family).append(")")).toString();
                break;
            case "monospace":
                fontSrc = (systemSrc.append(family).append(")")).toString();
                break;
            default:
                break;
        }
        return fontSrc;
    }

    /**
     * get System font name.
     *
     * @param family system font face family.
     * @return system font src source.
     */
    public static String getSystemFontName(String family) {
        // Returns the name unchanged for the four generic names, so the result works as a
        // membership test; anything else gives null, and null input throws NullPointerException as
        // in buildLocalSrc.
        String systemFontName = null;
        switch (family) {
            case "normal":
                systemFontName = "normal";
                break;
            case "sans-serif":
                systemFontName = "sans-serif";
                break;
            case "serif":
                systemFontName = "serif";
                break;
            case "monospace":
                systemFontName = "monospace";
                break;
            default:
                break;
        }
        return systemFontName;
    }
}
