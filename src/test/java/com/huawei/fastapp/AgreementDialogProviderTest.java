package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The default agreement dialog (the one a PWA start shows): its text names the user agreement and the privacy
 * statement as two links, and the first opens the user agreement in the policy web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.agreementdialogprovidertest")
public class AgreementDialogProviderTest {
    @Test
    public void agreementTextLinksToThePolicyPages() throws Exception {
        ShellTests.initApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AgreementDialogProvider().startAgreement(activity, "", new AccountInfo(), (a, model) -> { });
        ShadowLooper.idleMainLooper();

        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_text);
        assertTrue(String.valueOf(text.getText()), String.valueOf(text.getText()).startsWith("To use the service"));
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(text);
        assertEquals(PolicyWebviewActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
