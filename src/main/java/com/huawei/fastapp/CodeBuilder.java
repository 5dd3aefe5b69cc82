package com.huawei.fastapp;

/**
 * 代码构建器
 */
public class CodeBuilder {

    /**
     * 字符构建器
     */
    public StringBuilder buffer = new StringBuilder(64);

    /**
     * 创建代码构建器
     *
     * @return CodeBuilder
     */
    public static CodeBuilder create() {
        return new CodeBuilder();
    }

    /**
     * 代码的编译
     *
     * @return 编译字符
     */
    public String build() {
        // build works once: it drops the buffer, so afterwards appends are ignored and build and
        // toString return "".
        StringBuilder buffer = this.buffer;
        if (buffer == null) {
            return "";
        }
        String result = buffer.toString();
        this.buffer = null;
        return result;
    }

    /**
     * 换行后构建
     *
     * @return 编译字符
     */
    public String buildLine() {
        return newLine().build();
    }

    /**
     * print one line
     *
     * @return this
     */
    public CodeBuilder newLine() {
        // Always '\n', whatever the platform line separator is.
        return append('\n');
    }

    /**
     * print one new
     *
     * @param obj char or string
     * @param <T> Output type
     * @return this
     */
    public <T> CodeBuilder append(T value) {
        StringBuilder buffer = this.buffer;
        // After build the append is skipped silently, but chaining still works.
        if (buffer != null) {
            buffer.append(value);
        }
        return this;
    }

    /**
     * 函数的创建
     *
     * @param funcName 函数名
     * @param param    函数参数
     * @param <T>      参数是的返回类型
     * @return CodeBuilder
     */
    public <T> CodeBuilder appendCall(String funcName, T param) {
        return append(funcName).append('(').append(param).append(')');
    }

    /**
     * append field
     *
     * @param clsName fieldName
     * @param v       integer value
     * @param width   hex数据的基数
     * @return CodeBuilder
     */
    public CodeBuilder appendField(String clsName, int v, int width) {
        append(clsName).append('.');
        // A positive width writes "Name.0x" followed by intToHex(v, width). Zero or negative
        // writes v in decimal, so ("Color", 255, 0) gives "Color.255".
        if (width > 0) {
            append("0x").appendHex(v, width);
        } else {
            append(v);
        }
        return this;
    }

    /**
     * append int to hex
     *
     * @param v     hex数据的值
     * @param width the base of hex number
     * @return CodeBuilder
     */
    public CodeBuilder appendHex(int v, int width) {
        return append(HexUtils.intToHex(v, width));
    }

    /**
     * append function
     *
     * @param clsName  函数的名字
     * @param v        参数的值
     * @param hexWidth 待添加hex数据的基数
     * @return CodeBuilder
     */
    public CodeBuilder appendCallHex(String clsName, int v, int hexWidth) {
        return append(clsName).append('(').append(HexUtils.intToHex(v, hexWidth)).append(')');
    }

    /**
     * append code with quotes
     *
     * @param line
     *            要添加双引号的代码
     * @return CodeBuilder
     */
    public CodeBuilder appendQuoted(String line) {
        if (line == null) {
            // Null adds nothing, not even quotes; non-null text is added without escaping.
            return append("");
        }
        return append('"').append(line).append('"');
    }

    /**
     * toString
     *
     * @return string result
     */
    @Override
    public String toString() {
        // Unlike build, toString leaves the buffer in place for further appends.
        StringBuilder buffer = this.buffer;
        if (buffer == null) {
            return "";
        }
        return buffer.toString();
    }
}
