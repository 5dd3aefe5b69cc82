package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.europeagreementflowtest")
public class EuropeAgreementFlowTest {
    /**
     * In a Europe region, About's privacy and agreement entries open the Europe pages, whose links open the
     * privacy statement and the user agreement of the agreed country in the policy web view.
     */
    @Test
    public void europePagesLinkToTheCountrysPolicyPages() throws Exception {
        ShellTests.initApp();
        ProtocolStorage.setServiceCountry("DE");
        ProtocolStorage.setAgreementState(true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.openPrivacyPage();
        String privacy = follow(about, EuropePrivacyActivity.class, com.huawei.fastapp.R.id.privacy);
        assertTrue(privacy, privacy.contains("privacy-statement.htm?country=DE&"));

        about.openUserAgreement();
        String terms = follow(about, EuropeAgreementActivity.class, com.huawei.fastapp.R.id.agreement);
        assertTrue(terms, terms.contains("terms.htm?country=DE&"));
    }

    /** Opens the Europe page that the caller started, taps its link, and returns the URL the web view loads. */
    private static String follow(Activity caller, Class<? extends Activity> page, int textId) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        Activity europe = Robolectric.buildActivity(page, intent).setup().get();
        TextView text = europe.findViewById(textId);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.getText().length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        Intent web = shadowOf(europe).getNextStartedActivity();
        assertEquals(PolicyWebviewActivity.class.getName(), web.getComponent().getClassName());
        PolicyWebviewActivity policy = Robolectric.buildActivity(PolicyWebviewActivity.class, web).setup().get();
        return shadowOf(policy.webView).getLastLoadedUrl();
    }
}
