/*
 * Lazily created singleton holding two lists of AppInfoBean3 cards, one for games and one for
 * apps. updateCards replaces one list's contents from a mixed list, and the getters hand out the
 * live lists, so callers see later updates.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

public class CardRegistry {

    public static final Object lock = new Object();
    public static volatile CardRegistry instance;

    public List<AppInfoBean3> appList = new ArrayList<>();
    public List<AppInfoBean3> gameList = new ArrayList<>();

    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static CardRegistry getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CardRegistry();
                }
            }
        }
        return instance;
    }

    public List<AppInfoBean3> getGameList() {
        return gameList;
    }

    public List<AppInfoBean3> getAppList() {
        return appList;
    }

    /**
     * Clears the chosen list, then copies only the AppInfoBean3 elements in order, dropping other
     * types and nulls. For example, [bean, "x", bean] yields two entries. A null dataList throws
     * after the list has already been cleared.
     */
    public void updateCards(List<Object> dataList, boolean isGame) {
        if (isGame) {
            gameList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) instanceof AppInfoBean3) {
                    gameList.add((AppInfoBean3) dataList.get(i));
                }
            }
        } else {
            appList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) instanceof AppInfoBean3) {
                    appList.add((AppInfoBean3) dataList.get(i));
                }
            }
        }
    }
}
