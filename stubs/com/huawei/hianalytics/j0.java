// Stand-in for the HiAnalytics SDK's event record (obfuscated name j0): h0 only hands it on; no member of it is used.
package com.huawei.hianalytics;

public class j0 {
}
