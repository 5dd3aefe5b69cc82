/*
 * Tries to obtain a Typeface for a font family by walking that family's faces in list order and
 * stopping at the first one that loads. Family objects are cached by name, and each face is
 * reconciled with a cache keyed by its source string before loading. The face is then dispatched
 * on its sourceType: SOURCE_SYSTEM goes to a named system font, SOURCE_FILE to a local file, and
 * anything else to the web path. The web path needs a FastSDKInstance, and it returns false while
 * a download is still in progress.
 */
package com.huawei.fastapp.api.component.fontface;

import android.text.TextUtils;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.runtime.PathResolver;
import com.taobao.weex.WXSDKInstance;

public class FontFaceLoader {

    /**
     * Returns true once any face of the family holds a typeface. When a cached family exists, the
     * src passed here is ignored and the cached faces are used. An empty src falls back to
     * toLocalSrc, so "serif" becomes "local(serif)", while other family names get an empty src.
     */
    public static boolean loadFamily(final String family, String src, final WXSDKInstance instance) {
        boolean isLoaded = false;
        if (TextUtils.isEmpty(src)) {
            src = FontTypefaceUtils.toLocalSrc(family);
        }

        FontFamilyInfo tmpFamily;

        if (FontTypefaceUtils.getCachedFamily(family) != null) {
            tmpFamily = FontTypefaceUtils.getCachedFamily(family);
        } else {
            tmpFamily = new FontFamilyInfo(family, src, instance);
            FontTypefaceUtils.cacheFamily(tmpFamily);
        }

        for (int i = 0; i < tmpFamily.getFontFaces().size(); i++) {
            FontFaceSource face = tmpFamily.getFontFaces().get(i);
            // Only a FastSDKInstance supplies a PathResolver. With null, loadWebFace returns
            // false, so web fonts never load for other instance types.
            PathResolver jsEventHandler = instance instanceof FastSDKInstance ? ((FastSDKInstance) instance).getJsEventHandler() : null;
            if (loadFace(face, jsEventHandler)) {
                isLoaded = true;
                break;
            }
        }
        return isLoaded;
    }

    /**
     * A face with no family is skipped. The first face seen for a source string is cached. Later
     * faces with the same source copy its status and typeface at call time, so they pick up a
     * finished load on a later call without loading again.
     */
    private static boolean loadFace(FontFaceSource face, PathResolver jsEventHandler) {
        if (face == null || face.getFamily() == null) {
            return false;
        }

        FontFaceSource cachedFace = FontTypefaceUtils.getCachedFace(face.getSource());
        if (cachedFace == null) {
            FontTypefaceUtils.cacheFace(face);
        } else {
            face.setStatus(cachedFace.getStatus());
            face.setTypeface(cachedFace.getTypeface());
        }

        return loadFaceBySource(face, jsEventHandler);
    }

    /**
     * isLocalSource is true for SOURCE_SYSTEM and isWebSource for SOURCE_FILE, so a file face goes
     * to loadLocal. SOURCE_WEB, SOURCE_RAW and SOURCE_INVALID all fall through to loadDownloaded.
     */
    private static boolean loadFaceBySource(FontFaceSource face, PathResolver jsEventHandler) {
        if (isLocalSource(face)) {
            return loadSystem(face);
        } else if (isWebSource(face)) {
            return loadLocal(face);
        } else {
            return loadDownloaded(face, jsEventHandler);
        }
    }

    private static boolean isWebSource(FontFaceSource face) {
        return face.getSourceType() == FontFaceSource.SOURCE_FILE;
    }

    private static boolean isLocalSource(FontFaceSource face) {
        return face.getSourceType() == FontFaceSource.SOURCE_SYSTEM;
    }

    private static boolean loadLocal(FontFaceSource face) {
        return FontTypefaceUtils.loadFileSource(face);
    }

    private static boolean loadDownloaded(FontFaceSource face, PathResolver jsEventHandler) {
        return FontTypefaceUtils.loadWebFace(face, jsEventHandler);
    }

    private static boolean loadSystem(FontFaceSource face) {
        return FontTypefaceUtils.loadSystemSource(face);
    }
}
