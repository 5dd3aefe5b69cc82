package com.huawei.fastapp.api.view.slideview;

/**
 * Constants used as attribute or event keys,etc.
 */
public interface Constants {
    /**
     * Attribute keys are matched as these exact lowercase strings.
     */
    String ATTR_ISOPEN = "isopen";
    String ATTR_ENABLE_SLIDE = "enableslide";
    /**
     * Supported simple buttons
     */
    String ATTR_BUTTONS = "buttons";
    /**
     * Icon background color
     */
    String DEFAULT_ICON_BACKGROUND_COLOR = "#F2F2F2";
    /**
     * Support edge groups
     */
    String ATTR_EDGE = "edge";
    /**
     * Supported layers
     */
    String ATTR_LAYER = "layer";

    /**
     * Colors use the #RRGGBB hex form; this one is black.
     */
    String DEFAULT_TEXT_COLOR = "#000000";

    /**
     * Unit is not set here; the value is only a default for button text.
     */
    int DEFAULT_BUTTON_TEXT_SIZE  = 15;
    /**
     * Open event
     */
    String EVENT_OPEN = "open";

    /**
     * Close event
     */
    String EVENT_CLOSE = "close";
    /**
     * Slide event
     */
    String EVENT_SLIDE = "slide";

    /**
     * Button Click Event
     */
    String EVENT_BUTTON_CLICKED = "buttonclick";
}
