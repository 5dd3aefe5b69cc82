/*
 * Builds a two-page overseas consent view. Page 0 lists data declarations and a "more info" link.
 * Page 1 lists permission declarations with user and privacy links. Both pages are filled from the
 * permission string bean supplied by AgreementInfoManager's helper and are added to one
 * FrameLayout in that order, so each child index equals its page index. The current page lives in
 * the OverseaNoticePage singleton, which the constructor, the paging methods and handleKeyUp all
 * read or write, so it carries over between instances until cleared.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.agreement.api.bean.AgreementPermissionFirstStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionSecondStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.utils.AgreementSpanUtils;
import com.huawei.appgallery.foundation.ui.support.widget.ClickSpan;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.DialogUtil;

public class OverseaDialogView extends LinearLayout {
    /**
     * Used both as the viewType that selects the mini layout and as the page index of the
     * agreement page.
     */
    public static final int SECOND_PAGE = 1;
    /**
     * Holds the pages: child 0 is the privacy page and child 1 the agreement page, matching the
     * values of the shared page index.
     */
    public FrameLayout frameLayout;
    /**
     * Shared singleton, so every instance sees and changes the same current page.
     */
    public OverseaNoticePage noticePage;

    /**
     * Builds page 1, which starts hidden. When the permission bean or its second bean is missing,
     * the bare inflated layout is still returned, so the frame always gets two children and paging
     * stays in range.
     */
    private View getOverseasAgreementView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout agreementView = (LinearLayout) layoutInflater
                .inflate(R.layout.c_ac_protocol_oversea_agreement_dialog,
                        null);
        agreementView.setVisibility(View.GONE);
        LinearLayout tipLayout = agreementView
                .findViewById(R.id.protocol_text_textview_tip);
        LinearLayout otherLayout = agreementView
                .findViewById(R.id.protocol_text_textview_other);
        TextView permissionsTextView = agreementView
                .findViewById(R.id.agreement_text_textview_permissions);
        AgreementPermissionStringBean permissionStringBean = AgreementInfoManager
                .getHelper().getPermissionStringBean();
        if (permissionStringBean == null) {
            return agreementView;
        }

        AgreementPermissionSecondStringBean secondStringBean = permissionStringBean
                .getSecondStringBean();
        if (secondStringBean == null) {
            return agreementView;
        }

        permissionsTextView.setText(secondStringBean.getIntro());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (secondStringBean.getDeclare() != null) {
            // Adds one inflated row per declaration, showing its name over its description, to the
            // tip area in list order; a null list adds no rows.
            for (AgreementPermissionSecondStringBean.Declare declare : secondStringBean.getDeclare()) {
                LinearLayout childLinearLayout = (LinearLayout) layoutInflater
                        .inflate(
                                R.layout.c_protocol_oversea_second_dialog_tip_view,
                                null);
                TextView contentTextView = childLinearLayout
                        .findViewById(R.id.oversea_agreement_text);
                TextView describeTextView = childLinearLayout
                        .findViewById(R.id.oversea_agreement_subtext);
                contentTextView.setText(declare.name);
                describeTextView.setText(declare.descrip);
                childLinearLayout.setLayoutParams(layoutParams);
                tipLayout.addView(childLinearLayout);
            }
        }
        if (secondStringBean.getOther() != null) {
            // Each extra string becomes its own text view in the lower area.
            for (String text : secondStringBean.getOther()) {
                TextView other = (TextView) layoutInflater.inflate(
                        R.layout.c_protocol_oversea_second_dialog_normal_textview,
                        null);
                other.setText(text);
                other.setLayoutParams(layoutParams);
                otherLayout.addView(other);
            }
        }

        View centerView = layoutInflater.inflate(
                R.layout.c_protocol_center_view, null);
        TextView content = centerView.findViewById(R.id.privacy_content);
        String userProtocolSpan = secondStringBean.getUserTitle();
        String privacyProtocolSpan = secondStringBean.getPrivacyTitle();
        String protocolContent = secondStringBean.getContent();
        // The user title and the privacy title are both marked as click spans in the same
        // SpannableString before it is set, so the content text carries both links.
        SpannableString contentSapn = new SpannableString(protocolContent);
        AgreementSpanUtils.configClickSpan(context, contentSapn, content,
               protocolContent, userProtocolSpan, 1, 1);
        AgreementSpanUtils.configClickSpan(context, contentSapn, content,
                protocolContent, privacyProtocolSpan, 1, 2);
        content.setText(contentSapn);
        // The link movement method lets the spans take taps, and the transparent highlight hides
        // the tint a pressed link would show.
        content.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        content.setHighlightColor(context.getResources().getColor(
                R.color.transparent));
        // The linked content view is placed inside the checkbox area through DialogUtil.
        LinearLayout checkBoxLayout = agreementView.findViewById(R.id.checkBoxLayout);
        DialogUtil.addCenterView(checkBoxLayout, centerView);

        return agreementView;
    }

    /**
     * Builds page 0, which stays visible unless the constructor switches pages. A missing
     * permission bean or first bean returns the bare layout. displayStyle 1 also fills the sign
     * line, which needs the second bean for the user title.
     */
    private View getOverseasPrivacyView(Context context, int displayStyle) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout privacyView = (LinearLayout) layoutInflater.inflate(
                R.layout.c_ac_protocol_oversea_privacy_dialog, null);
        LinearLayout tipLayout = privacyView
                .findViewById(R.id.protocol_text_textview_tip);
        LinearLayout otherLayout = privacyView
                .findViewById(R.id.protocol_text_textview_other);
        TextView permissions = privacyView
                .findViewById(R.id.protocol_text_textview_permissions);
        TextView moreInfo = privacyView
                .findViewById(R.id.protocol_oversea_more_info);
        AgreementPermissionStringBean permissionStringBean = AgreementInfoManager
                .getHelper().getPermissionStringBean();
        if (permissionStringBean == null) {
            return privacyView;
        }

        AgreementPermissionFirstStringBean firstStringBean = permissionStringBean
                .getFirstStringBean();
        if (firstStringBean == null) {
            return privacyView;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (firstStringBean.getDataDeclare() != null) {
            // Adds one inflated row per data declaration, with its name and description, to the
            // tip area in list order.
            for (final AgreementStringBean.DataDeclare dataDeclare : firstStringBean
                    .getDataDeclare()) {
                LinearLayout childLinearLayout = (LinearLayout) layoutInflater
                        .inflate(
                                R.layout.c_protocol_oversea_first_dialog_linearlayout,
                                null);
                TextView contentTextView = childLinearLayout
                        .findViewById(R.id.oversea_privacy_text);
                TextView describeTextView = childLinearLayout
                        .findViewById(R.id.oversea_privacy_subtext);
                contentTextView.setText(dataDeclare.name);
                describeTextView.setText(dataDeclare.descrip);
                contentTextView.setLayoutParams(layoutParams);
                tipLayout.addView(childLinearLayout);
            }
        }

        if (firstStringBean.getOther() != null) {
            for (String text : firstStringBean.getOther()) {
                TextView normalTextView = (TextView) layoutInflater.inflate(
                        R.layout.c_protocol_oversea_first_dialog_nomal_textview,
                        null);
                normalTextView.setText(text);
                normalTextView.setLayoutParams(layoutParams);
                otherLayout.addView(normalTextView);
            }
        }
        permissions.setText(firstStringBean.getIntro());
        // The "here" text becomes a click span inside the more-info sentence.
        String spanContent = firstStringBean.getHere();
        String detailContent = firstStringBean.getMoreThing();
        SpannableString moreThingSpan = new SpannableString(detailContent);
        AgreementSpanUtils.configClickSpan(context, moreThingSpan,
                moreInfo, detailContent, spanContent, 0, 2);
        moreInfo.setText(moreThingSpan);
        moreInfo.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        moreInfo.setHighlightColor(context.getResources().getColor(
                R.color.transparent));

        // The sign line links the user title from the second bean, so it is filled only for
        // displayStyle 1 when that bean exists; otherwise the text view keeps its layout contents.
        if (displayStyle == 1 && permissionStringBean.getSecondStringBean() != null) {
            TextView signInfo = privacyView
                    .findViewById(R.id.protocol_oversea_sign_info);
            String userSpanContent = permissionStringBean.getSecondStringBean()
                    .getUserTitle();
            String signContent = firstStringBean.getSignInfo();
            SpannableString signSpan = new SpannableString(signContent);
            AgreementSpanUtils.configClickSpan(context, signSpan, signInfo,
                    signContent, userSpanContent, 0, 1);
            signInfo.setText(signSpan);
            signInfo.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
            signInfo.setHighlightColor(context.getResources().getColor(
                    R.color.transparent));
        }

        return privacyView;
    }

    /**
     * Defaults to viewType 0, the base layout, and displayStyle 0, which leaves the sign line
     * unfilled.
     */
    public OverseaDialogView(Context context) {
        this(context, 0, 0);
    }

    public OverseaDialogView(Context context, int viewType, int displayStyle) {
        super(context);
        this.noticePage = OverseaNoticePage.getInstance();
        View contentView;
        // viewType 1 inflates the mini layout and any other value the base layout; the code needs
        // both to contain the FrameLayout looked up below.
        if (viewType == SECOND_PAGE) {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.c_protocol_oversea_mini, this, true);
        } else {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.c_ac_protocol_oversea_base_layout, this, true);
        }
        this.frameLayout = (FrameLayout) contentView.findViewById(
                R.id.protocol_oversea_base_linearLayout);
        View overseaPrivacyView = this.getOverseasPrivacyView(context, displayStyle);
        View overseaAgreementView = this.getOverseasAgreementView(context);
        // Order matters: privacy goes first and agreement second, because paging uses the shared
        // page index directly as the child index.
        this.frameLayout.addView(overseaPrivacyView);
        this.frameLayout.addView(overseaAgreementView);
        // Lets the view take focus, including in touch mode, so it can receive key events such as
        // Back.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // If an earlier instance left the shared index at 1, the view opens directly on the
        // agreement page without animation.
        if (this.noticePage.currPage == SECOND_PAGE) {
            overseaPrivacyView.setVisibility(GONE);
            overseaAgreementView.setVisibility(VISIBLE);
        }
    }

    /**
     * Back on page 1 steps back to page 0 and returns true to consume the key. Any other key, or
     * Back on page 0, falls through to the default key-up handling. This is a plain method rather
     * than an override, so the owner must call it.
     */
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && this.noticePage.currPage == SECOND_PAGE) {
            onPrePage();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Attaches a listener that runs when the outgoing page's slide ends. It clears the animation
     * so the fill-after offset no longer applies, then hides the page only if the shared index has
     * not returned to it. Example: moving next from 0 and back again within 250 ms leaves the
     * index at 0 when page 0's animation ends, so page 0 stays visible.
     */
    private void hideAfterAnimation(TranslateAnimation animation, final int pageIndex) {
        final View page = this.frameLayout.getChildAt(pageIndex);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                page.clearAnimation();
                if (noticePage.currPage != pageIndex) {
                    page.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
    }

    /**
     * Advances only when the current page is not the last child; with two pages, only page 0 moves
     * forward. The TranslateAnimation type 0 means absolute pixels: the old page slides from 0 to
     * minus the frame width, off to the left, while the new page slides from plus the width back
     * to 0.
     */
    public void onNextPage() {
        if (this.frameLayout != null && this.frameLayout.getChildCount() > 0) {
            int count = this.frameLayout.getChildCount();
            int currCount = this.noticePage.currPage;
            if (currCount != count - 1) {
                // The index is updated before the animations start, so the end listener compares
                // against the new page.
                this.noticePage.currPage = currCount + 1;
                TranslateAnimation last = new TranslateAnimation(0, 0, 0,
                        -this.frameLayout.getWidth(), 0, 0, 0, 0);
                last.setDuration(250L);
                last.setFillAfter(true);
                hideAfterAnimation(last, currCount);
                this.frameLayout.getChildAt(currCount).startAnimation(last);
                // The incoming page is made visible first because it was GONE and would otherwise
                // animate unseen.
                this.frameLayout.getChildAt(this.noticePage.currPage).setVisibility(View.VISIBLE);
                TranslateAnimation current = new TranslateAnimation(0,
                        this.frameLayout.getWidth(), 0, 0, 0, 0, 0, 0);
                current.setDuration(250L);
                current.setFillAfter(true);
                this.frameLayout.getChildAt(this.noticePage.currPage).startAnimation(current);
            }
        }
    }

    /**
     * Mirrors onNextPage. It does nothing on page 0; otherwise the old page slides right by the
     * frame width and the previous page slides in from the left. It does not check the child
     * count, so the shared index must be a valid child.
     */
    public void onPrePage() {
        if (this.frameLayout != null) {
            int currCount = this.noticePage.currPage;
            if (currCount == 0) {
                return;
            }
            this.noticePage.currPage = currCount - 1;
            TranslateAnimation last = new TranslateAnimation(0, 0, 0,
                    this.frameLayout.getWidth(), 0, 0, 0, 0);
            last.setDuration(250L);
            last.setFillAfter(true);
            hideAfterAnimation(last, currCount);
            this.frameLayout.getChildAt(currCount).startAnimation(last);
            this.frameLayout.getChildAt(this.noticePage.currPage).setVisibility(View.VISIBLE);
            TranslateAnimation current = new TranslateAnimation(0,
                    -this.frameLayout.getWidth(), 0, 0, 0, 0, 0, 0);
            current.setDuration(250L);
            current.setFillAfter(true);
            this.frameLayout.getChildAt(this.noticePage.currPage).startAnimation(current);
        }
    }
}
