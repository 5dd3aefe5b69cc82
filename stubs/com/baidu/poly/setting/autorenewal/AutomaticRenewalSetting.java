// Stand-in for the Poly cashier SDK's AutomaticRenewalSetting (outside code): the automatic renewal setting.
package com.baidu.poly.setting.autorenewal;

import com.baidu.poly.setting.i.IPolyPaySetting;

public class AutomaticRenewalSetting implements IPolyPaySetting {
}
