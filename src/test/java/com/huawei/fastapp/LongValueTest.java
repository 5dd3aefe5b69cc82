/*
 * Two LongValue(5) and a DoubleValue(5.0) added to a HashSet leave one element, so equals and
 * hashCode treat them as one value across both types.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class LongValueTest {
    @Test
    public void equalValuesCollapseInAHashSet() {
        Set<Object> values = new HashSet<>();
        values.add(new LongValue(5));
        values.add(new LongValue(5));
        values.add(new DoubleValue(5.0));
        assertEquals(1, values.size());
    }
}
