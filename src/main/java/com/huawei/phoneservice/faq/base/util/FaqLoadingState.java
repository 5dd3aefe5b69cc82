/*
 * Packs the loading states of several sources into one int, two bits per source, storing
 * INIT_STATE through LOADING_FAILED. The index argument is a bit offset, not a slot number. The
 * two scanning methods read 16 slots at offsets 0, 2, ... 30, so only even indices line up with
 * them. Each update clears the slot with resetState before OR-ing in the new value, and returns
 * the new int for the caller to keep.
 */
package com.huawei.phoneservice.faq.base.util;

/**
 * 描述：加载状态定义实现
 */
public class FaqLoadingState {
    public static final int INIT_STATE = 0;
    public static final int LOADING = 1;
    public static final int LOADING_SUCCESS = 2;
    public static final int LOADING_FAILED = 3;
    public static final int STOP = 4;
    public static final String TAG = "LoadingState";
    /**
     * The two-bit mask holds values 0 to 3.
     */
    private static int LOADING_STATE_MASK = 0x3;
  
    public static int startLoading(int loadingState, int index) {
        loadingState = resetState(loadingState, index);
        // Example: startLoading(0, 2) gives binary 100. loadFinished on that with true clears bits
        // 2 and 3 and gives 1000, and getLoadingState(1000, 2) then returns 2.
        loadingState |= (LOADING << index);
        FaqLogger.d(TAG, "startLoading  index  " + index + "   LOADING_STATE：" + Integer.toBinaryString(loadingState));
        return loadingState;
    }

   
    public static int loadFinished(int loadingState, int index,
                                   boolean loadSuccess) {
        loadingState = resetState(loadingState, index);
        int state = loadSuccess ? LOADING_SUCCESS : LOADING_FAILED;
        loadingState |= (state << index);
        FaqLogger.d(TAG, "loadFinished  index  " + index + "  flag  " + loadSuccess + "   LOADING_STATE：" + Integer.toBinaryString(loadingState));
        return loadingState;
    }

    
    public static int getLoadingState(int loadingState, int index) {
        loadingState = loadingState >> index;
        loadingState &= LOADING_STATE_MASK;
        FaqLogger.d(TAG, "getLoadingState  index  " + index + "   LOADING_STATE：" + Integer.toBinaryString(loadingState));
        return loadingState;
    }

 
    public static int resetState(int loadingState, int index) {
        loadingState &= (~(LOADING_STATE_MASK << index));
        FaqLogger.d(TAG, "resetState  index  " + index + "   LOADING_STATE：" + Integer.toBinaryString(loadingState));
        return loadingState;
    }

    
    public static boolean isLoading(int loadingState) {
        boolean loading = false;
        for (int i = 0; i < 16; i++) {
            // Multiplication binds before the shift and the shift before &, so this reads slot i
            // from bits 2i and 2i+1.
            int state = loadingState >> i * 2 & LOADING_STATE_MASK;
            if (state != INIT_STATE) {
                // The result is true as soon as any slot is LOADING. Other non-initial slots only
                // set false, and a later LOADING slot overrides that.
                loading = state == LOADING;
                if (loading) {
                    break;
                }
            }
        }
        return loading;
    }

  
    public static boolean isAllLoadingSuccessOrInitState(int loadingState) {
        boolean loading = true;
        for (int i = 0; i < 16; i++) {
            int state = loadingState >> i * 2 & LOADING_STATE_MASK;
            // Any slot holding LOADING or LOADING_FAILED makes the result false. An int whose
            // slots are all INIT_STATE yields true.
            loading = state == LOADING_SUCCESS || state == INIT_STATE;
            if (!loading) {
                break;
            }
        }
        return loading;
    }
}
