/*
 * Holds the JSON key strings the card layout parser reads, from node properties to directive keys
 * such as for, if and show.
 */
package com.huawei.flexiblelayout.parser.cardmanager;

/**
 * Card Loader Parser 的Json 对应key的定义
 *
 */
interface ParseKeys {

    String IMPORT = "import";

    String NAME = "name";

    String ID = "id";

    String TYPE = "type";

    String CHILDREN = "children";

    String DATA = "data";

    String STYLE = "style";

    String LINK = "link";

    String FOR = "for";

    String S_FOR = "s-for";

    String IF = "if";

    String SHOW = "show";

    String EVENT = "event";

    String SRC = "src";

    String FLEX = "flex";


    /**
     * A separate key group; its DATA has the same string value as the outer DATA.
     */
    interface ResourceKeys {
        String PRELOAD = "preload";

        String TASK = "task";

        String DATA = "data";
    }
}
