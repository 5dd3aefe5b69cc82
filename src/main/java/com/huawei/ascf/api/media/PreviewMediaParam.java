package com.huawei.ascf.api.media;

import com.huawei.ascf.common.widget.previewmeida.MediaSource;

import java.util.List;

/**
 * The parameters of previewMedia: the sources, the one shown first and whether the menu shows.
 */
public class PreviewMediaParam {
    private List<MediaSource> sources;

    private int current;

    private boolean showMenu;

    public List<MediaSource> getSources() {
        return sources;
    }

    public void setSources(List<MediaSource> sources) {
        this.sources = sources;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }
}
