package com.taobao.weex.ui.component;

/**
 * Abstract Component which will host scroll views.
 */

public interface MixScrollable {
    /**
     * bind appear event to component
     * @param component
     */
    void bindAppearEvent(WXComponent component);

    /**
     * bind disappear event to component
     * @param component
     */
    void bindDisappearEvent(WXComponent component);

    /**
     * unbind appear event to component
     * @param component
     */
    void unbindAppearEvent(WXComponent component);

    /**
     * unbind disappear event to component
     * @param component
     */
    void unbindDisappearEvent(WXComponent component);
}
