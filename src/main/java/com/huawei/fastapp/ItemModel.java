/*
 * Mutable model holding a title, subtitle, url, a list of PermissionGrant items and an
 * ItemContent, exposed through getters and setters. Each three-argument constructor passes title
 * and subtitle to the AbstractParamBuilder constructor and stores only one of url, items or
 * content. parseFrom, withUrl and withSubtitle delegate to inherited methods and return this, so
 * calls can be chained.
 */
package com.huawei.fastapp;

import java.util.List;

public class ItemModel extends AbstractParamBuilder {
    public String title;
    public String subtitle;
    public String url;
    public List<PermissionGrant> items;
    public ItemContent content;


    public List<PermissionGrant> getItems() {
        return items;
    }

    /**
     * Every field declared in this class stays null.
     */
    public ItemModel() {
    }

    /**
     * Returns this same object after updateFrom rather than creating a new model.
     */
    @Override
    public ItemModel parseFrom(AppIdentity2 sb) {
        updateFrom(sb);
        return this;
    }

    public ItemContent getContent() {
        return content;
    }


    public String getUrl() {
        return url;
    }


    public String getSubtitle() {
        return subtitle;
    }


    public String getTitle() {
        return title;
    }

    public void setItems(List<PermissionGrant> param) {
        this.items = param;
    }

    public void setContent(ItemContent newVal) {
        content = newVal;
    }

    public void setUrl(String newVal) {
        url = newVal;
    }

    public void setSubtitle(String newVal) {
        subtitle = newVal;
    }

    public void setTitle(String newVal) {
        title = newVal;
    }

    @Override
    public ItemModel withUrl(String url) {
        super.updateUrl(url);
        return this;
    }

    @Override
    public ItemModel withSubtitle(String subtitle) {
        super.updateSubtitle(subtitle);
        return this;
    }

    public ItemModel(String title, String subtitle, String url) {
        super(title, subtitle);
        this.url = url;
    }

    public ItemModel(String title, String subtitle, List<PermissionGrant> items) {
        super(title, subtitle);
        this.items = items;
    }

    public ItemModel(String title, String subtitle, ItemContent content) {
        super(title, subtitle);
        this.content = content;
    }
}
