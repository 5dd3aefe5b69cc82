/*
 * Supplies the policy that gates startup on the user's agreement. A policy class set once through
 * setPolicyClass is instantiated by reflection, and this default is used when none is set or
 * instantiation fails. The default applies only when the protocol should be shown. On start it
 * proceeds at once if AgreementManager reports agreement. Otherwise it prepares the context and
 * shows the agreement dialog, whose callback later proceeds or cancels.
 */
package com.huawei.appmarket.service.externalapi.protocol;

import android.os.Bundle;

import com.huawei.appmarket.framework.startevents.protocol.AgreementCallbacks;
import com.huawei.appmarket.framework.startevents.protocol.AgreementManager;
import com.huawei.appmarket.sdk.log.AppLogger;

public class DefaultProtocolPolicy extends BaseProtocolPolicy {
    private static final String TAG = "DefaultProtocolPolicy";
    /**
     * Static, so a class set once applies to every later createPolicy call; null means this
     * default is used.
     */
    private static Class<? extends BaseProtocolPolicy> policyClass;

    public static void setPolicyClass(Class<? extends BaseProtocolPolicy> clazz) {
        policyClass = clazz;
    }

    public static ProtocolPolicy createPolicy() {
        Class<? extends BaseProtocolPolicy> clazz = policyClass;
        if (clazz == null) {
            return new DefaultProtocolPolicy();
        }
        try {
            // newInstance needs an accessible no-argument constructor; on InstantiationException
            // or IllegalAccessException the error is logged and the default policy is returned
            // instead.
            return clazz.newInstance();
        } catch (InstantiationException e1) {
            AppLogger.printError(TAG, "can not instance class:" + policyClass);
        } catch (IllegalAccessException e1) {
            AppLogger.printError(TAG, "can not instance class:" + policyClass);
        }
        return new DefaultProtocolPolicy();
    }

    @Override
    public boolean canHandle(boolean shouldShowProtocol) {
        return shouldShowProtocol;
    }

    @Override
    public void onCreate(PolicyContext ctx, Bundle savedInstanceState) {
        // do nothing
    }

    @Override
    public void start(PolicyContext ctx, boolean shouldShowProtocol) {
        AgreementManager manager = AgreementManager.getInstance();
        if (!manager.isAgreed()) {
            // prepare is called before the dialog is shown; the outcome arrives later through
            // StartCallback.
            ctx.prepare();
            manager.showProtocolDialog(ctx.getActivity(), new StartCallback(ctx));
        } else {
            ctx.proceed();
        }
    }

    @Override
    public void onSaveState(PolicyContext ctx, Bundle outState) {
        // do nothing
    }

    @Override
    public void onDestroy(PolicyContext ctx) {
        // do nothing
    }

    private static class StartCallback implements AgreementCallbacks.ResultCallback2 {
        private PolicyContext context;

        public StartCallback(PolicyContext context) {
            this.context = context;
        }

        @Override
        public void onResult(boolean result) {
            // A result that arrives after the activity began finishing is dropped, so neither
            // proceed nor cancel runs on a closing activity.
            if (!context.getActivity().isFinishing()) {
                if (result) {
                    context.proceed();
                } else {
                    context.cancel();
                }
            }
        }
    }
}
