/*
 * Builds the overseas privacy page or user-agreement page from a permission string bean, using
 * isPrivacyOversea to pick the layout. The flag and package name must be set before the view is
 * created. An empty package name selects the default bean; otherwise the bean for that package is
 * used. onCreateView inflates the layout, sets the title on the hosting activity, then fills the
 * layout: a row for each declaration and each extra string, an intro text, and a closing sentence
 * in which one phrase becomes a clickable span. That span opens a policy page through
 * PolicyClickImp. When no bean is found, the fragment returns a null view.
 */
package com.huawei.appgallery.agreementimpl.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionFirstStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionSecondStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.storage.ProtocolCacheManager;
import com.huawei.appgallery.agreementimpl.view.widget.PolicyClickImp;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appgallery.foundation.ui.support.widget.ClickSpan;
import com.huawei.fastapp.StringUtils;

public class AgreementSignInfoFragment extends Fragment {
    public static final String TAG = "ServiceTermsActivity";

    /**
     * Loaded again in every onCreateView; the two fill methods read it from here.
     */
    public AgreementPermissionStringBean permissionStringBean;

    /**
     * True selects the privacy layout and the first string bean; false selects the agreement
     * layout and the second string bean.
     */
    public boolean isPrivacyOversea;

    /**
     * Null or empty selects the default bean and a privacy link built without a package name.
     */
    public String packageName;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (TextUtils.isEmpty(packageName)) {
            permissionStringBean = AgreementInfoManager.getHelper().getPermissionStringBean();
        } else {
            permissionStringBean = AgreementInfoManager.getHelper()
                    .getPermissionStringBean(packageName);
        }
        AgreementLog.LOG.d(TAG, "packageName = " + packageName);
        ViewGroup containerViewGroup = null;
        // With no bean nothing is inflated and null is returned, leaving the container empty.
        if (permissionStringBean != null) {
            if (isPrivacyOversea) {
                containerViewGroup = (ViewGroup) inflater.inflate(R.layout.c_ac_about_market_activity_oversea_privacy, container, false);
                ScreenUiHelper.setViewLayoutPaddingFindViewById(containerViewGroup, R.id.scrollViewCenter);
                AgreementPermissionFirstStringBean stringBean = permissionStringBean.getFirstStringBean();
                // A missing sub-bean skips the title setup, so the activity's title area keeps its
                // previous state. The fill method then returns early on the same null.
                if (stringBean != null) {
                    initTitle(stringBean.getTitle());
                }
                getOverseaPrivacyView(containerViewGroup);
            } else {
                containerViewGroup = (ViewGroup) inflater.inflate(R.layout.c_ac_about_market_activity_oversea_agreement, container, false);
                ScreenUiHelper.setViewLayoutPaddingFindViewById(containerViewGroup, R.id.scrollViewCenter);
                AgreementPermissionSecondStringBean secondStringBean = permissionStringBean.getSecondStringBean();
                if (secondStringBean != null) {
                    initTitle(secondStringBean.getTitle());
                }
                getOverseaAgreementView(containerViewGroup);
            }

        }

        return containerViewGroup;
    }

    /**
     * Fills the agreement layout. Each declaration becomes one inflated row with icon, name and
     * description, and each extra string becomes one text row. The closing sentence includes the
     * sign date only when the user is logged in and a display time is cached; otherwise the form
     * without a date is used.
     */
    private void getOverseaAgreementView(ViewGroup containerViewGroup) {
        LinearLayout protocolTextViewTip = (LinearLayout) containerViewGroup.findViewById(R.id.protocol_text_textview_tip);
        LinearLayout protocolTextViewOther = (LinearLayout) containerViewGroup.findViewById(R.id.protocol_text_textview_other);
        TextView agreementTextTextviewPermissions = containerViewGroup.findViewById(R.id.agreement_text_textview_permissions);
        TextView agreementTimeTextView = containerViewGroup.findViewById(R.id.oversea_agreement_agreeingtime);

        AgreementPermissionSecondStringBean stringBean = permissionStringBean.getSecondStringBean();
        if(stringBean == null){
            return;
        }
        if (stringBean.getDeclare() != null) {
            for (AgreementPermissionSecondStringBean.Declare declare : stringBean.getDeclare()) {
                // Inflating with a null parent drops the XML layout parameters of the row's root
                // view; addView then applies the container's defaults.
                View child = LayoutInflater.from(getActivity()).inflate(R.layout.c_about_activity_oversea_terms_agreement_tips, null);
                ImageView imageView = child.findViewById(R.id.oversea_agreement_image);
                TextView deviceTextView = child.findViewById(R.id.oversea_agreement_text);
                TextView deviceSubTextView = child.findViewById(R.id.oversea_agreement_subtext);

                imageView.setBackground(declare.icon);
                deviceTextView.setText(declare.name);
                deviceSubTextView.setText(declare.descrip);
                protocolTextViewTip.addView(child);
            }
        }
        if (stringBean.getOther() != null) {
            for (String other: stringBean.getOther()) {
                TextView otherTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.c_about_activity_oversea_terms_agreement_other, null);
                otherTextView.setText(other);
                protocolTextViewOther.addView(otherTextView);
            }
        }
        agreementTextTextviewPermissions.setText(stringBean.getIntro());
        String userTitle = stringBean.getUserTitle();
        String userTips = stringBean.getContent();
        String displaySignDate = ProtocolCacheManager.getOnlineSignedDisplayTime();
        boolean isLogin = UserSession.getInstance().isLoginSuccessful();
        boolean isGetSingDate = isLogin && !StringUtils.isEmpty(displaySignDate);

        String protocolTab;
        if (isGetSingDate) {
            protocolTab = getString(R.string.c_protocol_about_terms_of_service_agree_sign_oversea, displaySignDate, userTitle);
        } else {
            AgreementLog.LOG.d(TAG, "isLogin : " + isLogin +
                    " , is signTime empty : " + StringUtils.isEmpty(displaySignDate));
            protocolTab = getString(R.string.c_protocol_about_terms_of_service_agree_oversea, userTitle);
        }

        SpannableString spannable = new SpannableString(protocolTab);
        // Only the last occurrence of the title is linked. Example: for "Agree to Terms" with
        // title "Terms", start is 9 and end is 14. If the formatted string lacks the title, the
        // text is shown without a link.
        int start = protocolTab.lastIndexOf(userTitle);
        if (start != -1) {
            int end = start + userTitle.length();
            ClickSpan clickSpan = new ClickSpan(getActivity());
            // The agreement link uses builder type 1, while the privacy page uses 2.
            clickSpan.setSpanClickListener(new PolicyClickImp.Builder(getActivity(), 1).build());
            spannable.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        agreementTimeTextView.setText(spannable);
        // The movement method passes taps to the span, and the transparent color removes the
        // default highlight when the link is pressed.
        agreementTimeTextView.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        agreementTimeTextView.setHighlightColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Fills the privacy layout like the agreement page, but its rows carry name and description
     * only, with no icon. The clickable span is placed on the bean's "here" phrase inside its
     * "more thing" sentence.
     */
    private void getOverseaPrivacyView(ViewGroup containerViewGroup) {
        LinearLayout protocolTextViewTip = (LinearLayout) containerViewGroup.findViewById(R.id.protocol_text_textview_tip);
        LinearLayout protocolTextViewOther = (LinearLayout) containerViewGroup.findViewById(R.id.protocol_text_textview_other);
        TextView protocolTextTextviewPermissions = containerViewGroup.findViewById(R.id.protocol_text_textview_permissions);
        TextView protocolMoreInfo = containerViewGroup.findViewById(R.id.protocol_oversea_more_info);

        AgreementPermissionFirstStringBean stringBean = permissionStringBean != null
                ? permissionStringBean.getFirstStringBean()
                : null;
        if (stringBean == null) { return; }

        protocolTextTextviewPermissions.setText(stringBean.getIntro());
        String here = stringBean.getHere();
        String moreThing = stringBean.getMoreThing();

        if (stringBean.getDataDeclare() != null) {
            for (AgreementStringBean.DataDeclare dataDeclare : stringBean.getDataDeclare()) {
                LinearLayout child = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.c_about_activity_oversea_service_terms_tips, null);
                TextView deviceTextView = child.findViewById(R.id.oversea_privacy_device_text);
                TextView deviceSubTextView = child.findViewById(R.id.oversea_privacy_device_subtext);
                deviceTextView.setText(dataDeclare.name);
                deviceSubTextView.setText(dataDeclare.descrip);
                protocolTextViewTip.addView(child);
            }
        }
        if (stringBean.getOther() != null) {
            for (String oversea : stringBean.getOther()) {
                TextView otherTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.c_about_activity_oversea_service_terms_other, null);
                otherTextView.setText(oversea);
                protocolTextViewOther.addView(otherTextView);
            }
        }

        SpannableString spannable = new SpannableString(moreThing);
        // Example: for the sentence "See more here" and the phrase "here", start is 9 and end is
        // 13.
        int start = moreThing.lastIndexOf(here);
        if (start != -1) {
            int end = start + here.length();
            ClickSpan clickSpan = new ClickSpan(getActivity());
            // With a package name the link is built for that package; otherwise the default
            // builder is used.
            PolicyClickImp.Builder builder = TextUtils.isEmpty(packageName) ?
                    new PolicyClickImp.Builder(getActivity(), 2) : new PolicyClickImp.Builder(getActivity(), 2, packageName);
            clickSpan.setSpanClickListener(builder.build());
            spannable.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        protocolMoreInfo.setText(spannable);
        protocolMoreInfo.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        protocolMoreInfo.setHighlightColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Must be called before the view is created, since onCreateView reads the flag only then.
     */
    public void setPrivacyOversea(boolean privacyOversea) {
        isPrivacyOversea = privacyOversea;
    }

    /**
     * Same timing rule as the flag: onCreateView reads this value when choosing the bean.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Sets the page title on the hosting activity's views, so the activity layout must contain
     * title and title_text. On EMUI version 21 or higher, the custom title bar is hidden and the
     * action bar shows the title with an up arrow. Below that, the action bar is hidden and the
     * custom title with a back arrow is used. An empty title falls back to the app name in both
     * branches.
     */
    public void initTitle(String title) {
        View titleLayout = getActivity().findViewById(R.id.title);
        ScreenUiHelper.setViewLayoutPadding(titleLayout);
        TextView titleView = (TextView) getActivity().findViewById(R.id.title_text);
        if (EMUISupportUtil.getInstance().getEmuiVersion() >= 21) {
            titleLayout.setVisibility(View.GONE);
            setEmui9Menu(title);
        } else {
            if (!StringUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText(R.string.app_name);
            }
            setTitleLowerEMUI9();
        }
        StatusBarColorUtil.changeStatusBarColor(getActivity(), R.color.appgallery_color_appbar_bg,
                R.color.emui_white);
    }

    /**
     * EMUI9.0以上使用
     */
    private void setEmui9Menu(String title) {
        ActionBar actionBar = getActivity().getActionBar();
        // With no action bar nothing is shown here, and the page has no visible title because the
        // custom one is already hidden.
        if (actionBar != null) {
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.show();
            if (!StringUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            } else {
                actionBar.setTitle(R.string.app_name);
            }
        }

    }

    private void setTitleLowerEMUI9() {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // The arrow forwards to onBackPressed, so it behaves like the system back key.
        getActivity().findViewById(R.id.hiappbase_arrow_layout).setOnClickListener(v -> getActivity().onBackPressed());

    }


};
