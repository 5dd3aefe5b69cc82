/*
 * Keeps a component's current transform and applies it to the component's host view. parse
 * converts either function-call text such as "rotate(45) scaleX(2)" or JSON into a JSONObject
 * through toJsonObject. It reads each known key with defaults, stores the results in fields and
 * sets them on the view. The apply methods re-push the stored fields later. translateZ is emulated
 * by hiding or scaling the view against the perspective distance mPerspective, and the last depth
 * factor is kept in mFactorZ.
 */
package com.huawei.quickapp.framework.ui.component.animation;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.LinkedList;

public class Transform {
    private static final String TAG = "Transform";
    private static final String REPLACE_KEY = "[,.:;|@#$%&]";
    private static final String REPLACE_VALUE = "[()]";
    private static final String MATCH_REGEX = "\\(+[^\\)]*\\)+";
    /**
     * A distance of 1000, converted by getWebPxByWidth2 when the component has an instance. It
     * serves as the reference for percent translateZ values and as the depth at which the view
     * disappears.
     */
    private final int mPerspective;
    private float mRotate;
    private float mRotateX;
    private float mRotateY;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mTranslationX;
    private float mTranslationY;
    private float mTranslationZ;
    private float mFactorZ = 1f;
    private QAComponent mComponent;

    public Transform(QAComponent component) {
        mComponent = component;
        mPerspective = (int) (mComponent.getInstance() != null
                ? QAViewUtils.getWebPxByWidth2(mComponent.getInstance(), 1000.0F) : 1000.0F);
    }

    /**
     * Stores the text before the first "(" as the key and the text up to the matching ")" as the
     * value, then recurses on the rest. "translate(10px 20px) rotate(45)" gives translate="10px
     * 20px" and then rotate="45". A repeated key is overwritten by its later value. Text with no
     * "(" produces an empty key, so nothing is stored.
     */
    private static void collectKeyAndValue(JSONObject object, String source) {
        int flatIndex = Math.max(source.indexOf("("), 0);
        LinkedList<String> stack = new LinkedList<>();
        StringBuilder sb = new StringBuilder();
        int pos;
        String key;
        String value;
        // read up to the parenthesis that closes the first opened one
        for (pos = flatIndex; pos < source.length(); pos++) {
            String ch0 = "" + source.charAt(pos);
            if ("(".equals(ch0)) {
                stack.push(ch0);
                // Only the outermost parenthesis pair is dropped; nested ones are copied into the
                // value.
                if (stack.size() != 1) {
                    sb.append(ch0);
                }
            } else if (")".equals(ch0)) {
                if (stack.size() > 0) {
                    stack.pop();
                }
                if (stack.size() == 0) {
                    break;
                }
                sb.append(ch0);
            } else {
                sb.append(ch0);
            }
        }

        stack.clear();
        key = source.substring(0, flatIndex).trim();
        value = sb.toString().trim();

        if (!TextUtils.isEmpty(key)) {
            object.put(key, value);
        }

        // Recursion happens only when characters remain after the closing parenthesis.
        if (pos < source.length() - 1) {
            String param = source.substring(pos + 1).trim();
            collectKeyAndValue(object, param);
        }
    }

    /**
     * A percent value is taken against ref, so "50%" with ref 300 gives 150. Other forms go to
     * Attributes.getFloat, and NaN is returned for empty text, a negative ref or a parse failure.
     * NaN means "not given" to the callers.
     */
    private float parseTranslate(String translate, int ref) {
        if (TextUtils.isEmpty(translate) || ref < 0) {
            return Float.NaN;
        } else if (translate.endsWith("%")) {
            String percent = translate.substring(0, translate.indexOf('%'));
            float n = Float.NaN;
            try {
                n = Float.parseFloat(percent);
            } catch (NumberFormatException ignore) {
                // keep NaN for an unparsable percentage
            }
            return (Float.isNaN(n) ? n : (n / 100f) * ref);
        } else {
            return Attributes.getFloat(
                    mComponent != null ? mComponent.getInstance() : null, translate, Float.NaN);
        }
    }

    /**
     * Without a host view the result stays NaN, so the axis ends up at 0 in setXValue.
     */
    private float parseTranslateX(String translateX) {
        float ret = Float.NaN;
        if (mComponent != null) {
            View hostView = mComponent.getHostView();
            if (hostView != null) {
                int w = hostView.getWidth();
                ret = parseTranslate(translateX, w);
            }
        }
        return ret;
    }

    private float parseTranslateY(String translateY) {
        float ret = Float.NaN;
        if (mComponent != null) {
            View hostView = mComponent.getHostView();
            if (hostView != null) {
                int h = hostView.getHeight();
                ret = parseTranslate(translateY, h);
            }
        }
        return ret;
    }

    private float parseTranslateZ(String translateZ) {
        float ret = Float.NaN;
        if (mComponent != null && mComponent.getHostView() != null) {
            ret = parseTranslate(translateZ, mPerspective);
        }
        return ret;
    }

    /**
     * The x part of translate and translateX add together when both are present, either one is
     * used alone, and both missing gives 0. For example, 10 and 5 give 15.
     */
    private void setXValue(View hostView, float translate, float translateX) {
        float r = translate;
        if (!Float.isNaN(translate) && !Float.isNaN(translateX)) {
            r = translate + translateX;
        } else if (Float.isNaN(translate)) {
            r = !Float.isNaN(translateX) ? translateX : Float.NaN;
        }
        mTranslationX = !Float.isNaN(r) ? r : 0f;
        hostView.setTranslationX(mTranslationX);
    }

    private void setYValue(View hostView, float translateY, float translate2Y) {
        float r = translateY;
        if (!Float.isNaN(translateY) && !Float.isNaN(translate2Y)) {
            r = translateY + translate2Y;
        } else if (Float.isNaN(translateY)) {
            r = !Float.isNaN(translate2Y) ? translate2Y : Float.NaN;
        }
        mTranslationY = !Float.isNaN(r) ? r : 0f;
        hostView.setTranslationY(mTranslationY);
    }

    private void setZValue(View hostView, float translateZ) {
        // Only a NaN check: a missing translateZ becomes 0, which setTranslationZ turns into a
        // depth factor of 1.
        float r = Float.isNaN(translateZ) ? Float.NaN : translateZ;
        mTranslationZ = !Float.isNaN(r) ? r : 0f;
        setTranslationZ(hostView, mTranslationZ, false);
    }

    /**
     * Values containing "(" are parsed as function-call text; anything else is cast to a string
     * and parsed as JSON. Null, an empty string or invalid JSON returns null, which parse treats
     * as a reset to identity.
     */
    public static JSONObject toJsonObject(Object obj) {
        JSONObject jsonObject = null;
        if (obj != null && !"".equals(obj)) {
            try {
                if (String.valueOf(obj).contains("(")) {
                    String replace = String.valueOf(obj).trim();
                    jsonObject = new JSONObject();
                    collectKeyAndValue(jsonObject, replace);
                } else {
                    jsonObject = JSON.parseObject(SystemUtils3.castTo(obj, String.class, true));
                }
            } catch (JSONException e) {
                // unparsable input yields null
            }
        }

        return jsonObject;
    }

    /**
     * Each apply method re-sends one stored value and does nothing without a host view. mComponent
     * is dereferenced directly here and in the constructor, so it must be non-null.
     */
    public void applyRotate() {
        View hostView = mComponent.getHostView();
        if (hostView != null) {
            hostView.setRotation(mRotate);
        }
    }

    public void applyRotateX() {
        View hostView = mComponent.getHostView();
        if (hostView != null) {
            hostView.setRotationX(mRotateX);
        }
    }

    public void applyRotateY() {
        View hostView = mComponent.getHostView();
        if (hostView != null) {
            hostView.setRotationY(mRotateY);
        }
    }

    public void applyScaleX() {
        View hostView = mComponent.getHostView();
        if (hostView != null) {
            hostView.setScaleX(mScaleX);
        }
    }

    public void applyScaleY() {
        View hostView = mComponent.getHostView();
        if (hostView != null) {
            hostView.setScaleY(mScaleY);
        }
    }

    public void applyTranslationX() {
        View hostView = mComponent.getHostView();
        if (hostView != null) {
            hostView.setTranslationX(mTranslationX);
        }
    }

    public void applyTranslationY() {
        View hostView = mComponent.getHostView();
        if (hostView != null) {
            hostView.setTranslationY(mTranslationY);
        }
    }

    public void applyTranslationZ() {
        View hostView = mComponent.getHostView();
        if (hostView != null) {
            setTranslationZ(hostView, mTranslationZ, false);
        }
    }

    /**
     * Depth scale factor from the last setTranslationZ call; it is 1 until then.
     */
    public float getFactorZ() {
        return mFactorZ;
    }

    public float getRotate() {
        return mRotate;
    }

    public float getRotateX() {
        return mRotateX;
    }

    public float getRotateY() {
        return mRotateY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getTranslationX() {
        return mTranslationX;
    }

    public float getTranslationY() {
        return mTranslationY;
    }

    public void parse(Object object, QAComponent component) {
        if (component != null) {
            View hostView = component.getHostView();
            if (hostView != null) {
                JSONObject jsonObject = toJsonObject(object);
                if (jsonObject != null) {
                    // A NaN rotation becomes 0 and a NaN scale becomes 1, so absent keys reset
                    // those properties instead of keeping old values.
                    double rotate = AnimationParser.getDouble(jsonObject.getString("rotate"));
                    mRotate = !Double.isNaN(rotate) ? (float) rotate : 0f;
                    hostView.setRotation(mRotate);

                    double rotateX = AnimationParser.getDouble(jsonObject.getString("rotateX"));
                    mRotateX = !Double.isNaN(rotateX) ? (float) rotateX : 0f;
                    hostView.setRotationX(mRotateX);

                    double rotateY = AnimationParser.getDouble(jsonObject.getString("rotateY"));
                    mRotateY = !Double.isNaN(rotateY) ? (float) rotateY : 0f;
                    hostView.setRotationY(mRotateY);

                    double scaleX = Attributes.getDouble(jsonObject.getString("scaleX"), Double.NaN);
                    mScaleX = !Double.isNaN(scaleX) ? (float) scaleX : 1f;
                    hostView.setScaleX(mScaleX);

                    double scaleY = Attributes.getDouble(jsonObject.getString("scaleY"), Double.NaN);
                    mScaleY = !Double.isNaN(scaleY) ? (float) scaleY : 1f;
                    hostView.setScaleY(mScaleY);
                    float x = Float.NaN;
                    float y = Float.NaN;
                    String translate = jsonObject.getString("translate");
                    if (!TextUtils.isEmpty(translate)) {
                        // Split on single spaces: one token sets only x, and two set x and y. Any
                        // other count leaves both NaN, so only translateX and translateY count.
                        String[] argsArray = translate.split(" ");
                        if (argsArray.length == 1) {
                            x = parseTranslateX(argsArray[0]);
                        } else if (argsArray.length == 2) {
                            x = parseTranslateX(argsArray[0]);
                            y = parseTranslateY(argsArray[1]);
                        }
                    }
                    float x2 = parseTranslateX(jsonObject.getString("translateX"));
                    float y2 = parseTranslateY(jsonObject.getString("translateY"));
                    float z = parseTranslateZ(jsonObject.getString("translateZ"));

                    // Z must come after the scales: setZValue multiplies the just-stored mScaleX
                    // and mScaleY by the depth factor, which overrides the plain scales set above.
                    setXValue(hostView, x, x2);
                    setYValue(hostView, y, y2);
                    setZValue(hostView, z);

                } else {
                    // With no parsable transform, every property returns to identity: rotation 0,
                    // scale 1 and translation 0.
                    mRotate = 0f;
                    hostView.setRotation(mRotate);
                    mRotateX = 0f;
                    hostView.setRotationX(mRotateX);
                    mRotateY = 0f;
                    hostView.setRotationY(mRotateY);
                    mScaleX = 1f;
                    hostView.setScaleX(mScaleX);
                    mScaleY = 1f;
                    hostView.setScaleY(mScaleY);
                    mTranslationX = 0f;
                    hostView.setTranslationX(mTranslationX);
                    mTranslationY = 0f;
                    hostView.setTranslationY(mTranslationY);
                    mTranslationZ = 0f;
                    setTranslationZ(hostView, mTranslationZ, false);
                }
            }
        }
    }

    /**
     * A depth at or beyond mPerspective hides the view. Otherwise the factor is p / (p - z): with
     * p = 1000, z = 500 gives 2, so scale 1 becomes 2, and z = -1000 gives 0.5. When isAnimator is
     * true, the factor alone replaces the scale, ignoring mScaleX and mScaleY.
     */
    public void setTranslationZ(View hostView, float translationZ, boolean isAnimator) {
        if (translationZ >= mPerspective) {
            hostView.setVisibility(View.INVISIBLE);
        } else {
            hostView.setVisibility(View.VISIBLE);
            mFactorZ = mPerspective / (mPerspective - translationZ);
            if (isAnimator) {
                hostView.setScaleX(mFactorZ);
                hostView.setScaleY(mFactorZ);
            } else {
                hostView.setScaleX(mScaleX * mFactorZ);
                hostView.setScaleY(mScaleY * mFactorZ);
            }
            hostView.setTranslationZ(translationZ);
        }
    }
}
