// Stand-in for the Poly cashier SDK's AliFreePaymentSetting (outside code): the password-free payment setting.
package com.baidu.poly.setting.freepay;

import com.baidu.poly.setting.i.IPolyPaySetting;

public class AliFreePaymentSetting implements IPolyPaySetting {
}
