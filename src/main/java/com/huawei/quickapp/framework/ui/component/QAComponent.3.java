package com.huawei.quickapp.framework.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.yoga.YogaDirection;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.SecureConnectionUtils;
import com.huawei.fastapp.ViewModel;
import com.huawei.fastapp.ExpressionParser;
import com.huawei.fastapp.StyleExpressionUtils;
import com.huawei.fastapp.AppPathUtils;
import com.huawei.fastapp.BiReportAdapter;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.BitmapUtils;
import com.huawei.fastapp.CloseUtil;
import com.huawei.fastsdk.IElement;
import com.huawei.quickapp.framework.IQAActivityStateListener;
import com.huawei.quickapp.framework.IUserVisibleHint;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.common.IQAObject;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.dom.flex.Spacing;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import com.huawei.quickapp.framework.ui.view.NinePatchRadiusDrawable;
import com.huawei.quickapp.framework.ui.view.SizeBackgroundDrawable;
import com.huawei.quickapp.framework.ui.view.border.BorderRadius;
import com.huawei.quickapp.framework.utils.PerformanceMenuManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public abstract class QAComponent<T extends View>
        implements IQAObject, IQAActivityStateListener, IElement, IUserVisibleHint {
    private static boolean unzipStatus = false;
    private Spacing mBorderWidth;
    private BorderRadius mBorderRadiusCache;
    private Spacing paddingSpacing;
    private String mBackgroundImg;
    private String backgroundSize;
    private String mBackgroundRepeat;
    private String mBackgroundPosition;
    private NinePatchRadiusDrawable mNinePatchRadiusDrawable;
    private SizeBackgroundDrawable mSize;
    int styleDomHashCode;
    private boolean widthDefined;
    /**
     * This map is static, so it is shared by all components and keeps strong references to the
     * components stored in it.
     */
    private static Map<String, QAComponent> backgroundImageMissFileList = new HashMap<>();
    
    protected T mHost;
    /**
     * hold actual node object
     */
    protected YogaNode mNode;
    protected Context mContext;
    protected Map<String, Map<String, Object>> mStyleDomData;
    protected ViewModel quickVm;
    protected Position mPosition;


    /**
     * Keys other than the four min/max names are ignored.
     */
    private void setIntegerMinOrMax(String s, int value) {
        switch (s) {
            case "minWidth":
                this.mNode.setMinWidth(value);
                break;
            case "maxHeight":
                this.mNode.setMaxHeight(value);
                break;
            case "minHeight":
                this.mNode.setMinHeight(value);
                break;
            case "maxWidth":
                this.mNode.setMaxWidth(value);
                break;
            default:
                break;
        }
    }

    private void setMarginAll(int value, ViewGroup.LayoutParams layoutParams) {
        // Under a Yoga parent, margins live on the node. Otherwise they go into
        // MarginLayoutParams, and layout params of any other type are left untouched.
        if (isParentYogaLayout()) {
            this.mNode.setMargin(YogaEdge.ALL, value);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(value, value, value, value);
        }
    }

    private void setMarginBottom(int value, ViewGroup.LayoutParams layoutParams) {
        if (isParentYogaLayout()) {
            this.mNode.setMargin(YogaEdge.BOTTOM, value);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = value;
            // The bottom offset in mPosition is kept in step with the layout param margin.
            this.mPosition.setMarginBottomOffset(value);
        }
    }

    private void setMarginLeft(int value, ViewGroup.LayoutParams layoutParams) {
        if (isParentYogaLayout()) {
            this.mNode.setMargin(YogaEdge.LEFT, value);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = value;
            this.mPosition.setMarginLeftOffset(value);
        }
    }

    private void setMarginRight(int value, ViewGroup.LayoutParams layoutParams) {
        if (isParentYogaLayout()) {
            this.mNode.setMargin(YogaEdge.RIGHT, value);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = value;
            this.mPosition.setMarginRightOffset(value);
        }
    }

    private void setMarginTop(int value, ViewGroup.LayoutParams layoutParams) {
        if (isParentYogaLayout()) {
            this.mNode.setMargin(YogaEdge.TOP, value);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = value;
            this.mPosition.setMarginTopOffset(value);
        }
    }

    private void setMinOrMaxSize(String s, String value) {

        // This is skipped when there is no host or node, or the value fails isInvalidParam.
        if (this.mHost != null && this.mNode != null && !isInvalidParam(value)) {
            if (value.endsWith("%")) {
                try {
                    // A value of "50%" reaches Yoga as 50, on its 0 to 100 percent scale. If
                    // parsing fails, the constraint is left unchanged.
                    setPercentMinOrMax(s, Float.parseFloat(value.replaceAll("%", ""))/100*100f);
                } catch (NumberFormatException e) {
                    new StringBuilder().append("parse percent failed:").append(value).append(" , ").append(e.getMessage());
                }
            } else {
                // Values without "%" go through Attributes.getInt, using its fallback when they
                // cannot be parsed.
                setIntegerMinOrMax(s, Attributes.getInt(getInstance(), value, -2));
            }
        }
    }

    private void setNinePatchBackground(Bitmap bitmap, byte[] chunk) {
        NinePatchChunk patchChunk = NinePatchChunk.deserialize(chunk);
        Rect padding;
        if (patchChunk != null) {
            padding = patchChunk.mPadding;
        } else {
            padding = null;
        }
        // Chunk padding replaces the stored padding only when both checks pass. Indices 0 to 3 map
        // to left, top, right and bottom.
        if (padding != null && hasCheckLeftRight() && hasCheckTopBottom()) {
            this.paddingSpacing.set(0, padding.left);
            this.paddingSpacing.set(1, padding.top);
            this.paddingSpacing.set(2, padding.right);
            this.paddingSpacing.set(3, padding.bottom);
        }
        // Each edge is padding plus border width, rounded. For example, 4.5 plus 1 gives 5.5,
        // which rounds to 6.
        int left = Math.round(getPadSpacing(0) + getBorderWidthSpacing(0));
        int top = Math.round(getPadSpacing(1) + getBorderWidthSpacing(1));
        int right = Math.round(getPadSpacing(2) + getBorderWidthSpacing(2));
        int bottom = Math.round(getPadSpacing(3) + getBorderWidthSpacing(3));
        boolean isYogaLayout = this.mHost instanceof FastYogaLayout;
        // A Yoga host gets an empty padding rect in the drawable because the same padding goes
        // into the Yoga node below. Any other host gets the padding inside the drawable instead.
        this.mNinePatchRadiusDrawable = new NinePatchRadiusDrawable(bitmap, chunk, isYogaLayout ? new Rect() : new Rect(left, top, right, bottom), null);

        setImageBackground(this.mNinePatchRadiusDrawable);

        if (this.mBorderWidth != null) {
            this.mNinePatchRadiusDrawable.setBorderWidth(this.mBorderWidth);
        }
        if (this.mBorderRadiusCache != null) {
            this.mNinePatchRadiusDrawable.setBorderRadiusCache(this.mBorderRadiusCache);
        }
        if (isYogaLayout) {
            this.mNode.setPadding(YogaEdge.LEFT, left);
            this.mNode.setPadding(YogaEdge.TOP, top);
            this.mNode.setPadding(YogaEdge.RIGHT, right);
            this.mNode.setPadding(YogaEdge.BOTTOM, bottom);
            invalidateYogaLayout();
        }
    }

    /**
     * Unknown keys are ignored, matching setIntegerMinOrMax.
     */
    private void setPercentMinOrMax(String s, float value) {
        switch (s) {
            case "minWidth":
                this.mNode.setMinWidthPercent(value);
                break;
            case "maxHeight":
                this.mNode.setMaxHeightPercent(value);
                break;
            case "minHeight":
                this.mNode.setMinHeightPercent(value);
                break;
            case "maxWidth":
                this.mNode.setMaxWidthPercent(value);
                break;
            default:
                break;
        }
    }

    /**
     * This is the result of shouldClearTransition, telling the caller whether transition state is
     * dropped, dropped while keeping data, or kept.
     */
    public enum TransitionState {
        CLEAR,
        CLEAR_AND_KEEP_DATA,
        KEEP
    }

    private void setTransition(String s, Object value) {
        String string = Attributes.getString(value);
        // Nothing happens when the key or value is empty or no host exists. Unknown keys are
        // ignored.
        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(string) && this.mHost != null) {
            switch (s) {
                case "transitionDelay":
                    getTransitionBuilder().setTransitionDelay(Attributes.getParsedValueByDelimiter(string, ","));
                    return;
                case "transitionTimingFunction":
                    // The timing function list is split with the char overload; the other lists
                    // use the string overload.
                    getTransitionBuilder().setTransitionTimingFunction(Attributes.getParsedTimingValueByDelimiter(string, ','));
                    return;
                case "transitionDuration":
                    getTransitionBuilder().setTransitionDuration(Attributes.getParsedValueByDelimiter(string, ","));
                    return;
                case "transitionProperty":
                    getTransitionBuilder().setTransitionProperty(Attributes.getParsedValueByDelimiter(string, ","));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * 读取style中已经定义好的四个属性
     */
    private void setTransitionValues() {
        // Only the "normal" state value of each transition key is applied, in this order.
        String[] keyArray = {"transitionProperty", "transitionDelay", "transitionTimingFunction", "transitionDuration"};
        for (String s : keyArray) {
            if (this.mStyleDomData.containsKey(s)) {
                Map<String, Object> map = this.mStyleDomData.get(s);
                if (map != null) {
                    setTransition(s, map.get("normal"));
                }
            }
        }
    }

    private void setUndefinedWidth(ViewGroup.LayoutParams layoutParams) {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. NaN leaves the Yoga width undefined, so
        // content decides the size.
        layoutParams.width = -2;
        this.widthDefined = false;
        if (this.mNode != null) {
            this.mNode.setWidth(Float.NaN);
        }
    }

    /**
     * This is static, so the status is shared by every component.
     */
    public static void setUnzipStatus(boolean status) {
        unzipStatus = status;
    }

    public static void setViewDirection(View view, String dir) {
        // For a Yoga container the node direction is set as well, so flex layout follows the view
        // direction. Any value other than "ltr" or "rtl" changes nothing.
        if (view instanceof FastYogaLayout) {
            YogaNode node = ((FastYogaLayout) view).getYogaNode();
            if ("ltr".equals(dir)) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                view.setTextDirection(View.TEXT_DIRECTION_LTR);
                node.setDirection(YogaDirection.LTR);
            } else if ("rtl".equals(dir)) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                view.setTextDirection(View.TEXT_DIRECTION_RTL);
                node.setDirection(YogaDirection.RTL);
            } else {
                new StringBuilder().append("unknown dir=").append(dir);
            }
        } else if (view != null) {
            if ("ltr".equals(dir)) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                view.setTextDirection(View.TEXT_DIRECTION_LTR);
            } else if ("rtl".equals(dir)) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                view.setTextDirection(View.TEXT_DIRECTION_RTL);
            } else {
                new StringBuilder().append("unknown dir=").append(dir);
            }
        }
    }

    /**
     * This check updates styleDomHashCode, so the first call after a style change returns CLEAR
     * and a repeat call may not. KEEP means "normal" defines a transition but the current style
     * does not. CLEAR_AND_KEEP_DATA means "normal" defines one and the current style is "normal"
     * or also defines one. Every other case is CLEAR.
     */
    private TransitionState shouldClearTransition() {
        if (this.mStyleDomData.hashCode() != this.styleDomHashCode) {
            this.styleDomHashCode = this.mStyleDomData.hashCode();
            return TransitionState.CLEAR;
        } else if (!this.mStyleDomData.containsKey("transitionProperty")) {
            return TransitionState.CLEAR;
        } else {
            Map<String, Object> transitionPropertyMap = this.mStyleDomData.get("transitionProperty");
            if (transitionPropertyMap == null) {
                return TransitionState.CLEAR;
            }
            boolean containsNormal = false;
            boolean containsCurrentStyle = false;
            String currentStyle = getCurrentStyle();
            for (Map.Entry<String, Object> entry : transitionPropertyMap.entrySet()) {
                if ("normal".equals(entry.getKey()) &&
                        entry.getValue() != null && !entry.getValue().toString().isEmpty()) {
                    containsNormal = true;
                }
                // An entry counts only when its value is non-null and not empty once converted to
                // a string.
                if (currentStyle.equals(entry.getKey()) && entry.getValue() != null && !entry.getValue().toString().isEmpty()) {
                    containsCurrentStyle = true;
                }
            }
            boolean isNormalStyle = "normal".equals(currentStyle);
            if (!isNormalStyle && containsNormal && containsCurrentStyle) {
                return TransitionState.CLEAR_AND_KEEP_DATA;
            }
            if (containsNormal && !containsCurrentStyle) {
                return TransitionState.KEEP;
            }
            if (isNormalStyle && containsNormal) {
                return TransitionState.CLEAR_AND_KEEP_DATA;
            }
            return TransitionState.CLEAR;
        }
    }



    /**
     * @param key 属性名
     * @param currentStyle 当前style
     * @param v 属性值
     */
    private boolean transformExpression2Watcher(String key, String currentStyle, Map<String, Object> v) {
        // Only String values starting with "${" are watched, converted first when the view model
        // supports style expressions. Returns true when the current style's own value is such an
        // expression.
        boolean bOwnStyle = false;
        for (Map.Entry<String, Object> entry : v.entrySet()) {
            Object styleValueObj = entry.getValue();
            if (styleValueObj instanceof String) {
                String styleValueStr = styleValueObj.toString();
                if (styleValueStr.startsWith("${")) {
                    boolean isVm = StyleExpressionUtils.isEnabledFor(this.quickVm);
                    if (isVm) {
                        if (ExpressionParser.isConvertible(styleValueStr)) {
                            styleValueStr = StyleExpressionUtils.convertExpression(styleValueStr);
                        }
                    }
                    watchStyle(key, entry.getKey(), styleValueStr);
                    if (currentStyle.equals(entry.getKey())) {
                        bOwnStyle = true;
                    }
                }
            }
        }
        return bOwnStyle;
    }


    private void updateBackground() {
        if (!TextUtils.isEmpty(this.mBackgroundImg) && this.mHost != null) {
            // "transparent" clears the host background instead of loading an image.
            if ("transparent".equals(this.mBackgroundImg)) {
                this.mHost.setBackground(null);
                return;
            }
            Uri bgUri = Uri.parse(this.mBackgroundImg);
            String scheme = bgUri.getScheme();
            // Routing works as follows. An http or https scheme, in any case, goes to the network
            // loader. A "data:image/" value goes through the Fresco pipeline. Anything else is
            // resolved as a local app file.
            if (TextUtils.isEmpty(scheme) || (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https"))) {
                if (TextUtils.isEmpty(this.mBackgroundImg) || !this.mBackgroundImg.startsWith("data:image/")) {
                    final String filePath = AppPathUtils.getFilePath(getInstance(), this.mBackgroundImg);
                    final String lastBackgroundImgUri = this.mBackgroundImg;
                    BitmapUtils.loadBitmapAsync(filePath, new BitmapUtils.BitmapDecodeListener() {
                        @Override
                        public void onBitmapDecoded(Bitmap bitmap, String path) {
                            if (QAComponent.this.mHost != null && !TextUtils.isEmpty(path) && bitmap != null) {
                                // Both checks must hold before the decoded bitmap is applied. The
                                // path must match this request, and mBackgroundImg must still be
                                // the value captured before the async load. Otherwise a slow,
                                // older load could overwrite a newer background.
                                if (filePath.equals(path) && lastBackgroundImgUri.equals(QAComponent.this.mBackgroundImg)) {
                                    QAComponent.this.updateBackgroundWithBitmap(bitmap);
                                }
                            }
                        }
                    });
                } else {
                    updateBase64Background(bgUri);
                }
            } else {
                updateNetworkBackground(bgUri, this.mBackgroundImg);
            }
        }
    }

    private void updateBackgroundWithBitmap(Bitmap bitmap) {
        byte[] chunkBytes = bitmap.getNinePatchChunk();
        // Only a bitmap decoded from a compiled nine-patch carries a valid chunk. Every other
        // bitmap falls through to the sized drawable path.
        if (NinePatch.isNinePatchChunk(chunkBytes)) {
            setNinePatchBackground(bitmap, chunkBytes);
            return;
        }

        SizeBackgroundDrawable drawable = null;

        Drawable oldBackground = this.mHost.getBackground();
        boolean foundSizeBackgroundDrawable = false;
        // Only the first SizeBackgroundDrawable layer is considered. It is reused when it already
        // holds this bitmap. Otherwise it is detached from the host and replaced, so the old
        // drawable no longer refers to the view.
        if (oldBackground instanceof LayerDrawable) {
            LayerDrawable oldLayerDrawable = (LayerDrawable) oldBackground;
            int drawableNum = oldLayerDrawable.getNumberOfLayers();
            for (int index = 0; index < drawableNum; index++) {
                if (oldLayerDrawable.getDrawable(index) instanceof SizeBackgroundDrawable) {
                    drawable = (SizeBackgroundDrawable) oldLayerDrawable.getDrawable(index);
                    foundSizeBackgroundDrawable = true;
                    if (drawable.getBitmap() != bitmap) {
                        drawable.setHostView(null);
                        drawable = new SizeBackgroundDrawable(this.mHost.getResources(), bitmap, this.getInstance());
                    }
                    break;
                }
            }
        }

        if (!foundSizeBackgroundDrawable) {
            drawable = new SizeBackgroundDrawable(this.mHost.getResources(), bitmap, this.getInstance());
        }
        if (drawable == null) {
            return;
        }

        this.mSize = drawable;
        this.mSize.setHostView(this.mHost);
        this.mSize.setBackgroundSize(this.backgroundSize);
        this.mSize.setBackgroundRepeat(this.mBackgroundRepeat);
        this.mSize.setBackgroundPosition(this.mBackgroundPosition);
        setImageBackground(this.mSize);
        // Border width and radius are pushed only when cached. A reused drawable keeps whatever it
        // had before when these are null.
        if (this.mBorderWidth != null) {
            drawable.setBorderWidth(this.mBorderWidth);
        }
        if (this.mBorderRadiusCache != null) {
            drawable.setBorderRadiusCache(this.mBorderRadiusCache);
        }
    }

    private void updateBackgroundWithNet9PngImg(final String imgUri) {
        final String lastBackgroundImgUri = this.mBackgroundImg;
        BackgroundExecutor.getWorkerExecutor().execute(new Runnable() {
            @Override
            public void run() {
                InputStream imgStream = null;
                try {
                    HttpURLConnection httpURLConnection = DeviceUtils3.cast(new URL(imgUri).openConnection(), HttpURLConnection.class, true);
                    if (httpURLConnection instanceof HttpsURLConnection) {
                        SecureConnectionUtils.configure((HttpsURLConnection) httpURLConnection);
                    }
                    httpURLConnection.setRequestMethod("GET");
                    // Connect and read timeouts are 10 seconds each.
                    httpURLConnection.setConnectTimeout(10000);
                    httpURLConnection.setReadTimeout(10000);
                    httpURLConnection.setUseCaches(false);
                    imgStream = httpURLConnection.getInputStream();
                    final Bitmap bitmapTmp = BitmapFactory.decodeStream(imgStream);
                    BackgroundExecutor.getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // the response may not be a decodable image
                            if (bitmapTmp != null && lastBackgroundImgUri.equals(QAComponent.this.mBackgroundImg)) {
                                QAComponent.this.updateBackgroundWithBitmap(bitmapTmp);
                            }
                        }
                    });
                    imgStream.close();
                } catch (Exception e2) {
                } catch (OutOfMemoryError e) {
                } finally {
                    CloseUtil.close(imgStream);
                }
            }
        });
    }

    private void updateBackgroundWithNetImg(final Uri imgUri) {
        try {
            final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imgUri).build();
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
            final String lastBackgroundImgUri = this.mBackgroundImg;
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onFailureImpl(DataSource dataSource) {
                }

                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    QAComponent component = QAComponent.this;
                    if (component.mHost != null && bitmap != null && !bitmap.isRecycled()) {
                        // Fresco only guarantees the bitmap passed here for the duration of this
                        // callback. The copy keeps a usable bitmap alive for the later run on the
                        // main thread.
                        final Bitmap bitmap0 = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                        if (bitmap0 != null && !bitmap0.isRecycled()) {
                            if (QAEnvironment.isApkLoader()) {
                                CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                                FileBinaryResource resource = DeviceUtils3.cast(ImagePipelineFactory.getInstance().getMainFileCache().getResource(key), FileBinaryResource.class, false);
                                // The file length is cast to int before the division by 1024, so
                                // the size is whole kilobytes. For example, 2047 bytes reports 1.
                                int Size = (int) resource.getFile().length() / 1024;
                                PerformanceMenuManager.getInstance().onNewImageDownloaded(Size);
                            }
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    // This is the same staleness guard as the local path. A result
                                    // for a background that has since been replaced is dropped.
                                    if (lastBackgroundImgUri.equals(QAComponent.this.mBackgroundImg)) {
                                        QAComponent.this.updateBackgroundWithBitmap(bitmap0);
                                    }
                                }
                            };
                            // CallerThreadExecutor delivers the result on whichever thread
                            // produced it. The update runs inline on the main thread; from any
                            // other thread it is posted to the front of the main queue.
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                r.run();
                            } else {
                                new Handler(Looper.getMainLooper()).postAtFrontOfQueue(r);
                            }
                        }
                    }
                }
            }, CallerThreadExecutor.getInstance());
        } catch (NullPointerException e) {
            BiReportAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (adapter != null) {
                adapter.reportException(this.mContext, "updateBackgroundWithNetImg");
            }
        }
    }

    private void updateBase64Background(Uri bgUri) {
        // Data URIs are decoded by the same Fresco pipeline as network images.
        updateBackgroundWithNetImg(bgUri);
    }


    /**
     * The file is decoded only when it exists on disk and its path has not been recorded as
     * missing.
     */
    private void updateLocalBackgroundIfHasHomeZip(String img) {
        final String filePath = AppPathUtils.getFilePath(getInstance(), img);
        if (filePath != null) {
            // A path found missing is stored in the static map together with this component. While
            // it stays listed, later calls for that path load nothing, even if the file appears.
            // This method never removes entries.
            if (new File(filePath).exists() || backgroundImageMissFileList.containsKey(filePath)) {
                if (!backgroundImageMissFileList.containsKey(filePath)) {
                    final String lastBackgroundImgUri = this.mBackgroundImg;
                    BitmapUtils.loadBitmapAsync(filePath, new BitmapUtils.BitmapDecodeListener() {
                        @Override
                        public void onBitmapDecoded(Bitmap bitmap, String path) {
                            if (QAComponent.this.mHost != null && !TextUtils.isEmpty(path) && bitmap != null) {
                                if (filePath.equals(path) && lastBackgroundImgUri.equals(QAComponent.this.mBackgroundImg)) {
                                    QAComponent.this.updateBackgroundWithBitmap(bitmap);
                                }
                            }
                        }
                    });
                }
            } else {
                backgroundImageMissFileList.put(filePath, this);
            }
        }
    }

    private void updateNetworkBackground(Uri bgUri, String mBackgroundImg) {
        // The lowercase conversion uses Locale.ENGLISH, so ".9.PNG" matches in any device locale.
        // Such URLs are decoded with BitmapFactory so their nine-patch chunk can be checked in
        // updateBackgroundWithBitmap.
        if (TextUtils.isEmpty(mBackgroundImg) || !mBackgroundImg.toLowerCase(Locale.ENGLISH).endsWith(".9.png")) {
            updateBackgroundWithNetImg(bgUri);
        } else {
            updateBackgroundWithNet9PngImg(mBackgroundImg);
        }
    }

}
