/*
 * Holds an owner host, one of its alignment entries and a growing list of arguments, and keeps a
 * target node that setTarget stores and getResult hands back as this operation's result.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Collections;

public class ConfigurableItem extends ConfigurableBase implements ApplyOperation {
    public final ItemHost owner;

    public final ItemHost.Alignment ownerEntry;

    public ParentNode callback;


    public ArrayList<Object> items = new ArrayList<>();



    public ConfigurableItem(ItemHost owner, ItemHost.Alignment entry) {
        super(owner);
        this.owner = owner;
        this.ownerEntry = entry;
    }

    public ConfigurableItem addArgs(Object... arg) {
        Collections.addAll(items, arg);
        return this;
    }

    public ParentNode getCallback() {
        return this.callback;
    }

    public ItemHost.Alignment getOwnerEntry() {
        return this.ownerEntry;
    }

    public void setTarget(ParentNode element) {
        this.callback = element;
    }

    @Override
    public BaseNode getResult() {
        return this.getCallback();
    }

    @Override
    public void apply() {

    }
}
