/*
 * Response bean for a tab detail request, holding the page's description, content and data type,
 * style, tracking switch and related words. It also holds three nested beans: back navigation, a
 * header icon and a pop-up window. Fields are plain properties with getters and setters; some are
 * marked @NetworkTransmission, and the nested types extend JsonBean. The public constants give
 * named values for the tracking switch, filtering and content types, so callers can compare
 * against them.
 */
package com.huawei.appgallery.foundation.store.bean.detail;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;
import java.util.List;

public class DetailResponse<T> extends BaseDetailResponse {
    private static final long serialVersionUID = -8781870565522099349L;
    /**
     * Named filter flag; no field of this class refers to it.
     */
    public static final int NEED_FILTER = 1;
    /**
     * Values for isTrackOpen_.
     */
    public static final int APP_TRACE_CLOSE = 0;
    public static final int APP_TRACE_OPEN = 1;
    /**
     * Values named for contentType_; they are not contiguous (1 to 4, 8, 13 to 15, 18 to 20), so
     * checks must use the constants rather than a range.
     */
    public static final int CONTENT_TYPE_COLUMN_DETAIL = 1;
    public static final int CONTENT_TYPE_SECOND_DETAIL = 2;
    public static final int CONTENT_TYPE_DETAIL = 3;

    public static final int CONTENT_TYPE_CATEGORY = 4;
    public static final int CONTENT_TYPE_INFOFLOW = 8;
    public static final int CONTENT_TYPE_DETAIL_DIVIDED = 13;
    public static final int CONTENT_TYPE_DETAIL_V2 = 14;

    public static final int CONTENT_TYPE_IMMERSE_FRAGMENT = 15;
    public static final int CONTENT_TYPE_INSTALL_DETAIL = 18;
    public static final int CONTENT_TYPE_ADSORB_TOP_FRAGMENT = 19;
    public static final int CONTENT_TYPE_STAGGERED_GRID_FRAGMENT = 20;
    /**
     * description_ and blockDesc_ are separate strings; neither is derived from the other here.
     */
    private String description_;
    private int dataType_;
    private String tid_;
    private String blockDesc_;
    private int contentType_;
    /**
     * Defaults to 0 until set.
     */
    private int style_ = 0;

    @NetworkTransmission
    private BackConfig backConfig;
    private String dlBradcastAction_;
    private HeadIcon headIcon_;
    /**
     * Defaults to APP_TRACE_OPEN, so getIsTrackOpen_ returns 1 unless it is set to another value.
     */
    private int isTrackOpen_ = APP_TRACE_OPEN;

    @NetworkTransmission
    private PopWindow popWindow;

    /**
     * Null when never set; the getter returns this same list, so changes made through it show in
     * the response.
     */
    private List<String> relatedWords_;

    public BackConfig getBackConfig() {
        return this.backConfig;
    }

    public String getBlockDesc_() {
        return this.blockDesc_;
    }

    public int getContentType_() {
        return this.contentType_;
    }

    public int getDataType_() {
        return this.dataType_;
    }

    public String getDescription_() {
        return this.description_;
    }

    public String getDlBradcastAction_() {
        return this.dlBradcastAction_;
    }

    public HeadIcon getHeadIcon_() {
        return this.headIcon_;
    }

    public int getIsTrackOpen_() {
        return this.isTrackOpen_;
    }

    public PopWindow getPopWindow() {
        return this.popWindow;
    }

    public List<String> getRelatedWords_() {
        return this.relatedWords_;
    }

    public int getStyle_() {
        return this.style_;
    }

    public String getTid_() {
        return this.tid_;
    }

    public void setBackConfig(BackConfig backConfig) {
        this.backConfig = backConfig;
    }

    public void setBlockDesc_(String blockDesc) {
        this.blockDesc_ = blockDesc;
    }

    public void setContentType_(int contentType_) {
        this.contentType_ = contentType_;
    }

    public void setDataType_(int dataType_) {
        this.dataType_ = dataType_;
    }

    public void setDescription_(String description_) {
        this.description_ = description_;
    }

    public void setDlBradcastAction_(String dlBradcastAction) {
        this.dlBradcastAction_ = dlBradcastAction;
    }

    public void setHeadIcon_(HeadIcon headIcon_) {
        this.headIcon_ = headIcon_;
    }

    public void setIsTrackOpen_(int isTrackOpen_) {
        this.isTrackOpen_ = isTrackOpen_;
    }

    public void setPopWindow(PopWindow popWindow) {
        this.popWindow = popWindow;
    }

    public void setRelatedWords_(List<String> relatedWords) {
        this.relatedWords_ = relatedWords;
    }

    public void setStyle_(int style_) {
        this.style_ = style_;
    }

    public void setTid_(String tid) {
        this.tid_ = tid;
    }

    /**
     * Holds a flag and a uri for the on-screen back button and the same pair for the system back
     * action, each marked for network transmission; getters return 0 and null while unset.
     */
    public static class BackConfig extends JsonBean {
        @NetworkTransmission
        private int btnBackFlag;
        @NetworkTransmission
        private String btnBackUri;
        @NetworkTransmission
        private int sysBackFlag;
        @NetworkTransmission
        private String sysBackUri;

        public int getBtnBackFlag() {
            return this.btnBackFlag;
        }

        public String getBtnBackUri() {
            return this.btnBackUri;
        }

        public int getSysBackFlag() {
            return this.sysBackFlag;
        }

        public String getSysBackUri() {
            return this.sysBackUri;
        }

        public void setBtnBackFlag(int btnBackFlag) {
            this.btnBackFlag = btnBackFlag;
        }

        public void setBtnBackUri(String btnBackUri) {
            this.btnBackUri = btnBackUri;
        }

        public void setSysBackFlag(int sysBackFlag) {
            this.sysBackFlag = sysBackFlag;
        }

        public void setSysBackUri(String sysBackUri) {
            this.sysBackUri = sysBackUri;
        }
    }

    /**
     * Unlike the other nested beans it also implements Serializable with its own serialVersionUID;
     * it holds a default icon and a landscape variant as strings.
     */
    public static class HeadIcon extends JsonBean implements Serializable {
        private static final long serialVersionUID = -6271116063512676237L;
        private String icon_;
        private String landscapeIcon_;

        public String getIcon_() {
            return icon_;
        }

        public void setIcon_(String icon_) {
            this.icon_ = icon_;
        }

        public String getLandscapeIcon_() {
            return landscapeIcon_;
        }

        public void setLandscapeIcon_(String icon) {
            this.landscapeIcon_ = icon;
        }
    }

    /**
     * Describes a pop-up by its id, the detail id it points to, an interval, a maximum count and a
     * type; ints default to 0 and strings to null until set.
     */
    public static class PopWindow extends JsonBean {
        @NetworkTransmission
        private String detailId;
        @NetworkTransmission
        private String id;
        /**
         * interval and maxTimes are stored as given; this bean applies no limits or checks to
         * them.
         */
        @NetworkTransmission
        private int interval;
        @NetworkTransmission
        private int maxTimes;
        @NetworkTransmission
        private int type;

        public String getDetailId() {
            return this.detailId;
        }

        public String getId() {
            return this.id;
        }

        public int getInterval() {
            return this.interval;
        }

        public int getMaxTimes() {
            return this.maxTimes;
        }

        public int getType() {
            return this.type;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setMaxTimes(int maxTimes) {
            this.maxTimes = maxTimes;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
