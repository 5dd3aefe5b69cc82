package com.huawei.fastapp.api.view.slideview;

/**
 * Class used to describe the properties of a button in the bottom area, including an optional secondary confirmation.
 *
 */
public class SlideButton {
    /**
     * Every field stays null until its setter is called, and nothing in this class applies a
     * default.
     */
    private String id;

    private String text;

    private String textColor;

    /**
     * Sizes and colors are kept as raw strings; nothing here parses or checks them.
     */
    private String textSize;

    private String iconWidth;

    private String iconHeight;

    private String buttonWidth;

    /**
     * Null means the button has no secondary confirmation.
     */
    private SecondaryConfirm secondaryConfirm;

    private String icon;

    /**
     * No fallback is applied here, even though a default icon background color exists in
     * Constants.
     */
    private String iconBackgroundColor;

    private String backgroundColor;

    /**
     * Stored as given; this class does not restrict it to any set of values.
     */
    private String backgroundType;

    /**
     * Button Id
     */
    public String getId() {
        return id;
    }

    /**
     * Set button ID
     * @param id  ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Button text
     */
    public String getText() {
        return text;
    }

    /**
     * Set button text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Get text color
     */
    public String getTextColor() {
        return textColor;
    }

    /**
     * Set text color
     */
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * Get font size
     */
    public String getTextSize() {
        return textSize;
    }

    /**
     * Text size
     */
    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    /**
     * Obtain the width of the icon
     */
    public String getIconWidth() {
        return iconWidth;
    }

    /**
     * Set icon width
     */
    public void setIconWidth(String iconWidth) {
        this.iconWidth = iconWidth;
    }

    /**
     * Get icon height
     */
    public String getIconHeight() {
        return iconHeight;
    }

    /**
     * Set icon height
     *
     */
    public void setIconHeight(String iconHeight) {
        this.iconHeight = iconHeight;
    }

    /**
     * Get button width
     */
    public String getButtonWidth() {
        return buttonWidth;
    }

    /**
     * Set button width
     */
    public void setButtonWidth(String buttonWidth) {
        this.buttonWidth = buttonWidth;
    }

    /**
     * Get secondary confirmation configuration
     */
    public SecondaryConfirm getSecondaryConfirm() {
        return secondaryConfirm;
    }

    /**
     * Set secondary confirmation configuration
     */
    public void setSecondaryConfirm(SecondaryConfirm secondaryConfirm) {
        this.secondaryConfirm = secondaryConfirm;
    }

    /**
     * Get Icon Resource
     */
    public String getIcon() {
        return icon;
    }

    /**
     * Set icon image resources
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Icon background color
     */
    public String getIconBackgroundColor() {
        return iconBackgroundColor;
    }

    /**
     * Set icon background color
     */
    public void setIconBackgroundColor(String iconBackgroundColor) {
        this.iconBackgroundColor = iconBackgroundColor;
    }

    /**
     * Button background color
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Set button background color
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Get background type
     */
    public String getBackgroundType() {
        return backgroundType;
    }

    /**
     * Setting background type for sliding buttons
     */
    public void setBackgroundType(String backgroundType) {
        this.backgroundType = backgroundType;
    }
}
