/*
 * Serves as the abstract base for UI components: each one binds a native host view (and its Yoga
 * node, when laid out by a FastYogaLayout) to the DOM data the script side sends, which is
 * attributes, per-state style maps and event names. The bind* methods merge that data and, once a
 * host exists, push it through the apply* methods into setAttribute, which sends each key to a
 * setter for layout, margins, borders, layered backgrounds, transforms, animations, position or
 * direction. createView, or lazyCreateView followed by lazyApplyData, must create the host before
 * most setters do anything, because they return early while mHost is null. Touch handling goes
 * through one host listener that fans out to typed listeners, and events go back to script through
 * fireEvent together with the last touch target's ref. Static maps shared by every component hold
 * background images and image views whose files were missing, until updateMissFile loads them or
 * clearMissFileList drops them.
 */
package com.taobao.weex.ui.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDirection;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaPositionType;
import com.huawei.android.hms.agent.common.q;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.component.Div;
import com.huawei.fastapp.api.component.Stack;
import com.huawei.fastapp.api.component.list.ListItem;
import com.huawei.fastapp.api.component.map.BaiduMapComponent;
import com.huawei.fastapp.api.module.animation.AnimationModule;
import com.huawei.fastapp.api.utils.FileUtil;
import com.huawei.fastapp.api.view.fastwebview.FastWebView;
import com.huawei.fastapp.api.view.image.FlexImageView;
import com.huawei.fastapp.commons.ssl.SSLSettings;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.BitmapUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.IoUtils;
import com.taobao.weex.IWXActivityStateListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.annotation.JSModule;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.IWXObject;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.ui.IFComponentHolder;
import com.taobao.weex.ui.component.animation.AnimationParser;
import com.taobao.weex.ui.component.animation.CSSAnimatorSet;
import com.taobao.weex.ui.component.animation.MyAnimatorListenerAdapter;
import com.taobao.weex.ui.component.animation.Origin;
import com.taobao.weex.ui.component.animation.TimingFactory;
import com.taobao.weex.ui.component.animation.Transform;
import com.taobao.weex.ui.view.CSSBackgroundDrawable;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.FastYogaLayout;
import com.taobao.weex.ui.view.LinearGradientDrawable;
import com.taobao.weex.ui.view.NinePatchRadiusDrawable;
import com.taobao.weex.ui.view.RootLayout;
import com.taobao.weex.ui.view.ScrollView;
import com.taobao.weex.ui.view.SizeBackgroundDrawable;
import com.taobao.weex.ui.view.SwipeDelegate;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * Generic over the host view type T that createViewImpl returns. Each instance keeps its DOM data
 * apart from the view, so data bound before the view exists can be applied later.
 */
public abstract class WXComponent<T extends View> implements IWXActivityStateListener, IWXObject {
    public static final int BATCH_DELAY_MS = 4;
    /**
     * Values of the "dir" attribute. setLayoutDirection resolves "auto" to the system
     * configuration's direction.
     */
    public static final String LAYOUT_DIRECTION_AUTO = "auto";
    public static final String LAYOUT_DIRECTION_LTR = "ltr";
    public static final String LAYOUT_DIRECTION_RTL = "rtl";
    /**
     * Version threshold passed to FastSDKInstance.isInstanceVersionAtLeast. Below it, neither the
     * target-ref touch listener nor the deepest-component lookup in CommonTouchListener is
     * installed or run.
     */
    private static final int MIN_STANDARD_LEVEL = 1040;
    private static final String TAG = "Component";
    /**
     * Keys into mTouchListenerList, one listener per key. SparseArray keeps its keys sorted, so
     * HostViewOnTouchListener calls them in the order floating (0), swipe (1), pseudo-active (2),
     * target (3).
     */
    public static final int TOUCH_TYPE_FLOATING = 0;
    public static final int TOUCH_TYPE_PSEUDO_ACTIVE = 2;
    public static final int TOUCH_TYPE_SWIPE = 1;
    public static final int TOUCH_TYPE_TARGET = 3;
    /**
     * Incremented in every constructor call; nothing in this class decrements it.
     */
    public static int mComponentNum;
    /**
     * Static and shared by every component and instance: file path mapped to the first component
     * that asked for that missing background file. It is filled by
     * updateLocalBackgroundIfHasHomeZip and drained by updateMissFile, reportMissingImageError or
     * clearMissFileList.
     */
    private static Map<String, WXComponent> backgroundImageMissFileList = new HashMap<>();
    /**
     * Static map from image Uri to the view that showed it. saveFlexImageView fills it;
     * updateMissFile reloads the views and reportMissingImageError marks them missing, after which
     * both empty it.
     */
    private static Map<Uri, FlexImageView> flexImageViewList = new HashMap<>();
    /**
     * Static flag with a getter and setter; no other code in this class reads it.
     */
    private static boolean unzipStatus = false;
    /**
     * Raw CSS background-size string, handed to every SizeBackgroundDrawable built for the
     * background image.
     */
    private String backgroundSize;
    private CommonTouchListener commonTouchListener;
    private List<View.OnFocusChangeListener> focusChangeListenerList;
    protected String langdirection;
    /**
     * Last raw transform value, kept so the layout-change listener can parse it again after each
     * layout pass.
     */
    private Object lastTransformValue;
    private View.OnLayoutChangeListener layoutChangeListener;
    private String mBackgroundImg;
    private String mBackgroundPosition;
    private String mBackgroundRepeat;
    private View.OnFocusChangeListener mBlurOnFocusChangeListener;
    /**
     * Per-corner radii for image and gradient clip paths, indexed 0 top-left, 1 top-right, 2
     * bottom-left, 3 bottom-right. Each entry stays NaN until that corner is set.
     */
    private float[] mBorderCornerRadii;
    /**
     * Created lazily by getOrCreateCSSBackground. While it is null, the colour, border and style
     * getters return their "not set" values instead of creating it.
     */
    private CSSBackgroundDrawable mCSSBackgroundDrawable;
    private FloatingOnTouchListener mFloatingOnTouchListener;
    private LinearGradientDrawable mGradientDrawable;
    /**
     * Set by applyStyles once any style map has an "active" entry. enableActivePseudo needs it
     * before it installs the press listener.
     */
    private boolean mHasActivePseudo;
    private IFComponentHolder mHolder;
    /**
     * Null until createView, lazyCreateView or setHostView runs. Most setters return without
     * effect while it is null.
     */
    protected T mHost;
    private View.OnClickListener mHostViewOnClickListener;
    private View.OnLongClickListener mHostViewOnLongClickListener;
    private View.OnTouchListener mHostViewOnTouchListener;
    protected String mId;
    /**
     * the component current display mode.
     */
    protected boolean mIsFullScreen;
    private NinePatchRadiusDrawable mNinePatchRadiusDrawable;
    /**
     * Either the host's own node (when the host is a FastYogaLayout) or the node its
     * FastYogaLayout parent keeps for it. Null otherwise, and then the Yoga-based setters skip
     * their work.
     */
    protected YogaNode mNode;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    /**
     * Last SizeBackgroundDrawable applied, so later border width and radius changes can reach the
     * image layer.
     */
    private SizeBackgroundDrawable mSize;
    /**
     * Typed touch listeners keyed by the TOUCH_TYPE_* constants; adding under a key replaces the
     * earlier listener for that key.
     */
    private SparseArray<View.OnTouchListener> mTouchListenerList;
    private Map<String, Object> params;
    private SwipeDelegate swipeDelegate;
    /**
     * Ref of the deepest component found under the last ACTION_DOWN. fireEvent sends it with every
     * event as the target.
     */
    protected String targetRef;
    private View.OnTouchListener targetRefOnTouchListener;
    /**
     * Copied from the parent in the constructor, so turning it off on a container also turns it
     * off for children created after that.
     */
    protected boolean mNeedActivePseudo = true;
    /**
     * When true, the active-pseudo touch listener leaves touches unconsumed even if no click
     * listener exists.
     */
    protected boolean mCanClickOnActive = false;
    private Map<String, WXModule> mModules = new HashMap<>();
    /**
     * Uniform border radius for image and gradient paths; NaN until "borderRadius" is set.
     */
    private float mBorderRadius = Float.NaN;
    /**
     * Border widths mirrored into the image and nine-patch drawables; null until a width is first
     * set.
     */
    private Spacing mBorderWidth = null;
    private boolean widthDefined = false;
    private boolean heightDefined = false;
    /**
     * Percentage as a fraction, or -1 when the size is absolute; for example "50%" gives 0.5.
     * Fixed positioning copies both into RootLayout params.
     */
    private float percentWidth = -1;
    private float percentHeight = -1;
    /**
     * Starts the CSS animation set once the host is about to draw, when it could not start during
     * applyStyles.
     */
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new MyOnPreDrawListener();
    /**
     * Fires "resize" when the host's box changes; added and removed by the resize event.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnSizeChangeLister = new MySizeChangeListener();
    private WXSDKInstance mInstance;
    protected Context mContext;
    /**
     * Null only for the root component; isLazy, getParentScroller and getRootComponent all walk up
     * through it.
     */
    protected volatile WXVContainer mParent;
    protected String mRef;
    /**
     * Padding per edge, NaN for unset edges. getPadSpacing reads the edge, then ALL, then falls
     * back to 0.
     */
    private Spacing mPaddingSpacing;
    /**
     * Border widths per edge, NaN for unset edges; added to padding when applyStyles and
     * setNinePatchBackground compute the host's inner spacing.
     */
    private Spacing mBorderWidthSpacing;
    /**
     * Style name mapped to a map from state name ("normal", "active" or a boolean attribute name)
     * to the value for that state.
     */
    protected Map<String, Map<String, Object>> mStyleDomData;
    protected Map<String, Object> mAttrsDomData;
    protected Set<String> mEventDomData;
    /**
     * State name mapped to on/off. Boolean-valued attributes and onStateChanged update it, and
     * currentStyle reads it.
     */
    protected Map<String, Boolean> mStateAttrs;
    /**
     * Style name mapped to the state whose value is applied now. firePseudoClass compares against
     * it when a state turns off.
     */
    private Map<String, String> currentPseudoClass;
    protected List<OnDomDataChangeListener> mDomDataChangeListeners;
    protected List<OnDomTreeChangeListener> mDomTreeChangeListeners;
    /**
     * Inherited from the parent. While true, applyAttrs and applyStyles do nothing unless called
     * with transition set, and createView does not create the host.
     */
    protected boolean mLazyCreate;
    private Transform mTransform;
    private CSSAnimatorSet mCSSAnimatorSet;
    /**
     * Keeps the offsets and mode from position styles until applyStyles calls applyPosition.
     */
    protected WXComponent<T>.Position mPosition;

    /**
     * A null parent indicates a root component.
     *
     * @param instance instance which the component is created.
     * @param ref      reference of component
     * @param parent   parent component of this component.
     */
    public WXComponent(WXSDKInstance instance, String ref, WXVContainer parent) {
        // The instance must not be null, because its context is read right away.
        mInstance = instance;
        mContext = mInstance.getContext();
        mParent = parent;
        mRef = ref;
        // NaN marks an edge as unset, so "no padding" and "padding 0" stay apart, which
        // setNinePatchBackground relies on.
        mPaddingSpacing = new Spacing(Float.NaN);
        mBorderWidthSpacing = new Spacing(Float.NaN);
        mStyleDomData = new HashMap<>();
        mAttrsDomData = new HashMap<>();
        mEventDomData = new HashSet<>();
        mStateAttrs = new HashMap<>();
        currentPseudoClass = new HashMap<>();
        mDomDataChangeListeners = new ArrayList<>();
        mDomTreeChangeListeners = new ArrayList<>();

        // A null parent means a root component, which keeps the defaults: not lazy, active pseudo
        // allowed.
        if (null != parent) {
            mLazyCreate = parent.mLazyCreate;
            mNeedActivePseudo = parent.mNeedActivePseudo;
        }

        // These helpers are built before onCreate so the hook can use them. The per-component
        // counter goes up once per construction.
        mTransform = new Transform(this);
        mCSSAnimatorSet = new CSSAnimatorSet(this);
        mPosition = new Position();
        mComponentNum++;

        // Runs at the end of this constructor, before the field initializers and constructor body
        // of any subclass, so an override must not depend on subclass fields.
        onCreate();
    }

    /**
     * A second module under the same name replaces the first.
     */
    public void addModule(String name, WXModule module) {
        mModules.put(name, module);
    }

    public WXModule getModule(String key) {
        return mModules.get(key);
    }

    /**
     * Holder mainly do two job:
     * <p>
     * 1. If the current component is the outermost layer of the version component,
     * the version component receives the event and leaves the subclass component to the holder.
     * <p>
     * 2. It can distribute the life cycle to self-managed components (such as List) for the scope of the life cycle.
     *
     * @param holder
     */
    public void bindHolder(IFComponentHolder holder) {
        this.mHolder = holder;
    }

    public IFComponentHolder getHolder() {
        return this.mHolder;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance.getInstanceId();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * bindHolder must have run, since the invoker comes from the holder. A method the holder knows
     * is called through the instance's native invoke helper, and any exception is logged and
     * turned into "". Unknown names go to onInvokeUnknownMethod, which also returns "" unless
     * overridden.
     */
    public final Object invoke(String methodName, JSONArray args) {
        Invoker methodInvoker = mHolder.getMethodInvoker(methodName);
        if (methodInvoker != null) {
            try {
                return getInstance().getNativeInvokeHelper().invoke(this, methodInvoker, args);
            } catch (Exception e) {
                FastAppLog.error(TAG, "invoke method failed:" + methodName, e);
                return "";
            }
        }
        return onInvokeUnknownMethod(methodName, args);
    }

    /**
     * Save the current component snapshot to local temporary directory,
     * and return the save path [tempFilePath] to JS.
     */
    @JSMethod
    public void toTempFilePath(String options, JSCallback callback) {
        // Defaults used when options are empty or cannot be parsed: PNG at full quality.
        String fileType = "png";
        float quality = 1f;
        if (!TextUtils.isEmpty(options)) {
            try {
                JSONObject optionsParse = JSON.parseObject(options);
                String fileTypeTemp = optionsParse.getString("fileType");
                // Lower-cased first, and any type other than jpg, png or pdf falls back to png;
                // for example "JPEG" becomes "jpeg", which is not in the list, so png is used.
                fileType = fileTypeTemp == null ? "png" : fileTypeTemp.toLowerCase();
                if (!("jpg".equals(fileType) || "png".equals(fileType) || "pdf".equals(fileType))) {
                    fileType = "png";
                }

                // For example, quality 0.8 is kept, while 0 or 1.5 leave the default 1.
                Float qualityTemp = optionsParse.getFloat("quality");
                float qualityValue = qualityTemp == null ? 1f : qualityTemp;
                // valid quality range is (0, 1]
                if (qualityValue > 0 && qualityValue <= 1) {
                    quality = qualityValue;
                }
            } catch (Exception e) {
                FastAppLog.error(TAG, "Failed to parser param." + e.getMessage());
            }
        }
        saveSnapshotToTempFilePath(fileType, quality, callback);
    }

    /**
     * The snapshot is taken from the host's current drawing. A host with no size, or a bitmap that
     * cannot be created, fails with code 200 before any file is written.
     */
    protected void saveSnapshotToTempFilePath(String fileType, float quality, JSCallback callback) {
        Bitmap snapshotBitmap = getHostViewSnapshot();
        if (snapshotBitmap == null) {
            callbackJs(callback, Result.builder().fail("Failed to create bitmap from component", 200));
            return;
        }
        savaSnapshotBitmap(snapshotBitmap, fileType, quality, callback);
    }

    /**
     * Colour used to fill the snapshot before drawing, so areas the host leaves transparent show
     * the root view's colour background. White is used when that background is not a plain colour.
     */
    protected int getDefaultBackgroundColor() {
        Drawable back = mHost.getRootView().getBackground();
        if (back instanceof ColorDrawable) {
            return ((ColorDrawable) back).getColor();
        }
        return WXResourceUtils.getColor("#ffffff");
    }

    @Nullable
    protected Bitmap getHostViewSnapshot() {
        // Returns null with no host or with zero width or height, because Bitmap.createBitmap
        // rejects zero sizes.
        if (mHost == null) {
            return null;
        }
        int width = mHost.getWidth();
        int height = mHost.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap snapshotBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (snapshotBitmap == null) {
            return null;
        }

        // Erased to the background colour first, then the host and its children are drawn over it.
        snapshotBitmap.eraseColor(getDefaultBackgroundColor());
        Canvas canvas = new Canvas(snapshotBitmap);
        mHost.draw(canvas);
        return snapshotBitmap;
    }

    protected void savaSnapshotBitmap(@NonNull Bitmap bitmap, String fileType, float quality, JSCallback callback) {
        // Writes into the instance cache's snapshot folder under a name made from the ref and the
        // current time in milliseconds. For example, ref "12" with type jpg gives
        // "12-<millis>.jpg".
        String snapshotFileDirPath = getSnapshotStoragePath();
        if (TextUtils.isEmpty(snapshotFileDirPath)) {
            callbackJs(callback, Result.builder().fail("Failed to get hostView temporary storage path", 200));
            return;
        }
        String snapshotFileName = getRef() + "-" + System.currentTimeMillis() + "." + fileType;
        String resultPath;
        // PDF goes through its own writer; every other type is compressed as a bitmap.
        if ("pdf".equals(fileType)) {
            resultPath = saveForPdf(bitmap, snapshotFileDirPath, snapshotFileName);
        } else {
            resultPath = compressBitampIntoFile(bitmap, snapshotFileDirPath, snapshotFileName, fileType, quality);
        }

        if (TextUtils.isEmpty(resultPath)) {
            callbackJs(callback, Result.builder().fail("Save snapshot failed", 300));
            return;
        }

        // Only a FastSDKInstance can turn the absolute path into an internal URI for script; any
        // other instance reports an internal error even though the file was written.
        if (getInstance() instanceof FastSDKInstance) {
            String outUri = FileUtil.toInternalUri(((FastSDKInstance) getInstance()).getJsEventHandler(), resultPath);
            JSONObject result = new JSONObject();
            result.put("tempFilePath", outUri);
            callbackJs(callback, Result.builder().success(result));
        } else {
            callbackJs(callback, Result.builder().fail("internal error", 200));
        }
    }

    /**
     * Returns the canonical path of "<instance cache>/snapshot", creating it when missing. Returns
     * null when the cache path is empty or the folder cannot be made.
     */
    private String getSnapshotStoragePath() {
        String instanceCacheDirPath = FileUtil.getInstanceCacheDirPath(getInstance());
        if (TextUtils.isEmpty(instanceCacheDirPath)) {
            FastAppLog.warn(TAG, "Failed get external path.");
            return null;
        }
        String snapshotFileDirPath = instanceCacheDirPath + File.separator;
        File dir = new File(snapshotFileDirPath, "snapshot");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                FastAppLog.warn(TAG, "create snapshot temp dir failed.");
                return null;
            }
        }
        return FileUtil.fileToCanonicalPath(dir);
    }

    /**
     * Quality is scaled to the 0–100 range the Android API uses; for example 0.8 becomes 80. PNG
     * output is lossless, and Android ignores the quality value for it.
     */
    private String compressBitampIntoFile(@NonNull Bitmap bitmap, String dir, String snapshotFileName, String fileType, float quality) {
        File snapshotFileTempPath = new File(dir, snapshotFileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(snapshotFileTempPath);
            Bitmap.CompressFormat sourceFormat = "jpg".equalsIgnoreCase(fileType) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
            boolean compressSuccess = bitmap.compress(sourceFormat, (int) (quality * 100), fos);
            // On success the stream is flushed before the canonical path is returned. A failed
            // compress returns null, and the finally block still closes the stream.
            if (compressSuccess) {
                fos.flush();
                return snapshotFileTempPath.getCanonicalPath();
            } else {
                return null;
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, "Save file error.");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    FastAppLog.error(TAG, "stream close failed!");
                }
            }
        }
        return null;
    }

    /**
     * Builds a one-page PDF the size of the host. For the two host types checked below, the bitmap
     * snapshot is drawn. Every other host draws itself straight onto the page canvas, so its
     * bitmap is not used.
     */
    protected String saveForPdf(Bitmap bitmap, String fileDirPath, String snapshotFileName) {
        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(getHostView().getWidth(), getHostView().getHeight(), 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        if (getHostView() instanceof FastWebView || getHostView() instanceof BaiduMapComponent) {
            canvas.drawBitmap(bitmap, new Matrix(), new Paint(Paint.ANTI_ALIAS_FLAG));
        } else {
            getHostView().draw(canvas);
        }

        // The page must be finished before writeTo. The document is closed in finally whether or
        // not the write succeeds.
        document.finishPage(page);
        File snapshotFileTempPath = new File(fileDirPath, snapshotFileName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(snapshotFileTempPath);
            document.writeTo(fileOutputStream);
            return snapshotFileTempPath.getCanonicalPath();
        } catch (Exception e) {
            FastAppLog.error(TAG, "saveFileError");
        } finally {
            document.close();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    FastAppLog.error(TAG, "stream close failed!");
                }
            }
        }
        return null;
    }

    /**
     * A root component is never lazy here; otherwise the answer comes from the parent.
     */
    public boolean isLazy() {
        return mParent != null && mParent.isLazy();
    }

    /**
     * Border width for one edge: the edge's own value, else the "all" value, else 0. For example,
     * borderWidth 2 with borderLeftWidth 4 gives left 4 and top 2.
     */
    private float getBorderWidthSpacing(int which) {
        float border;
        if (!FloatUtil.isUndefined(mBorderWidthSpacing.get(which))) {
            border = mBorderWidthSpacing.get(which);
        } else if (!FloatUtil.isUndefined(mBorderWidthSpacing.get(Spacing.ALL))) {
            border = mBorderWidthSpacing.get(Spacing.ALL);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
            border = 0f;
        }
        return border;
    }

    /**
     * Returns the host's own params or a fresh default; a fresh one is not yet attached, so
     * callers that change it must set it on the host. Returns null when there is no host.
     */
    private ViewGroup.LayoutParams defaultLayoutParams() {
        ViewGroup.LayoutParams params;
        if (mHost == null) {
            return null;
        }
        params = mHost.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        return params;
    }

    /**
     * Returns the first state, in mStateAttrs' HashMap order, that is on and defines a value for
     * this style, else "normal". The style key must exist in mStyleDomData, because its map is
     * read without a null check.
     */
    protected String currentStyle(String key) {
        Map<String, Object> styles = mStyleDomData.get(key);
        for (String state : mStateAttrs.keySet()) {
            if (mStateAttrs.get(state) && styles.get(state) != null) {
                return state;
            }
        }
        return "normal";
    }

    /**
     * For each applied style key and each changed state: a state turning on applies its value,
     * when it has one, and becomes current. The current state turning off falls back to the first
     * state that is still on, or to "normal". For example, color {normal: red, active: blue}:
     * active on gives blue, and active off gives red again. Every key in currentPseudoClass must
     * also be in mStyleDomData.
     */
    private void firePseudoClass(final Map<String, Boolean> states) {
        if (states == null || states.size() == 0) {
            return;
        }
        for (String key : currentPseudoClass.keySet()) {
            for (String finalState : states.keySet()) {
                Object newVal = mStyleDomData.get(key).get(finalState);
                if (states.get(finalState)) {
                    if (newVal != null) {
                        setAttribute(key, newVal);
                        currentPseudoClass.put(key, finalState);
                    }
                } else if (currentPseudoClass.get(key).equals(finalState)) {
                    // the state that was applied is switched off, fall back to the first active state
                    String tmp = "normal";
                    for (String state : mStateAttrs.keySet()) {
                        if (mStateAttrs.get(state) && mStyleDomData.get(key).get(state) != null) {
                            tmp = state;
                            break;
                        }
                    }
                    setAttribute(key, mStyleDomData.get(key).get(tmp));
                    currentPseudoClass.put(key, tmp);
                }
            }
        }
    }

    /**
     * Truthiness for "show": null counts as true, and the strings "null", "none", "undefined", "0"
     * and "false" (any case) count as false. For example, "0" hides the component while "1" or
     * "yes" shows it.
     */
    private boolean isTrue(Object obj) {
        if (obj == null) {
            return true;
        }
        String str = obj.toString();
        return !("null".equalsIgnoreCase(str)
                || "none".equalsIgnoreCase(str)
                || "undefined".equalsIgnoreCase(str)
                || "0".equalsIgnoreCase(str)
                || "false".equalsIgnoreCase(str));
    }

    public final void fireEvent(final String gestureType) {
        fireEvent(gestureType, null);
    }

    /**
     * Fire an event on specified component.
     *
     * @param gestureType
     */
    public final void fireEvent(final String gestureType, Map<String, Object> params) {
        fireEvent(gestureType, params, null);
    }

    /**
     * Does nothing without an instance. Every event carries targetRef, which is null until a
     * tracked touch has set it.
     */
    protected final void fireEvent(final String gestureType, Map<String, Object> params, Map<String, Object> domChanges) {
        if (mInstance != null) {
            mInstance.fireEvent(mRef, targetRef, gestureType, params, domChanges);
        }
    }

    /**
     * Only ACTION_DOWN is used. Starting from this component, each level checks the raw screen
     * point against the host and then the children from last to first, so the last-added child
     * that contains the point wins. The walk goes down until no child contains the point, and
     * targetRef ends as the deepest hit. If the point misses this component's own view, targetRef
     * keeps its earlier value.
     */
    private void onTouch(MotionEvent e) {
        if (e == null) {
            FastAppLog.error(TAG, "Touch event is null");
            return;
        }
        int x = Math.round(e.getRawX());
        int y = Math.round(e.getRawY());
        if (e.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        // find the deepest component under the touch point and use it as target
        WXComponent component = this;
        do {
            if (!TouchEventMgr.INST.isPointInView(x, y, component.getHostView())) {
                return;
            }
            targetRef = component.getRef();
            WXComponent hitChild = null;
            if (component instanceof WXVContainer) {
                WXVContainer vContainer = (WXVContainer) component;
                for (int i = vContainer.getChildCount() - 1; i >= 0; --i) {
                    WXComponent temp = vContainer.getChildAt(i);
                    if (temp != null && TouchEventMgr.INST.isPointInView(x, y, temp.getHostView())) {
                        hitChild = temp;
                        break;
                    }
                }
            }
            component = hitChild;
        } while (component != null);
    }

    /**
     * Returns true for every type it knows and false for unknown types, empty types or while there
     * is no host. "_mediaquery_hide" only acts while the instance is not yet transparent; it marks
     * it transparent and hides the container.
     */
    protected boolean addEvent(String type) {
        if (TextUtils.isEmpty(type) || mHost == null) {
            return false;
        }
        switch (type) {
            case "click":
                addClickEventToHost();
                return true;
            case "longpress":
                addLongPressEventToHost();
                return true;
            case "focus":
            case "blur":
                addBlurEventToHost(type);
                return true;
            case "appear":
                addAppearEventToHost();
                return true;
            case "disappear":
                addDisappearEventToHost();
                return true;
            case "swipe":
                addSwipeEventToHost();
                return true;
            case "touchstart":
            case "touchmove":
            case "touchcancel":
            case "touchend":
                registerTouchEvent(type);
                return true;
            case "resize":
                mHost.getViewTreeObserver().addOnGlobalLayoutListener(mOnSizeChangeLister);
                return true;
            case "_mediaquery_show":
                eventShow();
                return true;
            case "_mediaquery_hide":
                if (mInstance instanceof FastSDKInstance && !((FastSDKInstance) mInstance).isTransparent()) {
                    ((FastSDKInstance) mInstance).setTransparent(true);
                    eventHide();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Fullscreen changes are reported to script only when it registered "fullscreenchange".
     */
    private boolean isListenFullscreenChange() {
        return getDomEvents().contains("fullscreenchange");
    }

    /**
     * The mode is stored whether or not script listens, so later code can read mIsFullScreen.
     */
    public void onFullscreenChange(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        if (isListenFullscreenChange()) {
            Map<String, Object> params = new HashMap<>(1);
            params.put("fullscreen", mIsFullScreen);
            fireEvent("fullscreenchange", params);
        }
    }

    /**
     * Shows the instance's container view; nothing happens while it has no container.
     */
    private void eventShow() {
        if (getInstance() != null && getInstance().getContainerView() != null) {
            getInstance().getContainerView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the container, keeping its space, and only when it is visible right now.
     */
    private void eventHide() {
        if (getInstance() != null && getInstance().getContainerView() != null
                && getInstance().getContainerView().getVisibility() == View.VISIBLE) {
            getInstance().getContainerView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The delegate is created once and reused. It is flagged with setListenerTrue when a click or
     * long-press listener already exists, and addClickEventToHost and addLongPressEventToHost set
     * the same flag when they run later, so the order of registration does not matter.
     */
    private void addSwipeEventToHost() {
        if (swipeDelegate == null) {
            swipeDelegate = new SwipeDelegate(getInstance()) {
                @Override
                public void onSwipe(Map<String, Object> params) {
                    WXComponent.this.fireEvent("swipe", params, null);
                }
            };
        }
        if (mHostViewOnClickListener != null || mHostViewOnLongClickListener != null) {
            swipeDelegate.setListenerTrue(true);
        }
        addTouchListener(TOUCH_TYPE_SWIPE, swipeDelegate);
    }

    /**
     * Registers with both the nearest vertical and the nearest horizontal scrollable ancestor;
     * either may be missing.
     */
    private void addDisappearEventToHost() {
        MixScrollable parentScroller = getParentScroller();
        if (parentScroller != null) {
            parentScroller.bindDisappearEvent(this);
        }
        parentScroller = getParentHScroller();
        if (parentScroller != null) {
            parentScroller.bindDisappearEvent(this);
        }
    }

    private void addAppearEventToHost() {
        MixScrollable parentScroller = getParentScroller();
        if (parentScroller != null) {
            parentScroller.bindAppearEvent(this);
        }
        parentScroller = getParentHScroller();
        if (parentScroller != null) {
            parentScroller.bindAppearEvent(this);
        }
    }

    /**
     * The first focus or blur registration installs one host listener that forwards to every entry
     * in focusChangeListenerList. Later registrations only add entries, because a view holds a
     * single focus listener.
     */
    private void addBlurEventToHost(String type) {
        if (focusChangeListenerList == null) {
            focusChangeListenerList = new ArrayList<>();
            mHost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    for (View.OnFocusChangeListener changeListener : focusChangeListenerList) {
                        changeListener.onFocusChange(v, hasFocus);
                    }
                }
            });
        }
        if (type.equals("focus")) {
            mOnFocusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        fireEvent("focus");
                    }
                }
            };
            focusChangeListenerList.add(mOnFocusChangeListener);
        }
        if (type.equals("blur")) {
            mBlurOnFocusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        fireEvent("blur");
                    }
                }
            };
            focusChangeListenerList.add(mBlurOnFocusChangeListener);
        }
    }

    /**
     * The listener object is created once. Returning true from it (see
     * HostViewOnLongClickListener) stops Android from also firing a click after a long press.
     */
    private void addLongPressEventToHost() {
        if (mHostViewOnLongClickListener == null) {
            mHostViewOnLongClickListener = new HostViewOnLongClickListener();
        }
        if (swipeDelegate != null) {
            swipeDelegate.setListenerTrue(true);
        }
        setTargetRefTouchListener();
        mHost.setOnLongClickListener(mHostViewOnLongClickListener);
    }

    /**
     * Setting a click listener also makes the host clickable in Android. A floating panel linked
     * to this component is dismissed before "click" fires.
     */
    private void addClickEventToHost() {
        if (mHostViewOnClickListener == null) {
            mHostViewOnClickListener = new HostViewOnClickListener();
        }
        if (swipeDelegate != null) {
            swipeDelegate.setListenerTrue(true);
        }
        setTargetRefTouchListener();
        mHost.setOnClickListener(mHostViewOnClickListener);
    }

    /**
     * Installed at most once, and only for instances at or above MIN_STANDARD_LEVEL, so clicks
     * carry the deepest touched component as their target.
     */
    private void setTargetRefTouchListener() {
        if (targetRefOnTouchListener == null && FastSDKInstance.isInstanceVersionAtLeast(mInstance, MIN_STANDARD_LEVEL)) {
            targetRefOnTouchListener = new TargetRefOnTouchListener();
            addTouchListener(TOUCH_TYPE_TARGET, targetRefOnTouchListener);
        }
    }

    /**
     * Needs an Activity UI context, because TouchEventMgr registers per activity. One
     * CommonTouchListener is shared by all four touch types, and each type only adds its
     * MotionEvent action to the set that listener reports.
     */
    private void registerTouchEvent(String eventType) {
        Context c = mInstance.getUIContext();
        if (!(c instanceof Activity)) {
            return;
        }
        if (commonTouchListener == null) {
            commonTouchListener = new CommonTouchListener();
            TouchEventMgr.INST.registerTouchListener((Activity) c, this, commonTouchListener);
        }
        switch (eventType) {
            case "touchstart":
                commonTouchListener.registerEvent(MotionEvent.ACTION_DOWN);
                break;
            case "touchmove":
                commonTouchListener.registerEvent(MotionEvent.ACTION_MOVE);
                break;
            case "touchend":
                commonTouchListener.registerEvent(MotionEvent.ACTION_UP);
                break;
            case "touchcancel":
                commonTouchListener.registerEvent(MotionEvent.ACTION_CANCEL);
                break;
            default:
                break;
        }
    }

    public void addOnDomDataChangeListener(OnDomDataChangeListener listener) {
        mDomDataChangeListeners.add(listener);
    }

    public void addOnDomTreeChangeListener(OnDomTreeChangeListener listener) {
        mDomTreeChangeListeners.add(listener);
    }

    /**
     * Replaces any listener under the same type. The shared dispatcher is set on the host only if
     * a host exists at call time.
     */
    public void addTouchListener(int type, @NonNull View.OnTouchListener l) {
        if (mTouchListenerList == null) {
            mTouchListenerList = new SparseArray<>();
        }
        mTouchListenerList.put(type, l);
        if (mHostViewOnTouchListener == null) {
            mHostViewOnTouchListener = new HostViewOnTouchListener();
        }
        if (mHost != null) {
            mHost.setOnTouchListener(mHostViewOnTouchListener);
        }
    }

    /**
     * Installs the press listener only when it is allowed, some style has an "active" value, the
     * host is not a ScrollView or RootLayout, and no press listener exists yet. consumed is fixed
     * at install time. It is true only when there is no click or long-press listener and
     * mCanClickOnActive is false. Android sends the rest of a gesture only to a view that consumed
     * ACTION_DOWN, so consuming it is what lets ACTION_UP turn the state off again.
     */
    private void enableActivePseudo() {
        if (mNeedActivePseudo &&
                mHasActivePseudo &&
                !(mHost instanceof ScrollView) &&
                !(mHost instanceof RootLayout) &&
                (mTouchListenerList == null || mTouchListenerList.get(TOUCH_TYPE_PSEUDO_ACTIVE) == null)) {

            final boolean consumed = (mHostViewOnClickListener == null)
                    && (mHostViewOnLongClickListener == null)
                    && !mCanClickOnActive;

            addTouchListener(TOUCH_TYPE_PSEUDO_ACTIVE, new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            onStateChanged("active", true);
                            return consumed;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            onStateChanged("active", false);
                            return consumed;
                        default:
                            return false;
                    }
                }
            });
        }
    }

    public void applyAttrs(Map<String, Object> attrs) {
        applyAttrs(attrs, false);
    }

    /**
     * Ignored while lazy unless transition is set, which is how lazyApplyData and
     * onHostViewAttached force it. Each value goes through setAttribute. Values whose text is
     * "true" or "false" (any case) are also recorded as states when they change, and the changed
     * states are then re-applied to styles. For example, {checked: "true"} turns state checked on,
     * and a color style with a "checked" entry switches to it.
     */
    public void applyAttrs(Map<String, Object> attrs, boolean transition) {
        if (attrs == null || attrs.size() == 0) {
            return;
        }
        if (mLazyCreate && !transition) {
            return;
        }
        // The Yoga node is looked up on first use, because the host may only now be inside its
        // parent layout.
        if (mNode == null) {
            initYogaNode();
        }
        Map<String, Boolean> affectedState = new HashMap<>(attrs.size());
        for (Map.Entry<String, Object> entry : attrs.entrySet()) {
            String key = entry.getKey();
            Object obj = entry.getValue();
            setAttribute(key, obj);
            String value = null;
            if (obj != null) {
                value = obj.toString().toLowerCase(Locale.US);
            }
            // boolean attributes also act as pseudo class states
            if (!"true".equals(value) && !"false".equals(value)) {
                continue;
            }
            Boolean stateValue = Attributes.getBoolean(value, false);
            Object originValue = mStateAttrs.get(key);
            if (originValue != null && originValue == stateValue) {
                continue;
            }
            mStateAttrs.put(key, stateValue);
            affectedState.put(key, stateValue);
        }
        firePseudoClass(affectedState);
        invalidateYogaLayout();
    }

    /**
     * addEvent's result is ignored, so unknown event names are skipped without notice.
     */
    public void applyEvents(Set<String> events) {
        if (events == null) {
            return;
        }
        for (String event : events) {
            addEvent(event);
        }
    }

    public void applyStyles(Map<String, Map<String, Object>> styles) {
        applyStyles(styles, false);
    }

    @TargetApi(19)
    public void applyStyles(Map<String, Map<String, Object>> styles, boolean transition) {
        if (styles == null || mLazyCreate && !transition) {
            return;
        }
        if (mNode == null) {
            initYogaNode();
        }
        for (String key : styles.keySet()) {
            Map<String, Object> values = styles.get(key);
            // Any style with an "active" entry enables the press listener later, in createView or
            // lazyApplyData.
            if (values.containsKey("active")) {
                mHasActivePseudo = true;
            }
            setAttribute(key, values.get(currentStyle(key)));
            if (mHost != null) {
                // Recorded only when a host exists, because firePseudoClass acts on these entries.
                currentPseudoClass.put(key, currentStyle(key));
            }
        }
        int left = Math.round(getPadSpacing(Spacing.LEFT) + getBorderWidthSpacing(Spacing.LEFT));
        int top = Math.round(getPadSpacing(Spacing.TOP) + getBorderWidthSpacing(Spacing.TOP));
        int right = Math.round(getPadSpacing(Spacing.RIGHT) + getBorderWidthSpacing(Spacing.RIGHT));
        int bottom = Math.round(getPadSpacing(Spacing.BOTTOM) + getBorderWidthSpacing(Spacing.BOTTOM));
        if (mHost instanceof FastYogaLayout) {
            mNode.setPadding(YogaEdge.LEFT, left);
            mNode.setPadding(YogaEdge.TOP, top);
            mNode.setPadding(YogaEdge.RIGHT, right);
            mNode.setPadding(YogaEdge.BOTTOM, bottom);
        } else if (mHost != null) {
            mHost.setPadding(left, top, right, bottom);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }

        if (mHost == null) {
            return;
        }
        if (mPosition != null) {
            mPosition.applyPosition();
        }
        // A changed animation set cancels a running run first. It then starts now when the check
        // on the host passes; otherwise MyOnPreDrawListener starts it just before the next draw.
        if (mCSSAnimatorSet.isDirty()) {
            if (mCSSAnimatorSet.isRunning()) {
                mCSSAnimatorSet.cancel();
            }
            if (ViewCompat.ai(mHost)) {
                mCSSAnimatorSet.start();
                invalidateYogaLayout();
                return;
            }
            mHost.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
        }
        invalidateYogaLayout();
    }

    /**
     * Padding for one edge: the edge's own value, else the "all" value, else 0. For example,
     * padding 8 with paddingTop 4 gives top 4 and left 8.
     */
    private float getPadSpacing(int which) {
        float pad;
        if (!FloatUtil.isUndefined(mPaddingSpacing.get(which))) {
            pad = mPaddingSpacing.get(which);
        } else if (!FloatUtil.isUndefined(mPaddingSpacing.get(Spacing.ALL))) {
            pad = mPaddingSpacing.get(Spacing.ALL);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
            pad = 0f;
        }
        return pad;
    }

    /**
     * Picks the loader from the stored URL: "transparent" removes the whole background, http or
     * https goes to the network loaders, data:image/ goes to Fresco, and anything else is read as
     * an instance file path and decoded asynchronously. The decode callback applies the bitmap
     * only when it is for this path and the host still exists.
     */
    private void updateBackground() {
        if (TextUtils.isEmpty(mBackgroundImg) || mHost == null) {
            return;
        }
        if ("transparent".equals(mBackgroundImg)) {
            mHost.setBackground(null);
        } else {
            Uri parsedUri = Uri.parse(mBackgroundImg);
            String scheme = parsedUri.getScheme();
            if (!TextUtils.isEmpty(scheme) && (scheme.equalsIgnoreCase("http")
                    || scheme.equalsIgnoreCase("https"))) {
                updateNetworkBackground(parsedUri, mBackgroundImg);
            } else if (!TextUtils.isEmpty(mBackgroundImg)
                    && mBackgroundImg.startsWith("data:image/")) {
                updateBase64Background(parsedUri);
            } else {
                final String filePath = FileUtil.instanceUriToPath(getInstance(), mBackgroundImg);
                BitmapUtils.decodeAsync(filePath, new BitmapUtils.OnBitmapDecodedListener() {
                    @Override
                    public void onBitmapDecoded(Bitmap bitmap, String path) {
                        if (mHost != null && !TextUtils.isEmpty(path) &&
                                bitmap != null && filePath.equals(path)) {
                            updateBackgroundWithBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }

    /**
     * The check ignores case, so both "bg.9.png" and "BG.9.PNG" take the nine-patch network path.
     */
    private void updateNetworkBackground(Uri uri, String img) {
        if (!TextUtils.isEmpty(img) && img.toLowerCase(Locale.ENGLISH).endsWith(".9.png")) {
            updateBackgroundWithNet9PngImg(img);
        } else {
            updateBackgroundWithNetImg(uri);
        }
    }

    /**
     * Data URIs are fetched through Fresco just like remote images.
     */
    private void updateBase64Background(Uri parsedUri) {
        updateBackgroundWithNetImg(parsedUri);
    }

    /**
     * Marks every recorded image view as missing on its own view's thread, then empties both
     * static maps. Recorded background images are dropped without being loaded.
     */
    public void reportMissingImageError() {
        if (flexImageViewList.size() > 0) {
            for (final Map.Entry<Uri, FlexImageView> entry : flexImageViewList.entrySet()) {
                entry.getValue().post(new Runnable() {
                    @Override
                    public void run() {
                        entry.getValue().markMissingFile();
                    }
                });
            }
        }
        clearMissFileList();
    }

    /**
     * false drops all pending entries. true loads each recorded background image, on its host's
     * thread, into the component that recorded it, and asks each recorded image view to load
     * again. Both maps are cleared right after the posts are queued.
     */
    public void updateMissFile(Boolean isUnZip) {
        if (!isUnZip) {
            clearMissFileList();
            return;
        }
        if (backgroundImageMissFileList.size() > 0) {
            for (Map.Entry<String, WXComponent> entry : backgroundImageMissFileList.entrySet()) {
                final String filePath = entry.getKey();
                final WXComponent wxComponent = entry.getValue();
                wxComponent.mHost.post(new Runnable() {
                    @Override
                    public void run() {
                        // The stored background becomes the resolved file path rather than the
                        // original CSS value.
                        wxComponent.mBackgroundImg = filePath;
                        BitmapUtils.decodeAsync(filePath, new BitmapUtils.OnBitmapDecodedListener() {
                            @Override
                            public void onBitmapDecoded(final Bitmap bitmap, String path) {
                                if (wxComponent.mHost != null
                                        && !TextUtils.isEmpty(path)
                                        && bitmap != null && filePath.equals(path)) {
                                    wxComponent.updateBackgroundWithBitmap(bitmap);
                                    return;
                                }
                                FastAppLog.error("image", "backgroundImage onFinalImageSet  fail");
                            }
                        });
                    }
                });
            }
        }
        if (flexImageViewList.size() > 0) {
            for (final Map.Entry<Uri, FlexImageView> entry : flexImageViewList.entrySet()) {
                entry.getValue().post(new Runnable() {
                    @Override
                    public void run() {
                        entry.getValue().loadImage();
                    }
                });
            }
        }
        clearMissFileList();
    }

    public void clearMissFileList() {
        backgroundImageMissFileList.clear();
        flexImageViewList.clear();
    }

    /**
     * parse type of css url.
     */
    private String parseCSSUrl(String url) {
        if (!TextUtils.isEmpty(url) && Pattern.matches("^url\\(.*\\)$", url)) {
            url = url.substring(4, url.length() - 1);
            if (url.length() > 1) {
                if (url.charAt(0) == '\"' && url.charAt(url.length() - 1) == '\"'
                        || url.charAt(0) == '\'' && url.charAt(url.length() - 1) == '\'') {
                    url = url.substring(1, url.length() - 1);
                }
            }
        }
        return url;
    }

    /**
     * The attribute path for "backgroundImage". Unlike setBackgroundImage, "transparent" keeps
     * only the CSS colour and border layers, and local files go through the missing-file check.
     * The value is stored before the host check, so a later call with the same value returns at
     * the equality test.
     */
    private void setBackgroundImageIfHasHomeZip(String backgroundImage) {
        backgroundImage = parseCSSUrl(backgroundImage);
        if (TextUtils.equals(backgroundImage, mBackgroundImg)) {
            return;
        }
        mBackgroundImg = backgroundImage;
        if (mHost == null) {
            return;
        }

        if ("transparent".equals(mBackgroundImg)) {
            mHost.setBackground(keepCssBackgroundDrawable());
        } else {
            Uri parsedUri = Uri.parse(backgroundImage);
            String scheme = parsedUri.getScheme();
            if (!TextUtils.isEmpty(scheme) && (scheme.equalsIgnoreCase("http")
                    || scheme.equalsIgnoreCase("https"))) {
                updateNetworkBackground(parsedUri, backgroundImage);
            } else if (!TextUtils.isEmpty(mBackgroundImg)
                    && mBackgroundImg.startsWith("data:image/")) {
                updateBase64Background(parsedUri);
            } else {
                updateLocalBackgroundIfHasHomeZip(backgroundImage);
            }
        }
    }

    /**
     * A missing file that is not yet recorded is remembered with this component and not decoded. A
     * path already recorded, by this or another component, is also not decoded, even if the file
     * now exists; it waits for updateMissFile. Otherwise the file is decoded asynchronously, and
     * the result is dropped if the background changed while decoding.
     */
    private void updateLocalBackgroundIfHasHomeZip(final String backgroundImage) {
        final String filePath = FileUtil.instanceUriToPath(getInstance(), backgroundImage);
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        // remember missing files so they can be loaded once the package is unzipped
        if (!file.exists() && !backgroundImageMissFileList.containsKey(filePath)) {
            backgroundImageMissFileList.put(filePath, this);
            return;
        }
        if (!backgroundImageMissFileList.containsKey(filePath)) {
            final String lastBackgroundImg = mBackgroundImg;
            BitmapUtils.decodeAsync(filePath, new BitmapUtils.OnBitmapDecodedListener() {
                @Override
                public void onBitmapDecoded(Bitmap srcSource, String path) {
                    if (mHost != null && !TextUtils.isEmpty(path) &&
                            srcSource != null && filePath.equals(path)) {
                        if (!lastBackgroundImg.equals(mBackgroundImg)) {
                            FastAppLog.info(TAG, "LastBackgroundImage to be update has been changed, no need to update");
                            return;
                        }
                        updateBackgroundWithBitmap(srcSource);
                    }
                }
            });
        }
    }

    /**
     * A second view for the same Uri replaces the first.
     */
    public void saveFlexImageView(Uri uri, FlexImageView flexImageView) {
        flexImageViewList.put(uri, flexImageView);
    }

    /**
     * Loads a remote nine-patch with a plain HTTP(S) request: TLS settings for https, GET,
     * ten-second connect and read timeouts and no cache. The bitmap is decoded from the stream and
     * applied inside a second Runnable, which checks again that both host and bitmap exist.
     */
    private void updateBackgroundWithNet9PngImg(final String url) {
        q.a.a(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    HttpURLConnection connection = IntentUtils.cast(new URL(url).openConnection(), HttpURLConnection.class, true);
                    if (connection instanceof HttpsURLConnection) {
                        SSLSettings.initConnectionSsl((HttpsURLConnection) connection);
                    }
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setUseCaches(false);
                    inputStream = connection.getInputStream();

                    final Bitmap bitmapTmp = BitmapFactory.decodeStream(inputStream);
                    q.a.b(new Runnable() {
                        @Override
                        public void run() {
                            if (mHost != null && bitmapTmp != null) {
                                updateBackgroundWithBitmap(bitmapTmp);
                            }
                        }
                    });
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    FastAppLog.error("[WXComponent] background load fail - FileNotFoundException");
                } catch (Exception e) {
                    FastAppLog.error("[WXComponent] background load fail - Exception");
                } finally {
                    IoUtils.closeQuietly((Closeable) inputStream);
                }
            }
        });
    }

    /**
     * Fresco only keeps the bitmap valid inside onNewResultImpl, so it is copied before being
     * handed to a Runnable that applies it later. CallerThreadExecutor runs the callbacks on
     * whichever thread delivers the result.
     */
    private void updateBackgroundWithNetImg(Uri uri) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
        Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable final Bitmap bitmap) {
                if (mHost != null && bitmap != null && !bitmap.isRecycled()) {
                    final Bitmap temp = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                    if (temp == null || temp.isRecycled()) {
                        return;
                    }
                    q.a.b(new Runnable() {
                        @Override
                        public void run() {
                            updateBackgroundWithBitmap(temp);
                        }
                    });
                }
            }

            @Override
            protected void onFailureImpl(DataSource dataSource) {
                FastAppLog.error("[WXComponent] background load fail");
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * A bitmap with a valid nine-patch chunk goes to setNinePatchBackground. Otherwise an existing
     * SizeBackgroundDrawable layer is reused only when it already holds this exact bitmap; a
     * different bitmap detaches the old drawable from the host and builds a new one. The drawable
     * gets the current size, repeat and position strings, is placed in the layer list, and
     * receives the stored border widths and radii.
     */
    private void updateBackgroundWithBitmap(Bitmap bitmap) {
        byte[] chunk = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)) {
            setNinePatchBackground(bitmap, chunk);
            return;
        }
        Drawable drawable = mHost.getBackground();
        SizeBackgroundDrawable target = null;
        boolean result = false;
        if (drawable instanceof LayerDrawable) {
            int length = ((LayerDrawable) drawable).getNumberOfLayers();
            LayerDrawable layer = (LayerDrawable) drawable;
            for (int i = 0; i < length; i++) {
                if (layer.getDrawable(i) instanceof SizeBackgroundDrawable) {
                    result = true;
                    target = (SizeBackgroundDrawable) layer.getDrawable(i);
                    if (target.getBitmap() != bitmap) {
                        target.setHostView(null);
                        target = new SizeBackgroundDrawable(mHost.getResources(), bitmap, getInstance());
                    }
                    break;
                }
            }
        }
        if (!result) {
            target = new SizeBackgroundDrawable(mHost.getResources(), bitmap, getInstance());
        }
        if (target == null) {
            return;
        }
        mSize = target;
        target.setHostView(mHost);
        target.setBackgroundSize(backgroundSize);
        target.setBackgroundRepeat(mBackgroundRepeat);
        target.setBackgroundPosition(mBackgroundPosition);
        setImageBackground(target);
        if (mBorderWidth != null) {
            target.setBorderWidth(mBorderWidth);
        }
        if (mBorderCornerRadii != null || mBorderRadius != Float.NaN) {
            target.setPath(mBorderCornerRadii, mBorderRadius);
        }
    }

    /**
     * Padding from the chunk replaces style padding only when no padding edge or "all" value was
     * set, and the spacing is changed so later getPadding calls return it. Inner spacing is
     * padding plus border; for example, chunk left 8 with borderLeftWidth 2 gives left 10. A
     * FastYogaLayout host takes it on its Yoga node and the drawable gets an empty rect; other
     * hosts pass it to the drawable as a padding rect.
     */
    private void setNinePatchBackground(Bitmap bitmap, byte[] chunk) {
        Rect insets = null;
        NinePatchChunk ninePatchChunk = NinePatchChunk.deserialize(chunk);
        if (ninePatchChunk != null) {
            insets = ninePatchChunk.mPaddings;
        }
        // use the nine-patch paddings when no padding is defined in style
        if (insets != null && FloatUtil.isUndefined(mPaddingSpacing.get(Spacing.ALL))
                && FloatUtil.isUndefined(mPaddingSpacing.get(Spacing.LEFT))
                && FloatUtil.isUndefined(mPaddingSpacing.get(Spacing.RIGHT))
                && FloatUtil.isUndefined(mPaddingSpacing.get(Spacing.TOP))
                && FloatUtil.isUndefined(mPaddingSpacing.get(Spacing.BOTTOM))) {
            mPaddingSpacing.set(Spacing.LEFT, insets.left);
            mPaddingSpacing.set(Spacing.TOP, insets.top);
            mPaddingSpacing.set(Spacing.RIGHT, insets.right);
            mPaddingSpacing.set(Spacing.BOTTOM, insets.bottom);
        }
        int left = Math.round(getPadSpacing(Spacing.LEFT) + getBorderWidthSpacing(Spacing.LEFT));
        int top = Math.round(getPadSpacing(Spacing.TOP) + getBorderWidthSpacing(Spacing.TOP));
        int right = Math.round(getPadSpacing(Spacing.RIGHT) + getBorderWidthSpacing(Spacing.RIGHT));
        int bottom = Math.round(getPadSpacing(Spacing.BOTTOM) + getBorderWidthSpacing(Spacing.BOTTOM));
        Rect padding;
        if (mHost instanceof FastYogaLayout) {
            padding = new Rect();
        } else {
            padding = new Rect(left, top, right, bottom);
        }
        mNinePatchRadiusDrawable = new NinePatchRadiusDrawable(bitmap, chunk, padding, null);
        setImageBackground(mNinePatchRadiusDrawable);
        if (mBorderWidth != null) {
            mNinePatchRadiusDrawable.setBorderWidth(mBorderWidth);
        }
        if (mBorderCornerRadii != null || mBorderRadius != Float.NaN) {
            mNinePatchRadiusDrawable.setPath(mBorderCornerRadii, mBorderRadius);
        }
        if (mHost instanceof FastYogaLayout) {
            mNode.setPadding(YogaEdge.LEFT, left);
            mNode.setPadding(YogaEdge.TOP, top);
            mNode.setPadding(YogaEdge.RIGHT, right);
            mNode.setPadding(YogaEdge.BOTTOM, bottom);
            invalidateYogaLayout();
        }
    }

    /**
     * Puts the image into the host background. With no background it becomes a one-layer list. A
     * LayerDrawable has its first NinePatchDrawable or SizeBackgroundDrawable layer replaced, or
     * the image is appended as the top layer. Any other drawable is kept underneath with the image
     * above it, because later layers draw on top.
     */
    private void setImageBackground(Drawable mBackgroundImageDrawable) {
        Drawable background = mHost.getBackground();
        if (background == null) {
            mHost.setBackground(new LayerDrawable(new Drawable[]{mBackgroundImageDrawable}));
        } else if (background instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) background;
            int length = layerDrawable.getNumberOfLayers();
            int index = -1;
            for (int i = 0; i < length; i++) {
                Drawable drawable = layerDrawable.getDrawable(i);
                if (drawable instanceof NinePatchDrawable
                        || drawable instanceof SizeBackgroundDrawable) {
                    index = i;
                    break;
                }
            }
            Drawable[] drawables;
            if (index != -1) {
                drawables = new Drawable[length];
            } else {
                drawables = new Drawable[length + 1];
            }
            for (int i = 0; i < length; i++) {
                drawables[i] = layerDrawable.getDrawable(i);
            }
            if (index == -1) {
                drawables[drawables.length - 1] = mBackgroundImageDrawable;
            } else {
                drawables[index] = mBackgroundImageDrawable;
            }
            drawables = deleteEmptyElement(drawables);
            if (drawables != null) {
                mHost.setBackground(new LayerDrawable(drawables));
            }
        } else {
            mHost.setBackground(new LayerDrawable(new Drawable[]{background, mBackgroundImageDrawable}));
        }
    }

    /**
     * Stored even without a host, so createView or lazyApplyData can apply it later. With a host,
     * only the new attributes are applied, and only then are data listeners told.
     */
    public void bindAttrs(Map<String, Object> attrs) {
        if (attrs == null || attrs.size() == 0) {
            return;
        }
        mAttrsDomData.putAll(attrs);
        if (mHost != null) {
            applyAttrs(attrs);
            for (OnDomDataChangeListener listener : mDomDataChangeListeners) {
                listener.onAttrsChange(this, attrs);
            }
        }
    }

    /**
     * Same rule as bindAttrs: events are merged into mEventDomData always, but registered and
     * reported only while a host exists.
     */
    public void bindEvents(Set<String> events) {
        if (events == null || events.size() == 0) {
            return;
        }
        mEventDomData.addAll(events);
        if (mHost != null) {
            applyEvents(events);
            for (OnDomDataChangeListener listener : mDomDataChangeListeners) {
                listener.onEventsChange(this, events, true);
            }
        }
    }

    /**
     * putAll replaces the whole state map of each style it contains, so a style sent again loses
     * any state entries the new map leaves out.
     */
    public void bindStyles(Map<String, Map<String, Object>> styles) {
        if (styles == null || styles.size() == 0) {
            return;
        }
        mStyleDomData.putAll(styles);
        if (mHost != null) {
            applyStyles(styles);
            for (OnDomDataChangeListener listener : mDomDataChangeListeners) {
                listener.onStylesChange(this, styles);
            }
        }
    }

    /**
     * A FastYogaLayout host uses its own node. A host inside a FastYogaLayout uses the node that
     * parent keeps for it. Anything else gets null, which turns off the flex, margin and Yoga
     * padding paths.
     */
    private void initYogaNode() {
        if (mHost == null) {
            mNode = null;
        } else if (mHost instanceof FastYogaLayout) {
            mNode = ((FastYogaLayout) mHost).getYogaNode();
        } else if (mHost.getParent() instanceof FastYogaLayout) {
            FastYogaLayout layout = IntentUtils.cast(mHost.getParent(), FastYogaLayout.class, false);
            mNode = layout.getYogaNodeForView(mHost);
        } else {
            mNode = null;
        }
    }

    public void callOnClick() {
        if (mHost != null) {
            mHost.callOnClick();
        }
    }

    /**
     * Attributes go first so boolean-state attributes are in mStateAttrs before applyStyles picks
     * each style's state value. Events come last.
     */
    protected void applyData(boolean isForce) {
        applyAttrs(mAttrsDomData, isForce);
        applyStyles(mStyleDomData, isForce);
        applyEvents(mEventDomData);
    }

    /**
     * When lazy, nothing is created and the current host, which may still be null, is returned.
     * enableActivePseudo runs after applyData so its consumed flag sees click listeners that
     * applyEvents registered.
     */
    public T createView() {
        if (!mLazyCreate) {
            mHost = createViewImpl();
            // With no stored direction yet, the host takes the inherited or system direction; an
            // explicit "dir" attribute then sets its own in applyData.
            if (TextUtils.isEmpty(langdirection)) {
                setLayoutDirection(langdirection);
            }
            applyData(false);
            onRestoreInstanceState(params);
            enableActivePseudo();
        }
        return mHost;
    }

    /**
     * Returns true when flex-basis should be left automatic. It returns false for a root, for a
     * host whose parent is not a FastYogaLayout, when this node grows inside a parent that grows
     * or has a defined size along its main axis, or when the grandparent's axis differs from the
     * parent's and it stretches. For example, a growing child in a row parent with a set width
     * keeps basis 0. mHost and mNode must not be null.
     */
    private boolean disallowBasis() {
        if (mParent == null) {
            return false;
        }
        ViewParent parent = mHost.getParent();
        if (!(parent instanceof FastYogaLayout)) {
            return false;
        }
        YogaNode parentNode = ((FastYogaLayout) parent).getYogaNode();
        if (parentNode.getFlexDirection() == YogaFlexDirection.ROW && (mParent.isWidthDefined() || parentNode.getFlexGrow() > 0) && mNode.getFlexGrow() > 0) {
            return false;
        }
        if (parentNode.getFlexDirection() == YogaFlexDirection.COLUMN && (mParent.isHeightDefined() || parentNode.getFlexGrow() > 0) && mNode.getFlexGrow() > 0) {
            return false;
        }

        // compatible with two level view
        ViewParent grandParent = mHost.getParent().getParent();
        if (grandParent instanceof FastYogaLayout) {
            YogaNode grandParentNode = ((FastYogaLayout) grandParent).getYogaNode();
            if (parentNode.getFlexDirection() != grandParentNode.getFlexDirection() && grandParentNode.getAlignItems() == YogaAlign.STRETCH) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unbinds appear and disappear only from the nearest vertical scrollable ancestor.
     */
    public void destroy() {
        MixScrollable scroller = getParentScroller();
        if (scroller != null) {
            scroller.unbindAppearEvent(this);
            scroller.unbindDisappearEvent(this);
        }
    }

    /**
     * Empty ids never match. findComponentTraversal is protected so subclasses can search further
     * than this component.
     */
    public final WXComponent findComponentById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return findComponentTraversal(id);
    }

    protected WXComponent findComponentTraversal(String id) {
        if (id.equals(mId)) {
            return this;
        }
        return null;
    }

    /**
     * Walks mParent to the top on every call, so its cost grows with depth. It throws when the top
     * is not a RootComponent, which callers such as getParentScroller pass on.
     */
    public RootComponent getRootComponent() {
        WXComponent component = this;
        while (component.mParent != null) {
            component = component.mParent;
        }
        if (component instanceof RootComponent) {
            return (RootComponent) component;
        }
        throw new IllegalStateException("we must have a root component.");
    }

    /**
     * Requesting focus first makes the host focusable, including in touch mode, because
     * requestFocus fails on views that are not.
     */
    public void onFocus(boolean needFocus) {
        if (mHost != null) {
            if (needFocus) {
                mHost.setFocusable(true);
                mHost.setFocusableInTouchMode(true);
                mHost.requestFocus();
            } else {
                mHost.clearFocus();
            }
        }
    }

    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new FastYogaLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Reads current values back from the view, node or CSS drawable. "flex" casts grow, shrink and
     * basis to int, so 1.5 becomes 1 and NaN becomes 0. "margin" lists top, right, bottom, left,
     * and so do "borderWidth" and "borderColor". Unknown keys return null.
     */
    protected Object getAttribute(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        switch (key) {
            case "flexBasis":
                return getFlexBasis();
            case "flexGrow":
                return getFlexGrow();
            case "flexShrink":
                return getFlexShrink();
            case "flex":
                return new int[]{
                        ((Number) getAttribute("flexGrow")).intValue(),
                        ((Number) getAttribute("flexShrink")).intValue(),
                        ((Number) getAttribute("flexBasis")).intValue()
                };
            case "paddingLeft":
            case "paddingTop":
            case "paddingBottom":
            case "paddingRight":
            case "padding":
                return getPadding(key);
            case "width":
                return getWidth();
            case "height":
                return getHeight();
            case "marginLeft":
            case "marginTop":
            case "marginBottom":
            case "marginRight":
                return getMargin(key);
            case "margin":
                return new int[]{
                        (Integer) getAttribute("marginTop"),
                        (Integer) getAttribute("marginRight"),
                        (Integer) getAttribute("marginBottom"),
                        (Integer) getAttribute("marginLeft")
                };
            case "backgroundColor":
                return getBackgroundColor();
            case "display":
                return getDisplay();
            case "borderWidth":
                return new float[]{
                        IntentUtils.cast(getAttribute("borderTopWidth"), Float.class, true).floatValue(),
                        IntentUtils.cast(getAttribute("borderRightWidth"), Float.class, true).floatValue(),
                        IntentUtils.cast(getAttribute("borderBottomWidth"), Float.class, true).floatValue(),
                        IntentUtils.cast(getAttribute("borderLeftWidth"), Float.class, true).floatValue()};
            case "borderTopWidth":
            case "borderRightWidth":
            case "borderBottomWidth":
            case "borderLeftWidth":
                return getBorderWidth(key);
            case "borderColor":
                return new String[]{
                        IntentUtils.cast(getAttribute("borderTopColor"), String.class, true),
                        IntentUtils.cast(getAttribute("borderRightColor"), String.class, true),
                        IntentUtils.cast(getAttribute("borderBottomColor"), String.class, true),
                        IntentUtils.cast(getAttribute("borderLeftColor"), String.class, true)};
            case "borderTopColor":
            case "borderRightColor":
            case "borderBottomColor":
            case "borderLeftColor":
                return getBorderColor(key);
            case "borderStyle":
                return getBorderStyle();
            case "opacity":
                return getOpacity();
            case "backgroundImage":
                return mBackgroundImg;
            case "disabled":
                return isDisabled();
            default:
                return null;
        }
    }

    public Map<String, Object> getAttrsDomData() {
        return mAttrsDomData;
    }

    /**
     * Integer.MAX_VALUE means no CSS background exists. Reading it calls getOrCreateCSSBackground,
     * which also rebuilds the host's background layers.
     */
    public int getBackgroundColor() {
        if (mHost == null || mCSSBackgroundDrawable == null) {
            return Integer.MAX_VALUE;
        }
        return getOrCreateCSSBackground().getColor();
    }

    /**
     * Null when there is no CSS background yet, so reading a colour never creates one.
     */
    public String getBorderColor(String key) {
        if (mHost == null || mCSSBackgroundDrawable == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String value = null;
        switch (key) {
            case "borderRightColor":
                value = WXResourceUtils.getColorStr(getOrCreateCSSBackground().getBorderColor(Spacing.RIGHT));
                break;
            case "borderTopColor":
                value = WXResourceUtils.getColorStr(getOrCreateCSSBackground().getBorderColor(Spacing.TOP));
                break;
            case "borderBottomColor":
                value = WXResourceUtils.getColorStr(getOrCreateCSSBackground().getBorderColor(Spacing.BOTTOM));
                break;
            case "borderLeftColor":
                value = WXResourceUtils.getColorStr(getOrCreateCSSBackground().getBorderColor(Spacing.LEFT));
                break;
            case "borderColor":
                value = WXResourceUtils.getColorStr(getOrCreateCSSBackground().getBorderColor(Spacing.ALL));
                break;
            default:
                break;
        }
        return value;
    }

    public String getBorderStyle() {
        if (mHost == null || mCSSBackgroundDrawable == null) {
            return null;
        }
        return getOrCreateCSSBackground().getBorderStyle();
    }

    /**
     * NaN when there is no CSS background or the key is unknown.
     */
    public float getBorderWidth(String key) {
        if (mHost == null || mCSSBackgroundDrawable == null || TextUtils.isEmpty(key)) {
            return Float.NaN;
        }
        float value = Float.NaN;
        switch (key) {
            case "borderWidth":
                value = getOrCreateCSSBackground().getBorderWidth(Spacing.ALL);
                break;
            case "borderTopWidth":
                value = getOrCreateCSSBackground().getBorderWidth(Spacing.TOP);
                break;
            case "borderBottomWidth":
                value = getOrCreateCSSBackground().getBorderWidth(Spacing.BOTTOM);
                break;
            case "borderLeftWidth":
                value = getOrCreateCSSBackground().getBorderWidth(Spacing.LEFT);
                break;
            case "borderRightWidth":
                value = getOrCreateCSSBackground().getBorderWidth(Spacing.RIGHT);
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * The default is used only when the style is absent. A present style with no value for the
     * current state gives null.
     */
    public Object getCurStateStyle(String styleName, Object defaultValue) {
        Map<String, Object> styles = mStyleDomData.get(styleName);
        return styles != null ? styles.get(currentStyle(styleName)) : defaultValue;
    }

    public float getCurStateStyleFloat(String styleName, float defaultValue) {
        Map<String, Object> styles = mStyleDomData.get(styleName);
        return styles != null ? Attributes.getFloat(getInstance(), styles.get(currentStyle(styleName)), defaultValue)
                : defaultValue;
    }

    public int getCurStateStyleInt(String styleName, int defaultValue) {
        Map<String, Object> styles = mStyleDomData.get(styleName);
        return styles != null ? Attributes.getInt(getInstance(), styles.get(currentStyle(styleName)), defaultValue)
                : defaultValue;
    }

    public String getCurStateStyleString(String styleName, String defaultValue) {
        Map<String, Object> styles = mStyleDomData.get(styleName);
        return styles != null ? Attributes.getString(styles.get(currentStyle(styleName)), defaultValue) : defaultValue;
    }

    /**
     * Only GONE counts as "none"; INVISIBLE still reports "flex".
     */
    public String getDisplay() {
        if (mHost == null) {
            return null;
        }
        return mHost.getVisibility() == View.GONE ? "none" : "flex";
    }

    public Set<String> getDomEvents() {
        return mEventDomData;
    }

    /**
     * NaN marks "no node": without a host or Yoga node there is no flex value to read.
     */
    public float getFlexBasis() {
        if (mHost == null || mNode == null) {
            return Float.NaN;
        }
        return mNode.getFlexBasis().value;
    }

    public float getFlexGrow() {
        if (mHost == null || mNode == null) {
            return Float.NaN;
        }
        return mNode.getFlexGrow();
    }

    public float getFlexShrink() {
        if (mHost == null || mNode == null) {
            return Float.NaN;
        }
        return mNode.getFlexShrink();
    }

    /**
     * Return the height defined in style.
     *
     * @return Integer.MAX_VALUE when height not defined, otherwise the height defined.
     */
    public int getHeight() {
        if (mHost == null || mHost.getLayoutParams() == null) {
            return Integer.MAX_VALUE;
        }
        return mHost.getLayoutParams().height;
    }

    /**
     * Return {@link T}
     *
     * @return the bound native view.
     */
    public T getHostView() {
        return mHost;
    }

    /**
     * Returns actual Android's {@link View} object
     *
     * @return Android's {@link View}
     */
    public View getRealView() {
        return mHost;
    }

    /**
     * Integer.MAX_VALUE marks "unknown": no host, no params, or params without margins. Inside a
     * Yoga parent the node's margin is read and rounded, which needs mNode to exist.
     */
    public int getMargin(String key) {
        if (mHost == null
                || mHost.getLayoutParams() == null) {
            return Integer.MAX_VALUE;
        }
        ViewGroup.LayoutParams temp = defaultLayoutParams();
        if (!(temp instanceof ViewGroup.MarginLayoutParams)) {
            return Integer.MAX_VALUE;
        }

        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) temp);
        switch (key) {
            case "marginTop":
                return getMarginTop(params);
            case "marginBottom":
                return getMarginBottom(params);
            case "marginRight":
                return getMarginRight(params);
            case "marginLeft":
                return getMarginLeft(params);
            default:
                return Integer.MAX_VALUE;
        }
    }

    private int getMarginTop(ViewGroup.MarginLayoutParams margin) {
        if (isParentYogaLayout()) {
            return Math.round(mNode.getMargin(YogaEdge.TOP).value);
        }
        return margin.topMargin;
    }

    private int getMarginBottom(ViewGroup.MarginLayoutParams margin) {
        if (isParentYogaLayout()) {
            return Math.round(mNode.getMargin(YogaEdge.BOTTOM).value);
        }
        return margin.bottomMargin;
    }

    private int getMarginRight(ViewGroup.MarginLayoutParams margin) {
        if (isParentYogaLayout()) {
            return Math.round(mNode.getMargin(YogaEdge.RIGHT).value);
        }
        return margin.rightMargin;
    }

    private int getMarginLeft(ViewGroup.MarginLayoutParams margin) {
        if (isParentYogaLayout()) {
            return Math.round(mNode.getMargin(YogaEdge.LEFT).value);
        }
        return margin.leftMargin;
    }

    public float getOpacity() {
        return mHost == null ? Float.NaN : mHost.getAlpha();
    }

    /**
     * Rebuilds the host background on every call, getters included. The CSS drawable replaces any
     * existing CSS layer in place; otherwise it goes just below the first image layer so the image
     * draws over the colour, or at the top when there is no image. For example, layers [gradient,
     * image] become [gradient, css, image]. The host must not be null.
     */
    public CSSBackgroundDrawable getOrCreateCSSBackground() {
        if (mCSSBackgroundDrawable == null) {
            mCSSBackgroundDrawable = new CSSBackgroundDrawable();
        }
        CSSBackgroundDrawable bg = mCSSBackgroundDrawable;
        Drawable oldDrawable = mHost.getBackground();
        if (oldDrawable == null) {
            mHost.setBackground(new LayerDrawable(new Drawable[]{bg}));
        } else if (oldDrawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) oldDrawable;
            // replace the original CSSBackgroundDrawable
            int length = layerDrawable.getNumberOfLayers();
            int oldCssPosition = -1;
            int newCssPosition = -1;
            for (int i = 0; i < length; i++) {
                if (layerDrawable.getDrawable(i) instanceof CSSBackgroundDrawable) {
                    oldCssPosition = i;
                    break;
                }
            }
            for (int i = 0; i < length; i++) {
                if (layerDrawable.getDrawable(i) instanceof NinePatchDrawable
                        || layerDrawable.getDrawable(i) instanceof SizeBackgroundDrawable) {
                    newCssPosition = i;
                    break;
                }
            }

            Drawable[] newDrawables = getDrawables(layerDrawable, length, oldCssPosition, newCssPosition);
            newDrawables = deleteEmptyElement(newDrawables);
            if (newDrawables != null) {
                mHost.setBackground(new LayerDrawable(newDrawables));
            }
        } else {
            mHost.setBackground(new LayerDrawable(new Drawable[]{oldDrawable, bg}));
        }
        return bg;
    }

    /**
     * With an old CSS layer the list keeps its length and swaps that slot. Without one the list
     * grows by one, appending the CSS drawable or inserting it at the image's index. For example,
     * length 2 with the image at 1 gives [layer0, css, layer1].
     */
    private Drawable[] getDrawables(LayerDrawable layerDrawable, int length, int oldCssPosition, int newCssPosition) {
        Drawable[] newDrawables;
        if (oldCssPosition != -1) {
            newDrawables = new Drawable[length];
            for (int i = 0; i < length; i++) {
                newDrawables[i] = layerDrawable.getDrawable(i);
            }
            newDrawables[oldCssPosition] = mCSSBackgroundDrawable;
            return newDrawables;
        }
        int newLength = length + 1;
        newDrawables = new Drawable[newLength];
        if (newCssPosition == -1) {
            for (int i = 0; i < length; i++) {
                newDrawables[i] = layerDrawable.getDrawable(i);
            }
            newDrawables[length] = mCSSBackgroundDrawable;
            return newDrawables;
        }
        // insert the CSSBackgroundDrawable before the image layer and shift the rest
        for (int i = 0; i < newLength; i++) {
            if (i < newCssPosition) {
                newDrawables[i] = layerDrawable.getDrawable(i);
            } else if (i == newCssPosition) {
                newDrawables[i] = mCSSBackgroundDrawable;
            } else {
                newDrawables[i] = layerDrawable.getDrawable(i - 1);
            }
        }
        return newDrawables;
    }

    /**
     * Drops null slots; returns an empty array rather than null when nothing is left.
     */
    private Drawable[] deleteEmptyElement(Drawable[] drawables) {
        List<Drawable> list = new ArrayList<>();
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                list.add(drawables[i]);
            }
        }
        if (list.size() > 0) {
            return list.toArray(new Drawable[0]);
        }
        return new Drawable[0];
    }

    /**
     * Used for a "transparent" background image: keeps only the CSS colour and border layers.
     * Returns null when there are none or the background is not a LayerDrawable, and setting that
     * null clears the background.
     */
    private LayerDrawable keepCssBackgroundDrawable() {
        Drawable drawable = mHost.getBackground();
        if (!(drawable instanceof LayerDrawable)) {
            return null;
        }
        LayerDrawable layerDrawable = (LayerDrawable) drawable;
        List<Drawable> list = new ArrayList<>();
        int length = layerDrawable.getNumberOfLayers();
        for (int i = 0; i < length; i++) {
            Drawable drawableTemp = layerDrawable.getDrawable(i);
            if (drawableTemp instanceof CSSBackgroundDrawable) {
                list.add(drawableTemp);
            }
        }
        int num = list.size();
        if (num > 0) {
            return new LayerDrawable(list.toArray(new Drawable[num]));
        }
        return null;
    }

    /**
     * NaN without a host or for an unknown key. "padding" reads the "all" value, or 0 when it is
     * unset.
     */
    public float getPadding(String key) {
        if (mHost == null || TextUtils.isEmpty(key)) {
            return Float.NaN;
        }
        switch (key) {
            case "paddingLeft":
                return getPadSpacing(Spacing.LEFT);
            case "paddingTop":
                return getPadSpacing(Spacing.TOP);
            case "paddingBottom":
                return getPadSpacing(Spacing.BOTTOM);
            case "paddingRight":
                return getPadSpacing(Spacing.RIGHT);
            case "padding":
                return getPadSpacing(Spacing.ALL);
            default:
                return Float.NaN;
        }
    }

    public WXVContainer getParent() {
        return mParent;
    }

    /**
     * Returns the nearest HScrollable ancestor, or null when the walk reaches the root or a
     * component with no parent.
     */
    public HScrollable getParentHScroller() {
        WXComponent component = this;
        while (true) {
            component = component.getParent();
            if (component == null) {
                return null;
            }
            if (component instanceof HScrollable) {
                return ((HScrollable) component);
            }
            if (component == getRootComponent()) {
                break;
            }
        }
        return null;
    }

    /**
     * Return the parent {@link MixScrollable} (Scroller or List).
     *
     * @return null if the component is not contained by {@link MixScrollable}
     */
    public MixScrollable getParentScroller() {
        WXComponent component = this;
        while (true) {
            component = component.getParent();
            if (component == null) {
                return null;
            }
            if (component instanceof MixScrollable) {
                return ((MixScrollable) component);
            }
            if (component == getRootComponent()) {
                break;
            }
        }
        return null;
    }

    /**
     * Collects this component and its ancestors, the root excluded, then scans from the top down,
     * so it returns the outermost Scroller. For example, root > A (Scroller) > div > B (Scroller)
     * > this gives A.
     */
    public Scroller getRootScroller() {
        WXComponent first = this;
        List<WXComponent> list = new ArrayList<>();
        while (first.mParent != null) {
            list.add(first);
            first = first.mParent;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            WXComponent component = list.get(i);
            if (component != null && component instanceof Scroller) {
                return (Scroller) component;
            }
        }
        return null;
    }

    public float getPercentHeight() {
        return percentHeight;
    }

    public float getPercentWidth() {
        return percentWidth;
    }

    public String getRef() {
        return mRef;
    }

    public Map<String, Map<String, Object>> getStyleDomData() {
        return mStyleDomData;
    }

    public SwipeDelegate getSwipeDelegate() {
        return swipeDelegate;
    }

    public Transform getTransform() {
        return mTransform;
    }

    /**
     * Return the width defined in style.
     *
     * @return Integer.MAX_VALUE when width not defined, otherwise the width defined.
     */
    public int getWidth() {
        if (mHost == null || mHost.getLayoutParams() == null) {
            return Integer.MAX_VALUE;
        }
        return mHost.getLayoutParams().width;
    }

    /**
     * Position among the parent's children, or -1 for the root.
     */
    public int getIndex() {
        return mParent == null ? -1 : mParent.mChildren.indexOf(this);
    }

    /**
     * A plain view inside a FastYogaLayout is passed to that parent's invalidate(View), since the
     * parent lays it out through its node. requestLayout then runs for every host.
     */
    public void invalidateYogaLayout() {
        if (mHost != null) {
            if (!isYogaLayout() && isParentYogaLayout()) {
                IntentUtils.cast(mHost.getParent(), FastYogaLayout.class, false).invalidate(mHost);
            }
            mHost.requestLayout();
        }
    }

    /**
     * Only "focus" is handled; focusing is the default unless the map sets focus to false.
     */
    public void invokeMethod(String property, Map<String, Map<String, Object>> method) {
        if ("focus".equals(property)) {
            boolean needFocus = true;
            if (method != null && method.get("focus") != null) {
                needFocus = Attributes.getBoolean(method.get("focus"), Boolean.TRUE);
            }
            onFocus(needFocus);
        }
    }

    /**
     * Needs a host.
     */
    public boolean isDisabled() {
        return !mHost.isEnabled();
    }

    public boolean isFixed() {
        return this.mPosition != null && this.mPosition.isFixed();
    }

    public boolean isHeightDefined() {
        return this.heightDefined;
    }

    public boolean isParentYogaLayout() {
        return mHost != null && mHost.getParent() instanceof FastYogaLayout;
    }

    public boolean isWidthDefined() {
        return this.widthDefined;
    }

    public boolean isYogaLayout() {
        return mHost instanceof FastYogaLayout;
    }

    /**
     * Forces attributes and styles through with transition=true, so they apply even while lazy.
     * applyCache is the subclass hook, and the active listener goes last so it sees click
     * listeners registered by the events.
     */
    public void lazyApplyData() {
        if (TextUtils.isEmpty(langdirection)) {
            setLayoutDirection(langdirection);
        }
        applyData(true);
        applyCache();
        enableActivePseudo();
    }

    /**
     * lazy create view impl, to create host view in UI thread.
     */
    public T lazyCreateView() {
        // Only creates the host; lazyApplyData must then push the stored data into it.
        mHost = createViewImpl();
        return mHost;
    }

    /**
     * The direction is ignored here; subclasses can override to use it.
     */
    public void notifyAppearStateChange(String wxEventType, String direction) {
        notifyAppearStateChange(wxEventType);
    }

    /**
     * Only "appear" and "disappear" are passed on to script.
     */
    public void notifyAppearStateChange(String wxEventType) {
        if ("appear".equals(wxEventType) || "disappear".equals(wxEventType)) {
            fireEvent(wxEventType);
        }
    }

    /**
     * Removes the resize and layout listeners this component may have added. Unregistering by
     * activity removes touch tracking for the whole activity, not only for this component.
     */
    @Override
    public void onActivityDestroy() {
        if (mHost != null) {
            mHost.getViewTreeObserver().removeOnGlobalLayoutListener(mOnSizeChangeLister);
            mHost.removeOnLayoutChangeListener(layoutChangeListener);
        }
        Context context = mInstance.getUIContext();
        if (context instanceof Activity) {
            TouchEventMgr.INST.unRegisterTouchListener((Activity) context);
        }
    }

    /**
     * Re-applies stored attributes and styles with transition=true so a newly attached host
     * matches the DOM data; events are not registered again.
     */
    public void onHostViewAttached(ViewGroup host) {
        if (TextUtils.isEmpty(langdirection)) {
            setLayoutDirection(langdirection);
        }
        applyAttrs(mAttrsDomData, true);
        applyStyles(mStyleDomData, true);
    }

    /**
     * An unchanged value leaves the map empty, and firePseudoClass then returns at once.
     */
    public void onStateChanged(String stateName, boolean overrideValue) {
        Map<String, Boolean> affectedState = new HashMap<>(1);
        Boolean originValue = mStateAttrs.get(stateName);
        if (originValue == null || originValue != overrideValue) {
            mStateAttrs.put(stateName, overrideValue);
            affectedState.put(stateName, overrideValue);
        }
        firePseudoClass(affectedState);
    }

    public final void performSaveInstanceState(Map<String, Object> state) {
        onSaveInstanceState(state);
    }

    public final void performRestoreInstanceState(Map state) {
        onRestoreInstanceState(state);
    }

    /**
     * Returns true for every type it removes. Touch and media-query events are not handled here
     * and return false.
     */
    protected boolean removeEvent(String type) {
        if (TextUtils.isEmpty(type) || mHost == null) {
            return false;
        }
        switch (type) {
            case "click":
                mHostViewOnClickListener = null;
                mHost.setOnClickListener(null);
                return true;
            case "longpress":
                mHostViewOnLongClickListener = null;
                mHost.setOnLongClickListener(null);
                return true;
            case "swipe":
                removeTouchListener(TOUCH_TYPE_SWIPE);
                swipeDelegate = null;
                return true;
            case "appear": {
                MixScrollable parentScroller = getParentScroller();
                if (parentScroller != null) {
                    parentScroller.unbindAppearEvent(this);
                }
                return true;
            }
            case "disappear": {
                MixScrollable parentScroller = getParentScroller();
                if (parentScroller != null) {
                    parentScroller.unbindDisappearEvent(this);
                }
                return true;
            }
            case "focus":
            case "blur":
                removeEventBlur(type);
                return true;
            case "resize":
                mHost.getViewTreeObserver().removeOnGlobalLayoutListener(mOnSizeChangeLister);
                return true;
            default:
                return false;
        }
    }

    /**
     * focusChangeListenerList must already exist, so focus or blur must have been added first.
     * When neither listener is left, the host's dispatcher is removed and the list dropped, so the
     * next add builds a new one.
     */
    private void removeEventBlur(String type) {
        if (type.equals("focus")) {
            focusChangeListenerList.remove(mOnFocusChangeListener);
            mOnFocusChangeListener = null;
        } else if (type.equals("blur")) {
            focusChangeListenerList.remove(mBlurOnFocusChangeListener);
            mBlurOnFocusChangeListener = null;
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
        if (mBlurOnFocusChangeListener == null && mOnFocusChangeListener == null) {
            focusChangeListenerList = null;
            mHost.setOnFocusChangeListener(null);
        }
    }

    /**
     * Unlike bindEvents, the data is removed and listeners are told even without a host;
     * removeEvent itself then does nothing.
     */
    public void removeEvents(Set<String> events) {
        if (events == null) {
            return;
        }
        mEventDomData.removeAll(events);
        for (String event : events) {
            removeEvent(event);
        }
        for (OnDomDataChangeListener listener : mDomDataChangeListeners) {
            listener.onEventsChange(this, events, false);
        }
    }

    /**
     * The host's dispatcher is detached once no typed listener is left, but it is kept so
     * addTouchListener can reuse it.
     */
    public void removeTouchListener(int type) {
        if (mTouchListenerList != null) {
            mTouchListenerList.remove(type);
            if (mTouchListenerList.size() == 0 && mHost != null) {
                mHost.setOnTouchListener(null);
            }
        }
    }

    public Object retrieveAttr(String key) {
        return getAttribute(key);
    }

    /**
     * Returns true for keys it recognizes and false for unknown ones, so subclass overrides can
     * handle their own keys after calling this. Each branch converts the raw value with its own
     * default; for example, a missing opacity becomes 1.0 and a missing borderColor becomes
     * "black".
     */
    protected boolean setAttribute(String prop, Object value) {
        if (TextUtils.isEmpty(prop)) {
            return false;
        }

        switch (prop) {
            case "id":
                // String.valueOf turns a null id into the text "null".
                setId(String.valueOf(value));
                break;
            case "flexBasis":
                setFlexBasis(Attributes.getFloat(getInstance(), value, -1.0f));
                break;
            case "flexGrow":
                setFlexGrow(Attributes.getFloat(getInstance(), value, 0f));
                break;
            case "flexShrink":
                setFlexShrink(Attributes.getFloat(getInstance(), value, 1f));
                break;
            case "flex":
                setFlex(Attributes.getFloat(getInstance(), value, 0f));
                break;
            case "alignSelf":
                setAlignSelf(Attributes.getString(value, "auto"));
                break;
            case "paddingLeft":
            case "paddingTop":
            case "paddingBottom":
            case "paddingRight":
            case "padding":
                setPadding(prop, Attributes.getFloat(getInstance(), value, 0f));
                break;
            case "width":
            case "resizeWidth":
                setWidth(String.valueOf(value));
                break;
            case "height":
            case "resizeHeight":
                setHeight(String.valueOf(value));
                break;
            case "marginLeft":
            case "marginTop":
            case "marginBottom":
            case "marginRight":
            case "margin":
                // "auto" goes to setMarginAuto; any other value is read as a number with default
                // 0, for example "12px" through Attributes.getInt.
                String reactMarginSetter = Attributes.getString(value, "none");
                if ("auto".equals(reactMarginSetter)) {
                    setMarginAuto(prop);
                } else {
                    setMargin(prop, Attributes.getInt(getInstance(), value, 0));
                }
                break;
            case "background":
                setBackground(Attributes.getString(value, "transparent"));
                break;
            case "backgroundColor":
                setBackgroundColor(Attributes.getString(value, "transparent"));
                break;
            case "display":
                setDisplay(Attributes.getString(value, "flex"));
                break;
            case "borderWidth":
            case "borderTopWidth":
            case "borderRightWidth":
            case "borderBottomWidth":
            case "borderLeftWidth":
                setBorderWidth(prop, Attributes.getFloat(getInstance(), value, 0f));
                break;
            case "borderColor":
            case "borderTopColor":
            case "borderRightColor":
            case "borderBottomColor":
            case "borderLeftColor":
                setBorderColor(prop, Attributes.getString(value, "black"));
                break;
            case "borderRightStyle":
            case "borderTopStyle":
            case "borderBottomStyle":
            case "borderLeftStyle":
            case "borderStyle":
                setBorderStyle(prop, Attributes.getString(value, "SOLID"));
                break;
            case "borderBottomLeftRadius":
            case "borderTopLeftRadius":
            case "borderTopRightRadius":
            case "borderBottomRightRadius":
            case "borderRadius":
                // Radii go to the CSS drawable and also to whichever image or gradient drawable
                // clips with a path.
                setBorderRadius(prop, Attributes.getFloat(getInstance(), value, 0f));
                setBorderRadiusForPath(prop, Attributes.getFloat(getInstance(), value, 0f));
                break;
            case "opacity":
                setOpacity(Attributes.getFloat(getInstance(), value, 1.0f));
                break;
            case "transform":
                if (mTransform == null) {
                    mTransform = new Transform(this);
                }
                // The value is kept so addLayoutChangeListener can parse it again after each later
                // layout.
                mTransform.parse(value, this);
                lastTransformValue = value;
                addLayoutChangeListener();
                break;
            case "transformOrigin":
                Origin origin = new Origin(Attributes.getString(value, "50% 50% 0"));
                if (mCSSAnimatorSet == null) {
                    mCSSAnimatorSet = new CSSAnimatorSet(this);
                }
                mCSSAnimatorSet.setOrigin(origin);
                break;
            case "animationKeyframes":
            case "animationName":
                // A null animation cancels the current run and clears the dirty flag, so
                // applyStyles does not restart it.
                if (value == null) {
                    mCSSAnimatorSet.cancel();
                    mCSSAnimatorSet.setDirty(false);
                    return true;
                }
                CSSAnimatorSet tempAnimatorSet = null;
                // Only a JSONArray is parsed; when parsing gives a set, it replaces the current
                // one and is marked for starting in applyStyles.
                if (value instanceof JSONArray) {
                    tempAnimatorSet = AnimationParser.parse(getInstance(), mCSSAnimatorSet, (JSONArray) value, this);
                }
                if (tempAnimatorSet != null) {
                    mCSSAnimatorSet = tempAnimatorSet;
                    return true;
                }
                if (!mCSSAnimatorSet.isRunning()) {
                    return true;
                }
                break;
            case "animationTimingFunction":
                mCSSAnimatorSet.setInterpolator(
                        TimingFactory.getTiming(Attributes.getString(value, "linear"), null));
                break;
            case "visibility":
                setVisibility(Attributes.getString(value, "visible"));
                break;
            case "animationDuration":
                mCSSAnimatorSet.setDuration(AnimationParser.getTime(Attributes.getString(value)));
                break;
            case "animationDelay":
                mCSSAnimatorSet.setStartDelay(AnimationParser.getTime(Attributes.getString(value)));
                break;
            case "animationFillMode":
                mCSSAnimatorSet.setFillMode(Attributes.getString(value, "none"));
                break;
            case "animationIterationCount":
                mCSSAnimatorSet.setRepeatCount(Attributes.getInt(getInstance(), value, 0));
                break;
            case "backgroundImage":
                setBackgroundImageIfHasHomeZip(Attributes.getString(value, "transparent"));
                break;
            case "backgroundSize":
                setBackgroundSize(Attributes.getString(value, "100% 100%"));
                break;
            case "backgroundRepeat":
                setBackgroundRepeat(Attributes.getString(value, "repeat"));
                break;
            case "backgroundPosition":
                setBackgroundPosition(Attributes.getString(value, "0% 0%"));
                break;
            case "top":
            case "left":
            case "right":
            case "bottom":
                // NaN is the default, so a missing value clears that edge in Position.
                float position = Attributes.getFloat(getInstance(), value, Float.NaN);
                setPosition(prop, position);
                break;
            case "position":
                setPositionMode(Attributes.getString(value, "relative"));
                break;
            case "disabled":
                setDisabled(Attributes.getBoolean(value, false));
                break;
            case "show":
                // Uses isTrue, so "false", "0", "none", "null" and "undefined" hide the component.
                show(isTrue(value));
                break;
            case "dir":
                setLayoutDirection(Attributes.getString(value, null));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Stores the value, then resolves it. "ltr" and "rtl" apply as given and "auto" becomes the
     * system direction. Anything else, null included, takes the nearest ancestor's stored
     * direction, or the system direction when none has one. Descendants that store their own
     * direction keep it.
     */
    public void setLayoutDirection(String direction) {
        this.langdirection = direction;

        if (("ltr".equals(direction) || "rtl".equals(direction) || "auto".equals(direction))) {
            setChildrenLayoutDirection(this, "auto".equals(direction) ? getSysLayoutDirection() : direction);
            return;
        }
        // inherit the direction of the nearest ancestor that defines one
        WXVContainer tempParent = getParent();
        while (tempParent != null && tempParent.langdirection == null) {
            tempParent = tempParent.getParent();
        }

        if (tempParent == null || tempParent.langdirection == null) {
            setChildrenLayoutDirection(this, getSysLayoutDirection());
        } else {
            setChildrenLayoutDirection(this, "auto".equals(tempParent.langdirection) ?
                    getSysLayoutDirection() : tempParent.langdirection);
        }
    }

    /**
     * Children first, then this component. A child with a stored direction is skipped along with
     * its subtree.
     */
    private void setChildrenLayoutDirection(WXComponent component, String parentLang) {
        if (component instanceof WXVContainer) {
            WXVContainer container = (WXVContainer) component;
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                WXComponent child = container.getChildAt(i);
                if (child.langdirection == null) {
                    setChildrenLayoutDirection(child, parentLang);
                }
            }
        }
        component.setDirectionFinally(parentLang);
    }

    /**
     * Reads the direction from the current configuration, so it follows the system language
     * setting.
     */
    private String getSysLayoutDirection() {
        return getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? "ltr" : "rtl";
    }

    /**
     * A FastYogaLayout host also sets its node's direction so Yoga mirrors rows; other hosts only
     * change view layout and text direction. Values other than "ltr" and "rtl" are logged and
     * ignored.
     */
    protected void setDirectionFinally(String userLang) {
        if (mHost instanceof FastYogaLayout) {
            YogaNode node = ((FastYogaLayout) mHost).getYogaNode();
            if ("ltr".equals(userLang)) {
                mHost.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                mHost.setTextDirection(View.TEXT_DIRECTION_LTR);
                node.setDirection(YogaDirection.LTR);
            } else if ("rtl".equals(userLang)) {
                mHost.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                mHost.setTextDirection(View.TEXT_DIRECTION_RTL);
                node.setDirection(YogaDirection.RTL);
            } else {
                FastAppLog.error(TAG, "unknown dir=" + userLang);
            }
        } else if (mHost != null) {
            if ("ltr".equals(userLang)) {
                mHost.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                mHost.setTextDirection(View.TEXT_DIRECTION_LTR);
            } else if ("rtl".equals(userLang)) {
                mHost.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                mHost.setTextDirection(View.TEXT_DIRECTION_RTL);
            } else {
                FastAppLog.error(TAG, "unknown dir=" + userLang);
            }
        } else {
            FastAppLog.error(TAG, "mHost=null");
        }
    }

    /**
     * Re-applies direction to the whole tree after a configuration change, using the new
     * configuration's direction as the system value.
     */
    public static void resetAllChildLayoutDirection(WXComponent component, Configuration newConfig) {
        if (newConfig == null) {
            return;
        }
        setChildrenLayoutDirection(component, null, newConfig.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? "rtl" : "ltr");
    }

    /**
     * Each node resolves: its own "ltr" or "rtl", "auto" meaning the system direction, or else the
     * inherited value (the system value at the top). For example, with system rtl, root unset >
     * child "ltr" > grandchild unset gives rtl, ltr, ltr.
     */
    private static void setChildrenLayoutDirection(WXComponent component, String parentLang, String sysLang) {
        if (component == null) {
            return;
        }
        String tempLang = parentLang;
        if (tempLang == null) {
            tempLang = sysLang;
        }
        if (("ltr".equals(component.langdirection) || "rtl".equals(component.langdirection))) {
            tempLang = component.langdirection;
        } else if ("auto".equals(component.langdirection)) {
            tempLang = sysLang;
        }
        if (component instanceof WXVContainer) {
            WXVContainer container = (WXVContainer) component;
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setChildrenLayoutDirection(container.getChildAt(i), tempLang, sysLang);
            }
        }
        component.setDirectionFinally(tempLang);
    }

    /**
     * Added at most once per component, and only when a host exists.
     */
    private void addLayoutChangeListener() {
        final T view = getHostView();
        if (view == null || layoutChangeListener != null) {
            return;
        }
        // re-apply the transform after layout, it may depend on the view size
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (lastTransformValue != null && mTransform != null) {
                    mTransform.parse(lastTransformValue, WXComponent.this);
                }
            }
        };
        view.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Puts the gradient under the CSS drawable and tells that drawable to stop painting its
     * colour, so borders still draw above the gradient. The new list holds only these two layers,
     * so an image layer is not carried over. Without a CSS drawable the gradient becomes the whole
     * background.
     */
    public void setBackground(String gradient) {
        if (mHost != null) {
            LinearGradientDrawable gradientDrawable = new LinearGradientDrawable(gradient, getInstance());
            Drawable drawable = mHost.getBackground();
            LayerDrawable result = null;
            if (drawable instanceof CSSBackgroundDrawable) {
                ((CSSBackgroundDrawable) drawable).setNeedPaintBackgroundColor(false);
                result = new LayerDrawable(new Drawable[]{gradientDrawable, drawable});
            } else if (drawable instanceof LayerDrawable) {
                LayerDrawable layer = (LayerDrawable) drawable;
                int numberOfLayers = layer.getNumberOfLayers();
                for (int i = 0; i < numberOfLayers; i++) {
                    Drawable inner = layer.getDrawable(i);
                    if (inner instanceof CSSBackgroundDrawable) {
                        ((CSSBackgroundDrawable) inner).setNeedPaintBackgroundColor(false);
                        result = new LayerDrawable(new Drawable[]{gradientDrawable, inner});
                    }
                }
            } else {
                FastAppLog.debug(TAG, "Other cases.");
            }
            if (result != null) {
                mHost.setBackground(result);
            } else {
                mHost.setBackground(gradientDrawable);
            }
            mGradientDrawable = gradientDrawable;
            if (mBorderCornerRadii != null || mBorderRadius != Float.NaN) {
                gradientDrawable.setPath(mBorderCornerRadii, mBorderRadius);
            }
        }
    }

    /**
     * Corner keys map to indexes 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. The radii
     * then go to only one drawable: the gradient, else the image, else the nine-patch.
     */
    private void setBorderRadiusForPath(String key, float value) {
        if (TextUtils.isEmpty(key) || FloatUtil.isUndefined(value) || value < 0 ||
                mHost == null) {
            return;
        }
        switch (key) {
            case "borderTopLeftRadius":
                setRadius(0, value);
                break;
            case "borderTopRightRadius":
                setRadius(1, value);
                break;
            case "borderBottomLeftRadius":
                setRadius(2, value);
                break;
            case "borderBottomRightRadius":
                setRadius(3, value);
                break;
            case "borderRadius":
                setRadius(value);
                break;
            default:
                break;
        }
        if (mGradientDrawable != null) {
            mGradientDrawable.setPath(mBorderCornerRadii, mBorderRadius);
        } else if (mSize != null) {
            mSize.setPath(mBorderCornerRadii, mBorderRadius);
        } else if (mNinePatchRadiusDrawable != null) {
            mNinePatchRadiusDrawable.setPath(mBorderCornerRadii, mBorderRadius);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    /**
     * Stores the uniform radius only when it differs.
     */
    private void setRadius(float value) {
        if (!FloatUtil.floatsEqual(mBorderRadius, value)) {
            FastAppLog.debug(TAG, "radius =" + value);
            mBorderRadius = value;
        }
    }

    /**
     * The corner array is created on first use with every corner NaN, meaning unset.
     */
    private void setRadius(int position, float value) {
        if (mBorderCornerRadii == null) {
            mBorderCornerRadii = new float[4];
            Arrays.fill(mBorderCornerRadii, Float.NaN);
        }
        if (!FloatUtil.floatsEqual(mBorderCornerRadii[position], value)) {
            mBorderCornerRadii[position] = value;
        }
    }

    /**
     * component should override the method.
     * set the background color of host.
     */
    public void setBackgroundColor(String color) {
        if (TextUtils.isEmpty(color) || mHost == null) {
            return;
        }
        int bg = WXResourceUtils.getColor(color);
        if (bg == Color.TRANSPARENT && mCSSBackgroundDrawable == null) {
            return;
        }
        getOrCreateCSSBackground().setColor(bg);
    }

    public void setBackgroundColor(int bg) {
        if (mHost == null || (bg == Color.TRANSPARENT && mCSSBackgroundDrawable == null)) {
            return;
        }
        getOrCreateCSSBackground().setColor(bg);
    }

    /**
     * Public path for the background image: "transparent" removes the whole background. Repeating
     * the current value does nothing.
     */
    public void setBackgroundImage(String backgroundImage) {
        backgroundImage = parseCSSUrl(backgroundImage);
        if (TextUtils.equals(backgroundImage, mBackgroundImg)) {
            return;
        }
        mBackgroundImg = backgroundImage;
        updateBackground();
    }

    /**
     * Any change to size, repeat or position reloads the whole image through updateBackground.
     * Nothing loads while no image is set.
     */
    public void setBackgroundSize(String backgroundSize) {
        if (!TextUtils.equals(backgroundSize, this.backgroundSize)) {
            this.backgroundSize = backgroundSize;
            updateBackground();
        }
    }

    public void setBackgroundRepeat(String backgroundRepeat) {
        if (!TextUtils.equals(backgroundRepeat, this.mBackgroundRepeat)) {
            this.mBackgroundRepeat = backgroundRepeat;
            updateBackground();
        }
    }

    public void setBackgroundPosition(String backgroundPosition) {
        if (!TextUtils.equals(backgroundPosition, this.mBackgroundPosition)) {
            this.mBackgroundPosition = backgroundPosition;
            updateBackground();
        }
    }

    /**
     * Unknown keys return before any CSS drawable is created.
     */
    public void setBorderColor(String key, String value) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key) || mHost == null) {
            return;
        }
        int which;
        switch (key) {
            case "borderRightColor":
                which = Spacing.RIGHT;
                break;
            case "borderTopColor":
                which = Spacing.TOP;
                break;
            case "borderBottomColor":
                which = Spacing.BOTTOM;
                break;
            case "borderLeftColor":
                which = Spacing.LEFT;
                break;
            case "borderColor":
                which = Spacing.ALL;
                break;
            default:
                return;
        }
        getOrCreateCSSBackground().setBorderColor(which, WXResourceUtils.getColor(value));
    }

    /**
     * NaN or negative values are ignored. Keys map to the same corner indexes as
     * setBorderRadiusForPath.
     */
    public void setBorderRadius(String key, float value) {
        if (TextUtils.isEmpty(key) || FloatUtil.isUndefined(value) || value < 0 || mHost == null) {
            return;
        }
        switch (key) {
            case "borderTopLeftRadius":
                getOrCreateCSSBackground().setRadius(0, value);
                break;
            case "borderTopRightRadius":
                getOrCreateCSSBackground().setRadius(1, value);
                break;
            case "borderBottomLeftRadius":
                getOrCreateCSSBackground().setRadius(2, value);
                break;
            case "borderBottomRightRadius":
                getOrCreateCSSBackground().setRadius(3, value);
                break;
            case "borderRadius":
                getOrCreateCSSBackground().setRadius(value);
                break;
            default:
                break;
        }
    }

    /**
     * The key goes through unchanged, so the CSS drawable tells edges apart itself.
     */
    public void setBorderStyle(String key, String value) {
        if (TextUtils.isEmpty(value) || mHost == null) {
            return;
        }
        getOrCreateCSSBackground().setBorderStyle(key, value);
    }

    /**
     * NaN and negative widths are ignored. The width is stored in the border spacing used for
     * padding, in the CSS drawable, and in mBorderWidth for the image drawables. Padding is not
     * recomputed here; applyStyles does that after its loop over the styles.
     */
    public void setBorderWidth(String key, float width) {
        if (FloatUtil.isUndefined(width) || width < 0 || TextUtils.isEmpty(key) || mHost == null) {
            return;
        }
        // widths below one pixel are drawn as one pixel
        if (width > 0 && width < 1) {
            width = 1;
        }
        int which;
        switch (key) {
            case "borderRightWidth":
                which = Spacing.RIGHT;
                break;
            case "borderBottomWidth":
                which = Spacing.BOTTOM;
                break;
            case "borderLeftWidth":
                which = Spacing.LEFT;
                break;
            case "borderTopWidth":
                which = Spacing.TOP;
                break;
            case "borderWidth":
                which = Spacing.ALL;
                break;
            default:
                return;
        }
        mBorderWidthSpacing.set(which, width);
        getOrCreateCSSBackground().setBorderWidth(which, width);
        setBorderWidth(which, width);
        if (mSize != null) {
            mSize.setBorderWidth(mBorderWidth);
        } else if (mNinePatchRadiusDrawable != null) {
            mNinePatchRadiusDrawable.setBorderWidth(mBorderWidth);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    /**
     * mBorderWidth is created on first use.
     */
    public void setBorderWidth(int which, float width) {
        if (mBorderWidth == null) {
            mBorderWidth = new Spacing();
        }
        if (!FloatUtil.floatsEqual(mBorderWidth.getRaw(which), width)) {
            mBorderWidth.set(which, width);
        }
    }

    /**
     * Disabling turns off the host's enabled state, which isDisabled reads back.
     */
    public void setDisabled(boolean disabled) {
        if (mHost == null) {
            return;
        }
        mHost.setEnabled(!disabled);
    }

    /**
     * Any value except "none" shows the component.
     */
    public void setDisplay(String display) {
        if (TextUtils.isEmpty(display) || mHost == null) {
            return;
        }
        show(!"none".equals(display));
    }

    /**
     * Sets grow, then shrink 1, then basis 0. Grow must come first because disallowBasis reads it.
     * For example, flex 2 gives grow 2, shrink 1 and basis 0, or an automatic basis when
     * disallowBasis says so.
     */
    public void setFlex(float flex) {
        if (mHost == null || mNode == null) {
            return;
        }
        setFlexGrow(flex);
        setFlexShrink(1);
        setFlexBasis(0);
    }

    public void setFlexBasis(float flexBasis) {
        if (mHost == null || mNode == null) {
            return;
        }

        // NaN leaves the basis automatic, so the item is measured from its content.
        if (disallowBasis()) {
            mNode.setFlexBasis(Float.NaN);
        } else {
            mNode.setFlexBasis(flexBasis);
        }
    }

    public void setFlexGrow(float flexGrow) {
        if (mHost != null && mNode != null) {
            mNode.setFlexGrow(flexGrow);
        }
    }

    public void setFlexShrink(float flexShrink) {
        if (mHost != null && mNode != null) {
            mNode.setFlexShrink(flexShrink);
        }
    }

    /**
     * Unknown values map to AUTO. A FastYogaLayout host sets its own node. Any other host sets the
     * node that YogaUtil finds for it, or nothing when there is none.
     */
    public void setAlignSelf(String alignSelf) {
        YogaAlign align;
        if ("flex-start".equals(alignSelf)) {
            align = YogaAlign.FLEX_START;
        } else if ("flex-end".equals(alignSelf)) {
            align = YogaAlign.FLEX_END;
        } else if ("center".equals(alignSelf)) {
            align = YogaAlign.CENTER;
        } else if ("stretch".equals(alignSelf)) {
            align = YogaAlign.STRETCH;
        } else if ("baseline".equals(alignSelf)) {
            align = YogaAlign.BASELINE;
        } else {
            align = YogaAlign.AUTO;
        }
        if (isYogaLayout()) {
            FastYogaLayout layout;
            if (getRealView() instanceof FastYogaLayout) {
                layout = (FastYogaLayout) getRealView();
            } else {
                layout = (FastYogaLayout) mHost;
            }
            layout.getYogaNode().setAlignSelf(align);
        } else {
            YogaNode node = YogaUtil.getYogaNode(mHost);
            if (node != null) {
                node.setAlignSelf(align);
            }
        }
    }

    /**
     * The params are set on the host before they are changed, so a freshly made default is
     * attached and the later field writes reach the same object. An empty value means wrap content
     * and no height on the node. "50%" stores 0.5 and gives the node 50 percent without touching
     * the params. Any other value becomes a pixel height on both the params and the node.
     */
    public void setHeight(String height) {
        if (mHost == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = defaultLayoutParams();
        mHost.setLayoutParams(layoutParams);
        if (TextUtils.isEmpty(height)) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            heightDefined = false;
            if (mNode != null) {
                mNode.setHeight(Float.NaN);
            }
        } else {
            if (height.endsWith("%")) {
                String trimmed = height.trim();
                percentHeight = Float.parseFloat(trimmed.substring(0, trimmed.indexOf("%"))) / 100;
                if (mNode != null) {
                    mNode.setHeightPercent(percentHeight * 100);
                }
            } else {
                percentHeight = -1;
                layoutParams.height = Attributes.getInt(getInstance(), height, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mNode != null) {
                    mNode.setHeight(layoutParams.height);
                }
            }
            heightDefined = true;
        }
    }

    public void setHeightDefined(boolean heightDefined) {
        this.heightDefined = heightDefined;
    }

    /**
     * A ComponentHost is told which component owns it. initYogaNode only finds a node if the view
     * is already inside its layout parent.
     */
    @SuppressWarnings("unchecked")
    public void setHostView(View host) {
        if (host instanceof ComponentHost) {
            ((ComponentHost) host).setComponent(this);
        }
        mHost = (T) host;
        initYogaNode();
    }

    /**
     * The id is stored only with a host. Every id gets the floating listener, which shows a panel
     * registered under that id.
     */
    public void setId(String id) {
        if (mHost != null) {
            mId = id;
            if (mFloatingOnTouchListener == null) {
                mFloatingOnTouchListener = new FloatingOnTouchListener();
            }
            addTouchListener(TOUCH_TYPE_FLOATING, mFloatingOnTouchListener);
        }
    }

    public void setLazyCreate(boolean lazyCreate) {
        this.mLazyCreate = lazyCreate;
    }

    public boolean isLazyCreate() {
        return mLazyCreate;
    }

    /**
     * A host that is outside a Yoga parent but still has FastYogaLayout params gets a plain
     * MarginLayoutParams copy so the margin fields exist. Inside a Yoga parent a hidden component
     * is skipped. Each edge then goes to the node when the parent is Yoga, or to the params
     * otherwise.
     */
    public void setMargin(String reactMarginSetter, int value) {
        if (mHost == null) {
            return;
        }

        if (!isParentYogaLayout() && defaultLayoutParams() instanceof FastYogaLayout.LayoutParams) {
            mHost.setLayoutParams(new ViewGroup.MarginLayoutParams(defaultLayoutParams()));
        }
        if (isParentYogaLayout() && "none".equals(getCurStateStyleString("display", "flex"))) {
            return;
        }
        ViewGroup.LayoutParams temp = defaultLayoutParams();
        if (reactMarginSetter != null) {
            switch (reactMarginSetter) {
                case "marginLeft":
                    setMarginLeft(value, temp);
                    break;
                case "marginTop":
                    setMarginTop(value, temp);
                    break;
                case "marginBottom":
                    setMarginBottom(value, temp);
                    break;
                case "marginRight":
                    setMarginRight(value, temp);
                    break;
                case "margin":
                    setMarginAll(value, temp);
                    break;
                default:
                    break;
            }
        }
    }

    private void setMarginLeft(int value, ViewGroup.LayoutParams temp) {
        if (isParentYogaLayout()) {
            mNode.setMargin(YogaEdge.LEFT, value);
        } else if (temp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) temp).leftMargin = value;
        }
    }

    private void setMarginTop(int value, ViewGroup.LayoutParams temp) {
        if (isParentYogaLayout()) {
            mNode.setMargin(YogaEdge.TOP, value);
        } else if (temp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) temp).topMargin = value;
        }
    }

    private void setMarginBottom(int value, ViewGroup.LayoutParams temp) {
        if (isParentYogaLayout()) {
            mNode.setMargin(YogaEdge.BOTTOM, value);
        } else if (temp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) temp).bottomMargin = value;
        }
    }

    private void setMarginRight(int value, ViewGroup.LayoutParams temp) {
        if (isParentYogaLayout()) {
            mNode.setMargin(YogaEdge.RIGHT, value);
        } else if (temp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) temp).rightMargin = value;
        }
    }

    private void setMarginAll(int value, ViewGroup.LayoutParams temp) {
        if (isParentYogaLayout()) {
            mNode.setMargin(YogaEdge.ALL, value);
        } else if (temp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) temp).setMargins(value, value, value, value);
        }
    }

    /**
     * Only acts in a Yoga parent whose component is a Div, Stack or ListItem, and not while
     * display is "none". "margin" makes all four edges auto.
     */
    public void setMarginAuto(String reactMarginSetter) {
        if (mHost == null || reactMarginSetter == null || !isParentYogaLayout()) {
            return;
        }
        WXVContainer parent = getParent();
        if (!(parent instanceof Div || parent instanceof Stack || parent instanceof ListItem)) {
            FastAppLog.error(TAG, "Only the child of Div, Stack and ListItem can use [margin:auto] attribute.");
            return;
        }
        if ("none".equals(getCurStateStyleString("display", "flex"))) {
            return;
        }
        switch (reactMarginSetter) {
            case "marginLeft":
                mNode.setMarginAuto(YogaEdge.LEFT);
                break;
            case "marginTop":
                mNode.setMarginAuto(YogaEdge.TOP);
                break;
            case "marginBottom":
                mNode.setMarginAuto(YogaEdge.BOTTOM);
                break;
            case "marginRight":
                mNode.setMarginAuto(YogaEdge.RIGHT);
                break;
            case "margin":
                mNode.setMarginAuto(YogaEdge.TOP);
                mNode.setMarginAuto(YogaEdge.RIGHT);
                mNode.setMarginAuto(YogaEdge.BOTTOM);
                mNode.setMarginAuto(YogaEdge.LEFT);
                break;
            default:
                break;
        }
    }

    /**
     * set opacity
     *
     * @param opacity [0.0-1.0]
     */
    public void setOpacity(float opacity) {
        if (FloatUtil.isUndefined(opacity) || opacity < 0.0 || opacity > 1.0) {
            return;
        }

        if (mHost != null && mHost.getAlpha() != opacity) {
            mHost.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mHost.setAlpha(opacity);
        }
    }

    /**
     * set padding
     *
     * @param paddingType paddingLeft, paddingRight, paddingTop, paddingBottom, padding
     * @param value       padding value, ignored when negative
     */
    public void setPadding(String paddingType, float value) {
        if (TextUtils.isEmpty(paddingType) || value < 0) {
            return;
        }
        switch (paddingType) {
            case "paddingLeft":
                mPaddingSpacing.set(Spacing.LEFT, value);
                break;
            case "paddingTop":
                mPaddingSpacing.set(Spacing.TOP, value);
                break;
            case "paddingBottom":
                mPaddingSpacing.set(Spacing.BOTTOM, value);
                break;
            case "paddingRight":
                mPaddingSpacing.set(Spacing.RIGHT, value);
                break;
            case "padding":
                mPaddingSpacing.set(Spacing.ALL, value);
                break;
            default:
                break;
        }
    }

    /**
     * Offsets are stored in mPosition, which marks itself dirty only when a value changes.
     */
    public void setPosition(String type, float position) {
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "left":
                    mPosition.setLeftMargin(position);
                    break;
                case "top":
                    mPosition.setTopMargin(position);
                    break;
                case "right":
                    mPosition.setRightMargin(position);
                    break;
                case "bottom":
                    mPosition.setBottomMargin(position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True when the component or any ancestor is a ListItem.
     */
    private static boolean isChildOfListItem(WXComponent component) {
        if (component == null) {
            return false;
        }
        if (component instanceof ListItem) {
            return true;
        }
        return isChildOfListItem(component.getParent());
    }

    /**
     * The check uses the tree at the time of the call; applyPosition checks again and falls back
     * to relative.
     */
    public void setPositionMode(String mode) {
        // fixed position is not supported inside a list item
        if ("fixed".equals(mode) && isChildOfListItem(this)) {
            return;
        }
        if (!TextUtils.isEmpty(mode)) {
            mPosition.setMode(mode);
        }
    }

    /**
     * "hidden" keeps the space with INVISIBLE; every other value shows the host. show() uses GONE
     * instead.
     */
    public void setVisibility(String visibility) {
        if (TextUtils.isEmpty(visibility)) {
            return;
        }
        if (mHost != null) {
            mHost.setVisibility("hidden".equals(visibility) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Same rules as setHeight, applied to width; for example "25%" stores 0.25 and gives the node
     * 25 percent.
     */
    public void setWidth(String width) {
        if (mHost == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = defaultLayoutParams();
        mHost.setLayoutParams(layoutParams);
        if (TextUtils.isEmpty(width)) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            widthDefined = false;
            if (mNode != null) {
                mNode.setWidth(Float.NaN);
            }
        } else {
            if (width.endsWith("%")) {
                String trimmed = width.trim();
                percentWidth = Float.parseFloat(trimmed.substring(0, trimmed.indexOf("%"))) / 100;
                if (mNode != null) {
                    mNode.setWidthPercent(percentWidth * 100);
                }
            } else {
                percentWidth = -1;
                layoutParams.width = Attributes.getInt(getInstance(), width, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mNode != null) {
                    mNode.setWidth(layoutParams.width);
                }
            }
            widthDefined = true;
        }
    }

    public void setWidthDefined(boolean widthDefined) {
        this.widthDefined = widthDefined;
    }

    /**
     * The Yoga display follows the visibility, so a hidden component also takes no space in flex
     * layout.
     */
    public void show(boolean show) {
        if (mHost != null) {
            mHost.setVisibility(show ? View.VISIBLE : View.GONE);
            if (mNode != null) {
                mNode.setDisplay(show ? YogaDisplay.FLEX : YogaDisplay.NONE);
            }
        }
    }

    /**
     * Adds a listener to the current animation set, so it is lost if a new set replaces it.
     */
    @JSMethod(promise = false, uiThread = false)
    public void addEventListener(String animatorType, JSCallback animatorCallback) {
        if (!TextUtils.isEmpty(animatorType) && animatorCallback != null) {
            mCSSAnimatorSet
                    .addMyAnimatorListenerAdapter(new MyAnimatorListenerAdapter(animatorType, animatorCallback));
        } else {
            FastAppLog.error("addEventListener", "animatorType or callback is null.");
        }
    }

    /**
     * Builds the style object first, then lets the helper resolve computed values from it.
     */
    @JSMethod(uiThread = false)
    public JSONObject getComputedStyle() {
        JSONObject styleObj = new ComponentStyle(this).getStyleObj();
        return new ComponentStyleHelper(this).getComputedStyle(styleObj);
    }

    /**
     * Reports the host's box relative to the root component's view, converted to page units. If
     * the direct read throws, the static helper reads it again. For example, host at window (100,
     * 300), root at (0, 200) and size 50x40 give left 100, top 100, right 150, bottom 140 before
     * conversion. A zero-size host fails with code 200.
     */
    public void getBoundingClientRect(final JSCallback callback) {
        T host = mHost;
        View fastView = getRootComponent().getHostView();
        if (host == null || fastView == null) {
            callbackJs(callback, Result.builder().fail("component view is null", 200));
            return;
        }
        // position of the component's top-left corner in the window
        int[] topLeft = {0, 0};
        int[] topLeftSize = {0, 0};
        try {
            host.getLocationInWindow(topLeft);
            topLeftSize[0] = host.getWidth();
            topLeftSize[1] = host.getHeight();
        } catch (Exception e) {
            getLocationInWindow(host, topLeft, topLeftSize);
        }

        if (topLeftSize[0] == 0 && topLeftSize[1] == 0) {
            callbackJs(callback, Result.builder().fail("component view size is zero", 200));
            return;
        }

        // position of the root view's top-left corner in the window
        int[] projectLeft = {0, 0};
        int[] projectLeftSize = {0, 0};
        try {
            fastView.getLocationInWindow(projectLeft);
        } catch (Exception e) {
            getLocationInWindow(fastView, projectLeft, projectLeftSize);
        }

        Point leftTop = new Point(topLeft[0] - projectLeft[0], topLeft[1] - projectLeft[1]);

        JSONObject result = new JSONObject();
        result.put("left", changeOutputRealFloat(leftTop.x));
        result.put("top", changeOutputRealFloat(leftTop.y));
        result.put("right", changeOutputRealFloat(leftTop.x + topLeftSize[0]));
        result.put("bottom", changeOutputRealFloat(leftTop.y + topLeftSize[1]));
        result.put("width", changeOutputRealFloat(topLeftSize[0]));
        result.put("height", changeOutputRealFloat(topLeftSize[1]));

        callbackJs(callback, Result.builder().success(result));
    }

    /**
     * Zero-fills the outputs first. On the main thread it reads directly. From other threads it
     * posts the read to the main thread and blocks for up to 2000 ms; after a timeout the outputs
     * may still hold zeros.
     */
    private static void getLocationInWindow(View view, int[] outLocation, int[] outSize) {
        outLocation[0] = 0;
        outLocation[1] = 0;
        outSize[0] = 0;
        outSize[1] = 0;
        if (outLocation == null || outLocation.length < 2 ||
                outSize == null || outSize.length < 2 ||
                view == null) {
            return;
        }

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            view.getLocationInWindow(outLocation);
            outSize[0] = view.getWidth();
            outSize[1] = view.getHeight();
        } else {
            // read the location on the main thread and wait for it
            final View finalView = view;
            final int[] finalResult = outLocation;
            final int[] finalSize = outSize;
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        finalView.getLocationInWindow(finalResult);
                    } catch (Exception e) {
                        FastAppLog.error(TAG, "getBoundingRect exception");
                    }
                    finalSize[0] = finalView.getWidth();
                    finalSize[1] = finalView.getHeight();
                    countDownLatch.countDown();
                }
            });
            try {
                if (!countDownLatch.await(2000, TimeUnit.MILLISECONDS)) {
                    FastAppLog.error(TAG, "getBoundingRect time out");
                }
            } catch (Exception e) {
                FastAppLog.error(TAG, "getBoundingRect interrupt");
            }
        }
    }

    private float changeOutputRealFloat(float input) {
        return WXViewUtils.getWeexPxByReal(getInstance(), input);
    }

    /**
     * A null callback is ignored.
     */
    private static void callbackJs(JSCallback jsCallback, Result.Payload payload) {
        if (jsCallback != null) {
            jsCallback.invoke(payload);
        }
    }

    public static void setUnzipStatus(boolean unzipStatus) {
        WXComponent.unzipStatus = unzipStatus;
    }

    public static boolean getUnzipStatus() {
        return unzipStatus;
    }

    @JSModule(alias = "animate", module = AnimationModule.class, uiThread = false)
    public void animate(Object styles, JSONObject options) {
        // empty intentionally
    }

    /**
     * Hook called by lazyApplyData after the stored data is applied; empty here.
     */
    public void applyCache() {
    }

    /**
     * COMPONENT SHOULD OVERRIDE THIS METHOD.
     */
    protected abstract T createViewImpl();

    /**
     * Returning false leaves back handling to others.
     */
    @Override
    public boolean onActivityBack() {
        return false;
    }

    @Override
    public void onActivityConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityStop() {
    }

    public void onComponentRemoved() {
    }

    /**
     * Called at the end of the base constructor.
     */
    protected void onCreate() {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Default answer for names the holder has no invoker for.
     */
    protected Object onInvokeUnknownMethod(String methodName, JSONArray args) {
        return "";
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    protected void onRestoreInstanceState(Map<String, Object> state) {
    }

    protected void onSaveInstanceState(Map<String, Object> state) {
    }

    /**
     * Hook for subclasses to free resources; empty here.
     */
    public void recycleView() {
        // Override this method if you need resource release.
    }

    /**
     * Parses the chunk from Bitmap.getNinePatchChunk in native byte order; only mPaddings is read
     * elsewhere in this class.
     */
    static class NinePatchChunk {
        public static final int NO_COLOR = 0x00000001;
        public static final int TRANSPARENT_COLOR = 0x00000000;

        public int[] mColor;
        public int[] mDivX;
        public int[] mDivY;
        public final Rect mPaddings = new Rect();

        private static void readIntArray(int[] data, ByteBuffer buffer) {
            for (int i = 0, n = data.length; i < n; ++i) {
                data[i] = buffer.getInt();
            }
        }

        /**
         * Reads in a fixed order: a flag byte (zero means not serialized), three count bytes,
         * eight skipped bytes, four padding ints (left, right, top, bottom), four more skipped
         * bytes, then the int arrays. Returns null when either div count fails checkDivCount.
         */
        public static NinePatchChunk deserialize(byte[] data) {
            final ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
            final byte wasSerialized = byteBuffer.get();
            if (wasSerialized == 0) {
                return null;
            }

            final NinePatchChunk chunk = new NinePatchChunk();
            chunk.mDivX = new int[byteBuffer.get()];
            chunk.mDivY = new int[byteBuffer.get()];
            chunk.mColor = new int[byteBuffer.get()];

            if (!checkDivCount(chunk.mDivX.length) || !checkDivCount(chunk.mDivY.length)) {
                return null;
            }

            // skip 8 bytes
            byteBuffer.getInt();
            byteBuffer.getInt();

            chunk.mPaddings.left = byteBuffer.getInt();
            chunk.mPaddings.right = byteBuffer.getInt();
            chunk.mPaddings.top = byteBuffer.getInt();
            chunk.mPaddings.bottom = byteBuffer.getInt();

            // skip 4 bytes
            byteBuffer.getInt();

            readIntArray(chunk.mDivX, byteBuffer);
            readIntArray(chunk.mDivY, byteBuffer);
            readIntArray(chunk.mColor, byteBuffer);

            return chunk;
        }

        /**
         * A div count must be non-zero and even; for example 2 and 4 pass, while 0 and 3 fail.
         */
        private static boolean checkDivCount(int length) {
            return length != 0 && (length & 0x01) == 0;
        }
    }

    /**
     * Returning true consumes the long press, so Android does not also fire a click.
     */
    private class HostViewOnLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            fireEvent("longpress");
            return true;
        }
    }

    /**
     * A floating panel linked to this component is dismissed before "click" goes to script.
     */
    private class HostViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Floating floating = getRootComponent().getFloatingHelper().getFloating(WXComponent.this);
            if (floating != null) {
                floating.dismiss();
            }
            fireEvent("click");
        }
    }

    /**
     * Returns false so the other typed listeners and the view's own handling still get the event.
     */
    private class TargetRefOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            WXComponent.this.onTouch(event);
            return false;
        }
    }

    /**
     * Calls every typed listener in key order and ORs the results. |= does not short-circuit, so a
     * listener that consumes does not stop the rest.
     */
    class HostViewOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean res = false;
            if (mTouchListenerList != null) {
                for (int i = 0; i < mTouchListenerList.size(); i++) {
                    res |= mTouchListenerList.valueAt(i).onTouch(v, event);
                }
            }
            return res;
        }
    }

    /**
     * Gets events from TouchEventMgr. On instances at or above MIN_STANDARD_LEVEL it first updates
     * targetRef. Only actions registered through registerEvent are reported, and coordinates are
     * measured from the root view.
     */
    class CommonTouchListener implements TouchEventMgr.IFastappTouchEventListener {
        private JSONArray lastTouches = null;
        private List<Integer> lst = new ArrayList<>();

        public void registerEvent(int type) {
            lst.add(type);
        }

        @Override
        public boolean onTouch(View v, TouchEventMgr.FastappMotionEvent event) {
            boolean res = false;
            if (FastSDKInstance.isInstanceVersionAtLeast(mInstance, MIN_STANDARD_LEVEL)) {
                WXComponent.this.onTouch(event.getEvent());
            }
            // Actions script did not register end here, after the target update.
            if (!lst.contains(event.getAction())) {
                return res;
            }
            RootComponent root = WXComponent.this.getRootComponent();
            int[] zeroPadding = new int[]{0, 0};
            root.getHostView().getLocationInWindow(zeroPadding);
            int[] paddingFast = new int[]{0, 0};
            v.getLocationInWindow(paddingFast);
            // For example, a view at window (40, 260) under a root at (0, 200) gives offset (40,
            // 60). A view-local touch at y 5 with root scroll 300 then gives clientY 65 and pageY
            // 365, before conversion.
            Point point = new Point(paddingFast[0] - zeroPadding[0], paddingFast[1] - zeroPadding[1]);
            float scrollX = 0;
            float scrollY = 0;

            Scroller scroller = WXComponent.this.getRootScroller();
            if (scroller != null) {
                ScrollView scrollerView = scroller.getHostView();
                if (scrollerView != null) {
                    scrollX = scrollerView.getScrollX();
                    scrollY = scrollerView.getScrollY();
                }
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    res = true;
                    Map<String, Object> params = genTouchEventParam(point, event, scrollX, scrollY);
                    WXComponent.this.fireEvent("touchstart", params, null);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    res = true;
                    // Up and cancel send an empty touches list. diffTouches of the last list
                    // against an empty one returns every previous touch, so changedTouches lists
                    // the lifted fingers.
                    Map<String, Object> params = genTouchEventParam(point, null, scrollX, scrollY);
                    WXComponent.this.fireEvent("touchend", params, null);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    res = true;
                    Map<String, Object> params = genTouchEventParam(point, event, scrollX, scrollY);
                    WXComponent.this.fireEvent("touchmove", params, null);
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    res = true;
                    Map<String, Object> params = genTouchEventParam(point, null, scrollX, scrollY);
                    WXComponent.this.fireEvent("touchcancel", params, null);
                    break;
                }
                default:
                    break;
            }
            return res;
        }

        @NonNull
        private Map<String, Object> genTouchEventParam(Point point, TouchEventMgr.FastappMotionEvent event, float scrollX, float scrollY) {
            Map<String, Object> params = new HashMap<>(2);
            JSONArray touches = new JSONArray();
            if (event != null) {
                int pCount = event.getPointerCount();
                for (int i = 0; i < pCount; ++i) {
                    JSONObject object = new JSONObject();
                    object.put("identifier", event.getPointerId(i));
                    object.put("pageX", changeOutput(event.getX(i) + point.x + scrollX));
                    object.put("pageY", changeOutput(event.getY(i) + point.y + scrollY));
                    object.put("clientX", changeOutput(event.getX(i) + point.x));
                    object.put("clientY", changeOutput(event.getY(i) + point.y));
                    object.put("offsetX", changeOutput(event.getX(i)));
                    object.put("offsetY", changeOutput(event.getY(i)));
                    touches.add(object);
                }
            }
            params.put("touches", touches);
            params.put("changedTouches", diffTouches(lastTouches, touches));
            lastTouches = touches;
            return params;
        }

        /**
         * Sort both arrays by identifier, then merge them into one array without duplicate identifiers.
         */
        private JSONArray diffTouches(JSONArray oldT, JSONArray newT) {
            if (newT == null) {
                newT = new JSONArray();
            }
            if (oldT == null) {
                oldT = new JSONArray();
            }
            Comparator<JSONObject> comparator = new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject o1, JSONObject o2) {
                    if (o1 == o2) {
                        return 0;
                    }
                    if (o1 == null) {
                        return -1;
                    }
                    if (o2 == null) {
                        return 1;
                    }
                    FastAppLog.debug(TAG, "Other cases.");
                    return o1.getIntValue("identifier") - o2.getIntValue("identifier");
                }
            };
            JSONObject[] newSortedTouches = newT.toArray(new JSONObject[newT.size()]);
            JSONObject[] oldSortedTouches = oldT.toArray(new JSONObject[oldT.size()]);
            Arrays.sort(newSortedTouches, comparator);
            Arrays.sort(oldSortedTouches, comparator);

            JSONArray diffTouches = new JSONArray();

            int o = 0;
            int n = 0;
            while (o < newSortedTouches.length && n < oldSortedTouches.length) {
                int oi = newSortedTouches[o].getIntValue("identifier");
                int ni = oldSortedTouches[n].getIntValue("identifier");
                if (oi < ni) {
                    diffTouches.add(cloneTouchObj(newSortedTouches[o++]));
                    continue;
                } else if (oi > ni) {
                    diffTouches.add(cloneTouchObj(oldSortedTouches[n++]));
                    continue;
                }
                diffTouches.add(cloneTouchObj(newSortedTouches[o++]));
                ++n;
            }
            while (o < newSortedTouches.length) {
                diffTouches.add(cloneTouchObj(newSortedTouches[o++]));
            }
            while (n < oldSortedTouches.length) {
                diffTouches.add(cloneTouchObj(oldSortedTouches[n++]));
            }
            return diffTouches;
        }

        /**
         * Copies the seven touch fields into a new object, so changedTouches does not share
         * objects with touches.
         */
        private JSONObject cloneTouchObj(JSONObject obj) {
            JSONObject res = new JSONObject();
            if (obj != null) {
                res.put("identifier", obj.get("identifier"));
                res.put("pageX", obj.get("pageX"));
                res.put("pageY", obj.get("pageY"));
                res.put("clientX", obj.get("clientX"));
                res.put("clientY", obj.get("clientY"));
                res.put("offsetX", obj.get("offsetX"));
                res.put("offsetY", obj.get("offsetY"));
            }
            return res;
        }

        /**
         * Converts using the instance width, which is a different conversion from the one
         * getBoundingClientRect uses.
         */
        private float changeOutput(float input) {
            return WXViewUtils.getWebPxByWidth(WXComponent.this.getInstance(), input);
        }
    }

    /**
     * On ACTION_DOWN it looks up the floating panel registered under this component's id. It
     * consumes DOWN only when one exists, since Android then delivers ACTION_UP, where the panel
     * is shown anchored to the host.
     */
    class FloatingOnTouchListener implements View.OnTouchListener {
        private Floating mFloating;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (TextUtils.isEmpty(mId)) {
                        return false;
                    }
                    mFloating = getRootComponent().getFloatingHelper().get(mId);
                    if (mFloating == null) {
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (mFloating == null) {
                        return false;
                    }
                    mFloating.show(mHost);
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Keeps the four offsets (NaN means unset) and the mode. Any change sets dirty, and
     * applyPosition does nothing until something changes. Most apply paths clear dirty only when a
     * Yoga node exists, so a later applyStyles tries again.
     */
    public class Position {
        private static final String POSITION_ABSOLUTE = "absolute";
        private static final String POSITION_FIXED = "fixed";
        private static final String POSITION_NONE = "none";
        private static final String POSITION_RELATIVE = "relative";
        private static final String POSITION_STATIC = "static";
        private float leftMargin = Float.NaN;
        private float topMargin = Float.NaN;
        private float rightMargin = Float.NaN;
        private float bottomMargin = Float.NaN;
        private String mode = POSITION_RELATIVE;
        private boolean dirty = false;

        void setLeftMargin(float left) {
            if (!FloatUtil.floatsEqual(this.leftMargin, left)) {
                this.dirty = true;
                this.leftMargin = left;
            }
        }

        void setRightMargin(float right) {
            if (!FloatUtil.floatsEqual(this.rightMargin, right)) {
                this.dirty = true;
                this.rightMargin = right;
            }
        }

        void setTopMargin(float top) {
            if (!FloatUtil.floatsEqual(this.topMargin, top)) {
                this.dirty = true;
                this.topMargin = top;
            }
        }

        void setBottomMargin(float bottom) {
            if (!FloatUtil.floatsEqual(this.bottomMargin, bottom)) {
                this.dirty = true;
                this.bottomMargin = bottom;
            }
        }

        public void setMode(String mode) {
            if (!TextUtils.equals(this.mode, mode)) {
                this.dirty = true;
                this.mode = mode;
            }
        }

        /**
         * For a fixed view taken out of a Yoga parent, flex behaviour becomes Android MATCH_PARENT
         * (-1). In a row parent, growth fills the width and a stretching parent fills an undefined
         * height; a column parent mirrors this.
         */
        private void applyFixedYoga(RootLayout.LayoutParams layoutParams) {
            FastYogaLayout yogaLayout = IntentUtils.cast(mParent.getHostView(), FastYogaLayout.class, false);
            if (yogaLayout.getYogaNode().getFlexDirection() == YogaFlexDirection.ROW) {
                if ((getCurStateStyleFloat("flexGrow", 0) > 0) || (getCurStateStyleFloat("flex", 0) > 0)) {
                    layoutParams.width = -1;
                }
                if (yogaLayout.getYogaNode().getAlignItems() == YogaAlign.STRETCH && !isHeightDefined()) {
                    layoutParams.height = -1;
                }
            } else {
                if ((getCurStateStyleFloat("flexGrow", 0) > 0) || (getCurStateStyleFloat("flex", 0) > 0)) {
                    layoutParams.height = -1;
                }
                if (yogaLayout.getYogaNode().getAlignItems() == YogaAlign.STRETCH && !isWidthDefined()) {
                    layoutParams.width = -1;
                }
            }
        }

        /**
         * Each defined edge anchors to that edge of the root with a rounded margin, and each
         * undefined edge drops its rule and margin. For example, left 10.4 with top unset gives
         * ALIGN_PARENT_LEFT with margin 10 and no top rule. The host is then added to the root as
         * needed, and a host moved from another parent is first removed and recorded as a fixed
         * child of mParent.
         */
        private void applyFixedOther(RootLayout.LayoutParams layoutParams) {
            if (FloatUtil.isUndefined(this.leftMargin)) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = 0;
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = Math.round(leftMargin);
            }
            if (FloatUtil.isUndefined(this.topMargin)) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = 0;
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = Math.round(topMargin);
            }
            if (FloatUtil.isUndefined(this.rightMargin)) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = Math.round(rightMargin);
            }
            if (FloatUtil.isUndefined(this.bottomMargin)) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = 0;
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = Math.round(bottomMargin);
            }

            layoutParams.percentWidth = percentWidth;
            layoutParams.percentHeight = percentHeight;

            ViewParent parent = mHost.getParent();
            if (parent == null) {
                mHost.setLayoutParams(layoutParams);
                getRootComponent().addView(mHost, -1);
                getRootComponent().addFixedComponent(WXComponent.this);
            } else if (parent == getRootComponent().getRealView()) {
                // already a fixed child of the root, only update the layout params
                mHost.setLayoutParams(layoutParams);
            } else {
                IntentUtils.cast(parent, ViewGroup.class, false).removeView(mHost);
                mParent.addFixedChild(WXComponent.this);
                mHost.setLayoutParams(layoutParams);
                getRootComponent().addView(mHost, -1);
                getRootComponent().addFixedComponent(WXComponent.this);
            }
        }

        /**
         * "none" and "static" clear the offsets. "absolute" and "fixed" (relative inside a list
         * item) have their own paths. Every other mode, "relative" included, is applied as
         * relative.
         */
        void applyPosition() {
            if (this.dirty) {
                switch (this.mode) {
                    case POSITION_NONE:
                    case POSITION_STATIC:
                        applyNonePosition();
                        break;
                    case POSITION_ABSOLUTE:
                        applyAbsolutePosition();
                        break;
                    case POSITION_FIXED:
                        if (isChildOfListItem(WXComponent.this)) {
                            applyRelativePosition();
                            break;
                        }
                        applyFixedPosition();
                        break;
                    default:
                        applyRelativePosition();
                        break;
                }
            }
        }

        /**
         * Offsets become 0 on the node while the stored fields stay, so a later relative or
         * absolute mode uses them again.
         */
        private void applyNonePosition() {
            if (mNode != null) {
                this.dirty = false;
                clearFixedPosition();
                mNode.setPositionType(YogaPositionType.RELATIVE);
                mNode.setPosition(YogaEdge.LEFT, 0);
                mNode.setPosition(YogaEdge.RIGHT, 0);
                mNode.setPosition(YogaEdge.TOP, 0);
                mNode.setPosition(YogaEdge.BOTTOM, 0);
            }
        }

        private void applyAbsolutePosition() {
            clearFixedPosition();
            if (mNode != null) {
                this.dirty = false;
                mNode.setPositionType(YogaPositionType.ABSOLUTE);
                applyOffsetPosition();
            }
        }

        /**
         * Clears dirty at once, even without a node. The host is made clickable, and its node is
         * taken out of the parent's Yoga node so it no longer takes space in the flex layout.
         */
        private void applyFixedPosition() {
            this.dirty = false;
            mHost.setClickable(true);
            ViewGroup.LayoutParams origin = defaultLayoutParams();
            RootLayout.LayoutParams layoutParams;
            if (origin instanceof RootLayout.LayoutParams) {
                layoutParams = (RootLayout.LayoutParams) origin;
            } else {
                layoutParams = new RootLayout.LayoutParams(origin);
            }

            // Flex-to-params rules are needed only when the view leaves a Yoga parent.
            if (origin instanceof FastYogaLayout.LayoutParams
                    && mParent.getHostView() instanceof FastYogaLayout) {
                applyFixedYoga(layoutParams);
            }
            applyFixedOther(layoutParams);

            // the fixed view no longer takes part in the parent's yoga layout
            if (mNode == null) {
                return;
            }
            YogaNode parentNode = mNode.getParent();
            if (parentNode == null) {
                return;
            }
            if (parentNode.indexOf(mNode) <= -1) {
                return;
            }
            parentNode.removeChildAt(parentNode.indexOf(mNode));
        }

        /**
         * Moves a fixed view back first, then sets relative offsets on the node.
         */
        private void applyRelativePosition() {
            clearFixedPosition();
            if (mNode != null) {
                this.dirty = false;
                mNode.setPositionType(YogaPositionType.RELATIVE);
                applyOffsetPosition();
            }
        }

        /**
         * NaN offsets leave that edge unset in Yoga.
         */
        private void applyOffsetPosition() {
            mNode.setPosition(YogaEdge.LEFT, leftMargin);
            mNode.setPosition(YogaEdge.RIGHT, rightMargin);
            mNode.setPosition(YogaEdge.TOP, topMargin);
            mNode.setPosition(YogaEdge.BOTTOM, bottomMargin);
        }

        /**
         * Only acts while the host is a direct child of the root view. It detaches the host,
         * restores the params saved inside the RootLayout params, and re-inserts it at its offset
         * index in the parent's FastYogaLayout, which must be the parent's real view. A missing
         * node is taken from that layout, and the stored data is then applied again.
         */
        private void clearFixedPosition() {
            // the view is currently attached to the root as a fixed child
            if (mHost.getParent() == getRootComponent().getRealView()) {
                getRootComponent().getRealView().removeView(mHost);
                getRootComponent().removeFixedComponent(WXComponent.this);
                RootLayout.LayoutParams layoutParams = IntentUtils.cast(mHost.getLayoutParams(), RootLayout.LayoutParams.class, false);
                mHost.setLayoutParams(layoutParams.getSourceLayoutParams());

                // put the view back at its original position among the parent's children
                int index = mParent.mChildren.indexOf(WXComponent.this);
                FastYogaLayout yogaLayout = IntentUtils.cast(mParent.getRealView(), FastYogaLayout.class, false);
                index = mParent.getOffsetIndex(index);
                if (mNode != null) {
                    yogaLayout.addView(mHost, mNode, index);
                } else {
                    yogaLayout.addView(mHost, index);
                    mNode = yogaLayout.getYogaNodeForView(mHost);
                    lazyApplyData();
                }
                mParent.removeFixedChild(WXComponent.this);
            }
        }

        /**
         * Same test as the static isChildOfListItem: this component or an ancestor is a ListItem.
         */
        private boolean isChildOfListItem(WXComponent component) {
            if (component == null) {
                return false;
            }
            if (component instanceof ListItem) {
                return true;
            }
            return isChildOfListItem(component.getParent());
        }

        public boolean isFixed() {
            return POSITION_FIXED.equals(mode);
        }
    }

    /**
     * Remembers the last reported box, starting at zero. Each global layout that changes height,
     * width, left or top fires "resize" with values converted to page units and cut to int.
     */
    class MySizeChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        int mHostLeft;
        int mHostTop;
        int mHostViewHeight;
        int mHostViewWidth;

        @Override
        public void onGlobalLayout() {
            if (mHost != null && mInstance != null && sizeChanged()) {
                mHostViewHeight = mHost.getHeight();
                mHostViewWidth = mHost.getWidth();
                mHostLeft = mHost.getLeft();
                mHostTop = mHost.getTop();

                int offsetHeight = (int) WXViewUtils.getWebPxByWidth(getInstance(), mHostViewHeight);
                int offsetWidth = (int) WXViewUtils.getWebPxByWidth(getInstance(), mHostViewWidth);
                int offsetLeft = (int) WXViewUtils.getWebPxByWidth(getInstance(), mHostLeft);
                int offsetTop = (int) WXViewUtils.getWebPxByWidth(getInstance(), mHostTop);

                Map<String, Object> params = new HashMap<>(4);
                params.put("offsetWidth", offsetWidth);
                params.put("offsetHeight", offsetHeight);
                params.put("offsetLeft", offsetLeft);
                params.put("offsetTop", offsetTop);
                fireEvent("resize", params);
            }
        }

        private boolean sizeChanged() {
            return mHostViewHeight != mHost.getHeight() ||
                    mHostViewWidth != mHost.getWidth() ||
                    mHostLeft != mHost.getLeft() ||
                    mHostTop != mHost.getTop();
        }
    }

    /**
     * Removes itself before starting, so the animation starts once per registration; returning
     * true lets the draw go ahead.
     */
    class MyOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        @Override
        public boolean onPreDraw() {
            if (mHost != null) {
                mHost.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            mCSSAnimatorSet.start();
            return true;
        }
    }
}
