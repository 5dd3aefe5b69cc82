/*
 * Base for cards that show a downloadable app and its download button. setCardData shows or hides
 * the button and stores the status the button reports in downStatus. createCardDesc later reads
 * that shared status to build the description: a reserve notice, or the update download size with
 * the full size struck through. The banner helpers size an ImageView from the screen width and
 * orientation, then load the banner or icon through the image loader component.
 */
package com.huawei.appgallery.foundation.card.base.card;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.databinding.ViewDataBinding;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.aguikit.widget.util.HwAccessibilityUtils;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.NodeConfig;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.widget.button.DownloadButton;
import com.huawei.appgallery.foundation.ui.framework.widget.button.DownloadButtonStatus;
import com.huawei.appgallery.imageloader.api.IImageLoader;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.Logger;
import com.huawei.fastapp.SystemUtils2;
import com.huawei.hmf.repository.ComponentRepository;

import java.util.List;

/**
 * 下载卡片基类
 *
 */
public class BaseDistCard<T extends ViewDataBinding> extends BaseCard<T> {

    private static final String TAG = "BaseDistCard";

    /**
     * Stays null unless setDownBtn is called, and every method that touches it checks for null
     * except setCardData.
     */
    protected DownloadButton downBtn;

    /**
     * Starts as DOWNLOAD_APP, which gives no description until setDownloadBtnVisible or
     * setDownStatus replaces it.
     */
    protected DownloadButtonStatus downStatus = DownloadButtonStatus.DOWNLOAD_APP;



    public BaseDistCard(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Returns null for DOWNLOAD_APP, and also when getDiffDesc finds no update with a positive
     * diff size.
     */
    private SpannableString getInfoContent(BaseDistCardBean distCardBean) {
        SpannableString ss = null;
        int defaultColor = ApplicationWrapper.d().b().getResources().getColor(1896219246);
        if (title != null) {
            // The title's own text color wins whenever a title is present, so the resource color
            // is only a fallback.
            defaultColor = title.getTextColors().getDefaultColor() != defaultColor
                    ? title.getTextColors().getDefaultColor() : defaultColor;
        }
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(defaultColor);
        // For a reserve download, the whole configured text gets the chosen color.
        if (downStatus == DownloadButtonStatus.RESERVE_DOWNLOAD_APP) {
            ss = new SpannableString(NodeConfig.getInstance().getReserveDownloadContent());
            ss.setSpan(blackSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (downStatus != DownloadButtonStatus.DOWNLOAD_APP) {
            ss = getDiffDesc(distCardBean, ss);
        }
        return ss;
    }

    /**
     * Joins app ids with commas. An entry with an empty id turns the previous separator into a
     * semicolon. For ids ["a", "", "c"], "a," becomes "a;" and then "a;c". Entries that are not
     * distribution beans are skipped, but the comma already added before them stays.
     */
    public String beanToString(List<CardBean> list) {
        if (ListUtils.isNullOrEmpty(list)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof BaseDistCardBean) {
                if (TextUtils.isEmpty(((BaseDistCardBean) list.get(i)).getAppid_())) {
                    // Removes the comma left by the previous id, so an empty id at the start gives
                    // just ";".
                    if (builder.length() != 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    builder.append(";");
                } else {
                    builder.append(((BaseDistCardBean) list.get(i)).getAppid_());
                    if (i != list.size() - 1) {
                        builder.append(",");
                    }
                }

            }
        }
        return builder.toString();
    }

    @Override
    public SpannableString createCardDesc(BaseCardBean data) {
        // Other bean types get no description; the log line only names their class.
        if (data instanceof BaseDistCardBean) {
            return getInfoContent((BaseDistCardBean) data);
        }
        Logger.error(TAG, "setCardData, data : " + (data == null ? "null" : data.getClass().getSimpleName()));

        return null;
    }

    /**
     * Reads the app name from the title view, so it depends on that view already being bound.
     */
    public String getAppName() {
        if (title != null) {
            return title.getText().toString();
        }
        return null;
    }

    public ViewGroup.LayoutParams getBannerLayoutParams(ImageView banner) {
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // A banner that is not attached yet has no params, so new ones are made instead.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int screenWidth = ScreenUiHelper.getScreenWidth(banner.getContext());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //横屏或折叠屏全屏模式，使用 landRatio 计算banner高度
        if (Configuration.ORIENTATION_LANDSCAPE == NodeConfig.getInstance().getScreenOrientation()
                || DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode()) {
            params.height = (int) (screenWidth / landRatio);
        } else {
            //其余情况使用 ratio 计算banner高度
            params.height = (int) (screenWidth / ratio);
        }
        return params;
    }

    /**
     * The upgrade lookup uses the package of the card's bound bean, while the full size comes from
     * the bean passed in. When no upgrade exists or its diff size is not positive, ss is returned
     * unchanged.
     */
    public SpannableString getDiffDesc(BaseDistCardBean distCardBean, SpannableString ss) {
        ApkUpgradeInfo upgradeInfo = getUpgradeInfo(bean.getPackage_());
        if (upgradeInfo != null && upgradeInfo.getDiffSize_() > 0) {
            String packSize;
            String fullSize;
            String diffSizeString;
            // For packing type 3 with a positive OBB size, the OBB size is added to the diff size.
            if (upgradeInfo.getPackingType_() == 3
                    && upgradeInfo.getObbSize() > 0) {
                packSize = SystemUtils2.formatSize(distCardBean.getFullSize());
                diffSizeString = SystemUtils2.formatSize((upgradeInfo.getDiffSize_() + upgradeInfo.getObbSize()));
            } else {
                packSize = SystemUtils2.formatSize(distCardBean.getFullSize());
                diffSizeString = SystemUtils2.formatSize(upgradeInfo.getDiffSize_());
            }

            fullSize = diffSizeString + " " + packSize;
            ss = new SpannableString(fullSize);
            // 划掉完整包大小
            ss.setSpan(NodeConfig.CARD_STRIKETHROUGH_SPAN, diffSizeString.length() + 1, ss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public DownloadButton getDownBtn() {
        return downBtn;
    }

    public DownloadButtonStatus getDownStatus() {
        return downStatus;
    }

    /**
     * Tries the recommended update first and falls back to the not-recommended one. Both come from
     * the app status interface.
     */
    public ApkUpgradeInfo getUpgradeInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger.warn(TAG, "package name is empty");
            return null;
        }
        ApkUpgradeInfo upgradeInfo = InterfaceBusManager.callMethod(IAppStatusManage.class)
                .getRecomUpdate(packageName, false, 0);
        if (upgradeInfo != null) {
            return upgradeInfo;
        } else {
            return InterfaceBusManager.callMethod(IAppStatusManage.class)
                    .getNotRecomUpdate(packageName, false, 0);
        }
    }

    public void loadBannerImage(ImageView banner, String bannerUrl, @DrawableRes int defaultId,
            ViewGroup.LayoutParams params) {
        // Looks up the loader in the component repository on every call. The params argument is
        // not used.
        IImageLoader imageLoader = ComponentRepository.getRepository().lookup("ImageLoader")
                .create(IImageLoader.class);
        ImageBuilder builder =
                new ImageBuilder.Builder().setImageView(banner).setPlaceHolderResourceId(defaultId).build();
        imageLoader.asyncLoad(bannerUrl, builder);
    }

    public void setBannerIcon(ImageView banner, String bannerUrl, String iconUrl) {
        // Defaults to the slowLoad path.
        setBannerIcon(banner, bannerUrl, iconUrl, true);
    }

    @Override
    public void setCardData(BaseCardBean data) {
        if (data instanceof BaseDistCardBean) {
            BaseDistCardBean distCardBean = (BaseDistCardBean) data;
            // Runs before super.setCardData, so downStatus is already updated when the base class
            // binds the card.
            setDownloadBtnVisible(distCardBean);
            // A bean with the download button disabled disables the button after its status is
            // refreshed.
            if (!distCardBean.isDldBtnEnabled()) {
                downBtn.setButtonDisable();
            }
        } else {
            Logger.warn(TAG, "setCardData, data : " + (data == null ? "null" : data.getClass().getSimpleName()));
        }
        super.setCardData(data);
    }

    @Override
    public void setData(CardBean cardBean) {
        // Passes straight through to the base class.
        super.setData(cardBean);
    }

    public void setDownBtn(DownloadButton downBtn) {
        this.downBtn = downBtn;
    }

    public void setDownStatus(DownloadButtonStatus downStatus) {
        this.downStatus = downStatus;
    }

    public void setDownloadBtnVisible(BaseDistCardBean itemWrapperBean) {
        if (downBtn != null) {
            // The button is hidden only when there is no download URL and the card type is neither
            // 14 nor 4. Otherwise it is bound to the bean.
            if (itemWrapperBean.getDownurl_() == null && itemWrapperBean.getCtype_() != 14
                    && itemWrapperBean.getCtype_() != 4) {
                downBtn.setVisibility(View.GONE);
            } else {
                downBtn.setVisibility(View.VISIBLE);
                downBtn.setParam(itemWrapperBean);
                // Takes the status computed by the button, which later drives the description
                // text.
                setDownStatus(downBtn.refreshStatus());
            }
            // Runs whether the button ends up visible or hidden.
            HwAccessibilityUtils.setAnnounceButton(downBtn);
        }
    }

    public void setBannerIcon(ImageView banner, String bannerUrl, String iconUrl, boolean slowLoad) {
        if (banner == null) {
            return;
        }
        // The size is applied before loading, so the placeholder already shows at its final size.
        ViewGroup.LayoutParams params = getBannerLayoutParams(banner);
        banner.setLayoutParams(params);
        int bannerDefaultId;
        String url;
        // 横屏或折叠屏全屏模式优先使用banner地址，否则使用图标地址
        if (Configuration.ORIENTATION_LANDSCAPE == NodeConfig.getInstance().getScreenOrientation()
                || DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode()) {
            url = (TextUtils.isEmpty(bannerUrl)) ? iconUrl : bannerUrl;
            bannerDefaultId = 1896351704;
        } else {
            url = iconUrl;
            bannerDefaultId = 1896351703;
        }
        // Both branches make the same asynchronous load with the same URL and placeholder.
        if (slowLoad) {
            loadBannerImage(banner, url, bannerDefaultId, params);
        } else {
            IImageLoader imageLoader = ComponentRepository.getRepository().lookup("ImageLoader")
                    .create(IImageLoader.class);
            ImageBuilder builder = new ImageBuilder.Builder().setImageView(banner)
                    .setPlaceHolderResourceId(bannerDefaultId).build();
            imageLoader.asyncLoad(url, builder);
        }
    }

}
