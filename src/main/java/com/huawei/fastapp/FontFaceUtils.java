/*
 * Holds a static registry of font families and loads their typefaces. The registry has three
 * parts: families by name, holders by src, and weakly held change callbacks keyed by hash code.
 * Each loader handles one src type (asset, downloaded, or system) and works on a holder's status:
 * it returns true at once if status is 2 with a typeface, starts only from 0 or 3 by setting 1,
 * and ends with 2 and a typeface or with 3. Downloaded fonts are cached under the app directory in
 * "font-family", with the file named by the SHA-256 hex of the src. When a loaded holder is its
 * family's current src, callbacks are notified, directly or posted to the UI thread.
 */
package com.huawei.fastapp;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.quickapp.framework.QASDKManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FontFaceUtils {
    public static final String TAG = "FontTypeFaceUtils";

    public static final String FONT_FAMILY_KEY = "font-family";
    public static final String FONT_FACE_AVAILABLE_KEY = "font_face_available";

    /**
     * Keyed by family name through registerFontFamily. A later family with the same name replaces
     * the earlier one.
     */
    public static final Map<String, FontFamilyInfo> fontFamilyInfoMap = new HashMap<>();
    /**
     * Keyed by the holder's src. getFontFile matches its argument against that src.
     */
    public static final Map<String, FontFamilyInfoHolder> fontFileMap = new HashMap<>();
    /**
     * Weak references, so registering a callback does not keep it alive. A callback with the same
     * hash code replaces the earlier entry.
     */
    public static final HashMap<Integer, WeakReference<FontCallback>> fontCallbacks
            = new HashMap<>();
    /**
     * Held while notifyCallbacks walks the callback map.
     */
    public static final Object fontLock = new Object();

    public static void registerFontFile(FontFamilyInfoHolder holder) {
        if (holder == null || TextUtils.isEmpty(holder.getSrc())) {
            return;
        }

        fontFileMap.put(holder.getSrc(), holder);
    }

    public static int registerCallback(@NonNull FontCallback callback) {
        // The hash code is the token that unregisterCallback takes.
        int hashCode = callback.hashCode();
        WeakReference<FontCallback> ref = new WeakReference<>(callback);
        fontCallbacks.put(hashCode, ref);
        return hashCode;
    }

    public static void removeFontFamily(String familyName) {
        fontFamilyInfoMap.remove(familyName);
    }

    public static FontFamilyInfo getFontFamilyInfo(String familyName) {
        return fontFamilyInfoMap.get(familyName);
    }

    public static void notifyFontLoaded(FontFamilyInfoHolder holder, boolean isPost) {
        if (isPost) {
            // Posted to the UI thread with a delay of 100. The download completion path uses this
            // branch.
            QASDKManager.getInstance().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyCallbacks(holder.getFontFamilyInfo());
                }
            }, 100);
        } else {
            notifyCallbacks(holder.getFontFamilyInfo());
        }
    }

    public static void notifyCallbacks(FontFamilyInfo fontFamilyInfo) {
        synchronized (fontLock) {
            Collection<WeakReference<FontCallback>> callbacks = fontCallbacks.values();
            for (WeakReference<FontCallback> ref : callbacks) {
                // Cleared references are skipped, but their entries remain in the map until
                // unregisterCallback removes them.
                FontCallback callback = ref.get();
                if (callback != null) {
                    callback.onFontFamilyChanged(fontFamilyInfo);
                }
            }
        }
    }

    public static boolean loadTypefaceFromFile(String localPath,
                                                FontFamilyInfoHolder holder, boolean post) {
        Typeface typeface = Typeface.createFromFile(localPath);
        if (typeface != null) {
            holder.setLoadStatus(2);
            holder.setTypeface(typeface);

            // The typeface is stored either way. Callbacks are notified only when this holder's
            // position in the family's src list is the current src, and the result is true in both
            // cases.
            if (!holder.getFontFamilyInfo().isCurrentSrc(holder.getFontFamilyInfo().getSrcList().indexOf(holder))) {
                return true;
            }

            notifyFontLoaded(holder, post);
            return true;
        } else {
            return false;
        }
    }

    public static void unregisterCallback(int hashCode) {
        fontCallbacks.remove(hashCode);
    }

    public static boolean loadLocalFont(String file, FontFamilyInfoHolder holder, boolean post) {
        return loadLocalFileIfExists(file, holder, post);
    }

    /**
     * Returns 64 lowercase hex characters, or an empty string if hashing throws.
     */
    public static String sha256Hex(String fontFamily) {
        String hash = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(fontFamily.getBytes("UTF-8"));
            hash = toHex(md.digest());
        } catch (Exception ignore) {
        }
        return hash;
    }

    public static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking gives 0 to 255, and single digits are padded. For example, byte 0x0A gives
            // "0a" and byte -1 gives "ff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }

        return sb.toString();
    }

    public static void downloadFont(String url, final String localPath, final FontFamilyInfoHolder holder) {
        FontDownloader downloader = FontDownloader.getInstance();
        // On finish, the file is loaded with posting enabled, and a failed load sets status 3. On
        // error, status is set to 3 and any partial file is deleted.
        downloader.download(url, localPath,
                new DownloadListener2() {
                    @Override
                    public void onHttpFinish() {
                        if (!loadLocalFont(localPath, holder, true)) {
                            if (null != holder) {
                                holder.setLoadStatus(3);
                            }
                        }
                    }

                    @Override
                    public void onHttpStart() {

                    }

                    @Override
                    public void onHttpError() {
                        if (null != holder) {
                            holder.setLoadStatus(3);
                        }

                        File file = new File(localPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
        );
    }

    public static FontFamilyInfoHolder getFontFile(String familyName) {
        return fontFileMap.get(familyName);
    }

    /**
     * This variant maps "normal" to DEFAULT and anything unknown to null. getSystemTypeface below
     * has no "normal" case and falls back to SANS_SERIF.
     */
    public static Typeface getSystemTypefaceOrNull(String systemFont) {
        switch (systemFont) {
            case "sans-serif":
                return Typeface.SANS_SERIF;
            case "serif":
                return Typeface.SERIF;
            case "monospace":
                return Typeface.MONOSPACE;
            case "normal":
                return Typeface.DEFAULT;
            default:
                return null;
        }
    }

    public static Typeface getSystemTypeface(String systemFont) {
        Typeface typeface = null;
        switch (systemFont) {
            case "sans-serif":
                typeface = Typeface.SANS_SERIF;
                break;
            case "serif":
                typeface = Typeface.SERIF;
                break;
            case "monospace":
                typeface = Typeface.MONOSPACE;
                break;
            default:
                typeface = Typeface.SANS_SERIF;
                break;
        }
        return typeface;
    }

    public static String getFontDir(FontContext fontContext) {
        // Returns an empty string for a null context or an app directory without a canonical path.
        // Otherwise it returns the canonical app directory plus "/font-family".
        if (fontContext == null ||
                FileUtils2.getCanonicalPath(fontContext.getAppDir()) == null) {
            return "";
        }
        StringBuilder dir = new StringBuilder(FileUtils2.getCanonicalPath(fontContext.getAppDir()));
        String fontFamily = FONT_FAMILY_KEY;
        dir.append((File.separator) + fontFamily);
        return dir.toString();
    }

    public static boolean isSystemFamily(String name) {
        switch (name) {
            case "sans-serif":
            case "serif":
            case "monospace":
            case "normal":
                return true;
            default:
                return false;
        }
    }

    /**
     * For example, "serif" gives "local(serif)". Names outside the four system families give an
     * empty string.
     */
    public static String buildLocalSrc(String name) {
        StringBuilder src = new StringBuilder();
        switch (name) {
            case "sans-serif":
            case "serif":
            case "monospace":
            case "normal":
                src.append("local(").append(name).append(")");
                return src.toString();

            default:
                return "";
        }
    }

    public static String normalizeSystemFamily(String name) {
        switch (name) {
            case "sans-serif":
            case "serif":
            case "monospace":
            case "normal":
                return name;
            default:
                return null;
        }
    }

    /**
     * "bold", "bolder" and "500" through "900" give BOLD. Null, "normal", "lighter", "100" to
     * "400" and any other value give NORMAL. For example, "600" matches isMediumWeight and returns
     * BOLD.
     */
    public static int checkBoldWeight(String fontWeight) {
        if (fontWeight == null) {
            return Typeface.NORMAL;
        }

        boolean isBold = isBoldWeight(fontWeight) || isMediumWeight(fontWeight)
                || isBlackOrHeavier(fontWeight);

        return isBold ? Typeface.BOLD : Typeface.NORMAL;
    }

    public static boolean isBoldWeight(String fontWeight) {
        return "bold".equals(fontWeight) || "bolder".equals(fontWeight);
    }

    public static boolean isHeavyWeight(String fontWeight) {
        return "700".equals(fontWeight) || "800".equals(fontWeight);
    }

    public static boolean isMediumWeight(String fontWeight) {
        return "500".equals(fontWeight) || "600".equals(fontWeight);
    }

    public static boolean isBlackOrHeavier(String fontWeight) {
        return isHeavyWeight(fontWeight) || "900".equals(fontWeight);
    }

    /**
     * Sets status 2 or 3 but never notifies callbacks. Any exception from createFromFile also
     * counts as a failure.
     */
    public static boolean loadTypefaceFile(FontFamilyInfoHolder holder, String path) {
        try {
            Typeface typeface = Typeface.createFromFile(path);
            if (typeface != null) {
                holder.setLoadStatus(2);
                holder.setTypeface(typeface);
                return true;
            } else {
                String familyName = holder.getSrc();
                holder.setLoadStatus(3);
                return false;
            }
        } catch (Exception e) {
            holder.setLoadStatus(3);
            return false;
        }
    }

    public static boolean loadFontFromRootDir(FontFamilyInfoHolder holder, String fontFamily) {
        // Whitespace is removed, so "Noto Sans" becomes "NotoSans", looked up in the fonts folder
        // of the system root directory.
        String fontFilename = fontFamily.replaceAll("\\s+", "");
        String relPath = FileUtils2.getCanonicalPath(Environment.getRootDirectory())
                + File.separator + "fonts" + File.separator + fontFilename;
        String pathNoExt = FileUtils2.normalizePath(relPath);
        if (fontFilename.endsWith(".otf") || fontFilename.endsWith(".ttf")) {
            return loadTypefaceFile(holder, pathNoExt);
        }

        //如果字体文件名字没有后缀，则使用ttf、otf后缀再次尝试加载
        boolean isSuccess = loadTypefaceFile(holder, pathNoExt + ".ttf");
        if (isSuccess) {
            return true;
        }
        return loadTypefaceFile(holder, pathNoExt + ".otf");
    }

    public static boolean loadTypefaceByName(FontFamilyInfoHolder holder, String fontFamily) {
        // A null name is treated as empty. That is not a system family, so the root-directory
        // lookup runs.
        if (fontFamily == null) {
            fontFamily = "";
        }

        if (isSystemFamily(fontFamily)) {
            try {
                Typeface typeface = Typeface.create(fontFamily, Typeface.NORMAL);
                if (typeface != null) {
                    holder.setLoadStatus(2);
                    holder.setTypeface(typeface);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        //如果不是系统字体的话就只能从系统指定目录加载
        return loadFontFromRootDir(holder, fontFamily);
    }

    public static boolean loadLocalFileIfExists(String localPath, FontFamilyInfoHolder holder,
                                                 boolean post) {
        // Returns false without changing status for an empty path, a null holder, a holder without
        // a family, a missing file, or an exception.
        if (TextUtils.isEmpty(localPath) || holder == null ||
                holder.getFontFamilyInfo() == null) {
            return false;
        }

        try {
            File file = new File(localPath);
            if (!file.exists()) {
                return false;
            }
            return loadTypefaceFromFile(localPath, holder, post);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean loadAssetFont(FontFamilyInfoHolder holder) {
        if (holder == null) {
            return false;
        }
        if (holder.getTypeface() != null && 2 == holder.getLoadStatus()) {
            return true;
        }

        // Only status 0 or 3 with no typeface starts a load. A load in progress (status 1) returns
        // false.
        if (holder.getTypeface() == null && (3 == holder.getLoadStatus() ||
                0 == holder.getLoadStatus())) {
            holder.setLoadStatus(1);
            String familyName = holder.getSrc();
            // A src of any other type is left at status 1 and returns false.
            if (holder.getSrcType() == 2) {
                //从asset文件中加载
                String file = Uri.parse(familyName).getPath();
                String assetPath = file.substring(1);
                return loadTypefaceFile(holder, assetPath);
            }
        }

        return false;
    }

    public static boolean loadDownloadedFont(FontFamilyInfoHolder holder,
                                             FontContext fontContext) {
        if (holder == null || fontContext == null) {
            return false;
        }

        if (holder.getTypeface() != null && 2 == holder.getLoadStatus()) {
            return true;
        }

        if (holder.getTypeface() == null && (3 == holder.getLoadStatus() ||
                0 == holder.getLoadStatus())) {
            //开始加载
            holder.setLoadStatus(1);
            //如果是下载的字体，则进行下载
            if (holder.getSrcType() == 1) {
                String familyName = holder.getSrc();
                //生成本地字体名称
                String fontFilename = sha256Hex(familyName);
                File dir = new File(getFontDir(fontContext));
                // If the cache directory is missing and cannot be created, the load is marked
                // failed.
                if (!dir.exists() && !dir.mkdirs()) {
                    holder.setLoadStatus(3);
                    return false;
                }
                String rootPath = FileUtils2.getCanonicalPath(dir);
                if (rootPath != null) {
                    String localPath = rootPath + File.separator + fontFilename;
                    // On a cache hit, the font loads synchronously with no posting. On a miss, a
                    // download starts. The method returns false either way, and the outcome shows
                    // in the holder's status and the callbacks.
                    if (!loadLocalFileIfExists(localPath, holder, false)) {
                        downloadFont(familyName, localPath, holder);
                    }
                }
            }
        }

        return false;
    }

    public static boolean loadSystemOrLocalFont(FontFamilyInfoHolder holder) {
        if (holder == null) {
            return false;
        }

        if (holder.getTypeface() != null && 2 == holder.getLoadStatus()) {
            return true;
        }

        if (holder.getTypeface() == null && (3 == holder.getLoadStatus() ||
                0 == holder.getLoadStatus())) {
            //开始加载
            holder.setLoadStatus(1);
            String familyName = holder.getSrc();
            // Srcs of other types stay at status 1 and return false.
            if (holder.getSrcType() == 3) {
                //从系统加载
                return loadTypefaceByName(holder, familyName);
            }
        }

        return false;
    }

    public static void registerFontFamily(FontFamilyInfo familyInfo) {
        // Families with a null or empty name are not registered.
        if (familyInfo == null || TextUtils.isEmpty(familyInfo.getFontFamily())) {
            return;
        }

        fontFamilyInfoMap.put(familyInfo.getFontFamily(), familyInfo);
    }

    public interface FontCallback {
        void onFontFamilyChanged(FontFamilyInfo fontFamilyInfo);
    }
}
