/*
 * Off and on flags, each given in int form and in matching string form.
 */
package com.huawei.openalliance.ad.constant;

/**String类型及对应int类型的标识*/
public interface StringFlags {
    int FLAG_OFF_CODE = 0;
    int FLAG_ON_CODE = 1;

    String FLAG_OFF_TEXT = "0";
    String FLAG_ON_TEXT = "1";
}
