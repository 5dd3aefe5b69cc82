/*
 * JSON bean holding a list of top apps and a top-select number. Each app entry adds an app id,
 * icon bitmap, processed icon string and two flags, existence and selection, to the standard app
 * info.
 */
package com.huawei.fastapp.app.bean;

import android.graphics.Bitmap;

import com.huawei.appgallery.foundation.card.base.bean.AppInfoBean;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.fastapp.CollectionUtils;

import java.util.List;

public class EssentialAppDataBean extends JsonBean {

    private List<OneAppInfoBean> topApps_;

    private int topSelectNumber_;

    /**
     * Delegates to CollectionUtils.isEmpty on the top-app list, so callers can check it without
     * fetching the list.
     */
    public boolean isTopAppsEmpty() {
        return CollectionUtils.isEmpty(topApps_);
    }

    public void setTopSelectNumber(int topSelectNumber_) {
        this.topSelectNumber_ = topSelectNumber_;
    }

    /**
     * The list is kept by reference, and getTopApps returns that same list.
     */
    public void setTopApps(List<OneAppInfoBean> topApps) {
        this.topApps_ = topApps;
    }

    public List<OneAppInfoBean> getTopApps() {
        return this.topApps_;
    }

    public int getTopSelectNumber() {
        return this.topSelectNumber_;
    }

    /**
     * Per-app entry. Besides the inherited fields it carries an icon bitmap and two flags that
     * start false.
     */
    public static class OneAppInfoBean extends AppInfoBean {

        private Bitmap iconBitmap;

        private String iconProcessString;

        private String appid_;

        /**
         * Stays false until setExist is called. selected also starts false, through the Java
         * default.
         */
        private boolean isExist = false;

        private boolean selected;

        public void setIconBitmap(Bitmap iconBitmap) {
            this.iconBitmap = iconBitmap;
        }

        public void setIconProcessString(String iconProcessString) {
            this.iconProcessString = iconProcessString;
        }

        public String getAppid() {
            return appid_;
        }

        public boolean isExist() {
            return isExist;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setExist(boolean exist) {
            isExist = exist;
        }

        public void setAppid(String appid) {
            this.appid_ = appid;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public Bitmap getIconBitmap() {
            return iconBitmap;
        }

        public String getIconProcessString() {
            return this.iconProcessString;
        }
    }
}
