/*
 * Defines integer type codes for point health data, plus two static checks that tell which codes
 * carry a double value or a String value. Many codes are offsets from a base constant such as
 * DATA_POINT_HEALTH_MIN, STAT_DAY_SLEEP_MIN, HEARTRATE_MIN or DATA_POINT_WEIGHT_BMR, and others
 * are literals, so moving a base shifts every code built on it. For example, DATA_POINT_WEIGHT_BMR
 * is 2000 + 24 = 2024, and DATA_POINT_WEIGHT_LHLFIMPEDANCE is 2024 + 53 = 2077. The two checks
 * share no state, so they can be called in any order.
 */
package com.huawei.hihealthkit.data.type;

/**
 * 点数据单位类型
 * 
 * @see HiHealthDataType
 */
public class HiHealthPointType extends HiHealthDataType {
    /**
     * 健康点数据类型起始值
     */
    public static final int DATA_POINT_HEALTH_MIN = 2000;

    /**
     * 步数 int
     */
    public static final int DATA_POINT_STEP = 2;

    /**
     * 心率
     */
    public static final int DATA_POINT_HEART_RATE = DATA_POINT_HEALTH_MIN + 2;

    /**
     * 血压-收缩压 value
     */
    public static final int DATA_POINT_BLOODPRESSURE_SYSTOLIC = DATA_POINT_HEALTH_MIN + 6;

    /**
     * 血压-舒张压 value
     */
    public static final int DATA_POINT_BLOODPRESSURE_DIASTOLIC = DATA_POINT_HEALTH_MIN + 7;

    /**
     * 血糖-早餐前 value
     */
    public static final int DATA_POINT_BLOODSUGAR_BF_BEFORE = DATA_POINT_HEALTH_MIN + 8;

    /**
     * 血糖-早餐后 value
     */
    public static final int DATA_POINT_BLOODSUGAR_BF_AFTER = DATA_POINT_HEALTH_MIN + 9;

    /**
     * 血糖-午餐前 value
     */
    public static final int DATA_POINT_BLOODSUGAR_LC_BEFORE = DATA_POINT_HEALTH_MIN + 10;

    /**
     * 血糖-午餐后 value
     */
    public static final int DATA_POINT_BLOODSUGAR_LC_AFTER = DATA_POINT_HEALTH_MIN + 11;

    /**
     * 血糖-晚餐前 value
     */
    public static final int DATA_POINT_BLOODSUGAR_DN_BEFORE = DATA_POINT_HEALTH_MIN + 12;

    /**
     * 血糖-晚餐后 value
     */
    public static final int DATA_POINT_BLOODSUGAR_DN_AFTER = DATA_POINT_HEALTH_MIN + 13;

    /**
     * 血糖-睡眠前 value
     */
    public static final int DATA_POINT_BLOODSUGAR_SL_BEFORE = DATA_POINT_HEALTH_MIN + 14;

    /**
     * 血糖-凌晨 value
     */
    public static final int DATA_POINT_BLOODSUGAR_BEFORE_DAWN = DATA_POINT_HEALTH_MIN + 15;

    /**
     * 血糖-随机 value
     */
    public static final int DATA_POINT_BLOODSUGAR_RANDOM = DATA_POINT_HEALTH_MIN + 106;

    /**
     * 静息心率 value
     */
    public static final int DATA_POINT_REST_HEARTRATE = 2018;

    /**
     * 血氧类型起始值
     */
    public static final int OXYGEN_SATURATION_MIN = 47200;

    /**
     * 血压-悬浮血压 value
     */
    public static final int DATA_POINT_BLOODPRESSURE_SPHYGMUS = 10002537;

    /**
     * 血压-异常血压 value
     */
    public static final int DATA_POINT_BLOODPRESSURE_ABNORMAL = 10002789;

    /**
     * 体温 value
     * @Deprecated
     */
    @Deprecated
    public static final int DATA_POINT_BODY_THERMOMETER = DATA_POINT_HEALTH_MIN + 104;

    /**
     * 体温：double
     *
     */
    public static final int DATA_POINT_NEW_BODY_THERMOMETER = 400011975;

    /**
     * 新数据类型起始值
     */
    public static final int HEALTH_KIT_NEW_DATA_TYPE_MIN = 101000;

    /**
     * 用户基础信息
     */
    public static final int HEALTH_KIT_NEW_DATA_TYPE_USER_PROFILE_BASIC_INFORMATION = 101001;

    /**
     * 用户基础特征
     */
    public static final int HEALTH_KIT_NEW_DATA_TYPE_USER_PROFILE_BASIC_FEATURE = 101002;

    /**
     * 实时运动数据
     */
    public static final int HEALTH_KIT_NEW_DATA_TYPE_REAL_TIME_SPORT_DATA = 101003;

    /**
     * 设备数据类型起始值
     */
    public static final int HEALTH_KIT_NEW_DATA_TYPE_DEVICE_MIN = 101200;

    /**
     * 设备信息
     */
    public static final int HEALTH_KIT_NEW_DATA_TYPE_DEVICE_INFORMATION = 101201;

    /**
     * 血氧 value
     */
    public static final int DATA_POINT_OXYGEN_SATURATION = DATA_POINT_HEALTH_MIN + 103;

    /**
     * 压力 value
     */
    public static final int DATA_POINT_STRESS = DATA_POINT_HEALTH_MIN + 34;

    /**
     * 尿酸 value
     */
    public static final int DATA_POINT_URIC_ACID = DATA_POINT_HEALTH_MIN + 109;

    /**
     * 体重
     */
    public static final int DATA_POINT_WEIGHT = DATA_POINT_HEALTH_MIN + 4;

    /**
     * 体重指数（BMI）
     */
    public static final int DATA_POINT_WEIGHT_BMI = DATA_POINT_HEALTH_MIN + 22;

    /**
     * 骨量
     */
    public static final int DATA_POINT_WEIGHT_BONE_MINERAL = DATA_POINT_HEALTH_MIN + 27;

    /**
     * 基础代谢
     */
    public static final int DATA_POINT_WEIGHT_BMR = DATA_POINT_HEALTH_MIN + 24;

    /**
     * 肌肉量
     */
    public static final int DATA_POINT_WEIGHT_MUSCLES = DATA_POINT_HEALTH_MIN + 23;

    /**
     * 骨骼肌量
     */
    public static final int DATA_POINT_WEIGHT_SKELETAL_MUSCLE_MASS = DATA_POINT_HEALTH_MIN + 53;

    /**
     * 脂肪率
     */
    public static final int DATA_POINT_WEIGHT_BODYFAT = DATA_POINT_HEALTH_MIN + 31;

    /**
     * 脂肪量
     */
    public static final int DATA_POINT_WEIGHT_FATLEVEL = DATA_POINT_HEALTH_MIN + 26;

    /**
     * 水
     */
    public static final int DATA_POINT_WEIGHT_MOISTURE = DATA_POINT_HEALTH_MIN + 25;

    /**
     * 身体得分
     */
    public static final int DATA_POINT_WEIGHT_BODYSCORE = DATA_POINT_HEALTH_MIN + 29;

    /**
     * 身体年龄
     */
    public static final int DATA_POINT_WEIGHT_BODYAGE = DATA_POINT_HEALTH_MIN + 30;

    /**
     * 蛋白质
     */
    public static final int DATA_POINT_WEIGHT_PROTEIN = DATA_POINT_HEALTH_MIN + 28;

    /**
     * 阻抗
     */
    public static final int DATA_POINT_WEIGHT_IMPEDANCE = DATA_POINT_HEALTH_MIN + 32;

    /**
     * 含水率
     */
    public static final int DATA_POINT_WEIGHT_MOISTURERATE = DATA_POINT_HEALTH_MIN + 33;

    /**
     * 日睡眠统计类型起始值
     */
    public static final int STAT_DAY_SLEEP_MIN = 44000;

    /**
     * 深睡
     */
    public static final int DATA_POINT_CONTENT_SLEEP_DEEP = STAT_DAY_SLEEP_MIN + 102;

    /**
     * 浅睡
     */
    public static final int DATA_POINT_CONTENT_SLEEP_LIGHT = STAT_DAY_SLEEP_MIN + 103;

    /**
     * REM
     */
    public static final int DATA_POINT_CONTENT_SLEEP_REM = STAT_DAY_SLEEP_MIN + 101;

    /**
     * 总睡眠时长
     */
    public static final int DATA_POINT_CONTENT_SLEEP_WHOLE_DAY_AMOUNT = STAT_DAY_SLEEP_MIN + 105;

    /**
     * 睡眠连续性
     */
    public static final int DATA_POINT_CONTENT_SLEEP_DEEP_CONTINUITY = STAT_DAY_SLEEP_MIN + 106;

    /**
     * 醒来次数
     */
    public static final int DATA_POINT_CONTENT_SLEEP_AWAKE_TIMES = STAT_DAY_SLEEP_MIN + 107;

    /**
     * 总时长
     */
    public static final int DATA_POINT_CONTENT_SLEEP_NIGHT_SLEEP_AMOUNT = STAT_DAY_SLEEP_MIN + 209;

    /**
     * 就寝时间
     */
    public static final int DATA_POINT_CONTENT_SLEEP_BED_TIME = 44201;

    /**
     * 起床时间
     */
    public static final int DATA_POINT_CONTENT_SLEEP_RISE_TIME = 44202;

    /**
     * 评分
     */
    public static final int DATA_POINT_CONTENT_SLEEP_SCORE = 44203;

    /**
     * 心率点数据起始值
     */
    public static final int HEARTRATE_MIN = 46015;

    /**
     * 心率最大值
     */
    public static final int DATA_POINT_CONTENT_HEART_RATE_MAX = HEARTRATE_MIN + 1;

    /**
     * 心率最小值
     */
    public static final int DATA_POINT_CONTENT_HEART_RATE_MIN = HEARTRATE_MIN + 2;

    /**
     * 安静心率
     */
    public static final int DATA_POINT_CONTENT_HEART_RATE_REST = HEARTRATE_MIN + 3;

    /**
     * 卡路里
     */
    public static final int DATA_POINT_CALORIES_SUM = 40003;

    /**
     * step sum
     */
    public static final int DATA_POINT_STEP_SUM = 40002;

    /**
     * sport distance
     */
    public static final int DATA_POINT_DISTANCE_SUM = 40004;

    /**
     * 攀高记录
     */
    public static final int DATA_POINT_ALTITUDE_OFFSET_SUM = 40005;

    /**
     * 上床时间
     */
    public static final int SLEEP_ON_OFF_BED_RECORD_BED_TIME = 500010278;

    /**
     * 入睡时间
     */
    public static final int SLEEP_ON_OFF_BED_RECORD_FALL_ASLEEP_TIME = 500010432;

    /**
     * 清醒时间
     */
    public static final int SLEEP_ON_OFF_BED_RECORD_WAKEUP_TIME = 500010563;

    /**
     * 起床时间
     */
    public static final int SLEEP_ON_OFF_BED_RECORD_RISING_TIME = 500010313;

    /**
     * 开始时间
     */
    public static final int DATA_POINT_SLEEP_START_TIME = 44006;

    /**
     * 结束时间
     */
    public static final int DATA_POINT_SLEEP_END_TIME =  44007;

    /**
     * 总睡眠时长
     */
    public static final int DATA_POINT_SLEEP_DURATION_SUM = 44004;

    /**
     * 清醒时长
     */
    public static final int DATA_POINT_SLEEP_WAKE_DURATION =  44003;

    /**
     * 觉醒次数
     */
    public static final int DATA_POINT_SLEEP_WAKE_COUNT = 44005;


    /**
     *深睡时长
     */
    public static final int DATA_POINT_SLEEP_DEEP_DURATION =  44001;


    /**
     *浅睡时长
     */
    public static final int DATA_POINT_SLEEP_SHALLOW_DURATION =  44002;


    /**
     * 睡眠记录评分
     */
    public static final int DATA_POINT_SLEEP_RECORD_SCORE = 500005569;

    /**
     * 核心睡眠类型起始值
     */
    public static final int CORE_SLEEP_MIN = 44100;

    /**
     * 心跳信号不规则判断
     */
    public static final int DATA_POINT_ARRHYTHMIA_RESULT_PPG_IRREGULAR = DATA_POINT_HEALTH_MIN + 200;

    /**
     * 心电业务识别类型
     */
    public static final int DATA_POINT_ECG_BUSINESS_VALUE = DATA_POINT_HEALTH_MIN + 201;

    /**
     * 心电联合表--关联类型
     */
    public static final int DATA_POINT_ECG_BUSINESS_RELATIONTYPE = DATA_POINT_HEALTH_MIN + 202;

    /**
     * 心电联合表--心电数据ID
     */
    public static final int DATA_POINT_ECG_BUSSINESS_DATAID = DATA_POINT_HEALTH_MIN + 203;

    /**
     * 心电联合表--数据来源
     */
    public static final int DATA_POINT_ECG_BUSSINESS_DATASOURCE = DATA_POINT_HEALTH_MIN + 204;

    /**
     * 心律失常结果测量类型
     */
    public static final int DATA_POINT_ARRHYTHMIA_RESULT_MEASURE_TYPE = 500007088;

    /**
     * 心律失常结果保存时间
     */
    public static final int DATA_POINT_ARRHYTHMIA_RESULT_SAVE_TIME = DATA_POINT_ARRHYTHMIA_RESULT_MEASURE_TYPE + 190;

    /**
     * 运动强度类型
     */
    public static final int DATA_POINT_EXERCISE_INTENSITY = 47101;

    /**
     * 日综合血氧 平均值血氧信息类型
     */
    public static final int DATA_POINT_AVG_OXYGEN_SATURATION = 47203;

    /**
     * 日综合血氧 最大值血氧信息类型
     */
    public static final int DATA_POINT_MAX_OXYGEN_SATURATION = 47201;

    /**
     * 日综合血氧 最小值血氧信息类型
     */
    public static final int DATA_POINT_MIN_OXYGEN_SATURATION = 47202;

    /**
     * 日综合血氧 最后测量的血氧信息类型
     */
    public static final int DATA_POINT_LAST_OXYGEN_SATURATION = 47204;

    /**
     * OSA日详情栏 平均时长内DI数信息类型
     */
    public static final int DATA_POINT_OSA_AVG_CNT_PER_HOUR = 500002395;

    /**
     * OSA30分钟详情数据
     */
    public static final int DATA_POINT_OSA_DETAIL_HALF_HOUR = 500002656;

    /**
     * OSA等级
     *
     */
    public static final int DATA_POINT_OSA_LEVEL = 500002847;

    /**
     * 设备高级控制
     */
    public static final int HEALTH_KIT_NEW_DATA_TYPE_DEVICE_ADVANCED_CONTROL = 101204;

    /**
     * 设备基础控制
     */
    public static final int HEALTH_KIT_NEW_DATA_TYPE_DEVICE_BASIC_CONTROL = 101203;

    /**
     * 设备数据
     */
    public static final int HEALTH_KIT_NEW_DATA_TYPE_DEVICE_DATA = 101202;

    /**
     * 微循环类型
     */
    public static final int DATA_POINT_VASCULAR_PULSE = 400017567;

    /**
     * 动脉弹性类型
     */
    public static final int DATA_POINT_ARTERIAL_ELASTICITY = 400017498;

    /**
     * 脉搏波传递速度类型
     */
    public static final int DATA_POINT_PULSE_WAVE_VELOCITY = 400017238;

    /**
     * 运动记录类型
     */
    public static final int DATA_POINT_ACTIVITY_RECORD = 400017423;


    /**
     * 手环-身材-胸围
     */
    public static final int DATA_POINT_BODY_SHAPE_BUST_GIRTH = 400020224;

    /**
     * 手环-身材-腰围
     */
    public static final int DATA_POINT_BODY_SHAPE_WAIST_GIRTH = 400020916;

    /**
     * 手环-身材-臀围
     */
    public static final int DATA_POINT_BODY_SHAPE_HIPLINE = 400020363;

    /**
     * 手环-身材-大腿围
     */
    public static final int DATA_POINT_BODY_SHAPE_THIGH_GIRTH = 400020146;

    /**
     * 手环-身材-上臂围
     */
    public static final int DATA_POINT_BODY_SHAPE_ARM_CIRCUMFERENCE = 400020525;
    /**
     * 手环-身材-上臂长
     */
    public static final int DATA_POINT_BODY_SHAPE_ARM_LENGTH = 400020010;

    /**
     * 手环-身材-腿长
     */
    public static final int DATA_POINT_BODY_SHAPE_LEG_LENGTH = 400020732;

    /**
     * 手环-身材-小腿肚
     */
    public static final int DATA_POINT_BODY_SHAPE_CALVES = 400020738;

    /**
     * 手环-身材-肩宽
     */
    public static final int DATA_POINT_BODY_SHAPE_SHOULDER_WIDTH = 400020550;

    /**
     * 手环-身材-腰臀比
     */
    public static final int DATA_POINT_BODY_SHAPE_WAIST_HIP_RATIO = 400020652;

    /**
     * 手环-身材-头围
     */
    public static final int DATA_POINT_BODY_SHAPE_HEAD_CIRCUMFERENCE = 400020135;

    /**
     * 手环-身材-身材
     */
    public static final int DATA_POINT_BODY_SHAPE_BODY_FORM = 400020598;

    /**
     * 阻抗：左手-左脚
     */
    public static final int DATA_POINT_WEIGHT_LHLFIMPEDANCE = DATA_POINT_WEIGHT_BMR + 53;

    /**
     * 阻抗：右手-左脚
     */
    public static final int DATA_POINT_WEIGHT_RHLFIMPEDANCE = DATA_POINT_WEIGHT_BMR + 55;

    /**
     * 阻抗：左手-右手
     */
    public static final int DATA_POINT_WEIGHT_LHRHIMPEDANCE = DATA_POINT_WEIGHT_BMR + 52;

    /**
     * 阻抗：左脚-右脚
     */
    public static final int DATA_POINT_WEIGHT_LFRFIMPEDANCE = DATA_POINT_WEIGHT_BMR + 57;

    /**
     * 阻抗：左手-右脚
     */
    public static final int DATA_POINT_WEIGHT_LHRFIMPEDANCE = DATA_POINT_WEIGHT_BMR + 54;

    /**
     * 阻抗：右手-右脚
     */
    public static final int DATA_POINT_WEIGHT_RHRFIMPEDANCE = DATA_POINT_WEIGHT_BMR + 56;

    /**
     * 高频阻抗：左手-右手
     */
    public static final int DATA_POINT_WEIGHT_LHRHHFIMPEDANCE = DATA_POINT_WEIGHT_BMR + 59;

    /**
     * 高频阻抗：左脚-右脚
     */
    public static final int DATA_POINT_WEIGHT_LFRFHFIMPEDANCE = DATA_POINT_WEIGHT_BMR + 64;

    /**
     * 高频阻抗：左手-左脚
     */
    public static final int DATA_POINT_WEIGHT_LHLFHFIMPEDANCE = DATA_POINT_WEIGHT_BMR + 60;

    /**
     * 高频阻抗：左手-右脚
     */
    public static final int DATA_POINT_WEIGHT_LHRFHFIMPEDANCE = DATA_POINT_WEIGHT_BMR + 61;

    /**
     * 高频阻抗：右手-右脚
     */
    public static final int DATA_POINT_WEIGHT_RHRFHFIMPEDANCE = DATA_POINT_WEIGHT_BMR + 63;

    /**
     * 高频阻抗：右手-左脚
     */
    public static final int DATA_POINT_WEIGHT_RHLFHFIMPEDANCE = DATA_POINT_WEIGHT_BMR + 62;

    /**
     * 蛋白质量
     */
    public static final int DATA_POINT_WEIGHT_PROTEIN_VALUE = DATA_POINT_WEIGHT_BMR + 66;


    /**
     *  经期关联-心境类型
     */
    public static final int DATA_SET_PHYSIOLOGICAL_CYCLE_REMARK = 400018283;

    /**
     * 经期关联-业务关联表 关联类型
     */
    public static final int DATA_SET_PHYSIOLOGICAL_CYCLE_BUSINESS = 400019462;

    /**
     * 判断是否支持获取double值
     */
    public static boolean isGetDoubleValueType(int dataType) {
        // Matches the code against four case labels that fall through to one return true. Case
        // labels must be distinct compile-time constants, so a new double type needs its constant
        // listed here, and a label equal to an existing one would fail to compile. Traced:
        // DATA_POINT_OXYGEN_SATURATION is 2000 + 103 = 2103, DATA_POINT_BODY_THERMOMETER is 2104,
        // DATA_POINT_URIC_ACID is 2109, and DATA_POINT_NEW_BODY_THERMOMETER is the literal
        // 400011975.
        switch (dataType) {
            // The deprecated temperature code 2104 still returns true, so data tagged with the old
            // code and data tagged with DATA_POINT_NEW_BODY_THERMOMETER are both read as doubles.
            // Removing this label would make old-code data report false. Java gives no deprecation
            // warning here because the use sits inside the class that declares the constant.
            case DATA_POINT_BODY_THERMOMETER:
            // The newer temperature code is a literal, not an offset from DATA_POINT_HEALTH_MIN,
            // so it stays matched even if that base constant changes.
            case DATA_POINT_NEW_BODY_THERMOMETER:
            // The blood oxygen code 2103 is listed on its own. The daily oxygen codes, such as
            // DATA_POINT_AVG_OXYGEN_SATURATION at 47203, are different values and are not matched,
            // so they return false.
            case DATA_POINT_OXYGEN_SATURATION:
            // Uric acid, 2000 + 109 = 2109, is the last label. It shares the return below with the
            // three labels above through fall-through, since none of them has its own break or
            // return.
            case DATA_POINT_URIC_ACID:
                // Every one of the four labels falls through to this line, and it is the method's
                // only true result.
                return true;
            // Every other code lands here, including zero, negative numbers, and codes such as
            // DATA_POINT_WEIGHT at 2004 or DATA_POINT_STEP at 2. An unknown or unlisted code is
            // treated as not holding a double rather than raising an error.
            default:
                // Both paths of the switch return, so the method needs no return statement after
                // it.
                return false;
        }
    }

    /**
     * 判断是否支持获取String值
     * @param dataType 数据type
     * @return true: 支持
     */
    public static boolean isGetStringValueType(int dataType) {
        // Uses the same switch pattern with a single label, so only
        // DATA_POINT_OSA_DETAIL_HALF_HOUR, the literal 500002656, returns true, and a new
        // String-valued type needs its own case label here. These constants are static final
        // compile-time ints, so javac copies their values into calling code; other compiled code
        // sees a changed value only after it is recompiled.
        switch (dataType) {
            // The other OSA codes, DATA_POINT_OSA_AVG_CNT_PER_HOUR at 500002395 and
            // DATA_POINT_OSA_LEVEL at 500002847, are not listed and return false. The two checks
            // accept no code in common, so no code returns true from both methods.
            case DATA_POINT_OSA_DETAIL_HALF_HOUR:
                return true;
            // Any unlisted value returns false, including the double types that
            // isGetDoubleValueType accepts, such as 2103.
            default:
                return false;
        }
    }

}
