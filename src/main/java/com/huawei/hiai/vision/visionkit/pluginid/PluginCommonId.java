/*
 * Holds integer plugin identifiers as static final constants in a holder class that cannot be
 * instantiated; nothing here reads or checks them. Because they are compile-time constants, Java
 * inlines the values into callers, so changing one means recompiling every class that uses it.
 */
package com.huawei.hiai.vision.visionkit.pluginid;

/**
 * 插件常量服务ID
 * 所有插件服务ID统一在此处管理
 */

public class PluginCommonId {
    /**
     * 以下为统一分配给各个插件的插件ID，以便平台对插件进行统一管理
     */
    public static final int CV_ROBOT_HUMAN = 0xA1C0B;

    public static final int CV_ROBOT_CARD = 0xA1C0A;



    public static final int CV_BIGSCREEN = 0xA2400;

    public static final int CV_ENVIRONMENT_LIGHT = 0xA2405;

    public static final int CV_ROBOT_FEWSHOT = 0xA1C0C;

    public static final int CV_FIELD = 0xA0000;

    // 单图像视频检测
    public static final int CV_IMAGE_DETECTION = 0xA0400;

    public static final int CV_ICONDETECT = 0xA0423;

    // 视频解析类
    public static final int CV_VIDEO_PARSING = 0xA1C06;

    public static final int CV_VIDEO_PARSING_SEMANTIC = 0xA1C07;

    public static final int CV_VIDEO_PARSING_MULTI = 0xA1C08;

    public static final int CV_IMAGE_CAPTION = 0xA0425;

    // 二维码检测
    public static final int CV_HI_CODE_SCAN = 0xA0427;

    public static final int CV_LABEL_TEXT = 0xA1C0D;

    public static final int CV_PEOPLE_LEAVE_DETECT = 0xA2406;

    /**
     * The private constructor stops instantiation; callers reach every field through the class
     * name.
     */
    private PluginCommonId() {

    }
}
