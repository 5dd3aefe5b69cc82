/*
 * Gives static access that passes a diagnose key to the shared DiagnoseReporter instance, and has
 * no instances of its own.
 */
package com.huawei.appgallery.foundation.bireport;

import com.huawei.fastapp.DiagnoseReporter;

public final class BIDiagnoseReport {

    private BIDiagnoseReport() {
    }

    public static void startDiagnose(String key) {
        DiagnoseReporter.getInstance().startDiagnose(key);
    }
}
