package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of the union menu's panel: its layout (the layout name picks the card view, the layout id is its card
 * id), its title, and its items (menu items, apps or services, by card).
 */
public class CardBean2 {
    public String layoutName;
    public String layoutId;
    public String title;
    public String detailId;
    public String moreUri;
    public String packageName;
    public boolean game;
    public List<Object> items = new ArrayList<>();

    public String getCardName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public String getCardId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.title = name;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public List<Object> getItems() {
        return items;
    }

    public List<Object> getDataList() {
        return items;
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }

    public boolean isGame() {
        return game;
    }

    public void setGame(boolean game) {
        this.game = game;
    }

    public String getMoreUri() {
        return moreUri;
    }

    /**
     * The small lantern card's "more" page (the hot services page) is titled as the card.
     */
    public String getLanternPath() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }
}
