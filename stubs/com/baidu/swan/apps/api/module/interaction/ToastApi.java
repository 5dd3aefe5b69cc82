// Stand-in for the swan SDK's toast API (outside code): its text cut to a width counted in Chinese characters.
package com.baidu.swan.apps.api.module.interaction;

public final class ToastApi {
    private ToastApi() {
    }

    /** The longest head of text that is at most maxLength Chinese characters wide (two other characters count as one). */
    public static String getSubStringCN(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) < 0x80 ? 1 : 2;
            if (width > maxLength * 2) {
                return text.substring(0, i);
            }
        }
        return text;
    }
}
