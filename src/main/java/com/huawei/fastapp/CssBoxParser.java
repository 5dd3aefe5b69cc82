/*
 * Turns CSS box-model strings such as padding or margin into four ints ordered left, top, right,
 * bottom, and also provides px normalisation and power-of-two helpers. parseBoxValues splits the
 * string on single spaces and passes the tokens to getIntAttrs. getIntAttrs turns each token into
 * an int through getIntAttr, which adds a px unit and hands the result to Attributes.getInt. Any
 * token count outside 1 to 4 yields all zeros.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;

public class CssBoxParser {

    public static final String TAG = "BaiduMapUtil";
    public static final int DEFAULT = 0;

    /**
     * 将css中的盒模型属性值转换为int数据。
     * "padding"、"border"、"margin"都是盒模型，
     * 其中css属性的写法为"<length> [{1,4}]"也就是1至4个值，
     * 本方法将其转换为按 left、top、right、bottom 顺序排列的int数组。
     *
     * <p>例如输入的值为"0"，则输出为{ 0, 0, 0, 0 }。
     * 例如输入的值为"0 1"，则输出为{ 1, 0, 1, 0 }。
     * 例如输入的值为"0 1 2"，则输出为{ 1, 0, 1, 2 }。
     * 例如输入的值为"0 1 2 3"，则输出为{ 3, 0, 1, 2 }。
     *
     * @param value css盒模型属性值。
     * @return int数组，方便对应到实际支持的盒模型顺序，例如{@link android.view.View#setPadding(int, int, int, int)}。
     */
    public static int[] parseBoxValues(QASDKInstance instance,String value) {
        // 空值则返回的全部都是0
        if (TextUtils.isEmpty(value)) {
            return new int[] { DEFAULT, DEFAULT, DEFAULT, DEFAULT };
        }

        // 将各方向对应的值存入返回的结果中
        int[] ret = new int[] { DEFAULT, DEFAULT, DEFAULT, DEFAULT };

        // Splitting on one space turns a double space into an empty token, which becomes 0; for
        // example, "1  2" gives [1, 0, 2], which maps to left 0, top 1, right 0, bottom 2.
        int[] intValues = getIntAttrs(instance,value.split(" "));
        // Reached when there are five or more tokens, because getIntAttrs then returns an empty
        // array.
        if (intValues.length == 0) {
            return ret;
        }

        // 将此数组按照规则，填充到数组ret中
        if (intValues.length == 4) {
            ret[0] = intValues[3];   // left
            ret[1] = intValues[0];   // top
            ret[2] = intValues[1];   // right
            ret[3] = intValues[2];   // bottom
        } else if (intValues.length == 3){
            ret[0] = intValues[1];   // left
            ret[1] = intValues[0];   // top
            ret[2] = intValues[1];   // right
            ret[3] = intValues[2];   // bottom
        } else if (intValues.length == 2) {
            ret[0] = intValues[1];   // left
            ret[1] = intValues[0];   // top
            ret[2] = intValues[1];   // right
            ret[3] = intValues[0];   // bottom
        } else if (intValues.length == 1) {
            for (int i=0; i< ret.length; i++) {
                ret[i] = intValues[0];
            }
        }

        return ret;
    }

    public static int[] parseBoxValuesWithoutInstance(String value) {
        return parseBoxValues(null,value);
    }

    /**
     * 获取第一个大于等于指定值的 2 次幂
     * <p>如果当前值已为 2 次幂，则直接返回当前值
     * <p>例：指定值为 1500，则返回 2048
     *
     * @param x 指定值
     * @return 返回第一个大于等于 x 的 2 次幂
     */
    public static int nextPowerOfTwo(int x) {
        // Values that are already powers of two return unchanged; zero is not one, so it smears to
        // 0 and returns 1.
        if (isPowerOfTwo(x)) {
            return x;
        } else {
            // Copies the highest set bit into every lower bit; for example, 1500 becomes 2047, and
            // adding 1 gives 2048.
            x |= (x >>> 1);
            x |= (x >>> 2);
            x |= (x >>> 4);
            x |= (x >>> 8);
            x |= (x >>> 16);
            x += 1;
            // 溢出为负数时，与无符号右移一位的结果按位或
            if (x < 0) {
                x |= (x >>> 1);
            }
            return x;
        }
    }

    /**
     * 规范化px单位。
     *
     * <p>例如，输入"50"，则输出为"50px"；输入"50px"，则输出为"50px"。
     *
     * @param value 输入的length字符串。
     * @return 规范化后的 字符串。
     */
    public static String normalizePx(String value) {
        String rst="";
        // Callers getIntAttr and getFloatAttr pass only non-empty values here; the px check
        // ignores case, so "50PX" becomes "50px".
        value = value.trim();
        int len = value.length();
        String unit = value.length() > 2 ? value.substring(len - 2, len) : "";

        if (unit.equalsIgnoreCase("px")) {
            value = value.substring(0,len - 2);
        }
        rst = value+"px";
        return rst;
    }

    /**
     * 判断当前值是否为 2 次幂。
     *
     * @param x 指定值。
     * @return 是返回 <code>true</code>，否则返回 <code>false</code>。
     */
    public static boolean isPowerOfTwo(int x) {
        // A power of two has one set bit, so clearing its lowest bit leaves zero; for example, 8 &
        // 7 = 0, while 6 & 5 = 4.
        return (x != 0) && ((x & (x - 1)) == 0);
    }

    public static float getFloatAttr(QASDKInstance instance, String value, float defaultValue) {
        // An empty or null value returns the default without parsing.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Attributes.getFloat(instance, normalizePx(value), defaultValue);
    }

    public static int getIntAttr(QASDKInstance instance, String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Attributes.getInt(instance, normalizePx(value), defaultValue);
    }

    public static int[] getIntAttrs(QASDKInstance instance, String[] value) {
        // Accepts only 1 to 4 tokens, matching the CSS shorthand forms; any other count gives an
        // empty array.
        if(value != null && value.length > 0 && value.length <5) {
            int[] intValue = new int[value.length];
            for(int i=0;i< value.length;i++){
                intValue[i] = getIntAttr(instance,value[i],DEFAULT);
            }
            return intValue;
        }
        return new int[] {};
    }
}
