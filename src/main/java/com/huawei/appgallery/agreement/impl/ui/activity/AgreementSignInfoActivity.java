/*
 * Hosts a service-terms fragment inside the terms layout. onCreate sets the layout, runs
 * showFragment, then sets the display cutout mode. showFragment reads the launch protocol through
 * the delegate, uses its island flag to pick one of two fragment entries, passes the
 * overseas-privacy and island flags to that entry's protocol, and puts the fragment into
 * card_list_container. initTitle chooses between the action bar and the layout's own title bar by
 * EMUI version; both show the given title or fall back to app_name.
 */
package com.huawei.appgallery.agreement.impl.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.huawei.appgallery.agreement.R;
import com.huawei.appgallery.agreement.api.ui.IMarketServiceTermsFragmentProtocol;
import com.huawei.appgallery.agreement.impl.ui.AgreementSignInfoActivityProtocol;
import com.huawei.appgallery.agreement.protocolImpl.utils.AbsTitle;
import com.huawei.appgallery.agreement.protocolImpl.utils.AgreementUiUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.CutoutUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.EMUISupportUtil;
import com.huawei.appgallery.agreement.protocolImpl.utils.StringUtils;
import com.huawei.appgallery.agreement.protocolImpl.view.activity.AbstractBaseActivity;
import com.huawei.hmf.annotation.ActivityDefine;
import com.huawei.hmf.services.ui.a_2;
import com.huawei.hmf.services.ui.e;
import com.huawei.hmf.services.ui.h;

@ActivityDefine(alias = "AgreementSignInfoActivity", protocol = AgreementSignInfoActivityProtocol.class)
public class AgreementSignInfoActivity extends AbstractBaseActivity {

    private static final String TAG = "AgreementSignInfoActivity";

    /**
     * Created with this activity during field initialisation; showFragment casts what its a()
     * returns to AgreementSignInfoActivityProtocol.
     */
    private a_2 delegate = a_2.a(this);

    /**
     * Both views are assigned in initTitle before either title method runs; setTitleLowerEMUI9
     * writes into titleView, so it depends on that order.
     */
    private View titleHead;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_appcommon_activity_terms_layout);
        showFragment();
        CutoutUtils.setcutoutMode(this,"LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
    }

    private void showFragment() {
        AgreementSignInfoActivityProtocol protocol = (AgreementSignInfoActivityProtocol) this.delegate.a();
        // With no protocol no transaction is begun and the container keeps only what the layout
        // defines.
        if (protocol != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The two branches differ only in which entry is read, so the island value forwarded
            // to the fragment is true in the first branch and false in the second.
            if (protocol.island()) {
                h serviceTermsFrament = protocol.getServiceTermsFrament();
                // If the entry or its protocol is null, no replace is added but the empty
                // transaction is still committed below.
                if (serviceTermsFrament != null) {
                    IMarketServiceTermsFragmentProtocol fragmentProtocol = (IMarketServiceTermsFragmentProtocol) serviceTermsFrament.a();
                    if (fragmentProtocol != null) {
                        fragmentProtocol.setPrivacyOversea(protocol.isPrivacyOversea());
                        fragmentProtocol.setIsland(protocol.island());
                        // The flags are set on the fragment protocol before the fragment is built
                        // from the entry on this line; replace removes any fragment already in the
                        // container, so a second call does not stack fragments.
                        transaction.replace(R.id.card_list_container, e.a().b(this, serviceTermsFrament).b());
                    }
                }
            } else {
                h marketServiceTermsFragment = protocol.getMarketServiceTermsFragment();
                if (marketServiceTermsFragment != null) {
                    IMarketServiceTermsFragmentProtocol fragmentProtocol = (IMarketServiceTermsFragmentProtocol) marketServiceTermsFragment.a();
                    if (fragmentProtocol != null) {
                        fragmentProtocol.setPrivacyOversea(protocol.isPrivacyOversea());
                        fragmentProtocol.setIsland(protocol.island());
                        transaction.replace(R.id.card_list_container, e.a().b(this, marketServiceTermsFragment).b());
                    }
                }
            }

            // FragmentTransaction.commit is asynchronous, so the fragment is attached after this
            // method returns, not during it.
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This id belongs to the up arrow that DISPLAY_HOME_AS_UP shows in setEmui9Menu; it
            // finishes directly instead of going through onBackPressed.
            case android.R.id.home: {
                // 响应返回箭头的动作，当前Activity结束
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("NewApi")
    protected void initTitle(String replaceTitle) {
        titleHead = findViewById(R.id.title);
        AgreementUiUtils.setViewLayoutPadding(titleHead);
        titleView = (TextView) findViewById(R.id.title_text);
        // A version value of 17 or more uses the system action bar; anything lower uses the title
        // bar from the layout.
        if (EMUISupportUtil.getEmuiVersion() >= 17) {
            setEmui9Menu(replaceTitle);
        } else {
            setTitleLowerEMUI9(replaceTitle);
        }
        // The status bar colours are applied after either branch, so both title styles get the
        // same status bar.
        AbsTitle.changeStatusBarColor(this, R.color.emui_color_gray_1, R.color.emui_white);
    }

    private void setEmui9Menu(String replaceTitle) {
        // The layout title is hidden so that only the action bar shows a title; the two title
        // methods keep exactly one of them visible.
        titleHead.setVisibility(View.GONE);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // setDisplayOptions with these two flags replaces all display options, so only the up
            // arrow and title stay on; the custom view is also switched off explicitly.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.show();
            // When StringUtils.isEmpty reports the given title as empty, the app name is shown
            // instead.
            if (!StringUtils.isEmpty(replaceTitle)) {
                actionBar.setTitle(replaceTitle);
            } else {
                actionBar.setTitle(R.string.app_name);
            }
        }
    }

    private void setTitleLowerEMUI9(String replaceTitle) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The action bar is hidden here, which keeps the layout's title bar as the only title.
            actionBar.hide();
        }
        if (!StringUtils.isEmpty(replaceTitle)) {
            titleView.setText(replaceTitle);
        } else {
            titleView.setText(R.string.app_name);
        }

        // The layout's arrow goes through onBackPressed, while the action-bar arrow in
        // onOptionsItemSelected calls finish directly.
        findViewById(R.id.hiappbase_arrow_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
