/*
 * Groups the Agreement module name and the names of its activities and fragments as plain string
 * constants with no behaviour.
 */
package com.huawei.hmf.constants;

public final class AgreementConstants {
    public static final String moduleName = "Agreement";

    /**
     * Each value equals the simple name of an activity class that AgreementModuleRegistrar
     * registers.
     */
    public final static class ActivityNames {
        public static final String signActivityName = "AgreementSignActivity";
        public static final String signInfoActivityName = "AgreementSignInfoActivity";
        public static final String upgradeActivityName = "AgreementUpgradeActivity";
    }

    public final static class FragmentNames {
        public static final String marketServiceTermsName = "marketServiceTerms";
        public static final String serviceTermsName = "serviceTerms";
    }

}
