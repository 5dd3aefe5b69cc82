package com.huawei.hiai.pdk.dispatch;

/**
 * 算力调度的基础数据对外协议
 */
public class BasicAgreement {
    /**
     * 构造方法
     */
    private BasicAgreement(){}

    /**
     * 引擎唯一标识
     */
    public static final String ENGINE_ID = "engine_id";

    /**
     * 任务ID
     */
    public static final String TASK_ID = "task_id";

    /**
     * 算子ID
     */
    public static final String ABILITY_ID = "ability_id";

    /**
     * 任务数组key
     */
    public static final String DISPATCH_TASK = "dispatch_task";

    /**
     * 配置数组key
     */
    public static final String DISPATCH_CONFIG = "dispatch_config";

    /**
     * 输入参数key
     */
    public static final String INPUT_PARAM = "input_param";

    /**
     * uid名称key
     */
    public static final String UID_NAME = "uid_name";

    /**
     * 资源key
     */
    public static final String TERMINAL_RESOURCE_LIST = "terminal_resource_list";

    /**
     * Terminal Id集合key
     */
    public static final String TERMINAL_ID_LIST = "terminal_Id_list";

    /**
     * Ability Id集合key
     */
    public static final String ABILITY_ID_LIST = "ability_id_list";

    /**
     * Terminal Id key
     */
    public static final String TERMINAL_ID = "terminal_id";

    /**
     * 算力调度任务结果key
     */
    public static final String DISPATCH_RESULT = "dispatch_result";

    /**
     * 算力调度任务错误码key
     */
    public static final String RESULT_CODE = "result_code";

    /**
     * 麦克风调度时间key
     */
    public static final String MICROPHONE_DISPATCH_TIME = "microphone_dispatch_time";

    /**
     * 终端资源时间key
     */
    public static final String TERMINAL_RESOURCE_TIME = "terminal_resource_time";

    /**
     * 设备名称key
     */
    public static final String DEVICE_NAME = "device_name";

    /**
     * 任务来源key
     */
    public static final String TASK_SOURCE = "task_source";

}
