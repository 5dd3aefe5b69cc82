/*
 * Shows a big-image app item whose bean carries two detail ids: detailId_ and appinfoDetailId.
 * Exposure names and exposure details report both ids. Clicks on the tag area, the icon or the
 * open button swap detailId_ to appinfoDetailId while the listener runs, then put it back, so the
 * listener sees the app-info id. The container's separate listener reports the bean without that
 * swap. setData makes sure the icon string is non-null and the circle-crop transformation exists
 * before it delegates to HorizontalBigImgItemCard.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.NameProvider;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;

public class HorizontalAppBigItemCard extends HorizontalBigImgItemCard implements NameProvider {

    public HorizontalAppBigItemCard(Context context) {
        super(context);
    }

    @Override
    public SingleAppListCardBean getBean() {
        if (bean instanceof SingleAppListCardBean) {
            return (SingleAppListCardBean) bean;
        }
        return null;
    }

    public final String appendExposureSuffix(final String exposureName) {
        // Appends the "#$#" marker; for example, "abc" becomes "abc#$#". The 256 is only the
        // initial capacity.
        return new StringBuilder(256).append(exposureName).append("#$#").toString();
    }

    @Override
    public ArrayList<String> getNames() {
        ArrayList<String> exposureList = new ArrayList<>();
        // A missing bean or detailId_ gives an empty list, and an empty appinfoDetailId gives one
        // entry. Otherwise the result has two entries, detailId_ first; for example, "D1" and "A1"
        // give ["D1#$#", "A1#$#"].
        if (null == getBean() || null == getBean().getDetailId_()) {
            return exposureList;
        }
        exposureList.add(appendExposureSuffix(getBean().getDetailId_()));
        if (TextUtils.isEmpty(getBean().getAppinfoDetailId())) {
            return exposureList;
        }
        exposureList.add(appendExposureSuffix(getBean().getAppinfoDetailId()));
        return exposureList;
    }

    @Override
    public ArrayList<ExposureDetailInfo> getExposureDetailList() {
        ArrayList<ExposureDetailInfo> exposureDetailInfos = new ArrayList<>();
        // Unlike getNames, this checks neither id, so any SingleAppListCardBean yields two
        // entries, even when an id is null or empty.
        if (getBean() != null ) {
            ExposureDetailInfo info1 = new ExposureDetailInfo(getBean().getDetailId_());
            ExposureDetailInfo info2 = new ExposureDetailInfo(getBean().getAppinfoDetailId());
            exposureDetailInfos.add(info1);
            exposureDetailInfos.add(info2);
        }
        return exposureDetailInfos;
    }

    @Override
    public boolean isNeedCalculateItemExposure() {
        return true;
    }

    @Override
    public void setData(CardBean cardBean) {
        // A null or empty icon is replaced by "" on the passed bean itself, so later readers get a
        // non-null string.
        if (TextUtils.isEmpty(cardBean.getIcon_())) {
            cardBean.setIcon_("");
        }
        // The transformation is created once per card, before super.setData runs.
        if (iconTransformation == null) {
            iconTransformation = new CircleCropTransformation();
        }
        super.setData(cardBean);
    }

    @Override
    public void setDownloadBtnVisible(BaseDistCardBean cardBean) {
        if (openButton != null) {
            // The button shows whenever a download URL is present, even an empty one. It receives
            // the bean only in that case.
            if (cardBean.getDownurl_() != null) {
                openButton.setVisibility(View.VISIBLE);
                openButton.setParam(cardBean);
            } else {
                openButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setOnClickListener(final CardEventListener listener) {

        // The original id is saved, appinfoDetailId is swapped in for the call, then the original
        // is restored. For example, with detailId_ "D1" and appinfoDetailId "A1", the listener
        // sees "A1" and the bean holds "D1" again afterwards.
        DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                String originDetailId = getBean().getDetailId_();
                SingleAppListCardBean cardBean = getBean();
                cardBean.setDetailId_(cardBean.getAppinfoDetailId());
                // The button opens the app, other views open the detail page
                int eventType = view instanceof HwButton ? 101 : 0;
                listener.onClick(eventType, HorizontalAppBigItemCard.this);
                cardBean.setDetailId_(originDetailId);
            }
        };
        // The tag area, the icon and the optional open button share the swapping listener; only
        // the button reports event type 101.
        tagContainer.setOnClickListener(clickListener);
        getImage().setOnClickListener(clickListener);
        if (openButton != null) {
            openButton.setOnClickListener(clickListener);
        }
        // Stored in the inherited containerClickListener field. It reports event type 0 with
        // detailId_ unchanged, so container clicks see the original detail id.
        containerClickListener = new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                SingleAppListCardBean cardBean = getBean();
                cardBean.setDetailId_(cardBean.getDetailId_());
                listener.onClick(0, HorizontalAppBigItemCard.this);
            }
        };

    }
}
