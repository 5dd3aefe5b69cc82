/*
 * Shows one image for a framework component by building Fresco image requests from a source Uri
 * plus its styling state: scale types, placeholder, blur, quality and rounded corners. Property
 * setters record changes and raise the dirty flag; maybeUpdateView turns that flag into a new
 * request and controller, and it runs again from onSizeChanged once the view has a size. The
 * controller listener reports success or failure to the listeners and resizes the view to the
 * image's aspect ratio, through the parent Yoga node or through layout params. Corners are rounded
 * by the hierarchy's RoundingParams for crop scale types and by the inner postprocessor for the
 * others. After each layout, a background task hands very large remote images to an overlay
 * renderer that onDraw paints on top.
 */
package com.huawei.fastapp.api.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.AspectRatioMeasure;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaUnit;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.BitmapUtils2;
import com.huawei.fastapp.BlurPostprocessor;
import com.huawei.fastapp.BitmapLoader;
import com.huawei.fastapp.ComponentStateUtils;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.ImageViewFactory;
import com.huawei.fastapp.PostprocessorChain;
import com.huawei.fastapp.ResizeMethod;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.TiledImageHelper;
import com.huawei.fastapp.api.component.Image;
import com.huawei.fastapp.core.NetworkMonitor;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;
import com.huawei.quickapp.framework.dom.flex.Spacing;
import com.huawei.quickapp.framework.ui.component.IUpdateImageView;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import com.huawei.quickapp.framework.ui.view.border.BorderRadius;
import com.huawei.quickapp.framework.utils.DrawableUtils;
import com.huawei.quickapp.framework.utils.PerformanceMenuManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public class FlexImageView extends GenericDraweeView
    implements ComponentHost, Image.HostView, GestureHolder, IUpdateImageView {
  private static final String DEFAULT_PLACEHOLDER_COLOR = "#EEEEEE";
  /**
   * Quality values that maybeUpdateView understands: "low" picks RGB_565 and "high" picks
   * ARGB_8888; any other value leaves bitmapConfig as it is.
   */
  private static final String QUALITY_HIGH = "high";
  private static final String QUALITY_LOW = "low";
  private static final String TAG = "FlexImageView";
  private static final String ENCODED_SIZE_KEY = "encoded_size";
  /**
   * Factory that callers use to create instances of this view from a Context.
   */
  public static final ImageViewFactory VIEW_FACTORY =
      new ImageViewFactory() {
        @Override
        public ImageView create(Context context) {
          return new FlexImageView(context);
        }
      };
  /**
   * Owning component; adjustLayoutSize does nothing while it is null, and the file-existence and
   * missing-image checks require it.
   */
  private QAComponent component;

  /**
   * Set by setters whose value changes the request; maybeUpdateView builds a request only while it
   * is true and clears it after the controller is set, so a skipped attempt can be retried later.
   */
  private boolean dirty;
  private float[] borderRadii;
  private float uniformBorderRadius;
  /**
   * Defaults to 0, which equals Color.TRANSPARENT, so by default setRoundingParams uses
   * BITMAP_ONLY rounding and no overlay color.
   */
  private int overlayColor;
  private Uri imageUri;
  private String placeholder;
  private String src;
  private String alt;
  private Spacing borderWidth;
  /**
   * Scale type of a placeholder decoded from a file; imageScaleType applies to the loaded image
   * and also decides whether the hierarchy or the postprocessor rounds the corners.
   */
  private ScalingUtils.ScaleType altScaleType;
  private ScalingUtils.ScaleType imageScaleType;
  /**
   * Eight values in x/y pairs ordered top-left, top-right, bottom-right, bottom-left;
   * computeCornerRadii fills them, and both setRoundingParams and the postprocessor read them.
   */
  private float[] cornerRadii;
  /**
   * Boxed so setBlurRadius can compare with equals; each request gets a new BlurPostprocessor
   * built from its int value.
   */
  private Integer blurRadius;
  private boolean networkEnhance;
  /**
   * RESIZE makes shouldResize return true for every Uri; AUTO limits resizing to local content and
   * file Uris.
   */
  private ResizeMethod resizeMethod;
  private BorderRadius borderRadiusValues;
  private int fadeDuration;
  private boolean progressiveRenderingEnabled;
  private BlurPostprocessor blurPostprocessor;
  // Only set quality when setQuality successfully called.
  private String quality;
  /**
   * The RGB_565 assignment in the constructor is replaced right away by initBitmapConfig, which
   * picks the config from the API level.
   */
  private Bitmap.Config bitmapConfig;
  private boolean autoPlayAnimation;
  private ComponentTouchListener gesture;
  /**
   * One spec object reused by every onMeasure pass; applyAspectRatio rewrites its width and height
   * in place.
   */
  private AspectRatioMeasure.Spec aspectRatioSpec;
  private final RoundedCornerPostprocessor radiusPostprocessor;
  /**
   * Holds at most a "radius" and a "blur" entry and is wrapped in a PostprocessorChain for each
   * request.
   */
  private HashMap<String, BasePostprocessor> postprocessors;
  private PipelineDraweeControllerBuilder controllerBuilder;
  private Image.ImageLoadSuccessListener imageLoadSuccessListener;
  /**
   * Written inside synchronized methods, which run on the executor, and read in onDraw on the UI
   * thread; volatile makes a new value visible to onDraw.
   */
  private volatile TiledImageHelper overlayRenderer;
  private Image.ImageLoadErrorListener imageLoadErrorListener;
  /**
   * Registered at most once per load while networkEnhance is set, and removed and cleared by
   * notifyLoadSuccess.
   */
  private NetworkMonitor.NetworkListener connectivityListener;
  private Image.ImageLoadSuccessListener adImageLoadSuccessListener;
  private Image.ImageLoadErrorListener adImageLoadErrorListener;
  /**
   * Size of the last successful image; adjustWH and the listener setters use it again.
   */
  private int imageWidth;
  private int imageHeight;
  /**
   * -1 while the current source has no result yet, 0 after success, and the reported code after
   * failure.
   */
  private int errorCode;
  /**
   * Lets the plain success and error listeners hear only one result per source; setSource clears
   * it when the Uri changes.
   */
  private boolean callbackNotified;
  /**
   * Set only by reportMissingImageError and never cleared in this class, so a missing file is
   * reported at most once for the life of the view.
   */
  private boolean missingImageReported;
  /**
   * A value of 0 means no layout has happened yet; onLayout compares against these values to spot
   * real size changes.
   */
  private int lastLayoutWidth;
  private int lastLayoutHeight;
  private final ControllerListener<ImageInfo> controllerListener =
      new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFailure(String id, Throwable throwable) {
          FastLogUtils.wF(TAG, "load image fail,src :" + imageUri
              + System.lineSeparator() + " cause:" + throwable.getCause());
          // Every pipeline failure is reported with code 200.
          notifyLoadError(200);
        }

        @Override
        public void onFinalImageSet(
            String id, final ImageInfo imageInfo, final Animatable animatable) {
          FastLogUtils.iF(TAG, " onFinalImageSet load image success  uri:" + imageUri);
          // Animated images get a software layer before they play.
          if (animatable != null) {
            FlexImageView.this.setLayerType(LAYER_TYPE_SOFTWARE, null);
          }
          // The resize is posted to the view's message queue, so requestLayout runs after this
          // callback returns and not inside it.
          post(
              new Runnable() {
                @Override
                public void run() {
                  if (imageInfo != null) {
                    adjustLayoutSize(imageInfo.getWidth(), imageInfo.getHeight());
                  }
                }
              });
          // Only the hierarchy's scale type changes here; imageScaleType stays FIT_XY, so the next
          // request starts from FIT_XY again.
          if (animatable != null && imageScaleType == ScalingUtils.ScaleType.FIT_XY) {
            // Animated images fall back to CENTER_CROP instead of FIT_XY.
            FlexImageView.this.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
          }
          if (imageInfo != null) {
            notifyLoadSuccess(imageInfo.getWidth(), imageInfo.getHeight());
            // Only non-local images count as downloads; the encoded size in bytes becomes
            // kilobytes, so 51200 bytes are reported as 50.0.
            if (!FileUtils2.isLocalUri(imageUri)) {
              int size = readEncodedSize(imageInfo);
              double downImageSize = (double) size / 1024;
              PerformanceMenuManager.getInstance().onNewImageDownloaded(downImageSize);
            }
          } else {
            // A final image without info still counts as success, with a 0 by 0 size.
            notifyLoadSuccess(0, 0);
          }
        }
      };

  public FlexImageView(Context context) {
    // The hierarchy starts with zero-radius RoundingParams, so later calls to getRoundingParams
    // have an instance to rewrite.
    super(context, createHierarchy(context));
    cornerRadii = new float[8];
    blurRadius = 0;
    networkEnhance = false;
    lastLayoutWidth = 0;
    lastLayoutHeight = 0;
    autoPlayAnimation = true;
    blurPostprocessor = null;
    radiusPostprocessor = new RoundedCornerPostprocessor();
    quality = "";
    postprocessors = new HashMap<>();
    imageLoadSuccessListener = null;
    overlayRenderer = null;
    imageLoadErrorListener = null;
    adImageLoadSuccessListener = null;
    adImageLoadErrorListener = null;
    imageWidth = 0;
    imageHeight = 0;
    errorCode = -1;
    callbackNotified = false;
    missingImageReported = false;
    bitmapConfig = Bitmap.Config.RGB_565;
    resizeMethod = ResizeMethod.RESIZE;
    uniformBorderRadius = Float.NaN;
    altScaleType = imageScaleType = ScalingUtils.ScaleType.CENTER_CROP;
    fadeDuration = -1;
    aspectRatioSpec = new AspectRatioMeasure.Spec();

    // If this call throws NullPointerException, controllerBuilder stays null and maybeUpdateView
    // never sets a controller; the event is reported through the adapter when one exists.
    try {
      controllerBuilder = Fresco.newDraweeControllerBuilder();
    } catch (NullPointerException e) {
      BiNormAdapter mBiNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
      if (mBiNormAdapter != null) {
        mBiNormAdapter.reportFrescoInitNotFinish(context, TAG);
      }
    }

    initBitmapConfig();
  }

  private static GenericDraweeHierarchy createHierarchy(Context context) {
    return new GenericDraweeHierarchyBuilder(context.getResources())
        .setRoundingParams(RoundingParams.fromCornersRadius(0))
        .build();
  }

  private boolean hasPercentBorderRadius() {
    // Only the shorthand radius is checked; it counts as percent when its value is defined and its
    // unit is PERCENT.
    return isPercentUnit(borderRadiusValues.getBorderRadius(), borderRadiusValues.getBorderRadiusUnit());
  }

  /**
   * Returns true only when resizing is wanted and both dimensions are still zero or less, so one
   * positive dimension is enough to go ahead.
   */
  private boolean isUnmeasured(boolean resize) {
    // Don't decode if is unmeasured
    return resize && (getWidth() <= 0) && (getHeight() <= 0);
  }

  private void onLayoutResized(int width, int height) {
    // Runs on the executor thread that onLayout posts to, and passes the view's laid-out width and
    // height.
    scheduleLargeImageResize(width, height);
  }

  /**
   * Rewrites one side of the measure spec from the other when the other side fills its parent.
   * Example: width spec 400, horizontal padding 20, vertical padding 10 and ratio 2 with a
   * MATCH_PARENT height give (400-20)/2+10=200, which resolveSize then checks against the height
   * spec. A ratio of 0 or less, or missing layout params, leaves the spec as it is.
   */
  private void applyAspectRatio(
      AspectRatioMeasure.Spec spec,
      float aspectRatio,
      @Nullable ViewGroup.LayoutParams layoutParams,
      int paddingAndBorder,
      int paddingAndBorderVertical) {
    if (aspectRatio > 0 && layoutParams != null) {
      if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
        int height =
            resolveSize(
                Math.round(
                    ((MeasureSpec.getSize(spec.width) - paddingAndBorder) * 1.0f / aspectRatio + paddingAndBorderVertical)),
                spec.height);
        spec.height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
      } else if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
        int width =
            resolveSize(
                Math.round(
                    ((MeasureSpec.getSize(spec.height) - paddingAndBorderVertical) *
                        1.0f *
                        aspectRatio +
                        paddingAndBorder)),
                spec.width);
        spec.width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
      }
    }
  }

  /**
   * Synchronized on the same lock as scheduleLargeImageResize, so a renderer is never cleared
   * while it is being set up.
   */
  public synchronized void releaseOverlayRenderer() {
    if (overlayRenderer != null) {
      overlayRenderer.clear();
      overlayRenderer = null;
    }
  }

  /**
   * Runs only when either dimension is above 2048, the Uri is not local, the scale type is not
   * FIT_XY and a Uri is set. For example a 3000 by 1000 layout of an https image passes, and the
   * renderer then gets the cached file path from BitmapLoader.
   */
  private synchronized void scheduleLargeImageResize(final int imgWidth, final int imgHeight) {
    // Images larger than 2048px are drawn through the overlay renderer.
    if ((imgWidth > 2048 || imgHeight > 2048) && !FileUtils2.isLocalUri(imageUri)) {
      if (imageScaleType != ScalingUtils.ScaleType.FIT_XY && imageUri != null) {
        String msg = "imgWidth =" + imgWidth + " imgHeight =" + imgHeight;
        if (overlayRenderer == null) {
          overlayRenderer = new TiledImageHelper(this);
        }
        String scheme = imageUri.getScheme();
        // A scheme that is present but is neither http nor https counts as a file path; a missing
        // scheme goes down the remote branch.
        if (!TextUtils.isEmpty(scheme) && !scheme.equals("http") && !scheme.equals("https")) {
          // Local path
          String imgPath = imageUri.getPath();
          if (imgPath != null) {
            overlayRenderer.setBigImagePath(imgPath);
          }
        } else {
          // Remote url
          QAComponent component = getComponent();
          if (component != null) {
            String cachePath =
                BitmapLoader.getRealPath(imageUri.toString(), component.getInstance());
            // With no cached file the renderer is created but gets no path.
            if (cachePath != null) {
              overlayRenderer.setBigImagePath(cachePath);
            }
          }
        }
      }
    }
  }

  private void setRoundingParams(RoundingParams params) {
    if (params != null) {
      // For crop scale types the hierarchy rounds the corners with the computed radii; for other
      // types the radius is zero here because RoundedCornerPostprocessor shapes the bitmap.
      if (imageScaleType == ScalingUtils.ScaleType.CENTER_CROP
          || imageScaleType == ScalingUtils.ScaleType.FOCUS_CROP) {
        computeCornerRadii(cornerRadii);
        params.setCornersRadii(cornerRadii);
      } else {
        // Corners are only rounded by the hierarchy for crop scale types.
        params.setCornersRadius(0);
      }

      // An overlay color draws the corners over a solid color; with no overlay color only the
      // bitmap is rounded.
      if (overlayColor != Color.TRANSPARENT) {
        params.setOverlayColor(overlayColor);
      } else {
        params.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
      }
    }
  }

  private void setDefaultPlaceholder() {
    getHierarchy()
        .setPlaceholderImage(
            new ColorDrawable(Color.parseColor(DEFAULT_PLACEHOLDER_COLOR)), ScalingUtils.ScaleType.CENTER_CROP);
  }

  private void loadPlaceholderBitmap() {
    // Decoding is asynchronous, so the result is used only if its name still matches the current
    // placeholder; a bitmap from an older placeholder value is dropped.
    BitmapUtils2.decodeBitmapAsync(
        placeholder,
        new BitmapUtils2.BitmapDecodedListener() {
          @Override
          public void onBitmapDecoded(Bitmap bitmap, String name) {
            if (bitmap != null && name.equals(placeholder)) {
              getHierarchy()
                  .setPlaceholderImage(new BitmapDrawable(getResources(), bitmap), altScaleType);
            }
          }
        });
  }

  /**
   * Returns whether the request should carry ResizeOptions; any method other than AUTO or RESIZE
   * turns resizing off.
   */
  private boolean shouldResize(Uri uri) {
    if (resizeMethod == ResizeMethod.AUTO) {
      return UriUtil.isLocalContentUri(uri) || UriUtil.isLocalFileUri(uri);
    } else if (resizeMethod == ResizeMethod.RESIZE) {
      return true;
    }
    return false;
  }

  @Override
  public void adjustWH() {
    // Does nothing until a load has reported a positive width and height.
    if ((imageWidth > 0) && (imageHeight > 0)) {
      adjustLayoutSize(imageWidth, imageHeight);
    }
  }

  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();
    // Keeps the component's state in step with the view's pressed, focused or other drawable
    // state.
    ComponentStateUtils.syncDrawableState(this, this.component);
  }

  @Override
  public String getAlt() {
    return alt;
  }

  public ScalingUtils.ScaleType getAltScaleType() {
    return altScaleType;
  }

  @Override
  public QAComponent getComponent() {
    return component;
  }

  @Override
  public ComponentTouchListener getGesture() {
    return gesture;
  }

  @Override
  public String getPlaceholder() {
    return placeholder;
  }

  @Override
  public String getSrc() {
    return src;
  }

  @Override
  public boolean hasOverlappingRendering() {
    // Returning false tells the framework this view needs no offscreen layer when it is drawn with
    // alpha.
    return false;
  }

  @Override
  public void maybeUpdateView() {
    // Needs both a source and pending changes; otherwise only the log at the end runs.
    if ((imageUri != null) && (dirty)) {
        final String scheme = imageUri.getScheme();
        boolean unzipStatus = QAComponent.getUnzipStatus();
        boolean checkLocalImage = checkLocalFileExists(scheme);
        // Goes ahead once the package has been unzipped or the local file is present; for a
        // missing local file, checkLocalFileExists has already registered this view with the
        // component.
        if (unzipStatus || checkLocalImage) {
            boolean shouldResize = shouldResize(imageUri);
            // Returning here leaves dirty true, so onSizeChanged can build the request once the
            // view has a size.
            if (isUnmeasured(shouldResize)) {
                FastLogUtils.wF(TAG, "maybeUpdateView size invalid! return");
                return;
            }

            GenericDraweeHierarchy hierarchy = getHierarchy();
            hierarchy.setActualImageScaleType(imageScaleType);
            // The placeholder is decoded again on each rebuild, so a change to altScaleType takes
            // effect.
            loadPlaceholderBitmap();
            // Setting rounding params is needed here. Hierarchy would be assigned with a new
            // RoundingParams instance of the same properties, not something totally the same.
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            setRoundingParams(roundingParams);
            hierarchy.setRoundingParams(roundingParams);
            // A negative duration, such as the default -1, means no fade.
            hierarchy.setFadeDuration(fadeDuration >= 0 ? fadeDuration : 0);

            // Crop scale types are rounded by the hierarchy, the others by the postprocessor.
            RoundedCornerPostprocessor roundedPostprocessor =
                    imageScaleType != ScalingUtils.ScaleType.CENTER_CROP
                            && imageScaleType != ScalingUtils.ScaleType.FOCUS_CROP
                            ? radiusPostprocessor
                            : null;
            // A new blur postprocessor is made for each request, including when the radius is 0.
            blurPostprocessor = new BlurPostprocessor(blurRadius.intValue(), 1);

            // The radius entry is added or removed here so the chain matches the current scale
            // type.
            if (roundedPostprocessor != null) {
                postprocessors.put("radius", radiusPostprocessor);
            } else {
                if (postprocessors.get("radius") != null) {
                    postprocessors.remove("radius");
                }
            }
            postprocessors.put("blur", blurPostprocessor);

            ImageRequest request;
            // Only positive pixel sizes in the layout params give ResizeOptions, so MATCH_PARENT
            // and WRAP_CONTENT never resize, and neither does the CENTER scale type. Example:
            // layout params of 300 by 200 with resizing on give ResizeOptions(300, 200).
            int reqW = getLayoutParams().width;
            int reqH = getLayoutParams().height;
            ResizeOptions options = null;
            if (shouldResize && reqW > 0 && reqH > 0 && imageScaleType != ScalingUtils.ScaleType.CENTER) {
                options = new ResizeOptions(reqW, reqH);
            }
            String reqMsg = "maybeUpdateView build request" + dirty + " uri:" + imageUri;
            // A quality of "low" gives RGB_565 and "high" gives ARGB_8888; the chosen config stays
            // after quality is reset to "".
            if (quality.equals(QUALITY_HIGH) || quality.equals(QUALITY_LOW)) {
                bitmapConfig = QUALITY_LOW.equals(quality) ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
            }
                ImageRequestBuilder builder =
                        ImageRequestBuilder.newBuilderWithSource(imageUri)
                                .setPostprocessor(new PostprocessorChain(postprocessors))
                                .setResizeOptions(options)
                                .setRotationOptions(RotationOptions.autoRotate())
                                .setProgressiveRenderingEnabled(progressiveRenderingEnabled)
                                .setImageDecodeOptions(
                                        ImageDecodeOptions.newBuilder().setBitmapConfig(bitmapConfig).build());
                String qualityMsg =
                        "image quality attr, bitmap config set to: " + builder.getImageDecodeOptions().bitmapConfig;
                request = builder.build();

                // The listener reloads only when connectivity comes back while the load has not
                // succeeded; errorCode -1 for a pending load also triggers a reload. It marks the
                // view dirty and posts maybeUpdateView to the UI thread.
                if (networkEnhance && connectivityListener == null) {
                    connectivityListener =
                            new NetworkMonitor.NetworkListener() {
                                @Override
                                public void onNetworkTypeChanged(String type) {}

                                @Override
                                public void onConnectivityChanged(boolean isConnected) {
                                    String msg =
                                            "onConnectivityChanged isConnected is "
                                                    + isConnected
                                                    + ",image uri :"
                                                    + imageUri;
                                    if (isConnected && errorCode != 0) {
                                        dirty = true;
                                        post(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        maybeUpdateView();
                                                    }
                                                });
                                    }
                                }
                            };
                    component.addConnectivityListener(connectivityListener);
                }
                // The old controller is passed so the new one can reuse it; with no builder,
                // because Fresco failed in the constructor, nothing is loaded.
                if (controllerBuilder != null) {
                    controllerBuilder.reset();
                    controllerBuilder
                            .setAutoPlayAnimations(autoPlayAnimation)
                            .setControllerListener(controllerListener)
                            .setOldController(getController())
                            .setImageRequest(request);
                    setController(controllerBuilder.build());
                }

                // Consuming the flags here means each quality value applies to one request only,
                // and a repeated call does nothing until something changes.
                dirty = false;
                quality = "";
                return;
            }
        // Reached when the package is not unzipped and the local file is missing; dirty stays true
        // for a later attempt.
        FastLogUtils.wF(TAG,
                "maybeUpdateView return, unzipStatus:" + unzipStatus + " checkLocalImage:" + checkLocalImage);
        return;
    }

    FastLogUtils.wF(TAG, "maybeUpdateView return dirty:" + dirty + " uri:" + imageUri);
  }

  /**
   * Sets layout params from the image ratio for parents that are not Yoga layouts. Example: an 800
   * by 400 image gives ratio 2; with only the width defined, a measured width of 300 and a layout
   * width of 300, the height becomes 150. With neither side defined, the width becomes the larger
   * of the measured width and the image width.
   */
  private void applyAspectRatioLayout(int width, int height) {
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    boolean widthDefined = this.component.isWidthDefined();
    boolean heightDefined = this.component.isHeightDefined();
    float aspectRatio = ((float) width) / ((float) height);
    if (heightDefined && widthDefined) {
      // do nothing
    } else if (widthDefined) {
      int height2 =
          getMeasuredWidth() <= width && layoutParams.width >= 0
              ? layoutParams.width
              : getMeasuredWidth();
      layoutParams.height = Math.round(((float) height2) / aspectRatio);
    } else if (heightDefined) {
      int width2 =
          getMeasuredHeight() <= height && layoutParams.height >= 0
              ? layoutParams.height
              : getMeasuredHeight();
      layoutParams.width = Math.round(((float) width2) * aspectRatio);
    } else {
      layoutParams.width = getMeasuredWidth() > width ? getMeasuredWidth() : width;
    }
    // The stored ratio is read again by onMeasure through applyAspectRatio.
    setAspectRatio(aspectRatio);
  }

  private void adjustLayoutSize(int width, int height) {
    // A component with both sides defined keeps its size, and so does a view with no component.
    if (this.component == null || (this.component.isWidthDefined() && this.component.isHeightDefined())) {
      return;
    }
    if (this.component.isParentYogaLayout()) {
      adjustYogaLayout(width, height);
    } else {
      applyAspectRatioLayout(width, height);
    }
    // Both branches only change layout params or the Yoga node, so a new layout pass is needed to
    // apply them.
    requestLayout();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // A local copy keeps the renderer used for this frame even if releaseOverlayRenderer clears
    // the field at the same time.
    TiledImageHelper renderer = overlayRenderer;
    if (renderer != null) {
      renderer.drawCells(canvas);
    }
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    final int width = right - left;
    final int height = bottom - top;

    // Percent corners depend on the view size, so the rounding params are rebuilt when the size
    // changes after the first layout.
    if ((lastLayoutWidth > 0)
        && ((lastLayoutWidth != width) || (lastLayoutHeight != height))
        && hasPercentCorner()) {
      GenericDraweeHierarchy hierarchy = getHierarchy();
      hierarchy.setActualImageScaleType(imageScaleType);
      loadPlaceholderBitmap();
      RoundingParams roundingParams = hierarchy.getRoundingParams();
      setRoundingParams(roundingParams);
      hierarchy.setRoundingParams(roundingParams);
    }

    lastLayoutWidth = width;
    lastLayoutHeight = height;
    // Each layout posts a task, even when the size has not changed; scheduleLargeImageResize
    // filters out small sizes.
    Runnable workRunnable =
        new Runnable() {
          @Override
          public void run() {
            onLayoutResized(width, height);
          }
        };
    // Large image handling runs off the UI thread.
    ThreadPools2.getExecutor().execute(workRunnable);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    aspectRatioSpec.width = widthMeasureSpec;
    aspectRatioSpec.height = heightMeasureSpec;
    // The spec is adjusted for the aspect ratio before super measures, so super sees the derived
    // size.
    applyAspectRatio(
        aspectRatioSpec,
        getAspectRatio(),
        getLayoutParams(),
        getPaddingRight() + getPaddingLeft(),
        getPaddingBottom() + getPaddingTop());
    super.onMeasure(aspectRatioSpec.width, aspectRatioSpec.height);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The ad success listener hears every size change, including a change to zero.
    if (adImageLoadSuccessListener != null) {
      adImageLoadSuccessListener.onSuccess(w, h);
    }
    // Retries the request that maybeUpdateView skipped while the view had no size.
    if (w > 0 || h > 0) {
      maybeUpdateView();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The event counts as handled if either the view or the gesture listener handled it.
    boolean result = super.onTouchEvent(event);
    if (gesture != null) {
      result |= gesture.onTouch(event);
    }
    return result;
  }

  @Override
  public void setAdImageLoadErrorListener(Image.ImageLoadErrorListener listener) {
    adImageLoadErrorListener = listener;
  }

  @Override
  public void setAdImageLoadSuccessListener(Image.ImageLoadSuccessListener listener) {
    adImageLoadSuccessListener = listener;
  }

  @Override
  public void setAlt(String alt) {
    this.alt = alt;
  }

  @Override
  public void setAltImageScaleType(ImageView.ScaleType scaleType) {
    ScalingUtils.ScaleType frescoScale = toFrescoScaleType(scaleType);
    // Only a real change rebuilds; every unmapped ImageView type maps to CENTER_CROP, so switching
    // between them does nothing.
    if (altScaleType != frescoScale) {
      // Rebuild hierarchy soon
      altScaleType = frescoScale;
      dirty = true;
      maybeUpdateView();
    }
  }

  @Override
  public void setAutoPlayAnimation(boolean autoPlayAnimation) {
    this.autoPlayAnimation = autoPlayAnimation;
  }

  @Override
  public void setBlurRadius(Integer blurRadius) {
    // Compared with equals, so only a different value causes a rebuild.
    if (!this.blurRadius.equals(blurRadius)) {
      dirty = true;
      this.blurRadius = blurRadius;
      maybeUpdateView();
    }
  }

  @Override
  public void setBorderRadius(int position, float borderRadius) {
    // Created on first use with NaN in all four slots, so the first value set for any slot always
    // counts as a change.
    if (borderRadii == null) {
      borderRadii = new float[4];
      Arrays.fill(borderRadii, Float.NaN);
    }
    if (!FloatUtil.floatsEqual(borderRadii[position], borderRadius)) {
      borderRadii[position] = borderRadius;
      dirty = true;
      maybeUpdateView();
    }
  }

  @Override
  public void setBorderRadiusCache(String propKey, float borderRadius, int unit) {
    // Records the radius and its unit for one corner, or for the shorthand, and marks the view
    // dirty without loading; the next maybeUpdateView or a percent-corner relayout applies it. A
    // change in unit alone, such as 50 px to 50 percent, counts as a change, and unknown keys are
    // ignored.
    boolean needUpdate;
    if (borderRadiusValues == null) {
      borderRadiusValues = new BorderRadius();
    }
    switch (propKey) {
      case "borderRadius":
        needUpdate =
            !FloatUtil.floatsEqual(borderRadiusValues.getBorderRadius(), borderRadius)
                || borderRadiusValues.getBorderRadiusUnit() != unit;
        if (needUpdate) {
          borderRadiusValues.setBorderRadius(borderRadius, unit);
          dirty = true;
        }
        break;
      case "borderTopLeftRadius":
        needUpdate =
            !FloatUtil.floatsEqual(borderRadiusValues.getTopLeftRadius(), borderRadius)
                || borderRadiusValues.getTopLeftRadiusUnit() != unit;
        if (needUpdate) {
          borderRadiusValues.setTopLeftRadius(borderRadius, unit);
          dirty = true;
        }
        break;
      case "borderTopRightRadius":
        needUpdate =
            !FloatUtil.floatsEqual(borderRadiusValues.getTopRightRadius(), borderRadius)
                || borderRadiusValues.getTopRightRadiusUnit() != unit;
        if (needUpdate) {
          borderRadiusValues.setTopRightRadius(borderRadius, unit);
          dirty = true;
        }
        break;
      case "borderBottomRightRadius":
        needUpdate =
            !FloatUtil.floatsEqual(borderRadiusValues.getBottomRightRadius(), borderRadius)
                || borderRadiusValues.getBottomRightRadiusUnit() != unit;
        if (needUpdate) {
          borderRadiusValues.setBottomRightRadius(borderRadius, unit);
          dirty = true;
        }
        break;
      case "borderBottomLeftRadius":
        needUpdate =
            !FloatUtil.floatsEqual(borderRadiusValues.getBottomLeftRadius(), borderRadius)
                || borderRadiusValues.getBottomLeftRadiusUnit() != unit;
        if (needUpdate) {
          borderRadiusValues.setBottomLeftRadius(borderRadius, unit);
          dirty = true;
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void setBorderWidth(Spacing spacing) {
    // Always marks the view dirty, because computeCornerRadii subtracts the border width from
    // every radius.
    borderWidth = spacing;
    dirty = true;
  }

  @Override
  public void setComponent(QAComponent component) {
    this.component = component;
  }

  public void setFadeDuration(int durationMs) {
    this.fadeDuration = durationMs;
  }

  @Override
  public void setGesture(ComponentTouchListener componentTouchListener) {
    this.gesture = componentTouchListener;
  }

  @Override
  public void setImageLoadErrorListener(Image.ImageLoadErrorListener imageLoadErrorListener) {
    // A listener added after a result gets it replayed at once, but only if no plain listener has
    // been told yet; the ad listeners are told again on each replay.
    this.imageLoadErrorListener = imageLoadErrorListener;
    if (errorCode > 0) {
      notifyLoadError(errorCode);
    } else if (errorCode == 0) {
      notifyLoadSuccess(imageWidth, imageHeight);
    }
  }

  @Override
  public void setImageLoadSuccessListener(Image.ImageLoadSuccessListener imageLoadSuccessListener) {
    this.imageLoadSuccessListener = imageLoadSuccessListener;
    if (errorCode > 0) {
      notifyLoadError(errorCode);
    } else if (errorCode == 0) {
      notifyLoadSuccess(imageWidth, imageHeight);
    }
  }

  @Override
  public void setImageScaleType(ImageView.ScaleType scaleType) {
    ScalingUtils.ScaleType frescoScale = toFrescoScaleType(scaleType);
    if (imageScaleType != frescoScale) {
      imageScaleType = frescoScale;
      dirty = true;
      maybeUpdateView();
    }
  }

  @Override
  public void setNetworkEnhance(boolean enhance) {
    this.networkEnhance = enhance;
  }

  public void setOverlayColor(int overlayColor) {
    this.overlayColor = overlayColor;
    dirty = true;
  }

  @Override
  public void setPlaceholderDrawable(String placeholder) {
    if (TextUtils.isEmpty(placeholder)) {
      this.placeholder = null;
      getHierarchy().setPlaceholderImage(null);
    } else if (TextUtils.equals("default", placeholder)) {
      this.placeholder = placeholder;
      setDefaultPlaceholder();
    } else if ("blank".equals(placeholder)) {
      this.placeholder = placeholder;
      getHierarchy().setPlaceholderImage(null);
    } else if (!placeholder.equals(this.placeholder)) {
      this.placeholder = placeholder;
      loadPlaceholderBitmap();
    }
  }

  @Override
  public void setPlaceholderDrawableByBitmap(Bitmap bitmap, String src) {
    if (bitmap == null) {
      return;
    }
    getHierarchy()
        .setPlaceholderImage(
            new BitmapDrawable(getResources(), bitmap), ScalingUtils.ScaleType.CENTER_CROP);
    placeholder = src;
  }

  @Override
  public void setPlayStatus(boolean play) {
    // Does nothing until a controller with an animatable image exists.
    if (getController() != null && getController().getAnimatable() != null) {
      if (play) {
        getController().getAnimatable().start();
      } else {
        getController().getAnimatable().stop();
      }
    }
  }

  public void setProgressiveRenderingEnabled(boolean enabled) {
    progressiveRenderingEnabled = enabled;
  }

  public void setQuality(String quality) {
    this.quality = quality;
  }

  @Override
  public void setResizeMethod(ResizeMethod resizeMethod) {
    this.resizeMethod = resizeMethod;
    dirty = true;
  }

  @Override
  public void setSource(Uri uri) {
    if (uri == null) {
      setController(null);
      imageUri = null;
      notifyLoadError(202);
    } else if (!uri.equals(imageUri)) {
      imageUri = uri;
      dirty = true;
      errorCode = -1;
      callbackNotified = false;
      maybeUpdateView();
    } else if (adImageLoadSuccessListener != null && errorCode == 0) {
      FastLogUtils.iF(TAG, "ad image has been loaded successfully,callback success");
      adImageLoadSuccessListener.onSuccess(0, 0);
    }
  }

  @Override
  public void setSrc(String src) {
    this.src = src;
  }

  private int readEncodedSize(ImageInfo imageInfo) {
    // The extras may not contain the encoded size.
    if (imageInfo.getExtras().get(ENCODED_SIZE_KEY) != null) {
      return (Integer) imageInfo.getExtras().get(ENCODED_SIZE_KEY);
    } else {
      return 0;
    }
  }

  /**
   * FIT_START, FIT_END and MATRIX have no case here, so they map to CENTER_CROP like every other
   * unlisted type.
   */
  private ScalingUtils.ScaleType toFrescoScaleType(ImageView.ScaleType scaleType) {
    ScalingUtils.ScaleType frescoScaleType;
    switch (scaleType) {
      case CENTER:
        frescoScaleType = ScalingUtils.ScaleType.CENTER;
        break;
      case CENTER_CROP:
        frescoScaleType = ScalingUtils.ScaleType.CENTER_CROP;
        break;
      case CENTER_INSIDE:
        frescoScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
        break;
      case FIT_CENTER:
        frescoScaleType = ScalingUtils.ScaleType.FIT_CENTER;
        break;
      case FIT_XY:
        frescoScaleType = ScalingUtils.ScaleType.FIT_XY;
        break;
      default:
        frescoScaleType = ScalingUtils.ScaleType.CENTER_CROP;
        break;
    }
    return frescoScaleType;
  }

  /**
   * Checks only the units of the shorthand and the four corners, even where the value is
   * undefined; isPercentUnit also needs a defined value.
   */
  private boolean hasPercentCorner() {
    if (borderRadiusValues != null) {
      if (borderRadiusValues.getBorderRadiusUnit() == YogaUnit.PERCENT.intValue()) {
        return true;
      } else if (borderRadiusValues.getBottomRightRadiusUnit() == YogaUnit.PERCENT.intValue()) {
        return true;
      } else if (borderRadiusValues.getBottomLeftRadiusUnit() == YogaUnit.PERCENT.intValue()) {
        return true;
      } else if (borderRadiusValues.getTopRightRadiusUnit() == YogaUnit.PERCENT.intValue()) {
        return true;
      } else if (borderRadiusValues.getTopLeftRadiusUnit() == YogaUnit.PERCENT.intValue()) {
        return true;
      }
    }
    return false;
  }

  private void initBitmapConfig() {
    // API 26 and newer decode with ARGB_8888 by default, older versions with RGB_565.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      bitmapConfig = Bitmap.Config.ARGB_8888;
    } else {
      bitmapConfig = Bitmap.Config.RGB_565;
    }
  }

  /**
   * Sets the Yoga node's undefined sides from the image ratio. Example: an 800 by 400 image gives
   * ratio 2, so a defined layout width of 300 makes the height 150. With neither side defined, a
   * row parent uses a layout width above 2 first and a column parent uses a layout height above 2
   * first; if neither is above 2, the node keeps the image's own size.
   */
  private void adjustYogaLayout(int imgWidth, int imgHeight) {
    float targetWidth = (float) imgWidth;
    float targetHeight = (float) imgHeight;
    boolean widthDefined = this.component.isWidthDefined();
    boolean heightDefined = this.component.isHeightDefined();
    // The cast relies on adjustLayoutSize calling this method only when the component reports a
    // Yoga parent.
    FastYogaLayout parentLayout = (FastYogaLayout) getParent();
    if (parentLayout == null) {
      FastLogUtils.wF(TAG, "parentLayout is null");
      return;
    }
    YogaNode yogaNode = parentLayout.getYogaNodeForView(FlexImageView.this);
    YogaFlexDirection flexDirection = yogaNode.getParent().getFlexDirection();

    float yogaLayoutWidth = (float) imgWidth;
    float yogaLayoutHeight = (float) imgHeight;
    float yogaRatio =
        yogaLayoutWidth / yogaLayoutHeight;
    if (widthDefined && heightDefined) {
      // do nothing
    } else if (widthDefined) {
      targetWidth = yogaNode.getLayoutWidth();
      targetHeight = targetWidth / yogaRatio;
    } else if (heightDefined) {
      targetHeight = yogaNode.getLayoutHeight();
      targetWidth = yogaRatio * targetHeight;
    } else {
      float layoutWidth = yogaNode.getLayoutWidth();
      float layoutHeight = yogaNode.getLayoutHeight();
      if (flexDirection == YogaFlexDirection.ROW) {
        if (layoutWidth > 2f) {
          targetWidth = layoutWidth;
          targetHeight = targetWidth / yogaRatio;
        } else if (layoutHeight > 2f) {
          targetHeight = layoutHeight;
          targetWidth = yogaRatio * targetHeight;
        }
      } else {
        if (layoutHeight > 2f) {
          targetHeight = layoutHeight;
          targetWidth = yogaRatio * targetHeight;
        } else if (layoutWidth > 2f) {
          targetWidth = layoutWidth;
          targetHeight = targetWidth / yogaRatio;
        }
      }
    }

    if (!widthDefined) {
      yogaNode.setWidth(targetWidth);
    }
    if (!heightDefined) {
      yogaNode.setHeight(targetHeight);
    }
  }

  private void notifyLoadError(int errorCode) {
    // The code is stored before anything else, so listeners added later can have it replayed.
    this.errorCode = errorCode;

    // The plain error listener is called at most once per source; the ad error listener is called
    // on every failure.
    if (imageLoadErrorListener != null && !callbackNotified) {
      // Only call once in both success and failure cases
      callbackNotified = true;
      imageLoadErrorListener.onError(errorCode);
    }
    if (adImageLoadErrorListener != null) {
      adImageLoadErrorListener.onError(errorCode);
    }
  }

  private void notifyLoadSuccess(int width, int height) {
    // Stores the result first so adjustWH and listener replays can use the size.
    this.errorCode = 0;
    this.imageWidth = width;
    this.imageHeight = height;

    if (imageLoadSuccessListener != null && !callbackNotified) {
      // Only call once in both success and failure cases
      callbackNotified = true;
      imageLoadSuccessListener.onSuccess(width, height);
    }
    if (adImageLoadSuccessListener != null) {
      adImageLoadSuccessListener.onSuccess(width, height);
    }
    // Once the image has loaded, reconnecting no longer reloads it, so the listener is
    // unregistered.
    if (connectivityListener != null) {
      component.removeConnectivityListener(connectivityListener);
      connectivityListener = null;
    }
  }

  /**
   * Reports a missing local image file, only once.
   */
  @Override
  public void reportMissingImageError() {
    if (missingImageReported) {
      return;
    }
    // Local path
    String scheme = imageUri.getScheme();
    // Only non-http schemes with a non-empty path are checked; the flag is set only when the file
    // is missing and a component is attached.
    if (!TextUtils.isEmpty(scheme) && !scheme.equals("http") && !scheme.equals("https")) {
      String imgPath = imageUri.getPath();
      if (!TextUtils.isEmpty(imgPath)) {
        File imgFile = new File(imgPath);
        if (!imgFile.exists() && component != null) {
          missingImageReported = true;
          notifyLoadError(200);
        }
      }
    }
  }

  /**
   * Returns false only for a file-path Uri whose file is missing while a component is attached,
   * and then registers this view with the component for that Uri. Remote Uris, a missing scheme
   * and a missing component all return true.
   */
  private boolean checkLocalFileExists(String scheme) {
    boolean hasFile = true;
    if (!TextUtils.isEmpty(scheme) && !scheme.equals("http") && !scheme.equals("https")) {
      String imgPath = imageUri.getPath();
      if (!TextUtils.isEmpty(imgPath)) {
        File imgFile = new File(imgPath);
        if (!imgFile.exists() && component != null) {
          hasFile = false;
          component.saveFlexImageView(imageUri, this);
        }
      }
    }
    return hasFile;
  }

  private boolean isPercentUnit(float value, int unit) {
    return (!FloatUtil.isUndefined(value) && (unit == YogaUnit.PERCENT.intValue()));
  }

  /**
   * Each corner falls back to the shorthand radius, then to 0. A percent corner is multiplied by
   * the view width for x and by the height for y. Example: a value of 0.5 on a 200 by 100 view
   * with border width 2 gives x 98 and y 48. Without radius values the array keeps its old
   * contents.
   */
  private void computeCornerRadii(float[] cornerRadii) {
    if (borderRadiusValues == null) {
      return;
    }
    float defaultBorderRadius = FloatUtil.isUndefined(borderRadiusValues.getBorderRadius()) ? 0.0f
        : borderRadiusValues.getBorderRadius();
    float borderTopLeftRadius = FloatUtil.isUndefined(borderRadiusValues.getTopLeftRadius()) ? defaultBorderRadius
        : borderRadiusValues.getTopLeftRadius();
    float borderTopLeftRadiusY = borderTopLeftRadius;
    if (isPercentUnit(borderRadiusValues.getTopLeftRadius(), borderRadiusValues.getTopLeftRadiusUnit())
            || (FloatUtil.isUndefined(borderRadiusValues.getTopLeftRadius()) && hasPercentBorderRadius())) {
      borderTopLeftRadiusY = (borderTopLeftRadius * getHeight());
      borderTopLeftRadius = (borderTopLeftRadius * getWidth());
    }
    float borderTopRightRadius = FloatUtil.isUndefined(borderRadiusValues.getTopRightRadius()) ? defaultBorderRadius
        : borderRadiusValues.getTopRightRadius();
    float borderTopRightRadiusY = borderTopRightRadius;
    if (isPercentUnit(borderRadiusValues.getTopRightRadius(), borderRadiusValues.getTopRightRadiusUnit())
            || (FloatUtil.isUndefined(borderRadiusValues.getTopRightRadius()) && hasPercentBorderRadius())) {
      borderTopRightRadiusY = (borderTopRightRadius * getHeight());
      borderTopRightRadius = (borderTopRightRadius * getWidth());
    }
    float borderBottomLeftRadius = FloatUtil.isUndefined(borderRadiusValues.getBottomLeftRadius()) ? defaultBorderRadius
        : borderRadiusValues.getBottomLeftRadius();
    float borderBottomLeftRadiusY = borderBottomLeftRadius;
    if (isPercentUnit(borderRadiusValues.getBottomLeftRadius(), borderRadiusValues.getBottomLeftRadiusUnit())
            || (FloatUtil.isUndefined(borderRadiusValues.getBottomLeftRadius()) && hasPercentBorderRadius())) {
      borderBottomLeftRadiusY = (borderBottomLeftRadius * getHeight());
      borderBottomLeftRadius = (borderBottomLeftRadius * getWidth());
    }
    float borderBottomRightRadius = FloatUtil.isUndefined(borderRadiusValues.getBottomRightRadius()) ? defaultBorderRadius
        : borderRadiusValues.getBottomRightRadius();
    float borderBottomRightRadiusY = borderBottomRightRadius;
    if (isPercentUnit(borderRadiusValues.getBottomRightRadius(), borderRadiusValues.getBottomRightRadiusUnit())
            || (FloatUtil.isUndefined(borderRadiusValues.getBottomRightRadius()) && hasPercentBorderRadius())) {
      borderBottomRightRadiusY = (borderBottomRightRadius * getHeight());
      borderBottomRightRadius = (borderBottomRightRadius * getWidth());
    }

    // A single width derived from borderWidth is taken off every radius, so the rounding follows
    // the inner edge of the border.
    float borderWidthParam = DrawableUtils.getBorderWidth(borderWidth);
    cornerRadii[0] = borderTopLeftRadius - borderWidthParam;
    cornerRadii[1] = borderTopLeftRadiusY - borderWidthParam;
    cornerRadii[2] = borderTopRightRadius - borderWidthParam;
    cornerRadii[3] = borderTopRightRadiusY - borderWidthParam;
    cornerRadii[4] = borderBottomRightRadius - borderWidthParam;
    cornerRadii[5] = borderBottomRightRadiusY - borderWidthParam;
    cornerRadii[6] = borderBottomLeftRadius - borderWidthParam;
    cornerRadii[7] = borderBottomLeftRadiusY - borderWidthParam;
  }

  @Override
  public void setBorderRadius(float borderRadius) {
    // Rebuilds only when the uniform radius changes.
    if (!FloatUtil.floatsEqual(uniformBorderRadius, borderRadius)) {
      uniformBorderRadius = borderRadius;
      dirty = true;
      maybeUpdateView();
    }
  }

  /**
   * Rounds the decoded bitmap for scale types other than the crop types; as an inner class it
   * reads the outer view's imageScaleType and cornerRadii on every run.
   */
  class RoundedCornerPostprocessor extends BasePostprocessor {
    private final Matrix transformMatrix;
    private final Matrix inverseMatrix;

    RoundedCornerPostprocessor() {
      transformMatrix = new Matrix();
      inverseMatrix = new Matrix();
    }

    void mapRadii(Bitmap bitmap, float[] radius, float[] destRadius) {
      // Builds the transform for the current scale type as if the bitmap filled a rectangle of its
      // own size, then inverts it so each radius is mapped back into bitmap pixels.
      imageScaleType.getTransform(
          transformMatrix,
          new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
          bitmap.getWidth(),
          bitmap.getHeight(),
          0.0f,
          0.0f);
      transformMatrix.invert(inverseMatrix);

      destRadius[0] = inverseMatrix.mapRadius(radius[0]);
      destRadius[1] = inverseMatrix.mapRadius(radius[1]);
      destRadius[2] = inverseMatrix.mapRadius(radius[2]);
      destRadius[3] = inverseMatrix.mapRadius(radius[3]);
      destRadius[4] = inverseMatrix.mapRadius(radius[4]);
      destRadius[5] = inverseMatrix.mapRadius(radius[5]);
      destRadius[6] = inverseMatrix.mapRadius(radius[6]);
      destRadius[7] = inverseMatrix.mapRadius(radius[7]);
    }

    @Override
    public void process(Bitmap output, Bitmap input) {
      // The radii are computed again on each run, so they match the view's current size and
      // border.
      computeCornerRadii(cornerRadii);
      // The output needs alpha so the corners cut off by the path are transparent.
      output.setHasAlpha(true);
      // When all eight radii are zero the bitmap is copied unchanged by the base class.
      if (FloatUtil.floatsEqual(cornerRadii[0], 0)
              && FloatUtil.floatsEqual(cornerRadii[1], 0)
              && FloatUtil.floatsEqual(cornerRadii[2], 0)
              && FloatUtil.floatsEqual(cornerRadii[3], 0)
              && FloatUtil.floatsEqual(cornerRadii[4], 0)
              && FloatUtil.floatsEqual(cornerRadii[5], 0)
              && FloatUtil.floatsEqual(cornerRadii[6], 0)
              && FloatUtil.floatsEqual(cornerRadii[7], 0)) {
        super.process(output, input);
      } else {
        // The input fills the rounded path through a clamped bitmap shader, and anti-aliasing
        // smooths the curved edges.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(output);
        float[] mapRadii = new float[8];
        mapRadii(input, cornerRadii, mapRadii);
        Path path = new Path();
        path.addRoundRect(
            new RectF(0, 0, input.getWidth(), input.getHeight()), mapRadii, Path.Direction.CW);
        canvas.drawPath(path, paint);
      }
    }
  }
}
