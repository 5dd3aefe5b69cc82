/*
 * Parses one src string, in url(...), local(...) or bare form, into a source string, a sourceType
 * and a load status. It also carries the Typeface that a loader stores once loading succeeds.
 * Names without a slash become system font names, and local file paths are converted through
 * FileUtil. Other strings are classed as web URLs or raw values. The status is later moved through
 * LOADING, LOADED and FAILED by FontTypefaceUtils.
 */
package com.huawei.fastapp.api.component.fontface;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Patterns;

import com.huawei.fastapp.api.utils.FileUtil;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;

public class FontFaceSource {

    public static final String URL_SCHEME = "url";

    public static final String LOCAL_SCHEME = "local";

    static final String FILE_SCHEME = "file";

    static final String HTTPS_SCHEME = "https";

    static final String HTTP_SCHEME = "http";

    public static final int SOURCE_INVALID = -1;

    public static final int SOURCE_RAW = 0;

    public static final int SOURCE_WEB = 1;

    public static final int SOURCE_FILE = 2;

    public static final int SOURCE_SYSTEM = 3;

    public static final int STATUS_PARSED = 0;

    public static final int STATUS_LOADING = 1;

    public static final int STATUS_LOADED = 2;

    public static final int STATUS_FAILED = 3;

    private static final String TAG = "FontFaceInfo";

    /**
     * Also the key under which FontTypefaceUtils caches this face, so faces with equal source
     * strings share load results.
     */
    private String source = "";
    /**
     * Starts at -1, which is neither STATUS_PARSED nor STATUS_FAILED. The loaders therefore
     * attempt nothing for a face that never parsed successfully.
     */
    private int status = SOURCE_INVALID;
    /**
     * Stays SOURCE_WEB when src is empty, because only the status is marked invalid in that case.
     */
    private int sourceType = SOURCE_WEB;
    private Typeface typeface;
    private final FontFamilyInfo family;

    public FontFaceSource(FontFamilyInfo family, String source, WXSDKInstance wxsdkInstance) {
        this.family = family;
        parseSource(source, wxsdkInstance);
    }

    public FontFamilyInfo getFamily() {
        return family;
    }

    /**
     * Null or blank input is logged and leaves the face unparsed. The quoted url forms are tested
     * before the unquoted one because the unquoted pattern also matches them and would keep the
     * quotes in the result.
     */
    private void parseSource(String src, WXSDKInstance wxsdkInstance) {
        String srcStr = src != null ? src.trim() : "";
        if (srcStr.isEmpty()) {
            status = SOURCE_INVALID;
            FastAppLog.error(TAG, "font src is empty.");
            return;
        }

        // "url('" is five characters and "')" is two, so url('fonts/a.ttf') yields fonts/a.ttf.
        if (srcStr.matches("^url\\('.*'\\)$")) {
            srcStr = srcStr.substring(5, srcStr.length() - 2);
            if (isFontName(srcStr)) {
                setLocalName(srcStr);
            } else {
                resolveUri(wxsdkInstance, srcStr);
            }
        } else if (srcStr.matches("^url\\(\".*\"\\)$")) {
            srcStr = srcStr.substring(5, srcStr.length() - 2);
            if (isFontName(srcStr)) {
                setLocalName(srcStr);
            } else {
                resolveUri(wxsdkInstance, srcStr);
            }
        } else if (srcStr.matches("^url\\(.*\\)$")) {
            // url(fonts/a.ttf) loses the four-character "url(" and the closing bracket, yielding
            // fonts/a.ttf.
            srcStr = srcStr.substring(4, srcStr.length() - 1);
            if (isFontName(srcStr)) {
                setLocalName(srcStr);
            } else {
                resolveUri(wxsdkInstance, srcStr);
            }
        } else if (srcStr.matches("^local\\('.*'\\)$")) {
            // local(...) always names a system font: local('serif') drops the seven-character
            // "local('" and the closing "')", yielding serif.
            setLocalName(srcStr.substring(7, srcStr.length() - 2));
        } else if (srcStr.matches("^local\\(\".*\"\\)$")) {
            setLocalName(srcStr.substring(7, srcStr.length() - 2));
        } else if (srcStr.matches("^local\\(.*\\)$")) {
            setLocalName(srcStr.substring(6, srcStr.length() - 1));
        } else {
            // Anything else keeps the raw text but stays at status -1, so no load is ever
            // attempted for it.
            source = srcStr;
            status = SOURCE_INVALID;
        }
    }

    /**
     * A non-empty string with no slash counts as a font name. url(serif) therefore becomes a
     * system face, while url(/fonts/a.ttf) is resolved as a path.
     */
    private boolean isFontName(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        return !s.matches(".*/+.*");
    }

    private void setLocalName(String localName) {
        this.source = localName;
        this.sourceType = SOURCE_SYSTEM;
        this.status = STATUS_PARSED;
    }

    /**
     * Checks in order: a local path, then a web URL per Patterns.WEB_URL, and otherwise
     * SOURCE_RAW. SOURCE_RAW is routed to loadWebFace, which only fetches SOURCE_WEB faces.
     */
    private void resolveUri(WXSDKInstance instance, String srcPath) {
        if (FileUtil.isLocalPath(srcPath)) {
            source = FileUtil.instanceUriToPath(instance, srcPath);
            // A failed conversion returns before status is set to PARSED, so the face is never
            // loaded.
            if (source == null) {
                sourceType = SOURCE_INVALID;
                FastAppLog.error(TAG, "URI.create failed");
                return;
            }
            sourceType = SOURCE_FILE;

        } else if (Patterns.WEB_URL.matcher(srcPath).matches()) {
            source = srcPath;
            sourceType = SOURCE_WEB;
        } else {
            source = srcPath;
            sourceType = SOURCE_RAW;
        }
        status = STATUS_PARSED;
    }

    public String getSource() {
        return source;
    }

    public int getSourceType() {
        return sourceType;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
