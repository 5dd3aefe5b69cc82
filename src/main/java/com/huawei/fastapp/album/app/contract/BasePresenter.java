package com.huawei.fastapp.album.app.contract;

/**
 * What a picker view asks of its screen.
 */
public interface BasePresenter {
    /**
     * The user is done picking (the finish menu item).
     */
    void complete();
}
