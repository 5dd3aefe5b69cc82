package com.huawei.fastapp;

/**
 * One choice of the "open other apps" (arouse) permission screen: its title and subtitle string
 * resources, and the stored status it stands for ("remember_allow", "" ask, "close",
 * "remember_forbidden").
 */
public class ArouseOption {
    private final int titleRes;

    private final int subtitleRes;

    private String status;

    public ArouseOption(int titleRes, int subtitleRes) {
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getSubtitleRes() {
        return subtitleRes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
