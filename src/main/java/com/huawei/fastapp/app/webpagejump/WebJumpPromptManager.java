package com.huawei.fastapp.app.webpagejump;

import java.util.Arrays;
import java.util.List;

/**
 * The web-page jump prompt: what a check of a web page's jump into a hosted app decides. The protocol screen, the
 * deep-link screen, the interceptors and the shortcut dialog switch all answer with one JumpResult.
 */
public class WebJumpPromptManager {
    /**
     * The sources whose web pages may offer a desktop shortcut before the store has sent any channel list: the
     * system browsers (the packages MediaManager's browser entry names).
     */
    public static final List<String> DEFAULT_CHANNEL_LIST =
        Arrays.asList("com.huawei.browser", "com.android.browser", "com.hicloud.browser");

    /**
     * The outcome of a web jump check: jump (and maybe count for the guide dialog), jump after a toast, stay with a
     * toast or a block toast, show the jump dialog, offer a desktop shortcut (with or without guiding, or refused with
     * a toast), or nothing because the switch is closed.
     */
    public enum JumpResult {
        DIRECT_JUMP,
        DIRECT_JUMP_AND_CALC_GUIDE_DIALOG,
        SHOW_TOAST,
        NO_JUMP,
        NO_JUMP_AND_SHOW_TOAST,
        NO_JUMP_AND_SHOW_BLOCK_TOAST,
        SHOW_DIALOG,
        SHOW_ADD_SHORTCUT_DIALOG,
        SHOW_ADD_SHORTCUT_DIALOG_WITH_GUIDING,
        SHOW_TOAST_REJECT_ADD_SHORTCUT,
        SWITCH_CLOSE
    }
}
