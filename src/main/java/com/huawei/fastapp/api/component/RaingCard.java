/*
 * Backs a star-rating component with a StarRatingBar view, mapping framework attributes onto the
 * view and reporting rating changes as "change" events. setAttribute routes each known attribute
 * key to a public setter, and each setter writes to the host view only once it exists. Star images
 * come from either an inline base64 image data URI or an instance-relative URI resolved to a file
 * path, and only when the instance is a FastSDKInstance.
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
import com.huawei.fastapp.api.view.StarRatingBar;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class RaingCard extends WXComponent {
    private static final int DEFAULT_NUM_STARS = 5;
    private static final float DEFAULT_STEP_SIZE = 0.5F;
    /**
     * Type codes passed to setStarDrawable select which star layer gets the image; the setters
     * pass the same literals 1, 2 and 3.
     */
    private static final int STAR_BACKGROUND = 1;
    private static final int STAR_FOREGROUND = 2;
    private static final int STAR_SECONDARY = 3;

    public RaingCard(WXSDKInstance instance, String ref, WXVContainer container) {
        super(instance, ref, container);
    }

    @Override
    protected boolean addEvent(String type) {
        if ("change".equals(type)) {
            ((StarRatingBar) this.mHost).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean isFromUser) {
                    Map<String, Object> detail = new HashMap<>(1);
                    detail.put("rating", Float.valueOf(rating));
                    RaingCard.this.fireEvent("change", detail);
                }
            });
            return true;
        } else {
            return super.addEvent(type);
        }
    }

    @Override
    protected StarRatingBar createViewImpl() {
        // The starting values match the defaults setAttribute falls back to: five stars, rating 0,
        // step 0.5, and user-editable.
        StarRatingBar starRatingBar = new StarRatingBar(this.mContext);
        starRatingBar.setComponent(this);
        starRatingBar.setNumStars(5);
        starRatingBar.setRating(0.0F);
        starRatingBar.setStepSize(0.5F);
        starRatingBar.setIsIndicator(false);
        return starRatingBar;
    }

    @Override
    protected boolean removeEvent(String event) {
        // With no view there is no listener to detach, so the event is reported as handled.
        if (this.mHost == null) {
            return true;
        }
        if ("change".equals(event)) {
            ((StarRatingBar) this.mHost).setOnRatingBarChangeListener(null);
            return true;
        }
        return super.removeEvent(event);
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        // An empty or null key is treated as handled so it never reaches the superclass.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        boolean result = true;
        switch (key) {
            case "numstars":
                setNumStars(Attributes.getInt(getInstance(), value, 5));
                break;
            case "rating":
                setRating(Attributes.getFloat(getInstance(), value, 0.0F));
                break;
            case "stepsize":
                setStepSize(Attributes.getFloat(getInstance(), value, 0.5F));
                break;
            case "indicator":
                setIsIndicator(Attributes.getBoolean(value, false));
                break;
            case "starBackground":
                setStarBackground(Attributes.getString(value));
                break;
            case "starForeground":
                setStarForeground(Attributes.getString(value));
                break;
            case "starSecondary":
                setStarSecondary(Attributes.getString(value));
                break;
            default:
                result = super.setAttribute(key, value);
                break;
        }
        return result;
    }

    public void setIsIndicator(boolean isIndicator) {
        if (this.mHost != null) {
            ((StarRatingBar) this.mHost).setIsIndicator(isIndicator);
        }
    }

    public void setNumStars(int numsStars) {
        if (this.mHost != null) {
            // Rating and step size are read before the star count changes and applied again after
            // it, so they carry over to the new star count.
            float rating = ((StarRatingBar) this.mHost).getRating();
            float stepSize = ((StarRatingBar) this.mHost).getStepSize();
            ((StarRatingBar) this.mHost).setNumStars(numsStars);
            setRating(rating);
            setStepSize(stepSize);
        }
    }

    public void setRating(float ratingValue) {
        // Negative ratings are ignored, so setting -1 leaves the current rating unchanged.
        if (this.mHost != null && ratingValue >= 0.0F) {
            ((StarRatingBar) this.mHost).setRating(ratingValue);
        }
    }

    public void setStarBackground(String backgroundURI) {
        setStarDrawable(backgroundURI, 1);
    }

    public void setStarForeground(String foregroundURI) {
        setStarDrawable(foregroundURI, 2);
    }

    public void setStarSecondary(String secondaryURI) {
        setStarDrawable(secondaryURI, 3);
    }

    private void setStarDrawable(String uri, int type) {
        WXSDKInstance instance = getInstance();
        // Images are only loaded for a FastSDKInstance, because the non-data-URI branch resolves
        // the URI to a path through that instance.
        if (this.mHost != null && !TextUtils.isEmpty(uri) && (instance instanceof FastSDKInstance)) {
            Drawable drawable = null;
            // Leading whitespace is trimmed for this test, so " data:image/png;base64,…" still
            // goes down the in-memory decoding path.
            if (uri.trim().startsWith("data:image/")) {
                Bitmap bitmap = translateToBitmap(uri);
                if (!(bitmap == null || instance.getContext() == null)) {
                    drawable = new BitmapDrawable(instance.getContext().getResources(), bitmap);
                }
            } else {
                // A null path or a file that can't be decoded leaves the drawable null, and the
                // current star image then stays in place.
                String path = FileUtil.instanceUriToPath(instance, uri);
                if (path != null) {
                    drawable = Drawable.createFromPath(path);
                }
            }
            // The host is checked again before the drawable is applied, and an unknown type code
            // applies nothing.
            if (drawable != null && this.mHost != null) {
                switch (type) {
                    case 1:
                        ((StarRatingBar) this.mHost).setStarBackground(drawable);
                        return;
                    case 2:
                        ((StarRatingBar) this.mHost).setStarForeground(drawable);
                        return;
                    case 3:
                        ((StarRatingBar) this.mHost).setStarSecondary(drawable);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public void setStepSize(float stepSize) {
        if (this.mHost != null && (this.mHost instanceof StarRatingBar)) {
            ((StarRatingBar) this.mHost).setStepSize(stepSize);
        }
    }

    private Bitmap translateToBitmap(String base64DataURI) {
        if (TextUtils.isEmpty(base64DataURI)) {
            return null;
        }
        // Everything after the first comma is treated as the base64 payload, so
        // "data:image/png;base64,<payload>" yields "<payload>". Input without a comma returns
        // null.
        String[] parts = base64DataURI.split(",");
        if (parts.length < 2) {
            return null;
        }
        String base64String = parts[1];
        Bitmap bitmap = null;
        try {
            // Flag 0 is Base64.DEFAULT. Malformed base64 throws, and the error is logged and null
            // returned. Bytes that are not an image make decodeByteArray return null as well.
            byte[] decodeBytes = Base64.decode(base64String, 0);
            bitmap = BitmapFactory.decodeByteArray(decodeBytes, 0, decodeBytes.length);
        } catch (Exception e) {
            FastAppLog.error("translate to bitmap fail");
        }
        return bitmap;
    }
}
