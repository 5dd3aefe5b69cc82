package com.huawei.fastapp;

public class ByteArrayUtils {
    /**
     * 复制为指定长度的数组，原数组超过limit会被截断，不足则在末尾补0
     * @param original 原数组
     * @param limit 新数组的长度
     * @return 处理后的数组
     */
    public static byte[] copyOf(byte[] original,int limit){
        byte[] res = new byte[limit];
        if (original != null) {
            // A null original gives an all-zero array of length limit, and a negative limit throws
            // from the allocation.
            System.arraycopy(original,0,res,0,Math.min(original.length,limit));
        }
        return res;
    }

    /**
     * 截取子数组，超出原数组的部分补0
     * @param original 原数组
     * @param from 裁剪后子数组的起始位置
     * @param to 裁剪后子数组的结束位置（不包含）
     * @return 裁剪后的数据
     */
    public static byte[] copyOfRange(byte[] original, int from, int to) {
        int sublen = to - from;
        if (sublen < 0){
            throw new IllegalArgumentException(from + " > " + to);
        }
        byte[] res = new byte[sublen];
        if (original != null) {
            // from must not exceed original.length or arraycopy throws. With length 4, from 2 and
            // to 6, two bytes are copied and two zeros remain.
            System.arraycopy(original,from,res,0,
                    Math.min(original.length - from,sublen));
        }
        return res;
    }

}
