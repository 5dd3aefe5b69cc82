package com.huawei.fastapp;

/**
 * The back-press state of the running app's page activity: AbstractWeexActivity sets 2 once a back press has been
 * handled (by the page, by moving the task back or by finishing). Nothing in the program reads it yet.
 */
public final class AppStateManager {
    private static final AppStateManager INSTANCE = new AppStateManager();

    private volatile int state;

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The step of the back press being handled: BaseLoaderActivity sets 2 once its back check has
     * acted (jumped to the entry page or shown the exit description).
     */
    private volatile int step;

    public void setStep(int step) {
        this.step = step;
    }
}
