/*
 * A progress-style download button whose text, background, progress, enabled state, cancel icon
 * and screen-reader announcements all follow a single status value. The caller sets a card bean
 * with setParam; refreshStatus then asks the delegate for status, prompt and percent, picks the
 * matching style, shows or hides the cancel icon and reapplies enablement from the bean's disable
 * bits. setDownloadProgress is the lighter path for progress ticks and forces the paused-download
 * status. A static list shared by all instances holds attached buttons in PAUSE_DOWNLOAD_APP or
 * MEGER_DIFF_APP; attach, detach and refreshStatus keep it current, and outer code watches it to
 * drive refreshes.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.alibaba.weex.R;
import com.huawei.appgallery.foundation.adsource.AdSourceUtil;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSViewProxy;
import com.huawei.appgallery.foundation.ui.css.RenderListener;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;
import com.huawei.appgallery.foundation.ui.framework.activity.BasicViewModel;
import com.huawei.appgallery.foundation.ui.framework.widget.TextTypefaceUtil;
import com.huawei.appgallery.foundation.ui.support.widget.SingleClickProxy;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.DisplayUtils;
import com.huawei.fastapp.SearchEnhanceSupport;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ActivityUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves two sources: the button's own clicks, which come through the click proxy, and
 * the cancel icon, which registers this instance directly as its listener.
 */
public class DownloadButton extends BaseDownloadButton implements RenderListener,View.OnClickListener {
    @Deprecated
    public static final int NOT_START_DOWNLOAD = -1;
    /**
     * Marker for "no progress": refreshStatus calls resetUpdate when it sees it, and
     * setProgressDrawable treats any value outside 0..100, this one included, as progress 0.
     */
    public static final int NO_PROGRESS = -1;
    private static final String TAG = "DownloadButton";
    /**
     * Delay in milliseconds given to the SingleClickProxy that wraps this button's own click
     * listener; the cancel icon's listener does not go through it.
     */
    private static final int MIN_CLICK_DELAY_TIME = 650;
    private static final float CANCEL_IMMERSION_ALPHA = 0.4f;
    private static final float BUTTON_ENABLE_ALPHA = 1.0f;
    /**
     * Alpha given to the cancel icon by setButtonDisable; setEnabled(true) puts it back to
     * BUTTON_ENABLE_ALPHA.
     */
    private static final float CANCEL_ENABLE_ALPHA = 0.4f;
    /**
     * Alpha for the percentage text in the non-immersive disabled look; the progress drawable
     * itself stays at DRAWABLE_FULL_ALPHA.
     */
    private static final float BUTTON_DISABLE_ALPHA = 0.38f;
    private static final int DRAWABLE_FULL_ALPHA = 255;
    /**
     * Minimum gap in milliseconds between two progress announcements while the status is
     * PAUSE_DOWNLOAD_APP.
     */
    private static final int MIN_PERCENT_ACCESSIBILITY_TIME = 2000;

    /**
     * Static and shared by every instance; add skips entries it already holds, so a button appears
     * at most once, and detaching removes it.
     */
    static List<DownloadButton> mDownloadButtonList = new ArrayList<>();

    static {
        // Runs once, when the class loads and before any constructor runs; with no init
        // implementation it only logs, and the class still loads.
        IButtonInit btnInit = ButtonFactory.getButtonInitImpl();
        if (btnInit == null) {
            AppLogger.e(TAG, "button not init,can not use");
        } else {
            btnInit.init();
        }
    }

    /**
     * Source of the package name, content type, disable bits and event-processing flag;
     * refreshStatus gives up with APP_INVALIED while this is null.
     */
    protected BaseDistCardBean cardBean;
    /**
     * Created in init from the runtime class, so a subclass can get its own delegate; it supplies
     * styles, computes status and handles clicks.
     */
    protected IButtonDelegate buttonDelegate;
    protected DownloadButtonStatus status = DownloadButtonStatus.DOWNLOAD_APP;
    /**
     * Current text, status and percent; refreshStatus or setDownloadProgress writes all three
     * together.
     */
    protected CharSequence prompt = "";
    protected int percent = NO_PROGRESS;
    /**
     * This field default is used only until init replaces it with the delegate's default style;
     * renderByCSSMonoColor and setButtonStyle can replace it later.
     */
    protected DefaultDownloadButtonStyle buttonStyle = new DefaultDownloadButtonStyle();
    protected ImageView cancelView;
    /**
     * Fallback flag read only while cardBean is null; otherwise the bean's own flag wins.
     */
    protected boolean eventProcessing = false;
    /**
     * 沉浸式样式标签
     */
    
    private boolean isImmersion = false;
    /**
     * True between attach and detach; monitorButtonStatus adds the button to the shared list only
     * while this is set.
     */
    private boolean isAttached = false;
    
    /**
     * Announcements in refreshStatus and setDownloadProgress happen only while this is true; it
     * changes only through setHasAccessibilityFocus.
     */
    private boolean hasAccessibilityFocus = false;
    
    /**
     * Time of the last progress announcement; starts at 0, so the first progress announcement is
     * never throttled.
     */
    private long lastPercentAccessibilityTime = 0l;
    /**
     * Text of the last announcement; populateForAnnounce drops a repeat of it.
     */
    private String lastaccessibilityDes = "";
    /**
     * Last cancel-icon layout applied by changePercentageLayout, used to skip redoing the same
     * layout.
     */
    private boolean isShowCancelLayoutLast = false;
    /**
     * Read from XML attribute index 1, default true; both branches of isDownloadCancelable require
     * it.
     */
    private boolean isDownloadButtonCancelableLocal = true;
    private CSSMonoColor mCssValue;
    
    protected boolean isBigButton = false;
    /**
     * 是否大字体
     */
    
    private boolean isResDispEnlarge = false;
    /**
     * Last tint given to the cancel icon; starts at 0, so the first non-zero processing color is
     * always applied.
     */
    private int currentProgressColor;
    private IDownloadListener mDownloadListener;
    
    /**
     * Once measureBySelf sets it, onMeasure keeps re-bounding the specs it receives, since nothing
     * in this class clears it.
     */
    private boolean isMeasureBySelf = false;

    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before init so that isResDispEnlarge is already known when init calls
     * setButtonTextMargin.
     */
    public DownloadButton(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initButtonAttr(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new SingleClickProxy(this, MIN_CLICK_DELAY_TIME));
        isImmersion = false;
        // buttonStyle is still the field's default instance here, so this first enable uses that
        // style until the delegate's style replaces it a few steps below.
        setEnabled(true);
        setClickable(true);
        TextTypefaceUtil.setSubTextType(getPercentage());
        buttonDelegate = ButtonFactory.createDelegate(getClass(), getContext());
        buttonStyle = buttonDelegate.createDefaultDownloadStyle();
        // Computed once; the cancel icon image, the text gravity and the margins all branch on it
        // afterwards.
        isBigButton = DownloadButtonHelper.isBigButton(this);
        setButtonTextMargin();
        if (getProgressBar() != null) {
            // Keeps the progress bar out of accessibility so screen readers read the button's own
            // content description.
            getProgressBar().setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        setAccessibilityDelegate(new DownloadButtonAccessibilityDelegate());
    }

    private void initButtonAttr(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads attributes by index (1 is cancelable, 2 is enlarged display); on an exception
            // the field defaults stay, and the array is recycled in finally either way.
            TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.download_btn);
            try {
                isDownloadButtonCancelableLocal = localTypedArray.getBoolean(1, true);
                isResDispEnlarge = localTypedArray.getBoolean(2, false);
            } catch (Exception e) {
                AppLogger.w(TAG, "Exception:" + e.toString());
            } finally {
                localTypedArray.recycle();
            }
        }
    }

    /**
     * 设置任务进度
     */
    
    public void setDownloadProgress(int percent) {
        // Forces the paused-download status whatever the previous status was, and does not call
        // monitorButtonStatus, so the shared list is left as it is. Example: 42 goes to
        // setProgress(42), and the prompt becomes FormatUtils' formatting of 42.
        this.percent = percent;
        status = DownloadButtonStatus.PAUSE_DOWNLOAD_APP;
        if (!this.isEnabled()) {
            setButtonEnabled(true);
        }
        setProgress(this.percent);
        prompt = FormatUtils.formatPercent(this.percent);
        setText(prompt);
        setContentDescription(getResources().getString(1897006786) + prompt);
        // populateForAnnounce further limits these progress announcements to one every 2000 ms.
        if (hasAccessibilityFocus && status == DownloadButtonStatus.PAUSE_DOWNLOAD_APP) {
            populateForAnnounce(getContext(), prompt.toString());
        }
    }

    /**
     * 获取app信息
     */
    
    public BaseDistCardBean getParam() {
        return cardBean;
    }

    /**
     * 设置app相关动态信息.
     */
    
    public void setParam(BaseDistCardBean bean) {
        this.cardBean = bean;
    }

    public String getPackage() {
        if (cardBean != null) {
            // Returns an empty string when no bean is set.
            return cardBean.getPackage_();
        }
        return "";
    }

    /**
     * 正常显示app。
     */
    
    public DownloadButtonStatus refreshStatus() {
        // Status is reset first, so the early APP_INVALIED returns leave the button showing
        // DOWNLOAD_APP, enabled unless an event is in progress.
        status = DownloadButtonStatus.DOWNLOAD_APP;
        setButtonEnabled(!isEventProcessing());
        if (cardBean == null) {
            AppLogger.e(TAG, "refreshStatus error:cardBean is null");
            return DownloadButtonStatus.APP_INVALIED;
        }
        // A null package is allowed only for content types 1 and 14; any other type returns
        // APP_INVALIED.
        if (cardBean.getPackage_() == null && cardBean.getCtype_() != 1 && cardBean.getCtype_() != 14) {
            AppLogger.e(TAG, "refreshStatus error:getPackage_ is null");
            return DownloadButtonStatus.APP_INVALIED;
        }
        // The delegate is the only place status, prompt and percent come from; everything after
        // this applies them.
        Status statusInfo = buttonDelegate.refreshStatus(cardBean);
        status = statusInfo.getStatus();
        prompt = statusInfo.getPrompt();
        percent = statusInfo.getPercent();
        Style style = buttonStyle.getStyle(status);
        setIsImmersionByStyle(style);
        // Must come after status is assigned, because shouldShowCancelView reads it.
        refreshCancelView(false);
        if (percent == -1) {
            resetUpdate();
        }
        // The style's background goes on together with percent; a percent outside 0..100 shows as
        // 0.
        setProgressDrawable(style.getBackground(), percent);
        // The delegate gets the final say on the prompt, with the percentage view passed to it.
        prompt = buttonDelegate.redressPrompt(cardBean, status, prompt, getPercentage());

        // A text color of 0 means the style sets no color, so the current color is kept.
        if (style.getTextColor() != 0) {
            setTextColor(style.getTextColor());
        }
        setText(prompt);
        // PAUSE_DOWNLOAD_APP and INSTALLING_APP read the prompt aloud; RESUME_DONWLOAD_APP and
        // OPEN_APP read fixed string resources; other statuses say nothing.
        if (hasAccessibilityFocus) {
            if (status == DownloadButtonStatus.PAUSE_DOWNLOAD_APP) {
                populateForAnnounce(getContext(), prompt.toString());
            } else if (status == DownloadButtonStatus.RESUME_DONWLOAD_APP) {
                populateForAnnounce(getContext(), getResources().getString(1897006686));
            } else if (status == DownloadButtonStatus.INSTALLING_APP) {
                populateForAnnounce(getContext(), prompt.toString());
            } else if (status == DownloadButtonStatus.OPEN_APP) {
                populateForAnnounce(getContext(), getResources().getString(1897006685));
            }
        }
        // List membership is updated before enablement; setEnableByStatus can disable the button
        // again after the enable call at the top.
        monitorButtonStatus();
        setEnableByStatus();
        // Replaces the prefixed description that setDownloadProgress sets with the bare prompt.
        setContentDescription(prompt);
        return status;
    }

    /**
     * Throttles, then removes duplicates. Example in PAUSE_DOWNLOAD_APP: last announcement at
     * 10000 ms, now 11500, gap 1500 < 2000, so it is dropped; at 12100 the gap is 2100, so the
     * timestamp updates and it continues. Math.abs keeps a backward clock jump from producing a
     * negative gap.
     */
    private void populateForAnnounce(Context context, String accessibilityDes) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        long currentTimeMillis = System.currentTimeMillis();
        // 如果是下载状态，每隔2秒才播放一次播报消息
        if (status == DownloadButtonStatus.PAUSE_DOWNLOAD_APP) {
            long percentAccessibilityTime = Math.abs(currentTimeMillis - lastPercentAccessibilityTime);
            if (percentAccessibilityTime < MIN_PERCENT_ACCESSIBILITY_TIME) {
                AppLogger.d(TAG, "the installation progress has been played once in 2 seconds, and cancel this broadcast.");
                return;
            } else {
                // 记录本次播放时间
                lastPercentAccessibilityTime = currentTimeMillis;
            }
        }
        // 如果该广播与最近一次的播放内容相同，则不播放
        if (lastaccessibilityDes.equals(accessibilityDes)) {
            AppLogger.d(TAG, "last accessibilityDes is same with current accessibilityDes, and cancel this broadcast.");
            return;
        } else {
            // Recorded even when accessibility is off, so enabling it later will not repeat this
            // same text.
            lastaccessibilityDes = accessibilityDes;
        }

        if (accessibilityManager != null) {
            if (accessibilityManager.isEnabled()) {
                // Sent as an announcement with the Button class name and this app's package so a
                // screen reader speaks the text.
                AccessibilityEvent event = AccessibilityEvent.obtain();
                event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                event.setAction(AccessibilityNodeInfo.ACTION_CLICK);
                event.setClassName(Button.class.getName());
                event.setPackageName(context.getApplicationContext().getPackageName());
                event.getText().add(accessibilityDes);
                accessibilityManager.sendAccessibilityEvent(event);
            }
        }
    }

    
    /**
     * Status groups in order: always-disabled statuses first, then one disable-bit check per
     * group. Bit 0x2 disables download-type statuses, 0x1 disables OPEN_APP and H5_APP, and any of
     * 0x7 disables FAST_APP. Example: btnDisable_ = 4 gives 4&2=0 and 4&1=0, but 4&7=4, so only
     * FAST_APP is disabled. Statuses not listed leave the current enable state alone.
     */
    public void setEnableByStatus() {
        if (isButtonDisable()) {
            setButtonDisable();
            return;
        }
        if (needCheckDownloadDisable()) {
            checkDownloadDisable();
        } else if (needCheckOpenDisabled()) {
            checkOpenDisable();
        } else if (status == DownloadButtonStatus.FAST_APP) {
            checkFastAppOpenDisable();
        } else if (needCheckTryGameDisabled()) {
            // For TRY_PLAY_NO_PERMISSION, setButtonDisable applies the grey look but leaves the
            // view enabled.
            setButtonDisable();
        } else if (DownloadButtonStatus.PASSIVE_RESERVED_DISABLE == status) {
            setButtonDisable();
        }
    }

    private boolean needCheckTryGameDisabled() {
        return DownloadButtonStatus.TRY_PLAY_NO_PERMISSION == status;
    }

    private boolean needCheckOpenDisabled() {
        return DownloadButtonStatus.OPEN_APP == status || DownloadButtonStatus.H5_APP == status;
    }

    private boolean needCheckDownloadDisable() {
        return DownloadButtonStatus.DOWNLOAD_APP == status || DownloadButtonStatus.GOOGLE_PLAY == status ||
                DownloadButtonStatus.DEEPLINK_ORDER == status || DownloadButtonStatus.INSTALL_APP == status || DownloadButtonStatus.UPGRADE_APP == status
                || DownloadButtonStatus.SMART_UPGRADE_APP == status || DownloadButtonStatus.PRE_DOWNLAD_APP == status
                || DownloadButtonStatus.NO_APK_APP == status || DownloadButtonStatus.WISH_APP_ADD == status
                || DownloadButtonStatus.WISH_APP_CHECK == status || DownloadButtonStatus.RESUME_DONWLOAD_APP == status
                || DownloadButtonStatus.PERMIT_SEARCH_APP == status;
    }

    private void checkFastAppOpenDisable() {
        if (cardBean != null && 0 != (cardBean.getBtnDisable_() & 0x7)) {
            setButtonDisable();
        }
    }

    private void checkOpenDisable() {
        if (cardBean != null && 0x1 == (cardBean.getBtnDisable_() & 0x1)) {
            setButtonDisable();
        }
    }

    private void checkDownloadDisable() {
        if (cardBean != null && 0x2 == (cardBean.getBtnDisable_() & 0x2)) {
            setButtonDisable();
        }
    }

    public void setIsImmersion(boolean fromSubButton) {
        this.isImmersion = fromSubButton;
    }

    public boolean isImmersion() {
        return isImmersion;
    }

    
    /**
     * Only a CSSMonoColor "fontColor" is applied; every path returns false, including after
     * applying it.
     */
    @Override
    public boolean onRenderReady(CSSViewProxy proxy) {
        CSSRule cssRule = proxy.getRule();
        if (cssRule.getStyleDeclaration() == null) {
            return false;
        }
        CSSValue cssValue = cssRule.getStyleDeclaration().getPropertyValue("fontColor");
        if (cssValue instanceof CSSMonoColor) {
            renderByCSSMonoColor((CSSMonoColor) cssValue);
        } else {
            return false;
        }
        return false;
    }

    
    /**
     * The same color goes in both arguments of the delegate call. Nothing is redrawn here; the
     * style shows on the next refreshStatus or setEnabled.
     */
    public void renderByCSSMonoColor(CSSMonoColor cssValue) {
        isImmersion = true;
        this.mCssValue = cssValue;
        buttonStyle = buttonDelegate.createDownloadStyle(cssValue.getColor(), cssValue.getColor());
    }

    
    public CSSMonoColor getCssValue() {
        return mCssValue;
    }

    /**
     * Can only clear immersion, when the style has no background; it never sets it.
     */
    public void setIsImmersionByStyle(Style style) {
        if (style.getBackground() == null) {
            isImmersion = false;
        }
    }

    /**
     * Tints the cancel icon with the processing style's progress color, and only when that color
     * differs from the cached one, so repeated progress updates skip setTint.
     */
    private void cancelViewImmersionStyle() {
        if (cancelView == null) {
            return;
        }
        if (buttonStyle == null || buttonStyle.getProcessingStyle() == null) {
            return;
        }
        int tempProgressColor = buttonStyle.getProcessingStyle().getProgressColor(getContext());
        if (currentProgressColor != tempProgressColor) {
            currentProgressColor = tempProgressColor;
            cancelView.getDrawable().setTint(currentProgressColor);
        }
    }

    private static void add(DownloadButton downloadButton) {
        if (mDownloadButtonList.contains(downloadButton)) {
            return;
        }
        mDownloadButtonList.add(downloadButton);
    }

    private static void remove(DownloadButton downloadButton) {
        mDownloadButtonList.remove(downloadButton);
    }

    /**
     * 外层会监听这种状态进行刷新
     */
    
    public void monitorButtonStatus() {
        // Only an attached button in PAUSE_DOWNLOAD_APP or MEGER_DIFF_APP stays in the shared
        // list; any other status removes it.
        if ((status == DownloadButtonStatus.PAUSE_DOWNLOAD_APP || status == DownloadButtonStatus.MEGER_DIFF_APP) && isAttached) {
            add(this);
        } else {
            remove(this);
        }
    }

    /**
     * 按钮是否不可用
     *
     * @return boolen
     */
    
    public boolean isButtonDisable() {
        return status == DownloadButtonStatus.WAIT_INSTALL_APP
                || status == DownloadButtonStatus.INSTALLING_APP
                || status == DownloadButtonStatus.UNINSTALLING_APP
                || status == DownloadButtonStatus.WAIT_UNINSTALL_APP
                || status == DownloadButtonStatus.MEGER_DIFF_APP
                || status == DownloadButtonStatus.VAN_ATTEND_OFF;
    }

    /**
     * Only invalidates; text color and background from the new style appear on the next
     * refreshStatus or setEnabled.
     */
    public void setButtonStyle(DefaultDownloadButtonStyle defaultDownloadButtonStyle) {
        buttonStyle = defaultDownloadButtonStyle;
        invalidate();
    }

    /**
     * 设置按钮样式
     */
    
    public void setDownloadButtonStyle(String style) {
        // Any exception from the helper is caught and only logged.
        try {
            DownloadButtonHelper.setButtonStyle(this, style);
            AppLogger.d(TAG, this.hashCode() + " invoke setDownloadButtonStyle with " + style);
        } catch (Exception e) {
            AppLogger.e(TAG, "download button style set fail");
        }
    }

    public void setDownloadButtonTextSize() {
        DownloadButtonHelper.setDownloadButtonTextSize(this);
    }

    
    /**
     * Builds the icon at most once, and only when downloads can be cancelled and the first child
     * exists, because the icon is added to that child. The tint follows the processing color for
     * an immersive, non-dark theme; otherwise a fixed color resource is used.
     */
    public void initCancelView() {
        if (!isDownloadCancelable()) {
            return;
        }
        if (cancelView != null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) getChildAt(0);

        if (viewGroup == null) {
            return;
        }
        cancelView = new ImageView(getContext());
        cancelView.setId(R.id.downloadbutton_cancel);
        cancelView.setBackgroundResource(1896350275);
        if (isBigButton) {
            cancelView.setImageResource(1896350276);
        } else {
            cancelView.setImageResource(1896350277);
        }
        cancelView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cancelView.setOnClickListener(this);
        cancelView.setFocusable(true);
        if (isImmersion && !DeviceUtils.isDarkTheme()) {
            cancelViewImmersionStyle();
        } else {
            cancelView.getDrawable().setTint(this.getResources().getColor(1896219466));
        }
        cancelView.setEnabled(true);
        cancelView.setContentDescription(getContext().getString(1897005740));
        // While the icon has focus, the button itself stops being focusable so focus stays on the
        // icon; losing focus restores it.
        cancelView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setFocusable(false);
                } else {
                    setFocusable(true);
                }
            }
        });

        FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewLayoutParams.setMarginEnd(getContext().getResources()
                .getDimensionPixelSize(1896285363));
        imageViewLayoutParams.topMargin = getContext().getResources()
                .getDimensionPixelSize(1896285363);
        imageViewLayoutParams.bottomMargin = getContext().getResources()
                .getDimensionPixelSize(1896285363);
        // Pinned to the end edge, vertically centred, with the same dimension used for the end,
        // top and bottom margins.
        imageViewLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        cancelView.setLayoutParams(imageViewLayoutParams);
        viewGroup.addView(cancelView);
        // Key navigation right or down from the button reaches the cancel icon.
        setNextFocusRightId(R.id.downloadbutton_cancel);
        setNextFocusDownId(R.id.downloadbutton_cancel);
        if (isResDispEnlarge) {
            resizeCancelViewLayout();
        }
    }

    /**
     * When the activity is a ViewModelStoreOwner, BasicViewModel's value decides. A null value falls
     * back to DownloadButtonHelper.cancelable(). Either way, the local XML flag must also be true.
     */
    private boolean isDownloadCancelable() {
        Activity activity = ActivityUtils2.getActivity(getContext());
        Boolean isAgdCancelable = null;
        // ViewModelProvider returns the activity-scoped BasicViewModel, creating it on first use,
        // so every button in the same activity reads the same value.
        if (activity instanceof ViewModelStoreOwner) {
            isAgdCancelable  =
                    new ViewModelProvider((ViewModelStoreOwner) activity).get(BasicViewModel.class).isAgdDownloadCancelable();
        }

        if(isAgdCancelable!=null){
            if (isAgdCancelable && isDownloadButtonCancelableLocal) {
                return true;
            } else {
                return false;
            }

        } else {
            if (DownloadButtonHelper.cancelable() && isDownloadButtonCancelableLocal) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * change subText layout when show or hide cancelView
     *
     * @param isShowCancelLayou whether the cancel view is shown
     * @param isNeedRestoreLayout apply the layout even if the cancel view state is unchanged
     */
    private void changePercentageLayout(boolean isShowCancelLayou, boolean isNeedRestoreLayout) {
        // Runs only when forced or when visibility differs from the last applied layout;
        // isShowCancelLayoutLast is recorded before the child lookups.
        if (isNeedRestoreLayout || isShowCancelLayou != this.isShowCancelLayoutLast) {
            this.isShowCancelLayoutLast = isShowCancelLayou;
            ViewGroup localFrameLayout = (ViewGroup) getChildAt(0);
            if (localFrameLayout == null) {
                return;
            }
            TextView textView = (TextView) localFrameLayout.findViewById(R.id.download_btn_subtext);
            if (textView == null) {
                return;
            }
            FrameLayout.LayoutParams textViewParam = (FrameLayout.LayoutParams) textView.getLayoutParams();
            if (isShowCancelLayou) {
                if (isLimitBtnWidth) {
                    // The width cap is the cancel-icon size minus a display-scaled dimension;
                    // isLimitBtnWidth comes from the base class.
                    int maxWidth = DownloadButtonHelper.getCancelViewSize(this) - calDisplaySize(getContext().getResources().getDimensionPixelSize(1896284720));
                    initCancelBtnWidth(maxWidth);
                }
                // A big button keeps the text centred; a small one anchors it at the start with an
                // end margin, leaving room for the icon.
                if (isBigButton) {
                    textViewParam.gravity = Gravity.CENTER;
                } else {
                    textViewParam.setMarginEnd(calDisplaySize(getContext().getResources().getDimensionPixelSize(1896286477)));
                    textViewParam.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                }
                textView.setLayoutParams(textViewParam);
                // change percentage text view width
                resetPercentageTextView(localFrameLayout);
            } else {
                if (isLimitBtnWidth) {
                    initBtnWidth();
                }
                // Hiding restores wrap width and the same end margins setButtonTextMargin uses for
                // big and small buttons.
                textViewParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (isBigButton) {
                    textViewParam.setMarginEnd(calDisplaySize(getContext().getResources().getDimensionPixelSize(1896286061)));
                } else {
                    textViewParam.setMarginEnd(calDisplaySize(getContext().getResources().getDimensionPixelSize(1896286062)));
                }
                textViewParam.gravity = Gravity.CENTER;
                textView.setLayoutParams(textViewParam);
            }
        }
    }

    /**
     * Shows or hides the cancel view depending on the status.
     */
    
    public void refreshCancelView(boolean isNeedRestoreLayout) {
        // When not cancelable, initCancelView creates nothing, cancelView stays null, and the
        // method returns without touching the layout.
        if (shouldShowCancelView()) {
            initCancelView();
        }
        if (cancelView == null) {
            return;
        }
        if (shouldShowCancelView()) {
            cancelView.setVisibility(View.VISIBLE);
            changePercentageLayout(true, isNeedRestoreLayout);
        } else {
            cancelView.setVisibility(View.GONE);
            changePercentageLayout(false, isNeedRestoreLayout);
        }
    }

    /**
     * Only RESUME_DONWLOAD_APP and RESERVE_DOWNLOAD_APP show the cancel icon.
     */
    public boolean shouldShowCancelView() {
        return status == DownloadButtonStatus.RESUME_DONWLOAD_APP ||
                status == DownloadButtonStatus.RESERVE_DOWNLOAD_APP;
    }

    public void resetPercentageTextView(final ViewGroup localFrameLayout) {
        if (localFrameLayout == null) {
            return;
        }
        final TextView textView = localFrameLayout.findViewById(R.id.download_btn_subtext);
        if (textView == null) {
            return;
        }
        // One-shot listener: it removes itself on the first pre-draw, when the progress bar and
        // text already have measured widths.
        localFrameLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                localFrameLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                if (shouldShowCancelView()) {
                    FrameLayout.LayoutParams textViewParam = (FrameLayout.LayoutParams) textView.getLayoutParams();
                    // Space on each side of the centred text; the integer subtraction and division
                    // happen before the float conversion. Example: bar 200 px, text 120 px gives
                    // 40.
                    float leftSpace = (localFrameLayout.findViewById(R.id.progress_bar).getWidth() - textView.getWidth()) / 2;
                    if (isBigButton) {
                        // Big button: if the side space is under the threshold, the text moves to
                        // start gravity with an end margin and this frame is cancelled (returning
                        // false) so the next pass draws with the new params.
                        if (leftSpace < calDisplaySize(getContext().getResources().getDimensionPixelSize(1896284623))) {
                            textViewParam.setMarginEnd(calDisplaySize(getContext().getResources().getDimensionPixelSize(1896284623)));
                            textViewParam.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                            textView.setLayoutParams(textViewParam);
                            return false;// make preDraw not proceed
                        }

                    } else {
                        // Small button: with enough side space the text goes back to centre with a
                        // different end margin, again cancelling this frame.
                        if (leftSpace >= calDisplaySize(getContext().getResources().getDimensionPixelSize(1896286477))) {
                            textViewParam.gravity = Gravity.CENTER;
                            textViewParam.setMarginEnd(calDisplaySize(getContext().getResources().getDimensionPixelSize(1896286408)));
                            textView.setLayoutParams(textViewParam);
                            return false;// make preDraw not proceed
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Click event listener for the button and its cancel view.
     *
     * @param view clicked view
     */
    
    @Override
    public void onClick(View view) {
        // The cancel path needs both the cancel id and a visible icon; any other click, including
        // one from a hidden icon, runs the main action with the current status.
        if (view != null && view.getId() == R.id.downloadbutton_cancel && cancelView != null && cancelView.getVisibility() == View.VISIBLE) {
            buttonDelegate.onClick(this, cardBean, DownloadButtonStatus.CANCEL_DOWNLOAD_APP);
            registerAdSource();
        } else {
            // The ad source is registered before the main action but after the cancel action.
            registerAdSource();
            buttonDelegate.onClick(this, cardBean, status);
            // Restores focusability, which the cancel icon's focus listener may have cleared, then
            // reports focus for accessibility.
            setFocusable(true);
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            if (status == DownloadButtonStatus.DOWNLOAD_APP && cardBean != null) {
                SearchEnhanceSupport.getInstance().recordInfo(3, cardBean.getDetailId_());
            }
        }
    }

    
    /**
     * Screen-coordinate hit test with inclusive edges. Example: icon at (300,500), size 40x40:
     * (320,520) hits the cancel icon, (350,520) runs the main click. A null array or one shorter
     * than 2 only logs.
     */
    public void onClickByPosition(int[] pos) {
        if (pos != null && pos.length >= 2) {
            if (cancelView != null && cancelView.getVisibility() == View.VISIBLE) {
                int[] position = new int[2];
                this.getLocationOnScreen(position);
                int[] position1 = new int[2];
                cancelView.getLocationOnScreen(position1);
                if (pos[0] >= position1[0] && pos[0] <= position1[0] + cancelView.getWidth()) {
                    if (pos[1] >= position1[1] && pos[1] <= position1[1] + cancelView.getHeight()) {
                        AppLogger.d(TAG, "click cancel view");
                        onClick(cancelView);
                        return;
                    }
                }
            }
            onClick(this);
        } else {
            AppLogger.e(TAG, "posClick error.");
        }
    }

    /**
     * Method to return a value showing whether an event of this button is being processed.
     * return boolean
     */
    
    public boolean isEventProcessing() {
        // The bean's flag takes priority whenever a bean is set.
        if (cardBean == null) {
            return eventProcessing;
        }
        return cardBean.isEventProcessing();
    }

    public void setEventProcessing(boolean eventProcessing) {
        // Written to both places, so the value survives a switch to or from a null bean.
        this.eventProcessing = eventProcessing;
        if (cardBean != null) {
            cardBean.setEventProcessing(eventProcessing);
        }
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        setProgressDrawable(progressDrawable, NO_PROGRESS);
    }

    
    public void setProgressDrawable(Drawable progressDrawable, int progress) {
        // For 0..100 the final progress is the given value; for anything else, NO_PROGRESS
        // included, it is 0.
        if ((progress >= 0) && (progress <= 100)) {
            incrementProgressBy(1);
            setProgress(progress);
        } else {
            setProgress(0);
        }
        // Switching the drawable also retints the cancel icon to match the current processing
        // color.
        if (progressDrawable != null && getProgressBar() != null) {
            getProgressBar().setProgressDrawable(progressDrawable);
            cancelViewImmersionStyle();
        }
    }

    
    @Override
    public void setEnabled(boolean isEnable) {
        // Disabling goes through setButtonDisable, which for TRY_PLAY_NO_PERMISSION leaves the
        // view enabled.
        if (!isEnable) {
            setButtonDisable();
        } else {
            Style style = buttonStyle.getStyle(status);
            cancelAlphaStyle();
            setSupperEnabled(true);
            if (style != null && style.getBackground() != null) {
                // This call resets progress to 0, so percent is applied again right after when it
                // is in range.
                setProgressDrawable(style.getBackground());
                if (percent >= 0 && percent <= 100) {
                    setProgress(percent);
                }
            }
            if (style != null && style.getTextColor() != 0) {
                setTextColor(style.getTextColor());
            }
            if (cancelView != null) {
                cancelView.setAlpha(BUTTON_ENABLE_ALPHA);
                cancelView.setEnabled(true);
            }
        }
    }

    
    /**
     * Calls the base class setEnabled directly, skipping this class's styling override.
     */
    public void setSupperEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
    }

    /**
     * Set the button grey style when the button is disabled.
     */
    
    public void setButtonDisable() {
        // Immersive buttons switch to the disable style's colors and background; other buttons
        // only fade the text.
        if (buttonStyle != null && isImmersion) {
            Style style = buttonStyle.getDisableStyle();
            setTextColor(style.getTextColor());
            setProgressDrawable(style.getBackground());
        } else {
            setAlphaStyle();
        }

        if (cancelView != null) {
            cancelView.setAlpha(CANCEL_ENABLE_ALPHA);
            cancelView.setEnabled(false);
        }
        if (DownloadButtonStatus.TRY_PLAY_NO_PERMISSION != status) {
            setSupperEnabled(false);
        }
    }

    
    public void setAlphaStyle() {
        // Needs the progress bar, its drawable and the percentage view; if any is missing, nothing
        // changes.
        if (getProgressBar() != null && getProgressBar().getProgressDrawable() != null && getPercentage() != null) {
            getProgressBar().getProgressDrawable().setAlpha(DRAWABLE_FULL_ALPHA);
            getPercentage().setAlpha(BUTTON_DISABLE_ALPHA);
        }
    }

    
    public void cancelAlphaStyle() {
        if (getProgressBar() != null && getProgressBar().getProgressDrawable() != null && getPercentage() != null) {
            getProgressBar().getProgressDrawable().setAlpha(DRAWABLE_FULL_ALPHA);
            getPercentage().setAlpha(BUTTON_ENABLE_ALPHA);
        }
    }

    public DefaultDownloadButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    
    public void setButtonEnabled(boolean isEnable) {
        setEnabled(isEnable);
    }

    public IDownloadListener getDownloadListener() {
        return mDownloadListener;
    }

    public void setDownloadListener(IDownloadListener downloadListener) {
        this.mDownloadListener = downloadListener;
    }

    private void registerAdSource() {
        if (cardBean != null) {
            // Needs a bean; without one it only logs.
            AdSourceUtil.registerSource(cardBean.getHarmonyAttributionInfo(), 1);
        } else {
            AppLogger.e(TAG, "registerAdSource fail");
        }
    }

    public void setHasAccessibilityFocus(boolean hasAccessibilityFocus) {
        this.hasAccessibilityFocus = hasAccessibilityFocus;
    }

    
    public void setTextColor(int statusStyle) {
        // Skips the call when the color is already set; does nothing if there is no percentage
        // view.
        if (getPercentage() != null && getPercentage().getCurrentTextColor() != statusStyle) {
            getPercentage().setTextColor(statusStyle);
        }
    }

    
    public void setTextSize(int statusStyle) {
        if (getPercentage() != null) {
            // The value is converted with DisplayUtils.toTextSize before it is applied.
            getPercentage().setTextSize(DisplayUtils.toTextSize(getContext(), statusStyle));
        }
    }

    
    public int calDisplaySize(int size) {
        return DownloadButtonHelper.calDisplaySize(size, isResDispEnlarge);
    }

    /**
     * Attached to window.
     */
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        // Rejoins the shared list right away, then refreshStatus reevaluates membership through
        // monitorButtonStatus.
        if (status == DownloadButtonStatus.PAUSE_DOWNLOAD_APP || status == DownloadButtonStatus.MEGER_DIFF_APP) {
            add(this);
        }
        // Throwables from the refresh are caught and logged, so attaching still completes.
        try {
            if (cardBean == null) {
                return;
            }
            refreshStatus();
        } catch (Throwable e) {
            AppLogger.e(TAG, "refresh status meet exception");
        }
    }

    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        // Removal happens whatever the status, so a detached button is never kept in the shared
        // list.
        remove(this);
    }

    /**
     * resize cancel view layout, cancelView and progressbar
     */
    private void resizeCancelViewLayout() {
        // Makes the cancel icon a square sized by the helper, and only in enlarged-display mode.
        if (isResDispEnlarge && cancelView != null && cancelView.getLayoutParams() != null
                && cancelView.getLayoutParams() instanceof ViewGroup.LayoutParams) {
            ViewGroup.LayoutParams cancelViewLp = cancelView.getLayoutParams();

            int minsizeCancel = DownloadButtonHelper.getCancelViewSize(this);
            cancelViewLp.height = minsizeCancel;
            cancelViewLp.width = minsizeCancel;
            cancelView.setLayoutParams(cancelViewLp);

        }
    }

    /**
     * resize cancel view
     */
    
    public void resizeCancelView() {
        // Switches enlarged display on for good, then reapplies text margins, icon size and,
        // forced, the percentage layout.
        isResDispEnlarge = true;
        setButtonTextMargin();
        resizeCancelViewLayout();
        refreshCancelView(true);
    }

    /**
     * Both margins get the same display-scaled dimension, picked by big or small button.
     */
    private void setButtonTextMargin() {
        Context context = getContext();
        if (context == null) {
            AppLogger.w(TAG, "context is null");
            return;
        }
        boolean isBigDownloadButton = DownloadButtonHelper.isBigButton(this);
        View view = getPercentage();
        if (view != null && view.getLayoutParams() != null && view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams textViewParam = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (isBigDownloadButton) {
                textViewParam.setMarginStart(DownloadButtonHelper.calDisplaySize(context.getResources().getDimensionPixelSize(1896286061), isResDispEnlarge));
                textViewParam.setMarginEnd(DownloadButtonHelper.calDisplaySize(context.getResources().getDimensionPixelSize(1896286061), isResDispEnlarge));
                view.setLayoutParams(textViewParam);
            } else {
                textViewParam.setMarginStart(DownloadButtonHelper.calDisplaySize(context.getResources().getDimensionPixelSize(1896286062), isResDispEnlarge));
                textViewParam.setMarginEnd(DownloadButtonHelper.calDisplaySize(context.getResources().getDimensionPixelSize(1896286062), isResDispEnlarge));
                view.setLayoutParams(textViewParam);
            }
        }
    }

    public boolean isResDispEnlarge() {
        return isResDispEnlarge;
    }

    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isMeasureBySelf) {
            // 最大测量轮廓，组件可根据自己情况选择大小
            int width = View.MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.AT_MOST);
            int height = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
           super.onMeasure(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public int measureBySelf() {
        isMeasureBySelf = true;
        // A very large AT_MOST bound, (1<<29)-1 = 536870911 px, so the measured width is the
        // content's natural width, which is returned.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthMeasureSpec, heightMeasureSpec);
        return getMeasuredWidth();
    }
}
