// Stand-in for the Poly cashier SDK's network API (outside code): the cashier server is not here, so a commission
// upload never reaches it and answers 1 (not sent), which keeps the batch for the next try.
package com.baidu.poly.http.api;

import com.baidu.poly.settle.SettleResultListener;

import org.json.JSONArray;

public final class NetWorkApiKt {
    public static final int RESULT_NOT_SENT = 1;

    private NetWorkApiKt() {
    }

    public static void uploadCommissionRecordBatch(JSONArray records, SettleResultListener listener) {
        if (listener != null) {
            listener.onResult(RESULT_NOT_SENT, "no cashier server");
        }
    }
}
