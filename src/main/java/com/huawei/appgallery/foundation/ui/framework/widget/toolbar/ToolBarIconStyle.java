/*
 * Holds the single static style hook that ToolBarIcon applies during inflation, and lists the
 * button types an attribute value can map to. The hook is set through setToolBarIconStyle and read
 * from the same package.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.toolbar;

public class ToolBarIconStyle {
    private static final String TAG = "ToolBarIconStyle";
    static ToolBarIcon.IToolBarIconStyle toolBarIconStyle;

    public enum ButtonType {
        REFRESH(0),
        CLEAN(1),
        UNINSTALL(2),
        SELECTALL(3),
        UNSELECTALL(4),
        UNINSTALLALL(5),
        DELETE(6),
        INSTALL(7),
        INSTALL_BATCH(8),
        CLEAN_BATCH(9),
        EMPTY(10),
        SPACECLEAN(11);
        
        /**
         * Follows declaration order, 0 through 11, so each id equals the ordinal.
         */
        int id;

        private ButtonType(int i) {
            this.id = i;
        }

        /**
         * Linear search over all values. Any id outside 0 to 11, such as 12, throws
         * IllegalArgumentException with no message.
         */
        public static ButtonType fromId(int i) {
            for (ButtonType buttonType : values()) {
                if (buttonType.id == i) {
                    return buttonType;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Replaces the hook for every ToolBarIcon inflated afterwards. Views already built keep the
     * styling they got.
     */
    public static void setToolBarIconStyle(ToolBarIcon.IToolBarIconStyle iToolBarIconStyle) {
        toolBarIconStyle = iToolBarIconStyle;
    }
}
