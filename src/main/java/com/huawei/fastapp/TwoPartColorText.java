/*
 * After super.setSpans, fills in the first two spans returned by getSpans. A null text takes
 * firstText or secondText, an empty text becomes a single space, and a null color takes the
 * matching default color. Spans past the second are left as set, and an empty array returns before
 * any index is read.
 */
package com.huawei.fastapp;

/**
 * 双部分文字的词项描述类，部分显示内容不为空。
 *
 */
public class TwoPartColorText extends SpanFormatter {
    public String firstText = "";
    public String secondText = "";
    public String firstColor = "#576B95";
    public String secondColor = "#000000";

    public TwoPartColorText() {
    }

    public TwoPartColorText(String first, String second) {
        this.firstText = first;
        this.secondText = second;
    }

    @Override
    public void setSpans(TextSpan[] textSpans) {
        super.setSpans(textSpans);
        if (getSpans().length == 0) {
            return;
        }
        getSpans()[0].text = pickValue(getSpans()[0].text, firstText);
        getSpans()[0].color = (getSpans()[0].color == null) ? firstColor : getSpans()[0].color;
        // A single span gets only the first defaults, so secondText and secondColor go unused.
        if (getSpans().length >= 2) {
            getSpans()[1].text = pickValue(getSpans()[1].text, secondText);
            getSpans()[1].color = (getSpans()[1].color == null) ? secondColor : getSpans()[1].color;
        }
    }

    /**
     * 选值规则，用于规范部分内容为空时的显示内容，防止显示内容出现不连续情况。
     *
     * @return defaultValue if nowValue == null, " " if nowValue is "", otherwise nowValue.
     */
    public final String pickValue(String nowValue, String defaultValue) {
        if (nowValue == null) {
            return defaultValue;
        }
        return "".equals(nowValue) ? " " : nowValue;
    }
}
