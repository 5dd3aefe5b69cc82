package com.huawei.hiai.pdk.distributed.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 资源回复对外协议
 */
public class ResourceAgreement {
    /**
     * 构造方法
     */
    private ResourceAgreement(){}

    /**
     * 终端id
     */
    public static final String TERMINAL_ID = "terminal_id";

    /**
     * 是否为本地终端
     */
    public static final String IS_LOCAL_TERMINAL = "is_local_terminal";

    /**
     * 是否为供电状态
     */
    public static final String IS_POWER_SUPPLY = "is_power_supply";

    /**
     * 芯片版本
     */
    public static final String SOC_VERSION = "soc_version";

    /**
     * 空闲内存
     */
    public static final String FREE_RAM = "free_ram";

    /**
     * 空闲磁盘
     */
    public static final String FREE_ROM = "free_rom";

    /**
     * 电量
     */
    public static final String BATTERY_LEVEL = "battery_level";

    /**
     * 带宽
     */
    public static final String BANDWIDTH = "bandwidth";

    /**
     * CPU负载
     */
    public static final String CPU_LOAD = "cpu_load";

    /**
     * 麦克风类型
     */
    public static final String MICROPHONE_TYPE = "microphone_type";

    /**
     * 扬声器是否被占用
     */
    public static final String IS_SPEAKER_OCCUPIED = "is_speaker_occupied";

    /**
     * 播放音量
     */
    public static final String SPEAKER_VOLUME = "speaker_volume";

    /**
     * 麦克风是否空闲
     */
    public static final String IS_MICROPHONE_FREE = "is_microphone_free";

    /**
     * 拾音音量
     */
    public static final String VOICE_INTENSITY = "voice_intensity";

    /**
     * 信噪比
     */
    public static final String SIGNAL_NOISE_RATIO = "signal_noise_ratio";

    /**
     * 唤醒存储数据时间
     */
    public static final String WAKEUP_DATA_SAVE_TIME = "wakeup_data_save_time";

    /**
     * Wi-Fi信号强度
     */
    public static final String WIFI_STRENGTH = "wifi_strength";

    /**
     * 是否已经连接耳机
     */
    public static final String IS_HEADSET_CONNECTED = "is_headset_connected";

    /**
     * 终端活跃度
     */
    public static final String TERMINAL_ACTIVE_STATE = "terminal_active_state";

    /**
     * 终端名称
     */
    public static final String TERMINAL_NAME = "terminal_name";

    /**
     * 终端资源字段key list
     */
    public static final List<String> ALL_TERMINAL_RESOURCE_KEYS = Collections.unmodifiableList(
            Arrays.asList(TERMINAL_ID, IS_LOCAL_TERMINAL, IS_POWER_SUPPLY,
                    SOC_VERSION, FREE_RAM, FREE_ROM, BATTERY_LEVEL, BANDWIDTH,
                    CPU_LOAD, MICROPHONE_TYPE, IS_SPEAKER_OCCUPIED, SPEAKER_VOLUME,
                    IS_MICROPHONE_FREE, VOICE_INTENSITY, SIGNAL_NOISE_RATIO, WAKEUP_DATA_SAVE_TIME,
                    WIFI_STRENGTH, IS_HEADSET_CONNECTED, TERMINAL_ACTIVE_STATE, TERMINAL_NAME
            ));
}
