/*
 * Builds an about-page terms screen in one of three layouts: a China-area service-terms page, an
 * overseas privacy page or an overseas agreement page. onCreateView picks the branch from the
 * fragment protocol, falling back to the home-country check, and inflates the chosen layout into
 * rootView. The content builders then find child views through findViewById, which searches
 * rootView, so inflation must come first. initTitle sets up the hosting activity's title bar. Each
 * builder reads its text from AgreementInfoManager's helper, adds one inflated row per declared
 * item, and ends with a sentence that carries a clickable link.
 */
package com.huawei.appgallery.agreement.impl.ui.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.R;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionFirstStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionSecondStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreement.api.ui.IMarketServiceTermsFragmentProtocol;
import com.huawei.appgallery.agreement.impl.AgreementInfoManager;
import com.huawei.appgallery.agreement.protocolImpl.protocol.ProtocolDialog;
import com.huawei.appgallery.agreement.protocolImpl.protocol.ProtocolTextParams;
import com.huawei.appgallery.agreement.protocolImpl.service.SettingsCtrl;
import com.huawei.appgallery.agreement.protocolImpl.utils.AbsTitle;
import com.huawei.appgallery.agreement.protocolImpl.utils.AgreementUiUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.EMUISupportUtil;
import com.huawei.appgallery.agreement.protocolImpl.utils.HomeCountryUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.StringUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.UserSession;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.ClickSpan;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.PolicyClickImp;
import com.huawei.hmf.annotation.FragmentDefine;
import com.huawei.hmf.services.ui.c;

/**
 * Registered under the alias "marketServiceTerms" with IMarketServiceTermsFragmentProtocol as its
 * protocol type; onCreateView reads island and isPrivacyOversea from that protocol.
 */
@FragmentDefine(alias = "marketServiceTerms", protocol = IMarketServiceTermsFragmentProtocol.class)
public class MarketServiceTermsFragment extends Fragment {

    /**
     * Used as the log tag for the debug lines written when the user is not logged in or has no
     * sign time.
     */
    private static final String TAG = "ServiceTermsActivity";
    private IMarketServiceTermsFragmentProtocol protocol;
    /**
     * Single leading character stripped from China-area declaration descriptions in getContentView
     * before they are shown.
     */
    private static final String DOT = "·";
    /**
     * Set in onCreateView only; findViewById and all three content builders search this view, so
     * they are valid only after inflation.
     */
    private ViewGroup rootView;
    /**
     * 是否是海外隐私协议
     */
    private boolean isPrivacyOversea;
    /**
     * Created with this fragment at construction; onCreateView casts its a() result to the
     * fragment protocol, and that result may be null.
     */
    private c delegate = c.a(this);
    /**
     * Belongs to the hosting activity's layout, not to rootView; set in initTitle and written only
     * on the lower-version title path.
     */
    private TextView titleView;
    /**
     * Activity-level custom header; padded in initTitle and hidden when the action bar is used
     * instead.
     */
    private View titleHead;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Default branch choice when no protocol arrives; a non-null protocol overrides it below.
        boolean island = HomeCountryUtils.isChinaArea();
        protocol = (IMarketServiceTermsFragmentProtocol) delegate.a();
        // With a null protocol, isPrivacyOversea keeps its false default, so a non-China area gets
        // the agreement layout, not the privacy layout.
        if (protocol != null) {
            island = protocol.island();
            isPrivacyOversea = protocol.isPrivacyOversea();
        }

        if (island) {
            AgreementStringBean stringBean = AgreementInfoManager.getHelper().getProtocolStringBean();
            // If the bean is null, nothing is inflated and no title is set; rootView is returned
            // as it stands, which is null on a first creation.
            if (stringBean != null) {
                rootView = (ViewGroup) inflater.inflate(
                        R.layout.c_ac_about_market_activity_china_service_terms, container, false);
                AgreementUiUtils.setViewLayoutPaddingFindViewById(rootView, R.id.scrollViewCenter);
                initTitle(stringBean.getTitle());
                // Must follow inflation, because getContentView finds its views through rootView.
                getContentView();
            }
        } else {
            AgreementPermissionStringBean permissionStringBean
                    = AgreementInfoManager.getHelper().getPermissionStringBean();
            if (permissionStringBean != null) {
                // The privacy layout takes its title from the first sub-bean and the agreement
                // layout from the second. A null sub-bean leaves the title bar untouched, and the
                // matching builder then returns early.
                if (isPrivacyOversea) {
                    rootView = (ViewGroup) inflater.inflate(
                            R.layout.c_ac_about_market_activity_oversea_privacy, container, false);
                    AgreementUiUtils.setViewLayoutPaddingFindViewById(rootView, R.id.scrollViewCenter);
                    AgreementPermissionFirstStringBean stringBean = permissionStringBean.getFirstStringBean();
                    if (null != stringBean) {
                        initTitle(stringBean.getTitle());
                    }
                    getOverseaPrivacyView();
                } else {
                    rootView = (ViewGroup) inflater.inflate(
                            R.layout.c_ac_about_market_activity_oversea_agreement, container, false);
                    AgreementUiUtils.setViewLayoutPaddingFindViewById(rootView, R.id.scrollViewCenter);
                    AgreementPermissionSecondStringBean stringBean = permissionStringBean.getSecondStringBean();
                    if (null != stringBean) {
                        initTitle(stringBean.getTitle());
                    }
                    getOverseaAgreementView();
                }
            }
        }
        return rootView;
    }

    /**
     * Looks views up on the activity, so the fragment must be attached and the activity layout
     * must hold the title, title_text and arrow views. EMUI versions at or above 17 use the system
     * action bar; lower ones hide it and fill the custom header.
     */
    protected void initTitle(String title) {
        titleHead = getActivity().findViewById(R.id.title);
        AgreementUiUtils.setViewLayoutPadding(titleHead);
        titleView = (TextView) getActivity().findViewById(R.id.title_text);
        final int emuiVersion = EMUISupportUtil.getEmuiVersion();
        if (emuiVersion >= 17) {
            setEmui9Menu(title);
        } else {
            setTitleLowerEMUI9(title);
        }
        // Runs for both title paths, so the status bar colours are the same whichever bar is
        // shown.
        AbsTitle.changeStatusBarColor(getActivity(), R.color.emui_color_gray_1, R.color.emui_white);
    }

    /**
     * Hides the custom header and shows the action bar with a title and an up arrow. A null or
     * empty title falls back to the app name.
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
     * Mirror of setEmui9Menu for lower versions: the action bar is hidden and the title is written
     * into the custom header's text view. The header arrow is given its own back handler.
     */
    private void setTitleLowerEMUI9(String title) {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(R.string.app_name);
        }
        getActivity().findViewById(R.id.hiappbase_arrow_layout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
    }

    /**
     * Searches rootView only, not the activity, so it finds only views of the inflated layout.
     */
    public View findViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    private void getOverseaPrivacyView() {
        LinearLayout tipLayout = (LinearLayout) findViewById(R.id.protocol_text_textview_tip);
        LinearLayout otherLayout = (LinearLayout) findViewById(R.id.protocol_text_textview_other);
        TextView intro = (TextView) findViewById(R.id.protocol_text_textview_permissions);

        TextView morePermissionInfoView = (TextView) findViewById(R.id.protocol_oversea_more_info);


        // Reads the permission bean again; onCreateView has already checked that it is non-null
        // before calling this builder.
        AgreementPermissionFirstStringBean firstStringBean
                = AgreementInfoManager.getHelper().getPermissionStringBean().getFirstStringBean();
        if (null == firstStringBean) {
            return;
        }
        intro.setText(firstStringBean.getIntro());

        /* 合作方数据隐私保护 */
        String clickStr = firstStringBean.getHere();
        String completeStr = firstStringBean.getMoreThing();
        if (firstStringBean.getDataDeclare() != null) {
            // Adds one inflated row to tipLayout for each declaration, showing its name above its
            // description.
            for (AgreementStringBean.DataDeclare dec : firstStringBean.getDataDeclare()) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                        R.layout.c_about_activity_oversea_service_terms_tips, null);
                TextView tv = (TextView) layout.findViewById(R.id.oversea_privacy_device_text);
                TextView subtext = (TextView) layout.findViewById(R.id.oversea_privacy_device_subtext);

                tv.setText(dec.name);
                subtext.setText(dec.descrip);
                tipLayout.addView(layout);
            }
        }
        /* 其他数据隐私保护 */
        if (firstStringBean.getOther() != null) {
            // Each other string gets its own inflated text view, appended in list order.
            for (String str : firstStringBean.getOther()) {
                TextView layout = (TextView) LayoutInflater.from(getActivity()).inflate(
                        R.layout.c_about_activity_oversea_service_terms_other, null);
                layout.setText(str);
                otherLayout.addView(layout);
            }
        }


        SpannableString morePermissionInfoSpan = new SpannableString(completeStr);
        // lastIndexOf links the last occurrence of the phrase. For completeStr "See more here" and
        // clickStr "here", startHerePos is 9 and endHere is 13, so the span covers characters 9 to
        // 12.
        int startHerePos = completeStr.lastIndexOf(clickStr);
        // If the phrase is not found, the sentence is shown as plain text with no link.
        if (startHerePos != -1) {
            int endHere = startHerePos + clickStr.length();
            ClickSpan hereSpan = new ClickSpan(getActivity());
            // The click handler is built with type argument 2 here and 1 in the agreement view, so
            // the two links are built differently.
            hereSpan.setSpanClickListener(new PolicyClickImp.Builder(getActivity(),
                    2, false)
                    .build());
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            morePermissionInfoSpan.setSpan(hereSpan, startHerePos, endHere, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        morePermissionInfoView.setText(morePermissionInfoSpan);
        // Without this movement method, touches do not reach the ClickSpan. The transparent
        // highlight removes the tint shown on the pressed link.
        morePermissionInfoView.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        morePermissionInfoView.setHighlightColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Same shape as the privacy view, but the rows carry an icon, and the closing sentence is
     * assembled from a string resource instead of taken from the bean.
     */
    private void getOverseaAgreementView() {
        LinearLayout tipLayout = (LinearLayout) findViewById(R.id.protocol_text_textview_tip);
        LinearLayout otherLayout = (LinearLayout) findViewById(R.id.protocol_text_textview_other);
        // These two views are found through rootView directly, which is the same search that
        // findViewById does.
        TextView intro = (TextView) rootView.findViewById(R.id.agreement_text_textview_permissions);
        TextView agreementTimeView = (TextView) rootView.findViewById(R.id.oversea_agreement_agreeingtime);

        AgreementPermissionSecondStringBean secondStringBean
                = AgreementInfoManager.getHelper().getPermissionStringBean().getSecondStringBean();
        if (null == secondStringBean) {
            return;
        }
        /* 合作方数据隐私保护 */
        if (secondStringBean.getDeclare() != null) {
            for (AgreementPermissionSecondStringBean.Declare dec : secondStringBean.getDeclare()) {
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                        R.layout.c_about_activity_oversea_terms_agreement_tips, null);
                ImageView image = (ImageView) layout.findViewById(R.id.oversea_agreement_image);
                TextView tv = (TextView) layout.findViewById(R.id.oversea_agreement_text);
                TextView subtext = (TextView) layout.findViewById(R.id.oversea_agreement_subtext);

                // The icon is set as the image view's background, not as its image source.
                image.setBackground(dec.icon);
                tv.setText(dec.name);
                subtext.setText(dec.descrip);

                tipLayout.addView(layout);
            }
        }
        /* 其他数据隐私保护 */
        if (secondStringBean.getOther() != null) {
            for (String str : secondStringBean.getOther()) {
                TextView layout = (TextView) LayoutInflater.from(getActivity()).inflate(
                        R.layout.c_about_activity_oversea_terms_agreement_other, null);
                layout.setText(str);
                otherLayout.addView(layout);
            }
        }
        intro.setText(secondStringBean.getIntro());

        String clickStr = secondStringBean.getUserTitle();
        String completeStr = secondStringBean.getContent();

        // Only a logged-in user with a non-empty sign time gets the sentence that embeds the date;
        // otherwise the plain agreement sentence is used and the reason is logged. The bean's
        // content is replaced in both cases.
        String signTime = SettingsCtrl.getDateInString(getActivity());
        boolean isLogin = UserSession.getInstance().isLoginSuccessful();
        if (!isLogin || StringUtils.isEmpty(signTime)) {
            AgreementLog.LOG.d(TAG, "isLogin : " + isLogin + " , is signTime empty : " +
                    StringUtils.isEmpty(signTime));
            completeStr = getString(R.string.c_protocol_about_terms_of_service_agree_oversea,
                    clickStr);
        } else {
            completeStr = getString(R.string.c_protocol_about_terms_of_service_agree_sign_oversea,
                    signTime, clickStr);
        }

        SpannableString agreement = new SpannableString(completeStr);
        // Same last-occurrence rule as the privacy link: the span runs from startPos to startPos
        // plus the phrase length.
        int startPos = completeStr.lastIndexOf(clickStr);
        if (startPos != -1) {
            int endHere = startPos + clickStr.length();
            ClickSpan clickSpan = new ClickSpan(getActivity());
            clickSpan.setSpanClickListener(new PolicyClickImp.Builder(getActivity(),
                    1, false).build());
            agreement.setSpan(clickSpan, startPos, endHere, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        agreementTimeView.setText(agreement);
        agreementTimeView.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        agreementTimeView.setHighlightColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Content builder for the China-area layout. Unlike the overseas builders, it hands the sign
     * sentence and both policy names to ProtocolDialog instead of setting spans itself.
     */
    private void getContentView() {
        LinearLayout tipLayout = (LinearLayout) findViewById(R.id.protocol_text_textview_tip);
        LinearLayout otherLayout = (LinearLayout) findViewById(R.id.protocol_text_textview_other);
        TextView intro = (TextView) findViewById(R.id.protocol_text_textview_permissions);
        TextView signProtocolTextView = (TextView) findViewById(R.id.sign_protocol_textview);
        AgreementStringBean protocolStringBean = AgreementInfoManager.getHelper().getProtocolStringBean();
        if (protocolStringBean == null) {
            return;
        }
        intro.setText(protocolStringBean.getIntro());

        /* 合作方数据隐私保护 */
        if (protocolStringBean.getDataDeclare() != null) {
            for (AgreementStringBean.DataDeclare dec : protocolStringBean.getDataDeclare()) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                        R.layout.c_about_activity_service_terms_tip_view, null);
                TextView tv = (TextView) layout.findViewById(R.id.protocol_text_textview_tip);
                String descrip = dec.descrip;
                // Only one character is cut because DOT is one character long; for example, "·
                // Location data" becomes "Location data" after trim. Descriptions without the dot
                // are shown unchanged.
                if (descrip.startsWith(DOT)) {
                    descrip = descrip.substring(1).trim();
                }
                tv.setText(descrip);
                tipLayout.addView(layout);
            }
        }
        /* 其他数据隐私保护 */
        if (protocolStringBean.getOther() != null) {
            for (String str : protocolStringBean.getOther()) {
                TextView layout = (TextView) LayoutInflater.from(getActivity()).inflate(
                        R.layout.c_about_activity_service_terms_other_view, null);
                layout.setText(str);
                otherLayout.addView(layout);
            }
        }
        /* 底部签署协议 */
        String signTime = SettingsCtrl.getDateInString(getActivity());
        String userAgreementTitleStr = protocolStringBean.getAgreementName();
        String privacyPolicyTitleStr = protocolStringBean.getPrivacyName();
        String completeStr;
        final boolean isLogin = UserSession.getInstance().isLoginSuccessful();
        if (!isLogin || StringUtils.isEmpty(signTime)) {
            AgreementLog.LOG.d(TAG, "isLogin : " + isLogin + " , is signTime empty : " +
                    StringUtils.isEmpty(signTime));
            completeStr = getString(R.string.c_protocol_about_terms_of_service_agree, userAgreementTitleStr, privacyPolicyTitleStr);
        } else {
            completeStr = getString(R.string.c_protocol_about_terms_of_service_agree_sign,
                    signTime, userAgreementTitleStr, privacyPolicyTitleStr);

        }
        //触发点击事件函数设置click span
        ProtocolTextParams clickTexts = new ProtocolTextParams(userAgreementTitleStr, privacyPolicyTitleStr);
        // Both names are passed alongside the full sentence so that each can be found in
        // completeStr; the protocol bean goes along with them.
        ProtocolDialog.getInstance().showProtocolText(getActivity(), signProtocolTextView, completeStr,
                clickTexts, protocolStringBean);
    }
}
