/*
 * Request bean for the client.getLayoutDetail server method, carrying a layout id, page number,
 * page size, uri, trace and version. The constructor fixes the method name and, when the
 * restriction manager reports valid grade info, copies its maximum grade as a string into the
 * grade type and its minimum into the grade level; otherwise both grade fields are left unset.
 */
package com.huawei.fastapp.app.card.bean.layout;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.app.restriction.RpkRestrictionsManager;

/**
 * LayoutDetailRequest.
 */
public class LayoutDetailRequest extends BaseRequestBean {
    public static final String APIMETHOD = "client.getLayoutDetail";

    private String uri_;

    private String trace_;

    /**
     * Page number to fetch; stays 0 unless set.
     */
    private int reqPageNum_;

    /**
     * Number of results asked for per page; stays 0 unless set.
     */
    private int maxResults_;

    private String layoutId_;

    private String version_;

    public LayoutDetailRequest() {
        setMethod_(APIMETHOD);
        RpkRestrictionsManager gradeInfo = RpkRestrictionsManager.getInstance();
        // The grade fields are filled only when the info is valid, so a request built before then
        // is left without them.
        if (gradeInfo.isGradeInfoValid()) {
            setGradeType_(String.valueOf(gradeInfo.getGradeMax()));
            setGradeLevel_(gradeInfo.getGradeMin());
        }
    }

    public String getUri() {
        return uri_;
    }

    public void setUri(String uri) {
        this.uri_ = uri;
    }

    public int getReqPageNum() {
        return reqPageNum_;
    }

    public void setReqPageNum(int reqPageNum) {
        this.reqPageNum_ = reqPageNum;
    }

    public int getMaxResults() {
        return maxResults_;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults_ = maxResults;
    }

    public String getTrace() {
        return trace_;
    }

    public void setTrace(String trace) {
        this.trace_ = trace;
    }

    public String getLayoutId() {
        return layoutId_;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId_ = layoutId;
    }

    public String getVersion() {
        return version_;
    }

    public void setVersion(String version) {
        this.version_ = version;
    }
}
