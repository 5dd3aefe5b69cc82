/*
 * Loads fonts through FontManager's shared registries. loadFontFamily reuses the FontFamilyInfo
 * already registered under the family name, or creates and registers one. It then tries that
 * family's font faces in order until one loads. For each face, loadFontFace copies the state and
 * typeface from a face already cached for the same source, or registers the new face, and then
 * dispatches on the source type to a FontManager loader.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKInstance;

import java.util.List;

/**
 * Loads font faces and font families.
 */

public class FontFaceLoader2 {
    /**
     * Loads a font face.
     *
     * @param fontFaceLoader The container of font to be loaded.
     *
     * @return <code>true</code> font is loaded; <code>false</code> otherwise
     */
    public static boolean loadFontFace(FontFaceLoader fontFaceLoader, FilePathResolver sdkInstance) {
        if ((null == fontFaceLoader) || (null == fontFaceLoader.getFamilyInfo())) {
            return false;
        }

        // The cache is keyed by source, so a repeated source picks up the earlier face's state and
        // typeface before loading.
        FontFaceLoader fontFaceLoaderCached = FontManager.getFontFace(fontFaceLoader.getSource());
        if (fontFaceLoaderCached == null) {
            FontManager.registerFontFace(fontFaceLoader);
        } else {
            fontFaceLoader.setState(fontFaceLoaderCached.getState());
            fontFaceLoader.setTypeface(fontFaceLoaderCached.getTypeface());
        }
        if (!loadFontByType(fontFaceLoader, sdkInstance)) {
            return false;
        }

        return true;
    }

    public static boolean isTypeTwo(FontFaceLoader fontFaceLoader) {
        return fontFaceLoader.getSourceType() == 2;
    }

    public static boolean isTypeThree(FontFaceLoader fontFaceLoader) {
        return fontFaceLoader.getSourceType() == 3;
    }

    /**
     * Loads a font family.
     *
     * @param fontFamily Family of font to be loaded.
     * @param src Known sources of a font
     * @param qasdkInstance instance of this
     * @return <code>true</code> font is loaded; <code>false</code> otherwise
     */
    public static boolean loadFontFamily(String fontFamily, String src, QASDKInstance qasdkInstance) {
        FontFamilyInfo familyInfo;
        if (TextUtils.isEmpty(src)) {
            // With no source given, a local source is built from the family name.
            src = FontManager.buildLocalSrc(fontFamily);
        }

        // Once a family is registered, later calls reuse it, and the src and instance passed in
        // here are not applied to it.
        if (FontManager.getFontFamilyInfo(fontFamily) != null) {
            familyInfo = FontManager.getFontFamilyInfo(fontFamily);
        } else {
            familyInfo = new FontFamilyInfo(fontFamily,src,qasdkInstance);
            FontManager.registerFontFamilyInfo(familyInfo);
        }
        List<?> fontFaces = familyInfo.getFonts();
        boolean isFontLoaded = false;
        // Stops at the first face that loads; returns false when the family has no faces or every
        // face fails.
        for (int i = 0; i < fontFaces.size(); i++) {
            FontFaceLoader fontFaceLoader = (FontFaceLoader) fontFaces.get(i);
            FilePathResolver fileDirProvider = null;
            // Only a FastSDKInstance supplies a path resolver; otherwise null is passed to the
            // face loader.
            if(qasdkInstance instanceof FastSDKInstance){
                fileDirProvider =((FastSDKInstance)qasdkInstance).getNativeBridge();
            }
            if (loadFontFace(fontFaceLoader, fileDirProvider)) {
                isFontLoaded = true;
                break;
            }
        }
        return isFontLoaded;
    }

    public static boolean loadTypeTwoFont(FontFaceLoader fontFaceLoader) {
        if (!FontManager.loadFromUriSource(fontFaceLoader)) {
            return false;
        }
        return true;
    }

    public static boolean loadTypeThreeFont(FontFaceLoader fontFaceLoader, FilePathResolver sdkInstance) {
        if (!FontManager.loadFromRemoteUrl(fontFaceLoader, sdkInstance)) {
            return false;
        }
        return true;
    }

    public static boolean loadTypeFourFont(FontFaceLoader fontFaceLoader) {
        if (!FontManager.loadFromSystemFamily(fontFaceLoader)) {
            return false;
        }
        return true;
    }

    /**
     * Source type 3 goes to loadTypeFourFont, type 2 goes to loadTypeTwoFont, and every other type
     * goes to loadTypeThreeFont together with the resolver.
     */
    public static boolean loadFontByType(FontFaceLoader fontFaceLoader, FilePathResolver fileDirProvider) {
        if (isTypeThree(fontFaceLoader)) {
            if (!loadTypeFourFont(fontFaceLoader)) {
                return false;
            }
        } else if (isTypeTwo(fontFaceLoader)) {
            if (!loadTypeTwoFont(fontFaceLoader)) {
                return false;
            }
        } else {
            if (!loadTypeThreeFont(fontFaceLoader, fileDirProvider)) {
                return false;
            }
        }
        return true;
    }
}
