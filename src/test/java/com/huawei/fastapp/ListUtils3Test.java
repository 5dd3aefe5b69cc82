/*
 * Covers find and findLast, which match by equals and return the matching element held in the
 * list, and isEqual, which compares two lists position by position with nulls allowed.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ListUtils3Test {
    @Test
    public void findMatchesByEqualsFromEitherEnd() {
        // new String builds two equal but distinct objects, so assertSame shows which end of the
        // list the search returned from.
        String first = new String("a");
        String last = new String("a");
        List<String> list = Arrays.asList(first, "b", last);
        assertSame(first, ListUtils3.find(list, "a"));
        assertSame(last, ListUtils3.findLast(list, "a"));
        assertNull(ListUtils3.find(list, "c"));
        // A null list gives null instead of throwing.
        assertNull(ListUtils3.find(null, "a"));
    }

    @Test
    public void isEqualComparesPositionsAndNulls() {
        assertTrue(ListUtils3.isEqual(Arrays.asList("a", null), Arrays.asList("a", null)));
        // The same elements in another order are unequal; a null list against a non-null one is
        // unequal, while two nulls are equal.
        assertFalse(ListUtils3.isEqual(Arrays.asList("a", "b"), Arrays.asList("b", "a")));
        assertFalse(ListUtils3.isEqual(Arrays.asList("a"), null));
        assertTrue(ListUtils3.isEqual(null, null));
    }
}
