package com.huawei.qgbase.log.base;

import com.huawei.qgbase.log.util.LogUtil;

/**
 * 处理日志输出的辅助类
 */
public class StringOutStream {
    /**
     * Set to null by end(). After that every p call is ignored and end() returns "".
     */
    private StringBuilder sb = new StringBuilder(64);

    /**
     * 开始输出
     */
    public static StringOutStream begin() {
        return new StringOutStream();
    }

    /**
     * 结束输出，返回输出内容并回收缓存区
     */
    public String end() {
        // A second end() returns "" instead of repeating the content.
        if(sb == null) {
            return "";
        }
        String ret = sb.toString();
        sb = null;
        return ret;
    }

    /**
     * 收尾输出一体化
     */
    public String endl() {
        return nl().end();
    }

    /**
     * 回车换行
     */
    public StringOutStream nl() {
        return p(Character.valueOf('\n'));
    }

    /**
     * 输出一个值
     * @param v 值
     * @return 实例自身
     */
    public <T> StringOutStream p(T v) {
        if(sb != null)
            sb.append(v);
        return this;
    }

    /**
     * 输出枚举名（和值）
     * @param enumName 枚举名
     * @param value 枚举值
     * @param hexWidth 十六进制显示宽度
     */
    public StringOutStream pEnum(String enumName, int value, int hexWidth) {
        p(enumName).p(Character.valueOf('.'));
        // A width of zero or less prints decimal, so pEnum("Level", 10, 0) gives "Level.10".
        if(hexWidth>0)
            p("0x").pHex(value, hexWidth);
        else
            p(Integer.valueOf(value));
        return this;
    }

    /**
     * 输出16进制
     * @param v 值
     * @param nbytes 字节数
     * @return 实例自身
     */
    public StringOutStream pHex(int v, int nbytes) {
        return p(LogUtil.int2hexstr(v, nbytes));
    }

    /**
     * 输出字符串
     */
    public StringOutStream pString(String s){
        // Null prints nothing, not even quotes, while "" prints two quote marks, so the two can be
        // told apart in output.
        if(s == null){
            return p("");
        }
        return p(Character.valueOf('"')).p(s).p(Character.valueOf('"'));
    }

    @Override
    public String toString() {
        // Unlike end(), this keeps the buffer, so the stream can still be written to.
        return sb==null ? "" : sb.toString();
    }

    /**
     * 输出一个名值对（用括号）
     * @param name 名称
     * @param value 值
     * @return 实例自身
     */
    public <T> StringOutStream p(String name, T value) {
        return p(name).p(Character.valueOf('(')).p(value)
                .p(Character.valueOf(')'));
    }

    /**
     * 输出一个名值对（16进制，用括号）
     * @param name 名称
     * @param value 值
     * @param nbytes 标准字节数（输出16进制字符个数）
     */
    public StringOutStream pHex(String name, int value, int nbytes) {
        return p(name).p(Character.valueOf('(')).p(LogUtil.int2hexstr(value, nbytes))
                .p(Character.valueOf(')'));
    }
}
