/*
 * Defines integer type codes for sleep session data. Each stage code is the previous constant plus
 * one, from DATA_SESSION_CORE_SLEEP at 22100 through SHALLOW 22101, DREAM 22102, DEEP 22103, WAKE
 * 22104, NOON 22105 and BED 22106 to ON 22107. Inserting or renumbering one stage shifts all the
 * stages after it.
 */
package com.huawei.hihealthkit.data.type;

/**
 * Holds only static int constants, which javac copies into callers, so a changed value reaches
 * other compiled code only once that code is recompiled.
 */
public class HiHealthSessionType extends HiHealthDataType {
    /*
     * 睡眠读取
     */
    public static final int DATA_SESSION_CORE_SLEEP = 22100;

    /*
     * 浅睡时间 DATA_SESSION_CORE_SLEEP_SHALLOW_SLEEP
     */
    public static final int DATA_SESSION_CORE_SLEEP_SHALLOW = DATA_SESSION_CORE_SLEEP + 1;

    /*
     * 梦境时间 DATA_SESSION_CORE_SLEEP_DREAM
     */
    public static final int DATA_SESSION_CORE_SLEEP_DREAM = DATA_SESSION_CORE_SLEEP_SHALLOW + 1;

    /*
     * 深度睡眠时间 DATA_SESSION_CORE_SLEEP_DEEP_SLEEP
     */
    public static final int DATA_SESSION_CORE_SLEEP_DEEP = DATA_SESSION_CORE_SLEEP_DREAM + 1;

    /*
     * 醒来时间 DATA_SESSION_CORE_SLEEP_WAKE
     */
    public static final int DATA_SESSION_CORE_SLEEP_WAKE = DATA_SESSION_CORE_SLEEP_DEEP + 1;

    /*
     * 午休时间 DATA_SESSION_CORE_SLEEP_NOON
     */
    public static final int DATA_SESSION_CORE_SLEEP_NOON = DATA_SESSION_CORE_SLEEP_WAKE + 1;

    /*
     * 卧床时间 DATA_SESSION_CORE_SLEEP_BUCKET
     */
    public static final int DATA_SESSION_CORE_SLEEP_BED = DATA_SESSION_CORE_SLEEP_NOON + 1;

    /*
     * 手动睡眠 DATA_SESSION_CORE_SLEEP_ON
     */
    public static final int DATA_SESSION_CORE_SLEEP_ON = DATA_SESSION_CORE_SLEEP_BED + 1;
}
