package com.huawei.fastapp;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches typefaces and delegates to the host application if it wants to provide its own
 * typefaces. If no {@link FontProvider2} is set or the
 * {@link FontProvider2} returns null, then it will just call
 * {@link Typeface#createFromAsset(AssetManager, String)} for 'fonts/'+fontFamily+fontExtension and cache the result.
 */
public class TypefaceManager {
    public final AssetManager assetManager;
    public final ObjectPair<String> reusableKey = new ObjectPair<>();
    public final Map<ObjectPair<String>, Typeface> typefaceByKey = new HashMap<>();
    public final Map<String, Typeface> typefaceByName = new HashMap<>();
    @Nullable
    public FontProvider2 delegate;
    public String fontExtension = "";

    public TypefaceManager(Drawable.Callback callback, @Nullable FontProvider2 FontProvider) {
        this.delegate = FontProvider;
        if (!(callback instanceof View)) {
            // If the callback isn't a View, then we have no context to obtain
            // assets from, so the AssetManager is left unset.
            AppLog.debug("LottieDrawable must be inside of a view for images to work.");
            assetManager = null;
            return;
        }

        assetManager = ((View) callback).getContext().getAssets();
    }

    /**
     * get typeface from delegate or cache
     *
     * @param fontInfo font info
     * @return typeface
     */
    public Typeface getTypeface(FontInfo fontInfo) {
        reusableKey.setValues(fontInfo.getFamily(), fontInfo.getStyle());
        Typeface typeface = typefaceByKey.get(reusableKey);
        if (typeface != null) {
            return typeface;
        }
        typeface = loadTypeface(fontInfo);
        typeface = applyFontStyle(typeface, fontInfo.getStyle());
        typefaceByKey.put(reusableKey, typeface);
        return typeface;
    }

    /**
     * set font extension
     *
     * @param extension font extension, e.g. ".ttf"
     */
    public void setFontExtension(String extension) {
        fontExtension = extension;
    }

    /**
     * set font provider
     *
     * @param FontProvider2 fontProvider
     */
    public void setDelegate(@Nullable FontProvider2 FontProvider2) {
        this.delegate = FontProvider2;
    }

    /**
     * load typeface from delegate or cache
     *
     * @param fontInfo font info
     * @return Typeface
     */
    public final Typeface loadTypeface(FontInfo fontInfo) {
        String fontFamily = fontInfo.getFamily();
        Typeface typeface = typefaceByName.get(fontFamily);
        if (typeface != null) {
            return typeface;
        }

        String fontStyle = fontInfo.getStyle();
        String fontFullName = fontInfo.getName();
        if (delegate != null) {
            typeface = delegate.fetchTypeface(fontFamily, fontStyle, fontFullName);
            if (typeface == null) {
                typeface = delegate.fetchFamilyTypeface(fontFamily);
            }
        }

        if (delegate != null && typeface == null) {
            String path = delegate.getFontPath(fontFamily, fontStyle, fontFullName);
            if (path == null) {
                path = delegate.getFamilyFontPath(fontFamily);
            }

            if (path != null) {
                typeface = Typeface.createFromAsset(assetManager, path);
            }
        }

        if (fontInfo.getTypeface() != null) {
            return fontInfo.getTypeface();
        }

        if (typeface == null) {
            String path = "fonts/" + fontFamily + fontExtension;
            typeface = Typeface.createFromAsset(assetManager, path);
        }

        typefaceByName.put(fontFamily, typeface);
        return typeface;
    }

    /**
     * apply font style to typeface
     *
     * @param typeface a Typeface object
     * @param fontStyle font style, e.g. bold, italic, normal
     * @return a new Typeface object
     */
    public final Typeface applyFontStyle(Typeface typeface, String fontStyle) {
        boolean isItalic = fontStyle.contains("Italic");
        boolean isBold = fontStyle.contains("Bold");
        int style = Typeface.NORMAL;
        if (isItalic && isBold) {
            style = Typeface.BOLD_ITALIC;
        } else if (isItalic) {
            style = Typeface.ITALIC;
        } else if (isBold) {
            style = Typeface.BOLD;
        }
        return typeface.getStyle() == style ? typeface : Typeface.create(typeface, style);
    }
}
