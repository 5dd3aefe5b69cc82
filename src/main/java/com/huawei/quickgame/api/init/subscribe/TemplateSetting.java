/*
 * Describes one template entry in the settings query result: its ID, name, numeric type and
 * whether it is enabled.
 */
package com.huawei.quickgame.api.init.subscribe;

public class TemplateSetting {
    private String tmplId;
    private String tmplName;
    /**
     * Plain int with no validation; defaults to 0 until set.
     */
    private int type;
    /**
     * Defaults to false, so an entry whose setter was never called reads as disabled.
     */
    private boolean enable;

    public String getTmplId() {
        return tmplId;
    }

    public String getTmplName() {
        return tmplName;
    }

    public int getType() {
        return type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setTmplId(String tmplId) {
        this.tmplId = tmplId;
    }

    public void setTmplName(String tmplName) {
        this.tmplName = tmplName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
