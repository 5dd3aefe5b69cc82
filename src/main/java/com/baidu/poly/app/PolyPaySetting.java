/*
 * Hands out the payment settings the Poly cashier offers; each getter builds a fresh setting
 * object behind the shared IPolyPaySetting interface, so callers hold no shared instance.
 */
package com.baidu.poly.app;

import com.baidu.poly.setting.autorenewal.AutomaticRenewalSetting;
import com.baidu.poly.setting.freepay.AliFreePaymentSetting;
import com.baidu.poly.setting.i.IPolyPaySetting;

/**
 * Poly 收银台提供的设置
 */
public class PolyPaySetting {

    public IPolyPaySetting getAliFreePaymentSetting() {
        return new AliFreePaymentSetting();
    }

    public IPolyPaySetting getAutomaticRenewalSetting() {
        return new AutomaticRenewalSetting();
    }
}
