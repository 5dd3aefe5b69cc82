/*
 * Optional view settings: boxed fields stay null until set, while the constructor makes cancelable
 * true, dismissible false and autoHide true, and primitive selected starts as false.
 */
package com.huawei.fastapp;

/**
 * view config
 */
public class ViewConfig {
    public String url;
    public String title;
    public String subtitle;
    public String description;

    public boolean selected;
    public Boolean visible;
    public Boolean enabled;
    public Boolean clickable;
    public Integer priority;

    public Boolean cancelable;
    public Boolean dismissible;
    public Boolean autoHide;
    public ViewConfig(){
        cancelable = true;
        dismissible = false;
        autoHide = true;
    }
}
