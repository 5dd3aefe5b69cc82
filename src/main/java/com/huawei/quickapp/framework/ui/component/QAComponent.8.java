package com.huawei.quickapp.framework.ui.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaUnit;
import com.huawei.fastapp.ViewModel;
import com.huawei.fastapp.ExpressionParser;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.ExpressionCompat;
import com.huawei.fastapp.ThemeContextWrapper;
import com.huawei.fastapp.ExpressionWatcher;
import com.huawei.fastapp.BitmapUtils;
import com.huawei.fastapp.TransitionManager;
import com.huawei.fastsdk.IElement;
import com.huawei.fastsdk.QuickCardExtraInfo;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.IQAActivityStateListener;
import com.huawei.quickapp.framework.IUserVisibleHint;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.IQAObject;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;
import com.huawei.quickapp.framework.dom.flex.Spacing;
import com.huawei.quickapp.framework.ui.component.animation.CSSAnimatorSet;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.jexl3.JxltEngine;

/**
 * Base for components that own a host View of type T and a Yoga node. Attributes and styles arrive
 * as maps through applyAttrs and applyStyles. Both calls are ignored while mLazyCreate is set,
 * unless they come from a rebind.
 */
public abstract class QAComponent<T extends View> implements IQAObject, IQAActivityStateListener, IElement, IUserVisibleHint {
    /**
     * Shared by every component instance and keyed by path, so one path maps to one component at a
     * time. updateMissFile drains this map and flexImageViewList.
     */
    private static Map<String, QAComponent> backgroundImageMissFileList = new HashMap<>();
    private static Map<Uri, IUpdateImageView> flexImageViewList = new HashMap<>();
    protected Map<String, Object> mAttrsRepeatItemData;
    protected Context mContext;
    protected T mHost;
    protected boolean mLazyCreate;
    protected YogaNode mNode;
    protected Map<String, Boolean> mStateAttrs;
    protected QAComponent<T>.Position mPosition;
    protected Recycler parentRecycler;
    protected ViewModel quickVm;
    private TransitionManager.Builder builder;
    private Map<String, String> currentPseudoClass;
    private View.OnTouchListener targetRefOnTouchListener;
    private TransitionManager transitionManager;
    private String mBackgroundImg;
    private boolean mHasActivePseudo;
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener;
    private CSSAnimatorSet cssAnimatorSet;
    private boolean widthDefined;
    /**
     * Holds a fraction, e.g. "50%" gives 0.5. It is -1 when the width was given as an absolute
     * value.
     */
    private float percentWidth;
    private QASDKInstance mInstance;
    private Spacing paddingSpacing;
    private StateChangeListener mStateChangeListener;
    private SetListenerCallback mSetListenerCallback;
    private QuickCardExtraInfo quickCardExtraInfo;
    /**
     * Restored by showDisplay(true), so a component marked "hidden" stays INVISIBLE when it is
     * displayed again.
     */
    private String visible = "visible";
    private boolean isInitialized;
    private int repeatIdx;
    private String repeatExp;
    protected boolean quickCardRender;
    private Map<String, Object> params;
    private ViewModel.ReactiveDomData reactiveDomData;

    public void setMarginAuto(String marginName) {
        if (mHost == null || marginName == null) {
            return;
        }
        if (!isParentYogaLayout()) {
            return;
        }
        // 如果父节点为yogalayout,但其拓展类不支持 no margin auto
        QAComponent parentComp = getParent();
        if (parentComp != null && !parentComp.isAttributeSupMarginAuto()) {
            return;
        }
        // display:none
        if ("none".equals(getCurStateStyleString("display", "flex"))) {
            return;
        }


        // Unknown names set no margin but still reach the alignSelf adjustment below.
        switch (marginName) {
            case "margin":
                mNode.setMarginAuto(YogaEdge.TOP);
                mNode.setMarginAuto(YogaEdge.RIGHT);
                mNode.setMarginAuto(YogaEdge.BOTTOM);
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
            case "marginLeft":
                mNode.setMarginAuto(YogaEdge.LEFT);
                break;
            default:
                break;
        }

        // A node not yet attached has no parent direction. The auto margins are set, but alignSelf
        // is left as it is.
        YogaNode parentLayout = mNode.getParent();
        if (parentLayout == null) {
            return;
        }
        boolean isRowParent;
        boolean isColumnParent;
        boolean canVSetAutoMrgin;
        boolean canHSetAutoMrgin;
        YogaFlexDirection parentDirection = parentLayout.getFlexDirection();
        isRowParent = parentDirection == YogaFlexDirection.ROW || parentDirection == YogaFlexDirection.ROW_REVERSE;
        isColumnParent = parentDirection == YogaFlexDirection.COLUMN || parentDirection == YogaFlexDirection.COLUMN_REVERSE;
        // Despite the names, canVSetAutoMrgin collects horizontal auto margins and
        // canHSetAutoMrgin collects vertical ones. The check below turns them into "an auto margin
        // lies on the parent's cross axis".
        canVSetAutoMrgin = mNode.getMargin(YogaEdge.LEFT).unit == YogaUnit.AUTO || mNode.getMargin(YogaEdge.RIGHT).unit == YogaUnit.AUTO
                || mNode.getMargin(YogaEdge.START).unit == YogaUnit.AUTO || mNode.getMargin(YogaEdge.END).unit == YogaUnit.AUTO;
        canHSetAutoMrgin = mNode.getMargin(YogaEdge.TOP).unit == YogaUnit.AUTO || mNode.getMargin(YogaEdge.BOTTOM).unit == YogaUnit.AUTO;
        // An auto margin on the parent's cross axis overrides the configured alignSelf.
        if ((canVSetAutoMrgin && isColumnParent) || (canHSetAutoMrgin && isRowParent)) {
            canVSetAutoMrgin = true;
        } else {
            canVSetAutoMrgin = false;
        }

        // With no auto margin on the cross axis, the style's alignSelf (default "auto") is
        // restored. Removing an auto margin therefore brings back the normal alignment.
        if ((mNode.getMargin(YogaEdge.ALL).unit != YogaUnit.AUTO) && !canVSetAutoMrgin) {
            setAlignSelf(getCurStateStyleString("alignSelf", "auto"));
        } else {
            mNode.setAlignSelf(YogaAlign.FLEX_START);
        }
    }

    public void setOpacity(float opacity) {
        // Undefined or out-of-range values leave the current alpha untouched. Only 0 to 1
        // inclusive is applied.
        if (FloatUtil.isUndefined(opacity)) {
            return;
        }
        if (opacity < 0 || opacity > 1) {
            return;
        }

        // An unchanged alpha skips the layer type change. A hardware layer is requested only
        // outside multi-window mode.
        if (mHost != null && mHost.getAlpha() != opacity) {
            if (!isInMultiWindowMode()) {
                mHost.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            mHost.setAlpha(opacity);
        }
    }

    public void setPadding(String paddingStyleName, float padding) {
        // Negative padding is ignored. Values are only stored here; applyStyles adds the border
        // width and pushes the result to the node or view.
        if (TextUtils.isEmpty(paddingStyleName) || padding < 0) {
            return;
        }
        switch (paddingStyleName) {
            case "padding":
                paddingSpacing.set(Spacing.ALL, padding);
                break;
            case "paddingTop":
                paddingSpacing.set(Spacing.TOP, padding);
                break;
            case "paddingBottom":
                paddingSpacing.set(Spacing.BOTTOM, padding);
                break;
            case "paddingLeft":
                paddingSpacing.set(Spacing.LEFT, padding);
                break;
            case "paddingRight":
                paddingSpacing.set(Spacing.RIGHT, padding);
                break;
            default:
                break;
        }
    }

    public void setParentRecycler(Recycler recycler) {
        parentRecycler = recycler;
    }

    public void setPosition(String position, float value) {
        if (TextUtils.isEmpty(position)) {
            return;
        }
        switch (position) {
            case "left":
                mPosition.setLeftMargin(value);
                break;
            case "right":
                mPosition.setRightMargin(value);
                break;
            case "top":
                mPosition.setTopMargin(value);
                break;
            case "bottom":
                mPosition.setBottomMargin(value);
                break;
            default:
                break;
        }
    }

    public void setPositionMode(String mode) {
        // "fixed" is ignored inside a list item, so the previous mode stays in effect.
        if("fixed".equals(mode) && isChildOfListItem(this)){
            return;
        }
        if (TextUtils.isEmpty(mode)) {
            return;
        }
        mPosition.setMode(mode);
    }

    public void setQuickCardExtraInfo(QuickCardExtraInfo quickCardExtraInfo) {
        this.quickCardExtraInfo = quickCardExtraInfo;
    }

    public void setRepeatExp(String exp) {
        this.repeatExp = exp;
    }

    public void setRepeatIdx(int repeatIdx) {
        this.repeatIdx = repeatIdx;
    }

    public void setSetListenerCallback(SetListenerCallback setListenerCallback) {
        this.mSetListenerCallback = setListenerCallback;
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.mStateChangeListener = stateChangeListener;
    }

    public void setTargetRefTouchListener() {
        // The null check installs the listener at most once, so repeated calls never stack
        // listeners.
        if (targetRefOnTouchListener == null && FastSDKInstance.hasFeature(mInstance, 1040)) {
            targetRefOnTouchListener = new TargetRefOnTouchListener();
            addTouchListener(3, targetRefOnTouchListener);
        }
    }

    public void setVisibility(String visibility) {
        if (TextUtils.isEmpty(visibility) || mHost == null) {
            return;
        }
        // Any non-empty value other than "hidden" shows the view. INVISIBLE keeps layout space,
        // unlike show(false), which uses GONE and display none.
        mHost.setVisibility("hidden".equals(visibility) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * set the view's width
     */
    public void setWidth(String width) {
        if (mHost == null) {
            return;
        }
        // Layout params are reset to defaults on every call before the new width is applied.
        ViewGroup.LayoutParams lp = defaultLayoutParams();
        mHost.setLayoutParams(lp);
        if (isInvalidParam(width)) {
            setUndefinedWidth(lp);
        } else {
            if (width.endsWith("%")) {
                width = width.trim();
                try {
                    // "12.5%" gives percentWidth 0.125 and a node width percent of 12.5. A number
                    // that cannot be parsed leaves the width undefined.
                    percentWidth = Float.parseFloat(width.substring(0, width.indexOf("%"))) / 100f;
                    if (mNode != null) {
                        mNode.setWidthPercent(percentWidth * 100);
                    }
                } catch (NumberFormatException e) {
                    setUndefinedWidth(lp);
                }
            } else {
                percentWidth = -1f;
                // WRAP_CONTENT is passed as the default for Attributes.getInt. The node receives
                // the same value as the layout params.
                lp.width = Attributes.getInt(getInstance(), width, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mNode != null) {
                    mNode.setWidth(lp.width);
                }
            }
            widthDefined = true;
        }
        mPosition.dirty = true;
    }

    public void setWidthDefined(boolean widthDefined) {
        this.widthDefined = widthDefined;
    }

    public void show(boolean attrVal) {
        if (mHost == null) {
            return;
        }

        // The Yoga display is kept in step with visibility, so a GONE view also takes no layout
        // space.
        mHost.setVisibility(attrVal ? View.VISIBLE : View.GONE);
        if (mNode != null) {
            mNode.setDisplay(attrVal ? YogaDisplay.FLEX : YogaDisplay.NONE);
        }
    }

    public void showDisplay(boolean attrVal) {
        if (mHost == null) {
            return;
        }

        if (attrVal) {
            mHost.setVisibility(("hidden".equals(visible) ? View.INVISIBLE : View.VISIBLE));
        } else {
            mHost.setVisibility(View.GONE);
        }
        if (mNode != null) {
            mNode.setDisplay(attrVal ? YogaDisplay.FLEX : YogaDisplay.NONE);
        }
    }

    @JSMethod
    public void toTempFilePath(String param, JSCallback jsCallback) {
        // Defaults are png at quality 1.0. The file type is matched without regard to case, and
        // anything other than jpg, png or pdf becomes png. Quality must lie in (0, 1], so 0 or 1.5
        // becomes 1.0.
        float quality = 1.0f;
        String fileType = "png";
        if (!TextUtils.isEmpty(param)){
            try {
                JSONObject json = JSON.parseObject(param);
                String type = json.getString("fileType");
                fileType = type == null ? "png" : type;
                fileType = fileType.toLowerCase(Locale.ENGLISH);
                fileType = "jpg".equals(fileType) || "png".equals(fileType) || "pdf".equals(fileType) ? fileType : "png";
                Float num = json.getFloat("quality");
                quality = num == null ? 1.0f : num;
                quality = quality > 0 && quality <= 1 ? quality : 1.0f;
            } catch (Exception e) {
                // An unparsable param keeps the values read so far.
            }
        }
        saveSnapshotToTempFilePath(fileType, quality, jsCallback);
    }

    public static interface SetListenerCallback {
        public void whenCheckListener();
    }

    public static interface StateChangeListener {
        public void stateChangeOnTouch(View view, String event, boolean hasDirty);
    }

    public class TargetRefOnTouchListener implements View.OnTouchListener {

        private TargetRefOnTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the event unconsumed, so the view and other listeners still
            // receive it.
            QAComponent.this.onTouch(event);
            return false;
        }
    }

    @Override
    public void vmDataChanged() {
        // Nothing.
    }

    public Context wrapThemeContext(@NonNull String themeEMUI, @NonNull String themeAndroid) {
        Resources resource = mContext.getResources();
        // The app's own style is looked up first, then the framework style. getIdentifier returns
        // 0 when a name is not found, so if neither exists the wrapper gets resource id 0.
        int resourceId = resource.getIdentifier(themeEMUI, "style", mContext.getPackageName());

        if (resourceId <= 0) {
            resourceId = resource.getIdentifier(themeAndroid, "style", "android");
        }

        return new ThemeContextWrapper(mContext, resourceId);
    }

    @Override
    public void applyAttrs(Map<String, Object> attrs, boolean isReBind) {
        // An empty map returns before the Yoga node is created.
        if (attrs == null || attrs.size() == 0) {
            return;
        }
        if (mLazyCreate && !isReBind) {
            return;
        }
        if (mNode == null) {
            initYogaNode();
        }
        Map<String, Boolean> tempMap = new HashMap<>(attrs.size());
        for (Map.Entry<String, Object> entry : attrs.entrySet()) {
            final String key = entry.getKey();
            Object value = entry.getValue();
            String stringVal = null;
            if (quickCardRender) {
                // Evaluate-only mode skips the c_for key and evaluates "${" values once. The raw
                // or evaluated value goes to setAttribute unchanged. Only the lowercase string
                // form is used for the true/false check below.
                if (quickVm.isEvaluateOnly()) {
                    if (key.equals("c_for")) {
                        continue;
                    }
                    if (value != null) {
                        stringVal = value.toString();
                        if (stringVal.startsWith("${")) {
                            value = quickVm.evaluate(value.toString());
                            if (value != null) {
                                stringVal = value.toString().toLowerCase(Locale.US);
                            }
                        } else {
                            stringVal = stringVal.toLowerCase(Locale.US);
                        }
                    }
                } else if (quickVm.isWatcherValueMode()) {
                    try {
                        if (value != null) {
                            // In watcher value mode each value is an ExpressionWatcher. If the
                            // cast or read fails, the raw value is kept and stringVal stays null,
                            // so no state attribute is recorded.
                            value = ((ExpressionWatcher) value).getValue();
                            if (value != null) {
                                stringVal = value.toString().toLowerCase(Locale.US);
                            }
                        } else if (key.equals("show")) {
                            stringVal = "false";
                            value = Boolean.FALSE;
                        }
                    } catch (Exception e) {
                        // A value that cannot be read keeps its raw form.
                    }
                } else {
                    if (value != null) {
                        stringVal = value.toString();
                        // Repeat item expressions are stored for later and not applied, except for
                        // "actions".
                        if (!key.equals("actions") && quickVm.isRepeatItemExpression(stringVal)) {
                            mAttrsRepeatItemData.put(key, value);
                            continue;
                        }
                        String expression = stringVal;
                        if (stringVal.startsWith("${")) {
                            if (ExpressionCompat.needsConversion(quickVm) && ExpressionParser.isBindingExpression(expression)) {
                                expression = ExpressionCompat.convert(expression);
                            }
                            JxltEngine.Expression expr = createExpressionWithoutException(expression);
                            if (expr != null) {
                                // "${" values are turned into watchers and skipped for now. When
                                // the value changes, the callback feeds a single-key map back
                                // through bindAttrs.
                                final ExpressionWatcher bindingExpr = new ExpressionWatcher(quickVm, expression, expr, new ExpressionWatcher.Callback() {
                                    @Override
                                    public void run(Object object) {
                                        Map<String, Object> attrs = new HashMap<>();
                                        attrs.put(key, object);
                                        bindAttrs(attrs);
                                    }
                                });
                                if (ExpressionParser.isBindingExpression(expression)) {
                                    if (!bindingExpr.isReactive()) {
                                        quickVm.bindStatic(this, key, expr);
                                    } else {
                                        quickVm.bindReactive(this, key, expr);
                                    }
                                }
                                // Reactive watchers are kept so the whole component can be
                                // registered once after the loop.
                                if (bindingExpr.isReactive()) {
                                    reactiveDomData.attrWatchers.put(key, bindingExpr);
                                }
                            }
                            continue;
                        } else {
                            stringVal = stringVal.toLowerCase(Locale.US);
                        }
                    }
                }
            } else {
                if (value != null) {
                    stringVal = value.toString().toLowerCase(Locale.US);
                }
            }

            setAttribute(key, value);

            // Only literal true/false values become state attributes. tempMap holds just the keys
            // whose value changed. For example, checked going from false to true fires a pseudo
            // class change, while a repeated true does not.
            if ("true".equals(stringVal) || "false".equals(stringVal)) {
                Boolean nowVal = Attributes.getBoolean(stringVal, Boolean.FALSE);
                Boolean preVal = mStateAttrs.get(key);
                if (preVal == null || preVal != nowVal) {
                    mStateAttrs.put(key, nowVal);
                    tempMap.put(key, nowVal);
                }
            }
        }
        if (quickCardRender) {
            // The first call that registers reactive watchers skips firing pseudo classes and
            // invalidating layout. Later calls do both.
            if (!reactiveDomData.isRegistered && reactiveDomData.attrWatchers.size() > 0) {
                reactiveDomData.component = this;
                reactiveDomData.isRegistered = true;
                quickVm.registerReactiveDomData(reactiveDomData);
            } else {
                firePseudoClass(tempMap);
                invalidateYogaLayout();
            }
        } else {
            firePseudoClass(tempMap);
            invalidateYogaLayout();
        }
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void applyStyles(Map<String, Map<String, Object>> temStyles, boolean isReBind) {
        if (temStyles == null) {
            return;
        }
        if (mLazyCreate && !isReBind) {
            return;
        }
        if (mNode == null) {
            initYogaNode();
        }

        // Transition state is settled before any style is applied. The running manager's current
        // values must be read before it is replaced, or the new transition would start from its
        // end values. CLEAR_AND_KEEP_DATA with no manager keeps the existing builder.
        switch (shouldClearTransition()) {
            case CLEAR:
                if (transitionManager != null) {
                    transitionManager.cancel();
                }
                builder = null;
                transitionManager = null;
                break;
            case CLEAR_AND_KEEP_DATA:
                if (transitionManager != null) {
                    Map<String, Float> simpleCSSStyle = transitionManager.getCurrentValues();
                    builder = null;
                    transitionManager = null;
                    setTransitionValues();
                    getTransitionBuilder().setStartValues(simpleCSSStyle);
                }
                break;
            case KEEP:
                if (transitionManager != null) {
                    Map<String, Float> simpleCSSStyle = transitionManager.getCurrentValues();
                    getTransitionBuilder().setStartValues(simpleCSSStyle);
                }
                break;
            default:
                break;
        }

        // After the loop this holds the state chosen for the last style key. That state is what
        // the transition builder is given.
        String currentValue = "normal";
        for (Map.Entry<String, Map<String, Object>> entry : temStyles.entrySet()) {
            Map<String, Object> refValueMap = entry.getValue();
            String key = entry.getKey();
            // Set once any style declares an "active" state. Nothing here resets it.
            if (refValueMap.containsKey("active")) {
                mHasActivePseudo = true;
            }
            currentValue = currentStyle(key, refValueMap);
            // In quick card binding mode, expression styles become watchers and are not applied
            // now. In watcher value mode they are applied immediately.
            boolean flag = quickCardRender && transformExpression2Watcher(key, currentValue, refValueMap) && !quickVm.isWatcherValueMode();
            if (!flag) {
                Object stylePropertyValue = getStyleValue(key, currentValue);
                if (quickCardRender && quickVm.isEvaluateOnly() && stylePropertyValue instanceof String) {
                    String patternStyle = stylePropertyValue.toString();
                    if (patternStyle.startsWith("${") && patternStyle.endsWith("}")) {
                        stylePropertyValue = quickVm.evaluate(patternStyle);
                    }
                }
                if (isContainsTransitionProperty(key, currentValue) && isInitialized) {
                    // Transition properties are not set again once the component is initialized.
                } else {
                    setAttribute(key, stylePropertyValue);
                }

                if (mHost != null) {
                    currentPseudoClass.put(key, currentValue);
                }
            }
        }
        if (builder != null) {
            if (getTransitionBuilder().hasTransition()) {
                getTransitionBuilder().setState(currentValue);
                transitionManager = getTransitionBuilder().build();
                // A transition built before initialization is kept but not started.
                if (isInitialized) {
                    transitionManager.start();
                }
            }
        }

        if (quickCardRender) {
            if (!reactiveDomData.isRegistered ) {
                if ( reactiveDomData.styleWatchers.size() > 0) {
                    reactiveDomData.component = this;
                    reactiveDomData.isRegistered = true;
                    quickVm.registerReactiveDomData(reactiveDomData);
                }
            }
        }

        // Padding and border width are summed before rounding. For example, 10.4 + 2 = 12.4 gives
        // 12 px, and 10.6 + 0 gives 11 px.
        int paddingLeft = Math.round(getPadSpacing(Spacing.LEFT) + getBorderWidthSpacing(Spacing.LEFT));
        int paddingTop = Math.round(getPadSpacing(Spacing.TOP) + getBorderWidthSpacing(Spacing.TOP));
        int paddingRight = Math.round(getPadSpacing(Spacing.RIGHT) + getBorderWidthSpacing(Spacing.RIGHT));
        int paddingBottom = Math.round(getPadSpacing(Spacing.BOTTOM) + getBorderWidthSpacing(Spacing.BOTTOM));

        // A FastYogaLayout takes padding through its Yoga node. Any other host gets plain view
        // padding.
        if (mHost instanceof FastYogaLayout) {
            mNode.setPadding(YogaEdge.LEFT, paddingLeft);
            mNode.setPadding(YogaEdge.TOP, paddingTop);
            mNode.setPadding(YogaEdge.RIGHT, paddingRight);
            mNode.setPadding(YogaEdge.BOTTOM, paddingBottom);
        } else if (mHost != null) {
            mHost.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }


        // Without a host, position, CSS animations and the final layout invalidation are all
        // skipped. Padding is still pushed to the node.
        if (mHost == null) {
            return;
        }
        if (mPosition != null) {
            mPosition.applyPosition();
        }

        if (cssAnimatorSet != null && cssAnimatorSet.isDirty()) {
            if (cssAnimatorSet.isRunning()) {
                cssAnimatorSet.cancel();
            }
            // Whether or not the animation starts here, invalidateYogaLayout runs first and the
            // return skips the later invalidation. The other path adds mOnPreDrawListener to the
            // host's tree observer.
            if (ViewCompat.R0(mHost)) {
                cssAnimatorSet.start();
                invalidateYogaLayout();
                return;
            }
            mHost.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
        }
        // Quick card binding mode leaves layout invalidation out here.
        if(!quickCardRender || quickVm.isWatcherValueMode()) {
            invalidateYogaLayout();
        }
    }

    @Override
    public void updateMissFile(Boolean result) {
        // A failed result only empties both lists, without reloading anything.
        if (!result) {
            clearMissFileList();
            return;
        }
        if (backgroundImageMissFileList.size() > 0) {
            Iterator<Map.Entry<String, QAComponent>> bgIterator = backgroundImageMissFileList.entrySet().iterator();
            while (bgIterator.hasNext()) {
                Map.Entry<String, QAComponent> entry = bgIterator.next();
                String filePath = entry.getKey();
                final QAComponent qaComponent = entry.getValue();
                // Each reload runs on the host's thread. filePath and qaComponent are captured
                // here because the list is cleared right after posting.
                qaComponent.mHost.post(new Runnable() {
                    @Override
                    public void run() {
                        // The path is recorded before decoding starts. A decoded bitmap is applied
                        // only if the URL matches and the component still points at this path, so
                        // a background changed in the meantime is not overwritten.
                        qaComponent.mBackgroundImg = filePath;
                        final String temImg = qaComponent.mBackgroundImg;
                        BitmapUtils.loadBitmapAsync(filePath, new BitmapUtils.BitmapDecodeListener() {
                            @Override
                            public void onBitmapDecoded(Bitmap bitmap, String url) {
                                // The host may have been released before decoding finished.
                                if (qaComponent.mHost != null && !TextUtils.isEmpty(url) && bitmap != null && filePath.equals(url)) {
                                    if (!temImg.equals(qaComponent.mBackgroundImg)) {
                                        return;
                                    }
                                    qaComponent.updateBackgroundWithBitmap(bitmap);
                                }
                            }
                        });
                    }
                });
            }
        }

        if (flexImageViewList.size() > 0) {
            Iterator<Map.Entry<Uri, IUpdateImageView>> iterator = flexImageViewList.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<Uri, IUpdateImageView> entry = iterator.next();
                entry.getValue().post(new Runnable() {
                    @Override
                    public void run() {
                        IUpdateImageView imageView = entry.getValue();
                        imageView.maybeUpdateView();
                    }
                });
            }
        }

        clearMissFileList();

    }
}
