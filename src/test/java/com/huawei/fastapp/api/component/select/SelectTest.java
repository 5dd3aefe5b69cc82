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
        page.render("{ref: 'b', type: 'div', children: [{ref: 's', type: 'select', event: ['change'], children: ["
            + "{ref: 'o1', type: 'option', attr: {value: 'tea', content: 'Tea', selected: true}},"
            + "{ref: 'o2', type: 'option', attr: {value: 'milk', content: 'Milk'}}]}]}");
        Spinner spinner = (Spinner) page.component("s").getHostView();
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals(0, spinner.getSelectedItemPosition());

        page.forgetEvents();
        spinner.setSelection(1);
        page.frames();
        assertEquals("milk", page.nextEvent("s", "change").getString("newValue"));
    }
}
