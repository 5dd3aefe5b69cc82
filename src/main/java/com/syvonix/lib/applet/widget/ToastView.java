/*
 * Overlay popup that shows a message with an optional success or error icon, loading spinner or
 * image file, and hides itself after a delay. Every show path ends in the private show, which
 * cancels any pending hide, sets the text and its width limit, applies the touch mask, and picks
 * the icon or image, which resizes the box through changeLayout. It then schedules the hide and
 * makes the view visible. Loading popups skip the timer. The spinner's visibility records whether
 * a loading popup is up, which hideWithoutConflict uses so hideLoading and hideToast calls need
 * not close each other's popup.
 */
package com.syvonix.lib.applet.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.modules.ext.DimensionUtils;
import com.syvonix.lib.applet.modules.ext.ImageUtils2;
import com.syvonix.lib.applet.modules.log.FLog;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastView extends FrameLayout {
    private static final String TAG = "ToastView";
    /**
     * Set only by the AppConfig constructor; when it is present, image paths from JSON are
     * resolved through it, and otherwise they are used as given.
     */
    @Nullable
    private AppConfig appConfig;
    private LinearLayout mLayout;
    private ImageView mImage;
    private ProgressBar mLoading;
    private TextView mText;
    private Handler mHandler;

    /**
     * Posted by show for timed toasts and removed by clearCallbacks, so a newer show or a hide
     * cancels an older countdown.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public ToastView(Context context) {
        super(context);
        init(context);
    }

    public ToastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToastView(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ToastView(Context context, AppConfig appConfig) {
        super(context);
        this.appConfig = appConfig;
        init(context);
    }

    public void clearCallbacks() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    public void hide() {
        setVisibility(GONE);
        clearCallbacks();
    }

    /**
     * true closes only a loading popup and false only a non-loading one; for example, after
     * showLoading, hideWithoutConflict(false) leaves the spinner up.
     */
    public void hideWithoutConflict(boolean hideLoading) {
        if (isLoading() && hideLoading) {
            setVisibility(GONE);
            clearCallbacks();
        } else if (!isLoading() && !hideLoading) {
            setVisibility(GONE);
            clearCallbacks();
        }
    }

    /**
     * Every show path sets the spinner's visibility, and only the loading icon makes it visible.
     */
    public boolean isLoading() {
        return mLoading.getVisibility() == VISIBLE;
    }

    /**
     * Reads the visibility of mText, so it must run after the text is set. With an icon, the box
     * is at least 120 dp square and the icon sits 24 dp below the top when there is text, or is
     * centred alone. Without an icon, the box shrinks to 48 dp and the text gets 14 dp above and
     * below.
     */
    private void changeLayout(boolean hasIcon) {
        int margin = DimensionUtils.dpToPx(this, 12);
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) mText.getLayoutParams();
        if (hasIcon) {
            /*
             * Modify margin for text.
             */
            textParams.topMargin = margin;
            textParams.bottomMargin = DimensionUtils.dpToPx(this, 8);
            textParams.leftMargin = margin;
            textParams.rightMargin = margin;

            /*
             * Modify size for mLayout.
             */
            int sizeMin = DimensionUtils.dpToPx(this, 120);
            mLayout.setMinimumWidth(sizeMin);
            mLayout.setMinimumHeight(sizeMin);

            LinearLayout.LayoutParams loadingParams =
                    (LinearLayout.LayoutParams) mLoading.getLayoutParams();
            LinearLayout.LayoutParams imageParams =
                    (LinearLayout.LayoutParams) mImage.getLayoutParams();

            if (mText.getVisibility() == VISIBLE) {
                // For both of icon and text
                loadingParams.topMargin = DimensionUtils.dpToPx(this, 24);
                imageParams.topMargin = loadingParams.topMargin;
                mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                // Only for icon
                loadingParams.topMargin = 0;
                imageParams.topMargin = 0;
                mLayout.setGravity(Gravity.CENTER);
            }
        } else {
            /*
             * Modify margin for text.
             */
            int layoutTextMargin = DimensionUtils.dpToPx(this, 14);
            textParams.topMargin = layoutTextMargin;
            textParams.bottomMargin = layoutTextMargin;
            textParams.leftMargin = margin;
            textParams.rightMargin = margin;

            /*
             * Modify size for mLayout.
             */
            int sizeMin = DimensionUtils.dpToPx(this, 48);
            mLayout.setMinimumWidth(sizeMin);
            mLayout.setMinimumHeight(sizeMin);
            mLayout.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Starts hidden; inflate attaches the layout's views to this view before they are looked up.
     */
    private void init(Context context) {
        setVisibility(GONE);
        inflate(context, R.layout.fin_applet_toast_view, this);
        mLayout = (LinearLayout) findViewById(R.id.fin_applet_toast_view_layout);
        mImage = (ImageView) findViewById(R.id.fin_applet_toast_view_image);
        mLoading = (ProgressBar) findViewById(R.id.fin_applet_toast_view_loading);
        mText = (TextView) findViewById(R.id.fin_applet_toast_view_text);
        mHandler = new Handler();
    }

    /**
     * Keywords accepted in place of an image path; any other non-empty value is read as a file
     * path.
     */
    private boolean isIcon(String value) {
        List<String> icons = Arrays.asList("success", "error", "loading", "none");
        return icons.contains(value);
    }

    /**
     * A value other than the four keywords changes nothing.
     */
    private void setIcon(String value) {
        if ("success".equals(value)) {
            mLoading.setVisibility(GONE);
            mImage.setVisibility(VISIBLE);
            mImage.setImageResource(R.drawable.fin_applet_icon_show_success);

            changeLayout(true);
        } else if ("error".equals(value)) {
            mLoading.setVisibility(GONE);
            mImage.setVisibility(VISIBLE);
            mImage.setImageResource(R.drawable.fin_applet_icon_show_error);

            changeLayout(true);
        } else if ("loading".equals(value)) {
            mLoading.setVisibility(VISIBLE);
            mImage.setVisibility(GONE);

            changeLayout(true);
        } else if ("none".equals(value)) {
            mLoading.setVisibility(GONE);
            mImage.setVisibility(GONE);

            changeLayout(false);
        }
    }

    /**
     * Order of choice: an empty value means no icon, a keyword shows that icon, and anything else
     * is decoded as a file. If decoding yields null, icon is the fallback: empty gives no icon, a
     * keyword shows that icon, and any other text shows the success icon.
     */
    private void setImage(String image, @Nullable String icon) {
        if (TextUtils.isEmpty(image)) {
            mLoading.setVisibility(GONE);
            mImage.setVisibility(GONE);

            changeLayout(false);
        } else if (isIcon(image)) {
            setIcon(image);
        } else {
            mLoading.setVisibility(GONE);

            Bitmap bitmap = ImageUtils2.decodeBitmap(new File(image), null);
            if (bitmap == null) {
                if (TextUtils.isEmpty(icon)) {
                    mImage.setVisibility(GONE);
                    changeLayout(false);
                } else if (isIcon(icon)) {
                    setIcon(icon);
                } else {
                    setIcon("success");
                }
            } else {
                mImage.setVisibility(VISIBLE);
                mImage.setImageBitmap(bitmap);

                changeLayout(true);
            }
        }
    }

    /**
     * A listener that returns true consumes every touch on this view, so touches within its bounds
     * don't reach views beneath; false removes the listener.
     */
    private void setMask(boolean value) {
        if (value) {
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            setOnTouchListener(null);
        }
    }

    private void show(
            boolean hasIcon,
            String title,
            @Nullable String icon,
            @Nullable String image,
            @Nullable Long duration,
            boolean mask
    ) {
        // Cancels an earlier timer so it cannot hide this newer popup.
        clearCallbacks();

        if (TextUtils.isEmpty(title)) {
            /*
             * no text
             */
            mText.setText("");
            mText.setVisibility(GONE);
        } else {
            // Caps the text width in ems from the line height over the width of one CJK glyph.
            // With lineHeight 42 and a glyph width of 28 the ratio is 1.5: with an icon or image,
            // 8 / 1.5 = 5.33, rounded up to 6 ems; without one, 12 / 1.5 = 8 ems.
            double lineHeight = mText.getLineHeight();
            double textSize = mText.getPaint().measureText("测");

            BigDecimal em;
            // An icon counts when the popup is loading, when icon is set and not none, or when
            // image is set and not none.
            if (hasIcon || (!TextUtils.isEmpty(icon) && !icon.equals("none")) ||
                    !(TextUtils.isEmpty(image) || image.equals("none"))
            ) {
                em = BigDecimal.valueOf(8.0d/ (lineHeight / textSize));
            } else {
                em = BigDecimal.valueOf(12.0d/ (lineHeight / textSize));
            }

            int maxEms = em.setScale(0, RoundingMode.UP).intValue();

            mText.setMaxEms(maxEms);
            mText.setText(title);
            mText.setVisibility(VISIBLE);
        }

        setMask(mask);

        // The text is set above before this step because changeLayout reads its visibility.
        // Loading always shows the spinner and schedules no hide, so it stays until it is hidden.
        if (hasIcon) {
            setImage("loading", null);
        } else {
            if (!TextUtils.isEmpty(image)) {
                setImage(image, icon);
            } else {
                // Without an image the icon goes through setImage, so an empty or none icon shows
                // no icon.
                setImage(icon, null);
            }

            // A null or negative duration disables auto-hide; 0 hides on the handler's next pass.
            if (duration != null && duration >= 0) {
                mHandler.postDelayed(mRunnable, duration);
            }
        }

        setVisibility(VISIBLE);
    }

    public void showToast(
            String title,
            @Nullable String icon,
            @Nullable String image,
            @Nullable Long duration,
            boolean mask) {
        show(false, title, icon, image, duration, mask);
    }

    public void showLoading(String title, boolean mask) {
        show(true, title, null, null, null, mask);
    }

    /**
     * The empty image makes icon the choice, and -1 disables auto-hide, so this popup stays until
     * a hide call.
     */
    public void showForever(String title, String icon) {
        show(false, title, icon, "", -1L, false);
    }


    /**
     * Reads title, icon, image, duration and mask from JSON: missing strings read as empty,
     * duration defaults to 1500 ms and mask to false. If the JSON doesn't parse, the error is
     * logged and the defaults are shown: an empty popup with no icon that hides after 1500 ms.
     * When hasIcon is true, a loading popup is shown and icon, image and duration are ignored.
     */
    public void show(boolean hasIcon, String json) {
        clearCallbacks();

        String title = null;
        String icon = null;
        String image = null;
        Long duration = 1500L;
        boolean mask = false;

        try {
            JSONObject params = new JSONObject(json);
            title = params.optString("title");
            icon = params.optString("icon");
            image = params.optString("image");
            duration = params.optLong("duration", 1500l);
            mask = params.optBoolean("mask", false);
        } catch (Exception e) {
            FLog.e(TAG, e.getMessage());
        }
        // A non-empty image is mapped to a local absolute path through appConfig before decoding.
        if (image != null && !image.isEmpty() && appConfig != null) {
            image = appConfig.getLocalFileAbsolutePath(getContext(), image);
        }
        show(hasIcon, title, icon, image, duration, mask);
    }

    /**
     * A null apiFunc or json means a plain hide. With noConflict true, hideLoading closes only a
     * loading popup, hideToast closes only a toast, and any other apiFunc does nothing. Without
     * noConflict, or on malformed JSON, the popup is hidden outright.
     */
    public void hide(@Nullable String apiFunc, @Nullable String json) {
        if (json == null || apiFunc == null) {
            hide();
        } else {
            try {
                JSONObject params = new JSONObject(json);
                boolean noConflicts = params.optBoolean("noConflict");
                if (noConflicts) {
                    if (TextUtils.equals(apiFunc, "hideLoading")) {
                        hideWithoutConflict(true);
                    } else if (TextUtils.equals(apiFunc, "hideToast")) {
                        hideWithoutConflict(false);
                    }
                } else {
                    hide();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hide();
            }
        }
    }

    /**
     * Cancels the pending hide so the runnable doesn't run after the view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        clearCallbacks();
        super.onDetachedFromWindow();
    }
}
