// Stand-in for the Poly cashier SDK's IPolyPaySetting (outside code): one of the cashier's payment settings.
package com.baidu.poly.setting.i;

public interface IPolyPaySetting {
}
