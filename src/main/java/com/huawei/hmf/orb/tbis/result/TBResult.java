package com.huawei.hmf.orb.tbis.result;

/**
 * The results of an asynchronous call, delivered as text.
 */
public final class TBResult {
    private TBResult() {
    }

    public interface Callback {
        void onException(String message);

        void onResult(String result);

        void onStreamingResult(String data);
    }
}
