/*
 * Lazily creates one process-wide instance whose preferences come from the private file named by
 * IS_FLAG. getInstance is synchronized, so concurrent first calls still create a single instance.
 */
package com.huawei.appgallery.agreement.protocolImpl.utils.sp;

import android.content.Context;

import com.huawei.appgallery.agreement.protocolImpl.utils.ApplicationWrapper;

public final class IsFlagSP extends BaseSharedPreference {
    private static final String IS_FLAG = "model_protocl_data";
    private static IsFlagSP isFlag = null;
    private IsFlagSP() {
        // Runs once, on the first getInstance call. The context returned by ApplicationWrapper is
        // dereferenced here.
        sp = ApplicationWrapper.getInstance().getContext().getSharedPreferences(IS_FLAG, Context.MODE_PRIVATE);
    }
    public  static synchronized IsFlagSP getInstance(){
        if(isFlag==null){
            isFlag = new IsFlagSP();
        }
        return isFlag;
    }
}
