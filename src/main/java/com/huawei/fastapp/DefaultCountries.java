package com.huawei.fastapp;

import com.huawei.fastapp.agreement.AgreementUtil;

import java.util.Collections;
import java.util.List;

/**
 * The supported countries SupportCountry falls back to before the store has sent its list: the default
 * service country alone (AgreementUtil.DEFAULT_COUNTRY).
 */
public class DefaultCountries {
    public List<String> getCountries() {
        return Collections.singletonList(AgreementUtil.DEFAULT_COUNTRY);
    }
}
