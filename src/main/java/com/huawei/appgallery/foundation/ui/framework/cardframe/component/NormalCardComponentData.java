/*
 * Holds display settings for a normal card, read from and written to network JSON through its
 * @NetworkTransmission fields. Both customDisplayField values start at -1, while displayInfoFlag
 * and isShowInstallBtn start at 0 and wordDsId at null, so a field absent from the data keeps
 * these defaults.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.component;

import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IComponentData;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class NormalCardComponentData extends IComponentData {
    /**
     * Matches the literal 1 that isShowInstallBtn() tests; nothing in this class reads the
     * constant itself.
     */
    public static final int SHOW_INSTALL_BTN_STATUS = 1;
    @NetworkTransmission
    private int customDisplayField = -1;
    @NetworkTransmission
    private int customDisplayField1 = -1;
    @NetworkTransmission
    private int displayInfoFlag;
    @NetworkTransmission
    private int isShowInstallBtn;
    @NetworkTransmission
    private String wordDsId;

    public int getCustomDisplayField() {
        return this.customDisplayField;
    }

    public int getCustomDisplayField1() {
        return this.customDisplayField1;
    }

    public int getDisplayInfoFlag() {
        return this.displayInfoFlag;
    }

    public int getIsShowInstallBtn() {
        return this.isShowInstallBtn;
    }

    public String getWordDsId() {
        return this.wordDsId;
    }

    /**
     * True only for a raw value of exactly 1; the default 0 and any other number, such as 2 or -1,
     * give false.
     */
    public boolean isShowInstallBtn() {
        return this.isShowInstallBtn == 1;
    }

    public void setCustomDisplayField(int customDisplayField) {
        this.customDisplayField = customDisplayField;
    }

    public void setCustomDisplayField1(int customDisplayField1) {
        this.customDisplayField1 = customDisplayField1;
    }

    public void setDisplayInfoFlag(int displayInfoFlag) {
        this.displayInfoFlag = displayInfoFlag;
    }

    public void setIsShowInstallBtn(int isShowInstallBtn) {
        this.isShowInstallBtn = isShowInstallBtn;
    }

    public void setWordDsId(String wordDsId) {
        this.wordDsId = wordDsId;
    }
}
