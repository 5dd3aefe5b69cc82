/*
 * Defines the string keys used in report payloads. The class holds only constants: call and timing
 * fields, the coordinates and bounds of a region, and the text, level and category fields. Because
 * the keys are plain strings, a typo or a changed value breaks matching with whatever reads the
 * payload.
 */
package com.huawei.fastapp;

/**
 * ReportKeys
 *
 */
public class ReportKeys {
    public static final String TIMESTAMP = "timestamp";
    public static final String CALL_PKG = "callPkg";
    public static final String CALL_STATE = "callState";
    public static final String CALL_VERSION = "callVersion";
    public static final String FONT_TIME = "fontTime";
    public static final String BACK_TIME = "backTime";
    public static final String TOTAL_TIME = "totalTime";
    public static final String SCALE = "scale";
    public static final String TYPE = "type";
    public static final String COORDINATES = "coordinates";
    /**
     * Corner keys exist in two spellings, camelCase here and snake_case below. They are distinct
     * strings, so a payload must use the spelling its reader expects.
     */
    public static final String TOP_LEFT = "topLeft";
    public static final String TOP_RIGHT = "topRight";
    public static final String BOTTOM_LEFT = "bottomLeft";
    public static final String BOTTOM_RIGHT = "bottomRight";
    public static final String TOP_LEFT_SNAKE = "top_left";
    public static final String TOP_RIGHT_SNAKE = "top_right";
    public static final String BOTTOM_LEFT_SNAKE = "bottom_left";
    public static final String BOTTOM_RIGHT_SNAKE = "bottom_right";
    /**
     * These point and edge keys are single short words, so any renaming has to match the consumer
     * exactly.
     */
    public static final String X = "x";
    public static final String Y = "y";
    public static final String ROI = "roi";
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String TOP = "top";
    public static final String BOTTOM = "bottom";
    public static final String LEVEL = "level";
    public static final String TEXT = "text";
    public static final String CATEGORY = "category";
    public static final String MODULE = "module";
    public static final String IS_SENDER = "isSender";
}
