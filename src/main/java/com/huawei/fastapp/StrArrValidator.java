/*
 * Validates that a string parameter is one of the values listed in its KfsIn annotation, with the
 * failure message fixed when the validator is initialized.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsIn;

import java.util.Arrays;
import java.util.List;

/**
 * StrArr 校验器类，用于校验字符串是否在指定的字符串数组中
 */
public class StrArrValidator implements ConstraintValidator<KfsIn, String> {
    public String message;
    public List<String> allowedValues;

    /**
     * 初始化数据：
     * 保存允许的字符串值列表和消息
     *
     * @param paramName 参数名称
     * @param constraintAnnotation 注解类型KfsIn的注解对象
     */
    @Override
    public void initialize(String paramName, KfsIn constraintAnnotation) {
        // initialize must run before isValid, which reads this list; the list is fixed-size and
        // backed by the array the annotation returns.
        allowedValues = Arrays.asList(constraintAnnotation.strArr());
        // For paramName mode and strArr {a, b}, the default text passed to the formatter is mode
        // must in strArr:[a, b].
        message = MessageFormatter.format(constraintAnnotation.message(),
                paramName + " must in strArr:" + Arrays.toString(constraintAnnotation.strArr()));
    }

    /**
     * 判断数据是否有效：
     * 检查字符串值是否为null或在指定的字符串数组中
     *
     * @param value 待校验的字符串值
     * @return 如果字符串值为null（视为合法）或在允许的值列表中，则返回true，否则返回false
     */
    @Override
    public boolean isValid(String value) {
        return value == null || allowedValues.contains(value);
    }

    /**
     * 获取消息：
     * 返回保存的消息
     *
     * @return 保存的消息
     */
    @Override
    public String getMessage() {
        return message;
    }
}
