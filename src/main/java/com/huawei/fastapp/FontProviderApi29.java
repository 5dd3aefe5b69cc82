/*
 * Builds Typefaces from downloaded font descriptors, from font resource entries, or from a single
 * font resource. Each readable font file becomes a Font, and all of them go into one FontFamily.
 * findBestFont then picks the member nearest the requested bold/italic style, and that font's
 * style is set on a CustomFallbackBuilder. A file that fails to load is skipped, and any other
 * failure returns null instead of throwing. The FontInfo-selection path and the InputStream path
 * throw on this API level.
 */
package com.huawei.fastapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

import java.io.IOException;
import java.io.InputStream;

@RequiresApi(29)
// A font provider implementation for API level 29 or later, built on the Font and FontFamily APIs.
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class FontProviderApi29 extends FontProvider {
    /**
     * Loads every FontInfo whose URI opens, and returns null if none loads or anything else fails.
     */
    @Override
    public @Nullable
    Typeface createFromFontInfo(
            Context context,
            @Nullable CancellationSignal cancellationSignal,
            @NonNull FontsContractCompat.FontInfo[] fonts,
            int style
    ) {
        ContentResolver resolver = context.getContentResolver();

        try {
            // Starts as null because FontFamily.Builder needs a first font; it stays null until
            // one font loads.
            FontFamily.Builder familyBuilder = null;
            for (FontsContractCompat.FontInfo font : fonts) {
                // Each descriptor is opened read-only with the caller's cancellation signal, and
                // try-with-resources closes it at the end of its iteration.
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(font.getUri(), "r",
                        cancellationSignal)) {
                    if (pfd == null) {
                        // A null descriptor is skipped like an unreadable file rather than ending
                        // the loop.
                        continue;
                    }
                    Font f = new Font.Builder(pfd)
                            .setWeight(font.getWeight())
                            .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.getTtcIndex())
                            .build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(f);
                    } else {
                        familyBuilder.addFont(f);
                    }
                } catch (IOException e) {
                    // Skip the font file.
                }
            }
            // No font could be loaded, so there is nothing to build a family from.
            if (familyBuilder == null) {
                return null;
            }
            FontFamily family = familyBuilder.build();
            // The family here has at least one font, which findBestFont requires.
            Font bestFont = findBestFont(family, style);
            // The Typeface is tagged with the closest real font's style, not the raw request. For
            // example, a bold request served only by a 400-weight font reports weight 400.
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(bestFont.getStyle())
                    .build();
        } catch (Exception e) {
            // Unknown error happened. Returning null typeface instead of crashing the app.
            return null;
        }
    }

    /**
     * Builds the family from resource IDs and also applies each entry's variation settings.
     * Entries that throw IOException are skipped.
     */
    @Override
    public @Nullable
    Typeface createFromResourceEntry(
            Context context,
            FontResourcesParserCompat.FontFamilyFilesResourceEntry fontInfo,
            Resources resources,
            int style
    ) {
        try {
            FontFamily.Builder builder = null;
            for (FontResourcesParserCompat.FontFileResourceEntry font : fontInfo.getEntries()) {
                try {
                    Font f = new Font.Builder(resources, font.getResourceId())
                            .setWeight(font.getWeight())
                            .setSlant(font.isItalic()
                                    ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.getTtcIndex())
                            .setFontVariationSettings(font.getVariationSettings())
                            .build();
                    if (builder == null) {
                        builder = new FontFamily.Builder(f);
                    } else {
                        builder.addFont(f);
                    }
                } catch (IOException e) {
                    // Skip the font file.
                }
            }
            if (builder == null) {
                return null;
            }
            FontFamily family = builder.build();
            Font bestFont = findBestFont(family, style);
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(bestFont.getStyle())
                    .build();
        } catch (Exception e) {
            // Unknown error happened. Returning null typeface instead of crashing the app.
            return null;
        }
    }

    @Override
    public FontsContractCompat.FontInfo findBestFontInfo(FontsContractCompat.FontInfo[] fonts, int style) {
        // This lookup is not used on this API level, where findBestFont works on a FontFamily
        // instead.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromInputStream(Context context, InputStream is) {
        // Fallback. This must not be called in API 29 or later.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    // Distance between two font styles: weight steps of 100 plus 2 for a differing slant.
    public static int getStyleDistance(@NonNull FontStyle x, @NonNull FontStyle y) {
        // Integer division truncates toward zero, so 700 vs 400 gives 3, while 350 vs 400 gives
        // 50/100 = 0.
        int dw = Math.abs(x.getWeight() - y.getWeight()) / 100;
        // A slant mismatch costs 2, the same as a 200 weight gap. For a bold-italic request, bold
        // upright scores 0+2=2 and regular italic scores 3+0=3, so bold upright wins.
        int dslant = x.getSlant() == y.getSlant() ? 0 : 2;
        return dw + dslant;
    }

    /**
     * Maps the Typeface style bits to weight 700 or 400 and to an italic or upright slant, then
     * returns the family member with the smallest distance. The family must not be empty.
     */
    public final Font findBestFont(@NonNull FontFamily family, int style) {
        FontStyle requestStyle = new FontStyle(
                ((style & Typeface.BOLD) != 0) ? FontStyle.FONT_WEIGHT_BOLD
                        : FontStyle.FONT_WEIGHT_NORMAL,
                ((style & Typeface.ITALIC) != 0) ? FontStyle.FONT_SLANT_ITALIC
                        : FontStyle.FONT_SLANT_UPRIGHT);

        // The first font seeds the search. Because the comparison below is strictly less-than,
        // ties keep the earlier font.
        Font bestFont = family.getFont(0);
        int bestScore = getStyleDistance(requestStyle, bestFont.getStyle());
        for (int i = 1; i < family.getSize(); ++i) {
            Font candidate = family.getFont(i);
            int score = getStyleDistance(requestStyle, candidate.getStyle());
            if (score < bestScore) {
                bestFont = candidate;
                bestScore = score;
            }
        }
        return bestFont;
    }

    @Override
    public @Nullable
    Typeface createFromFontResource(Context context, Resources res, int styleAttr, String fontVariationSettings, int styleValue) {
        try {
            Font font = new Font.Builder(res, styleAttr)
                    .build();
            FontFamily family = new FontFamily.Builder(font)
                    .build();
            FontStyle style = font.getStyle();
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(style)
                    .build();

        } catch (Exception e) {
            // Any failure while loading or building yields null.
            return null;
        }
    }
}
