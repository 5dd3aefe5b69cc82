/*
 * Shows overseas sign information in a single fragment. It reads the privacy-or-agreement flag and
 * the package name from the launch protocol and hands them to AgreementSignInfoFragment before the
 * transaction is committed. The fragment then goes into the layout's card list container. The
 * fragment sets its title on this activity's views, so the content view must be set before
 * showFragment runs.
 */
package com.huawei.appgallery.agreementimpl.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.huawei.appgallery.agreement.api.ui.ISignInfoActivityProtocol;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.view.activity.AbstractBaseActivity;
import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.hmf.annotation.ActivityDefine;
import com.huawei.hmf.services.ui.ActivityModuleDelegate;

/**
 * 个人信息保护政策/用户协议：查看海外签署信息（隐私、协议区别，需要在fragment中显示）
 *
 */
@ActivityDefine(alias = "AgreementSignInfoActivity", protocol = ISignInfoActivityProtocol.class)
public class AgreementSignInfoActivity extends AbstractBaseActivity {

    public ActivityModuleDelegate delegate = ActivityModuleDelegate.create(this);

    private void showFragment() {
        ISignInfoActivityProtocol signInfoActivityProtocol =
                (ISignInfoActivityProtocol) delegate.getProtocol();
        // Without a protocol no fragment is added, and the screen shows only the empty layout.
        if (signInfoActivityProtocol != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            AgreementSignInfoFragment cardLstFragment = new AgreementSignInfoFragment();
            cardLstFragment.setPrivacyOversea(signInfoActivityProtocol.isPrivacyOversea());
            cardLstFragment.setPackageName(signInfoActivityProtocol.getPackageName());
            transaction.replace(R.id.card_list_container, cardLstFragment);
            transaction.commit();
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        // Applied before super.onCreate, ahead of any content being attached to the window.
        CutoutUtils.setcutoutMode(this, "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
        super.onCreate(bundle);
        setContentView(R.layout.c_appcommon_activity_terms_layout);
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setBackgroundColor(getResources().getColor(R.color.emui_white));
        showFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow, which the fragment enables on newer EMUI versions, just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
