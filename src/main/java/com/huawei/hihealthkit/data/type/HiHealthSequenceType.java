/*
 * Defines integer type codes for sequence data, plus a run of sport type codes. Many codes are
 * chained, each set to the previous constant plus one or more. The PPG vascular code 700002 leads
 * to 700003, 700004, 700005, 700006 and 700007, while 700008, 700009 and 700011 are literals, and
 * the cuff blood pressure code is 700009 + 1 = 700010. Changing a constant in a chain moves every
 * constant defined after it.
 */
package com.huawei.hihealthkit.data.type;

/**
 * 序列数据单位类型
 * 
 * @see HiHealthDataType
 */
public class HiHealthSequenceType extends HiHealthDataType {
    /**
     * 红外波段数据 type 700002
     */
    public static final int DATA_SEQUENCE_PPG_OF_VASCULAR_HEALTH = 700002;

    /**
     * ECG 数据
     */
    public static final int DATA_SEQUENCE_ECG_OF_VASCULAR_HEALTH = DATA_SEQUENCE_PPG_OF_VASCULAR_HEALTH + 1;

    /**
     * PPG for arrhythmia type
     */
    public static final int DATA_SEQUENCE_PPG_OF_ARRHYTHMIA = DATA_SEQUENCE_ECG_OF_VASCULAR_HEALTH + 1;

    /**
     * 低血氧风险数据 700005
     */
    public static final int DATA_SEQUENCE_SPO2_RESP_INFECTION = DATA_SEQUENCE_PPG_OF_ARRHYTHMIA + 1;

    /**
     * RRI疑似感染风险
     */
    public static final int DATA_RRI_RESP_INFECTION = DATA_SEQUENCE_SPO2_RESP_INFECTION + 1;

    /**
     *疑似感染风险
     */
    public static final int DATA_SEQUENCE_TEMPERATURE_RESP_INFECTION = DATA_RRI_RESP_INFECTION + 1;

    /*
     * Elec 数据
     *
     */
    public static final int DATA_SEQUENCE_ELECTROCARDIOGRAM = 700009;

    /**
     * sleep fragment respiratory infection：睡眠片段数据疑似感染风险
     */
    public static final int DATA_SEQUENCE_SLEEP_FRAGMENT_RESP_INFECTION = 700008;

    /**
     * 袖套血压检测数据
     */
    public static final int DATA_SEQUENCE_CNTBP_PPG_DATA = DATA_SEQUENCE_ELECTROCARDIOGRAM + 1;

    /**
     * 正念数据
     */
    public static final int DATA_SEQUENCE_MINDFULNESS_DATA = 700011;

    /*
     * Ecg type 31001
     */
    public static final int DATA_SEQUENCE_ECG = 31001;

    /*
     * Ecg metadata type 31002
     * data is EcgMetaData
     */
    public static final int DATA_SEQUENCE_ECG_META_READ = 31002;

    /*
     * Ecg metadata type 31003
     * data is sinus_symptom
     */
    public static final int DATA_SEQUENCE_ECG_METADATA_SINUS = 31003;

    /*
     * Ecg metadata type 31004
     * data is fibrillation_flutter_symptom
     */
    public static final int DATA_SEQUENCE_ECG_METADATA_FIBRILLATION = 31004;

    /*
     * Ecg metadata type 31005
     * data is ventricle_symptom
     */
    public static final int DATA_SEQUENCE_ECG_METADATA_VENTRICLE = 31005;

    /*
     * Ecg metadata type 31006
     * data is atrium_symptom
     */
    public static final int DATA_SEQUENCE_ECG_METADATA_ATRIUM = 31006;

    /*
      *Ecg metadata type 31007
      *data is others_symptom
      */
    public static final int DATA_SEQUENCE_ECG_METADATA_OTHERS = 31007;

    /**
     * 跳绳记录
     */
    public static final int DATA_SEQUENCE_ROPE_SKIPPING_METADATA = 30029;

    /**
     * The sport codes form one chain that starts from this literal, so editing any step shifts all
     * later sport codes.
     */
    public static final int SPORT_TYPE_WALK = 30257;
    /**
     * Running is 30258 and cycling 30259, each one above the previous code.
     */
    public static final int SPORT_TYPE_RUN = SPORT_TYPE_WALK + 1;
    public static final int SPORT_TYPE_BIKE = SPORT_TYPE_RUN + 1;
    public static final int SPORT_TYPE_CLIMB_HILL = SPORT_TYPE_BIKE + 1;
    /**
     * The +2 steps skip values: climbing is 30260, so swimming is 30262 and the treadmill is
     * 30264.
     */
    public static final int SPORT_TYPE_SWIM = SPORT_TYPE_CLIMB_HILL + 2;
    public static final int SPORT_TYPE_TREADMILL = SPORT_TYPE_SWIM + 2;
    public static final int SPORT_TYPE_INDOOR_BIKE = SPORT_TYPE_TREADMILL + 1;
    public static final int SPORT_TYPE_OPEN_AREA_SWIM = SPORT_TYPE_INDOOR_BIKE + 1;
    /**
     * Open water swimming is 30266, so this +7 gives 30273, and the rowing machine below is 30274.
     */
    public static final int SPORT_TYPE_CROSS_TRAINER = SPORT_TYPE_OPEN_AREA_SWIM + 7;
    public static final int SPORT_TYPE_ROW_MACHINE = SPORT_TYPE_CROSS_TRAINER + 1;
    public static final int SPORT_TYPE_INDOOR_WALKING = SPORT_TYPE_ROW_MACHINE + 7;
    /**
     * Indoor walking is 30274 + 7 = 30281, so rope skipping is 30283. That is a different value
     * from DATA_SEQUENCE_ROPE_SKIPPING_METADATA at 30029, so the two rope skipping codes cannot
     * stand in for each other.
     */
    public static final int SPORT_TYPE_ROPE_SKIPPING = SPORT_TYPE_INDOOR_WALKING + 2;
}
