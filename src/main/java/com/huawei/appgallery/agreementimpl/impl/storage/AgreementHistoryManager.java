/*
 * Records each consent decision as a history entry and checks the newest one. onAgree and
 * onDisagree build an entry with the home country, the current time and the current agreement
 * version from ProtocolCacheManager. They differ only in operation, 1 for agree and 0 for
 * disagree, and append the entry through the ConsentRecordsSp singleton. isRecordAgree reads back
 * only the newest entry.
 */
package com.huawei.appgallery.agreementimpl.impl.storage;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.impl.bean.AgreementHistoryBean;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.fastapp.StringUtils;

public class AgreementHistoryManager implements ILocalAgreementHistory {
    public static final String TAG = "AgreementHistoryManager";

    @Override
    public void onAgree() {
        AgreementHistoryBean agreementHistoryBean = new AgreementHistoryBean.Builder()
                .homeCountry(AgreementHomeCountryUtil.getHomeCountry())
                .operation(1)
                .timestamp(System.currentTimeMillis())
                .version(ProtocolCacheManager.getAgreementVer())
                .build();
        ConsentRecordsSp.getInstance().saveRecord(agreementHistoryBean);
    }

    @Override
    public void onDisagree() {
        AgreementHistoryBean agreementHistoryBean = new AgreementHistoryBean.Builder()
                .homeCountry(AgreementHomeCountryUtil.getHomeCountry())
                .operation(0)
                .timestamp(System.currentTimeMillis())
                .version(ProtocolCacheManager.getAgreementVer())
                .build();
        ConsentRecordsSp.getInstance().saveRecord(agreementHistoryBean);
    }

    /**
     * 判断是否已经同意过
     *
     * @param agreementHomeCountry 区域
     * @return boolean
     */
    public Boolean isRecordAgree(String agreementHomeCountry) {
        // Only the newest entry counts, so a disagree saved after an agree makes this false even
        // though the agree is still in the history.
        AgreementHistoryBean lastRecord = ConsentRecordsSp.getInstance().getLastRecord();
        if (lastRecord != null) {
            AgreementLog.LOG.d(TAG, "lastRecord:homeCountry: " + lastRecord.getHomeCountry() + ", operation: "
                    + lastRecord.getOperation() + ", timestamp: " + lastRecord.getTimestamp() + ", version: "
                    + lastRecord.getVersion());

            // All three must hold: operation 1, the same home country as the argument, and a
            // version equal to the current agreement version. For example, an agree stored under
            // one version turns false once getAgreementVer returns a different one.
            return lastRecord.getOperation() == 1 && StringUtils.isEqual(agreementHomeCountry, lastRecord.getHomeCountry())
                    && StringUtils.isEqual(ProtocolCacheManager.getAgreementVer(), lastRecord.getVersion());
        }
        // No history, or a last entry that failed to convert, reads as not agreed.
        return Boolean.FALSE;
    }
}
