/*
 * Process-wide singleton holding one flag that callers set and read to decide whether a transition
 * may run.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit.transition;

public class AgTransitionManager {
    private static AgTransitionManager mInstance;
    /**
     * Starts true, so transitions are allowed until a caller turns them off.
     */
    private boolean canExecuteTransition = true;

    /**
     * Created lazily on first call; later calls return the same instance.
     */
    public static AgTransitionManager getInstance() {
        if(mInstance == null){
            mInstance = new AgTransitionManager();
        }
        return mInstance;
    }
    public boolean isCanExecuteTransition(){
        return canExecuteTransition;
    }
    public void setCanExecuteTransition(boolean canExecuteTransition){
        this.canExecuteTransition = canExecuteTransition;
    }

}
