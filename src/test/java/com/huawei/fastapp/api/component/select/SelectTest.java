/*
 * Renders a page through ComponentPage whose select holds option children, then reads the select's
 * Spinner host view. The first test checks that the adapter has one entry per option and starts at
 * the option marked selected, and that choosing another position raises a change event carrying
 * that option's value. The second test checks that an option shown again is placed by its order in
 * the document.
 */
package com.huawei.fastapp.api.component.select;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.huawei.fastapp.api.component.ComponentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The select tag with its options: a spinner of the options' texts; a choice tells the script its value. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class SelectTest {
    @Test
    public void optionsAreTheChoicesAndAChoiceReportsItsValue() throws Exception {
        ComponentPage page = new ComponentPage();
        // o1 carries selected: true, so position 0 is expected at first; listing 'change' in event
        // makes the select report choices to the script.
        page.render("{ref: 'b', type: 'div', children: [{ref: 's', type: 'select', event: ['change'], children: ["
            + "{ref: 'o1', type: 'option', attr: {value: 'tea', content: 'Tea', selected: true}},"
            + "{ref: 'o2', type: 'option', attr: {value: 'milk', content: 'Milk'}}]}]}");
        Spinner spinner = (Spinner) page.component("s").getHostView();
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals(0, spinner.getSelectedItemPosition());

        // Drops the events gathered while rendering, so the change event read below comes from the
        // selection that follows.
        page.forgetEvents();
        spinner.setSelection(1);
        // Lets the spinner's new selection be processed before the event is looked up.
        page.frames();
        // Position 1 is o2, so newValue is its value attribute 'milk', not its content text
        // 'Milk'.
        assertEquals("milk", page.nextEvent("s", "change").getString("newValue"));
    }

    /** A hidden option shown again takes its place among the shown ones, while an option before it stays hidden. */
    @Test
    public void aShownOptionKeepsItsPlace() throws Exception {
        ComponentPage page = new ComponentPage();
        // Only o3 is shown at first, so the adapter starts with a single entry.
        page.render("{ref: 'b', type: 'div', children: [{ref: 's', type: 'select', children: ["
            + "{ref: 'o1', type: 'option', attr: {value: 'tea', content: 'Tea', show: false}},"
            + "{ref: 'o2', type: 'option', attr: {value: 'milk', content: 'Milk', show: false}},"
            + "{ref: 'o3', type: 'option', attr: {value: 'juice', content: 'Juice'}}]}]}");
        // Once o2 is shown, the shown options are o2 and o3 in document order, while o1 stays
        // hidden: that gives a count of 2 with o2 ahead of o3.
        page.call("updateAttrs", "['o2', {show: true}]");
        Spinner spinner = (Spinner) page.component("s").getHostView();
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("o2", ((OptionItemInfo) spinner.getAdapter().getItem(0)).getRef());
    }
}
