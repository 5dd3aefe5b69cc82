/*
 * Turns a tap on a policy link span into an action. The Builder collects a context, a link type
 * and an optional package name, and build() copies them into the listener. onClick() routes
 * through a SingleClickAdapter, so taps that come too soon after the last accepted one are
 * dropped. Type 1 opens the agreement URL, type 2 opens a privacy URL chosen by signing entity and
 * package name, and type 3 shows the permission introduction dialog; any other type does nothing.
 */
package com.huawei.appgallery.agreementimpl.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.appgallery.agreement.api.utils.ProtocolService;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.foundation.ui.support.widget.ClickSpan;

public class PolicyClickImp implements ClickSpan.SpanClickListener {
    public Context mContext;
    public int type;
    public String packageName;
    public static final int POLICY_TYPE_PROTOCOL = 1;
    public static final int POLICY_TYPE_PRIVACY = 2;
    public static final int POLICY_TYPE_PERMISSION_USE_TYPE = 3;

    public final SingleClickAdapter mSingleClickAdapter = new SingleClickAdapter() {
        @Override
        public void onClick(View v) {
            if (type == POLICY_TYPE_PROTOCOL) {
                String protocolUrl = AgreementInfoManager.getHelper().getAgreementUrl();
                ProtocolService.openUserProtocol(mContext, protocolUrl);
            } else if (type == POLICY_TYPE_PRIVACY) {
                String protocolUrl;
                // When the signing entity is anything but 1, a non-empty package name selects the
                // package-specific privacy URL and an empty or null one falls back to the general
                // URL; with signing entity 1 the package name is ignored.
                if (AgreementHomeCountryUtil.getSigningEntity() != 1) {
                    if (!TextUtils.isEmpty(packageName)) {
                        protocolUrl = AgreementInfoManager.getHelper().getPrivacyUrl(packageName);
                    } else {
                        protocolUrl = AgreementInfoManager.getHelper().getPrivacyUrl();
                    }
                    ProtocolService.openUserProtocol(mContext, protocolUrl);
                } else {
                    protocolUrl = AgreementInfoManager.getHelper().getPrivacyUrl();
                    ProtocolService.openUserProtocol(mContext, protocolUrl);
                }
            } else if (type == POLICY_TYPE_PERMISSION_USE_TYPE) {
                AgreementInfoManager.getHelper().showPermissionIntroDlg(mContext);
            }
        }
    };

    /**
     * Private, so instances come only from Builder.build(), which passes the builder's three
     * fields straight through.
     */
    private PolicyClickImp(Builder builder) {
        mContext = builder.mContext;
        type = builder.type;
        packageName = builder.packageName;
    }

    @Override
    public void onClick() {
        // The view argument is null because the adapter's onClick here never reads it; the
        // adapter's timestamp check decides whether the action runs at all.
        mSingleClickAdapter.click(null);
    }

    public static class Builder {
        public Context mContext;
        public int type;
        public String packageName;

        public Builder(Context context, int type) {
            this.mContext = context;
            this.type = type;
        }

        public Builder(Context context, int type, String packageName) {
            this(context, type);
            this.packageName = packageName;
        }

        public PolicyClickImp build() {
            return new PolicyClickImp(this);
        }
    }
}
