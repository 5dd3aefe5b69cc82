/*
 * Shows a popup bubble anchored to a parent view that lists ad compliance entries and opens a
 * compliance web page when an entry is tapped. The constructor first reads screen and window
 * metrics (initScreenParams), then inflates and binds the popup (initPopupWindow), which also
 * records the parent's window position and measured width once. showBubble sets the horizontal
 * margins and arrow offset, registers a one-shot pre-draw listener and shows the popup at the
 * window top; that listener then clamps the bubble height and sets its top margin above or below
 * the parent. The popup closes on a mask tap, a closeBubble call or the owner's ON_DESTROY, and
 * every dismissal is reported to AppCompliancePopupManager.
 */
package com.huawei.appgallery.foundation.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.R;
import com.huawei.appgallery.foundation.ui.framework.popwindow.AppCompliancePopupManager;
import com.huawei.appgallery.foundation.ui.view.adapter.AppComplianceListAdapter;
import com.huawei.appgallery.foundation.ui.view.bean.AppComplianceBean;
import com.huawei.appgallery.foundation.ui.view.tools.AdShowUtils;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.AppLifecycleOwner;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.RtlUtils;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.hmf.services.internal.ApplicationContext;
import com.huawei.uikit.phone.hwbubblelayout.widget.HwBubbleLayout;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppComplianceBubble implements View.OnClickListener {
    private static final String TAG = "AppComplianceBubble";
    private static final int FREE_WINDOW_MAX_LINE = 1;
    private static final int NORMAL_WINDOW_MAX_LINES = 2;
    /**
     * In dp; converted with dpToPx and, when a layout padding offset is active, added to that
     * offset to give the minimum side margin.
     */
    private static final int POPUP_WINDOW_MIN_MARGIN = 6;
    // 8dp
    private static final int POPUP_WINDOW_MARGIN_TOP = 8;
    // 30dp
    private static final int MIN_ARROW_TO_BUBBLE = 30;
    // 气泡距离屏幕上下边缘的默认间距，单位dp
    private static final int POP_TOP_BOTTOM_MARGIN_DEFAULT = 24;
    // bubble layout 的箭头宽度。
    private static final int BUBBLE_LAYOUT_ARROW_WIDTH = 22;
    // bubble layout 半径计算的默认值，默认是 2。
    private static final int BUBBLE_LAYOUT_RADIUS_CALCULATION_DEFAULT = 2;
    // 1s 内的重复点击不响应
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    // 8/12栏时列数
    private static final int WIDTH_8_12_COLUMN = 6;
    /**
     * Column span used for the bubble width when the grid has neither 8 nor 12 columns.
     */
    private static final int WIDTH_4_COLUMN = 4;

    /**
     * Set only when the activity resolved from the context is an AppLifecycleOwner; its ON_DESTROY
     * then closes the bubble through ActivityLifecycleObserver.
     */
    protected AppLifecycleOwner mFragmentLifecycleOwner;
    private final Context context;
    private final View parent;
    private PopupWindow popupWindow;
    private HwTextView bubbleTitle;
    private HwTextView bubbleSubTitle;
    private LinearLayout bubbleTitleLayout;
    private HwBubbleLayout bubbleLayout;
    private HwRecyclerView recyclerView;
    private List<AppComplianceBean> appComplianceBeanList;
    private AppComplianceListAdapter appListAdapter;
    /**
     * Pixel cap on the bubble height; the initial 250 is overwritten by initMaxBubbleHeight in the
     * pre-draw pass before it is ever read.
     */
    private int maxBubbleHeight = 250;
    private int bottomMargin;
    private int topMargin;
    private int popupMarginTop;
    /**
     * Parent position in window coordinates, x at index 0 and y at index 1, filled once in
     * initPopupWindow; every later placement uses these values.
     */
    private int[] parentLocation = new int[]{0, 0};
    private View root;
    private int totalPageHeight;
    private int totalPageWidth;
    private int navigationBarHeight;
    private boolean isInMultiWindow;
    private boolean isFreeWindow;
    private boolean isLandscapeInMultiWindow = false;
    private boolean isSplitMultiWindowMode = false;
    private int parentWidth;
    private List<AppComplianceBean> appComplianceBeans = new ArrayList<>();
    /**
     * Stays -1 until the first pre-draw pass computes the clamped height.
     */
    private int bubbleHeight = -1;
    private boolean hasNavigationBar;
    /**
     * Its source depends on the window mode chosen in initScreenParams; it is added to topMargin
     * and, in multi-window modes, subtracted from the final bubble top margin.
     */
    private int statusBarHeight = 0;

    public AppComplianceBubble(@NonNull Context context, @NonNull List<AppComplianceBean> appComplianceBeanList,
            @NonNull View parent) {
        this(context, appComplianceBeanList, parent, null);
    }

    /**
     * A null adapter makes initAdapter build a default one with its own click handling; a supplied
     * adapter is used as is.
     */
    public AppComplianceBubble(@NonNull Context context, @NonNull List<AppComplianceBean> appComplianceBeanList,
            @NonNull View parent, AppComplianceListAdapter appComplianceListAdapter) {
        this.context = context;
        this.parent = parent;
        this.appComplianceBeanList = appComplianceBeanList;
        this.appListAdapter = appComplianceListAdapter;

        // The observer keeps only a weak reference, so registering it with the lifecycle does not
        // keep this bubble reachable.
        LifecycleEventObserver activityLifecycleObserver = new ActivityLifecycleObserver(this);
        Object obj = ActivityUtils2.getActivity(context);
        if (obj instanceof AppLifecycleOwner) {
            mFragmentLifecycleOwner = (AppLifecycleOwner) obj;
            if (mFragmentLifecycleOwner != null) {
                mFragmentLifecycleOwner.getLifecycle().addObserver(activityLifecycleObserver);
            } else {
                FastAppLogger.warn(TAG, "mFragmentLifecycleOwner is null");
            }
        }
        // Must run before initPopupWindow, because setTitleMaxLines reads isFreeWindow, which is
        // set here.
        initScreenParams();
        initPopupWindow();
    }

    /**
     * 获取气泡的总宽度
     *
     * @return 总宽度
     */
    private int getBubbleWidth() {
        // The width spans maxColumn columns plus the gutters between them, capped to the page
        // width minus both minimum side margins.
        int columnCount = HwColumnSystemUtils.getColumnCount(context);
        int columnGutter = (int) HwColumnSystemUtils.getGutterWidth(context);
        int singleColumnWidth = (int) HwColumnSystemUtils.getSingleColumnWidth(context);
        int maxColumn = WIDTH_4_COLUMN;
        if (columnCount == 8 || columnCount == 12) {
            // 8/12栏均按照6列进行计算
            maxColumn = WIDTH_8_12_COLUMN;
        }
        // Example: with 4 columns of 80px and a 24px gutter the width is 4*80 + 3*24 = 392px; on
        // an 8- or 12-column grid six columns are used instead.
        int maxSpawnWidth = singleColumnWidth * maxColumn + columnGutter * (maxColumn - 1);
        FastAppLogger.debug(TAG, "columnCount: " + columnCount + " maxColumn: " + maxColumn);
        // 气泡的最大宽度，不超过去掉左右最小间隙之后的宽度
        if (maxSpawnWidth > totalPageWidth - getMinBubbleHorizontalMargin() * 2) {
            FastAppLogger.error(TAG, "content width is big than page width");
            return totalPageWidth - getMinBubbleHorizontalMargin() * 2;
        }
        return maxSpawnWidth;
    }

    /**
     * 获取弹框距离窗口左右边框的最小margin
     *
     * @return margin值
     */
    private int getMinBubbleHorizontalMargin() {
        // When a layout padding offset applies, the start offset is added to the 6dp base margin
        // and the same value is used on both sides.
        if (ScreenUiHelper.isLayoutPaddingOffset(context)) {
            return ScreenUiHelper.getLayoutPaddingOffsetStart(context)
                    + ScreenUtils.dpToPx(context, POPUP_WINDOW_MIN_MARGIN);
        }
        return ScreenUtils.dpToPx(context, POPUP_WINDOW_MIN_MARGIN);
    }

    /**
     * 获取列表最小高度
     *
     * @return 小高度
     */
    private int getMinHeight() {
        // Gives the lower bound on the bubble height: the title layout's height plus the in-list
        // title layout's height when the list contains one; it returns 0 when the title layout is
        // missing. Heights are only meaningful once laid out, which is why it runs in the pre-draw
        // pass.
        if (bubbleTitleLayout == null) {
            return 0;
        }
        int titleContentHeight = bubbleTitleLayout.getHeight();
        if (recyclerView == null) {
            return titleContentHeight;
        }
        // 加上列表中标题布局的高度
        if (recyclerView.findViewById(R.id.title_content_layout) != null) {
            titleContentHeight += recyclerView.findViewById(R.id.title_content_layout).getHeight();
        }
        return titleContentHeight;
    }

    /**
     * 重新设置气泡距离父容器左侧宽度和气泡的宽度
     */
    private void setBubbleWidthAndArrowPosition() {
        HwColumnSystemUtils.getColumnCount(context);
        boolean isRtl = RtlUtils.isRtl(context);

        // Assumes the bubble layout sits inside a RelativeLayout; the margins set here become its
        // horizontal position inside the full-width popup.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
        // 先按最小边距设置左右间距
        layoutParams.setMarginStart(getMinBubbleHorizontalMargin());
        layoutParams.setMarginEnd(getMinBubbleHorizontalMargin());
        int maxSpawnWidth = getBubbleWidth();
        // 判断箭头中心 + 箭头到气泡边缘的最小距离 > 气泡起始间距 + 气泡宽度
        int startPositionX = getBubbleArrowMiddlePositionX();
        // When the arrow centre plus 30dp would pass the bubble's end at minimum margins, the
        // start margin grows so the bubble ends 30dp past the arrow, never below the minimum.
        // Example: arrow 450px, 30dp = 90px, width 392px, min margin 18px: 540 > 410, so the start
        // margin becomes max(540 - 392, 18) = 148px.
        if (startPositionX + ScreenUtils.dpToPx(context, MIN_ARROW_TO_BUBBLE)
                > layoutParams.getMarginStart() + maxSpawnWidth) {
            // 设置气泡距离起始侧的间隔
            layoutParams.setMarginStart(
                    Math.max(startPositionX + ScreenUtils.dpToPx(context, MIN_ARROW_TO_BUBBLE) - maxSpawnWidth,
                            getMinBubbleHorizontalMargin()));
            if (isRtl) {
                // 设置气泡距离结束侧的间隔
                layoutParams.setMarginEnd(
                        Math.max(startPositionX + ScreenUtils.dpToPx(context, MIN_ARROW_TO_BUBBLE) - maxSpawnWidth,
                                getMinBubbleHorizontalMargin()));
            }
        }
        // rtl 重新调整
        if (isRtl) {
            layoutParams.setMarginStart(Math.max(totalPageWidth - maxSpawnWidth - layoutParams.getMarginStart(),
                    getMinBubbleHorizontalMargin()));
        } else {
            layoutParams.setMarginEnd(Math.max(totalPageWidth - maxSpawnWidth - layoutParams.getMarginStart(),
                    getMinBubbleHorizontalMargin()));
        }
        bubbleLayout.setLayoutParams(layoutParams);
        // 设置气泡箭头的位置，最小为0
        int arrowMarginStart = getBubbleLayoutArrowStartPositionX(parentLocation[0], parentWidth,
                layoutParams.getMarginStart(), layoutParams.getMarginEnd());
        bubbleLayout.setArrowPosition(Math.max(arrowMarginStart, 0));
    }

    /**
     * Returns 0 when the parent or its recorded position is null, which puts the arrow centre at
     * the left window edge.
     */
    private int getBubbleArrowMiddlePositionX() {
        if (parentLocation == null || parent == null) {
            FastAppLogger.error(TAG, "parentLocation or parent is null");
            return 0;
        }
        // 父布局的水平中心位置
        return parentLocation[0] + parentWidth / 2;
    }

    /**
     * 获取bubble箭头的起始位置
     *
     * @param parentViewStartPositionX 父布局的起始位置
     * @param parentWidth 父布局的宽度
     * @param bubbleMarginStart  bubble距离startviewstart 的宽度
     * @param bubbleMarginEnd bubble距离end view end 的宽度
     * @return int bubble箭头的起始位置
     */
    private int getBubbleLayoutArrowStartPositionX(int parentViewStartPositionX, int parentWidth, int bubbleMarginStart,
            int bubbleMarginEnd) {
        // RTL 处理：气泡内容起始位置 = 屏幕宽度 - bubble 的 margin start - 半径
        int arrowStartPositionX;
        // LTR: arrow left edge (centre minus half the 22dp arrow) minus the content start (start
        // margin plus corner inset). Example: 450 - 33 = 417, minus 148 + 28 gives 241px. RTL
        // measures the same distance from the right edge: page width minus start margin minus
        // inset, minus the arrow's right edge.
        int startPositionX;
        if (RtlUtils.isRtl(context)) {
            arrowStartPositionX = totalPageWidth - bubbleMarginStart - getRadius();
            startPositionX = getBubbleArrowMiddlePositionX()
                    + ScreenUtils.dpToPx(context, BUBBLE_LAYOUT_ARROW_WIDTH) / 2;
        } else {
            arrowStartPositionX = getBubbleArrowMiddlePositionX()
                    - ScreenUtils.dpToPx(context, BUBBLE_LAYOUT_ARROW_WIDTH) / 2;
            startPositionX = bubbleMarginStart + getRadius();
        }
        return arrowStartPositionX - startPositionX;
    }

    /**
     * The corner inset is (2 - sqrt(2)) * 2 times the bubble radius, about 1.17 times, truncated;
     * a 24px radius gives 28px.
     */
    private int getRadius() {
        float radius = bubbleLayout.getBubbleRadius();
        return (int) ((BUBBLE_LAYOUT_RADIUS_CALCULATION_DEFAULT - Math.sqrt(
                BUBBLE_LAYOUT_RADIUS_CALCULATION_DEFAULT)) * BUBBLE_LAYOUT_RADIUS_CALCULATION_DEFAULT * radius);
    }

    /**
     * The default adapter and click handler are only created when no adapter was supplied.
     */
    private void initAdapter() {
        if (appListAdapter == null) {
            appListAdapter = new AppComplianceListAdapter(appComplianceBeanList);
            // 注册点击跳转事件
            appListAdapter.setOnItemClickListener(new AppComplianceListAdapter.OnItemClickListener() {
                // 记录上次点击的时间
                private long lastClickTime = 0;

                @Override
                public void onItemClick(View view, int position) {
                    // Taps within 1000ms of the previous handled tap are dropped; the time is per
                    // listener, and Math.abs also drops taps when the clock moves back by less
                    // than a second.
                    long currentClickTime = System.currentTimeMillis();
                    if (Math.abs(currentClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
                        // 短时间内按钮多次触发重复的事件
                        return;
                    }
                    lastClickTime = currentClickTime;
                    // The position indexes appComplianceBeanList, the same list the default
                    // adapter was built from; null entries or empty compliance info are logged and
                    // not opened.
                    if (appComplianceBeanList.get(position) == null
                            || TextUtils.isEmpty(appComplianceBeanList.get(position).getComplianceInfo())) {
                        FastAppLogger.error(TAG, "appComplianceBean or complianceInfo is null");
                        return;
                    }
                    AdShowUtils.showAdComplianceWeb(context, appComplianceBeanList.get(position).getComplianceInfo());
                }
            });
        }
        recyclerView.setAdapter(appListAdapter);
    }

    private void initBubbleData() {
        // With a null or empty list only the fallback subtitle is set, and the recycler view gets
        // neither a layout manager nor an adapter.
        if (!CollectionUtils.isEmpty(appComplianceBeanList)) {
            bubbleSubTitle.setText(context.getString(R.string.compliancecenter_ad_info));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            initAdapter();
        } else {
            bubbleSubTitle.setText(context.getString(R.string.compliancecenter_ad_info_null));
        }

        // In age-adapt mode both titles get their level-2 huge font sizes from the application
        // context's resources.
        if (HwConfigurationUtils.isAgeAdaptMode(context)) {
            int textSize = ApplicationContext.getContext().getResources().getDimensionPixelSize(
                    R.dimen.ad_compliance_subtitle_textsize_size_2);
            int maxTextSize = ApplicationContext.getContext().getResources().getDimensionPixelSize(
                    R.dimen.ad_compliance_title_textsize_size_2);
            HwConfigurationUtils.setFontSizeHugeLevel2(ApplicationContext.getContext(), bubbleSubTitle, textSize);
            HwConfigurationUtils.setFontSizeHugeLevel2(ApplicationContext.getContext(), bubbleTitle, maxTextSize);
        }
    }

    private void initMaxBubbleHeight() {
        // The cap is 40% of the page height on a 12-column grid and 30% otherwise; a 2400px page
        // gives 960px or 720px.
        int columnCount = HwColumnSystemUtils.getColumnCount(context);
        // 根据栏数和页面高度，设置弹窗的最大高度
        if (columnCount == 12) {
            maxBubbleHeight = (int) (totalPageHeight * 0.4);
        } else {
            maxBubbleHeight = (int) (totalPageHeight * 0.3);
        }
    }

    private void initPopupWindow() {
        // The layout is inflated without a parent; the popup fills the window width and wraps its
        // height, and the bubble's position inside it comes from its margins.
        View contentView = LayoutInflater.from(context).inflate(R.layout.compliance_center_dialog_portal, null);
        root = contentView;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false); // 设置它的宽和高
        if (parent != null) {
            // The parent's window position and measured width are read here, at construction, so
            // the parent should already be laid out when the bubble is built.
            parent.getLocationInWindow(parentLocation);
            parentWidth = parent.getMeasuredWidth();
        }
        // Taps on the mask dismiss the popup through onClick.
        contentView.findViewById(R.id.compliance_center_dialog_mask_layout).setOnClickListener(this);
        bubbleTitleLayout = contentView.findViewById(R.id.compliance_center_portal_title_info_layout);
        bubbleSubTitle = contentView.findViewById(R.id.compliance_center_portal_title_info_title);
        bubbleTitle = contentView.findViewById(R.id.compliance_center_portal_title_info);
        bubbleLayout = contentView.findViewById(R.id.compliance_center_list_bubble_layout);
        recyclerView = contentView.findViewById(R.id.compliance_center_list_recyclerView);
        bubbleLayout.setOnClickListener(this);
        popupWindow.setOutsideTouchable(true);
        // A focusable popup with outside touch enabled can also be dismissed by touches outside it
        // and by the back key.
        popupWindow.setFocusable(true);
        // 设置输入模式
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // 设置软件键盘模式
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Fires on every dismissal path, so the manager is told each time the popup closes.
        popupWindow.setOnDismissListener(() -> AppCompliancePopupManager.getInstance().finishPopWindow(context));
        setTitleMaxLines();
        initBubbleData();
    }

    /**
     * 处理屏幕信息更新底部导航栏等
     */
    private void initScreenParams() {
        // Defaults to full-screen size; in multi-window mode the context's display metrics replace
        // it, so the page is the app window.
        totalPageHeight = ScreenUtils.getScreenHeight(context);
        totalPageWidth = ScreenUtils.getScreenWidth(context);
        isInMultiWindow = ScreenUiHelper.isInMultiWindow(ActivityUtils2.getActivity(context));
        isFreeWindow = ScreenUiHelper.isFreedomMultiWindowMode(ActivityUtils2.getActivity(context));
        isSplitMultiWindowMode = ScreenUiHelper.isSplitMultiWindowMode(ActivityUtils2.getActivity(context));
        // 多窗口需要重新定义宽度与高度
        if (isInMultiWindow) {
            totalPageHeight = context.getResources().getDisplayMetrics().heightPixels;
            totalPageWidth = context.getResources().getDisplayMetrics().widthPixels;
            isLandscapeInMultiWindow = (totalPageHeight == ScreenUtils.getScreenHeight(context));
        }
        isLandscapeInMultiWindow = (totalPageHeight == ScreenUtils.getScreenHeight(context));
        // Split mode uses the status or drag bar height, other multi-window modes use the content
        // view's top offset, and full screen uses the status bar height.
        if (isSplitMultiWindowMode) {
            statusBarHeight = ScreenUiHelper.getStatusBarOrDragBarHeight(context);
        } else if (isInMultiWindow) {
            setStatusBarHeightByRootView();
        } else {
            statusBarHeight = ScreenUiHelper.getStatusBarHeight(context);
        }
        int dragbar = ScreenUtils.getUsableHeight(context);
        // A navigation bar is assumed when the page height exceeds usable height plus status bar,
        // e.g. 2400 - (2270 + 100) = 30 > 0.
        hasNavigationBar = (totalPageHeight - (dragbar + statusBarHeight)) > 0;
        // 底部导航栏的高度
        navigationBarHeight = ScreenUtils.getNavigationBarHeight(context.getResources());
        // 底部边距与顶部边距默认设置为24dp
        bottomMargin = ScreenUtils.dpToPx(context, POP_TOP_BOTTOM_MARGIN_DEFAULT);
        // The top margin starts at the same 24dp as the bottom margin and then gains the status
        // bar height, so a bubble above the parent stays clear of the status bar.
        topMargin = bottomMargin;
        // 气泡距离上一个控件的间距
        popupMarginTop = ScreenUtils.dpToPx(context, POPUP_WINDOW_MARGIN_TOP);
        if (statusBarHeight > 0) {
            topMargin += statusBarHeight;
        }
        FastAppLogger.info(TAG, "totalPageHeight: " + totalPageHeight + " navigationBarHeight: " + navigationBarHeight
                + " totalPageWidth: " + totalPageWidth);
    }

    /**
     * 气泡距离父容器的高度判断
     *
     * @return 是否在触发气泡显示的控件上方显示气泡
     */
    private boolean isShowAtTop() {
        // 判断触发气泡显示的控件是否位于可用区域的中线以下
        int centerScreenHeight = totalPageHeight;
        // Non-free windows halve the height minus the status bar and, when present, the navigation
        // bar. Free windows subtract the drag bar only in landscape. Example: (2400 - 100 - 130) /
        // 2 = 1085, so a parent at y = 1200 gets the bubble above it. The result depends only on
        // fields fixed at construction, so both calls in a show agree.
        if (!isFreeWindow) {
            // 非自由窗口
            centerScreenHeight = totalPageHeight - statusBarHeight;
            if (hasNavigationBar) {
                centerScreenHeight -= navigationBarHeight;
            }
        } else {
            if (isLandscapeInMultiWindow) {
                int multiWindowDragBarHeight = ScreenUiHelper.getMultiWindowDragBarHeight(context);
                centerScreenHeight = totalPageHeight - multiWindowDragBarHeight;
            }
        }
        centerScreenHeight = centerScreenHeight / 2;
        // 弹窗在上半部分
        return parentLocation[1] > centerScreenHeight;
    }

    public void showBubble() {
        showAtLocation(parent);
    }

    /**
     * 显示气泡
     *
     * @param parent 触发气泡的容器
     */
    private void showAtLocation(View parent) {
        // Horizontal layout is set before showing, and the pre-draw listener is registered before
        // the popup appears so it runs on the popup's first draw.
        setBubbleWidthAndArrowPosition();
        setBubbleHeight();
        if (isShowAtTop()) {
            // 设置箭头的方向
            bubbleLayout.setArrowDirection(
                    com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout.ArrowDirection.BOTTOM);
        } else {
            // 设置箭头的方向
            bubbleLayout.setArrowDirection(com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout.ArrowDirection.TOP);
        }
        // The popup is placed at the top of the window. The bubble's final offset inside
        // it is set later by the pre-draw margins.
        int startY;
        startY = 0;
        // 弹窗从窗口顶部显示，气泡的纵向位置由其边距决定
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, startY);
    }

    private void setBubbleHeight() {
        // 设置弹窗的高度
        ViewTreeObserver viewTreeObserver = bubbleLayout.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the height pass run once per show.
                bubbleLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                initMaxBubbleHeight();
                // The measured height is capped at the maximum and then raised to the minimum, so
                // the minimum wins when the two conflict.
                bubbleHeight = Math.min(bubbleLayout.getHeight(), maxBubbleHeight);
                bubbleHeight = Math.max(bubbleHeight, getMinHeight());
                // 顶部显示的逻辑
                if (isShowAtTop()) {
                    showBubblePopupAtTop();
                } else {
                    // 底部显示的逻辑
                    showBubblePopupAtBottom();
                }
                // Returning false cancels this frame, so the next draw uses the updated height and
                // margins.
                return false;
            }
        });
    }

    /**
     * 在触发控件上方显示气泡
     */
    private void showBubblePopupAtTop() {
        // Space above is the parent's y minus topMargin; a bubble that cannot fit with its 8dp gap
        // is shrunk to that space.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
        // 设置气泡的高度
        if (bubbleHeight + popupMarginTop > parentLocation[1] - topMargin) {
            bubbleHeight = parentLocation[1] - popupMarginTop - topMargin;
        }
        layoutParams.height = bubbleHeight;
        // Example: parent y 1200, gap 24px, height 960px gives a top margin of 1200 - 24 - 960 =
        // 216px, placing the bubble's bottom 24px above the parent.
        layoutParams.topMargin = parentLocation[1] - popupMarginTop - bubbleHeight;
        // 调整高度
        // 冗余机制：避免分屏时 气泡出现在 dragBar的位置
        if (isSplitMultiWindowMode || isInMultiWindow) {
            // In multi-window modes the status bar height is subtracted so the bubble does not sit
            // at the drag bar position.
            layoutParams.topMargin -=  statusBarHeight;
        }
        bubbleLayout.setLayoutParams(layoutParams);
    }

    /**
     * 设置到底部
     */
    private void showBubblePopupAtBottom() {
        // Space below runs from the parent's y to the page bottom, minus the navigation bar when
        // present; it must hold the parent's height, the bubble, the gap and the bottom margin, or
        // the bubble shrinks.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
        // 设置气泡的高度
        if (parent.getMeasuredHeight() + bubbleHeight + popupMarginTop + bottomMargin
                > totalPageHeight - parentLocation[1] - (hasNavigationBar ? navigationBarHeight : 0)) {
            bubbleHeight = totalPageHeight - parentLocation[1] - (hasNavigationBar ? navigationBarHeight : 0)
                    - popupMarginTop - bottomMargin - parent.getMeasuredHeight();
        }
        layoutParams.height = bubbleHeight;
        // Example: parent y 300, parent height 150px, gap 24px gives a top margin of 474px, just
        // below the parent.
        layoutParams.topMargin = parentLocation[1] + parent.getMeasuredHeight() + popupMarginTop;
        // 调整高度
        // 冗余机制：避免分屏时 气泡出现在 dragBar的位置
        if (isSplitMultiWindowMode || isInMultiWindow) {
            layoutParams.topMargin -= statusBarHeight;
        }
        bubbleLayout.setLayoutParams(layoutParams);
    }

    public void closeBubble() {
        // Does nothing when the popup is not showing, so it can be called repeatedly.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.compliance_center_dialog_mask_layout) {
            // 点击遮罩层
            if (popupWindow != null && popupWindow.isShowing()) {
                closeBubble();
            }
        } else if (view.getId() == R.id.compliance_center_list_bubble_layout) {
            Log.i(TAG, "user onclick bubble popup");
        }
    }

    /**
     * 设置标题最大行
     */
    private void setTitleMaxLines() {
        // Free windows limit both titles to one line; other modes allow two.
        if (isFreeWindow) {
            bubbleTitle.setMaxLines(FREE_WINDOW_MAX_LINE);
            bubbleSubTitle.setMaxLines(FREE_WINDOW_MAX_LINE);
        } else {
            bubbleTitle.setMaxLines(NORMAL_WINDOW_MAX_LINES);
            bubbleSubTitle.setMaxLines(NORMAL_WINDOW_MAX_LINES);
        }
    }

    /**
     * 实现onStateChanged方法，页面销毁时关闭气泡
     */
    public static class ActivityLifecycleObserver implements LifecycleEventObserver {
        /**
         * Weak so the lifecycle owner does not keep a destroyed bubble alive.
         */
        private WeakReference<AppComplianceBubble> cardWeakReference;

        public ActivityLifecycleObserver(AppComplianceBubble adItemView) {
            this.cardWeakReference = new WeakReference<>(adItemView);
        }

        @Override
        public void onStateChanged(@NonNull AppLifecycleOwner owner, @NonNull Lifecycle.Event event) {
            // Only ON_DESTROY is handled; other lifecycle events leave the bubble and the observer
            // as they are.
            if (event == Lifecycle.Event.ON_DESTROY) {
                // 页面生命周期结束
                if (cardWeakReference == null) {
                    return;
                }

                AppComplianceBubble adItemView = cardWeakReference.get();
                if (adItemView == null) {
                    return;
                }
                adItemView.closeBubble();

                // 将自身从Lifecycle组件中移除，防止内存泄漏
                owner.getLifecycle().removeObserver(this);
            }
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * All later show, close and isShowing calls act on the popup set here.
     */
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public View getRootView() {
        return root;
    }

    /**
     * Only changes what getRootView returns; the layout code keeps using the views found in
     * initPopupWindow.
     */
    public void setRootView(View root) {
        this.root = root;
    }

    /**
     * 判断气泡是否显示中
     *
     * @return true 显示中，false其他情况
     */
    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    /**
     * 多窗口模式下根据根布局获取状态栏高度
     */
    private void setStatusBarHeightByRootView() {
        // Walks root view, first child, then its first child, and takes that child's top as the
        // status bar height; if any step fails statusBarHeight stays 0.
        if (!isInMultiWindow || parent == null) {
            return;
        }
        View rootView = parent.getRootView();
        if (!(rootView instanceof ViewGroup)) {
            return;
        }
        View rootViewChild = ((ViewGroup) rootView).getChildAt(0);
        if (!(rootViewChild instanceof ViewGroup)) {
            return;
        }
        View activityContentView = ((ViewGroup) rootViewChild).getChildAt(0);
        if (activityContentView == null) {
            return;
        }
        statusBarHeight = activityContentView.getTop();
    }
}
