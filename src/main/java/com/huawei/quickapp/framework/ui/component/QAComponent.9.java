package com.huawei.quickapp.framework.ui.component;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaPositionType;
import com.huawei.fastapp.HandlerUtils;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.Logger;
import com.huawei.fastapp.PerfMonitor;
import com.huawei.fastapp.QuickActions;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastsdk.IElement;
import com.huawei.quickapp.framework.IQAActivityStateListener;
import com.huawei.quickapp.framework.IUserVisibleHint;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.IQAObject;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;
import com.huawei.quickapp.framework.dom.flex.Spacing;
import com.huawei.quickapp.framework.ui.component.animation.CSSAnimatorSet;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import com.huawei.quickapp.framework.ui.view.RootLayout;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import java.util.HashMap;
import java.util.Map;

public abstract class QAComponent<T extends View> implements IQAObject, IQAActivityStateListener, IElement, IUserVisibleHint {
	/**
	 * css3动画
	 */
	private CSSAnimatorSet cssAnimatorSet;

	/**
	 * 父容器
	 */
	protected volatile QAVContainer mParent;

	/**
	 * 此元素的Ref
	 */
	protected String mRef;

	/**
	 * ref路径
	 */
	protected String targetRef;

	/**
	 * 主机
	 */
	protected T mHost;

	protected String langdirection;

	/**
	 * 布局节点
	 */
	protected YogaNode mNode;

	/**
	 * 实例
	 */
	private QASDKInstance mInstance;

	/**
	 * 百分比宽度
	 */
	private float percentWidth;

	private float percentHeight;

	private Spacing mBorderWidth;

	protected Map<String, Boolean> mStateAttrs;

	private Map<String, Object> params;

	/**
	 * 此元素是否在快卡中渲染
	 */
	protected boolean quickCardRender;

	private QuickActions quickActions;

	protected Position mPosition;

	private boolean isBackgroundColorSet;

	public class Position {

		// absolute定位
		private static final String POSITION_ABSOLUTE = "absolute";

		// fixed定位(在其他css属性的影响下，会变相成为相对定位)
		private static final String POSITION_FIXED = "fixed";

		// relative定位
		private static final String POSITION_RELATIVE = "relative";

		// static定位
		private static final String POSITION_STATIC = "static";

		// 表示没有定位值 如 position:none
		private static final String POSITION_NONE = "none";


		/**
		 * NaN means the edge is not set. FloatUtil.isUndefined tests for this, and it is passed
		 * as-is to Yoga.
		 */
		private float leftMargin = Float.NaN;

		private float topMargin = Float.NaN;

		private float rightMargin = Float.NaN;

		private float bottomMargin = Float.NaN;

		private int marginLeftOffset = 0;

		private int marginRightOffset = 0;

		private int marginTopOffset = 0;

		private int marginBottomOffset = 0;

		// 此元素是否变更过
		private boolean dirty = false;

		/**
		 * position属性值 默认为relative
		 */
		private String mode = POSITION_RELATIVE;

		private void applyAbsolutePosition() {
			clearFixedPosition();
			if (mNode != null) {
				dirty = false;
				mNode.setPositionType(YogaPositionType.ABSOLUTE);
				applyOffsetPosition();
			}
		}

		private boolean isChildOfSwiper(QAComponent component) {
			if (component == null) {
				return false;
			}

			if (component.isSwiper()) {
				return true;
			}

			return isChildOfSwiper(component.getParent());
		}

		private boolean isChildOfListItem(QAComponent component) {
			if (component == null) {
				return false;
			}

			if (component.isContainerListView()) {
				return true;
			}

			return isChildOfListItem(component.getParent());
		}

		/**
		 * Undefined edges lose their ALIGN rule and get margin 0. This path ignores the margin
		 * offsets.
		 */
		private void applyFixMarginOld(RootLayout.LayoutParams lp) {
			if (FloatUtil.isUndefined(leftMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.leftMargin = 0;
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.leftMargin = Math.round(leftMargin);
			}
			if (FloatUtil.isUndefined(topMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.topMargin = 0;
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.topMargin = Math.round(topMargin);
			}
			if (FloatUtil.isUndefined(rightMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.rightMargin = 0;
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.rightMargin = Math.round(rightMargin);
			}
			if (FloatUtil.isUndefined(bottomMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.bottomMargin = 0;
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.bottomMargin = Math.round(bottomMargin);
			}
		}

		/**
		 * Undefined edges keep only their offset as margin. Offsets add to defined edges, so
		 * leftMargin 10.4 with marginLeftOffset 5 gives 10 + 5 = 15.
		 */
		private void applyFixedMarginStandard(RootLayout.LayoutParams lp) {
			if (FloatUtil.isUndefined(leftMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_START);
				lp.leftMargin = mPosition.marginLeftOffset;
			} else {
				// With both left and width defined, the END rule and right margin are dropped so
				// the element is anchored by its start edge only.
				if (isWidthDefined()) {
					lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
					lp.rightMargin = 0;
				}
				lp.addRule(RelativeLayout.ALIGN_PARENT_START);
				lp.leftMargin = Math.round(leftMargin) + mPosition.marginLeftOffset;
			}
			if (FloatUtil.isUndefined(topMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.topMargin = mPosition.marginTopOffset;
			} else {
				if (isHeightDefined()) {
					lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lp.bottomMargin = 0;
				}
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.topMargin = Math.round(topMargin) + mPosition.marginTopOffset;
			}
			if (FloatUtil.isUndefined(rightMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
				lp.rightMargin = mPosition.marginRightOffset;
			} else {
				// END is added only when the element is not already pinned by start plus width.
				// Otherwise the right value just becomes a margin.
				if (!isWidthDefined() || FloatUtil.isUndefined(leftMargin)) {
					lp.addRule(RelativeLayout.ALIGN_PARENT_END);
				}
				lp.rightMargin = Math.round(rightMargin) + mPosition.marginRightOffset;
			}
			if (FloatUtil.isUndefined(bottomMargin)) {
				lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.bottomMargin = mPosition.marginBottomOffset;
			} else {
				if (!isHeightDefined() || FloatUtil.isUndefined(topMargin)) {
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				lp.bottomMargin = Math.round(bottomMargin) + mPosition.marginBottomOffset;
			}
		}

		/**
		 * Flex grow along the main axis and align-items stretch on the cross axis become
		 * MATCH_PARENT. The fixed view has left the flex layout, so Yoga no longer sizes it.
		 */
		private void applyFixedYoga(RootLayout.LayoutParams lp) {
			FastYogaLayout fastYogaLayout = DeviceUtils3.cast(mParent.getHostView(), FastYogaLayout.class, false);
			if (fastYogaLayout.getYogaNode().getFlexDirection() == YogaFlexDirection.ROW) {
				if (getCurStateStyleFloat("flexGrow", 0) > 0
						|| getCurStateStyleFloat("flex", 0) > 0) {
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				if (fastYogaLayout.getYogaNode().getAlignItems() == YogaAlign.STRETCH && !isHeightDefined()) {
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
			} else {
				if (getCurStateStyleFloat("flexGrow", 0) > 0
						|| getCurStateStyleFloat("flex", 0) > 0) {
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				if (fastYogaLayout.getYogaNode().getAlignItems() == YogaAlign.STRETCH && !isWidthDefined()) {
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
			}
		}

		private void applyFixedOther(RootLayout.LayoutParams lp) {
			if (FastSDKInstance.isFeatureEnabled(mInstance, 1078)) {
				applyFixedMarginStandard(lp);
			} else {
				applyFixMarginOld(lp);
			}
			lp.percentWidth = percentWidth;
			lp.percentHeight = percentHeight;

			// There are three cases. A view with no parent is added to the root. A view already in
			// the root only gets new params. A view in another group is moved to the root and
			// recorded as a fixed child of its parent.
			ViewParent realHostParent = mHost.getParent();
			if (realHostParent == null) {
				mHost.setLayoutParams(lp);
				getRootComponent().addView(mHost, -1);
				getRootComponent().addFixedComponent(QAComponent.this);
			} else {
				if (realHostParent == getRootComponent().getRealView()) {
					mHost.setLayoutParams(lp);
				} else {
					if (realHostParent instanceof ViewGroup) {
						((ViewGroup)realHostParent).removeView(mHost);
						mParent.addFixedChild(QAComponent.this);
						mHost.setLayoutParams(lp);
						getRootComponent().addView(mHost, -1);
						getRootComponent().addFixedComponent(QAComponent.this);
					}
				}
			}
		}

		private void applyFixedPosition() {
			dirty = false;
			mHost.setClickable(true);
			// Start from the default params, wrapping them in RootLayout params when needed,
			// because the root layout expects that type.
			ViewGroup.LayoutParams hostLayoutParams = defaultLayoutParams();
			RootLayout.LayoutParams lp;
			if (hostLayoutParams instanceof RootLayout.LayoutParams) {
				lp = (RootLayout.LayoutParams)hostLayoutParams;
			} else {
				lp = new RootLayout.LayoutParams(hostLayoutParams);
			}
			if (hostLayoutParams instanceof FastYogaLayout.LayoutParams
					&& mParent.getHostView() instanceof FastYogaLayout) {
				applyFixedYoga(lp);
			}
			applyFixedOther(lp);
			if (mNode == null) {
				return;
			}
			// Offsets are cleared, then the node is detached from its Yoga parent. The view now
			// lives in the root layout, so the node must not take space or be offset in the
			// parent's flex layout.
			resetOffsetPosition();
			YogaNode parentNode = mNode.getParent();
			if (parentNode == null) {
				// 如果没有父节点
				return;
			}
			if (parentNode.indexOf(mNode) <= -1) {
				// 如果这个节点不在父节点中
				return;
			}
			parentNode.removeChildAt(parentNode.indexOf(mNode));
		}

		/**
		 * static and none zero all four offsets, so left, top, right and bottom have no effect.
		 */
		private void applyNonePosition() {
			if (mNode != null) {
				dirty = false;

				clearFixedPosition();
				mNode.setPositionType(YogaPositionType.RELATIVE);
				mNode.setPosition(YogaEdge.LEFT, 0f);
				mNode.setPosition(YogaEdge.RIGHT, 0f);
				mNode.setPosition(YogaEdge.TOP, 0f);
				mNode.setPosition(YogaEdge.BOTTOM, 0f);
			}
		}

		/**
		 * 将偏移位置属性应用到节点上
		 */
		private void applyOffsetPosition() {
			mNode.setPosition(YogaEdge.LEFT, leftMargin);
			mNode.setPosition(YogaEdge.RIGHT, rightMargin);
			mNode.setPosition(YogaEdge.TOP, topMargin);
			mNode.setPosition(YogaEdge.BOTTOM, bottomMargin);
		}

		private void applyRelativePosition() {
			clearFixedPosition();

			if (mNode != null) {
				dirty = false;

				mNode.setPositionType(YogaPositionType.RELATIVE);
				applyOffsetPosition();
			}
		}

		private void clearFixedPosition() {
			if (mHost.getParent() == getRootComponent().getRealView()) {
				getRootComponent().getRealView().removeView(mHost);
				getRootComponent().removeFixedComponent(QAComponent.this);

				RootLayout.LayoutParams lp = DeviceUtils3.cast(mHost.getLayoutParams(),
						RootLayout.LayoutParams.class, false);
				// The source layout params kept inside the RootLayout params are restored, undoing
				// the fixed-mode wrapping.
				mHost.setLayoutParams(lp.getSourceLayoutParams());

				// The view goes back to its place among the parent's children. The parent maps the
				// child index to a display index, so the view lands in the right slot.
				int index = mParent.mChildren.indexOf(QAComponent.this);
				FastYogaLayout fastYogaLayout = DeviceUtils3.cast(mParent.getRealView(), FastYogaLayout.class, false);
				int displayIndex = mParent.getOffsetIndex(index);
				if (mNode != null) {
					fastYogaLayout.addView(mHost, mNode, displayIndex);
				} else {
					fastYogaLayout.addView(mHost, displayIndex);
					mNode = fastYogaLayout.getYogaNodeForView(mHost);
					lazyApplyData();
				}
				mParent.removeFixedChild(QAComponent.this);
			}
		}

		private void resetOffsetPosition() {
			mNode.setPosition(YogaEdge.LEFT, Float.NaN);
			mNode.setPosition(YogaEdge.RIGHT, Float.NaN);
			mNode.setPosition(YogaEdge.TOP, Float.NaN);
			mNode.setPosition(YogaEdge.BOTTOM, Float.NaN);
		}

		/**
		 * 应用属性到元素
		 */
		public void applyPosition() {
			if (dirty) {
				// Nothing is applied unless a setter changed something since the last apply, so
				// calling this repeatedly is cheap and re-applying needs a setter call first.
				switch (mode) {
					case POSITION_ABSOLUTE: {
						applyAbsolutePosition();
						break;
					}
					// A fixed element is laid out as relative when inside a list item, or inside a
					// swiper when feature 1116 is on. The swiper search starts at the parent,
					// while the list-item search also tests this component itself.
					case POSITION_FIXED: {
						if (FastSDKInstance.isFeatureEnabled(mInstance, 1116) &&
								isChildOfSwiper(QAComponent.this.getParent())) {
							applyRelativePosition();
						} else if (isChildOfListItem(QAComponent.this)) {
							applyRelativePosition();
						} else {
							applyFixedPosition();
						}
						break;
					}
					case POSITION_STATIC:
					case POSITION_NONE: {
						applyNonePosition();
						break;
					}
					default:
						// 同时具备POSITION_RELATIVE
						applyRelativePosition();
						break;
				}
			}
		}

		public String getMode() {
			return mode;
		}

		public boolean isFixed() {
			return POSITION_FIXED.equals(mode);
		}

		public void setBottomMargin(float bottomMargin) {
			if (!FloatUtil.floatsEqual(this.bottomMargin, bottomMargin)) {
				dirty = true;
				this.bottomMargin = bottomMargin;
			}
		}

		public void setLeftMargin(float leftMargin) {
			if (!FloatUtil.floatsEqual(this.leftMargin, leftMargin)) {
				dirty = true;
				this.leftMargin = leftMargin;
			}
		}

		/**
		 * Offset setters mark dirty even when the value is unchanged, unlike the margin setters,
		 * which compare first.
		 */
		public void setMarginBottomOffset(int marginBottomOffset) {
			dirty = true;
			this.marginBottomOffset = marginBottomOffset;
		}

		public void setMarginLeftOffset(int marginLeftOffset) {
			dirty = true;
			this.marginLeftOffset = marginLeftOffset;
		}

		public void setMarginRightOffset(int marginRightOffset) {
			dirty = true;
			this.marginRightOffset = marginRightOffset;
		}

		public void setMarginTopOffset(int marginTopOffset) {
			dirty = true;
			this.marginTopOffset = marginTopOffset;
		}

		/**
		 * 设置此元素的position
		 *
		 * @param mode position属性值
		 */
		public void setMode(String mode) {
			if (!TextUtils.equals(this.mode, mode)) {
				dirty = true;
				this.mode = mode;
			}
		}

		public void setRightMargin(float rightMargin) {
			if (!FloatUtil.floatsEqual(this.rightMargin, rightMargin)) {
				dirty = true;
				this.rightMargin = rightMargin;
			}
		}

		public void setTopMargin(float topMargin) {
			if (!FloatUtil.floatsEqual(this.topMargin, topMargin)) {
				dirty = true;
				this.topMargin = topMargin;
			}
		}
	}

	public final void fireEvent(String type, Map<String, Object> eventParam) {
		fireEvent(type, eventParam, null);
	}

	public void notifyAppearStateChange(String appearState) {
		// Only appear and disappear are forwarded. Any other state is ignored.
		if ("appear".equals(appearState) || "disappear".equals(appearState)) {
			fireEvent(appearState);
		}
	}

	/**
	 * In quick-card rendering, events go only to quickActions and never reach the instance. With
	 * no quickActions they are dropped.
	 */
	public final void fireEvent(final String type, Map<String, Object> eventParam,
			final Map<String, Object> domChanges) {
		if (quickCardRender) {
			if (quickActions != null) {
				quickActions.fireEvent(type, eventParam, domChanges);
			}
			return;
		}

		if (mInstance != null) {
			if ("click".equals(type)) {
				// A non-null result means the click is handled by the callback, which posts the
				// event to the handler thread. A null result falls through to a direct fire.
				Map<String, Object> params = buttonFireEvent(new ButtonCallBack() {
					@Override
					public void onReturn(final Map<String, Object> args) {
						if (args != null) {
							HandlerUtils.post(new Runnable() {
								@Override
								public void run() {
									mInstance.fireEvent(mRef, targetRef, type, args, domChanges);
								}
							});
						}
					}
				});
				// Map.getOrDefault needs API level 24, so the log is written only from Android N
				// on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && eventParam != null) {
					Logger.log("Component", "type: " + type + " position: pageX:" + eventParam.getOrDefault("originX", 0) + " pageY: " + eventParam
							.getOrDefault("originY", 0) + " start: " + PerfMonitor.startTime.toString());
				}
				if (null != params) {
					return;
				}
			}
			mInstance.fireEvent(mRef, targetRef, type, eventParam, domChanges);
		}
	}

	/**
	 * 根据当前样式集合和当前有效样式属性，获取当前伪元素
	 *
	 * @param attr 当前生效样式
	 * @param elementStyleMap 伪元素样式map
	 * @return 有效的伪元素
	 */
	private String currentStyle(String attr, Map<String, Object> elementStyleMap) {
		// The first key whose state is on and whose style value is non-null wins. With several
		// active states, the map's iteration order decides. With none, the lookup falls back to
		// the attribute alone.
		for (Map.Entry<String, Object> field : elementStyleMap.entrySet()) {
			String elStyle = field.getKey();
			if (mStateAttrs.get(elStyle) != null && mStateAttrs.get(elStyle).booleanValue() && elementStyleMap
					.get(elStyle) != null) {
				return elStyle;
			}
		}
		return currentStyle(attr);
	}

	/**
	 * An explicit ltr or rtl on a component overrides what it inherits, and auto resets it to the
	 * system direction. A null inherited value also means the system direction. Children are
	 * resolved before the component itself.
	 */
	private static void setChildrenLayoutDirection(QAComponent component, String langdirection, String systemlangdirection) {
		if (component == null) {
			return;
		}

		langdirection = langdirection == null ? systemlangdirection : langdirection;
		if ("ltr".equals(component.langdirection) || "rtl".equals(component.langdirection)) {
			langdirection = component.langdirection;
		} else if ("auto".equals(component.langdirection)) {
			langdirection = systemlangdirection;
		}
		if (component instanceof QAVContainer) {
			QAVContainer viewGroup = (QAVContainer)component;
			int childCount = viewGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				setChildrenLayoutDirection(viewGroup.getChildAt(i), langdirection, systemlangdirection);
			}
		}
		component.setDirectionFinally(langdirection);
	}

	public void setBackgroundColor(int color) {
		// A transparent color with no background drawable yet is skipped, so no background gets
		// created just to hold transparency.
		if (mHost == null || (color == Color.TRANSPARENT && getRealCssDrawable() == null)) {
			return;
		}
		getOrCreateCSSBackground().setColor(color);
		isBackgroundColorSet = color != Color.TRANSPARENT;
	}

	public void setBorderWidth(int position, float width) {
		if (mBorderWidth == null) {
			mBorderWidth = new Spacing();
		}
		// The Spacing is created on first use, and an equal width is not stored again.
		if (!FloatUtil.floatsEqual(mBorderWidth.getRaw(position), width)) {
			mBorderWidth.set(position, width);
		}
	}

	public abstract T createViewImpl();

	public class MyOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
		@Override
		public boolean onPreDraw() {
			if (mHost != null) {
				// The listener removes itself, so the animation starts once, on the first
				// pre-draw. Returning true lets the frame draw.
				mHost.getViewTreeObserver().removeOnPreDrawListener(this);
			}
			if (cssAnimatorSet != null && !cssAnimatorSet.isRunning()) {
				cssAnimatorSet.start();
			}
			return true;
		}
	}

	public interface ButtonCallBack {
		/**
		 * 按钮点击事件执行后回调的接口
		 */
		public void onReturn(final Map<String, Object> params);
	}

	public class HostViewOnClickListener implements View.OnClickListener {
		private HostViewOnClickListener() {
		}

		@Override
		public void onClick(View v) {
			// An open floating shown for this component is dismissed before the click is fired.
			Floating floating = getRootComponent().getFloatingHelper().getFloating(QAComponent.this);
			if (floating != null) {
				floating.dismiss();
			}
			fireEvent("click");
		}
	}

	public class HostViewOnLongClickListener implements View.OnLongClickListener {
		private HostViewOnLongClickListener() {
		}

		@Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press, so no click follows it.
			fireEvent("longpress");
			return true;
		}
	}

	/**
	 * 监听宽高及位置是否发生变化
	 */
	public class MySizeChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

		int mHostViewHeight;
		int mHostViewWidth;
		int mHostLeft;
		int mHostTop;

		/**
		 * The fields start at 0, so the first layout fires resize unless the view is 0×0 at 0,0.
		 */
		private boolean sizeChanged() {
			return (mHostViewHeight != mHost.getHeight() || mHostViewWidth != mHost.getWidth() || mHostLeft != mHost
					.getLeft() || mHostTop != mHost.getTop());
		}

		@Override
		public void onGlobalLayout() {
			if (mHost == null || mInstance == null) {
				return;
			}
			if (sizeChanged()) {
				mHostViewHeight = mHost.getHeight();
				mHostViewWidth = mHost.getWidth();
				mHostLeft = mHost.getLeft();
				mHostTop = mHost.getTop();

				// All four values are converted with the width-based ratio and truncated to int.
				int webPxHeight = (int)QAViewUtils.getWebPxByWidth(getInstance(), mHostViewHeight);
				int webPxWidth = (int)QAViewUtils.getWebPxByWidth(getInstance(), mHostViewWidth);
				int webPxLeft = (int)QAViewUtils.getWebPxByWidth(getInstance(), mHostLeft);
				int webPxTop = (int)QAViewUtils.getWebPxByWidth(getInstance(), mHostTop);

				Map<String, Object> data = new HashMap<>(4);
				data.put("offsetWidth", webPxWidth);
				data.put("offsetHeight", webPxHeight);
				data.put("offsetLeft", webPxLeft);
				data.put("offsetTop", webPxTop);
				fireEvent("resize", data);
			}
		}
	}

	public class TargetRefOnTouchListener implements View.OnTouchListener {
		private TargetRefOnTouchListener() {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch to the view, so its click and long-click listeners
			// still run.
			QAComponent.this.onTouch(event);
			return false;
		}

	}

}
