/*
 * Keeps process-wide registries of font faces by source and font families by name. It loads
 * typefaces for faces from a URI path, a system family name, or a remote URL cached in the app
 * cache directory. Each load method returns true at once when the face already has a typeface in
 * STATE_LOADED, and only starts work when it has no typeface and is in STATE_FAILED or STATE_INIT,
 * setting state 1 first. Remote fonts are stored under a SHA-256 file name, and a newly loaded
 * family is announced to weakly held listeners. The other helpers map family and weight strings to
 * typefaces and flags.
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
import java.util.HashMap;
import java.util.Map;

public class FontManager
{
    public static final String LOG_TAG = "FontTypeFaceUtils";

    public static final String FONT_FAMILY_KEY = "font-family";

    public static final String FONT_FACE_AVAILABLE_KEY = "font_face_available";

    public static final Map<String, FontFamilyInfo> FONT_FAMILY_INFO_MAP = new HashMap();

    public static final Map<String, FontFaceLoader> FONT_FACE_MAP = new HashMap();

    /**
     * Values are weak references, so a registered listener can be collected without being removed;
     * notifyListeners skips entries whose referent is gone.
     */
    public static final HashMap<Integer, WeakReference<FontChangeListener>> LISTENERS = new HashMap();

    /**
     * Held by notifyListeners while it walks LISTENERS.
     */
    public static final Object LOCK = new Object();

    /**
     * Faces with a null or empty source are ignored, and a face with an equal source replaces the
     * earlier one.
     */
    public static void registerFontFace(FontFaceLoader font)
    {
        if ((font != null) && (!TextUtils.isEmpty(font.getSource())))
        {
            FONT_FACE_MAP.put(font.getSource(), font);
        }
    }

    /**
     * Families with a null or empty name are ignored, and a family with the same name replaces the
     * earlier one.
     */
    public static void registerFontFamilyInfo(FontFamilyInfo font)
    {
        if ((font != null) && (!TextUtils.isEmpty(font.getFamilyName())))
        {
            FONT_FAMILY_INFO_MAP.put(font.getFamilyName(), font);
        }
    }
    
    /**
     * The key is the listener's hashCode, which is returned for removeListener; a second listener
     * with the same hashCode replaces the first in the map.
     */
    public static int addListener(@NonNull FontChangeListener listener)
    {
        int id = listener.hashCode();
        WeakReference<FontChangeListener> ref = new WeakReference(listener);
        LISTENERS.put(id, ref);
        return id;
    }

    public static void removeFontFamilyInfo(String name)
    {
        FONT_FAMILY_INFO_MAP.remove(name);
    }

    public static void notifyListeners(FontFamilyInfo fontFamilyInfo)
    {
        synchronized (LOCK)
        {
            for (WeakReference<FontChangeListener> ref : LISTENERS.values())
            {
                FontChangeListener listener = (FontChangeListener)ref.get();
                if (listener != null)
                {
                    listener.onFontFamilyChanged(fontFamilyInfo);
                }
            }
        }
    }

    public static void removeListener(int listenerId)
    {
        LISTENERS.remove(Integer.valueOf(listenerId));
    }

    /**
     * Returns the canonical cache directory plus a font-family subdirectory, or an empty string
     * when the provider is null or its cache directory has no canonical path.
     */
    public static String getFontDirectory(FilePathResolver fileDirProvider)
    {
        if ((fileDirProvider == null) || (FileUtils2.getCanonicalPathOrNull(fileDirProvider.getCacheDir()) == null)) {
            return "";
        }
        return new StringBuilder(FileUtils2.getCanonicalPathOrNull(fileDirProvider.getCacheDir())).append(File.separator).append("font-family").toString();
    }

    public static FontFamilyInfo getFontFamilyInfo(String fontFamily)
    {
        return FONT_FAMILY_INFO_MAP.get(fontFamily);
    }

    public static FontFaceLoader getFontFace(String source)
    {
        return FONT_FACE_MAP.get(source);
    }

    /**
     * Handles only source type 2, whose source is parsed as a URI; the first character of the URI
     * path is dropped, so a path of /fonts/a.ttf is opened as fonts/a.ttf. Other source types
     * return false after the state has been set to 1.
     */
    public static boolean loadFromUriSource(FontFaceLoader fontFace)
    {
        if (fontFace == null) {
            return false;
        }
        if ((fontFace.getTypeface() != null) && (fontFace.getState() == FontFaceLoader.STATE_LOADED)) {
            return true;
        }
        if ((fontFace.getTypeface() == null) && ((fontFace.getState() == FontFaceLoader.STATE_FAILED) || (fontFace.getState() == FontFaceLoader.STATE_INIT)))
        {
            fontFace.setState(1);
            if (fontFace.getSourceType() == 2)
            {
                String source = fontFace.getSource();
                Uri uri = Uri.parse(source);
                return loadTypefaceFromFile(fontFace, uri.getPath().substring(1));
            }
        }
        return false;
    }

    /**
     * Handles source type 1 by hashing the URL to a file name in the font directory. A file
     * already on disk is loaded and announced at once; otherwise a download starts. True is
     * returned only when a typeface was already loaded, so a load begun here is reported through
     * listeners.
     */
    public static boolean loadFromRemoteUrl(FontFaceLoader fontFace, FilePathResolver fileDirProvider)
    {
        if ((fontFace == null) || (fileDirProvider == null)) {
            return false;
        }
        if ((fontFace.getTypeface() != null) && (fontFace.getState() == FontFaceLoader.STATE_LOADED)) {
            return true;
        }
        if ((fontFace.getTypeface() == null) && ((fontFace.getState() == FontFaceLoader.STATE_FAILED) || (fontFace.getState() == FontFaceLoader.STATE_INIT)))
        {
            fontFace.setState(1);
            if (fontFace.getSourceType() == 1)
            {
                String url = fontFace.getSource();
                
                String srcKey = hashSha256(url);

                File fontDir = new File(getFontDirectory(fileDirProvider));
                // If the directory is missing and cannot be created, the face is set to state 3
                // and nothing is downloaded.
                if ((!fontDir.exists()) && (!fontDir.mkdirs())) {
                    fontFace.setState(3);
                    return false;
                }
                String root = FileUtils2.getCanonicalPathOrNull(fontDir);

                if (root != null)
                {
                    String targetFile = new StringBuilder().append(root).append(File.separator).append(srcKey).toString();
                    
                    // delay is false here, so a cached file is announced to listeners
                    // synchronously on the calling thread.
                    if (!tryLoadFontFromFile(targetFile, fontFace, false)) {
                        downloadFontFile(url, targetFile, fontFace);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Handles source type 3, whose source string is a family name that loadTypefaceByName
     * resolves.
     */
    public static boolean loadFromSystemFamily(FontFaceLoader fontFace)
    {
        if (fontFace == null) {
            return false;
        }
        if ((fontFace.getTypeface() != null) && (fontFace.getState() == FontFaceLoader.STATE_LOADED)) {
            return true;
        }
        if ((fontFace.getTypeface() == null) && ((fontFace.getState() == FontFaceLoader.STATE_FAILED) || (fontFace.getState() == FontFaceLoader.STATE_INIT)))
        {
            fontFace.setState(1);
            if (fontFace.getSourceType() == 3)
            {
                String fontFamily = fontFace.getSource();
                return loadTypefaceByName(fontFace, fontFamily);
            }
        }
        return false;
    }

    /**
     * Names other than the three generic families, including normal, fall back to SANS_SERIF; a
     * null argument throws NullPointerException from the String switch.
     */
    public static Typeface getGenericTypeface(String fontFamily)
    {
        switch (fontFamily)
        {
        case "sans-serif": 
            return Typeface.SANS_SERIF;
        case "serif": 
            return Typeface.SERIF;
        case "monospace": 
            return Typeface.MONOSPACE;
        }
        return Typeface.SANS_SERIF;
    }

    /**
     * Generic names go through Typeface.create with NORMAL style, and any exception there is
     * swallowed and gives false. Every other name, including null turned into an empty name, is
     * looked up as a file by loadFromSystemFonts.
     */
    public static boolean loadTypefaceByName(FontFaceLoader fontFace, String fontFamily)
    {
        String finalName = fontFamily == null ? "" : fontFamily;
        
        if (isSystemFontFamily(finalName))
        {
            try
            {
                Typeface tf = Typeface.create(finalName, Typeface.NORMAL);
                if (tf != null)
                {
                    fontFace.setState(2);
                    fontFace.setTypeface(tf);
                    return true;
                }
                new StringBuilder().append("System fontFamily not found ").append(finalName);
            }
            catch (Exception ex) {}

            return false;
        }
        return loadFromSystemFonts(fontFace, finalName);
    }

    public static boolean isSystemFontFamily(String name)
    {
        switch (name)
        {
        case "sans-serif": 
        case "serif": 
        case "monospace": 
        case "normal": 
            return true;
        }
        return false;
    }

    /**
     * Whitespace is removed, so Noto Sans becomes NotoSans under the system root's fonts
     * directory. A name that already ends in .otf or .ttf (case-sensitive) is tried as given;
     * otherwise .ttf is tried before .otf.
     */
    public static boolean loadFromSystemFonts(FontFaceLoader fontFace, String fontFamily)
    {
        String cleaned = fontFamily.replaceAll("\\s+", "");
        
        String osRoot = FileUtils2.getCanonicalPathOrNull(Environment.getRootDirectory());
        
        String fontDir = FileUtils2.canonicalize(osRoot + File.separator + "fonts" + File.separator + cleaned);
        
        if ((cleaned.endsWith(".otf")) || (cleaned.endsWith(".ttf"))) {
            return loadTypefaceFromFile(fontFace, fontDir);
        }
        if (loadTypefaceFromFile(fontFace, fontDir + ".ttf")) {
            return true;
        }
        return loadTypefaceFromFile(fontFace, fontDir + ".otf");
    }

    /**
     * Unlike getGenericTypeface, normal maps to DEFAULT, and an unknown name gives null instead of
     * a fallback.
     */
    public static Typeface getSystemTypefaceOrNull(String fontFamily)
    {
        switch (fontFamily)
        {
        case "normal": 
            return Typeface.DEFAULT;
        case "sans-serif": 
            return Typeface.SANS_SERIF;
        case "serif": 
            return Typeface.SERIF;
        case "monospace": 
            return Typeface.MONOSPACE;
        }
        return null;
    }

    
    /**
     * Returns 1 for bold, bolder and 500 through 900, and 0 for null or any other value, such as
     * normal or 400.
     */
    public static int getFontWeightType(String fontWeight)
    {
        if (fontWeight == null) {
            return 0;
        }
        if ((isBoldWeight(fontWeight)) || (isMediumWeight(fontWeight)) || (isHeavyWeight(fontWeight))) {
            return 1;
        }
        return 0;
    }

    public static boolean isBoldWeight(String fontWeight)
    {
        return ("bold".equals(fontWeight)) || ("bolder".equals(fontWeight));
    }

    public static boolean isMediumWeight(String fontWeight)
    {
        return ("500".equals(fontWeight)) || ("600".equals(fontWeight));
    }

    public static boolean isBoldNumericWeight(String fontWeight)
    {
        return ("700".equals(fontWeight)) || ("800".equals(fontWeight));
    }

    /**
     * Covers 700, 800 and 900.
     */
    public static boolean isHeavyWeight(String fontWeight)
    {
        return (isBoldNumericWeight(fontWeight)) || ("900".equals(fontWeight));
    }

    /**
     * Returns the name only for the four generic families and null otherwise; the argument must
     * not be null because of the String switch.
     */
    public static String normalizeGenericFamily(String family)
    {
        switch (family)
        {
        case "normal": 
        case "sans-serif": 
        case "serif": 
        case "monospace": 
            return family;
        }
        return null;
    }

    /**
     * Wraps a generic family as local(name), so serif gives local(serif); any other name gives an
     * empty string.
     */
    public static String buildLocalSrc(String url)
    {
        StringBuilder builder = new StringBuilder("local(");
        
        switch (url)
        {
        case "normal": 
        case "sans-serif": 
        case "serif": 
        case "monospace": 
            return builder.append(url).append(")").toString();
        }
        return "";
    }

    /**
     * Returns the lowercase hex SHA-256 of the UTF-8 bytes as 64 characters, or an empty string if
     * hashing throws; as the cache file name, it makes a given URL always map to the same file.
     */
    public static String hashSha256(String text)
    {
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(text.getBytes("UTF-8"));
            byte[] digestBytes = messageDigest.digest();
            return bytesToHex(digestBytes);
        }
        catch (Exception e) {}
        return "";
    }

    /**
     * Masking with 0xFF turns a negative byte such as -1 into 255, which prints as ff, and
     * single-digit values are zero-padded, so 0x0A becomes 0a.
     */
    public static String bytesToHex(byte[] bytes)
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            String value = Integer.toHexString(bytes[i] & 0xFF);
            if (value.length() == 1) {
                buffer.append("0");
            }
            buffer.append(value);
        }
        return buffer.toString();
    }

    /**
     * A family info is required because applyTypefaceFromFile looks up the font's index in it; a
     * missing file or any exception gives false.
     */
    public static boolean tryLoadFontFromFile(String targetFile, FontFaceLoader font, boolean delay)
    {
        if ((TextUtils.isEmpty(targetFile)) || (font == null) || (font.getFamilyInfo() == null)) {
            return false;
        }
        try
        {
            File file = new File(targetFile);
            if (!file.exists()) {
                return false;
            }
            return applyTypefaceFromFile(targetFile, font, delay);
        }
        catch (Exception e) {}
        return false;
    }

    /**
     * indexOf gives -1 when the face is not in its family's font list. Listeners are notified only
     * when isValidIndex accepts the index, but the typeface is set and true is returned either
     * way.
     */
    public static boolean applyTypefaceFromFile(String targetFile, FontFaceLoader font, boolean delay)
    {
        Typeface tf = Typeface.createFromFile(targetFile);
        if (tf != null)
        {
            font.setState(2);
            font.setTypeface(tf);
            int index = font.getFamilyInfo().getFonts().indexOf(font);
            if (font.getFamilyInfo().isValidIndex(index)) {
                notifyFontLoaded(font, delay);
            }
            return true;
        }
        return false;
    }

    /**
     * With delay set, the family is announced on the UI thread after 100 ms through QASDKManager;
     * otherwise listeners run on the calling thread.
     */
    public static void notifyFontLoaded(final FontFaceLoader font, boolean delay)
    {
        if (delay)
        {
            QASDKManager.getInstance().postOnUiThread(new Runnable()
            {
                public void run()
                {
                    FontManager.notifyListeners(font.getFamilyInfo());
                }
            }, 100L);
        }
        else
        {
            notifyListeners(font.getFamilyInfo());
        }
    }

    /**
     * Unlike applyTypefaceFromFile, this sets the typeface without notifying listeners; an
     * exception from Typeface.createFromFile gives false.
     */
    public static boolean loadTypefaceFromFile(FontFaceLoader font, String path)
    {
        try
        {
            Typeface tf = Typeface.createFromFile(path);
            if (tf != null)
            {
                font.setState(2);
                font.setTypeface(tf);
                return true;
            }
            new StringBuilder().append("Font local file not found ").append(font.getSource());
        }
        catch (Exception ex) {}

        return false;
    }

    public static boolean loadFontFromPath(String targetFile, FontFaceLoader font, boolean delay)
    {
        return tryLoadFontFromFile(targetFile, font, delay);
    }

    /**
     * The finish callback loads with delay true, so the announcement is posted to the UI thread
     * after 100 ms.
     */
    public static void downloadFontFile(String finalUrl, final String targetFile, final FontFaceLoader font)
    {
        FileDownloader.getInstance().downloadToFile(finalUrl, targetFile, new HttpStateListener()
        {
            public void onHttpStart() {}

            public void onHttpFinish()
            {
                // A finished download that cannot be loaded as a font sets the face to state 3.
                if (!FontManager.loadFontFromPath(targetFile, font, true))
                {
                    if (font != null) {
                        font.setState(3);
                    }
                }
            }

            public void onHttpError()
            {
                if (font != null) {
                    font.setState(3);
                }
                // Deleting the leftover file keeps a later loadFromRemoteUrl call from finding it
                // through tryLoadFontFromFile and loading it instead of downloading again.
                File file = new File(targetFile);
                if (file.exists()) {
                    file.delete();
                }
            }
        });
    }

    /**
     * Registered through addListener and called with the family whose font face finished loading.
     */
    public static abstract interface FontChangeListener
    {
        public abstract void onFontFamilyChanged(FontFamilyInfo fontFamilyInfo);
    }
}
