/*
 * Loads Typefaces for parsed font faces and keeps process-wide caches of families by name and
 * faces by source string. The file, system and web loaders share one state check. A face with no
 * typeface in PARSED or FAILED moves to LOADING and is tried. A LOADED face with a typeface
 * returns true at once, and any other state returns false. Web fonts are stored under the data
 * directory's font-family folder, each named by the SHA-256 hex of its URL. A file already on disk
 * loads immediately; otherwise it is downloaded, and success is announced through a local
 * FONT_FACE_AVAILABLE_ACTION broadcast carrying the family.
 */
package com.huawei.fastapp.api.component.fontface;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.fastapp.api.utils.FileUtil;
import com.huawei.fastapp.runtime.PathResolver;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class FontTypefaceUtils {
    public static final String FONT_FAMILY_DIR_NAME = "font-family";
    public static final String FONT_FACE_AVAILABLE_ACTION = "font_face_available";

    private static final String TAG = "FontTypeFaceUtils";

    /**
     * Static maps shared by every caller in the process; entries are only added, or removed by
     * family name.
     */
    private static final Map<String, FontFamilyInfo> familyCache = new HashMap<>();
    private static final Map<String, FontFaceSource> faceCache = new HashMap<>();

    /**
     * Faces with a null or empty source are not cached. A later face with the same source replaces
     * the earlier entry.
     */
    public static void cacheFace(FontFaceSource face) {
        if (face != null && !TextUtils.isEmpty(face.getSource())) {
            faceCache.put(face.getSource(), face);
        }
    }

    public static void cacheFamily(FontFamilyInfo family) {
        if (family != null && !TextUtils.isEmpty(family.getFamily())) {
            familyCache.put(family.getFamily(), family);
        }
    }

    public static FontFamilyInfo getCachedFamily(String s) {
        return familyCache.get(s);
    }

    public static FontFaceSource getCachedFace(String s) {
        return faceCache.get(s);
    }

    public static void removeCachedFamily(String s) {
        familyCache.remove(s);
    }

    /**
     * On success, marks the face LOADED with the new typeface. A null result or an exception is
     * logged and returns false without changing the status.
     */
    private static boolean loadLocalFile(FontFaceSource face, String path) {
        try {
            Typeface createFromFile = Typeface.createFromFile(path);
            if (createFromFile != null) {
                face.setStatus(FontFaceSource.STATUS_LOADED);
                face.setTypeface(createFromFile);
                return true;
            }
            FastAppLog.error(TAG, "Font local file not found " + face.getSource());
        } catch (Exception e) {
            FastAppLog.error(TAG, "load local font excepiton");
        }

        return false;
    }

    /**
     * Creates the named font in NORMAL style and marks the face LOADED. Failure is logged and
     * returns false.
     */
    private static boolean loadSystemFont(FontFaceSource face, String fontFamily) {
        try {
            Typeface create = Typeface.create(fontFamily, Typeface.NORMAL);
            if (create != null) {
                face.setStatus(FontFaceSource.STATUS_LOADED);
                face.setTypeface(create);
                return true;
            }
            FastAppLog.error(TAG, "System fontFamily not found " + fontFamily);
        } catch (Exception e) {
            FastAppLog.error(TAG, "load system font excepiton");
        }
        return false;
    }


    /**
     * 本地文件源的解析，见{@link #loadWebFace(FontFaceSource, PathResolver)}同一管理逻辑
     */
    public static boolean loadFileSource(FontFaceSource face) {
        if (face == null) {
            return false;
        }

        Typeface typeface;
        // Setting LOADING before the attempt means a face already LOADING, such as one waiting on
        // a download, is not started again.
        if ((typeface = face.getTypeface()) != null && face.getStatus() == FontFaceSource.STATUS_LOADED) {
            return true;
        } else if (typeface == null && (face.getStatus() == FontFaceSource.STATUS_FAILED
                || face.getStatus() == FontFaceSource.STATUS_PARSED)) {
            face.setStatus(FontFaceSource.STATUS_LOADING);
            if (face.getSourceType() == FontFaceSource.SOURCE_FILE) {
                // The source is treated as a URI, and the first character of its path is dropped
                // to form the file path.
                return loadLocalFile(face, Uri.parse(face.getSource()).getPath().substring(1));
            }
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }

        return false;
    }

    /**
     * Same state check as loadFileSource, but it only loads SOURCE_SYSTEM faces, by the font name
     * held in source.
     */
    public static boolean loadSystemSource(FontFaceSource face) {
        if (face == null) {
            return false;
        }

        Typeface typeface;
        if ((typeface = face.getTypeface()) != null && face.getStatus() == FontFaceSource.STATUS_LOADED) {
            return true;
        } else if (typeface == null && (face.getStatus() == FontFaceSource.STATUS_FAILED
                || face.getStatus() == FontFaceSource.STATUS_PARSED)) {
            face.setStatus(FontFaceSource.STATUS_LOADING);
            if (face.getSourceType() == FontFaceSource.SOURCE_SYSTEM) {
                return loadSystemFont(face, face.getSource());
            }
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }

        return false;
    }

    /**
     * 网络字体：已下载则直接加载本地文件，否则异步下载，本次调用返回false
     */
    public static boolean loadWebFace(FontFaceSource face, PathResolver jsEventHandler) {
        // Without a PathResolver there is no data directory to store fonts in, so nothing is
        // attempted.
        if (face == null || jsEventHandler == null) {
            return false;
        }

        Typeface typeface;
        if ((typeface = face.getTypeface()) != null && face.getStatus() == FontFaceSource.STATUS_LOADED) {
            return true;
        } else if (typeface == null && (face.getStatus() == FontFaceSource.STATUS_FAILED || face.getStatus() == FontFaceSource.STATUS_PARSED)) {
            // The face stays LOADING while a download runs, so repeated calls return false without
            // starting a second download. The download callback later sets LOADED or FAILED, and
            // FAILED allows a retry.
            face.setStatus(FontFaceSource.STATUS_LOADING);
            if (face.getSourceType() == FontFaceSource.SOURCE_WEB) {
                String url = face.getSource();
                // The URL's SHA-256 hex digest, 64 characters, is used as a file name, so each
                // distinct URL maps to its own file.
                String filePath = sha256Hex(url);
                File fontDir = new File(buildFontDir(jsEventHandler));
                // 如果目录名已经存在，但不是一个目录，mkdirs()会返回false
                if (!fontDir.exists() && !fontDir.mkdirs()) {
                    return false;
                }
                // A null canonical path stops the load, leaving the face at LOADING.
                String fontPath = FileUtil.fileToCanonicalPath(fontDir);
                if (null == fontPath) {
                    return false;
                }
                String fullPath = fontPath + File.separator + filePath;
                // A font downloaded earlier loads here synchronously, and its broadcast is sent
                // immediately on the current thread.
                if (!tryLoadFile(fullPath, face, false)) {
                    // Returns false now; success is reported later through the broadcast sent from
                    // the download callback.
                    downloadFont(url, fullPath, face);
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Callbacks run on background threads. On success the file is loaded and the face broadcast
     * with a delay; a load failure marks the face FAILED.
     */
    private static void downloadFont(String url, final String path, final FontFaceSource face) {
        FontDownloader.getInstance().download(url, path, new DownloadCallback() {

            @Override
            public void onStart() {
                FastAppLog.info(TAG, "start download font file.");
            }

            @Override
            public void onSuccess() {
                if (!tryLoadFile(path, face, true) && face != null) {
                    face.setStatus(FontFaceSource.STATUS_FAILED);
                }
                FastAppLog.info(TAG, "finished download font file.");
            }

            @Override
            public void onFailure() {
                if (face != null) {
                    face.setStatus(FontFaceSource.STATUS_FAILED);
                }
                // The partial or leftover file is deleted because FontDownloader skips any path
                // that already exists, and tryLoadFile would otherwise load a broken file on the
                // next attempt.
                File tempFile = new File(path);
                if (tempFile.exists() && !tempFile.delete()) {
                    FastAppLog.error(TAG, "onHttpFailed delete file failed");
                }
            }
        });
    }

    /**
     * Returns false, without an exception, for an empty path, a missing face or family, or a file
     * not on disk. Exceptions while creating the font are logged and also give false.
     */
    private static boolean tryLoadFile(String fullPath, FontFaceSource face, boolean needBroadcast) {
        if (!TextUtils.isEmpty(fullPath) && face != null && face.getFamily() != null) {
            try {
                File newFont = new File(fullPath);
                return newFont.exists() && loadTypefaceFile(fullPath, face, needBroadcast);
            } catch (Exception e) {
                FastAppLog.error(TAG, "load local font exception");
            }
        }

        return false;
    }

    private static boolean loadTypefaceFile(String fontFile, FontFaceSource face, boolean needBroadcast) {
        Typeface typeface = Typeface.createFromFile(fontFile);
        if (typeface != null) {
            face.setStatus(FontFaceSource.STATUS_LOADED);
            face.setTypeface(typeface);
            // Marks the face LOADED first. It broadcasts only when the family's isValidIndex
            // accepts this face's position in the family's list; indexOf gives -1 for a face not
            // in it.
            if (face.getFamily().isValidIndex(face.getFamily().getFontFaces().indexOf(face))) {
                broadcastAvailable(face, needBroadcast);
            }
            return true;
        }
        FastAppLog.error(TAG, "load local font file failed, can't create font.");
        return false;
    }

    private static void broadcastAvailable(final FontFaceSource face, boolean needBroadcast) {
        // Despite its name, needBroadcast chooses only the delivery: true posts the broadcast to
        // the UI thread with a 100 ms delay, and false sends it at once from the calling thread.
        // Both send the same intent.
        if (needBroadcast) {
            WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(FONT_FACE_AVAILABLE_ACTION);
                    intent.putExtra(FontFaceConstants.FONT_FAMILY_KEY, face.getFamily());
                    LocalBroadcastManager.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
                }
            }, 100L);
        } else {
            Intent intent = new Intent(FONT_FACE_AVAILABLE_ACTION);
            intent.putExtra(FontFaceConstants.FONT_FAMILY_KEY, face.getFamily());
            LocalBroadcastManager.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
        }
    }

    /**
     * Builds the canonical data directory path followed by the separator and "font-family".
     */
    private static String buildFontDir(PathResolver jsEventHandler) {
        return new StringBuilder(FileUtil.toCanonicalPath(jsEventHandler.getDataDir())).append(File.separator)
                .append(FONT_FAMILY_DIR_NAME).toString();
    }

    /**
     * get sha256 str
     *
     * @param str encrypt string
     * @return string after encrypt
     */
    public static String sha256Hex(String str) {
        // Returns an empty string if hashing or encoding throws; the digest itself is always 32
        // bytes, giving 64 hex characters.
        String strResult = "";
        try {
            MessageDigest messageDigest;
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes("UTF-8"));
            byte[] byteBuffer = messageDigest.digest();
            strResult = toHex(byteBuffer);
        } catch (Exception e1) {
            FastAppLog.error(TAG, "getSHA256StrJava exception");
        }
        return strResult;
    }

    private static String toHex(byte[] byteBuffer) {
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteBuffer.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"). A single digit
            // such as 0x0A ("a") is padded to "0a".
            String hex = Integer.toHexString(0xFF & byteBuffer[i]);
            if (hex.length() == 1) {
                // 每个字节8位，转为16进制后为2个16进制位
                md5StrBuff.append("0");
            }
            md5StrBuff.append(hex);
        }
        return md5StrBuff.toString();
    }

    /**
     * Only the four generic names produce a src, such as "local(monospace)"; any other family
     * gives an empty string. A null family throws NullPointerException in the switch.
     */
    public static String toLocalSrc(String family) {
        StringBuilder out = new StringBuilder("local(");
        switch (family) {
            case "serif":
            case "sans-serif":
            case "monospace":
            case "normal":
                return out.append(family).append(")").toString();
            default:
                return "";
        }
    }

    /**
     * Returns the same text for the four generic names and null for any other family.
     */
    public static String normalizeGenericFamily(String family) {
        switch (family) {
            case "sans-serif":
                return "sans-serif";
            case "serif":
                return "serif";
            case "monospace":
                return "monospace";
            case "normal":
                return "normal";
            default:
                return null;
        }
    }
}
