/*
 * Renders a star rating control on a StarRatingBar host: attributes set the star count, step size,
 * rating and read-only mode, and a "change" event reports each new rating. Star images need the
 * measured size of the view, so they are built in a pre-draw listener. That listener works out
 * each star's size, loads background, secondary and foreground images from custom style paths or
 * bundled fallback resources, scales them, and stacks them into one LayerDrawable for the bar. The
 * listener is registered when the host view is created and again when any star style changes, and
 * it removes itself after a few passes. Custom images resolve against the FastAppInstance base
 * path, and decoded bitmaps are cached by path.
 */
package com.huawei.fastapp.api.component.rating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.RatingBar;

import com.huawei.fastapp.api.utils.PathResolver;
import com.huawei.fastapp.api.view.StarRatingBar;
import com.huawei.fastapp.core.FastAppInstance;
import com.huawei.fastapp.resources.ResourceIds;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.BitmapCache;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Component used to implement star rating function.<br/>
 * It extends {@link WXComponent} to support basic features.
 *
 * 1. Attrs Supported:
 *      "rating" - The rating attribute, with a numeric value indicating the rating (float)<br/>
 *      "numstars" - The numstars attribute, with a integer value indicating the total stars number.(integer)<br/>
 *      "stepsize" - The stepsize attribute, with a float value indicating the rating step size.(float)<br/>
 *      "indicator" - Whether the rating bar is read-only.(boolean)<br/>
 * 2. Provide event callback where rating changed.
 * 3. Support three custom style:
 *      "starBackground"
 *      "starForeground"
 *      "starSecondary"
 *    The three style property value support local image address. <br/>
 */
@Component(lazyload = false)
public class Rating extends WXComponent<RatingBar> implements ViewTreeObserver.OnPreDrawListener {

    private static final String TAG = "Rating";
    /**
     * Host view, kept typed as StarRatingBar so the custom drawable setters can be called; it
     * stays null until initComponentHostView runs, which is why every setter checks it.
     */
    private StarRatingBar ratingBar;
    private Drawable backgroudDrawable;
    private Drawable progressDrawable;
    private Drawable secondDrawable;
    /**
     * Created on the first "change" registration and reused when the event is removed and added
     * again.
     */
    private RatingBar.OnRatingBarChangeListener listener;
    /**
     * Layer array reused across rebuilds; its slots hold background, secondary and foreground in
     * that order.
     */
    private Drawable[] stylesDrawable;
    private static final float DEFAULT_STEP_SIZE = 0.5f;
    /**
     * Counts pre-draw passes since the listener was last registered; onPreDraw uses it to skip the
     * first pass and to decide when to stop.
     */
    private int num;

    /**
     * The instanceId argument is ignored.
     */
    @Deprecated
    public Rating(WXSDKInstance instance, WXDomObject node, WXVContainer parent, String instanceId, boolean lazy) {
        this(instance, node, parent, lazy);
    }

    public Rating(WXSDKInstance instance, WXDomObject node, WXVContainer parent, boolean lazy) {
        super(instance, node, parent, lazy);
    }

    @Override
    protected RatingBar initComponentHostView(@NonNull Context context) {
        ratingBar = new StarRatingBar(context);

        // Star count and step are read straight from the attributes, defaulting to 5 and 0.5, so
        // the bar has them before any property update arrives.
        int numstars = WXUtils.getInteger(getDomObject().getAttrs().get("numstars"), 5);
        float stepSize = WXUtils.getFloat(getDomObject().getAttrs().get("stepsize"), DEFAULT_STEP_SIZE);
        ratingBar.setNumStars(numstars);
        ratingBar.setStepSize(stepSize);

        // Building the star images needs measured sizes, so it is deferred to the pre-draw passes.
        ratingBar.getViewTreeObserver().addOnPreDrawListener(this);
        return ratingBar;
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        // Only "change" is wired to the bar, and only once the host view exists.
        if (type != null && type.equals("change") && ratingBar != null) {
            if (listener == null) {
                listener = new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        Map<String, Object> params = new HashMap<>(2);
                        params.put("rating", rating);
                        fireEvent("change", params,null);
                    }
                };
            }
            ratingBar.setOnRatingBarChangeListener(listener);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (ratingBar != null) {
            // Detaches the pre-draw listener in case it has not yet removed itself.
            ratingBar.getViewTreeObserver().removeOnPreDrawListener(this);
        }
    }

    @Override
    public boolean onPreDraw() {
        // The first pass is always skipped. Each later pass where the bar has a size rebuilds the
        // images, and once the counter passes 4 it is reset and the listener removes itself, so
        // normally passes 2 to 5 rebuild. If the bar stays unmeasured the counter keeps growing,
        // and the first sized pass then rebuilds once and removes the listener.
        num++;

        int width = ratingBar.getMeasuredWidth();
        int height = ratingBar.getMeasuredHeight();

        if (width > 0 && height > 0 && num > 1) {
            // Each star gets an equal share of the padded width. For example, width 260 with
            // padding 5 on each side and 5 stars gives (260 - 10) / 5 = 50 px per star, and the
            // star height is the full padded height.
            float starWidth = (width - ratingBar.getPaddingLeft() - ratingBar.getPaddingRight()) * 1.0f / ratingBar.getNumStars();
            float starHeight = height - ratingBar.getPaddingTop() - ratingBar.getPaddingBottom();
            applyStyleToNode(ratingBar, starWidth, starHeight);

            if (num > 4) {
                num = 0;
                ratingBar.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }

        // Returning true lets the current draw go ahead.
        return true;
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "rating":
                setRatingStar(WXUtils.getFloat(param));
                return true;
            case "numstars":
                setTotalStars(WXUtils.getInt(param));
                return true;
            case "stepsize":
                setStep(WXUtils.getFloat(param));
                return true;
            case "starBackground":
            case "starForeground":
            case "starSecondary":
                // The style value itself is read later from the DOM styles, so this only
                // re-registers the listener to rebuild the layers on the next draws.
                if (ratingBar != null) {
                    ratingBar.getViewTreeObserver().addOnPreDrawListener(this);
                }
                return true;
            case "indicator":
                // A value that can't be read as a boolean falls back to false, which leaves the
                // bar interactive.
                setIndicator(WXUtils.getBoolean(param, false));
                return true;
            default:
                return super.setProperty(key, param);
        }
    }

    @Override
    protected void removeEventFromView(String type) {
        super.removeEventFromView(type);
        // The listener object is kept, so a later addEvent attaches the same instance again.
        if (ratingBar != null && "change".equals(type)) {
            ratingBar.setOnRatingBarChangeListener(null);
        }
    }

    @WXComponentProp(name = "rating")
    public void setRatingStar(float ratingNumber) {
        if (ratingBar != null) {
            ratingBar.setRating(ratingNumber);
        }
    }

    @WXComponentProp(name = "stepsize")
    public void setStep(float stepSize) {
        if (ratingBar != null) {
            ratingBar.setStepSize(stepSize);
        }
    }

    @WXComponentProp(name = "numstars")
    public void setTotalStars(int numStars) {
        if (ratingBar != null) {
            ratingBar.setNumStars(numStars);
        }
    }

    @WXComponentProp(name = "indicator")
    public void setIndicator(boolean isIndicator) {
        if (ratingBar != null) {
            ratingBar.setIsIndicator(isIndicator);
        }
    }

    private void applyStyleToNode(StarRatingBar starRatingBar, float starWidth, float starHeight) {
        // A missing style comes back as null, which selects the bundled fallback image below.
        String backgroudUri = WXUtils.getString(getDomObject().getStyles().get("starBackground"), null);
        String progressUri = WXUtils.getString(getDomObject().getStyles().get("starForeground"), null);
        String secondUri = WXUtils.getString(getDomObject().getStyles().get("starSecondary"), null);

        // Each layer tries its custom path first and falls back to the bundled off, on or half
        // star image when the path is empty or the image can't be loaded.
        if (!TextUtils.isEmpty(backgroudUri)) {
            backgroudDrawable = getDrawable(backgroudUri, starWidth, starHeight);

            if (backgroudDrawable == null) {
                backgroudDrawable = getDrawable(ResourceIds.drawable.cp3_rate_star_big_off_emui, starWidth, starHeight);
            }
        } else {
            backgroudDrawable = getDrawable(ResourceIds.drawable.cp3_rate_star_big_off_emui, starWidth, starHeight);
        }

        if (!TextUtils.isEmpty(progressUri)) {
            progressDrawable = getDrawable(progressUri, starWidth, starHeight);

            if (progressDrawable == null) {
                progressDrawable = getDrawable(ResourceIds.drawable.cp3_rate_star_big_on_emui, starWidth, starHeight);
            }
        } else {
            progressDrawable = getDrawable(ResourceIds.drawable.cp3_rate_star_big_on_emui, starWidth, starHeight);
        }

        if (!TextUtils.isEmpty(secondUri)) {
            secondDrawable = getDrawable(secondUri, starWidth, starHeight);

            if (secondDrawable == null) {
                secondDrawable = getDrawable(ResourceIds.drawable.cp3_rate_star_big_half_emui, starWidth, starHeight);
            }
        } else {
            secondDrawable = getDrawable(ResourceIds.drawable.cp3_rate_star_big_half_emui, starWidth, starHeight);
        }

        // A zero star width or height makes every getDrawable return null, so in that case the bar
        // keeps its previous drawables.
        if (backgroudDrawable == null || progressDrawable == null || secondDrawable == null) {
            return;
        }

        if (stylesDrawable == null) {
            stylesDrawable = new Drawable[3];
        }

        // Slot order sets the drawing order: the background first, the secondary layer over it,
        // and the foreground on top.
        stylesDrawable[0] = backgroudDrawable;
        stylesDrawable[1] = secondDrawable;
        stylesDrawable[2] = progressDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(stylesDrawable);
        // The standard ids tell the rating bar which layers to clip for progress and secondary
        // progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        // The same layered drawable is passed to both setters.
        starRatingBar.setCustomIndeterminateDrawableDrawable(layerDrawable);
        starRatingBar.setCustomProgressDrawable(layerDrawable);
    }

    /**
     * Local resource style.
     */
    private Drawable getDrawable(int resId, float width, float height) {
        // A zero width or height returns null instead of scaling to an empty bitmap.
        if (FloatUtil.floatsEqual(width, 0f) || FloatUtil.floatsEqual(height, 0f)) {
            return null;
        }

        BitmapDrawable drawable = null;
        Bitmap raw = BitmapFactory.decodeResource(getContext().getResources(), resId);

        if (raw != null) {
            // Sizes are truncated to whole pixels, so 50.8 becomes 50.
            Bitmap bitmap = Bitmap.createScaledBitmap(raw, (int) width, (int) height, true);
            drawable = new BitmapDrawable(bitmap);
        }

        return drawable;
    }

    /**
     * 本地资源方式。
     */
    private Drawable getDrawable(String str, float width, float height) {
        // Custom paths resolve only against a FastAppInstance base path. Any other instance, or a
        // path that does not resolve, yields null, and the caller then uses the bundled image.
        if(getInstance() instanceof FastAppInstance) {
            String path = PathResolver.resolve(((FastAppInstance) getInstance()).getBasePath(), str);
            if(path == null) {
                return null;
            }
            Bitmap bitmap = decodeLocalImage(path, (int) width, (int)height);
            if (bitmap!= null) {
                return new BitmapDrawable(bitmap);
            }
        }
        return null;
    }

    /**
     * Decode local image and cache.
     */
    private Bitmap decodeLocalImage(String path, int width, int height) {
        Bitmap result = null;
        try {
            // The cache holds the unscaled bitmap for each path, so every call rescales it to the
            // current star size.
            Bitmap raw = BitmapCache.getInstance().get(path);
            if (raw == null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first decode only fills in the image bounds; the second decodes the full
                // image at sample size 1.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                opts.inSampleSize = 1;
                opts.inJustDecodeBounds = false;
                raw = BitmapFactory.decodeFile(path, opts);
                BitmapCache.getInstance().add(path, raw);
            }
            if (raw != null) {
                result = Bitmap.createScaledBitmap(raw, width, height, true);
            }
        } catch (Exception e) {
            // A failure is logged and returns null, which leads the caller to the bundled image.
            WXLogUtils.w(TAG, "create bitmap failed, " + e.toString());
        }
        return result;
    }
}
