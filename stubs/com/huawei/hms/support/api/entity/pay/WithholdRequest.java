// Stand-in for the HMS pay kit: a withholding plan's request (the callers bind it from JSON and hand it on whole).
package com.huawei.hms.support.api.entity.pay;

public class WithholdRequest {
}
