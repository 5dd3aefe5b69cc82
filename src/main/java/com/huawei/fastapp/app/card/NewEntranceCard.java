/*
 * Shows an entrance banner image whose container is sized to half the usable screen width. Its
 * height comes from an aspect ratio chosen by orientation and split-screen state, and an ad tag
 * label is also shown. setCardData passes a NewEntranceCardBean's icons and name to updateLayout
 * and sets the tag text. Attaching the view resets exposure data and schedules an exposure task.
 * Detaching measures the visible time, cancels the task when the view was shown for under 995 ms,
 * records an ExposureDetailInfo and reports it. Image clicks send event 0 and mark the bean's
 * detail id as clicked.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.widget.LineImageView;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.app.card.bean.NewEntranceCardBean;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.CardExposureHelper;
import com.huawei.fastapp.AnalyticStepTracker;
import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.StringUtils2;
import com.huawei.fastapp.R;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.concurrent.ScheduledFuture;

public class NewEntranceCard extends BaseDistCard {

    public static final String TAG = "NewEntranceCard";

    public RelativeLayout layoutContainer;
    public TextView tagInfoText;
    /**
     * Set on attach and cleared on every detach, so it refers only to the current attachment.
     */
    public ScheduledFuture exposureTask;
    public Context cardContext;

    public NewEntranceCard(Context context) {
        super(context);
        cardContext = context;
    }

    @Override
    public BaseCard bindCard(View view) {
        setImage((ImageView) view.findViewById(R.id.apppic));
        tagInfoText = (TextView) view.findViewById(R.id.tv_tag_info);
        layoutContainer = (RelativeLayout) view.findViewById(R.id.layout_container);
        // A corner radius is applied only when the icon is a LineImageView.
        if (appicon instanceof LineImageView) {
            ((LineImageView) appicon).setCornerRadiusDimen(R.dimen.app_icon_corner_radius);
        }

        setContainer(view);
        return this;
    }

    /**
     * Sizes the image container for the current screen and loads the matching icon.
     *
     * @param landscapeIcon icon used in wide landscape layouts
     * @param icon default icon
     * @param contentDescription content description of the image
     */
    public void updateLayout(String landscapeIcon, String icon, String contentDescription) {

        // Usable width is the screen width minus the start and end layout padding offsets.
        int sideDistance = ScreenUiHelper
                .getScreenWidth(cardContext) - ScreenUiHelper.getLayoutPaddingOffsetStart(cardContext) - ScreenUiHelper.getLayoutPaddingOffsetEnd(
                        cardContext);
        // The cast applies before the integer division by 2. For example, sideDistance 1000 with
        // vertical margin 15 and side margin 24 gives (1000 - 63) / 2 = 468.
        int cardWidth = (int) ((float) sideDistance - (CardLayoutConfig.getVerticalMargin()
                + CardLayoutConfig.getSideMargin() * 2)) / 2;

        // Both ratios are reset on every call. With a width of 468, portrait gives a height of 234
        // and landscape gives 468 / 3.75 = 124.8, truncated to 124.
        ratio = 2.0;

        landRatio = 3.75;
        int realHeight;

        // Split screen is detected by comparing the view's screen size with the real screen size.
        int viewHeight = QAViewUtils.getScreenHeight(cardContext);
        int realScreenHeight = QAViewUtils.getScreenHeight();
        // A mismatch in either height or width between the view's context and the real screen
        // counts as split mode.
        boolean isSplitPortMode = viewHeight != realScreenHeight;
        boolean isSplitLandMode =
                QAViewUtils.getScreenWidth(cardContext) != QAViewUtils.getScreenWidth();
        boolean isSplit = isSplitPortMode || isSplitLandMode;

        StringBuilder logInfo = new StringBuilder();
        logInfo.append("isSplit:").append(isSplit).append(",isPortSplit:")
                .append(isSplitPortMode).append(",getScreenHeight(context):")
                .append(QAViewUtils.getScreenHeight(cardContext))
                .append(",getScreenHeight():").append(QAViewUtils.getScreenHeight())
                .append(",isLandSplit:").append(isSplitLandMode).append(",getScreenWidth(context):")
                .append(QAViewUtils.getScreenHeight(cardContext))
                .append(",getScreenWidth():")
                .append(QAViewUtils.getScreenHeight());

        if (UiMetricsHelper.isPhonePortrait(cardContext) || isSplit) {
            realHeight = (int) (cardWidth / ratio);
            // Portrait and split modes always load the default icon. Full landscape uses the
            // landscape icon and falls back to the default when it is blank.
            landscapeIcon = icon;
        } else {
            realHeight = (int) (cardWidth / landRatio);
            landscapeIcon = StringUtils2.isBlank(landscapeIcon) ? icon : landscapeIcon;
        }
        // Sizing, the content description and the image load all happen only when the container
        // exists and has RelativeLayout parameters; otherwise no image is loaded.
        if (layoutContainer != null) {
            RelativeLayout.LayoutParams layoutParams = layoutContainer.getLayoutParams() instanceof
                    RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) layoutContainer.getLayoutParams() : null;
            if (layoutParams != null) {
                layoutParams.width = cardWidth;
                layoutParams.height = realHeight;
                appicon.setContentDescription(contentDescription);
                layoutContainer.setLayoutParams(layoutParams);
                ImageBuilder builder =
                        new ImageBuilder.Builder().setImageView(appicon).setPlaceHolderResourceId(
                                R.drawable.placeholder_base_right_angle).build();
                ImageUtils.asyncLoadImage(landscapeIcon, builder);
            }
        }
    }

    @Override
    public void onPullUpListViewScrolled() {
        super.onPullUpListViewScrolled();
        // Each scroll recomputes how much of the card is visible for exposure.
        CardExposureHelper.updateExposureArea(this);
    }

    @Override
    public void onViewAttachedToWindow() {
        // Old data is cleared and the start time and area are reset before the new task is
        // scheduled, so the task sees a fresh state.
        CardExposureHelper.clearExposureData(this);
        setExposureBeginTime(System.currentTimeMillis());
        setExposureAreaPercent(-1);
        exposureTask = CardExposureHelper.createExposureTask(this).schedule();
        // Refresh the step stamp of the bean on exposure.
        if (bean != null) {
            bean.setStep(AnalyticStepTracker.getStep());
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        long endTime = System.currentTimeMillis();
        long duration = endTime - getExposureBeginTime();
        setExposureEndTime(endTime);

        // A short display cancels the pending task without interrupting it and resets the area to
        // -1, so the recorded info carries -1.
        if (duration < 995L) {
            if (exposureTask != null) {
                exposureTask.cancel(false);
                setExposureAreaPercent(-1);
            }
        }
        exposureTask = null;

        // Without a bean or detail id, nothing is recorded, but exposureTask has already been
        // cleared.
        if (null == bean || TextUtils.isEmpty(bean.getDetailId_())) {
            return;
        } else {
            ExposureDetailInfo info = new ExposureDetailInfo(bean.getDetailId_());
            info.setTime(duration);
            info.setArea(getExposureAreaPercent());
            // The exposure type is the bean's layout name, or this class's simple name when that
            // is empty.
            if (!TextUtils.isEmpty(bean.getLayoutName())) {
                info.setExposureType(bean.getLayoutName());
            } else {
                info.setExposureType(getClass().getSimpleName());
            }
            CardExposureHelper.logExposureDetail(this, info);
            CardExposureHelper.addExposureDetail(this, info);
            reportExposure();
        }
    }


    @Override
    public void reportExposure() {
        super.reportExposure();

        // The parent report runs first; an empty or null detail list ends the method there.
        if (ListUtils3.isNullOrEmpty(exposureDetailInfos)) {
            return;
        }
        for (int i = 0; i < exposureDetailInfos.size(); i++) {
            StringBuilder sb = new StringBuilder();
            sb.append("exposureDetailInfos:").append((Object) exposureDetailInfos.get(i));
        }
    }

    @Override
    public void setCardData(BaseCardBean bean) {
        // Beans of any other type are ignored, and the parent's setCardData is not called.
        if (bean instanceof NewEntranceCardBean) {
            NewEntranceCardBean appInfoBean = (NewEntranceCardBean) bean;
            updateLayout(appInfoBean.getLandscapeIcon_(), appInfoBean.getIcon_(),
                    appInfoBean.getName_());
            setTagInfoText(tagInfoText, appInfoBean.getAdTagInfo_());
        }
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        DebouncedClickListener viewClickListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Event 0 fires on every click, even for a detail id already seen. Only the
                // marking step is skipped when hasClicked reports true.
                listener.onClick(0, NewEntranceCard.this);
                CardBean bean = NewEntranceCard.this.getBean();
                if (bean instanceof NewEntranceCardBean) {
                    NewEntranceCardBean appInfoBean = (NewEntranceCardBean) bean;
                    if (appInfoBean.hasClicked(appInfoBean.getDetailId_())) {
                        return;
                    }
                    appInfoBean.markClicked(appInfoBean.getDetailId_());
                }
            }
        };
        // Only the image receives clicks; the container has no listener set here.
        getImage().setOnClickListener(viewClickListener);
    }
}
