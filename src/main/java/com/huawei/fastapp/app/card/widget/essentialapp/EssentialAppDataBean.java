/*
 * Holds the essential-app recommendation for the main page: a list of candidate apps plus how many
 * of them to select. It comes either straight from the startup reply or from
 * EssentialAppWrapper.buildFromScenes. The nested OneAppInfoBean adds per-app state on top of
 * AppInfoBean: an existence flag, a memo, an app id, a selection flag, and an icon held both as a
 * Bitmap and as a processed string.
 */
package com.huawei.fastapp.app.card.widget.essentialapp;

import android.graphics.Bitmap;

import com.huawei.appgallery.foundation.card.base.bean.AppInfoBean;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.fastapp.ListUtils3;

import java.util.List;

/**
 * main page essential app dataBean *
 */
public class EssentialAppDataBean extends JsonBean {
    /**
     * essential app List *
     */
    private List<OneAppInfoBean> topApps_;

    /**
     * The number of apps to select *
     */
    private int topSelectNumber_;

    /**
     * App info with extra fields *
     */
    public static class OneAppInfoBean extends AppInfoBean {
        /**
         * Pins the Java serialization stream version for this AppInfoBean subclass.
         */
        private static final long serialVersionUID = -9058915304094291292L;
        /**
         * whether the app exists *
         */
        private boolean isExist = false;

        /**
         * memo *
         */
        private String memo_;

        /**
         * appid *
         */
        private String appid_;

        /**
         * whether the app is selected *
         */
        private boolean selected;

        /**
         * image bitmap object *
         */
        private Bitmap iconBitmap;

        /**
         * processed icon string *
         */
        private String iconProcessString;

        public void setIconProcessString(String iconProcessString) {
            this.iconProcessString = iconProcessString;
        }

        public void setMemo(String memo_) {
            this.memo_ = memo_;
        }

        public void setAppid(String appid_) {
            this.appid_ = appid_;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Kept only in memory; nothing in this class fills it, so it is null until setIconBitmap
         * is called.
         */
        public Bitmap getIconBitmap() {
            return iconBitmap;
        }

        public String getIconProcessString() {
            return iconProcessString;
        }

        public String getMemo() {
            return memo_;
        }

        public String getAppid() {
            return appid_;
        }

        /**
         * False by default until setExist is called.
         */
        public boolean isExist() {
            return isExist;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setExist(boolean exist) {
            this.isExist = exist;
        }

        public void setIconBitmap(Bitmap bitmap) {
            iconBitmap = bitmap;
        }
    }

    /**
     * get topApps *
     *
     * @return topApps
     */
    public List<EssentialAppDataBean.OneAppInfoBean> getTopApps() {
        // Null if never set; buildFromScenes leaves it null when the chosen scene has no apps.
        return topApps_;
    }

    /**
     * get topSelectNumber *
     *
     * @return topSelectNumber
     */
    public int getTopSelectNumber() {
        // Zero when never set; buildFromScenes copies it from the scene's selected count even when
        // that scene has no apps.
        return topSelectNumber_;
    }

    /**
     * is topApps Empty *
     *
     * @return If true, it is null or empty
     */
    public boolean isTopAppsEmpty() {
        // True for a null list and for an empty one. For example, a scene whose every app is
        // already installed gets an empty list from filterApps, and that also counts as empty
        // here.
        return ListUtils3.isNullOrEmpty(topApps_);
    }

    /**
     * Stores the given list reference as is.
     */
    public void setTopApps(List<EssentialAppDataBean.OneAppInfoBean> topApps_) {
        this.topApps_ = topApps_;
    }

    public void setTopSelectNumber(int topSelectNumber_) {
        this.topSelectNumber_ = topSelectNumber_;
    }
}
