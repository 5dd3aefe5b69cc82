package com.huawei.flexiblelayout.data;

import androidx.annotation.NonNull;

public final class DataCombiner {
    /**
     * Returns the first processor unchanged; the second one is not used.
     */
    @NonNull
    public static DataProcessor combine(DataProcessor beforeOutput2,
                                        @NonNull DataProcessor deferredInputData) {
        // The second argument is never used, even though it must be non-null.
        return beforeOutput2;
    }
}
