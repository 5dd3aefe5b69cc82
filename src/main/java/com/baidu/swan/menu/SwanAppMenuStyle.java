/*
 * Holds a static table of preset SwanAppMenuItem entries keyed by item id, and builds ordered item
 * lists for a menu style constant. Both getMenuItem and getMenuItems return items through
 * SwanAppMenuItem.makeCopy rather than handing out the preset object directly. getMenuItems picks
 * the item ids and their order per style, and an unknown style gives an empty list.
 */
package com.baidu.swan.menu;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据宿主需求提供不同的旧菜单样式，以及一些辅助的接口
 */
public class SwanAppMenuStyle {

    public static final int MENU_STYLE_SWAN_GAME_HOME = 0;

    public static final int MENU_STYLE_SWAN_APP_CONTENT = 12;
    public static final int MENU_STYLE_SWAN_APP_ABOUT = 13;

    public static final int MENU_STYLE_SWAN_APP_HOME = 15;
    public static final int MENU_STYLE_SWAN_APP_AD_LANDING = 16;

    public static final int MENU_STYLE_SWAN_CENTER_HOME = 17;
    public static final int MENU_STYLE_SWAN_CENTER_CONTENT = 18;

    public static final int MENU_STYLE_SWAN_APP_ERROR = 19;
    public static final int MENU_STYLE_SWAN_WEB = 20;
    public static final int MENU_STYLE_SWAN_LIGHT_FRAME = 21;

    /**
     * Filled once in the static block with twelve items, each keyed by the id passed as its first
     * constructor argument. Ids 37, 50, 9 and 47 appear in no style list below and are reached
     * only through getMenuItem.
     */
    private static SparseArray<SwanAppMenuItem> sPresetItems = new SparseArray<>();
    static {
        sPresetItems.put(5, new SwanAppMenuItem(5, 1897005200, 1896349943, true));
        sPresetItems.put(35, new SwanAppMenuItem(35, 1897005186, 1896349916, true));
        sPresetItems.put(39, new SwanAppMenuItem(39, 1897005193, 1896349949, true));
        sPresetItems.put(4, new SwanAppMenuItem(4, 1897005202, 1896349952, true));
        sPresetItems.put(37, new SwanAppMenuItem(37, 1897005188, 1896349919, true));
        sPresetItems.put(38, new SwanAppMenuItem(38, 1897005198, 1896349915, true));
        sPresetItems.put(42, new SwanAppMenuItem(42, 1897005189, 1896349949, true));
        sPresetItems.put(49, new SwanAppMenuItem(49, 1897006808, 1896351928, true));
        sPresetItems.put(50, new SwanAppMenuItem(50, 1897006935, 1896351927, true));
        sPresetItems.put(43, new SwanAppMenuItem(43, 1897005187, 1896349920, true));
        sPresetItems.put(9, new SwanAppMenuItem(9, 1897005199, 1896349932, true));
        sPresetItems.put(47, new SwanAppMenuItem(47, 1897005190, 1896349935, true));
    }

    /**
     * @param id 需要获取的菜单item
     * @return 预设好的标准item样式，如果构造新增的自定义菜单，可以基于此方法获取
     */
    public static SwanAppMenuItem getMenuItem(int id) {
        // An id missing from the table gives null from the SparseArray, which is passed to
        // makeCopy as it is.
        SwanAppMenuItem item = sPresetItems.get(id);
        return SwanAppMenuItem.makeCopy(item);
    }

    /**
     * 根据对应样式需求获取一组新出菜单里的item
     *
     * @param style 菜单样式
     * @return item集合
     */
    public static List<SwanAppMenuItem> getMenuItems(int style) {
        // Each call builds a new list in a fixed order; style 0 and the listed constants have
        // cases, and any other value returns the empty list.
        List<SwanAppMenuItem> resultList = new ArrayList<>();
        switch (style) {
            // Game home order: 38, 5, 4, 35, 42.
            case MENU_STYLE_SWAN_GAME_HOME:
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(38)));
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(5)));
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(4)));
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(35)));
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(42)));
                break;
            // The ad landing style holds the single item with id 5.
            case MENU_STYLE_SWAN_APP_AD_LANDING:
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(5)));
                break;
            case MENU_STYLE_SWAN_APP_ERROR:
                // The error style passes false as a second argument for ids 38, 4, 35 and 49,
                // while 39 and 5 use the one-argument copy.
                resultList.add(SwanAppMenuItem.makeCopy(
                        sPresetItems.get(38), false));
                resultList.add(SwanAppMenuItem.makeCopy(
                        sPresetItems.get(4), false));
                resultList.add(SwanAppMenuItem.makeCopy(
                        sPresetItems.get(39)));
                resultList.add(SwanAppMenuItem.makeCopy(
                        sPresetItems.get(35), false));
                resultList.add(SwanAppMenuItem.makeCopy(
                        sPresetItems.get(5)));
                resultList.add(
                        SwanAppMenuItem.makeCopy(
                                sPresetItems.get(49), false));
                break;
            // Five styles share one six-item list in the order 38, 4, 39, 35, 5, 49; the content
            // style below builds the same sequence in its own case.
            case MENU_STYLE_SWAN_APP_HOME:
            case MENU_STYLE_SWAN_CENTER_HOME:
            case MENU_STYLE_SWAN_CENTER_CONTENT:
            case MENU_STYLE_SWAN_WEB:
            case MENU_STYLE_SWAN_LIGHT_FRAME:
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(38)));
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(4)));
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(39)));
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(35)));
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(5)));
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(49)));
                break;
            case MENU_STYLE_SWAN_APP_CONTENT:
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(38)));
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(4)));
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(39)));
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(35)));
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(5)));
                resultList.add(SwanAppMenuItem.makeCopy(sPresetItems.get(49)));
                break;
            // The about style holds only the item with id 43.
            case MENU_STYLE_SWAN_APP_ABOUT:
                resultList.add(
                        SwanAppMenuItem.makeCopy(sPresetItems.get(43)));
                break;
            default:
                break;
        }
        return resultList;
    }
}
