/*
 * Renders a checkbox with id 'agree' and a label whose target attribute names that id, clicks the
 * label's host view, and checks that the checkbox became checked and emitted a change event with
 * checked true. The label reaches its target through the id attribute, not the ref 'c'.
 */
package com.huawei.fastapp.api.component.input;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.huawei.fastapp.api.component.ComponentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The label tag: a tap on it is a tap on its target, here a checkbox, which the script hears. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class LabelTest {
    @Test
    public void aTapOnTheLabelTogglesItsTarget() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'c', type: 'input', attr: {type: 'checkbox',"
            + " id: 'agree'}, event: ['change']}, {ref: 'l', type: 'label', attr: {target: 'agree',"
            + " value: 'I agree'}}]}");
        page.component("l").getHostView().performClick();
        assertTrue(((CheckBox) page.component("c").getHostView()).isChecked());
        assertTrue(page.nextEvent("c", "change").getBooleanValue("checked"));
    }
}
