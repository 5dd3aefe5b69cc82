/*
 * Holds the settings of one shortcut: name, action and its category, receiver action, id, icon
 * bitmap, a duplicate flag, a target class with its full name, and a package name. Every field is
 * public and also has a getter and setter that read or assign it directly, so both routes touch
 * the same value. A copy constructor builds a new holder from an existing one through those
 * accessors.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;

/**
 * shortcut bean
 */
public class ShortcutInfo2 {

    /**
     * 名称
     */
    public String name;

    /**
     * action
     */
    public String action;

    /**
     * action 类别
     */
    public String actionCategory;

    /**
     * receiver action
     */
    public String receiverAction;

    /**
     * shortcut id
     */
    public String shortcutId;

    /**
     * icon
     */
    public Bitmap icon;

    /**
     * 是否允许重复
     */
    public boolean duplicate;


    /**
     * 目标类
     */
    public Class<?> targetCls;
    /**
     * 目标类全路径名
     */
    public String targetClsName;
    /**
     * 包名
     */
    public String packageName;

    /**
     * Leaves every String and Class field null, icon null and duplicate false until set.
     */
    public ShortcutInfo2() {
    }

    public String getAction() {
        return action;
    }

    public String getActionCategory() {
        return actionCategory;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getReceiverAction() {
        return receiverAction;
    }

    public String getShortcutId() {
        return shortcutId;
    }

    public Class<?> getTargetCls() {
        return targetCls;
    }

    public String getTargetClsName() {
        return targetClsName;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionCategory(String actionCategory) {
        this.actionCategory = actionCategory;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setReceiverAction(String receiverAction) {
        this.receiverAction = receiverAction;
    }

    public void setShortcutId(String shortcutId) {
        this.shortcutId = shortcutId;
    }

    public void setTargetCls(Class<?> targetCls) {
        this.targetCls = targetCls;
    }

    public void setTargetClsName(String targetClsName) {
        this.targetClsName = targetClsName;
    }

    @Override
    public String toString() {
        // Labels the output ShortCutBean and the flag isDuplicate; the icon appears through string
        // concatenation of the Bitmap object, not its pixels.
        return "ShortCutBean{" +
                "name='" + name + '\'' +
                ", action='" + action + '\'' +
                ", actionCategory='" + actionCategory + '\'' +
                ", receiverAction='" + receiverAction + '\'' +
                ", shortcutId='" + shortcutId + '\'' +
                ", icon=" + icon +
                ", isDuplicate=" + duplicate +
                ", targetCls=" + targetCls +
                ", targetClsName='" + targetClsName + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    /**
     * Copies field by field through the setters; the String, Class and Bitmap references are
     * shared with source, so both holders point at the same icon object. A null source gives the
     * same empty state as the no-argument constructor.
     */
    public ShortcutInfo2(ShortcutInfo2 source) {
        if (source != null) {
            setName(source.getName());
            setAction(source.getAction());
            setActionCategory(source.getActionCategory());
            setReceiverAction(source.getReceiverAction());
            setShortcutId(source.getShortcutId());
            setIcon(source.getIcon());
            setDuplicate(source.isDuplicate());
            setTargetCls(source.getTargetCls());
            setTargetClsName(source.getTargetClsName());
            setPackageName(source.getPackageName());
        }
    }
}
