/*
 * Wraps a StarRatingView as a rating component. setAttribute routes attribute keys to setters that
 * push values onto the host view. Once addEvent registers it, each change of the view's rating
 * becomes a change event. Star images for the background, foreground and secondary layers arrive
 * as strings and are compared with the last value seen. setStarDrawable then builds a drawable,
 * either from an inline base64 data URI or from a file path mapped from an app URI, and assigns it
 * to the matching layer.
 */
package com.huawei.fastapp.api.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.RatingBar;

import com.huawei.fastapp.api.utils.FileUtil;
import com.huawei.fastapp.api.view.StarRatingView;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * 对齐快应用 rating组件。
 */
public class Rating extends QAComponent<StarRatingView> {

    /**
     * The view gets these values when it is created, and the numstars and stepsize parsers fall
     * back to them; a step of 0.5 lets the rating land on half stars.
     */
    private static final int DEFAULT_NUM_STARS = 5;
    private static final float DEFAULT_STEP_SIZE = 0.5f;
    /**
     * Flags passed to setStarDrawable to pick which star layer gets the image; any other value is
     * ignored.
     */
    private static final int STAR_BACKGROUND = 1;
    private static final int STAR_FOREGROUND = 2;
    private static final int STAR_SECONDARY = 3;
    /**
     * Last star image strings requested, so an identical repeat is skipped. Each is stored before
     * loading, so a later call with the same string returns early whether or not its image was
     * applied.
     */
    private String mStarBackground;
    private String mStarForeground;
    private String mStarSecondary;

    public Rating(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    public boolean addEvent(String type) {
        // Every rating change fires change with the new value under rating, whether it came from
        // the user or from setRating; fromUser is ignored.
        if ("change".equals(type)) {
            ((StarRatingView) mHost).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    Map<String , Object> thirdParams = new HashMap<>(1);
                    thirdParams.put("rating", rating);
                    Rating.this.fireEvent("change", thirdParams);
                }
            });
            return true;
        }
        return super.addEvent(type);
    }

    /**
     * 初始化视图
     */
    @Override
    public StarRatingView createViewImpl() {
        // The view starts with five stars, a rating of zero and half-star steps, and it accepts
        // touch input; setAttribute later overrides these one at a time.
        StarRatingView ratingView = new StarRatingView(mContext);
        ratingView.setComponent(this);
        ratingView.setNumStars(DEFAULT_NUM_STARS);
        ratingView.setRating(0);
        ratingView.setStepSize(DEFAULT_STEP_SIZE);
        ratingView.setIsIndicator(false);
        return ratingView;
    }

    @Override
    public boolean removeEvent(String type) {
        if (mHost == null) {
            return true;
        }
        if ("change".equals(type)) {
            ((StarRatingView) mHost).setOnRatingBarChangeListener(null);
            return true;
        }
        return super.removeEvent(type);
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        // An empty key counts as handled and changes nothing. Unmatched keys go to the base
        // component, and its result is returned.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        boolean ret = true;
        switch (key) {
            case "starBackground":
                this.setStarBackground(Attributes.getString(value));
                break;
            case "starForeground":
                this.setStarForeground(Attributes.getString(value));
                break;
            case "rating":
                this.setRating(Attributes.getFloat(getInstance(), value, 0));
                break;
            case "starSecondary":
                this.setStarSecondary(Attributes.getString(value));
                break;
            case "numstars":
                this.setNumStars(Attributes.getInt(getInstance(), value, DEFAULT_NUM_STARS));
                break;
            case "stepsize":
                this.setStepSize(Attributes.getFloat(getInstance(), value, DEFAULT_STEP_SIZE));
                break;
            case "indicator":
                this.setIsIndicator(Attributes.getBoolean(value, false));
                break;
            default:
                ret = super.setAttribute(key, value);
                break;
        }
        return ret;
    }

    public void setIsIndicator(boolean isIndicator) {
        if (null != mHost) {
            ((StarRatingView) mHost).setIsIndicator(isIndicator);
        }
    }

    public void setNumStars(int numStars) {
        if (null != mHost) {
            // Rating and step size are read before the star count changes and written back
            // afterward, so both keep their values across the change; the rating passes through
            // setRating and its non-negative check.
            float rating = ((StarRatingView) mHost).getRating();
            float stepSize = ((StarRatingView) mHost).getStepSize();
            ((StarRatingView) mHost).setNumStars(numStars);
            setRating(rating);
            setStepSize(stepSize);
        }
    }

    public void setRating(float rating) {
        // A negative rating is ignored and leaves the current value, so -1 changes nothing while 0
        // shows no filled stars.
        if (null != mHost && rating >= 0) {
            ((StarRatingView) mHost).setRating(rating);
        }
    }

    public void setStarBackground(String background) {
        if (null != mStarBackground && mStarBackground.equals(background)) {
            return;
        }
        this.mStarBackground = background;
        setStarDrawable(background, STAR_BACKGROUND);
    }

    public void setStarForeground(String foreground) {
        if (null != mStarForeground && mStarForeground.equals(foreground)) {
            return;
        }
        this.mStarForeground = foreground;
        setStarDrawable(foreground, STAR_FOREGROUND);
    }

    public void setStarSecondary(String secondary) {
        if (null != mStarSecondary && mStarSecondary.equals(secondary)) {
            return;
        }
        this.mStarSecondary = secondary;
        setStarDrawable(secondary, STAR_SECONDARY);
    }

    private void setStarDrawable(String url, int flag) {
        QASDKInstance instance = getInstance();
        // Nothing loads unless there is a view, a non-empty string and a FastSDKInstance owner.
        if (null == mHost || TextUtils.isEmpty(url) || !(instance instanceof FastSDKInstance)) {
            return;
        }
        Drawable drawable = null;
        // Once trimmed, strings starting with data:image/ are decoded inline, and any other string
        // is resolved to a local path and read from disk. If either route yields no drawable, the
        // current star image stays.
        if (url.trim().startsWith("data:image/")) {
            Bitmap bitmapBackground = translateToBitmap(url);
            if (bitmapBackground != null) {
                if (instance.getContext() != null) {
                    drawable = new BitmapDrawable(instance.getContext().getResources(), bitmapBackground);
                }
            }
        } else {
            String localFile = FileUtil.fastAppUriToPath(instance, url);
            if (null != localFile) {
                drawable = Drawable.createFromPath(localFile);
            }
        }
        if (null != drawable && null != mHost) {
            switch (flag) {
                case STAR_BACKGROUND:
                    ((StarRatingView) mHost).setStarBackground(drawable);
                    break;
                case STAR_SECONDARY:
                    ((StarRatingView) mHost).setStarSecondary(drawable);
                    break;
                case STAR_FOREGROUND:
                    ((StarRatingView) mHost).setStarForeground(drawable);
                    break;
                default:
                    break;
            }
        }
    }

    public void setStepSize(float stepSize) {
        if (null != mHost && mHost instanceof StarRatingView) {
            ((StarRatingView) mHost).setStepSize(stepSize);
        }
    }

    private Bitmap translateToBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The payload is the text after the first comma, up to any second comma; for
        // data:image/png;base64,XYZ that is XYZ. A string with no comma yields null.
        String[] parts = url.split(",");
        if (parts.length < 2) {
            return null;
        }
        String content = parts[1];
        // Base64 errors are caught and logged, and BitmapFactory returns null for bytes it cannot
        // decode; in both cases the caller keeps its current star image.
        try {
            byte[] bytes = Base64.decode(content, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            FastAppLog.error("translate to bitmap fail");
        }
        return null;
    }
}
