/*
 * Prompt dialog parameters that, whenever buttons are set, fill in missing text and colour on the
 * first button from the positive defaults and on the second from the negative defaults; any later
 * buttons pass through unchanged.
 */
package com.huawei.fastapp.webapp.module.prompt;

import com.huawei.fastapp.api.dialog.ButtonInfo;
import com.huawei.fastapp.DialogParams;

public class PromptDialogEntity extends DialogParams {
    private String positiveText = "";
    private String negativeText = "";
    private String positiveColor = "#576B95";
    private String negativeColor = "#000000";

    PromptDialogEntity() {
        super();
    }

    PromptDialogEntity(String positiveText, String negativeText) {
        super();
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    /**
     * A null value takes the fallback, while an empty string becomes a single space, so a label
     * deliberately left blank stays blank instead of being replaced by the default.
     */
    private String fallbackText(String value, String fallback) {
        return value == null ? fallback
                : ("".equals(value) ? " " : value);
    }

    @Override
    public void setButtons(ButtonInfo[] buttons) {
        super.setButtons(buttons);
        if(getButtons().length > 0) {
            getButtons()[0].text = fallbackText(getButtons()[0].text, positiveText);
            getButtons()[0].color = getButtons()[0].color != null ? getButtons()[0].color : positiveColor;
            if(getButtons().length >= 2){
                getButtons()[1].text = fallbackText(getButtons()[1].text, negativeText);
                getButtons()[1].color = getButtons()[1].color != null ? getButtons()[1].color : negativeColor;
            }
        }
    }
}
