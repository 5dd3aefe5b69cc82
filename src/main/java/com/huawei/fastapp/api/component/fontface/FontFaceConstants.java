/*
 * String keys shared by the font-face code; FONT_FAMILY_KEY names the broadcast's family extra.
 */
package com.huawei.fastapp.api.component.fontface;

public interface FontFaceConstants {

    int FONT_CODE = 28;

    String FONT_FAMILY_KEY = "fontFamily";

    String FONT_FAMILY_ATTR = "fontFamily";

    String SRC_ATTR = "src";

}
