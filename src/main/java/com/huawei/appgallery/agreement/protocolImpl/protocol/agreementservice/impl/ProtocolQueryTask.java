/*
 * Asks the server for the user's protocol sign records and reports one outcome through
 * QueryTaskCallback: signed, not signed, upgrade needed, or error. When the helper says no query
 * is needed, execute reports signed at once. Otherwise the asynchronous response sorts each
 * record's agreement type into protocolStatusMap, and processCallback turns the map into a single
 * callback. On failure, a local agreement cached for the same home country still counts as signed.
 * The online-agreement cache and two IsFlagSP keys are updated along the way.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol.agreementservice.impl;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.IAgreementCallback;
import com.huawei.appgallery.agreement.api.bean.AgreementReqBean;
import com.huawei.appgallery.agreement.api.bean.UserSignature;
import com.huawei.appgallery.agreement.impl.AgreementInfoManager;
import com.huawei.appgallery.agreement.protocolImpl.agreementservice.BaseResponse;
import com.huawei.appgallery.agreement.protocolImpl.agreementservice.ProtocolQueryRes;
import com.huawei.appgallery.agreement.protocolImpl.protocol.ProtocolCacheManager;
import com.huawei.appgallery.agreement.protocolImpl.protocol.agreementservice.IProtocolTask;
import com.huawei.appgallery.agreement.protocolImpl.utils.HomeCountryUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.sp.IsFlagSP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * protocol query task.
 *
 */
public class ProtocolQueryTask implements IProtocolTask {
    private static final String TAG = "ProtocolQueryTask";
    /**
     * Number of protocol types expected. It defaults to 2 and is replaced by the request's size
     * when the response arrives.
     */
    private int protocolSize = 2;
    /**
     * Maps agreement type to a Status value. It is never cleared, so running the same task again
     * adds to earlier entries.
     */
    private Map<Integer, Integer> protocolStatusMap = new HashMap<Integer, Integer>();
    /**
     * Captured at construction; compared with the cached home country on failure and stored when
     * everything is signed.
     */
    private String homeCountry;
    private QueryTaskCallback protocolQueryCallback;

    public void setProtocolQueryCallback(QueryTaskCallback callback) {
        this.protocolQueryCallback = callback;
    }

    public ProtocolQueryTask() {
        this.homeCountry = HomeCountryUtils.getHomeCountry();
    }

    @Override
    public void execute() {
        // The skip path calls onSigned without a null check, so the callback must be set before
        // execute.
        if (AgreementInfoManager.getHelper().isNeedQuery()) {
            protocolQueryTask();
        } else {
            protocolQueryCallback.onSigned();
        }
    }

    protected void protocolQueryTask() {
        AgreementInfoManager.getHelper().querySignResult(new IAgreementCallback() {
            @Override
            public void notify(AgreementReqBean req, BaseResponse response) {
                // The size is taken before the response is handled so processCallback compares
                // against the requested count. A response that is not a ProtocolQueryRes,
                // including null, triggers no callback.
                protocolSize = req.getSize();
                if (response instanceof ProtocolQueryRes) {
                    dealResBean((ProtocolQueryRes) response);
                }
            }

        });
    }

    /**
     * The query time is saved only on success, after protocolQuerySuccess has already fired its
     * callback.
     */
    private void dealResBean(ProtocolQueryRes response) {
        // response rtnCode_is 0 and response return code is 0, success
        if (response == null || response.getRtnCode_() != 0 || response.getResponseCode() != 0) {
            protocolQueryFailed(response);
        } else {
            protocolQuerySuccess(response);
            AgreementInfoManager.getHelper().saveQueryTime();
        }

    }

    private void protocolQueryFailed(ProtocolQueryRes response) {
        if (response != null) {
            AgreementLog.LOG.e(TAG, "queryNewProDialogShow, response.getErrorCode_():" + response.getRtnCode_());
        } else {
            AgreementLog.LOG.e(TAG, "query response is null");
        }
        // A failed query still counts as signed if the user agreed locally under the same home
        // country; that agreement is then copied into the online cache.
        if (haveSignedProtocol()) {
            ProtocolCacheManager.agreeOnlineProtocol(homeCountry);
            if (protocolQueryCallback != null) {
                protocolQueryCallback.onSigned();
            }

        } else if (protocolQueryCallback != null) {
            protocolQueryCallback.onError();
        }
    }

    /**
     * True only when the cached home country equals this task's and a local agreement is recorded.
     */
    private boolean haveSignedProtocol() {
        return homeCountry.equals(ProtocolCacheManager.getHomeCountry()) && ProtocolCacheManager
            .isAgreeLoclProtocol();
    }

    private void protocolQuerySuccess(ProtocolQueryRes response) {
        List<UserSignature> list = response.getSignInfo_();
        // No records at all means nothing is signed, so the online agreement is removed.
        if (list.isEmpty()) {
            AgreementLog.LOG.i(TAG, "no sign protocol records");
            ProtocolCacheManager.removeOnlineProtocol();
            if (protocolQueryCallback != null) {
                protocolQueryCallback.onNotSigned();
            }
        } else {
            for (UserSignature userSignature : list) {
                // Each record overwrites the same key, so the sign time of the last record
                // remains.
                IsFlagSP.getInstance().putLong("sign_protocol_time_long",
                    userSignature.getSignTime_());
                // need query server sign pro.Not sign, need sign.
                AgreementLog.LOG.i(TAG,
                    "isNeedSign: " + userSignature.isNeedSign_() + ", " + "SignTime: " + userSignature
                        .getSignTime_());
                // A record that needs signing becomes UPGRADE if it was agreed under a different
                // version than the latest, and UNSIGN otherwise. A record that needs no signing
                // becomes SIGNED and re-caches the online agreement, so the last record decides
                // the final cache state. Example: record type 1 with needSign, agreed, version 1,
                // latest 2, then type 2 without needSign, gives {1:UPGRADE, 2:SIGNED}, and the
                // cache ends agreed.
                if (userSignature.isNeedSign_()) {
                    if (userSignature.isAgree_() && (userSignature.getLatestVersion_() != userSignature
                        .getVersion_())) {
                        protocolStatusMap.put(userSignature.getAgrType_(), Status.UPGRADE);
                    } else {
                        protocolStatusMap.put(userSignature.getAgrType_(), Status.UNSIGN);
                    }
                    ProtocolCacheManager.removeOnlineProtocol();
                } else {
                    ProtocolCacheManager.agreeOnlineProtocol(homeCountry);
                    protocolStatusMap.put(userSignature.getAgrType_(), Status.SIGNED);
                }
            }
            processCallback();
        }
    }

    /**
     * Checks in order: fewer types than protocolSize means not signed, any UNSIGN means not
     * signed, any UPGRADE means onUpgrade, and otherwise signed. Example: with protocolSize 2,
     * {1:SIGNED} gives onNotSigned, and {1:SIGNED, 3:UPGRADE} gives onUpgrade([3]).
     */
    private void processCallback() {
        Set<Map.Entry<Integer, Integer>> set = protocolStatusMap.entrySet();
        List<Integer> ids = null;
        if (set.size() < protocolSize) {
            if (protocolQueryCallback != null) {
                AgreementLog.LOG.i(TAG, "processCallback set.size() < PROTOCOL_SIZE_CHINA onNotSigned()");
                protocolQueryCallback.onNotSigned();
            }
            return;
        }
        for (Map.Entry<Integer, Integer> entry : set) {
            if (entry.getValue() == Status.UNSIGN) {
                if (protocolQueryCallback != null) {
                    AgreementLog.LOG.i(TAG, "processCallback onNotSigned");
                    protocolQueryCallback.onNotSigned();
                }
                return;
            }
        }
        for (Map.Entry<Integer, Integer> entry : set) {
            // The list is created on the first entry, so it is non-null whenever the map has
            // entries; the size check decides.
            if (ids == null) {
                ids = new ArrayList<Integer>();
            }
            if (entry.getValue() == Status.UPGRADE) {
                ids.add(entry.getKey());
            }
        }
        if (ids != null && ids.size() > 0) {
            if (protocolQueryCallback != null) {
                AgreementLog.LOG.i(TAG, "processCallback onUpgrade");
                // Types are sorted ascending before being passed on, because HashMap iteration
                // order is not defined.
                Collections.sort(ids);
                protocolQueryCallback.onUpgrade(ids);
            }
        } else {
            if (protocolQueryCallback != null) {
                AgreementLog.LOG.i(TAG, "processCallback onSigned");
                // The home country is stored as the account service zone only when every type is
                // signed.
                IsFlagSP.getInstance().putString("account_service_zone", homeCountry);
                protocolQueryCallback.onSigned();
            }
        }
    }
}
