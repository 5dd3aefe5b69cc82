package com.huawei.appmarket.framework.titleframe.title;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.title.AbsTitle;

/**
 * The title a list page shows when no title type is registered for it: the page's name as text.
 */
public class DefaultTitle extends AbsTitle {
    private TextView titleText;

    public DefaultTitle(Activity activity, BaseTitleBean baseTitleBean) {
        super(activity, baseTitleBean);
    }

    @Override
    public String getTitleType() {
        return "default_title";
    }

    @Override
    public View onCreateTitleView() {
        titleText = new TextView(activity);
        onRefresh();
        return titleText;
    }

    @Override
    public void onRefresh() {
        if (titleText != null && titleBean != null) {
            titleText.setText(titleBean.getName_());
        }
    }
}
