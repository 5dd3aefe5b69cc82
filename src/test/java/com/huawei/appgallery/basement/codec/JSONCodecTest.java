/*
 * Decodes JSON into a DataEntity whose list field starts out empty. A null list value keeps that
 * empty list and still fills the name.
 */
package com.huawei.appgallery.basement.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JSONCodecTest {
    /**
     * Public with public fields and a no-argument constructor, so the codec can create and fill
     * it.
     */
    public static class Shelf implements DataEntity {
        public String name;
        public List<String> tags = new ArrayList<>();
    }

    @Test
    public void aNullListInTheJsonKeepsTheOtherFields() {
        Shelf shelf = new JSONCodec().decode(Shelf.class, "{\"name\":\"games\",\"tags\":null}");

        assertNotNull(shelf);
        assertEquals("games", shelf.name);
        // The null in the JSON left the initialised empty list in place, so the field is not null.
        assertEquals(0, shelf.tags.size());
    }
}
