/*
 * Renders an a element inside a div through ComponentPage and takes its host view, a
 * TextLayoutView. The test checks that the element's value is the laid-out text and that this text
 * carries exactly one clickable span. It then clicks that span and reads the intent the
 * application started to see which screen and web address it opened.
 */
package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.huawei.fastapp.api.module.webview.WebViewActivity;
import com.huawei.fastapp.api.view.text.TextLayoutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The a tag: its text is a link; a tap on a web address opens the page in the web view screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class ATest {
    @Test
    public void aTapOnTheLinkOpensItsWebAddress() throws Exception {
        ComponentPage page = new ComponentPage();
        // The href is an https address, the case that is expected to open in the web view screen.
        page.render("{ref: 'b', type: 'div', children: [{ref: 'a', type: 'a', attr: {value: 'Help',"
            + " href: 'https://example.com/help'}}]}");
        TextLayoutView link = (TextLayoutView) page.component("a").getHostView();
        Spanned text = (Spanned) link.layout.getText();
        assertEquals("Help", text.toString());
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);

        // The span is clicked directly, with no touch event; frames() then runs the main looper so
        // that any work the click posts completes before the started intent is read.
        spans[0].onClick(link);
        page.frames();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The page address travels as the "intent_bundle_url" string extra, unchanged from the
        // href.
        assertEquals("https://example.com/help", opened.getStringExtra("intent_bundle_url"));
    }
}
