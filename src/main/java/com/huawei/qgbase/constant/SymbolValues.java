package com.huawei.qgbase.constant;

/**
 * 字符、符号 常量类
 */
public class SymbolValues {

    /**
     * 分割线
     */
    public static final String PERTICAL_LINE = "|";

    /**
     * 分割点,用于正则表达式中
     */
    public static final String PERTICAL_LINE_SPLIT = "\\|";

    /**
     * 逗号
     */
    public static final String CAMMA_SYMBOL = ",";

    /**
     * 分号
     */
    public static final String DEVIDER_SYMBOL = ";";

    /**
     * 点号
     */
    public static final String DOT_SYMBOL = ".";

    /**
     * 空格短点
     */
    public static final String DOT_MEDIUM_SYMBOL = " · ";

    /**
     * 分割url的"/"
     */
    public static final String URL_FENGE_SYMBOL = "/";

    /**
     * 百分号
     */
    public static final String PERCENT_SYMBOL = "%";

    /**
     * 短停顿
     */
    public static final String SLIGNT_PAUSE_SYMBOL = "、";

    /**
     * 英文问号
     */
    public static final String QUESTION_EN_SYMBOL = "?";

    /**
     * 下划线
     */
    public static final String UNDERLINE_SYMBOL = "_";

    /**
     * 双下划线
     */
    public static final String DOUBLE_UNDERLINE_SYMBOL = "__";

    /**
     * url分隔的中划线
     */
    public static final String MIDDLE_LINE_SYMBOL = "-";

    /**
     *  "&"符号
     */
    public static final String AND_SYMBOL = "&";

    /**
     *  char "&"链接参数连接符号
     */
    public static final char CHAR_AND_SYMBOL = '&';

    /**
     * 等号
     */
    public static final String EQUAL_SYMBOL = "=";

    /**
     * 冒号
     */
    public static final String COLON_SYMBOL = ":";

    /**
     * 双井号
     */
    public static final String DOUBLE_POUND_SIGN = "##";
}
