/*
 * Abstract base for list cards that fills a common set of views (icon, title, intro, label flags,
 * lazily inflated stub views) from a BaseCardBean and gathers exposure records that it hands to
 * ExposureManager. Binding starts at setData, which passes BaseCardBean data to setCardData; that
 * method then drives the icon, flag, title and intro helpers in a fixed order. Exposure runs in
 * one of two modes chosen by isNeedCalculateItemExposure. In item mode, the ExposureCalculator
 * calls back into onItemExposed and onItemAllExposed, which build records from view tags. In
 * simple mode, onViewDetachedFromWindow builds a single record for the whole card. Every path
 * appends to the shared exposureDetailInfos list; reportExposure sends a copy of it, and detaching
 * the card clears it.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.card;

import android.content.Context;
import android.graphics.Outline;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.RectLabelVo;
import com.huawei.appgallery.foundation.ui.framework.cardframe.exposure.CalculatorCallback;
import com.huawei.appgallery.foundation.ui.framework.cardframe.exposure.ExposureCalculator;
import com.huawei.appgallery.foundation.ui.framework.cardframe.exposure.PullUpListViewScrollListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IRefreshListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IViewPreloadManager;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.ShareElementInfo;
import com.huawei.appgallery.foundation.ui.support.widget.SingleClickProxy;
import com.huawei.appgallery.imageloader.api.IImageLoader;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.appmarket.support.preload.ViewPreloadManager;
import com.huawei.fastapp.AnalyticStepTracker;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.IconFlagUtils;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.VideoUtil;
import com.huawei.fastapp.ExposureManager;
import com.huawei.fastapp.ServiceTypeResolver;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ListUtils2;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.secure.android.common.util.SafeString;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses assign their views through the setters, or let the init methods inflate them from
 * stubs, before data is bound; T is the data-binding type, which this class only stores and
 * returns through setCardBinding and getCardBinding.
 */
public abstract class BaseCard<T extends ViewDataBinding> extends AbsCard implements PullUpListViewScrollListener, CalculatorCallback {

    /**
     * Prefix of the shared-element transition name; getListDetailElementInfoArray appends a colon
     * and the bean hash code, giving for example "cardcontainer:12345".
     */
    public static final String CARDCONTAINER = "cardcontainer";
    /**
     * Rotation in degrees applied to the icon flag and the fast app flag when
     * IconFlagUtils.needRotate is true for the application context.
     */
    private static final int ICON_FLAG_ROTATION_ANGLE = 90;
    private static final String PICTURES_LOADED = "pictures loaded";

    private static final String TAG = "BaseCard";

    protected ImageView appicon;
    protected ImageView appiconFlag;
    protected ImageView appIconFlagRect;
    protected ImageView fastAppIconFlag;
    protected TextView title;
    protected TextView info;
    protected View container;
    protected View horizontalLineFlag;
    /**
     * Set only by the Context constructor; reportExposure resolves the activity from it, and the
     * rounded-corner outline reads resources through it, so cards built with the no-arg
     * constructor must not reach those paths with it still null.
     */
    protected Context mContext;

    protected double landRatio = 6;
    protected double ratio = 3;

    /**
     * Begin and end times are held only for callers of the accessors; no method in this class
     * writes them itself.
     */
    private long exposureBeginTime;
    private long exposureEndTime;

    /**
     * Recomputed on every setCardData from the bean's negative feedback value; it is true only
     * when that value equals 1.
     */
    private boolean isSupportNegativeFeedbackDialog;

    // 曝光区域百分比
    private int exposureAreaPercent = -1;
    /**
     * The calculator is given this card as its CalculatorCallback, so its results come back
     * through the callback methods this class overrides.
     */
    protected ExposureCalculator exposureCalculator = new ExposureCalculator(this);
    /**
     * Buffer of pending exposure records. The item callbacks, addExposureDetailInfo and the
     * simple-card path append to it. reportExposure sends a copy without emptying it, so entries
     * build up until clearItemExposureData runs on detach.
     */
    protected ArrayList<ExposureDetailInfo> exposureDetailInfos = new ArrayList<>();

    protected IViewPreloadManager viewPreloadManager;

    /**
     * Binding object for subclasses that use data binding; it stays null unless setCardBinding is
     * called.
     */
    private T cardBinding;

    public BaseCard() {
    }

    public BaseCard(Context context) {
        this.mContext = context;
    }

    /**
     * Builds a log label from the bean name plus the object's toString, falling back to toString
     * alone when no bean is bound.
     */
    private String getCardInfo() {
        if (getBean() != null) {
            return getBean().getName_() + ", " + this.toString();
        } else {
            return this.toString();
        }
    }

    /**
     * Layout id for the exposure detail; when no bean is bound it falls back to the class simple
     * name, otherwise the bean value is returned as is, even if it is empty.
     */
    private String getLayoutID() {
        if (getBean() != null) {
            return getBean().getLayoutID();
        } else {
            AppLogger.info(TAG, "getLayoutId, bean is null, card: " + this.toString());
            return getClass().getSimpleName();
        }
    }

    /**
     * Exposure type for item records; it falls back to the class simple name when the bean is
     * missing or its layout name is empty.
     */
    private String getLayoutName() {
        if (getBean() != null && !TextUtils.isEmpty(getBean().getLayoutName())) {
            return getBean().getLayoutName();
        } else {
            AppLogger.info(TAG, "getLayoutName is null, card: " + this.toString());
            return getClass().getSimpleName();
        }
    }

    /**
     * Builds a one-element list that describes the container view as the shared element for the
     * list-to-detail transition; it reads bean.hashCode, so a bean must be bound.
     */
    private List<ShareElementInfo> getListDetailElementInfoArray() {
        ArrayList<ShareElementInfo> listDetailShareElements = new ArrayList<>();
        ShareElementInfo elementInfo = new ShareElementInfo();
        WeakReference<View> transitionView = new WeakReference<>(container);
        elementInfo.setTransitionView(transitionView.get());
        elementInfo.setTransitionName(CARDCONTAINER + ':' + bean.hashCode());
        listDetailShareElements.add(elementInfo);
        return listDetailShareElements;
    }

    /**
     * Start of the item's visible period. It is the Long in the view_show_time tag when that value
     * is non-zero, otherwise the bean's card show time, otherwise 0. Example: with no tag and a
     * bean show time of 1000, a callback at 1500 records 500.
     */
    private long getViewStartShowTime(View itemView) {
        Object tmpView = itemView == null ? null : itemView.getTag(R.id.view_show_time);
        Long viewStartShowTime =  (tmpView instanceof Long ? (Long) tmpView : 0L);
        if (viewStartShowTime == 0 && bean != null) {
            viewStartShowTime = this.bean.getCardShowTime();
        }
        return viewStartShowTime;
    }

    /**
     * Debug-only log; detail ids longer than 30 characters are cut to their first 30, and the
     * detail id must be non-null here.
     */
    private void printExposureInfo(ExposureDetailInfo exposureDetailInfo) {
        if (AppLogger.isDebugEnable()) {
            String detailId = exposureDetailInfo.getDetailId();
            String cardInfo = getCardInfo();
            String info = "ExposureDetailInfo generated:, detailId:" + (detailId.length() > 30 ? SafeString.substring(detailId, 0, 30) : detailId)
                    + ", time:" + exposureDetailInfo.getTime() + ", area:" + exposureDetailInfo.getArea() + ", card:" + cardInfo;
            AppLogger.debug(TAG, info);
        }
    }

    /**
     * Records one exposure for the whole card and reports right away. A blank detail id skips
     * everything. The area is exposureAreaPercent, which stays -1 unless setExposureAreaPercent
     * was called. The type is the layout name, or the class name when that is empty.
     */
    private void reportSimpleCardExposeDetail(@NonNull CardBean cardBean, long exposureTime) {
        if (StringUtils.isBlank(cardBean.getDetailId_())) {
            return;
        }
        ExposureDetailInfo exposureDetailInfo = new ExposureDetailInfo(cardBean.getDetailId_());
        exposureDetailInfo.setTime(exposureTime);
        exposureDetailInfo.setArea(exposureAreaPercent);
        if (!TextUtils.isEmpty(cardBean.getLayoutName())) {
            exposureDetailInfo.setExposureType(cardBean.getLayoutName());
        } else {
            exposureDetailInfo.setExposureType(this.getClass().getSimpleName());
        }
        if (cardBean instanceof BaseDistCardBean && !(TextUtils.isEmpty(((BaseDistCardBean) cardBean).getHarmonyAttributionInfo()))) {
            exposureDetailInfo.setHarmonyAttributionInfo(((BaseDistCardBean) cardBean).getHarmonyAttributionInfo());
        }
        // Logging comes before the append, so the debug line appears even if reporting later finds
        // nothing else to send.
        printExposureInfo(exposureDetailInfo);
        exposureDetailInfos.add(exposureDetailInfo);
        reportExposure();
    }

    /**
     * Uses the first label URL name as the flag's content description; it does nothing when the
     * bean is not a BaseCardBean, the name list is null or empty, the view is null, or the first
     * name is empty.
     */
    private void setAppIconFlagAccessibility(ImageView iconFlagView) {
        if (!(bean instanceof BaseCardBean)) {
            AppLogger.debug(TAG, "setAppIconFlagAccessibility error, this bean is not instanceof BaseCardBean.");
            return;
        }

        BaseCardBean baseCardBean = (BaseCardBean) bean;
        if (baseCardBean.getLabelUrlNames() == null || baseCardBean.getLabelUrlNames().size() <= 0) {
            return;
        }
        String description = baseCardBean.getLabelUrlNames().get(0);
        if (iconFlagView == null || TextUtils.isEmpty(description)) {
            return;
        }
        iconFlagView.setContentDescription(description);
    }

    private void setSupportNegativeFeedbackDialog() {
        if (bean.getNegativeFeedback() == 1) {
            isSupportNegativeFeedbackDialog = true;
        } else {
            isSupportNegativeFeedbackDialog = false;
        }
    }

    /**
     * Adds a caller-built record, copying the bean's Harmony attribution info into it when
     * present; it does not report, so the record waits for the next reportExposure.
     */
    public void addExposureDetailInfo(ExposureDetailInfo info) {
        if (getBean() instanceof BaseDistCardBean && !TextUtils.isEmpty(((BaseDistCardBean) getBean()).getHarmonyAttributionInfo())) {
            info.setHarmonyAttributionInfo(((BaseDistCardBean) getBean()).getHarmonyAttributionInfo());
        }
        exposureDetailInfos.add(info);
    }

    public void addExposureItemView(View view) {
        exposureCalculator.addItemView(view);
    }

    /**
     * The default returns null; cards that bind from a root view override this.
     */
    public BaseCard bindCard(View cardRoot) {
        return null;
    }

    public void bindCardBinding(T t) {

    }


    public void clearExposureItemViewList() {
        exposureCalculator.clearViewList();
    }

    public void clearItemExposureData() {
        exposureDetailInfos.clear();
    }

    /**
     * Hook for a styled description; null makes setIntro fall back to the bean's plain intro text.
     */
    public SpannableString createCardDesc(BaseCardBean baseCardBean) {
        return null;
    }

    /**
     * Simple-mode exposure time is the current time minus the card show time. Example: shown at
     * 10000 ms and detached at 13500 ms gives 3500.
     */
    public void generateSimpleCardExposure() {
        if (getBean() == null) {
            AppLogger.error(TAG, "generateSimpleCardExposure error.");
            return;
        }
        long exposureTime = System.currentTimeMillis() - getBean().getCardShowTime();
        reportSimpleCardExposeDetail(getBean(), exposureTime);
        AppLogger.info(TAG, "onViewDetachedFromWindow cardName " + getBean().getName_());
    }

    public ImageView getAppIconFlag() {
        return appiconFlag;
    }

    public ImageView getAppIconFlagRect() {
        return appIconFlagRect;
    }

    public T getCardBinding() {
        return cardBinding;
    }

    @Override
    public View getContainer() {
        return container;
    }

    public int getExposureAreaPercent() {
        return exposureAreaPercent;
    }

    public long getExposureBeginTime() {
        return exposureBeginTime;
    }

    public ArrayList<ExposureDetailInfo> getExposureDetailInfos() {
        return exposureDetailInfos;
    }

    public long getExposureEndTime() {
        return exposureEndTime;
    }

    public View getHorizontalLineFlag() {
        return horizontalLineFlag;
    }

    /**
     * -1 means the card has no stub for this flag, and initHorizontalLineFlag then returns false
     * without inflating.
     */
    public int getHorizontalLineFlagResId() {
        return -1;
    }

    public ImageView getFastAppIconFlag() {
        return fastAppIconFlag;
    }

    /**
     * -1 means the card has no stub for the fast app flag, and initFastAppIconFlag then inflates
     * nothing.
     */
    public int getFastAppIconFlagResId() {
        return -1;
    }

    public ImageView getImage() {
        return appicon;
    }

    public TextView getInfo() {
        return info;
    }

    /**
     * Obtains a view for the given key and layout from the injected preload manager through
     * ViewPreloadManager.
     */
    public View getPreloadView(@NonNull String s, @LayoutRes int i) {
        return ViewPreloadManager.obtainPreloadView(viewPreloadManager, s, i);
    }

    /**
     * For share-element type 2, returns the container-based transition element; other types go to
     * the superclass.
     */
    @Override
    public List<ShareElementInfo> getShareElements(int i) {
        if (i == 2) {
            return getListDetailElementInfoArray();
        } else {
            return super.getShareElements(i);
        }
    }

    /**
     * For type 2, the target holder is the bean's layout name; a bean must be bound for this case.
     */
    @Override
    public String getTargetViewHolder(int i) {
        if (i == 2) {
            return bean.getLayoutName();
        }
        return super.getTargetViewHolder(i);
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * The card's URI is the bean's detail id, or null when no bean is bound.
     */
    public String getUri() {
        if (bean == null) {
            return null;
        } else {
            return bean.getDetailId_();
        }
    }

    /**
     * Inflates and returns the view only when the id resolves to a ViewStub. Inflating replaces
     * the stub, so a later call with the same id no longer finds a ViewStub and returns null. This
     * is why callers keep the result in a field.
     */
    public View getViewByViewStub(View root, int stubId) {
        if (root == null) {
            return null;
        }

        View tempView = root.findViewById(stubId);
        if (tempView instanceof ViewStub) {
            return ((ViewStub) tempView).inflate();
        } else {
            return null;
        }
    }

    public void initExposureItemViewVisibility() {
        exposureCalculator.cardVisible();
    }

    /**
     * Returns true at once if the flag view already exists. Otherwise it inflates the stub only
     * when an id is given and the bean has a fast app icon. A view that is not an ImageView is
     * hidden and counts as failure; a null result is ignored by setViewVisibility.
     */
    public boolean initFastAppIconFlag(int stubViewId) {
        boolean tempInit = (fastAppIconFlag != null);

        if (tempInit) {
            return true;
        }

        if (stubViewId != -1 && needShowFastAppIconFlag()) {
            View view = getViewByViewStub(container, stubViewId);
            if (view instanceof ImageView) {
                fastAppIconFlag = (ImageView) view;
                tempInit = true;
            } else {
                setViewVisibility(view, View.GONE);
            }
        }
        return tempInit;
    }

    /**
     * Same pattern as the fast app flag, except that any non-null inflated view is accepted as the
     * line flag.
     */
    public boolean initHorizontalLineFlag(int stubViewId) {
        boolean tempInit = (horizontalLineFlag != null);
        if (tempInit) {
            return true;
        }

        if (stubViewId == -1 || !needShowHorizontalLineFlag()) {
            return false;
        }
        View view = getViewByViewStub(container, stubViewId);
        if (view != null) {
            horizontalLineFlag = view;
            tempInit = true;
        }
        return tempInit;
    }

    /**
     * The divider shows only when a bean is bound and it is neither the last on its page nor the
     * last in its chunk.
     */
    public boolean isDivideLineVisiable() {
        return (bean != null && !bean.isPageLast() && !bean.isChunkLast());
    }

    /**
     * false selects the simple whole-card exposure mode in the attach and detach handlers;
     * subclasses return true to track items through the calculator.
     */
    public boolean isNeedCalculateItemExposure() {
        return false;
    }

    public boolean isSupportNegativeFeedbackDialog() {
        return isSupportNegativeFeedbackDialog;
    }

    /**
     * True only for a BaseCardBean that carries a non-empty fast app icon URL.
     */
    public boolean needShowFastAppIconFlag() {
        return ((bean instanceof BaseCardBean) && !TextUtils.isEmpty(((BaseCardBean) bean).getFastAppIcon_()));
    }

    /**
     * True only for a BaseDistCardBean whose related FA info is non-null.
     */
    public boolean needShowHorizontalLineFlag() {
        return ((bean instanceof BaseDistCardBean) && ((BaseDistCardBean) bean).getRelatedFAInfo() != null);
    }

    @Override
    public void notifyItemViewVisible(View itemView) {
    }

    public int onGetCardEventType() {
        return 0;
    }

    /**
     * Copies the incoming list so changes to the caller's list cannot affect the loop. One end
     * time is shared by every item, each is recorded like onItemExposed, and the whole buffer is
     * reported once at the end.
     */
    @Override
    public void onItemAllExposed(List<View> itemViews) {
        List<View> itemViewList = new ArrayList<>(itemViews);
        long endTime = System.currentTimeMillis();
        View view;
        for (int index = 0; index < itemViewList.size(); index++) {
            view = itemViewList.get(index);
            if (view == null) {
                continue;
            }
            // Views without a detail id tag are not recorded, but their show-time tag is still
            // reset.
            if (view.getTag(R.id.exposure_detail_id) == null) {
                view.setTag(R.id.view_show_time, 0L);
                AppLogger.info(TAG, "onItemAllExposed: detailId == null, should not be monitored, card:" + getCardInfo());
                continue;
            }

            ExposureDetailInfo info = new ExposureDetailInfo((String) view.getTag(R.id.exposure_detail_id));
            info.setTime(endTime - getViewStartShowTime(view));
            info.setExposureType(getLayoutName());
            if (view.getTag(R.id.harmony_attribution_info) != null) {
                info.setHarmonyAttributionInfo((String) view.getTag(R.id.harmony_attribution_info));
            }
            exposureDetailInfos.add(info);
            // Resetting the tag to 0 means a later exposure of this view, without a fresh start
            // tag, is measured from the bean's card show time.
            view.setTag(R.id.view_show_time, 0L);
            printExposureInfo(info);
        }
        reportExposure();
    }

    /**
     * Records one item exposure without reporting it; the record stays in the buffer until the
     * next reportExposure call.
     */
    @Override
    public void onItemExposed(View itemView) {
        if (itemView == null) {
            return;
        }

        if (itemView.getTag(R.id.exposure_detail_id) == null) {
            itemView.setTag(R.id.view_show_time, 0L);
            AppLogger.info(TAG, "onItemExposed: detailId == null, should not be monitored, card:" + getCardInfo());
            return;
        }

        ExposureDetailInfo info = new ExposureDetailInfo((String) itemView.getTag(R.id.exposure_detail_id));
        info.setTime(System.currentTimeMillis() - getViewStartShowTime(itemView));
        info.setExposureType(getLayoutName());
        if (itemView.getTag(R.id.harmony_attribution_info) != null) {
            info.setHarmonyAttributionInfo((String) itemView.getTag(R.id.harmony_attribution_info));
        }
        exposureDetailInfos.add(info);
        itemView.setTag(R.id.view_show_time, 0L);
        printExposureInfo(info);
    }

    /**
     * Scroll events reach the calculator only in item mode.
     */
    @Override
    public void onPullUpListViewScrolled() {
        if (isNeedCalculateItemExposure()) {
            exposureCalculator.cardScrolled();
        }
    }

    /**
     * In item mode the calculator is reset before it is marked visible, so state from an earlier
     * attachment is dropped. The bean is stamped with the current analytic step, which
     * reportExposure later copies when it is non-zero.
     */
    @Override
    public void onViewAttachedToWindow() {
        if (AppLogger.isDebugEnable()) {
            AppLogger.debug(TAG, "onViewAttachedToWindow layoutName:" + getCardInfo());
        }
        if (isNeedCalculateItemExposure()) {
            exposureCalculator.reset();
            exposureCalculator.cardVisible();
        }
        if (getBean() != null) {
            getBean().setStep(AnalyticStepTracker.getStep());
        }
    }

    /**
     * In item mode the calculator is marked invisible. In simple mode a whole-card record is
     * generated, unless the container's visible ratio is negative; in that case the method returns
     * before the buffer is cleared.
     */
    @Override
    public void onViewDetachedFromWindow() {
        if (AppLogger.isDebugEnable()) {
            AppLogger.debug(TAG, "onViewDetachedFromWindow layoutName:" + getCardInfo());
        }
        if (isNeedCalculateItemExposure()) {
            exposureCalculator.cardInvisible();
        }
        if (!isNeedCalculateItemExposure()) {
            float currentWindowChildVisibilityPercent = VideoUtil.getVisibleRatio(getContainer());
            if (currentWindowChildVisibilityPercent < 0) {
                return;
            }
            generateSimpleCardExposure();
        }
        // Clearing happens after any simple-mode report, so records are sent before they are
        // dropped.
        clearItemExposureData();
    }

    public boolean removeExposureItemView(View view) {
        return exposureCalculator.removeItemView(view);
    }

    /**
     * Does nothing when the buffer is empty. Otherwise it wraps a copy of the buffer so later
     * changes don't alter the sent detail. The step is set only when non-zero, the layout time is
     * the card show time, and the service type is resolved from the activity behind mContext.
     */
    public void reportExposure() {
        if (ListUtils2.isEmpty(exposureDetailInfos)) {
            return;
        }
        ExposureDetail detail = new ExposureDetail(new ArrayList<>(exposureDetailInfos));
        detail.setLayoutId_(getLayoutID());
        CardBean bean = getBean();
        if (bean != null) {
            if (bean.getStep() != 0) {
                detail.setStep(bean.getStep());
            }
            detail.setLayoutTime(bean.getCardShowTime());
        }
        ExposureManager.getInstance().addExposure(ServiceTypeResolver.getServiceType2(ActivityUtils2.getActivity(mContext)), detail);
    }

    /**
     * Switches the text view's width to wrap_content; its layout params must already exist.
     */
    public void resetTextWidth(TextView textView) {
        if (textView == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(layoutParams);
    }

    public void setAppIconFlag(ImageView appiconFlag) {
        this.appiconFlag = appiconFlag;
    }

    public void setAppIconFlagRect(ImageView appIconFlagRect) {
        this.appIconFlagRect = appIconFlagRect;
    }

    public void setCardBinding(T t) {
        cardBinding = t;
    }

    /**
     * The bean is stored before the null check, so passing null clears the bound bean but leaves
     * the views untouched. The steps run in order: icon (only with an icon view), the negative
     * feedback flag, the three flag views and the line flag, then the title (hidden when the name
     * is null), then the intro (only with an info view).
     */
    public void setCardData(BaseCardBean bean) {
        this.bean = bean;
        if (bean == null) {
            return;
        }

        if (appicon != null) {
            setIcon();
        }

        setSupportNegativeFeedbackDialog();
        setAppIconFlag();
        setAppIconFlagRect();
        setFastAppIconFlag();
        setHorizontalLineFlag();
        if (title != null) {
            if (this.bean.getName_() == null) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(this.bean.getName_());
                title.setVisibility(View.VISIBLE);
            }
        }

        if (info != null) {
            setIntro();
        }
    }

    public void setContainer(View container) {
        this.container = container;
    }

    /**
     * The superclass stores the bean first; only BaseCardBean data fills the views.
     */
    @Override
    public void setData(CardBean bean) {
        super.setData(bean);
        if (bean instanceof BaseCardBean) {
            setCardData((BaseCardBean) bean);
        }
    }

    public void setExposureAreaPercent(int exposureAreaPercent) {
        this.exposureAreaPercent = exposureAreaPercent;
    }

    public void setExposureBeginTime(long exposureBeginTime) {
        this.exposureBeginTime = exposureBeginTime;
    }

    public void setExposureDetailInfos(ArrayList<ExposureDetailInfo> exposureDetailInfos) {
        this.exposureDetailInfos = exposureDetailInfos;
    }

    public void setExposureEndTime(long exposureEndTime) {
        this.exposureEndTime = exposureEndTime;
    }

    public void setFastAppIconFlag(ImageView fastAppIconFlag) {
        this.fastAppIconFlag = fastAppIconFlag;
    }

    public void setHorizontalLineFlag(ViewStub horizontalLineFlag) {
        this.horizontalLineFlag = horizontalLineFlag;
    }

    /**
     * Starts an asynchronous load of the bean icon into appicon through the ImageLoader component;
     * both the bean and the view must be set.
     */
    public void setIcon() {
        ComponentRepository.getRepository().lookup("ImageLoader").create(IImageLoader.class).asyncLoad(bean.getIcon_(), new ImageBuilder.Builder().setImageView(appicon).build());
    }

    public void setImage(ImageView appicon) {
        this.appicon = appicon;
    }

    public void setInfo(TextView info) {
        this.info = info;
    }

    /**
     * A description from createCardDesc takes priority over the bean's plain intro text; info must
     * be non-null, which setCardData checks.
     */
    public void setIntro() {
        if (!(bean instanceof BaseCardBean)) {
            AppLogger.debug(TAG, "setIntro, this card bean is not instanceof BaseCardBean.");
            return;
        }

        BaseCardBean baseCardBean = (BaseCardBean) bean;
        SpannableString descSS = createCardDesc(baseCardBean);
        if (descSS != null) {
            info.setText(descSS);
        } else {
            info.setText(baseCardBean.getIntro_());
        }
    }

    /**
     * The container must be set before this is called, or no click handling is attached; the
     * SingleClickProxy wraps the listener that forwards clicks.
     */
    @Override
    public void setOnClickListener(CardEventListener eventListener) {
        View containerView = getContainer();
        if (containerView == null) {
            return;
        }
        containerView.setOnClickListener(new SingleClickProxy(new CardClickListener(eventListener, this)));

    }

    @Override
    public void setPosition(int position) {
    }

    @Override
    public void setRefreshListener(IRefreshListener refreshListener) {
    }

    /**
     * Resets the info view's width to wrap_content whether or not a tag is shown. It returns true
     * only when the tag text is non-blank and now visible, and false when the view is null or the
     * text is blank.
     */
    public boolean setTagInfoText(TextView tagInfoTextView, String tagInfo) {
        if (tagInfoTextView == null) {
            return false;
        }

        if (info != null) {
            ViewGroup.LayoutParams layoutParams = info.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            info.setLayoutParams(layoutParams);
        }

        if (StringUtils.isBlank(tagInfo)) {
            tagInfoTextView.setVisibility(View.GONE);
            return false;
        } else {
            tagInfoTextView.setVisibility(View.VISIBLE);
            tagInfoTextView.setText(tagInfo);
            return true;
        }
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    @Override
    public void setViewPreloadManager(IViewPreloadManager manager) {
        this.viewPreloadManager = manager;
    }

    /**
     * Writes the visibility only when it differs from the current value; a null view is ignored,
     * which lets callers pass failed inflations.
     */
    public void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }

        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns the bound bean whatever the position.
     */
    @Override
    public CardBean transferData(int position) {
        return bean;
    }

    /**
     * Forwards clicks to the card event listener with the card's event type from
     * onGetCardEventType, which is 0 unless overridden; nothing happens if either reference is
     * null.
     */
    public static class CardClickListener implements View.OnClickListener {
        private CardEventListener listener;
        private BaseCard baseCard;

        private CardClickListener(CardEventListener eventListener, BaseCard baseCard) {
            this.listener = eventListener;
            this.baseCard = baseCard;
        }

        @Override
        public void onClick(View v) {
            if (baseCard != null && listener != null) {
                listener.onClick(baseCard.onGetCardEventType(), baseCard);
            }

        }
    }

    /**
     * Hides the flag when the bean is not a BaseCardBean, the label URL list is empty, or the
     * first URL is empty. Otherwise it shows the flag, sets its description, starts a
     * placeholder-free async load, and rotates it 90 degrees when needRotate is true.
     */
    public void setAppIconFlag() {
        if (appiconFlag == null) {
            if (AppLogger.isDebugEnable()) {
                AppLogger.debug(TAG, "setAppIconFlag, no appiconFlag.");
            }
            return;
        }

        if (!(bean instanceof BaseCardBean)) {
            setViewVisibility(appiconFlag, View.GONE);
            AppLogger.warn(TAG, "setAppIconFlag error, bean is not BaseCardBean.");
            return;
        }

        List<String> labelUrl = ((BaseCardBean) bean).getLabelUrl_();
        if (ListUtils2.isEmpty(labelUrl)) {
            setViewVisibility(appiconFlag, View.GONE);
            return;
        }

        String tagIconUrl = labelUrl.get(0);
        if (TextUtils.isEmpty(tagIconUrl)) {
            setViewVisibility(appiconFlag, View.GONE);
            return;
        }

        setViewVisibility(appiconFlag, View.VISIBLE);
        setAppIconFlagAccessibility(appiconFlag);
        ComponentRepository.getRepository().lookup("ImageLoader").create(IImageLoader.class).asyncLoad(tagIconUrl,
                new ImageBuilder.Builder().setImageView(appiconFlag).setNeedPlaceHolder(false).build());

        if (IconFlagUtils.needRotate(ApplicationWrapper.getInstance().getContext())) {
            appiconFlag.setRotation(ICON_FLAG_ROTATION_ANGLE);
        }
    }

    /**
     * The rect flag starts hidden and becomes visible only in onResourceReady, so a failed load
     * leaves it hidden. In dark mode the dark URL list replaces the light one, and only the first
     * URL is used.
     */
    public void setAppIconFlagRect() {
        if (appIconFlagRect == null) {
            if (AppLogger.isDebugEnable()) {
                AppLogger.debug(TAG, "setAppIconFlagRect, no appIconFlagRect.");
            }
            return;
        }

        // 先隐藏图片, 等图片加载完成后再显示
        setViewVisibility(appIconFlagRect, View.GONE);

        if (!(bean instanceof BaseCardBean)) {
            AppLogger.warn(TAG, "setAppIconFlagRect error, bean is not BaseCardBean.");
            return;
        }

        RectLabelVo rectLabelVo = ((BaseCardBean) bean).getRectLabel();
        if (rectLabelVo == null) {
            AppLogger.warn(TAG, "rectLabelVo is null.");
            return;
        }

        List<String> labelUrl = rectLabelVo.getLightUrl();
        if (DeviceUtils.isDarkMode()) {
            labelUrl = rectLabelVo.getDarkUrl();
        }
        if (ListUtils2.isEmpty(labelUrl)) {
            return;
        }

        String tagIconUrl = labelUrl.get(0);
        if (TextUtils.isEmpty(tagIconUrl)) {
            return;
        }

        setAppIconFlagAccessibility(appIconFlagRect);

        /**
         * 设置圆角
         */
        appIconFlagRect.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is computed from the view's current size each time it is requested,
                // so the 8dp rounded corners follow later resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mContext.getResources().getDimensionPixelSize(R.dimen.dp_8));
            }
        });
        appIconFlagRect.setClipToOutline(true);
        ComponentRepository.getRepository().lookup("ImageLoader").create(IImageLoader.class).asyncLoad(tagIconUrl,
                new ImageBuilder.Builder().setImageView(appIconFlagRect).setNeedPlaceHolder(false).setRequestListener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Returning false lets the image library run its default failure handling
                        // for the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false after showing the view lets the library still set the
                        // loaded image into it.
                        setViewVisibility(appIconFlagRect, View.VISIBLE);
                        return false;
                    }
                }).build());
    }

    /**
     * When the flag view exists, it is shown with an async icon load or hidden, depending on
     * needShowFastAppIconFlag. When it is missing, the method tries to inflate it from
     * getFastAppIconFlagResId; on success it recurses once, and the now non-null field ends the
     * recursion.
     */
    public void setFastAppIconFlag() {
        if (!(bean instanceof BaseCardBean)) {
            return;
        }
        if (fastAppIconFlag != null) {
            if (needShowFastAppIconFlag()) {
                setViewVisibility(fastAppIconFlag, View.VISIBLE);
                ComponentRepository.getRepository()
                        .lookup("ImageLoader")
                        .create(IImageLoader.class)
                        .asyncLoad(((BaseCardBean) bean).getFastAppIcon_(), new ImageBuilder
                                .Builder()
                                .setImageView(fastAppIconFlag)
                                .setNeedPlaceHolder(false)
                                .build());
                if (IconFlagUtils.needRotate(ApplicationWrapper.getInstance().getContext())) {
                    fastAppIconFlag.setRotation(ICON_FLAG_ROTATION_ANGLE);
                }
            } else {
                setViewVisibility(fastAppIconFlag, View.GONE);
            }
        } else {
            if (initFastAppIconFlag(getFastAppIconFlagResId())) {
                setFastAppIconFlag();
            }
        }
    }

    /**
     * Shows or hides an existing line flag based on the related FA info. When the flag is missing,
     * it inflates it from getHorizontalLineFlagResId and recurses once; no inflation happens while
     * the current bean needs no flag.
     */
    public void setHorizontalLineFlag() {
        if (!(bean instanceof BaseDistCardBean)) {
            return;
        }
        if (horizontalLineFlag != null) {
            if (needShowHorizontalLineFlag()) {
                setViewVisibility(horizontalLineFlag, View.VISIBLE);
            } else {
                setViewVisibility(horizontalLineFlag, View.GONE);
            }
        } else {
            if (initHorizontalLineFlag(getHorizontalLineFlagResId())) {
                setHorizontalLineFlag();
            }
        }
    }
}
