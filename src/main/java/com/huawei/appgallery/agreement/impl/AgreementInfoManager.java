/*
 * Holds the process-wide agreement helper and runs one-time start-up work from it. The helper's
 * protocol versions are registered with the message center first, and then the stored sign state
 * is normalised. On the first run, the helper's old cache is moved into IsFlagSP keys. On later
 * runs, the versioned agree keys are folded into a single plain key.
 */
package com.huawei.appgallery.agreement.impl;

import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreement.api.bean.AgreementOldCacheBean;
import com.huawei.appgallery.agreement.protocolImpl.bridge.ProtocolMsgCenter;
import com.huawei.appgallery.agreement.protocolImpl.utils.sp.IsFlagSP;

public class AgreementInfoManager {
    /**
     * Starts as the no-op default, so reads work before any business helper is supplied.
     */
    private static AgreementHelper helper = new DefaultAgreementHelper();

    public static AgreementHelper getHelper() {
        return helper;
    }

    /**
     * A null argument is ignored, so a previously set helper, or the default, stays in place.
     */
    public static void setHelper(AgreementHelper helper) {
        if(helper != null){
            AgreementInfoManager.helper = helper;
        }
    }

    /**
     * Versions are registered before the cache is touched. Callers must set the helper first,
     * because both steps read it.
     */
    public static void init() {
        initProtocolVersion();
        initCache();
    }

    private static void initProtocolVersion() {
        if (helper != null) {
            // business version
            ProtocolMsgCenter.getInstance().register(helper.getProtocolVersion());
            ProtocolMsgCenter.getInstance().registerOversea(helper.getOverseaProtocolVersion());
        }
    }

    private static void initCache() {
        if (helper == null) {
            return;
        }

        IsFlagSP sp = IsFlagSP.getInstance();

        // 标志为true时，将旧缓存中的签约信息迁移到新KEY中（只迁移一次）
        boolean isAgreeVaildFlag = sp.getBoolean("vaild_flag", true);
        if (isAgreeVaildFlag) {
            AgreementOldCacheBean oldCacheBean = helper.readOldCache();
            // Returning here leaves vaild_flag true, so the migration is tried again on the next
            // init.
            if (oldCacheBean == null) {
                return;
            }
            boolean isAgreeProtocol;
            // The sign UI mode picks which old flag counts as agreement: true takes the local-term
            // flag, false takes the overseas one.
            if (helper.getSignUIMode()){
                isAgreeProtocol = oldCacheBean.isLocalTermAgreed();
            } else {
                isAgreeProtocol = oldCacheBean.isLocalOverseaTermAgreed();
            }
            // agree_protocol由agree_protocol + version变成agree_protocol
            sp.putBoolean("agree_protocol", isAgreeProtocol);
            sp.putString("agree_online_protocol", oldCacheBean.isOnlineTermAgreed());
            sp.putString("account_service_zone", oldCacheBean.getAccountServiceZone());
            sp.putString("language_service_zone", oldCacheBean.getLanguageServiceZone());
            sp.putBoolean("is_sign_service_zone", oldCacheBean.isSigned());
            // 更新后将是否上报总签约成功标识写入上报总签约成功字段
            sp.putBoolean("is_report_agree_global_protocol_succ", oldCacheBean.isReported());
            sp.putString("sign_protocol_time", oldCacheBean.getSignTime());
            // Cleared only after all values are written, so an interrupted run repeats the whole
            // migration and does not skip fields.
            sp.putBoolean("vaild_flag", false);
            helper.clearOldCache();
        } else {
            // Agreement holds if either the plain key or the key for the current mode's version is
            // true. For example, with version "3" and only "agree_protocol3" set, the result is
            // true.
            boolean isAgree = sp.getBoolean("agree_protocol", false);
            if (!(helper.getSignUIMode())) {
                isAgree = isAgree || sp.getBoolean("agree_protocol" + helper.getOverseaProtocolVersion(), false);
            } else {
                isAgree = isAgree || sp.getBoolean("agree_protocol" + helper.getProtocolVersion(), false);
            }

            // 删除带版本号的旧KEY，统一存储到agree_protocol
            sp.remove("agree_protocol" + helper.getProtocolVersion());
            sp.remove("agree_protocol" + helper.getOverseaProtocolVersion());
            sp.putBoolean("agree_protocol", isAgree);
        }
    }
}
