/*
 * Shows the service-terms screen from a single layout, whatever the area. onCreateView inflates it
 * into rootView, titleInit sets the hosting activity's title, and getContentView fills the intro
 * texts, declaration rows, extra lines and the sign sentence from AgreementInfoManager's protocol
 * bean. Child views are found through rootView, so they are available only after inflation.
 */
package com.huawei.appgallery.agreement.impl.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.R;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreement.api.ui.IMarketServiceTermsFragmentProtocol;
import com.huawei.appgallery.agreement.impl.AgreementInfoManager;
import com.huawei.appgallery.agreement.protocolImpl.protocol.ProtocolDialog;
import com.huawei.appgallery.agreement.protocolImpl.protocol.ProtocolTextParams;
import com.huawei.appgallery.agreement.protocolImpl.service.SettingsCtrl;
import com.huawei.appgallery.agreement.protocolImpl.utils.AbsTitle;
import com.huawei.appgallery.agreement.protocolImpl.utils.AgreementUiUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.EMUISupportUtil;
import com.huawei.appgallery.agreement.protocolImpl.utils.StringUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.UserSession;
import com.huawei.hmf.annotation.FragmentDefine;

/**
 * Registered as "serviceTerms" with the same protocol interface as the market fragment, but
 * nothing in this class reads that protocol.
 */
@FragmentDefine(alias = "serviceTerms", protocol = IMarketServiceTermsFragmentProtocol.class)
public class ServiceTermsFragment extends Fragment {

    private static final String TAG = "ServiceTermsFragment";
    private static final String DOT = "·";
    private ViewGroup rootView;
    private TextView titleView;
    private View titleHead;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = (ViewGroup) inflater.inflate(R.layout.c_ac_about_activity_service_terms, container, false);
        // Padding is applied to the scroll container inside the freshly inflated layout.
        AgreementUiUtils.setViewLayoutPaddingFindViewById(rootView, R.id.scrollViewCenter);
        // A null protocol bean leaves the title null, so the app name is shown instead.
        AgreementStringBean stringBean = AgreementInfoManager.getHelper().getProtocolStringBean();
        String title = stringBean == null ? null : stringBean.getTitle();

        // titleInit runs even when the bean is null. getContentView then returns early and leaves
        // the inflated layout unfilled.
        titleInit(title);
        getContentView();

        return rootView;
    }

    /**
     * Reads views from the activity, so the fragment must be attached. EMUI versions at or above
     * 17 use the action bar; lower ones hide it and write into the custom header.
     */
    protected void titleInit(String title) {
        titleHead = getActivity().findViewById(R.id.title);
        AgreementUiUtils.setViewLayoutPadding(titleHead);
        titleView = (TextView) getActivity().findViewById(R.id.title_text);
        final int emuiVersion = EMUISupportUtil.getEmuiVersion();
        if (emuiVersion >= 17) {
            setEmui9Menu(title);
        } else {
            setTitleLowerEMUI9(title);
        }
        AbsTitle.changeStatusBarColor(getActivity(), R.color.emui_color_gray_1, R.color.emui_white);
    }

    /**
     * Hides the custom header and shows the action bar with a title and an up arrow; an empty or
     * null title becomes the app name.
     */
    private void setEmui9Menu(String title) {
        titleHead.setVisibility(View.GONE);
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.show();
            if (!StringUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            } else {
                actionBar.setTitle(R.string.app_name);
            }
        }
    }

    /**
     * The activity is fetched once and passed on to BackClickListener, which then presses back on
     * that same activity.
     */
    private void setTitleLowerEMUI9(String title) {
        Activity activity = getActivity();
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(R.string.app_name);
        }
        activity.findViewById(R.id.hiappbase_arrow_layout).setOnClickListener(
                new BackClickListener(activity));
    }

    /**
     * Searches only the inflated layout; returns a view only after onCreateView has set rootView.
     */
    public View findViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    private void getContentView() {
        LinearLayout tipLayout = (LinearLayout) findViewById(R.id.protocol_text_textview_tip);
        LinearLayout otherLayout = (LinearLayout) findViewById(R.id.protocol_text_textview_other);
        TextView intro = (TextView) findViewById(R.id.protocol_text_textview_permissions);
        TextView signProtocolTextView = (TextView) findViewById(R.id.sign_protocol_textview);
        AgreementStringBean protocolStringBean = AgreementInfoManager.getHelper().getProtocolStringBean();
        if (protocolStringBean == null) {
            return;
        }
        // The second intro text is set here but not in the market fragment's China-area builder.
        TextView intro2 = (TextView) findViewById(R.id.protocol_text_textview_permissions2);
        intro2.setText(protocolStringBean.getIntro2());
        /* 合作方数据隐私保护 */
        if (protocolStringBean.getDataDeclare() != null) {
            for (AgreementStringBean.DataDeclare dec : protocolStringBean.getDataDeclare()) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                        R.layout.c_about_activity_service_terms_tip_view, null);
                TextView tv = (TextView) layout.findViewById(R.id.protocol_text_textview_tip);
                String descrip = dec.descrip;
                // Strips one leading dot character and then trims the rest, so "· Camera" is shown
                // as "Camera".
                if (descrip.startsWith(DOT)) {
                    descrip = descrip.substring(1).trim();
                }
                tv.setText(descrip);
                tipLayout.addView(layout);
            }
        }
        /* 其他数据隐私保护 */
        if (protocolStringBean.getOther() != null) {
            for (String otherText : protocolStringBean.getOther()) {
                TextView layout = (TextView) LayoutInflater.from(getActivity()).inflate(
                        R.layout.c_about_activity_service_terms_other_view, null);
                layout.setText(otherText);
                otherLayout.addView(layout);
            }
        }
        // The first intro is read here but applied only after the sign sentence is built; the two
        // steps touch different views, so this order has no effect.
        CharSequence introStr = protocolStringBean.getIntro();
        String signTime = SettingsCtrl.getDateInString(getActivity());
        // Logs the sign time at info level on every build, including when it is empty.
        AgreementLog.LOG.i(TAG, signTime);
        String userAgreementTitleStr = protocolStringBean.getAgreementName();
        String privacyPolicyTitleStr = protocolStringBean.getPrivacyName();
        String completeStr;
        final boolean isLogin = UserSession.getInstance().isLoginSuccessful();
        // The dated sentence is used only when the user is logged in and a sign time exists;
        // otherwise the undated sentence takes just the two policy names.
        if (!isLogin || StringUtils.isEmpty(signTime)) {
            completeStr = getString(R.string.c_protocol_about_terms_of_service_agree, userAgreementTitleStr, privacyPolicyTitleStr);
        } else {
            completeStr = getString(R.string.c_protocol_about_terms_of_service_agree_sign,
                    signTime, userAgreementTitleStr, privacyPolicyTitleStr);

        }
        intro.setText(introStr);

        //触发点击事件函数设置click span
        ProtocolTextParams clickTexts = new ProtocolTextParams(userAgreementTitleStr, privacyPolicyTitleStr);
        ProtocolDialog.getInstance().showProtocolText(getActivity(), signProtocolTextView, completeStr,
                clickTexts, protocolStringBean);
    }

    /**
     * Being a static nested class, it holds no reference to the fragment, only the activity it was
     * given.
     */
    private static class BackClickListener implements View.OnClickListener {

        private Activity activity;

        public BackClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }
}
