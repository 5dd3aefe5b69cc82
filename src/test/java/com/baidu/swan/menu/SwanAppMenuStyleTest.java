/*
 * Checks the menu item lists that SwanAppMenuStyle hands out per style. The error style gives six
 * items in a fixed order with only two enabled, while the presets behind them keep their enabled
 * state. That works because every lookup returns a new copy. Unknown item ids give null, and
 * unknown styles give an empty list.
 */
package com.baidu.swan.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwanAppMenuStyleTest {

    @Test
    public void errorStyleDisablesAllButTheOneArgumentCopies() {
        List<SwanAppMenuItem> items = SwanAppMenuStyle.getMenuItems(SwanAppMenuStyle.MENU_STYLE_SWAN_APP_ERROR);
        // Expected ids in the order the error style lists them, with matching enabled flags below:
        // only 39 and 5 stay enabled.
        int[] ids = {38, 4, 39, 35, 5, 49};
        boolean[] enabled = {false, false, true, false, true, false};
        assertEquals(ids.length, items.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], items.get(i).getItemId());
            // The id goes into the message so a failure names the item whose flag is wrong.
            assertEquals("item " + ids[i], enabled[i], items.get(i).isEnable());
        }
        // the presets themselves stay enabled for the other styles
        assertTrue(SwanAppMenuStyle.getMenuItem(38).isEnable());
    }

    @Test
    public void itemsAreCopiesAndUnknownEntriesAreEmpty() {
        // Two lookups of the same id give different objects, which is why disabling items in a
        // style's list leaves the presets untouched.
        assertNotSame(SwanAppMenuStyle.getMenuItem(5), SwanAppMenuStyle.getMenuItem(5));
        assertNull(SwanAppMenuStyle.getMenuItem(12345));
        // An unknown style gives an empty list rather than null, while a known style such as the
        // game home style has items.
        assertTrue(SwanAppMenuStyle.getMenuItems(-1).isEmpty());
        assertFalse(SwanAppMenuStyle.getMenuItems(SwanAppMenuStyle.MENU_STYLE_SWAN_GAME_HOME).isEmpty());
    }
}
