/*
 * Bean extending JsonBean that groups the exposure entries recorded for one layout, with some
 * fields carrying the NetworkTransmission annotation. Every constructor goes through the no-arg
 * one, which sets scene "default", a step from StepGenerator, the current time as ts_ and layout
 * id "0". forceExposure_ is kept at 1 or 0 by testing the scene with ForcedExposureUtils, both at
 * construction and in setScene. Equality and hash code depend on ts_ alone, so two details stamped
 * in the same millisecond compare equal. getLength adds up the size estimates of the contained
 * ExposureDetailInfo entries.
 */
package com.huawei.appgallery.exposureframe.exposureframe.api.bean;

import android.text.TextUtils;

import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameLog;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.fastapp.StepGenerator;
import com.huawei.fastapp.ForcedExposureUtils;
import com.huawei.fastapp.ListUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExposureDetail extends JsonBean {
    /**
     * Layout id given to each new detail by the no-arg constructor and again by
     * createExposureDetail.
     */
    public static final String DEFAULT_LAYOUT_ID = "0";
    /**
     * Scene names that can be passed to setScene; ForcedExposureUtils.isForcedScene decides which
     * of them make forceExposure_ 1.
     */
    public static final String FORCED_EXPOSURE_SCENE_SPLASH_SCREEN = "splash screen";
    public static final String FORCED_EXPOSURE_SCENE_OOBE = "oobe";
    public static final String FORCED_EXPOSURE_SCENE_ROAM_APP = "roam app";
    public static final String FORCED_EXPOSURE_SCENE_ESSENTIAL_APP = "essential app";
    public static final String FORCED_EXPOSURE_SCENE_DEFAULT = "default";
    private static final String TAG = "ExposureDetail";
    private static final String DEFAULT_TRACE = "";
    private static final String DETAIL_SEPARATOR = "#$#";
    /**
     * Entries making up this batch; it can be null when set that way, which getLength logs as an
     * error and counts as length 0.
     */
    @NetworkTransmission
    private ArrayList<ExposureDetailInfo> detailInfos;
    @NetworkTransmission
    private int diversionLevel;
    /**
     * Separate list of ids, not derived from detailInfos; only its getter and toString read it.
     */
    private ArrayList<String> detailIdList_;
    /**
     * Creation time in milliseconds and the only input to equals and hashCode.
     */
    private long ts_;
    private String layoutId_;
    @NetworkTransmission
    private long layoutTime;
    private String scene;
    /**
     * 1 for a forced scene, else 0; setForceExposure_ can change it without touching scene, and
     * the next setScene recomputes it.
     */
    private int forceExposure_;
    private int step_;

    public ExposureDetail() {
        this.scene = "default";
        // Scene must already be assigned here, since this flag is derived from it.
        this.forceExposure_ = ForcedExposureUtils.isForcedScene(scene) ? 1 : 0;
        this.diversionLevel = 0;
        this.step_ = StepGenerator.generate();
        this.ts_ = System.currentTimeMillis();
        this.layoutId_ = DEFAULT_LAYOUT_ID;
    }

    /**
     * Copies the caller's list into a new ArrayList, so later changes to that list do not reach
     * this detail; a null argument makes the ArrayList copy constructor throw
     * NullPointerException.
     */
    public ExposureDetail(ArrayList<ExposureDetailInfo> detailInfos) {
        this();
        this.detailInfos = new ArrayList<>(detailInfos);
    }

    /**
     * Wraps one info in a fresh list; a null info is kept as a null element, which getLength
     * skips.
     */
    public ExposureDetail(ExposureDetailInfo info) {
        this();
        ArrayList<ExposureDetailInfo> list = new ArrayList<>();
        list.add(info);
        this.detailInfos = list;
    }

    /**
     * Returns null for null or empty input. Otherwise it builds one detail whose only info id is
     * infoId followed by the separator, so "abc" becomes "abc#$#".
     */
    public static ExposureDetail createExposureDetail(String infoId) {
        if(TextUtils.isEmpty(infoId)) {
            return null;
        } else {
            ExposureDetail templateExposureDetail = new ExposureDetail();
            templateExposureDetail.setTs_(System.currentTimeMillis());
            templateExposureDetail.setLayoutId_(DEFAULT_LAYOUT_ID);
            String detailId = infoId + "#$#";
            ArrayList<ExposureDetailInfo> exposureDetailInfos = new ArrayList<>();
            exposureDetailInfos.add(new ExposureDetailInfo(detailId));
            templateExposureDetail.setDetailInfos(exposureDetailInfos);
            return templateExposureDetail;
        }
    }

    /**
     * Compares only ts_, ignoring infos, scene and layout, which keeps it consistent with
     * hashCode.
     */
    public boolean equals(Object obj) {
        return obj != null && obj instanceof ExposureDetail ? ((ExposureDetail) obj).getTs_() == this.getTs_() : false;
    }

    public List<String> getDetailIdList_() {
        return this.detailIdList_;
    }

    public ArrayList<ExposureDetailInfo> getDetailInfos() {
        return this.detailInfos;
    }

    public int getDiversionLevel() {
        return this.diversionLevel;
    }

    public int getForceExposure_() {
        return this.forceExposure_;
    }

    public String getLayoutId_() {
        return this.layoutId_;
    }

    public long getLayoutTime() {
        return this.layoutTime;
    }

    /**
     * Each non-null info counts its detail id length plus 70, so infos with ids "ab" and "xyz"
     * give 72 + 73 = 145; null infos and null ids add 0.
     */
    public int getLength() {
        if(this.detailInfos == null) {
            ExposureFrameLog.LOG.e(TAG, "somebody pass a null list of ExposureDetailInfo, layoutId:" + this.getLayoutId_());
            return 0;
        } else {
            int length = 0;
            Iterator<ExposureDetailInfo> infoIterator = this.detailInfos.iterator();

            while (infoIterator.hasNext()) {
                ExposureDetailInfo exposureDetailInfo = infoIterator.next();
                if(exposureDetailInfo != null) {
                    length += exposureDetailInfo.getLength();
                }
            }

            return length;
        }
    }

    public String getScene() {
        return this.scene;
    }

    public int getStep() {
        return this.step_;
    }

    public long getTs_() {
        return this.ts_;
    }

    /**
     * Folds the 64-bit ts_ into an int by XORing its high and low halves; ts_ = 0x100000002 gives
     * 1 ^ 2 = 3.
     */
    public int hashCode() {
        return (int) (this.ts_ ^ (this.ts_ >>> 32));
    }

    public void setDetailIdList_(ArrayList<String> detailIdList_) {
        this.detailIdList_ = detailIdList_;
    }

    /**
     * Stores the given list itself rather than a copy, unlike the list constructor, so the
     * caller's later changes show up here.
     */
    public void setDetailInfos(ArrayList<ExposureDetailInfo> detailInfos) {
        this.detailInfos = detailInfos;
    }

    public void setDiversionLevel(int diversionLevel) {
        this.diversionLevel = diversionLevel;
    }

    public void setForceExposure_(int forceExposure) {
        this.forceExposure_ = forceExposure;
    }

    public void setLayoutId_(String layoutId_) {
        this.layoutId_ = layoutId_;
    }

    public void setLayoutTime(long layoutTime) {
        this.layoutTime = layoutTime;
    }

    /**
     * Recomputing here overrides any value set earlier through setForceExposure_.
     */
    public void setScene(String scene) {
        this.scene = scene;
        this.forceExposure_ = ForcedExposureUtils.isForcedScene(scene) ? 1 : 0;
    }

    public void setStep(int step_) {
        this.step_ = step_;
    }

    public void setTs_(long ts_) {
        this.ts_ = ts_;
    }

    /**
     * Each id and each info is followed by ", ", so ids a and b produce "detailIdList_:a, b,
     * detailInfos"; empty or null lists leave only the labels, and the text is appended right
     * after the step_ value.
     */
    public String toString() {
        StringBuilder detailIdListSb = new StringBuilder();
        detailIdListSb.append("detailIdList_:");
        String detail;
        if(!ListUtils2.isEmpty(this.detailIdList_)) {
            for (Iterator<String> idIterator = this.detailIdList_.iterator(); idIterator.hasNext(); detailIdListSb.append(", ")) {
                detail = idIterator.next();
                detailIdListSb.append(detail);
            }
        }

        detailIdListSb.append("detailInfos");
        if(!ListUtils2.isEmpty(this.detailInfos)) {
            for (Iterator<ExposureDetailInfo> infoIterator = this.detailInfos.iterator(); infoIterator.hasNext(); detailIdListSb.append(", ")) {
                ExposureDetailInfo detail_ = infoIterator.next();
                detailIdListSb.append(detail_);
            }
        }

        return "ExposureDetail{ts_=" + this.ts_ + ", layoutId_=" + this.layoutId_ + ", layoutTime = " + this.layoutTime + ", scene=" + this.scene + ", forceExposure_=" + this.forceExposure_ + ", step_=" + this.step_ + detailIdListSb.toString() + "}";
    }

}
