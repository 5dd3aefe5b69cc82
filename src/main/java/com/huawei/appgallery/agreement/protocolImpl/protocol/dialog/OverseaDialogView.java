/*
 * Builds a two-page overseas consent view inside one FrameLayout. Page 0 lists data declarations
 * from the first part of the permission string bean, with a clickable more-info link. Page 1 lists
 * the second part's declarations plus agreement text whose user and privacy titles become
 * clickable spans. Both pages are stacked in the frame with only one visible. onNextPage and
 * onPrePage slide between them with paired 250 ms translations and update the shared index in the
 * OverseaNoticePage singleton. The listener is told when the index reaches the last or first page,
 * and back on page 1 steps back.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.appgallery.agreement.R;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionFirstStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionSecondStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementPermissionStringBean;
import com.huawei.appgallery.agreement.api.bean.AgreementStringBean;
import com.huawei.appgallery.agreement.impl.AgreementInfoManager;
import com.huawei.appgallery.agreement.protocolImpl.utils.StringUtils;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.ClickSpan;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.PolicyClickImp;
import com.huawei.appgallery.agreement.protocolImpl.view.widget.dialog.DialogUtil;

import java.util.List;

public class OverseaDialogView extends LinearLayout {
    private static final int SECOND_PAGE = 1;
    private ProtocolLastPageButtonListener listener;
    private FrameLayout frameLayout;
    /**
     * Paging state lives in the process-wide singleton, not in this view, so a recreated view
     * reopens on the page that was current and every instance moves the same index.
     */
    private OverseaNoticePage noticePage = OverseaNoticePage.getInstance();

    public OverseaDialogView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        frameLayout = (FrameLayout) inflater
                .inflate(R.layout.c_ac_protocol_oversea_base_layout, this, true)
                .findViewById(R.id.protocol_oversea_base_linearLayout);

        // Creation order fixes the child indices that paging relies on: the privacy page becomes
        // child 0 and the agreement page child 1.
        View privacyView = getOverseasPrivacyView(context);
        View agreementView = getOverseasAgreementView(context);

        frameLayout.addView(privacyView);
        frameLayout.addView(agreementView);
        // Focus lets this view receive the back key handled in onKeyDown.
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The agreement page is inflated GONE, so when the shared index already says page 1,
        // visibility is swapped here and the view reopens on that page without animation.
        if (noticePage.currPage == SECOND_PAGE) {
            privacyView.setVisibility(GONE);
            agreementView.setVisibility(VISIBLE);
        }

    }

    /**
     * Inflates page 0 and fills it from the first part of the permission string bean: one
     * name/description row per data declaration, one text line per extra note, the intro, and a
     * more-info sentence whose link word opens a policy page.
     */
    private View getOverseasPrivacyView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout contentView = (LinearLayout) layoutInflater.inflate(
                R.layout.c_ac_protocol_oversea_privacy_dialog, null);
        LinearLayout tipLayout = (LinearLayout) contentView.findViewById(R.id.protocol_text_textview_tip);
        LinearLayout otherLayout = (LinearLayout) contentView.findViewById(R.id.protocol_text_textview_other);
        TextView permissionsTxt = (TextView) contentView.findViewById(R.id.protocol_text_textview_permissions);
        TextView somInfoTxt = (TextView) contentView.findViewById(R.id.protocol_oversea_more_info);
        AgreementPermissionStringBean stringBean = AgreementInfoManager.getHelper().getPermissionStringBean();
        // Without a bean the bare inflated layout is returned, showing only its static content.
        if (stringBean == null) {
            return contentView;
        }
        AgreementPermissionFirstStringBean firstStringBean = stringBean.getFirstStringBean();
        if (firstStringBean == null) {
            return contentView;
        }
        // One WRAP_CONTENT params object is shared by every row and note added below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        List<AgreementStringBean.DataDeclare> declares = firstStringBean.getDataDeclare();
        String moreInfoStr = null;
        if (declares != null) {
            for (AgreementStringBean.DataDeclare declare : declares) {
                LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
                        R.layout.c_protocol_oversea_first_dialog_linearlayout, null);
                TextView nameTxt = (TextView) linearLayout.findViewById(R.id.oversea_privacy_text);
                TextView subTxt = (TextView) linearLayout.findViewById(R.id.oversea_privacy_subtext);
                nameTxt.setText(declare.name);
                subTxt.setText(declare.descrip);
                nameTxt.setLayoutParams(layoutParams);
                tipLayout.addView(linearLayout);
            }
        }
        List<String> others = firstStringBean.getOther();
        if (others != null) {
            for (String other : others) {
                TextView otherTxt = (TextView) layoutInflater.inflate(
                        R.layout.c_protocol_oversea_first_dialog_nomal_textview, null);
                otherTxt.setText(other);
                otherTxt.setLayoutParams(layoutParams);
                otherLayout.addView(otherTxt);
            }
        }
        CharSequence introString = firstStringBean.getIntro();
        String moreInfoString = firstStringBean.getHere();
        permissionsTxt.setText(introString);
        moreInfoStr = firstStringBean.getMoreThing();
        SpannableString moreInfoSpannableString = new SpannableString(moreInfoStr);
        // lastIndexOf links the final occurrence. For "See here, details here" with link word
        // "here", index is 18 and indexEnd is 22, so only the second word becomes clickable. If
        // the word is absent, the sentence is shown plain.
        int index = moreInfoStr.lastIndexOf(moreInfoString);
        if (index != -1) {
            int indexEnd = index + moreInfoString.length();
            ClickSpan span = new ClickSpan(context);
            // Uses the same builder type argument, 2, as the privacy-title link on page 1.
            PolicyClickImp policyClickImp = new PolicyClickImp.Builder(context, 2, false).build();
            span.setSpanClickListener(policyClickImp);
            moreInfoSpannableString.setSpan(span, index, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Restyles the linked word with the medium font family at the TextView's own text
            // size; the null colours leave the text colour unchanged.
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context
                    .getString(R.string.appgallery_text_font_family_medium), Typeface.NORMAL, (int) somInfoTxt.getTextSize(),
                    null, null);
            moreInfoSpannableString.setSpan(textAppearanceSpan, index, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        somInfoTxt.setText(moreInfoSpannableString);
        // This movement method is what dispatches taps to the ClickSpan, and the transparent
        // highlight hides the tap highlight.
        somInfoTxt.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        somInfoTxt.setHighlightColor(context.getResources().getColor(R.color.transparent));
        return contentView;
    }

    /**
     * Inflates page 1, hidden by default, and fills it from the second part of the bean:
     * icon/name/description rows per declaration, note lines, the intro, and a center view whose
     * agreement text links the user and privacy titles.
     */
    private View getOverseasAgreementView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout contentView = (LinearLayout) layoutInflater.inflate(
                R.layout.c_ac_protocol_oversea_agreement_dialog, null);
        contentView.setVisibility(GONE);
        LinearLayout tipLayout = (LinearLayout) contentView.findViewById(R.id.protocol_text_textview_tip);
        LinearLayout otherLayout = (LinearLayout) contentView.findViewById(R.id.protocol_text_textview_other);
        TextView permissionsTxt = (TextView) contentView.findViewById(R.id.agreement_text_textview_permissions);
        AgreementPermissionStringBean stringBean = AgreementInfoManager
                .getHelper()
                .getPermissionStringBean();
        if (stringBean == null) {
            return contentView;
        }
        AgreementPermissionSecondStringBean secondStringBean = stringBean.getSecondStringBean();
        if (secondStringBean == null) {
            return contentView;
        }
        CharSequence introString = secondStringBean.getIntro();
        permissionsTxt.setText(introString);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        List<AgreementPermissionSecondStringBean.Declare> declares = secondStringBean.getDeclare();
        if (declares != null) {
            for (AgreementPermissionSecondStringBean.Declare declare : declares) {
                ViewGroup viewLayout = (ViewGroup) layoutInflater.inflate(
                        R.layout.c_protocol_oversea_second_dialog_tip_view, null);
                ImageView imageView = (ImageView) viewLayout.findViewById(R.id.oversea_agreement_image);
                TextView nameTxt = (TextView) viewLayout.findViewById(R.id.oversea_agreement_text);
                TextView subTxt = (TextView) viewLayout.findViewById(R.id.oversea_agreement_subtext);
                imageView.setBackground(declare.icon);
                nameTxt.setText(declare.name);
                subTxt.setText(declare.descrip);
                viewLayout.setLayoutParams(layoutParams);
                tipLayout.addView(viewLayout);
            }
        }
        List<String> others = secondStringBean.getOther();
        if (others != null) {
            for (String other : others) {
                TextView otherTxt = (TextView) layoutInflater.inflate(
                        R.layout.c_protocol_oversea_second_dialog_normal_textview, null);
                otherTxt.setText(other);
                otherTxt.setLayoutParams(layoutParams);
                otherLayout.addView(otherTxt);
            }
        }

        // The agreement sentence sits in a separately inflated center view that is passed to
        // DialogUtil.addCenterView for the checkbox area.
        View interBodyView = layoutInflater.inflate(R.layout.c_protocol_center_view, null);
        TextView agreeTxtView = (TextView) interBodyView.findViewById(R.id.protocol_text_textview_agree);
        String protocolTitle = secondStringBean.getUserTitle();
        String privacyTitle = secondStringBean.getPrivacyTitle();
        String agreeContent = secondStringBean.getContent();

        // Both link spans are set on one SpannableString before it is assigned, so the TextView
        // receives the text with both links.
        SpannableString style = new SpannableString(agreeContent);
        setProtocolSpan(style, agreeTxtView, context, protocolTitle, agreeContent);
        setPrivacySpan(style, agreeTxtView, context, privacyTitle, agreeContent);
        agreeTxtView.setText(style);
        agreeTxtView.setMovementMethod(new ClickSpan.LinkTouchMovementMethod());
        agreeTxtView.setHighlightColor(context.getResources().getColor(R.color.transparent));
        LinearLayout checkBoxLayout = (LinearLayout) contentView.findViewById(R.id.checkBoxLayout);
        DialogUtil.addCenterView(checkBoxLayout, interBodyView);
        return contentView;
    }

    /**
     * Marks the last occurrence of the user title in the agreement text as a link built with type
     * argument 1, styled like the more-info link. Blank text, a blank title or a title not found
     * leaves the text unchanged.
     */
    private void setProtocolSpan(SpannableString protocolSpannable, TextView contentView, Context context, String tradeTitle, String agreeContent) {
        if (StringUtils.isBlank(agreeContent) || StringUtils.isBlank(tradeTitle)) {
            return;
        }
        int index = agreeContent.lastIndexOf(tradeTitle);
        if (index != -1) {
            int indexEnd = index + tradeTitle.length();
            ClickSpan span = new ClickSpan(context);
            PolicyClickImp policyClickImp = new PolicyClickImp.Builder(context, 1, false).build();
            span.setSpanClickListener(policyClickImp);
            protocolSpannable.setSpan(span, index, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context
                    .getString(R.string.appgallery_text_font_family_medium), Typeface.NORMAL,
                    (int) contentView.getTextSize(), null, null);
            protocolSpannable.setSpan(textAppearanceSpan, index, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Works like setProtocolSpan but for the privacy title, with builder type argument 2.
     */
    private void setPrivacySpan(SpannableString protocolSpannable, TextView contentView, Context context, String privacyTitle, String agreeContent) {
        if (StringUtils.isBlank(agreeContent) || StringUtils.isBlank(privacyTitle)) {
            return;
        }
        int index = agreeContent.lastIndexOf(privacyTitle);
        if (index != -1) {
            int indexEnd = index + privacyTitle.length();
            ClickSpan span = new ClickSpan(context);
            PolicyClickImp policyClickImp = new PolicyClickImp.Builder(context, 2, false).build();
            span.setSpanClickListener(policyClickImp);
            protocolSpannable.setSpan(span, index, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context
                    .getString(R.string.appgallery_text_font_family_medium), Typeface.NORMAL, (int) contentView.getTextSize(),
                    null, null);
            protocolSpannable.setSpan(textAppearanceSpan, index, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void setLastPageButtonListener(ProtocolLastPageButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Once the slide-out ends, clears the kept transform and hides the page at pageIndex.
     */
    private void hideAfterAnimation(TranslateAnimation animation, final int pageIndex) {
        final View page = frameLayout.getChildAt(pageIndex);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                page.clearAnimation();
                // Skips hiding if the shared index returned to this page during the 250 ms slide,
                // as with a quick next then previous, so the page now showing is not made GONE.
                if (noticePage.currPage != pageIndex) {
                    page.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
    }

    /**
     * Moves forward one page: the current child slides left off screen while the next is made
     * visible and slides in from the right.
     */
    public void onNextPage() {
        if (frameLayout == null) {
            return;
        }
        // Does nothing with no children or when already on the last child, which is index 1 with
        // two pages.
        if (frameLayout.getChildCount() <= 0 || noticePage.currPage == frameLayout.getChildCount() - 1) {
            return;
        }
        int currentPage = noticePage.currPage;
        ++noticePage.currPage;
        // Going from 0 to 1 with two children reaches the last index, so onLastPage fires before
        // the animations start.
        if (noticePage.currPage == frameLayout.getChildCount() - 1) {
            if (listener != null)
                listener.onLastPage();
        }
        // With type 0 (Animation.ABSOLUTE) the X value runs from 0 to -width. For a 1080 px frame
        // the old page ends at -1080, and setFillAfter keeps it there until the end listener
        // clears it.
        TranslateAnimation animationLast = new TranslateAnimation(0,
                0, 0, -frameLayout.getWidth(), 0, 0, 0,
                0);
        animationLast.setDuration(250);
        animationLast.setFillAfter(true);
        hideAfterAnimation(animationLast, currentPage);
        frameLayout.getChildAt(currentPage).startAnimation(animationLast);
        frameLayout.getChildAt(noticePage.currPage).setVisibility(VISIBLE);
        // The incoming page starts at +width (1080 in the example) and ends at 0.
        TranslateAnimation animation = new TranslateAnimation(
                0, frameLayout.getWidth(), 0, 0, 0, 0, 0, 0);
        animation.setDuration(250);
        animation.setFillAfter(true);
        frameLayout.getChildAt(noticePage.currPage).startAnimation(animation);
    }

    /**
     * Mirrors onNextPage: the current child slides right off screen and the previous one slides in
     * from the left.
     */
    public void onPrePage() {
        if (frameLayout == null) {
            return;
        }
        if (noticePage.currPage == 0) {
            return;
        }
        int currentPage = noticePage.currPage;
        --noticePage.currPage;
        // Reaching index 0 reports onFirstPage to the listener.
        if (noticePage.currPage == 0) {
            if (listener != null)
                listener.onFirstPage();
        }

        // X runs from 0 to +width, pushing the old page off to the right.
        TranslateAnimation animationLast = new TranslateAnimation(
                0, 0, 0, frameLayout.getWidth(), 0, 0, 0, 0);
        animationLast.setDuration(250);
        animationLast.setFillAfter(true);
        hideAfterAnimation(animationLast, currentPage);
        frameLayout.getChildAt(currentPage).startAnimation(animationLast);
        frameLayout.getChildAt(noticePage.currPage).setVisibility(VISIBLE);
        // The incoming page starts at -width and slides to 0.
        TranslateAnimation animation = new TranslateAnimation(
                0, -frameLayout.getWidth(), 0, 0, 0, 0, 0, 0);
        animation.setDuration(250);
        animation.setFillAfter(true);
        frameLayout.getChildAt(noticePage.currPage).startAnimation(animation);
    }

    /**
     * Back on the agreement page is consumed and becomes a step back to page 0. On page 0, or for
     * any other key, default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (noticePage.currPage == SECOND_PAGE) {
                onPrePage();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
