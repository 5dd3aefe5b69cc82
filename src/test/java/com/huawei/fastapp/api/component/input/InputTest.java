/*
 * Renders input tags of several types and checks that the type attribute picks a different Android
 * view for each, then drives those views directly and reads the change events the components emit.
 * The last test works on a FlexEditText alone, with no page, to check that a plain down-up touch
 * ends in its click listener.
 */
package com.huawei.fastapp.api.component.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.ComponentPage;
import com.huawei.fastapp.api.view.text.FlexEditText;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The input tag, whose type chooses the view (the registry's Edit.EditCreator): a text field whose typing
 * the script hears, a checkbox, radios of one name of which one is checked, and a button with its value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class InputTest {
    @Test
    public void typeChoosesTheViewAndChangesReachTheScript() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', style: {flexDirection: 'column'}, children: ["
            + "{ref: 'text', type: 'input', attr: {type: 'text', placeholder: 'name'}, event: ['change']},"
            + "{ref: 'check', type: 'input', attr: {type: 'checkbox', name: 'agree'}, event: ['change']},"
            + "{ref: 'r1', type: 'input', attr: {type: 'radio', name: 'size', value: 's', checked: true}},"
            + "{ref: 'r2', type: 'input', attr: {type: 'radio', name: 'size', value: 'l'}, event: ['change']},"
            + "{ref: 'ok', type: 'input', attr: {type: 'button', value: 'OK'}}]}");

        EditText text = (EditText) page.component("text").getHostView();
        assertEquals("name", text.getHint().toString());
        text.setText("Ann");
        // The text change is followed by page.frames() before its event is read, while the
        // click-driven events below are read at once.
        page.frames();
        assertEquals("Ann", page.nextEvent("text", "change").getString("value"));

        CheckBox check = (CheckBox) page.component("check").getHostView();
        check.performClick();
        JSONObject checked = page.nextEvent("check", "change");
        assertTrue(checked.getBooleanValue("checked"));
        assertEquals("agree", checked.getString("name"));

        // r1 and r2 share the name 'size', so clicking r2 must uncheck r1 even though they are
        // separate components; r1 starts checked from its attribute.
        RadioButton small = (RadioButton) page.component("r1").getHostView();
        RadioButton large = (RadioButton) page.component("r2").getHostView();
        assertTrue(small.isChecked());
        large.performClick();
        assertEquals("l", page.nextEvent("r2", "change").getString("value"));
        assertFalse(small.isChecked());

        // The button type yields a TextView that is not an EditText, so its value shows as label
        // text rather than editable content.
        TextView button = (TextView) page.component("ok").getHostView();
        assertFalse(button instanceof EditText);
        assertEquals("OK", button.getText().toString());
    }

    @Test
    public void aCheckboxChangeCarriesItsValue() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'check', type: 'input',"
            + " attr: {type: 'checkbox', value: 'yes'}, event: ['change']}]}");
        page.component("check").getHostView().performClick();
        assertEquals("yes", page.nextEvent("check", "change").getString("value"));
    }

    @Test
    public void aTapOnAFieldWithoutGesturesReachesItsClickListener() {
        FlexEditText field = new FlexEditText(RuntimeEnvironment.getApplication());
        boolean[] clicked = {false};
        // The one-element array lets the lambda set a flag the test can read, since a captured
        // local must be effectively final.
        field.setOnClickListener(v -> clicked[0] = true);
        // Both events share one down time and the up comes 50 ms later at the same point (5, 5), a
        // short tap with no movement; idling the main looper for 500 ms lets any delayed click
        // handling run before the flag is read.
        long now = SystemClock.uptimeMillis();
        field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(clicked[0]);
    }
}
