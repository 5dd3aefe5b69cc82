/*
 * Hosts a text label and optional buttons inside a content frame, nested in a scroll view, and
 * lets callers restyle them, round the corners, scroll, fade and transform the whole cover. A
 * touch listener given to setOnTouchListener is consulted during interception, and its result is
 * cached for the current event and replayed by the wrapper installed as the view's own listener,
 * so it is not called twice for one dispatch. setTransform parses a 2D matrix string and a box
 * string, derives a uniform scale and a rotation angle, and maps them onto view scale, rotation
 * and translation. Corner radii may be percentages of the scroll view's size, so they wait for
 * layout when that size is still zero.
 */
package com.huawei.ascf.components.cover;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.StyleUtil;
import com.huawei.ascf.common.utils.Utils;
import com.huawei.ascf.common.utils.StringUtils;

import huawei.android.widget.ScrollView;

import java.util.Arrays;

public class CoverView extends FrameLayout {

    /**
     * Sole direct child of this view; its measured size drives percentage radii, and its vertical
     * scroll offset is the scroll top.
     */
    private ScrollView scrollView;

    /**
     * Fill colour for the content frame and for every rounded background built later;
     * setCoverBackgroundColor replaces it with a parsed value.
     */
    public int coverBackgroundColor = 872349696;

    /**
     * Frame inside the scroll view that holds the label and any buttons; setText2 empties it.
     */
    private FrameLayout contentLayout;

    /**
     * Null until setText2 first runs, so the text style setters return without effect before then.
     */
    private TextView textView;

    public int defaultFontSize = 14;

    /**
     * The listener exactly as the caller passed it, called directly from onInterceptTouchEvent.
     */
    private View.OnTouchListener touchListener;

    /**
     * Three states: null means the listener has not yet been consulted for the current event;
     * otherwise it holds the result onInterceptTouchEvent got.
     */
    private Boolean interceptListenerResult;

    public CoverView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Same solution as computeScaleFactors with a tighter singularity test; when cos and sin have
     * equal size the two equations coincide, so the average of w and h is returned for both sides.
     */
    private static double[] solveScaleFactors(double w, double h, double angDeg) {
        double rad = Math.toRadians(angDeg);
        double c = Math.abs(Math.cos(rad));
        double s = Math.abs(Math.sin(rad));

        double denom = c * c - s * s;

        if (Math.abs(denom) < 1e-12) {
            double avg = (w + h) / 2.0;
            return new double[]{avg, avg};
        }

        double A = Math.abs((w * c - h * s) / denom);
        double B = Math.abs((h * c - w * s) / denom);
        return new double[]{A, B};
    }

    /**
     * Scroll view's vertical offset in pixels.
     */
    public int getScrollTop() {
        return scrollView.getScrollY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (touchListener != null) {
            interceptListenerResult = touchListener.onTouch(this, ev);
            // A true result takes the gesture away from the children, and the wrapper from
            // setOnTouchListener then replays this cached true instead of calling the listener
            // again.
            if (interceptListenerResult) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Clears the cache at the start of each dispatch, because interception does not run for
        // every event and a stale result must not be replayed.
        interceptListenerResult = null;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Forwards the event to the scroll view, so scrolling also reacts to events that fall
        // through to this view instead of being taken by a child.
        if (scrollView != null) {
            scrollView.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Alignment must be non-null, since a switch on a null String throws NullPointerException;
     * "left" and "right" follow the layout direction, "start" and "end" the text direction, and
     * unknown values fall back to text start.
     */
    public void setAlignment(String alignment) {
        if (textView == null) {
            return;
        }
        switch (alignment) {
            case "left":
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                break;
            case "right":
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                break;
            case "center":
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                break;
            case "match-parent":
                textView.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
                break;
            case "start":
                textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                break;
            case "end":
                textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                break;
            default:
                textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
    }

    /**
     * Takes one value for all corners, or four separated by single spaces in the order top-left,
     * top-right, bottom-left, bottom-right (see applyCornerRadius); a doubled space yields an
     * empty token that fails to parse.
     */
    public void setCornerRadius(String radius) {
        if (radius == null || radius.isEmpty()) {
            AscfTrace.e("CoverViewComponent", "Radius string cannot be null or empty.");
            return;
        }

        String[] radii = radius.split(" ");
        if (radii.length != 1 && radii.length != 4) {
            AscfTrace.e("CoverViewComponent", "Radius string must contain either 1 or 4 values separated by spaces.");
            return;
        }

        // Percentages need the scroll view's size, so while it is unmeasured the work waits for
        // the next global layout, and the listener removes itself so it runs once; each such call
        // adds its own listener.
        if (scrollView.getWidth() == 0 || scrollView.getHeight() == 0) {
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    applyCornerRadius(radii, radii.length);
                }
            });
        } else {
            applyCornerRadius(radii, radii.length);
        }
    }

    public void setCoverBackgroundColor(String coverBackgroundColor) {
        this.coverBackgroundColor = ColorUtil.parseColorOrZero(coverBackgroundColor);
        // Replaces the content frame's background outright, dropping a rounded one applied
        // earlier; the stored colour is read by later rounded backgrounds.
        contentLayout.setBackgroundColor(this.coverBackgroundColor);
    }

    public void setFontSize(float fontSize) {
        if (textView == null) {
            return;
        }
        // TextView.setTextSize(float) reads the value in sp.
        textView.setTextSize(fontSize);
    }

    public void setFontWeight(int fontWeight) {
        if (textView == null) {
            return;
        }
        // The int is used as a Typeface style (0 normal, 1 bold, 2 italic, 3 bold italic) on the
        // default family.
        textView.setTypeface(null, fontWeight);
    }

    /**
     * Keeps the raw listener for interception and installs a wrapper that returns the cached
     * intercept result when present, calling l only when interception did not consult it; null
     * removes both.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        touchListener = l;
        View.OnTouchListener selfListener = l == null ? null
                : (v, event) -> interceptListenerResult != null ? interceptListenerResult : l.onTouch(v, event);
        super.setOnTouchListener(selfListener);
    }

    /**
     * Clamps into [0, 1]: 1.5 becomes 1.0 and -0.2 becomes 0.0; NaN passes both comparisons
     * unchanged.
     */
    public void setOpacity(float opacity) {
        if (opacity < 0.0f) {
            opacity = 0.0f;
        } else if (opacity > 1.0f) {
            opacity = 1.0f;
        }
        this.setAlpha(opacity);
    }

    public void setScrollTop(int scrollTopValue) {
        scrollView.scrollTo(0, scrollTopValue);
        scrollView.refreshDrawableState();
    }

    public void setTextColor(int textColor) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(textColor);
    }

    /**
     * A "%" value is taken of the scroll view's smaller side, so 10% of 300x200 gives 20; "px"
     * goes through StyleUtil; anything else must be a plain integer, and values such as "4.5"
     * throw an uncaught NumberFormatException.
     */
    private int parseLength(String value) {
        if (value.endsWith("%")) {
            int percent = Integer.parseInt(value.substring(0, value.length() - 1));
            int minDim = Math.min(scrollView.getWidth(), scrollView.getHeight());
            return (int) (minDim * (percent / 100.0f));
        } else if (value.endsWith("px")) {
            return (int) StyleUtil.parseDimension(getContext(), value, 0.0f);
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Builds this, then the scroll view, then the content frame; fillViewport stretches the
     * content to at least the viewport height.
     */
    private void initViews() {
        contentLayout = new FrameLayout(getContext());
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentParams);

        scrollView = new ScrollView(getContext());
        scrollView.setFillViewport(true);
        FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(scrollViewParams);

        scrollView.addView(contentLayout);
        scrollView.setLayerType(LAYER_TYPE_SOFTWARE, null);


        super.addView(scrollView);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // Focusable in touch mode so the cover can take focus on a tap as well as from keys.
        this.requestFocus();
    }

    /**
     * Both strings are required, and the transform must contain "matrix", before applyTransform
     * parses them.
     */
    public void setTransform(String transform, String boxSize, boolean enable3D) {
        if (StringUtils.isEmpty(transform) || StringUtils.isEmpty(boxSize)) {
            AscfTrace.e("CoverViewComponent", "transform or size of box is missing");
            return;
        }
        if (!transform.contains("matrix")) {
            AscfTrace.e("CoverViewComponent", "transform matrix is missing");
            return;
        }

        applyTransform(transform, boxSize, enable3D);
    }

    /**
     * Removes everything in the content frame, buttons included, and builds a new label with fixed
     * defaults (white, 14sp, raw pixel padding), so text styles must be set again after this call.
     */
    public void setText2(String text) {
        contentLayout.removeAllViews();
        textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        textView.setPadding(16, 8, 16, 8);
        contentLayout.addView(textView);
    }

    /**
     * Accepts only rotation with uniform scale: a pure scale with a equal to d returns |a|;
     * otherwise columns (a,b) and (c,d) must have equal length, be perpendicular and give a
     * non-zero determinant. For example 90 degrees at scale 2, matrix (0, 2, -2, 0), gives lengths
     * 4 and 4, dot 0, det 4, and returns 2; any rejected matrix is logged and yields 1.0.
     */
    public static double getUniformScaleFactor(double[] matrix) {
        if (matrix == null || matrix.length < 4) {
            AscfTrace.e("CoverViewComponent", "getUniformScaleFactor error");
            return 1.0;
        }

        double a = matrix[0];
        double b = matrix[1];
        double c = matrix[2];
        double d = matrix[3];

        if (Math.abs(b) < 1e-10 && Math.abs(c) < 1e-10) {
            if (Math.abs(a - d) < 1e-10) {
                return Math.abs(a);
            } else {
                AscfTrace.e("CoverViewComponent", "getUniformScaleFactor error");
                return 1.0;
            }
        }

        double lenCol1Sq = a * a + b * b;
        double lenCol2Sq = c * c + d * d;

        if (Math.abs(lenCol1Sq - lenCol2Sq) < 1e-10) {
            double dot = a * c + b * d;

            if (Math.abs(dot) < 1e-10) {
                double det = a * d - b * c;

                if (Math.abs(det) > 0) {
                    return Math.sqrt(lenCol1Sq);
                } else {
                    AscfTrace.e("CoverViewComponent", "getUniformScaleFactor error");
                }
            } else {
                AscfTrace.e("CoverViewComponent", "getUniformScaleFactor error");
            }
        } else {
            AscfTrace.e("CoverViewComponent", "getUniformScaleFactor error");
        }

        return 1.0;
    }

    /**
     * Each call adds another centred button on top of the content; only setText2 removes earlier
     * ones.
     */
    public void addButton(String buttonText, OnButtonClickListener listener) {
        final Button button = new Button(getContext());
        button.setText(buttonText);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setTextColor(Color.WHITE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        button.setLayoutParams(params);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(42);
        shape.setColor(Color.BLUE);
        button.setBackground(shape);

        if (listener != null) {
            // Without a listener the button is added with no click handler.
            button.setOnClickListener(v -> dispatchClick(listener, v));
        }
        contentLayout.addView(button);
    }

    /**
     * At 45 degrees both sides come out as w times sqrt(2)/2, so w = 100 gives 70.71 each; other
     * angles go to solveScaleFactors.
     */
    private static double[] getScaleFactors(double w, double h, double angDeg) {
        double rad = Math.toRadians(angDeg);
        double c = Math.abs(Math.cos(rad));
        double s = Math.abs(Math.sin(rad));

        if (Math.abs(c - s) < 1e-10) {
            double A = w * Math.sqrt(2) / 2;
            return new double[]{A, A};
        } else {
            return solveScaleFactors(w, h, angDeg);
        }
    }

    private static void dispatchClick(OnButtonClickListener listener, View button) {
        listener.onClick();
    }

    /**
     * Click callback that receives no view argument.
     */
    public interface OnButtonClickListener {
        void onClick();
    }

    private void applyCornerRadius(String[] radii, int length) {

        // GradientDrawable.setCornerRadii takes an x,y pair per corner in the order top-left,
        // top-right, bottom-right, bottom-left, so the third input value fills slots 6-7 and the
        // fourth fills 4-5.
        final float[] radius = new float[8];
        for (int i = 0; i < length; i++) {
            int px = parseLength(radii[i]);
            if (length == 1) {
                Arrays.fill(radius, px);
            } else {
                switch (i) {
                    case 0:
                        radius[0] = px;
                        radius[1] = px;
                        break;
                    case 1:
                        radius[2] = px;
                        radius[3] = px;
                        break;
                    case 2:
                        radius[6] = px;
                        radius[7] = px;
                        break;
                    case 3:
                        radius[4] = px;
                        radius[5] = px;
                        break;
                }
            }
        }

        // Both frames get the rounded shape in the current coverBackgroundColor.
        applyRoundedBackground(radius, contentLayout);
        applyRoundedBackground(radius, scrollView);
        scrollView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int left = view.getLeft();
                int top = view.getTop();
                int right = view.getRight();
                int bottom = view.getBottom();
                // The outline uses only the top-left radius, so with four differing values the
                // clip has uniform corners.
                outline.setRoundRect(left, top, right, bottom, radius[0]);
            }
        });
        // Clips the scroll view and its children to the rounded outline so content does not draw
        // past the corners.
        scrollView.setClipToOutline(true);

    }

    private void applyRoundedBackground(float[] radii, View view) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(coverBackgroundColor);
        bg.setCornerRadii(radii);
        view.setBackground(bg);
    }

    /**
     * Resets scale, rotation and translation before anything else so repeated calls do not
     * accumulate, and stops after the reset when the angle is about 0 and the scale is 1.
     */
    private void applyTransform(String transform, String boxSize, boolean enable3D) {
        double[] matrixMatrix = parseMatrix(transform, 6);
        if (matrixMatrix == null) {
            AscfTrace.e("CoverViewComponent", "parse transform error");
            return;
        }
        double scale = getUniformScaleFactor(matrixMatrix);
        double deg = getRotationAngle(matrixMatrix);
        this.setScaleX(1.0f);
        this.setScaleY(1.0f);
        this.setRotation(0f);
        this.setTranslationX(0f);
        this.setTranslationY(0f);

        if (deg < 1e-10 && Math.abs(scale - 1.0) < 1e-10) {
            return;
        }

        double[] boxCoords = parseMatrix(boxSize, 4);
        if (boxCoords == null) {
            AscfTrace.e("CoverViewComponent", "get box size error");
            return;
        }

        // The box is read as x1, y1, x2, y2, and its width and height are the absolute
        // differences.
        double w = Math.abs(boxCoords[2] - boxCoords[0]);
        double h = Math.abs(boxCoords[3] - boxCoords[1]);

        if (w < 1e-10 || h < 1e-10) {
            AscfTrace.e("CoverViewComponent", "get box size error");
            return;
        }

        double[] abs = computeScaleFactors(w, h, deg);
        // The 3D branch scales each axis by solved side over box side and rotates; the other
        // branch divides the sides by scale and shifts by the matrix offsets plus half the size
        // change, without rotating.
        if (enable3D) {
            float scaleXPx = (float) (abs[0] / w);
            float scaleYPx = (float) (abs[1] / h);
            this.setScaleX(scaleXPx);
            this.setScaleY(scaleYPx);
            this.setRotation((float) deg);
        } else {
            abs[0] = abs[0] / scale;
            abs[1] = abs[1] / scale;
            float originPx = 0;
            // Example at 0 degrees, scale 2, w = 100, matrix offset 0: the side becomes 100/2 =
            // 50, so offsetX = 0 + (100 - 50) * 2 / 2 = 50 dp before conversion to pixels.
            float offsetX = (float) (matrixMatrix[4] + (w - abs[0]) * scale / 2);
            float offsetY = (float) (matrixMatrix[5] + (h - abs[1]) * scale / 2);
            this.setTranslationX(originPx);
            this.setTranslationY(originPx);
            this.setTranslationX(Utils.dpToPx(getContext(), offsetX));
            this.setTranslationY(Utils.dpToPx(getContext(), offsetY));
            this.setScaleX((float) (scale));
            this.setScaleY((float) (scale));
        }

    }

    /**
     * Keeps the text between the first "(" and the last ")", or else between "[" and "]", splits
     * it on commas and parses the first matrixLength values: "matrix(1, 0, 0, 1, 10, 20)" gives
     * [1, 0, 0, 1, 10, 20].
     */
    private double[] parseMatrix(String matrixText, int matrixLength) {
        if (matrixText == null || matrixText.trim().isEmpty()) {
            AscfTrace.e("CoverViewComponent", "getMatrixFromString but string is null");
            return null;
        }

        String content = matrixText.trim();
        if (content.contains("(") && content.contains(")")) {
            int startIndex = content.indexOf('(');
            int endIndex = content.lastIndexOf(')');
            if (startIndex >= endIndex) {
                AscfTrace.e("CoverViewComponent", "getMatrixFromString but string is error");
                return null;
            }
            content = content.substring(startIndex + 1, endIndex).trim();
        } else if (content.contains("[") && content.contains("]")) {
            int startIndex = content.indexOf('[');
            int endIndex = content.lastIndexOf(']');
            if (startIndex >= endIndex) {
                AscfTrace.e("CoverViewComponent", "getMatrixFromString but string is error");
                return null;
            }
            content = content.substring(startIndex + 1, endIndex).trim();
        }

        if (content.isEmpty()) {
            return null;
        }

        String[] parts = content.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        // Entries that fail to parse are logged and left at 0; fewer parts than matrixLength throw
        // ArrayIndexOutOfBoundsException.
        double[] matrix = new double[matrixLength];
        for (int i = 0; i < matrixLength; i++) {
            try {
                matrix[i] = Double.parseDouble(parts[i]);
            } catch (NumberFormatException e) {
                AscfTrace.e("CoverViewComponent", "getMatrixFromString error: " + e.getMessage());
            }
        }
        return matrix;
    }

    /**
     * For a 30 degree rotation (0.866, 0.5, -0.5, 0.866) both norms are 1 and both atan2 values
     * give 30 degrees, so 30 is returned; results lie in [0, 360).
     */
    public static double getRotationAngle(double[] matrix) {
        if (matrix == null || matrix.length < 4) {
            AscfTrace.e("CoverViewComponent", "transform matrix error");
            return 0.0;
        }

        final double a = matrix[0];
        final double b = matrix[1];
        final double c = matrix[2];
        final double d = matrix[3];

        double scaleX = Math.sqrt(a * a + c * c);
        double scaleY = Math.sqrt(b * b + d * d);

        if (Math.abs(scaleX) < 1e-10 || Math.abs(scaleY) < 1e-10) {
            AscfTrace.e("CoverViewComponent", "transform matrix error");
            return 0.0;
        }

        double normalizedA = a / scaleX;
        double normalizedB = b / scaleY;
        double normalizedC = c / scaleX;
        double normalizedD = d / scaleY;

        double theta1 = Math.atan2(normalizedB, normalizedA);
        double theta2 = Math.atan2(-normalizedC, normalizedD);

        // IEEEremainder takes the shortest signed difference, so averaging 179 and -179 degrees
        // gives 180 rather than 0.
        double theta = theta1 + Math.IEEEremainder(theta2 - theta1, 2.0 * Math.PI) / 2.0;
        double degrees = Math.toDegrees(theta);

        while (degrees < 0) {
            degrees += 360.0;
        }
        while (degrees >= 360.0) {
            degrees -= 360.0;
        }

        return degrees;
    }

    // Solves w = A*cos + B*sin, h = A*sin + B*cos for the unrotated size A x B.
    public static double[] computeScaleFactors(double w, double h, double angDeg) {
        double rad = Math.toRadians(angDeg);
        double c = Math.abs(Math.cos(rad));
        double s = Math.abs(Math.sin(rad));

        // Zero at odd multiples of 45 degrees, where getScaleFactors takes over. Example at 30
        // degrees with w = 100 and h = 80: denom is 0.5, A = (86.6 - 40) / 0.5 = 93.2 and B =
        // (69.28 - 50) / 0.5 = 38.56, which map back to 100 by 80.
        double denom = c * c - s * s;

        if (Math.abs(denom) < 1e-10) {
            return getScaleFactors(w, h, angDeg);
        }

        double A = Math.abs((w * c - h * s) / denom);
        double B = Math.abs((h * c - w * s) / denom);

        return new double[]{A, B};
    }

}
