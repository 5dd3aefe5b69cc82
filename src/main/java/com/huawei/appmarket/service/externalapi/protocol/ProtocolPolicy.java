/*
 * Contract for a startup policy. canHandle decides from the should-show-protocol flag whether the
 * policy applies, and start runs the flow. onCreate, onSaveState and onDestroy receive the create,
 * save-state and destroy events with their Bundles.
 */
package com.huawei.appmarket.service.externalapi.protocol;

import android.os.Bundle;

/**
 * Handle the confirmation of the third party protocol<br>
 * 处理跳转到市场外部的第三方接口的启动流程的策略类型,在外部api的不同启动条件下会修改起启动流程
 * 
 * 
 */
public interface ProtocolPolicy {

    boolean canHandle(boolean shouldShowProtocol);

    void onCreate(PolicyContext policyContext, Bundle savedInstanceState);

    void start(PolicyContext policyContext, boolean shouldShowProtocol);

    void onSaveState(PolicyContext policyContext, Bundle outState);

    void onDestroy(PolicyContext policyContext);

}
