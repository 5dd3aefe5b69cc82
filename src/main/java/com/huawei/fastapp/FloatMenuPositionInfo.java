/*
 * Holds one app's floating-menu position as a package name plus x and y values kept as strings,
 * and turns them into ContentValues for writing as a database row.
 */
package com.huawei.fastapp;

import android.content.ContentValues;

public class FloatMenuPositionInfo {
    public String positionY;
    public String positionX;
    public String packageName;

    public String getPackageName() {
        return packageName;
    }

    public String getPositionX() {
        return positionX;
    }

    public String getPositionY() {
        return positionY;
    }

    public void setPackageName(String packagName) {
        packageName = packagName;
    }

    public void setPositionX(String positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(String positionY) {
        this.positionY = positionY;
    }

    /**
     * Maps each field to its column key (app_package_name, position_x, position_y); a null field
     * is put as a null value rather than left out of the map.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("app_package_name", this.packageName);
        values.put("position_x", this.positionX);
        values.put("position_y", this.positionY);
        return values;
    }

    @Override
    public String toString() {
        return "FloatMenuPositionInfo{" +
                "packageName='" + packageName + '\'' +
                ", positionX='" + positionX + '\'' +
                ", positionY='" + positionY + '\'' +
                '}';
    }
}
