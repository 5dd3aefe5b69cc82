package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

/**
 * The game part of an app's manifest that AppInfo2 keeps beside the rest (getExtraInfo): the design
 * size and orientations, the padding of the game area, the function list, the mark button and the
 * extra data handed to the game at launch. The loader copies it into the SDK instance's AppInfo3
 * (BaseLoaderActivity.setInstanceInfo). Plain public fields, at their defaults until set.
 */
public class AppExtraInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int width;

    public int height;

    public String orientation;

    public String interfaceOrientation;

    public String gamePadding;

    public JSONArray functionList = new JSONArray();

    public String markButton;

    public String extraData;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getInterfaceOrientation() {
        return interfaceOrientation;
    }

    public String getGamePadding() {
        return gamePadding;
    }

    /**
     * Never null: an empty list unless a list is set.
     */
    public JSONArray getFunctionList() {
        return functionList;
    }

    public String getMarkButton() {
        return markButton;
    }

    public String getExtraData() {
        return extraData;
    }

}
