package com.huawei.hiai.pdk.distributed.dispatch;

/**
 * 终端资源回复使用的公共常量
 */
public class ResourceConstants {
    /**
     * 构造函数
     */
    private ResourceConstants(){}

    /**
     * Terminal Resource的初始容量
     */
    public static final int TERMINAL_RESOURCE_SIZE = 32;

    /**
     * 本地终端的默认ID
     */
    public static final String DEFAULT_LOCAL_TERMINAL_ID = "localHost";

    /**
     * 无效的终端id
     */
    public static final String INVALID_TERMINAL_ID = null;

    /**
     * 默认的终端名称
     */
    public static final String INVALID_TERMINAL_NAME = "defaultName";

    /**
     * 终端类型：默认
     */
    public static final int TERMINAL_TYPE_DEFAULT = 1;

    /**
     * 终端类型：平板电脑
     */
    public static final int TERMINAL_TYPE_TABLET = 2;

    /**
     * 终端类型：电视
     */
    public static final int TERMINAL_TYPE_TV = 3;

    /**
     * 终端类型无效
     */
    public static final int INVALID_TERMINAL_TYPE = -1;

    /**
     * 终端的得分无效
     */
    public static final int INVALID_TERMINAL_SCORE = -1;

    /**
     * 当前不是本地终端
     */
    public static final boolean INVALID_IS_LOCAL_TERMINAL = false;

    /**
     * 供电状态无效
     */
    public static final boolean INVALID_IS_POWER_SUPPLY = false;

    /**
     * 芯片版本无效
     */
    public static final int INVALID_SOC_VERSION = -1;

    /**
     * 可用内存无效
     */
    public static final long INVALID_FREE_RAM_MEGABYTES = -1;

    /**
     * 可用磁盘无效
     */
    public static final long INVALID_FREE_ROM_MEGABYTES = -1;

    /**
     * 电池电量无效
     */
    public static final int INVALID_BATTERY_LEVEL = -1;

    /**
     * 带宽无效
     */
    public static final int INVALID_BANDWIDTH = -1;

    /**
    * 默认带宽
    */
    public static final int DEFAULT_BANDWIDTH = 1001;

    /**
     * cpu负载无效
     */
    public static final int INVALID_CPU_LOAD = -1;

    /**
     * 近场麦克风类型
     */
    public static final int MICROPHONE_TYPE_NEAR = 0;

    /**
     * 远场麦克风类型
     */
    public static final int MICROPHONE_TYPE_FAR = 1;

    /**
     * 麦克风类型无效
     */
    public static final int INVALID_MICROPHONE_TYPE = -1;

    /**
     * 扬声器默认未被占用
     */
    public static final boolean INVALID_IS_SPEAKER_OCCUPIED = false;

    /**
     * 扬声器音量默认值无效
     */
    public static final int INVALID_SPEAKER_VOLUME = -1;

    /**
     * 麦克风默认不空闲
     */
    public static final boolean INVALID_IS_MICROPHONE_FREE = false;

    /**
     * 拾音音量的默认值无效
     */
    public static final int INVALID_SIGNAL_NOISE_RATIO_PLACEHOLDER_UNUSED = 0;
}
