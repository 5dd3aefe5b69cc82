/*
 * Shows the notice and terms screen, with an action-bar item that turns the engine off. onCreate
 * applies the system EMUI theme when the device has one, then ThemeHelper's theme, inflates the
 * layout and fills each text view from string resources. Two of those strings are built with
 * String.format, so that applyPrivacySpan and applyAgreementSpans can find the inserted titles and
 * style them. In the options menu, home closes the screen and the settings item opens a
 * confirmation dialog. Confirming that dialog runs exitApp, which resets ProtocolChecker, calls
 * AppExitHelper.exit and sends a local exit broadcast.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.api.dialog.DialogBuilder;
import com.huawei.fastapp.app.BaseActivity;
import com.huawei.fastapp.app.exit.AppExitHelper;
import com.huawei.fastapp.app.management.ProtocolChecker;
import com.huawei.fastapp.app.protocol.AgreementSpan;
import com.huawei.fastapp.app.protocol.BoldstyleSpanable;
import com.huawei.fastapp.app.utils.theme.ThemeHelper;

public class NotificationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when the device has no such style, so setTheme runs only on
        // devices that have it; both theme calls come before setContentView so the inflated views
        // pick them up.
        int style = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (style != 0) {
            setTheme(style);
        }

        new ThemeHelper().applyTheme(this, 1);

        setContentView(R.layout.activity_notification);
        setupActionBar();

        TextView firstTextContent = (TextView) findViewById(R.id.fastapp_hispace_terms_of_service_version4_1);
        TextView secondTextContent = (TextView) findViewById(R.id.fastapp_hispace_terms_of_service_version4_2);
        TextView onetipTextTitle = (TextView) findViewById(R.id.fastapp_protocol_text_textview_onetip);
        TextView onetipTextContent  = (TextView) findViewById(R.id.fastapp_hispace_terms_of_service_version4_3_2);
        TextView secondtipTextTitle = (TextView) findViewById(R.id.fastapp_protocol_text_textview_secondtip);
        TextView secondtipTextContent  = (TextView) findViewById(R.id.fastapp_hispace_terms_of_service_version4_4_2);
        TextView thirdtipTextTitle = (TextView) findViewById(R.id.fastapp_protocol_text_textview_positiontip);
        TextView thirdtipTextContent  = (TextView) findViewById(R.id.fastapp_hispace_terms_of_service_version4_5_2);
        TextView fouthtipTextTitle = (TextView) findViewById(R.id.fastapp_hispace_terms_of_service_version4_6_1txt);
        TextView fouthtipTextContent  = (TextView) findViewById(R.id.fastapp_hispace_terms_of_service_version4_6_2);
        TextView protocolTextCollectTip = (TextView) findViewById(R.id.fastapp_protocol_text_textview_fourthtip);
        TextView protocolTextRunInfo = (TextView) findViewById(R.id.fastapp_protocol_text_textview_fifthtip);
        TextView protocolTextTextviewAgree = (TextView) findViewById(R.id.fastapp_protocol_text_textview_agree);


        String firstContent = getString(R.string.fastapp_hispace_terms_of_service_version4_1);
        firstTextContent.setText(firstContent);

        String privateboard = getString(R.string.fastapp_hispace_terms_of_service_version4_10);
        // The privacy board title goes into the format placeholder; the plain setText on the next
        // line is then replaced by the styled text that applyPrivacySpan sets.
        String permissionContent = String.format(getString(R.string.fastapp_hispace_terms_of_service_version4_2), privateboard);
        secondTextContent.setText(permissionContent);
        applyPrivacySpan(secondTextContent,permissionContent,privateboard);

        String onetipTitle = getString(R.string.fastapp_hispace_terms_of_service_version4_3_1);
        onetipTextTitle.setText(onetipTitle);
        String onetipContent = getString(R.string.fastapp_hispace_terms_of_service_version4_3_2);
        onetipTextContent.setText(onetipContent);

        String secondtipTitle = getString(R.string.fastapp_hispace_terms_of_service_version4_4_1);
        secondtipTextTitle.setText(secondtipTitle);
        String secondtipContent = getString(R.string.fastapp_hispace_terms_of_service_version4_4_2);
        secondtipTextContent.setText(secondtipContent);

        String thirdtipTitle = getString(R.string.fastapp_hispace_terms_of_service_version4_5_1);
        thirdtipTextTitle.setText(thirdtipTitle);
        String thirdtipContent = getString(R.string.fastapp_hispace_terms_of_service_version4_5_2);
        thirdtipTextContent.setText(thirdtipContent);

        String fourthtipTitle = getString(R.string.fastapp_hispace_terms_of_service_version4_6_1);
        fouthtipTextTitle.setText(fourthtipTitle);
        String fourthtipContent = getString(R.string.fastapp_hispace_terms_of_service_version4_6_2);
        fouthtipTextContent.setText(fourthtipContent);
        String fourthContent = getString(R.string.fastapp_hispace_terms_of_service_version4_7);
        protocolTextCollectTip.setText(fourthContent);
        String stopContent = getString(R.string.disable_fast_app_engine);
        // The disable-engine label is put into the run-info sentence through the format string's
        // placeholder.
        String stopallContent = String.format(getString(R.string.fastapp_hispace_terms_of_service_version4_8),stopContent);
        protocolTextRunInfo.setText(stopallContent);
        String userAgreementTitle = getString(R.string.fastapp_user_agreement);
        String privateTitle = getString(R.string.fastapp_privacy_declaration);
        // Both titles are formatted into one sentence, and applyAgreementSpans then locates each
        // of them by its last occurrence to style it.
        String protocolTextTextviewAgreeLast = String.format(getString(R.string.fastapp_hispace_terms_of_service_version4_9),userAgreementTitle,privateTitle);
        protocolTextTextviewAgree.setText(protocolTextTextviewAgreeLast);
        applyAgreementSpans(protocolTextTextviewAgree, protocolTextTextviewAgreeLast, userAgreementTitle,privateTitle);
    }


    public void setupActionBar() {
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.fastapp_hispace_terms_of_service_title);
            ab.show();
        }
    }

    /**
     * Styles two titles inside tipsString, giving each an AgreementSpan (1 for the first title, 2
     * for the second), a blue colour and a medium font at the view's current text size. Flags 33
     * and 34 are Spanned.SPAN_EXCLUSIVE_EXCLUSIVE and SPAN_EXCLUSIVE_INCLUSIVE.
     */
    private void applyAgreementSpans(TextView textView, String tipsString, String webviewTitle,String webviewTitleSec) {
        SpannableString textContent = new SpannableString(tipsString);

        AgreementSpan fastappNoticeSpan = new AgreementSpan(this, 1);
        // Both titles must appear in tipsString, because a -1 from lastIndexOf is passed straight
        // to setSpan. For example, "Read A and B" with title "A" gives start 5 and end 6.
        int start = tipsString.lastIndexOf(webviewTitle);
        int end =start + webviewTitle.length();
        textContent.setSpan(fastappNoticeSpan, start, end, 33);
        textContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.emui_functional_blue)), start, end, 34);
        // The font size is the text size cast from float to int pixels, which drops any fraction;
        // style 0 is normal, and the null colour lists keep the colour set by the span above.
        textContent.setSpan(new TextAppearanceSpan("HwChinese-medium", 0, (int) textView.getTextSize(), null, null), start, end, 33);

        int start1 = tipsString.lastIndexOf(webviewTitleSec);
        int end1 =start1 + webviewTitleSec.length();
        AgreementSpan fastappNoticeSpan1 = new AgreementSpan(this, 2);
        textContent.setSpan(fastappNoticeSpan1, start1, end1, 33);
        textContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.emui_functional_blue)), start1, end1, 34);
        textContent.setSpan(new TextAppearanceSpan("HwChinese-medium", 0, (int) textView.getTextSize(), null, null), start1, end1, 33);
        textView.setText(textContent);
        // LinkMovementMethod sends touches to any clickable spans in the text, and the transparent
        // highlight stops the pressed range from being tinted.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(getResources().getColor(R.color.fastapp_transparent));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and the settings item are handled here and return true; any other item returns
        // whatever the superclass returns.
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_setting:
                showSettingsDialog();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /**
     * 停用快应用引擎
     */
    private void showSettingsDialog() {
        // Cancel has a null listener, so it only closes the dialog. The positive button closes the
        // dialog and then starts the exit sequence.
        AlertDialog.Builder builder = DialogBuilder.createBuilder(this);
        builder.setTitle(getString(R.string.setting_notify));
        builder.setMessage(getString(R.string.setting_notify_msg));
        builder.setNegativeButton(getString(R.string.dialog_cancel), null);
        builder.setPositiveButton(getString(R.string.setting_notify_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitApp();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * ProtocolChecker is reset before AppExitHelper.exit runs. LocalBroadcastManager delivers the
     * exit action only to receivers registered in this process.
     */
    private void exitApp(){
        // 发送退出应用
        ProtocolChecker.reset(this);
        AppExitHelper.exit(this);
        Intent intent = new Intent("com.huawei.fastapp.action.exit_app");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The notification menu resource supplies the action_setting item that
        // onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.notification, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Bolds the first occurrence of webviewTitle. If the title is missing, indexOf gives -1, the
     * span is skipped and the text is still set unstyled. For example, "See X now" with title "X"
     * bolds from 4 to 5.
     */
    private void applyPrivacySpan(TextView textView, String tipsString, String webviewTitle) {
        SpannableString textContent = new SpannableString(tipsString);
        int start1 = tipsString.indexOf(webviewTitle);
        int end1 =start1 + webviewTitle.length();
        BoldstyleSpanable noticeBoldSpan = new BoldstyleSpanable(0);
        if(start1>=0){
            textContent.setSpan(noticeBoldSpan, start1, end1, 33);
        }
        textView.setText(textContent);
    }
}
