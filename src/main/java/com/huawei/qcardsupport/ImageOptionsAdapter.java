/*
 * Converts image options between the flexible-layout ImageOptions it extends and the quickcard
 * ImageOptions. Each constructor copies url, cache flag, placeholder, size and clip rect from one
 * side. The quickcard constructor also keeps the source object and applies its fit mode.
 * toQuickCardOptions returns that kept object or builds one once from this adapter's fields, and
 * the static helpers convert clip rects, lengths and units in both directions.
 */
package com.huawei.qcardsupport;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ParseResult;
import com.huawei.flexiblelayout.services.imageloader.ImageOptions;
import com.huawei.flexiblelayout.services.imageloader.Length;
import com.huawei.quickcard.framework.unit.LengthUnit;
import com.huawei.quickcard.framework.unit.LengthValue;
import com.huawei.quickcard.image.loader.GlideLoadUtils;
import com.huawei.quickcard.views.image.extension.ClipRect;

/**
 * image options
 *
 */
public class ImageOptionsAdapter extends ImageOptions {
    /**
     * Quickcard options this adapter mirrors; set by the quickcard constructor, otherwise null
     * until toQuickCardOptions builds and caches it.
     */
    private com.huawei.quickcard.views.image.extension.ImageOptions quickCardOptions;

    /**
     * Size and clip rect are copied only when present; a size array is read as width then height,
     * and a clip array as left, top, right, bottom.
     */
    public ImageOptionsAdapter(ImageOptions options) {
        setUrl(options.getUrl());
        setSkipCache(options.isSkipCache());
        setPlaceholder(options.getPlaceholder());

        int[] size = options.getSize();
        if (size != null) {
            setSize(size[0], size[1]);
        }

        Length[] length = options.getClipRect();
        if (length != null) {
            setClipRect(length[0], length[1], length[2], length[3]);
        }
    }

    public ImageOptionsAdapter(com.huawei.quickcard.views.image.extension.ImageOptions options) {
        quickCardOptions = options;
        setUrl(options.getUrl());
        // The two flags are opposites: an enabled cache means skipCache is false.
        setSkipCache(!options.isEnableCache());

        ParseResult<Drawable> parseResult = options.getPlaceHolder();
        // The placeholder is taken only when parsing produced a drawable; otherwise none is set
        // here.
        if (parseResult != null && parseResult.value != null) {
            setPlaceholder(parseResult.value);
        }
        setSize(options.getWidth(), options.getHeight());

        Length[] clipRect = clipRectToLengths(options.getClipRect());
        if (clipRect != null) {
            setClipRect(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
        }

        GlideLoadUtils.applyFitMode(options, options.getTargetView());
    }

    /**
     * {@link com.huawei.quickcard.views.image.extension.ImageOptions}
     *
     */
    @NonNull
    public com.huawei.quickcard.views.image.extension.ImageOptions toQuickCardOptions() {
        // Built once from the current fields; later calls return the same object, so setters used
        // after the first call do not reach it.
        if (quickCardOptions == null) {
            quickCardOptions = new com.huawei.quickcard.views.image.extension.ImageOptions();
            quickCardOptions.setUrl(getUrl());
            quickCardOptions.setEnableCache(!isSkipCache());
            quickCardOptions.setPlaceHolder(ParseResult.of("", getPlaceholder()));

            int[] size = getSize();
            if (size != null) {
                quickCardOptions.setWidth(size[0]);
                quickCardOptions.setHeight(size[1]);
            }

            ClipRect clipRect = lengthsToClipRect(getClipRect());
            if (clipRect != null) {
                quickCardOptions.setClipRect(clipRect);
            }
        }
        return quickCardOptions;
    }

    public static Length[] clipRectToLengths(ClipRect clipRect) {
        if (clipRect != null) {
            return new Length[]{lengthValueToLength(clipRect.getLeft()), lengthValueToLength(clipRect.getTop()),
                    lengthValueToLength(clipRect.getRight()), lengthValueToLength(clipRect.getBottom())};
        }
        return null;
    }

    public static ClipRect lengthsToClipRect(Length[] lengths) {
        if (lengths != null) {
            return new ClipRect(lengthToLengthValue(lengths[0]), lengthToLengthValue(lengths[1]),
                    lengthToLengthValue(lengths[2]), lengthToLengthValue(lengths[3]));
        }
        return null;
    }

    /**
     * A null side becomes zero in the default unit.
     */
    public static Length lengthValueToLength(LengthValue lengthValue) {
        if (lengthValue != null) {
            return Length.make(lengthValue.value, toFlexUnit(lengthValue.unit));
        }
        return Length.make(0.0F, Length.Unit.DEFAULT);
    }

    /**
     * A null length becomes zero dp.
     */
    public static LengthValue lengthToLengthValue(Length length) {
        if (length != null) {
            return new LengthValue(length.value, toQuickCardUnit(length.unit));
        }
        return new LengthValue(0.0F, LengthUnit.DP);
    }

    /**
     * Only percent survives; every other unit becomes DEFAULT, and toQuickCardUnit turns DEFAULT
     * back into DP, so a non-percent length round-trips as dp.
     */
    public static Length.Unit toFlexUnit(LengthUnit unit) {
        return unit == LengthUnit.PERCENT ? Length.Unit.PERCENT : Length.Unit.DEFAULT;
    }

    public static LengthUnit toQuickCardUnit(Length.Unit unit) {
        return unit == Length.Unit.PERCENT ? LengthUnit.PERCENT : LengthUnit.DP;
    }
}
