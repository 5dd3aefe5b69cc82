package com.huawei.quickapp.framework.ui.component;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.AttributeWrapper;
import com.huawei.fastapp.DialogUtils;
import com.huawei.fastapp.InstanceUtils;
import com.huawei.fastapp.QuickActions;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastsdk.IElement;
import com.huawei.quickapp.framework.IQAActivityStateListener;
import com.huawei.quickapp.framework.IUserVisibleHint;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.IQAObject;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;
import com.huawei.quickapp.framework.dom.flex.Spacing;
import com.huawei.quickapp.framework.ui.component.animation.AnimationParser;
import com.huawei.quickapp.framework.ui.component.animation.CSSAnimatorSet;
import com.huawei.quickapp.framework.ui.component.animation.Origin;
import com.huawei.quickapp.framework.ui.component.animation.TimingFactory;
import com.huawei.quickapp.framework.ui.component.animation.Transform;
import com.huawei.quickapp.framework.ui.view.CSSBackgroundDrawable;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import com.huawei.quickapp.framework.ui.view.LinearGradientDrawable;
import com.huawei.quickapp.framework.ui.view.NinePatchRadiusDrawable;
import com.huawei.quickapp.framework.ui.view.SizeBackgroundDrawable;
import com.huawei.quickapp.framework.ui.view.border.BorderRadius;
import java.util.Map;

/**
 * Base of all components: it owns the host view T and its Yoga node, and maps style and attribute
 * names onto both.
 */
public abstract class QAComponent<T extends View>
        implements IQAObject, IQAActivityStateListener, IElement, IUserVisibleHint {
    private boolean isGrayModeDisabledComponent;
    protected T mHost;
    protected YogaNode mNode;
    private Map<String, Object> params;
    protected String mId;
    protected String mDir;
    private QASDKInstance mInstance;
    private QuickActions quickActions;
    protected boolean quickCardRender;
    protected String langdirection;

    /**
     * whether lazy create
     */
    protected boolean mLazyCreate;
    protected Position mPosition;
    private CSSAnimatorSet cssAnimatorSet;
    /**
     * animation direction
     */
    private String mAnimationDirection;
    private String visible = "visible";

    /**
     * transform property
     */
    private Transform transform;

    /**
     * last transform value
     */
    private Object lastTransformValue;

    /**
     * transform origin center point
     */
    private Origin mOrigin;

    private SizeBackgroundDrawable mSize;

    private LinearGradientDrawable mGradientDrawable;
    private NinePatchRadiusDrawable mNinePatchRadiusDrawable;

    private Spacing mBorderWidth;

    private BorderRadius mBorderRadiusCache;

    private Spacing borderWidthSpacing;

    /**
     * height is defined or not
     */
    private boolean heightDefined;
    /**
     * Fraction of the parent height (0.5 for "50%"), or -1 when the height is absolute.
     */
    private float percentHeight;
    private String mBackgroundImg;
    private String mBackgroundPosition;
    private String mBackgroundRepeat;
    private String backgroundSize;

    private boolean isBackgroundColorSet;

    /**
     * Base attribute methods
     *
     * @param attr attr
     * @param val  val
     * @return isAttributeExists
     */
    public boolean setAttribute(String attr, Object val) {
        // An empty name is reported as unknown, the same as an unmatched name in the default case.
        if (TextUtils.isEmpty(attr)) {
            return false;
        }
        // Wrapped values are unwrapped first so every case below sees the raw value.
        if (val instanceof AttributeWrapper) {
            val = ((AttributeWrapper)val).getValue();
        }
        switch (attr) {
            case "id":
                setId(String.valueOf(val));
                return true;
            case "width":
            case "resizeWidth":
                setWidth(String.valueOf(val));
                return true;
            case "height":
            case "resizeHeight":
                setHeight(String.valueOf(val));
                return true;
            case "focusable":
                setFocusable(val);
                return true;
            case "display":
                setDisplay(Attributes.getString(val, "flex"));
                return true;
            case "background":
                setBackground(Attributes.getString(val, "transparent"));
                return true;
            // current support background-size
            case "backgroundSize":
                setBackgroundSize(val);
                return true;
            // current support background position
            case "backgroundPosition":
                setBackgroundPosition(Attributes.getString(val, "0% 0%"));
                return true;
            // current support background-repeat
            case "backgroundRepeat":
                setBackgroundRepeat(Attributes.getString(val, "repeat"));
                return true;
            case "backgroundColor":
                setBackgroundColor(Attributes.getString(val, "transparent"));
                return true;

            case "backgroundImage":
                setBackgroundImageIfHasHomeZip(Attributes.getString(val, "transparent"));
                return true;
            case "borderRadius":
            case "borderTopLeftRadius":
            case "borderTopRightRadius":
            case "borderBottomLeftRadius":
            case "borderBottomRightRadius":
                setAllBorderRadius(attr, val);
                return true;
            case "margin":
            case "marginTop":
            case "marginBottom":
            case "marginRight":
            case "marginLeft":
                // An "auto" margin is handed to setMarginAuto and never reaches setMargin. The
                // break leads to the shared return at the end of the method.
                if ("auto".equals(Attributes.getString(val, "none"))) {
                    setMarginAuto(attr);
                    break;
                }
                setMargin(attr, Attributes.getInt(getInstance(), val, 0));
                return true;
            case "top":
            case "bottom":
            case "left":
            case "right":
                // NaN is the default so a missing or unreadable offset leaves the edge undefined
                // instead of pinning it at 0.
                setPosition(attr, Attributes.getFloat(getInstance(), val, Float.NaN));
                return true;
            case "paddingTop":
            case "paddingBottom":
            case "paddingLeft":
            case "paddingRight":
            case "padding":
                setPadding(attr, Attributes.getFloat(getInstance(), val, 0));
                return true;
            case "opacity":
                setOpacity(Attributes.getFloat(getInstance(), val, 1));
                return true;
            case "colorAutoCovert":
                setColorAutoCovert(Attributes.getBoolean(val, true));
                return true;
            case "flex":
                setFlex(Attributes.getFloat(getInstance(), val, 0));
                return true;
            case "flexBasis":
                // -1 is the flex-basis default. setFlexBasis may still turn it into NaN when
                // disallowBasis() holds.
                setFlexBasis(Attributes.getFloat(getInstance(), val, -1));
                return true;
            case "flexGrow":
                setFlexGrow(Attributes.getFloat(getInstance(), val, 0));
                return true;
            case "flexShrink":
                setFlexShrink(Attributes.getFloat(getInstance(), val, 1));
                return true;
            case "alignSelf":
                setAlignSelf(Attributes.getString(val, "auto"));
                return true;
            case "minWidth":
            case "maxWidth":
            case "minHeight":
            case "maxHeight":
                setMinOrMaxSize(attr, String.valueOf(val));
                return true;
            case "visibility":
                this.visible = Attributes.getString(val, "visible");
                setVisibility(visible);
                return true;
            case "position":
                setPositionMode(Attributes.getString(val, "relative"));
                return true;
            case "borderWidth":
            case "borderTopWidth":
            case "borderRightWidth":
            case "borderBottomWidth":
            case "borderLeftWidth":
                setBorderWidth(attr, Attributes.getFloat(getInstance(), val, 0));
                return true;
            case "borderColor":
            case "borderTopColor":
            case "borderRightColor":
            case "borderBottomColor":
            case "borderLeftColor":
                setBorderColor(attr, Attributes.getString(val, getDefaultBorderColorByTheme()));
                return true;
            case "borderStyle":
            case "borderTopStyle":
            case "borderRightStyle":
            case "borderBottomStyle":
            case "borderLeftStyle":
                setBorderStyle(attr, Attributes.getString(val, "SOLID"));
                return true;
            case "transform":
                // One Transform is created lazily and reused for later values. The raw value is
                // kept in lastTransformValue.
                if (transform == null) {
                    transform = new Transform(this);
                }
                transform.parse(val, this);
                lastTransformValue = val;
                addLayoutChangeListener();
                return true;
            case "transitionProperty":
            case "transitionDuration":
            case "transitionTimingFunction":
            case "transitionDelay":
                setTransition(attr, val);
                return true;
            case "animationKeyframes":
            case "animationName":
                // A false result breaks out to the shared return at the end of the method.
                if (setAnimationName(val)) {
                    return true;
                }
                break;
            case "animationDelay":
                // cssAnimatorSet is created on demand, so every animation attribute calls
                // initAnimationSet before touching it, in whatever order the attributes arrive.
                initAnimationSet();
                cssAnimatorSet.setStartDelay(AnimationParser.getTime(Attributes.getString(val)));
                return true;
            case "animationDuration":
                initAnimationSet();
                cssAnimatorSet.setDuration(AnimationParser.getTime(Attributes.getString(val)));
                return true;
            case "animationTimingFunction":
                initAnimationSet();
                cssAnimatorSet.setInterpolator(TimingFactory.getTiming(Attributes.getString(val, "linear"), null));
                return true;
            case "animationFillMode":
                initAnimationSet();
                cssAnimatorSet.setFillMode(Attributes.getString(val, "none"));
                return true;
            case "animationDirection":
                initAnimationSet();
                mAnimationDirection = Attributes.getString(val, "normal");
                cssAnimatorSet.setDirection(mAnimationDirection);
                return true;
            case "animationIterationCount":
                initAnimationSet();
                cssAnimatorSet.setRepeatCount(Attributes.getInt(getInstance(), val, 0));
                return true;
            case "transformOrigin":
                // A new Origin is built on each call, defaulting to the center "50% 50% 0", and is
                // handed to the animator set.
                mOrigin = new Origin(Attributes.getString(val, "50% 50% 0"));
                initAnimationSet();
                cssAnimatorSet.setOrigin(mOrigin);
                return true;
            case "dir":
                setLayoutDirection(Attributes.getString(val, null));
                return true;

            // base handle
            case "disabled":
                setDisabled(Attributes.getBoolean(val, false));
                return true;
            case "ariaLabel":
                mHost.setContentDescription(Attributes.getString(val));
                return true;
            case "ariaUnfocusable":
                boolean ariaUnfocusable = Attributes.getBoolean(val, false);
                if (ariaUnfocusable) {
                    mHost.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                } else {
                    mHost.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
                return true;
            case "actions":
                // Actions are parsed only for card rendering. Elsewhere the value is dropped, but
                // the attribute still counts as known.
                if (!quickCardRender) {
                    break;
                }
                quickActions = new QuickActions(this);
                quickActions.parse(Attributes.getString(val, null));
                return true;
            case "show":
                show(isTrue(val));
                return true;
            default:
                return false;
        }
        // Reached only through a break: an "auto" margin, an animation name that setAnimationName
        // did not accept, or "actions" outside card rendering. All of these still report the
        // attribute as known.
        return true;
    }

    public void setBackgroundImage(String img) {
        String url = parseCSSUrl(img);
        // The background is rebuilt only when the parsed URL differs from the current one.
        if (!TextUtils.equals(url, mBackgroundImg)) {
            mBackgroundImg = url;
            updateBackground();
        }
    }

    public void setBackground(String val) {
        if (mHost != null) {
            LinearGradientDrawable linearGradientDrawable = new LinearGradientDrawable(val, getInstance());
            Drawable mDrawable = mHost.getBackground();
            LayerDrawable layerDrawable = null;

            // The gradient goes in as layer 0, so the existing CSS drawable with its borders
            // paints over it. That drawable's color painting is switched off so an earlier
            // background color does not hide the gradient.
            if (mDrawable instanceof CSSBackgroundDrawable) {
                // when background-color has not the setter, it will not cover the previous color value
                ((CSSBackgroundDrawable)mDrawable).setNeedPaintBackgroundColor(false);
                layerDrawable = new LayerDrawable(new Drawable[] {linearGradientDrawable, mDrawable});
            } else if (mDrawable instanceof LayerDrawable) {
                LayerDrawable mLayerDrawable = (LayerDrawable)mDrawable;
                int layerCount = mLayerDrawable.getNumberOfLayers();
                for (int i = 0; i < layerCount; i++) {
                    Drawable drawable = mLayerDrawable.getDrawable(i);
                    if (drawable instanceof CSSBackgroundDrawable) {
                        // when background-color has not the setter, it will not cover the previous color value
                        CSSBackgroundDrawable cssBackgroundDrawable = (CSSBackgroundDrawable)drawable;
                        // A "transparent" background has no gradient to show, so the CSS drawable
                        // paints its own color again. Any other value turns color painting off so
                        // the gradient shows through.
                        if (TextUtils.equals(val, "transparent")) {
                            cssBackgroundDrawable.setNeedPaintBackgroundColor(true);
                        } else {
                            cssBackgroundDrawable.setNeedPaintBackgroundColor(false);
                        }
                        // If several layers are CSS background drawables, the last one found is
                        // the one paired with the new gradient.
                        layerDrawable = new LayerDrawable(new Drawable[] {linearGradientDrawable, drawable});
                    }
                }
            }
            // With no CSS drawable to keep, the gradient alone replaces whatever background the
            // host had.
            if (layerDrawable != null) {
                mHost.setBackground(layerDrawable);
            } else {
                mHost.setBackground(linearGradientDrawable);
            }

            // The gradient is kept, and the cached border radius is applied to it so its corners
            // match the border drawn by the CSS drawable.
            mGradientDrawable = linearGradientDrawable;
            if (mBorderRadiusCache != null) {
                mGradientDrawable.setBorderRadiusCache(mBorderRadiusCache);
            }
        }
    }

    public void setBackgroundColor(String val) {
        if (!TextUtils.isEmpty(val) && mHost != null) {
            // A parsed color of 0 (fully transparent) only clears an existing CSS drawable and
            // marks the color as unset. No drawable is created just to hold it.
            int color = DialogUtils.parseColor(val);
            if (color == 0) {
                CSSBackgroundDrawable drawable = getRealCssDrawable();
                if (drawable == null) {
                    return;
                }
                isBackgroundColorSet = false;
            } else {
                isBackgroundColorSet = true;
            }
            getOrCreateCSSBackground().setColor(color);
        }
    }

    public void setBackgroundPosition(String bp) {
        if (!TextUtils.equals(bp, mBackgroundPosition)) {
            mBackgroundPosition = bp;
            updateBackground();
        }
    }

    public void setBackgroundRepeat(String bp) {
        if (!TextUtils.equals(bp, mBackgroundRepeat)) {
            mBackgroundRepeat = bp;
            updateBackground();
        }
    }
    /**
     * Sets the size of backgroundSize `auto auto`or `10px auto`.
     *
     * @param size is size name
     */
    public void setBackgroundSize(Object size) {
        // A missing size falls back to "auto auto" or "100% 100%", depending on the platform
        // version check.
        String stringAttributeValue = Attributes.getString(size,
                FastSDKInstance.checkPlatformVersion(mInstance, 1080) ? "auto auto" : "100% 100%");
        // The background is rebuilt only when the size string actually changes; position, repeat
        // and image follow the same rule.
        if (!TextUtils.equals(stringAttributeValue, backgroundSize)) {
            backgroundSize = stringAttributeValue;
            updateBackground();
        }
    }

    /**
     * Sets the border color of one side (left 0, top 1, right 2, bottom 3) or of all sides (8).
     */
    public void setBorderColor(String name, String color) {
        if (TextUtils.isEmpty(color) || TextUtils.isEmpty(name) || mHost == null) {
            return;
        }
        int position;
        switch (name) {
            case "borderTopColor":
                position = 1;
                break;
            case "borderBottomColor":
                position = 3;
                break;
            case "borderRightColor":
                position = 2;
                break;
            case "borderLeftColor":
                position = 0;
                break;
            case "borderColor":
                position = 8;
                break;
            // Names other than the five border color attributes are ignored.
            default:
                return;
        }
        getOrCreateCSSBackground().setBorderColor(position, DialogUtils.parseColor(color));
    }
    /**
     * Sets border radius.
     *
     * @param position position
     * @param value value
     * @param property property
     */
    public void setBorderRadius(String position, float value, int property) {
        // Empty positions, undefined values and negative radii are ignored.
        if (!TextUtils.isEmpty(position) && !FloatUtil.isUndefined(value) && !(value < 0) && mHost != null) {
            getOrCreateCSSBackground().setBorderRadiusCache(position, value, property);
        }
    }

    public void setBorderStyle(String position, String style) {
        if (TextUtils.isEmpty(style) || mHost == null) {
            return;
        }
        CSSBackgroundDrawable background = getOrCreateCSSBackground();
        background.setBorderStyle(position, style);
    }

    /**
     * Sets the border width of one side (left 0, top 1, right 2, bottom 3) or of all sides (8).
     *
     * @param width width
     * @param name "borderWidth"/"borderTopWidth"/"borderRightWidth"/"borderBottomWidth"/"borderLeftWidth"
     */
    public void setBorderWidth(String name, float width) {
        // Undefined or negative widths, an empty name or a missing host leave the border
        // unchanged.
        if (FloatUtil.isUndefined(width) || width < 0 || TextUtils.isEmpty(name) || mHost == null) {
            return;
        }

        // Widths between 0 and 1 are raised to 1 so a thin border still draws at least one unit:
        // 0.5 becomes 1, while 0 stays 0 and no border is drawn.
        if (width > 0 && width < 1) {
            width = 1;
        }

        int position;
        switch (name) {
            case "borderTopWidth":
                position = 1;
                break;
            case "borderBottomWidth":
                position = 3;
                break;
            case "borderRightWidth":
                position = 2;
                break;
            case "borderLeftWidth":
                position = 0;
                break;
            case "borderWidth":
                position = 8;
                break;
            default:
                return;
        }
        // The same width is recorded three times: in borderWidthSpacing (which must be non-null
        // here), in the CSS background drawable and in mBorderWidth. Position follows the doc
        // above, with 8 meaning all sides.
        borderWidthSpacing.set(position, width);
        getOrCreateCSSBackground().setBorderWidth(position, width);
        setBorderWidth(position, width);
        // Only one size drawable receives the widths, and mSize takes precedence over the
        // nine-patch drawable.
        if (mSize != null) {
            mSize.setBorderWidth(mBorderWidth);
        } else if (mNinePatchRadiusDrawable != null) {
            mNinePatchRadiusDrawable.setBorderWidth(mBorderWidth);
        }
    }

    public void setGrayModeDisabledComponent(boolean isDisabled) {
        this.isGrayModeDisabledComponent = isDisabled;
    }

    public void setDirectionFinally(String destDir) {
        setViewDirection(mHost, destDir);
        mDir = destDir;
    }

    public void setDisabled(boolean disabled) {
        T component = this.mHost;
        if (component != null) {
            component.setEnabled(!disabled);
        }
    }

    public void setDisplay(String display) {
        if (!TextUtils.isEmpty(display) && mHost != null) {
            // Any display value other than "none" shows the component.
            show((!"none".equals(display)));
            showDisplay(!"none".equals(display));
        }
    }

    public void setFlex(float flex) {
        if (mHost != null && mNode != null) {
            // The flex shorthand expands to grow = flex, shrink = 1 and basis = 0. For example,
            // flex 2 gives grow 2, shrink 1, basis 0.
            setFlexGrow(flex);
            setFlexShrink(1);
            setFlexBasis(0);
        }
    }

    public void setFlexBasis(float flexBasis) {
        if (mHost != null && mNode != null) {
            // NaN leaves the basis undefined in Yoga, so the given value is ignored for such
            // components.
            if (disallowBasis()) {
                mNode.setFlexBasis(Float.NaN);
            } else {
                mNode.setFlexBasis(flexBasis);
            }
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

    public void setFocusable(Object val) {
        if (mHost == null) {
            return;
        }
        Boolean focusable;

        // Only the strings "true"/"false" or a Boolean are accepted. Anything else leaves focus
        // unchanged.
        if ("true".equals(val)) {
            focusable = true;
        } else if ("false".equals(val)) {
            focusable = false;
        } else {
            if (!(val instanceof Boolean)) {
                return;
            }
            focusable = (Boolean)val;
        }

        // Touch-mode focus is set to match so the host can also take focus from a touch.
        mHost.setFocusable(focusable);
        mHost.setFocusableInTouchMode(focusable);
    }

    /**
     * Sets height.
     *
     * @param height height
     */
    public void setHeight(String height) {
        boolean nodeHeightDefined = false;
        if (mHost != null) {
            ViewGroup.LayoutParams lp = defaultLayoutParams();
            mHost.setLayoutParams(lp);
            if (isInvalidParam(height)) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (mNode != null) {
                    mNode.setHeight(Float.NaN);
                }
            } else {
                // A percentage is stored as a fraction and passed to Yoga as a percent: "50%"
                // gives percentHeight 0.5 and a node percent of 50. The number before "%" must
                // parse as a float.
                if (height.endsWith("%")) {
                    percentHeight = Float.parseFloat(height.trim()
                            .substring(0, height.trim().indexOf("%"))) / 100;
                    if (mNode != null) {
                        mNode.setHeightPercent(percentHeight * 100);
                    }
                } else {
                    // -1 marks the height as absolute rather than a percentage.
                    percentHeight = -1;
                    lp.height = Attributes.getInt(getInstance(), height, ViewGroup.LayoutParams.WRAP_CONTENT);

                    if (mNode != null) {
                        mNode.setHeight(lp.height);
                    }
                }
                nodeHeightDefined = true;
            }
            // heightDefined is false only when the value was invalid and the height became
            // WRAP_CONTENT.
            heightDefined = nodeHeightDefined;
            // mark the position dirty so that it is recalculated
            mPosition.dirty = true;
        }
    }

    public void setHeightDefined(boolean heightDefined) {
        this.heightDefined = heightDefined;
    }

    public void setHost(T host) {
        mHost = host;
    }

    /**
     * The component is bound to a ComponentHost before mHost is replaced. The cast to T is
     * unchecked, so a view of the wrong type is not caught here.
     */
    public void setHostView(View view) {
        if (view instanceof ComponentHost) {
            ((ComponentHost)view).setComponent(this);
        }
        mHost = (T)view;
        // Gesture events and the Yoga node are set up only after mHost points at the new view.
        initGestureEvent(true);
        initYogaNode();
    }

    public void setId(String id) {
        if (mHost == null) {
            return;
        }
        // Only card rendering gives the view a numeric id, taken from the id's hash.
        // Integer.MIN_VALUE is mapped to -1 because its absolute value would stay negative.
        if (quickCardRender) {
            int hashCode = id.hashCode();
            if (hashCode == Integer.MIN_VALUE) {
                // Math.abs(Integer.MIN_VALUE) would stay negative
                mHost.setId(-1);
            } else {
                mHost.setId(Math.abs(hashCode));
            }
        }
        // mId is kept even when no view id is set, since the floating touch listener looks it up.
        mId = id;
        // One listener instance is created and reused across later setId calls.
        if (mFloatingOnTouchListener == null) {
            mFloatingOnTouchListener = new FloatingOnTouchListener();
        }
        if (!InstanceUtils.isFloatingDisabled(getInstance())) {
            addTouchListener(0, mFloatingOnTouchListener);
        }
    }

    private QAComponent<T>.FloatingOnTouchListener mFloatingOnTouchListener;

    /**
     * Consuming ACTION_DOWN when a floating entry exists for mId makes the matching ACTION_UP
     * arrive here, where the floating is shown on the host.
     */
    public class FloatingOnTouchListener implements View.OnTouchListener {
        private Floating mFloating;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Without an id there is nothing to look up, and the gesture is left to other
                    // listeners.
                    if (TextUtils.isEmpty(mId)) {
                        return false;
                    }
                    mFloating = getRootComponent().getFloatingHelper().get(mId);
                    return mFloating != null;
                case MotionEvent.ACTION_UP:
                    if (mFloating != null) {
                        mFloating.show(mHost);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }
    }

    /**
     * Sets the layout direction; values other than ltr, rtl and auto take the direction
     * of the nearest ancestor that has one, or the system direction.
     */
    public void setLayoutDirection(String dir) {
        langdirection = dir;
        if (!"ltr".equals(langdirection) && !"rtl".equals(langdirection)) {
            if (!"auto".equals(langdirection)) {
                QAComponent parent = getParent();
                // Walks up to the nearest ancestor with any direction set. An "auto" ancestor
                // resolves to the system direction.
                while (parent != null) {
                    if (parent.langdirection != null) {
                        break;
                    } else {
                        parent = parent.getParent();
                    }
                }
                if (parent != null && parent.langdirection != null) {
                    String destDir = "auto".equals(parent.langdirection)
                            ? getSysLayoutDirection() : parent.langdirection;
                    setChildrenLayoutDirection(this, destDir);
                    return;
                }
            }
            // Reached for "auto", or when no ancestor has a direction.
            setChildrenLayoutDirection(this, getSysLayoutDirection());
        } else {
            setChildrenLayoutDirection(this, "auto".equals(langdirection)
                    ? getSysLayoutDirection() : langdirection);
        }
    }

    public void setLazyCreate(boolean lazyCreate) {
        this.mLazyCreate = lazyCreate;
    }

    public void setMargin(String key, int value) {
        if (mHost != null) {
            // Yoga layout params are swapped for plain margin params when the parent is not a Yoga
            // layout, so the margins are applied by a regular ViewGroup.
            if (!isParentYogaLayout() && defaultLayoutParams() instanceof FastYogaLayout.LayoutParams) {
                mHost.setLayoutParams(new ViewGroup.MarginLayoutParams(defaultLayoutParams()));
            }
            if (isParentYogaLayout()) {
                // Under a Yoga parent, margins are skipped while the component's display is
                // "none".
                if ("none".equals(getCurStateStyleString("display", "flex"))) {
                    return;
                }
            }
            ViewGroup.LayoutParams layoutParams = defaultLayoutParams();
            // A null key sets no margin, though the layout params may already have been replaced
            // above.
            if (key != null) {
                switch (key) {
                    case "margin":
                        setMarginAll(value, layoutParams);
                        break;
                    case "marginTop":
                        setMarginTop(value, layoutParams);
                        break;
                    case "marginBottom":
                        setMarginBottom(value, layoutParams);
                        break;
                    case "marginRight":
                        setMarginRight(value, layoutParams);
                        break;
                    case "marginLeft":
                        setMarginLeft(value, layoutParams);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
