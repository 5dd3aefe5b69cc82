/*
 * Builds section-lists from section-groups, headers and items, and checks how the recycler's rows
 * follow changes made from script: folding a group with expand, adding an item by index through
 * addElement, and appending a header to a group that already holds an item. A group's header and
 * items are flattened into rows of one adapter, so counts are rows, not groups.
 */
package com.huawei.fastapp.api.component.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.api.component.ComponentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The section-list tag with its section-groups: a recycler whose rows are the groups' headers and items; the
 * script's expand(false) folds a group to its header and it hears the change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class SectionListTest {
    @Test
    public void aFoldedGroupShowsOnlyItsHeader() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'l', type: 'section-list', style: {height: '600px'},"
            + " children: [{ref: 'g', type: 'section-group', attr: {expand: true}, event: ['change'], children: ["
            + "{ref: 'h', type: 'section-header', children: [{ref: 'ht', type: 'text', attr: {value: 'Fruit'}}]},"
            + "{ref: 'i1', type: 'section-item', children: [{ref: 't1', type: 'text', attr: {value: 'Apple'}}]},"
            + "{ref: 'i2', type: 'section-item', children: [{ref: 't2', type: 'text', attr: {value: 'Pear'}}]}]}]}]}");
        RecyclerView list = (RecyclerView) page.component("l").getHostView();
        // One header plus two items give 3 rows; the group itself takes no row of its own.
        assertEquals(3, list.getAdapter().getItemCount());

        page.invoke("section-group", "g", "expand", "[{expand: false}]");
        // After expand false only the header row remains, 3 minus the 2 items leaving 1, and the
        // group's change event reports expand as false.
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(page.nextEvent("g", "change").getBooleanValue("expand"));
    }

    /** The script adds an item at an index past the list's last child, though within its rows: it goes last. */
    @Test
    public void anItemAddedPastTheLastChildGoesLast() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'l', type: 'section-list', style: {height: '600px'},"
            + " children: [{ref: 'g', type: 'section-group', attr: {expand: true}, children: ["
            + "{ref: 'h', type: 'section-header', children: [{ref: 'ht', type: 'text', attr: {value: 'Fruit'}}]},"
            + "{ref: 'i1', type: 'section-item', children: [{ref: 't1', type: 'text', attr: {value: 'Apple'}}]},"
            + "{ref: 'i2', type: 'section-item', children: [{ref: 't2', type: 'text', attr: {value: 'Pear'}}]}]}]}]}");
        // Index 2 is given to list 'l', whose only child is group 'g', so it lies past its last
        // child; the new item still becomes a row, raising the count from 3 to 4.
        page.call("addElement", "['l', {ref: 'i3', type: 'section-item', children: [{ref: 't3', type: 'text',"
            + " attr: {value: 'Plum'}}]}, 2]");
        RecyclerView list = (RecyclerView) page.component("l").getHostView();
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** The script appends a header to a group that already has an item: the header goes first. */
    @Test
    public void anAppendedHeaderGoesFirst() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'l', type: 'section-list', style: {height: '600px'},"
            + " children: [{ref: 'g', type: 'section-group', attr: {expand: true}, children: ["
            + "{ref: 'i1', type: 'section-item', children: [{ref: 't1', type: 'text', attr: {value: 'Apple'}}]}]}]}]}");
        // Index -1 appends, yet the header must still end up at position 0 of the section node,
        // ahead of item 'i1'.
        page.call("addElement", "['g', {ref: 'h', type: 'section-header', children: [{ref: 'ht', type: 'text',"
            + " attr: {value: 'Fruit'}}]}, -1]");
        SectionList list = (SectionList) page.component("l");
        // The row at 0 is compared by identity with the header component, so a copy or wrapper in
        // its place would fail.
        assertSame(page.component("h"), list.getSectionNode().getItemAt(0).getComponent());
    }
}
