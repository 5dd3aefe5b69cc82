/*
 * Builds the request for the client.queryAgreementV2 server method. The constructor marks the call
 * as unsigned on the clientApi store, pins routing to the home country unless the signing entity
 * is 1, and fills request_ with one AgreementInfoBean per id reported by the agreement helper.
 * Entries are appended agreements first, then associate agreements, then privacy items. Each entry
 * is tagged with its sign type, the helper's service country and a branch id from BranchIdUtil.
 * getSize reports how many items the body holds.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import android.content.Context;

import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreementimpl.api.utils.BranchIdUtil;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RouteStrategy;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * QueryAgreemenV2 request bean
 */
public class QueryAgreementV2ReqBean extends BaseRequestBean {

    /**
     * Body of the request. setRequest_ replaces it wholesale, and it may become null that way;
     * getSize treats null as empty.
     */
    public QueryAgrReqBean request_;

    public static final String APIMETHOD = "client.queryAgreementV2";

    public QueryAgreementV2ReqBean() {
        setNeedSign(false);
        setMethod_(APIMETHOD);
        setStoreApi("clientApi");

        // route to the home country unless the signing entity is 1
        if (AgreementHomeCountryUtil.getSigningEntity() != 1) {
            // A new strategy is attached only in this branch; for signing entity 1 the base class
            // routing is left untouched.
            RouteStrategy routeStrategy = new RouteStrategy();
            routeStrategy.setSpecifiedHomeCountry(AgreementHomeCountryUtil.getHomeCountry());
            setRouteStrategy(routeStrategy);
        }

        // agreement
        request_ = new QueryAgrReqBean();
        // Application context used to read the id lists and branch ids below.
        Context context = ApplicationWrapper.d().b();
        List<AgreementInfoBean> queryAgrInfoList = new ArrayList<>();
        AgreementHelper agreementHelper = AgreementInfoManager.getHelper();
        // Agreement and associate agreement entries take the user protocol branch id, while
        // privacy entries below take the app privacy branch id.
        for (int agrType : agreementHelper.getAgreementIdList(context)) {
            AgreementInfoBean infoBean = new AgreementInfoBean();
            infoBean.setSignType(AgreementInfoBean.SIGN_TYPE_AGREEMENT);
            infoBean.setCountry_(agreementHelper.getServiceCountry());
            infoBean.setAgrType_(agrType);
            infoBean.setBranchId_(BranchIdUtil.getUserProtocolBranchId(context));
            queryAgrInfoList.add(infoBean);
        }
        // associate agreements are only queried when the signing entity is 3
        if (AgreementHomeCountryUtil.getSigningEntity() == 3) {
            for (int agrType : agreementHelper.getAssociateAgreementIdList(context)) {
                AgreementInfoBean infoBean = new AgreementInfoBean();
                infoBean.setSignType(AgreementInfoBean.SIGN_TYPE_ASSOCIATE_AGREEMENT);
                infoBean.setCountry_(agreementHelper.getServiceCountry());
                infoBean.setAgrType_(agrType);
                infoBean.setBranchId_(BranchIdUtil.getUserProtocolBranchId(context));
                queryAgrInfoList.add(infoBean);
            }
        }
        // privacy
        for (int privacyType : agreementHelper.getPrivacyIdList(context)) {
            AgreementInfoBean infoBean = new AgreementInfoBean();
            infoBean.setSignType(AgreementInfoBean.SIGN_TYPE_PRIVACY);
            infoBean.setCountry_(agreementHelper.getServiceCountry());
            infoBean.setAgrType_(privacyType);
            infoBean.setBranchId_(BranchIdUtil.getAppPrivacyBranchId(context));
            queryAgrInfoList.add(infoBean);
        }
        // Stored once after all three loops, so the body reflects the helper's id lists as they
        // were at construction time.
        request_.setAgrInfo_(queryAgrInfoList);
    }

    public QueryAgrReqBean getRequest_() {

        return request_;
    }

    /**
     * Returns 0 when request_ or its list is null, for example after setRequest_(null). Otherwise
     * it returns the entry count: 2 agreement ids plus 1 privacy id give 3.
     */
    public int getSize() {

        if (request_ != null && request_.getAgrInfo_() != null) {
            return request_.getAgrInfo_().size();
        }
        return 0;
    }

    public void setRequest_(QueryAgrReqBean request_) {

        this.request_ = request_;
    }

    /**
     * Returns the constant directly, not whatever value setMethod_ stored.
     */
    @Override
    public String getMethod_() {

        return APIMETHOD;
    }
}
