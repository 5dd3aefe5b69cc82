/*
 * Drives FinHTMLWebViewFilePicker directly, as a web chrome client would. It calls
 * onShowFileChooser with a value callback and the chooser parameters, then onActivityResult with
 * what the chooser returned. The callback is the add method of a list, so every answer the page
 * would receive is recorded in order.
 */
package com.syvonix.lib.applet.page.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's file input as the applet's web views hand it on: the chooser for its accept types, and the chosen files,
 * or none, back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FinHTMLWebViewFilePickerTest {
    @Test
    public void aPdfInputOpensTheChooserForPdfsAndAnEmptyAnswerReachesThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FinHTMLWebViewFilePicker picker = new FinHTMLWebViewFilePicker(activity, "demo");
        List<Uri[]> answers = new ArrayList<>();

        // Only getAcceptTypes carries data; the other parameters are inert. createIntent returns
        // null, so the intent that is started is built by the picker itself.
        picker.onShowFileChooser(answers::add, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"application/pdf"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        // The MIME type of the started intent is the single accept type.
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());

        // An OK result with a null data intent: the page still gets exactly one answer, and that
        // answer is null.
        picker.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
