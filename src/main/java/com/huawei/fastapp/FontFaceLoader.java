/*
 * Parses a CSS-like font src string into a source, a source type and a load state, and later holds
 * the loaded Typeface. The constructor runs parseSource once. local(...) forms, and url(...) forms
 * whose content has no slash, become local font names. Other url(...) contents go through
 * resolveSource, which picks file, web or raw by the shape of the text. A recognised source starts
 * at STATE_INIT, empty or unrecognised input leaves STATE_ERROR, and the remaining states are left
 * for callers to set with setState.
 */
package com.huawei.fastapp;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Patterns;

import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.quickapp.framework.QASDKInstance;

/**
 * This class is used to store font loading information.
 */
public class FontFaceLoader {
    public static final String TAG = "FontFaceInfo";

    /**
     * font load state
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_INIT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;

    /**
     * Font data source type
     */
    public static final int SOURCE_RAW = 0;
    public static final int SOURCE_WEB = 1;
    public static final int SOURCE_FILE = 2;
    public static final int SOURCE_LOCAL = 3;

    public static final String PREFIX_URL = "url";
    public static final String PREFIX_LOCAL = "local";
    public static final String PREFIX_FILE = "file";

    public static final String SCHEME_HTTPS = "https";
    public static final String SCHEME_HTTP = "http";

    public String source = "";
    public int state = STATE_ERROR;
    /**
     * Stays SOURCE_WEB when parsing fails, so check state before relying on it.
     */
    public int sourceType = SOURCE_WEB;
    public Typeface typeface;

    public final FontFamilyInfo familyInfo;

    public FontFaceLoader(FontFamilyInfo info, String fontSrc, QASDKInstance instance) {
        familyInfo = info;
        parseSource(fontSrc, instance);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public String getSource() {
        return source;
    }

    /**
     * A local font name must not be empty and must not contain a slash.
     *
     * @return True if the name meet the naming conventions
     */
    public final boolean isValidLocalName(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return false;
        }

        // Matches the whole string when it contains any slash, so "Roboto" is a valid name and
        // "fonts/a.ttf" is not.
        return !fontName.matches(".*/+.*");
    }

    public final void setLocalSource(String name) {
        source = name;
        sourceType = SOURCE_LOCAL;
        state = STATE_INIT;
    }

    public final void resolveSource(QASDKInstance instance, String fileName) {
        if (FileUtils2.isLocalPath(fileName)) {
            source = FileUtils2.resolveUri(instance, fileName);
            // An unresolved file also leaves source null rather than empty; when called from the
            // constructor, state then remains STATE_ERROR.
            if (source == null) {
                // unresolved file: state is left unchanged
                sourceType = -1;
                return;
            }
            sourceType = SOURCE_FILE;
        } else if (Patterns.WEB_URL.matcher(fileName).matches()) {
            source = fileName;
            sourceType = SOURCE_WEB;
        } else {
            source = fileName;
            sourceType = SOURCE_RAW;
        }
        // Reached by the file, web and raw branches, but not by the unresolved-file return.
        this.state = STATE_INIT;
    }

    public final void parseSource(String fontSrc, QASDKInstance instance) {
        String src = fontSrc != null ? fontSrc.trim() : "";
        if (src.isEmpty()) {
            state = STATE_ERROR;
            return;
        }

        // Quoted forms are tested first because the bare regex also matches them and would keep
        // the quotes in the content.
        if (src.matches("^url\\('.*'\\)$") || src.matches("^url\\(\".*\"\\)$")) {
            // PREFIX_URL.length() + 2 skips "url('": for "url('ab')", of length 9, substring(5, 7)
            // yields "ab".
            String content = src.substring(PREFIX_URL.length() + 2, src.length() - 2);
            if (isValidLocalName(content)) {
                setLocalSource(content);
            } else {
                resolveSource(instance, content);
            }
        } else if (src.matches("^url\\(.*\\)$")) {
            String content = src.substring(PREFIX_URL.length() + 1, src.length() - 1);
            if (isValidLocalName(content)) {
                setLocalSource(content);
            } else {
                resolveSource(instance, content);
            }
        } else if (src.matches("^local\\('.*'\\)$") || src.matches("^local\\(\".*\"\\)$")) {
            // local contents are never checked for slashes or resolved, so they always become a
            // local name.
            String content = src.substring(PREFIX_LOCAL.length() + 2, src.length() - 2);
            setLocalSource(content);
        } else if (src.matches("^local\\(.*\\)$")) {
            String content = src.substring(PREFIX_LOCAL.length() + 1, src.length() - 1);
            setLocalSource(content);
        } else {
            source = src;
            state = STATE_ERROR;
        }
    }

    public FontFamilyInfo getFamilyInfo() {
        return familyInfo;
    }
}
