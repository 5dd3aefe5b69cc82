package com.huawei.fastapp;

/*
 *存放三个字符串的类
 */
public class StringTriple {
    /** 第一个字符串 */
    public String firstValue;

    /** 第二个字符串 */
    public String secondValue;

    /** 第三个字符串 */
    public String thirdValue;

    /**
     * 获取第二个字符串
     *
     * @return 第二个字符串
     */
    public String getSecondValue() {
        return secondValue;
    }

    /**
     * 获取第三个字符串
     *
     * @return 第三个字符串
     */
    public String getThirdValue() {
        return thirdValue;
    }

    /**
     * 获取第一个字符串
     *
     * @return 第一个字符串
     */
    public String getFirstValue() {
        return firstValue;
    }

    /**
     * 设置第二个字符串
     *
     * @param secondValue 第二个字符串
     */
    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    /**
     * 设置第三个字符串
     *
     * @param thirdValue 第三个字符串
     */
    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }

    /**
     * 设置第一个字符串
     *
     * @param firstValue 第一个字符串
     */
    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }
}
