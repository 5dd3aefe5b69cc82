/*
 * Implements the "image" UI component, which drives an ImageView host through the HostView
 * interface. Attribute, style, border and event calls land here, and each forwards to the host
 * view only when mHost implements HostView. Otherwise the call silently does nothing. When the
 * direct parent is an ad container, that parent supplies the image source and can veto or alter
 * attributes. In quick-card rendering, src and alt are read from and stored on the host instead of
 * mSrc and mAlt. collectChildSpannable renders the image inline into text: local files are decoded
 * on the calling thread, and remote ones are loaded on an executor while the caller blocks on a
 * latch.
 */
package com.huawei.fastapp.api.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.huawei.fastapp.api.module.ad.BaseAdNativeView;
import com.huawei.fastapp.api.view.image.FlexImageView;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.ResizeMethod;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;
import com.huawei.quickapp.framework.dom.flex.Spacing;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.component.animation.Transform;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.utils.PerformanceMenuManager;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/**
 * Registered eagerly under the tag "image". Outside quick-card rendering, mSrc and mAlt are the
 * source of truth for getSrc and getAlt; in quick-card rendering the host view holds those values.
 */
@Component(isLazy = false, name = "image", registerType = BatchMode.BATCH)
public class Image extends QAComponent<ImageView> {
    private static final String TAG = "Image";
    /**
     * Alt text used outside quick-card rendering; it is compared with each new value in
     * setAltValue to decide whether setAlt must run.
     */
    private String mAlt;
    private String mAlign = ImageAlign.BASELINE.getName();
    private String mSrc;
    /**
     * Stored by setQuality and reported by getComputedStyle.
     */
    private String mQuality;
    /**
     * Per-edge border widths, created lazily by setBorderWidth(int, float) and handed whole to the
     * host by setBorderWidth(String, float).
     */
    private Spacing mBorderW;
    /**
     * Invoked only from the ad image success listener, after isAdImageLoadSuccess is set.
     */
    private ImageLoadSuccessListener adImageLoadSuccessCallback;
    private String adField;
    /**
     * Starts true so the first setAlt call applies the placeholder; setAltValue clears it when the
     * same non-empty alt is set again.
     */
    private boolean isAltChanged = true;
    /**
     * Together with adField, selects which image the ad parent returns from getImageSrc; -1 is the
     * value before any "adindex" attribute.
     */
    private int adUrlIndex = -1;
    /**
     * True when the last applyAttrs used the ad parent's source rather than mSrc; setAdImageFlag
     * can also set it.
     */
    private boolean isAdImageSet = false;
    private boolean isAdImageLoadSuccess = false;

    private boolean isAutoPlay = true;
    /**
     * Raw filter string last applied to a host, kept even if it failed to parse, and reported by
     * getComputedStyle.
     */
    private String mFilterBlur = "blur(0px)";

    /**
     * Once objectFit has been applied to a host, later resizeMode values are ignored, so objectFit
     * wins whatever the attribute order.
     */
    private boolean objectFitFirst = false;

    /**
     * Vertical alignment for the inline ImageSpan; the int values are passed to ImageSpan as its
     * alignment argument.
     */
    public enum ImageAlign {
        BOTTOM("bottom", 0),
        BASELINE("baseline", 1);
        public String alignName;
        public int alignValue;

        ImageAlign(String name, int value) {
            alignName = name;
            alignValue = value;
        }

        /**
         * A null align falls back to BASELINE. Because fromName returns null for unknown names, an
         * align of "top" ends up as 1.
         */
        public static int toValue(ImageAlign align) {
            return align != null ? align.alignValue : BASELINE.alignValue;
        }

        /**
         * Exact, case-sensitive lookup; any unmatched name, including null, yields null.
         */
        public static ImageAlign fromName(String name) {
            ImageAlign[] aligns = values();
            for (ImageAlign align : aligns) {
                if (align.alignName.equals(name)) {
                    return align;
                }
            }
            return null;
        }

        public String getName() {
            return alignName;
        }

        public int getValue() {
            return alignValue;
        }
    }

    public Image(QASDKInstance instance, String type, QAVContainer qaComponent) {
        super(instance, type, qaComponent);
    }

    /**
     * Only the direct parent counts; an ad container further up the tree is not detected.
     */
    @Nullable
    private BaseAdNativeView getAdParent() {
        if (mParent instanceof BaseAdNativeView) {
            return (BaseAdNativeView) mParent;
        }
        return null;
    }

    /**
     * "complete" and "error" are handled here by installing host listeners and report true even if
     * the host is not a HostView. Other events go to the base class. With an empty event or no
     * host yet, nothing is registered.
     */
    @Override
    public boolean addEvent(String event) {
        if (TextUtils.isEmpty(event) || mHost == null) {
            return false;
        }

        boolean result;
        
        switch (event) {
            case "complete":
                registerSuccessCallback();
                result = true;
                break;
            case "error":
                registerErrorCallback();
                result = true;
                break;
            default:
                result = super.addEvent(event);
                break;
        }

        return result;
    }

    /**
     * Mirror of addEvent: detaches the host listener for "error" or "complete" and defers other
     * events to the base class.
     */
    @Override
    public boolean removeEvent(String event) {
        if (TextUtils.isEmpty(event) || mHost == null) {
            return false;
        }

        boolean result;
        switch (event) {
            case "error":
                unRregisterErrorCallback();
                result = true;
                break;
            case "complete":
                unRegisterSuccessCallback();
                result = true;
                break;

            default:
                result = super.removeEvent(event);
                break;
        }

        return result;
    }

    /**
     * Appends one placeholder character carrying an ImageSpan for this image, or the alt text if a
     * local image cannot be decoded. Local paths are decoded synchronously. Remote sources block
     * this thread until ImageLoadTask counts the latch down after appending to ssb.
     */
    public void collectChildSpannable(SpannableStringBuilder ssb) {
        String src = getSrc();

        // Null when the instance is not a FastSDKInstance or src is null, in which case nothing is
        // appended.
        Uri uri = getSrcUri(src);
        if (uri == null) {
            return;
        }
        if (FileUtils2.isLocalPath(src)) {
            Drawable drawable = getLocalImage(uri);
            if (drawable == null) {
                // image not exist, use alt for spannable create
                ssb.append(getAlt());
                return;
            }
            // The "_" is the character the span replaces, so the span covers exactly the last
            // character of ssb.
            ssb.append("_");
            ImageSpan span;
            // If either dimension is defined, the drawable is sized to the component's width and
            // height. Otherwise the span is built from the uri and sized by ImageSpan itself.
            if (isWidthDefined() || isHeightDefined()) {
                drawable.setBounds(getRect(getWidth(), getHeight()));
                span = new ImageSpan(drawable, ImageAlign.toValue(ImageAlign.fromName(mAlign)));
            } else {
                span = new ImageSpan(getContext(), uri, ImageAlign.toValue(ImageAlign.fromName(mAlign)));
            }
            // Exclusive on both ends, so text appended later after this character is not drawn as
            // part of the image.
            ssb.setSpan(span, ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // A count of one matches the single countDown in ImageLoadTask.run's finally block, so
            // the wait ends whether the load succeeds or fails.
            CountDownLatch count = new CountDownLatch(1);
            loadImageFromUrl(uri, count, ssb);
            try {
                count.await();
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * After the base class applies attributes, the source is chosen again: a non-empty ad source
     * from the parent wins over mSrc, and isAdImageSet records which one was used. Alt is
     * reapplied last, though setAlt skips it unless it changed or card rendering is on.
     */
    @Override
    public void applyAttrs(Map<String, Object> attrs, boolean updateAttrs) {
        super.applyAttrs(attrs, updateAttrs);
        String adSrc = getAdSrc();

        if (!TextUtils.isEmpty(adSrc)) {
            applySrc(adSrc);
            isAdImageSet = true;
        } else {
            applySrc(mSrc);
            isAdImageSet = false;
        }
        setAlt(getAlt());
    }

    /**
     * Records the string on the host, then sets the resolved Uri. An empty src clears the source,
     * and an unresolvable one passes null.
     */
    public void applySrc(String src) {
        HostView host = getHostViewAPI();
        if (host != null) {
            host.setSrc(src);
            if (TextUtils.isEmpty(src)) {
                host.setSource(null);
            } else {
                host.setSource(getSrcUri(src));
            }
        }
    }

    /**
     * Alt is reapplied after styles because getAltPath depends on whether width and height are
     * defined.
     */
    @Override
    public void applyStyles(Map<String, Map<String, Object>> styles, boolean updateStyles) {
        super.applyStyles(styles, updateStyles);
        setAlt(getAlt());
    }

    /**
     * Returns "" without an ad parent, so applyAttrs falls back to mSrc. With an ad parent, it
     * returns whatever the parent gives for adUrlIndex and adField.
     */
    @Nullable
    private String getAdSrc() {
        BaseAdNativeView adParent = getAdParent();
        if (adParent != null) {
            return adParent.getImageSrc(adUrlIndex, adField);
        }
        return "";
    }

    /**
     * Takes an "image" view from the instance's view pool, binds it to this component when it is a
     * ComponentHost, and sets a string resource as its content description unless restriction mode
     * is on.
     */
    @Override
    public ImageView createViewImpl() {
        ImageView view = (ImageView) getInstance().getViewPool().getView(mContext, "image");

        if (view instanceof ComponentHost) {
            ((ComponentHost) view).setComponent(this);
        }
        if (!QASDKEngine.isRestrictionMode() && view != null) {
            view.setContentDescription(mContext.getResources().getString(1897005631));
        }
        return view;
    }

    /**
     * Handles only the five border-width keys, and only with a defined non-negative width and a
     * host. A width strictly between 0 and 1 becomes 1, so 0.5 becomes 1 and 0 stays 0; then the
     * host gets mBorderW. An invalid width, empty position or missing host skips straight to the
     * base class.
     */
    @Override
    public void setBorderWidth(String position, float width) {
        HostView host = getHostViewAPI();
        if (!FloatUtil.isUndefined(width) && width >= 0 && !TextUtils.isEmpty(position) && host != null) {
            switch (position) {
                case "borderTopWidth":
                case "borderRightWidth":
                case "borderBottomWidth":
                case "borderLeftWidth":
                case "borderWidth":
                    if (width > 0 && width < 1f) {
                        // widths below one pixel are raised to one pixel
                        width = 1f;
                    }
                    host.setBorderWidth(mBorderW);
                    break;
                default:
                    // An unrecognized position with a valid width returns here and never reaches
                    // the base class.
                    return;
            }
        }
        super.setBorderWidth(position, width);
    }

    /**
     * Caches every valid radius on the host, then maps corners to indices: 0 top-left, 1
     * top-right, 2 bottom-right, 3 bottom-left. "borderRadius" sets all corners. Negative,
     * undefined or hostless calls return before the base class is reached.
     */
    @Override
    public void setBorderRadius(String position, float borderRadius, int finalValue) {
        HostView host = getHostViewAPI();
        if (TextUtils.isEmpty(position) || FloatUtil.isUndefined(borderRadius) || borderRadius < 0 || host == null) {
            return;
        }
        host.setBorderRadiusCache(position, borderRadius, finalValue);
        switch (position) {
            case "borderRadius":
                host.setBorderRadius(borderRadius);
                break;
            case "borderBottomLeftRadius":
                host.setBorderRadius(3, borderRadius);
                break;
            case "borderBottomRightRadius":
                host.setBorderRadius(2, borderRadius);
                break;
            case "borderTopLeftRadius":
                host.setBorderRadius(0, borderRadius);
                break;
            case "borderTopRightRadius":
                host.setBorderRadius(1, borderRadius);
                break;
            default:
                break;
        }
        super.setBorderRadius(position, borderRadius, finalValue);
    }

    /**
     * Only updates the stored Spacing, writing when the value differs from the raw one; the host
     * sees it on the next string-keyed setBorderWidth call.
     */
    @Override
    public void setBorderWidth(int position, float width) {
        if (mBorderW == null) {
            mBorderW = new Spacing();
        }
        if (!FloatUtil.floatsEqual(mBorderW.getRaw(position), width)) {
            mBorderW.set(position, width);
        }
    }

    /**
     * An empty key counts as handled. Under an ad parent, attributes the parent rejects, and a
     * "position" of "fixed" it intercepts, are dropped but reported as handled. Image keys return
     * true; others defer to the base class.
     */
    @Override
    public boolean setAttribute(String key, Object attr) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        BaseAdNativeView adParent = getAdParent();
        if (adParent != null) {
            if (adParent.isInvalidAttr(key)) {
                // the ad container rejects this attribute
                return true;
            }
            if (TextUtils.equals("position", key) && TextUtils
                    .equals("fixed", Attributes.getString(attr))
                    && adParent.shouldInterceptAttr(key, Attributes.getString(attr), "Image", "-7")) {
                // the ad container may intercept a fixed position
                return true;
            }
        }

        boolean result = true;
        switch (key) {
            case "src":
                setSrc(Attributes.getString(attr));
                break;

            case "alt":
                setAltValue(Attributes.getString(attr));
                break;

            case "resizeMode":
                setResizeMode(Attributes.getString(attr, "cover"));
                break;
            case "resizeMethod":
                setResizeMethod(Attributes.getString(attr, "resize"));
                break;
            case "objectFit":
                setObjectFit(Attributes.getString(attr, "cover"));
                break;
            case "altObjectFit":
                setAltObjectFit(Attributes.getString(attr, "cover"));
                break;
            case "autoplay":
                setAutoPlayAnimation(Attributes.getBoolean(attr, true));
                break;
            case "filter":
                setBlur(Attributes.getString(attr, "blur(0px)"));
                break;
            case "adindex":
                // A value that cannot be read as an int falls back to -1. Both ad keys re-register
                // the ad load listeners, replacing the previous ones.
                adUrlIndex = Attributes.getInt(getInstance(), attr, -1);
                registerAdImageLoadListener();
                break;
            case "adfield":
                adField = Attributes.getString(attr, "");
                registerAdImageLoadListener();
                break;
            case "align":
                setAlign(Attributes.getString(attr, "baseline"));
                break;
            case "quality":
                setQuality(Attributes.getString(attr, ""));
                break;
            case "networkenhance":
                setNetworkEnhance(Attributes.getBoolean(attr, false));
                break;
            case "backgroundColor":
                // Inside an ad container the background colour's opacity is replaced with 1.0, and
                // any opacity value is forced to 1.0, so the image is always drawn fully opaque
                // there.
                if (adParent != null){
                    super.setAttribute(key, QAResourceUtils.replaceOpacity(getInstance(), Attributes.getString(attr), 1.0F));
                } else {
                    super.setAttribute(key,attr);
                }
                break;
            case "opacity":
                if (adParent != null){
                    super.setAttribute(key,1.0F);
                } else {
                    super.setAttribute(key,attr);
                }
                break;
            case "height":
            case "width":
                // The host adjusts before the base class applies the new size.
                HostView host = getHostViewAPI();
                if (host != null) {
                    host.adjustWH();
                }
                // falls through to the default handling
            default:
                result = super.setAttribute(key, attr);
                break;
        }
        return result;
    }

    private void setNetworkEnhance(boolean parseBoolean) {
        HostView host = getHostViewAPI();
        if (host != null) {
            host.setNetworkEnhance(parseBoolean);
        }
    }

    /**
     * Outside card rendering this runs only when setAltValue saw a new value. A "data:image/" alt
     * is decoded to a bitmap and used as the placeholder, with the string itself as its id. Other
     * alts resolve to a path via getAltPath. The host is updated only when that id or path differs
     * from its current placeholder, so an unchanged alt causes no reload.
     */
    private void setAlt(String altStr) {
        if (!quickCardRender && !isAltChanged) {
            return;
        }
        HostView host = getHostViewAPI();
        if (host == null) {
            return;
        }
        if (!TextUtils.isEmpty(altStr) && altStr.startsWith("data:image/")
                && !TextUtils.equals(altStr, host.getPlaceholder())) {
            host.setPlaceholderDrawableByBitmap(getBitmapByBase64(altStr), altStr);
            return;
        }
        String tmpAlt = getAltPath(altStr);
        if (TextUtils.isEmpty(tmpAlt)) {
            return;
        }
        if (!TextUtils.equals(tmpAlt, host.getPlaceholder())) {
            host.setPlaceholderDrawable(tmpAlt);
        }
    }

    /**
     * An empty alt gives "blank". When both width and height are defined on a non-system host
     * type, it gives getRealDefaultAlt instead: "default" for an uncached remote src. "blank"
     * passes through. Any other alt gives the path of its resolved Uri, or "" when it cannot
     * resolve, which setAlt treats as nothing to apply.
     */
    private String getAltPath(String altStr) {
        String altPath;
        if (TextUtils.isEmpty(altStr)) {
            altPath = "blank";

            if (isHeightDefined() && isWidthDefined()) {
                if (HostUtil.isSystemType()) {
                    altPath = "blank";
                } else {
                    altPath = getRealDefaultAlt(getSrc());
                }
            }
        } else {
            if ("blank".equals(altStr)) {
                altPath = altStr;
            } else {
                Uri altUri = getSrcUri(altStr);
                altPath = altUri != null ? altUri.getPath() : "";
            }
        }
        return altPath;
    }

    /**
     * Decodes the segment after the first comma of a data string as Base64. Bad Base64 or running
     * out of memory yields null, as does image data BitmapFactory cannot decode.
     */
    private Bitmap getBitmapByBase64(String altStr) {
        if (TextUtils.isEmpty(altStr) || !altStr.startsWith("data")) {
            return null;
        }
        String[] allStr = altStr.split(",");
        if (allStr.length < 2) {
            return null;
        }
        try {
            byte[] imgBytes = Base64.decode(allStr[1], Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        } catch (IllegalArgumentException | OutOfMemoryError ignored) {
            return null;
        }
    }

    /**
     * Applies immediately; a later applyAttrs replaces this source with the ad parent's if that is
     * non-empty.
     */
    private void setSrc(String srcStr) {
        mSrc = srcStr;
        applySrc(srcStr);
    }

    public void setAdImageFlag(boolean flag) {
        isAdImageSet = flag;
    }

    public boolean isAdImageSet() {
        return isAdImageSet;
    }

    /**
     * In card rendering the alt goes straight to the host, skipped only when identical to a
     * non-empty current value. Otherwise a repeat of the same non-empty alt clears isAltChanged.
     * Any other value, including a change from empty, is stored and marks it changed.
     */
    private void setAltValue(String altStr) {
        if (quickCardRender) {
            HostView host = getHostViewAPI();
            if (host == null) {
                return;
            }
            String altLast = host.getAlt();
            if (!TextUtils.isEmpty(altLast) && altLast.equals(altStr)) {
                return;
            }
            host.setAlt(altStr);
            return;
        }
        if (!TextUtils.isEmpty(mAlt) && mAlt.equals(altStr)) {
            isAltChanged = false;
            return;
        }
        mAlt = altStr;
        isAltChanged = true;
    }

    private void setAlign(String alignStr) {
        mAlign = alignStr;
    }

    /**
     * Does nothing after setObjectFit has succeeded once.
     */
    private void setResizeMode(String modeStr) {
        if (objectFitFirst) {
            return;
        }
        HostView host = getHostViewAPI();
        if (host != null) {
            host.setImageScaleType(getImageViewScaleType(modeStr));
        }
    }

    /**
     * Any value other than "auto" or "scale", including null, selects RESIZE.
     */
    private void setResizeMethod(String methodStr) {
        HostView host = getHostViewAPI();
        if (host != null) {
            ResizeMethod method;
            if ("auto".equals(methodStr)) {
                method = ResizeMethod.AUTO;
            } else if ("scale".equals(methodStr)) {
                method = ResizeMethod.SCALE;
            } else {
                method = ResizeMethod.RESIZE;
            }
            host.setResizeMethod(method);
        }
    }

    // maps a resizeMode value to a view scale type
    private ScaleType getImageViewScaleType(String scaleType) {
        ScaleType type;
        if ("contain".equals(scaleType)) {
            type = ScaleType.FIT_CENTER;
        } else if ("stretch".equals(scaleType)) {
            type = ScaleType.FIT_XY;
        } else if ("center".equals(scaleType)) {
            type = ScaleType.CENTER;
        } else {
            // Any other value, "cover" included, crops to fill.
            type = ScaleType.CENTER_CROP;
        }
        return type;
    }

    /**
     * The flag is set only when a host exists, so an objectFit given before a host exists does not
     * block later resizeMode values.
     */
    private void setObjectFit(String scaleType) {
        HostView host = getHostViewAPI();
        if (host != null) {
            objectFitFirst = true;
            host.setImageScaleType(getImageViewScaleTypeForObjectFit(scaleType));
        }
    }

    private void setAltObjectFit(String scaleType) {
        HostView host = getHostViewAPI();
        if (host != null) {
            host.setAltImageScaleType(getImageViewScaleTypeForObjectFit(scaleType));
        }
    }

    // maps an objectFit value to a view scale type
    private ScaleType getImageViewScaleTypeForObjectFit(String scaleType) {
        ScaleType type;
        if ("fill".equals(scaleType)) {
            type = ScaleType.FIT_XY;
        } else if ("cover".equals(scaleType)) {
            type = ScaleType.CENTER_CROP;
        } else if ("none".equals(scaleType)) {
            type = ScaleType.CENTER;
        } else if ("scale-down".equals(scaleType)) {
            type = ScaleType.CENTER_INSIDE;
        } else if ("contain".equals(scaleType)) {
            type = ScaleType.FIT_CENTER;
        } else {
            // Unknown values fall back to the same crop as "cover".
            type = ScaleType.CENTER_CROP;
        }
        return type;
    }

    /**
     * The field changes only when a host exists, so getComputedStyle reports the value actually
     * applied.
     */
    private void setAutoPlayAnimation(boolean isAutoPlay) {
        HostView host = getHostViewAPI();
        if (host != null) {
            this.isAutoPlay = isAutoPlay;
            host.setAutoPlayAnimation(isAutoPlay);
        }
    }

    /**
     * An unparsable filter gives -1, which becomes radius 0. For example, "blur(4px)" gives 4, and
     * the host receives 12.
     */
    private void setBlur(String stringValue) {
        int blur = getBlur(stringValue);
        HostView host = getHostViewAPI();
        if (host != null) {
            // the view's blur radius is three times the filter value
            host.setBlurRadius(blur < 0 ? 0 : blur * 3);
            this.mFilterBlur = stringValue;
        }
    }

    /**
     * Expects Transform.toJsonObject to yield an object with a "blur" entry. The entry must
     * contain "px", and the rest must parse as an int: "5px" gives 5, while "2.5px", "5em" or a
     * missing entry give -1.
     */
    private int getBlur(String stringValue) {
        JSONObject blurObject = Transform.toJsonObject(stringValue);
        if (blurObject == null) {
            FastLogUtils.eF(TAG, "blur object is null");
            return -1;
        }
        String tempStr = "";
        if (blurObject.containsKey("blur")) {
            tempStr = blurObject.getString("blur");
        }
        if (tempStr.isEmpty()) {
            return -1;
        }
        int blur;
        try {
            if (tempStr.contains("px")) {
                blur = Integer.parseInt(tempStr.replace("px", ""));
            } else {
                return -1;
            }
        } catch (NumberFormatException nfe) {
            return -1;
        }
        return blur;
    }

    /**
     * View-side operations used by the image component.
     */
    public interface HostView {
        void setImageScaleType(ScaleType scaleType);

        void setAutoPlayAnimation(boolean autoPlayAnimation);

        void setPlayStatus(boolean playing);

        void setSrc(String src);

        String getSrc();

        void setResizeMethod(ResizeMethod resizeMethod);

        void setSource(Uri uri);

        void setAlt(String src);

        String getAlt();

        void setPlaceholderDrawable(String altDrawable);

        String getPlaceholder();

        void setPlaceholderDrawableByBitmap(Bitmap bitmap, String id);

        void setImageLoadSuccessListener(ImageLoadSuccessListener listener);

        void setAdImageLoadSuccessListener(ImageLoadSuccessListener listener);

        void setAdImageLoadErrorListener(ImageLoadErrorListener listener);

        void setImageLoadErrorListener(ImageLoadErrorListener listener);

        void setBlurRadius(Integer blurRadius);

        void setBorderWidth(Spacing borderWSpacing);

        void setBorderRadius(float mBorderRadius);

        /**
         * Called for every valid radius before the corner-specific setter, including unrecognized
         * position names.
         */
        void setBorderRadiusCache(String position, float borderRadius, int finalValue);

        /**
         * Corner index as used by setBorderRadius(String, float, int): 0 top-left, 1 top-right, 2
         * bottom-right, 3 bottom-left.
         */
        void setBorderRadius(int position, float borderRadius);

        void adjustWH();

        void setAltImageScaleType(ScaleType scaleType);


        void setNetworkEnhance(boolean enhance);
    }

    /**
     * Stores the callback that registerAdImageLoadListener's success listener forwards to; the
     * host is not touched here.
     */
    public void setImageLoadSuccessListener(ImageLoadSuccessListener adImageLoadSuccessCallback) {
        this.adImageLoadSuccessCallback = adImageLoadSuccessCallback;
    }

    public boolean isAdImageLoadSuccess() {
        return isAdImageLoadSuccess;
    }

    /**
     * In card rendering the host holds the source, and "" is returned without a host; otherwise
     * mSrc is returned, which may be null.
     */
    public String getSrc() {
        if (quickCardRender) {
            HostView host = getHostViewAPI();
            return host != null ? host.getSrc() : "";
        } else {
            return mSrc;
        }
    }

    public String getAlt() {
        if (quickCardRender) {
            HostView host = getHostViewAPI();
            return host != null ? host.getAlt() : "";
        } else {
            return mAlt;
        }
    }

    public String getAdField() {
        return adField;
    }

    public int getAdIndex() {
        return adUrlIndex;
    }

    /**
     * Replaces any earlier listener; each load success fires "complete" with the loaded width and
     * height.
     */
    private void registerSuccessCallback() {
        HostView host = getHostViewAPI();
        if (host != null) {
            host.setImageLoadSuccessListener(new ImageLoadSuccessListener() {
                @Override
                public void onSuccess(int width, int height) {
                    Map<String, Object> params = new HashMap<>(2);
                    params.put("width", width);
                    params.put("height", height);
                    fireEvent("complete", params);
                }
            });
        }
    }

    private void unRegisterSuccessCallback() {
        HostView host = getHostViewAPI();
        if (host != null) {
            host.setImageLoadSuccessListener(null);
        }
    }

    /**
     * The success listener sets isAdImageLoadSuccess and forwards to adImageLoadSuccessCallback if
     * one is set; the error listener clears the flag. Both replace earlier listeners.
     */
    private void registerAdImageLoadListener() {
        HostView host = getHostViewAPI();
        if (host != null) {
            host.setAdImageLoadSuccessListener((width, height) -> {
                isAdImageLoadSuccess = true;
                if (adImageLoadSuccessCallback != null) {
                    adImageLoadSuccessCallback.onSuccess(width, height);
                }
                FastLogUtils.iF(TAG,"ad image load success");
            });
            host.setAdImageLoadErrorListener((errorCode) -> {
                isAdImageLoadSuccess = false;
                FastLogUtils.iF(TAG,"ad image load failed");
            });
        }
    }

    /**
     * The error code is sent to script as a string, e.g. 404 becomes "404".
     */
    private void registerErrorCallback() {
        HostView host = getHostViewAPI();
        if (host != null) {
            host.setImageLoadErrorListener(new ImageLoadErrorListener() {
                @Override
                public void onError(int errorCode) {
                    Map<String, Object> params = new HashMap<>(1);
                    params.put("errorCode", String.valueOf(errorCode));
                    fireEvent("error", params);
                }
            });
        }
    }

    private void unRregisterErrorCallback() {
        HostView host = getHostViewAPI();
        if (host != null) {
            host.setImageLoadErrorListener(null);
        }
    }

    /**
     * Reads the scale type actually set on a FlexImageView's hierarchy. FIT_XY, CENTER and
     * FIT_CENTER map back to resizeMode names, and anything else, CENTER_INSIDE included, reports
     * "cover". Null means there is no FlexImageView or no scale type.
     */
    private String getResizeModeFromScaleType() {
        String resizeMode = null;
        ImageView hostView = getHostView();
        if (hostView != null && hostView instanceof FlexImageView) {
            ScalingUtils.ScaleType scaleType = ((FlexImageView) hostView).getHierarchy().getActualImageScaleType();
            if (scaleType != null) {
                if (ScalingUtils.ScaleType.FIT_XY == scaleType) {
                    resizeMode = "stretch";
                } else if (ScalingUtils.ScaleType.CENTER == scaleType) {
                    resizeMode = "center";
                } else if (ScalingUtils.ScaleType.FIT_CENTER == scaleType) {
                    resizeMode = "contain";
                } else {
                    resizeMode = "cover";
                }
            }
        }
        return resizeMode;
    }

    /**
     * Reports the main image's current scale type as an objectFit name.
     */
    private String getObjectFitFromScaleType() {
        String objectFit = null;
        ImageView hostView = getHostView();
        if (hostView != null && hostView instanceof FlexImageView) {
            ScalingUtils.ScaleType scaleType = ((FlexImageView) hostView).getHierarchy().getActualImageScaleType();
            objectFit = getScaleType(scaleType);
        }
        return objectFit;
    }

    /**
     * Same as getObjectFitFromScaleType, but uses the placeholder's scale type held by
     * FlexImageView.
     */
    private String getAltObjectFitFromScaleType() {
        String altObjectFit = null;
        ImageView hostView = getHostView();
        if (hostView != null && hostView instanceof FlexImageView) {
            ScalingUtils.ScaleType scaleType = ((FlexImageView) hostView).getAltScaleType();
            altObjectFit = getScaleType(scaleType);
        }
        return altObjectFit;
    }

    /**
     * Inverse of getImageViewScaleTypeForObjectFit: types without a mapping, such as FIT_START,
     * report "cover", and null stays null.
     */
    private String getScaleType(ScalingUtils.ScaleType scaleType) {
        String objectFit = null;
        if (scaleType != null) {
            if (ScalingUtils.ScaleType.FIT_XY == scaleType) {
                objectFit = "fill";
            } else if (ScalingUtils.ScaleType.CENTER == scaleType) {
                objectFit = "none";
            } else if (ScalingUtils.ScaleType.CENTER_INSIDE == scaleType) {
                objectFit = "scale-down";
            } else if (ScalingUtils.ScaleType.FIT_CENTER == scaleType) {
                objectFit = "contain";
            } else {
                objectFit = "cover";
            }
        }
        return objectFit;
    }

    /**
     * Script-callable; resumes animated image playback on the host.
     */
    @JSMethod(target = "image", targetType = TargetType.COMPONENT)
    public void startAnimation() {
        HostView host = getHostViewAPI();
        if (host != null) {
            host.setPlayStatus(true);
        }
    }

    /**
     * Script-callable; pauses animated image playback on the host.
     */
    @JSMethod(target = "image", targetType = TargetType.COMPONENT)
    public void stopAnimation() {
        HostView host = getHostViewAPI();
        if (host != null) {
            host.setPlayStatus(false);
        }
    }

    /**
     * objectFit, altObjectFit and resizeMode are read back from the live view rather than stored,
     * so objectFit and resizeMode describe the same scale type. src and alt come from the fields
     * even in card rendering.
     */
    @Override
    public JSONObject getComputedStyle() {
        JSONObject style = super.getComputedStyle();
        style.put("src", mSrc);
        style.put("alt", mAlt);
        style.put("objectFit", getObjectFitFromScaleType());
        style.put("altObjectFit", getAltObjectFitFromScaleType());
        style.put("resizeMode", getResizeModeFromScaleType());
        style.put("autoplay", isAutoPlay);
        style.put("filter", mFilterBlur);
        style.put("align", mAlign);
        style.put("quality", mQuality);
        return style;
    }

    public interface ImageLoadSuccessListener {
        void onSuccess(int width, int height);
    }

    public interface ImageLoadErrorListener {
        void onError(int errorCode);
    }

    /**
     * Runnable that loads a remote image with Glide on an executor thread and writes the result
     * into the caller's SpannableStringBuilder. The caller blocks on latch until run finishes.
     */
    public static class ImageLoadTask implements Runnable {
        public final Context context;
        public final CountDownLatch latch;
        public final String uri;
        public final SpannableStringBuilder builder;
        public final int alignment;
        public final String alt;
        public final int width;
        public final int height;
        public final boolean widthDefined;
        public final boolean heightDefined;

        public ImageLoadTask(Context ctx, CountDownLatch countDownLatch, String uriString, SpannableStringBuilder ssb, int alignmt, String altText, int w, int h, boolean heightDefined, boolean widthDefined) {
            context = ctx;
            latch = countDownLatch;
            uri = uriString;
            builder = ssb;
            alignment = alignmt;
            alt = altText;
            width = w;
            height = h;
            this.widthDefined = widthDefined;
            this.heightDefined = heightDefined;
        }

        /**
         * Blocks on Glide's future. On success it appends "_" with an ImageSpan, sized to the
         * given width and height if either is defined, else to the drawable's intrinsic size. On
         * failure or interruption it appends alt instead.
         */
        @Override
        public void run() {
            try {
                Drawable drawable = Glide.with(context)
                                         .load(uri).submit().get();
                builder.append("_");
                if (heightDefined || widthDefined) {
                    drawable.setBounds(getRect(width, height));
                } else {
                    drawable.setBounds(getRect(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
                }
                ImageSpan span = (new ImageSpan(drawable, alignment));
                // Inclusive at the start, so text inserted directly before the character extends
                // the span.
                builder.setSpan(span, builder.length() - 1, builder.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (ExecutionException | InterruptedException ignored) {
                builder.append(alt);
            } finally {
                // Runs however the load ends, releasing the thread waiting in
                // collectChildSpannable.
                latch.countDown();
            }
        }
    }

    /**
     * "default" is returned only for a src that resolves to an http or https Uri with no cached
     * copy; everything else, including an empty src, gives "blank".
     */
    private String getRealDefaultAlt(String src) {
        String defaultAlt = "blank";
        if (!TextUtils.isEmpty(src)) {
            Uri uri = getSrcUri(src);
            if (uri != null && !isLocalUri(uri) && !hasCached(uri)) {
                defaultAlt = "default";
            }
        }
        return defaultAlt;
    }

    /**
     * Returns null when the instance is not a FastSDKInstance, or when src is null and not local.
     * Local "data:image/" strings are parsed and returned as-is, without rewriting. Other local
     * paths resolve to a file path, and the raw src is used if resolution fails. Non-data results
     * pass through instance.rewriteUri.
     */
    private Uri getSrcUri(String src) {
        if (!(getInstance() instanceof FastSDKInstance)) {
            return null;
        }
        FastSDKInstance instance = (FastSDKInstance) getInstance();
        Uri uri;
        if (FileUtils2.isLocalPath(src)) {
            if (src.startsWith("data:image/")) {
                return Uri.parse(src); // localUri
            }
            String newPath = FileUtils2.resolveInstanceUri(instance, src);
            // report the image size when the path is internal://
            if (newPath != null && src.startsWith("internal://")) {
                File newFile = new File(newPath);
                double newFileSize = newFile.length() / 1024.0;
                PerformanceMenuManager.getInstance().onNewImageDownloaded(newFileSize);
            }
            if (newPath == null) {
                FastLogUtils.wF("image", "transform failed");
                newPath = src;
            }
            File file = new File(newPath);
            uri = Uri.fromFile(file);
        } else if (src == null) {
            return null;
        } else {
            uri = Uri.parse(src);
        }
        return instance.rewriteUri(uri, "image");
    }

    /**
     * Always false if Fresco is not initialized. It checks the bitmap memory cache first, then the
     * disk cache, accepting either an async check that already has a result or the synchronous
     * check.
     */
    private boolean hasCached(Uri uri) {
        boolean hasCached = false;
        if (Fresco.hasBeenInitialized()) {
            hasCached = Fresco.getImagePipeline().isInBitmapMemoryCache(uri);
            if (!hasCached) {
                DataSource<Boolean> dataSource = Fresco.getImagePipeline().isInDiskCache(uri);
                hasCached = dataSource != null && dataSource.hasResult() || Fresco.getImagePipeline().isInDiskCacheSync(uri);
            }
        }
        return hasCached;
    }

    /**
     * Any scheme other than http or https counts as local, including a null scheme.
     */
    private boolean isLocalUri(Uri uri) {
        String scheme = uri.getScheme();
        return !"http".equals(scheme) && !"https".equals(scheme);
    }

    /**
     * Captures alignment, alt, size and the defined flags now, on the calling thread, so the task
     * never reads component state from the executor thread.
     */
    private void loadImageFromUrl(Uri uri, CountDownLatch latch, SpannableStringBuilder ssb) {
        ImageLoadTask loadTask = new ImageLoadTask(mContext, latch, uri.toString(),
                ssb, ImageAlign.toValue(ImageAlign.fromName(mAlign)), getAlt(), getWidth(), getHeight(), isHeightDefined(), isWidthDefined());
        ExecutorHolder.getExecutor().execute(loadTask);
    }

    private static Rect getRect(int width, int height) {
        return new Rect(0, 0, width, height);
    }

    /**
     * Returns null if the uri cannot be opened or decoded; collectChildSpannable then falls back
     * to the alt text.
     */
    private Drawable getLocalImage(Uri uri) {
        Drawable drawable = null;
        try (InputStream inputStream = mContext.getContentResolver().openInputStream(uri)) {
            drawable = Drawable.createFromStream(inputStream, uri.toString());
        } catch (IOException ignored) {
        }
        return drawable;
    }

    /**
     * The overlay renderer is released after the base class destroys the component, and only for
     * FlexImageView hosts.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mHost instanceof FlexImageView) {
            ((FlexImageView) mHost).releaseOverlayRenderer();
        }
    }

    /**
     * Clears all four load listeners so that no load result reaches this component after its
     * activity is destroyed.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        HostView api = getHostViewAPI();
        if (api != null) {
            api.setImageLoadSuccessListener(null);
            api.setImageLoadErrorListener(null);
            api.setAdImageLoadSuccessListener(null);
            api.setAdImageLoadErrorListener(null);
        }
    }

    /**
     * Null when there is no host or it does not implement HostView; every caller checks for that
     * and skips its work.
     */
    @Nullable
    private HostView getHostViewAPI() {
        HostView host = null;
        if (mHost instanceof HostView) {
            host = (HostView) mHost;
        }
        return host;
    }

    /**
     * The value is always stored for getComputedStyle, but only a FlexImageView host receives it.
     */
    public void setQuality(String quality) {
        mQuality = quality;
        if (mHost instanceof FlexImageView) {
            ((FlexImageView) mHost).setQuality(quality);
        }
    }
}
