/*
 * Builds a paged request for a detail page. The uri, page size (default 25) and page number
 * (default 1) carry @NetworkTransmission, while the preload flag stays local to the object. The
 * constructor sets the store API to "clientApi", and the ITabRequest methods forward to the
 * underscore-named accessors, so both names share one field. createRequestId combines page number,
 * uri and ContextUtils.getUniqueId() into one string.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.bean;

import com.huawei.appgallery.dynamiclayoutdata.api.ITabRequest;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.ContextUtils;

public class BaseDetailRequest extends BaseRequestBean implements ITabRequest {

    public static final int DEFAULT_PAGENUM = 1;
    /**
     * MAX_LIST_NUM is only the starting page size; setMaxResults_ can replace it per request.
     */
    private static final int MAX_LIST_NUM = 25;
    @NetworkTransmission
    protected String uri;
    @NetworkTransmission
    protected int maxResults = MAX_LIST_NUM;
    @NetworkTransmission
    protected int reqPageNum = DEFAULT_PAGENUM;
    private boolean isPreLoad;

    /**
     * The store API is set here, before any setter runs. A subclass constructor gets the same
     * value through the implicit super() call unless it sets another one afterwards.
     */
    public BaseDetailRequest() {
        setStoreApi("clientApi");
    }

    @Override
    public boolean isPreLoad() {
        return isPreLoad;
    }

    @Override
    public void setPreLoad(boolean preLoad) {
        isPreLoad = preLoad;
    }

    public int getMaxResults_() {
        return maxResults;
    }

    public int getReqPageNum_() {
        return reqPageNum;
    }

    public void setReqPageNum_(int reqPageNum) {
        this.reqPageNum = reqPageNum;
    }

    public String getUri_() {
        return uri;
    }

    public void setUri_(String uri) {
        this.uri = uri;
    }

    public void setMaxResults_(int maxResults) {
        this.maxResults = maxResults;
    }

    @Override
    public int getReqPageNum() {
        return getReqPageNum_();
    }

    @Override
    public void setPageNum(int pageNum) {
        setReqPageNum_(pageNum);
    }

    @Override
    public String getUri() {
        return getUri_();
    }

    @Override
    public void setUri(String uri) {
        setUri_(uri);
    }

    @Override
    public void setaId(String aid) {

    }

    /**
     * setServiceType forwards to setServiceType_ inherited from BaseRequestBean, so both names
     * update the same value.
     */
    @Override
    public void setServiceType(int serviceType) {
        setServiceType_(serviceType);
    }

    /**
     * The id has the form page|uri|uniqueId. For example, page 2 and uri "tab" give "2|tab|"
     * followed by the unique id. A null uri is appended as the text "null" by StringBuffer.
     */
    @Override
    public String createRequestId() {
        StringBuffer tempStr = new StringBuffer();
        tempStr.append(getReqPageNum_()).append("|");
        tempStr.append(getUri_()).append("|");
        tempStr.append(ContextUtils.getUniqueId());
        return tempStr.toString();
    }
}
