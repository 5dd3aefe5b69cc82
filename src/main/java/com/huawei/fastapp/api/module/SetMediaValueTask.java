/*
 * Runs on the JS thread after the background check lets the change through. It logs the call and
 * sets the volume from the owner's stored value and callback.
 */
package com.huawei.fastapp.api.module;

import com.huawei.fastapp.utils.FastLogUtils;

public class SetMediaValueTask implements Runnable {
    public final SetMediaValueCallback owner;

    /***
     * Constructor.
     *
     * @param owner SetMediaValueCallback
     */
    public SetMediaValueTask(SetMediaValueCallback owner) {
        this.owner = owner;
    }

    /****
     * run
     */
    @Override
    public void run() {
        FastLogUtils.iF("VolumeModule", "setMediaValue");
        owner.volumeModule.setMediaVolume(owner.value, owner.callback);
    }
}
