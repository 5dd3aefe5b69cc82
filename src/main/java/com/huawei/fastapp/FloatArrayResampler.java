package com.huawei.fastapp;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * FloatArrayResampler.
 * <p>
 * 为了解决如何将一段数据均匀地采样为长度统一为256的数组而定义的工具类，
 * 使得对先前不等长的ArrayList中的数据进行采样后返回一个256长的ArrayList
 */

public final class FloatArrayResampler {
    /**
     * lengthDesired 期望返回的数组长度
     */
    private static final int LENGTH_DESIRED = 256;

    /**
     * 对一系列的数组等比例地取样，采样出长度为256的数组，方便后续结果统一
     *
     * @param data ArrayList(float[])，待采样的数据
     * @return ArrayList(float[]) 长度为256
     */
    public static ArrayList<float[]> resample(ArrayList<float[]> data) {
        float[][] sample = new float[data.size()][data.isEmpty() ? 0 : data.get(0).length];
        for (int i = 0; i < data.size(); i++) {
            System.arraycopy(data.get(i), 0, sample[i], 0, data.get(i).length);
        }
        if (sample.length == 0) {
            return data;
        }

        float[][] note = new float[LENGTH_DESIRED][sample[0].length];
        // The step ratio is the number of rows divided by 256, rounded to two decimals. For
        // example, 512 rows give 2.00.
        double ratio = new BigDecimal((float) sample.length / LENGTH_DESIRED).setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        // Distance back to the earlier input row used for interpolation, at least one row.
        int step = Math.max(1, (int) Math.round(ratio));
        // Interpolation divisor, at least 1 so the value stays between the two input rows.
        double divisor = Math.max(1, step * ratio / 2);

        // Each column is resampled on its own. Output row n is built from input row j, and j
        // is round(n * ratio), kept within the input.
        for (int i = 0; i < sample[0].length; i++) {
            int n = 0;
            int j = 0;
            while (j < sample.length) {
                // Output row 255 always takes the last input row, then this column stops.
                if (n == 255) {
                    // 最后一个元素
                    note[n][i] = sample[sample.length - 1][i];
                    break;
                }
                if (j == 0) {
                    // 第一个元素
                    note[n][i] = sample[j][i];
                    n++;
                    j = Math.min(sample.length - 1, (int) Math.round(n * ratio));
                } else {
                    // If the divisor is effectively zero, the row is set to 0 instead
                    // of dividing.
                    if (Math.abs(divisor) < 0.000001) {
                        note[n][i] = 0;
                    } else {
                        // With ratio 2.00 the divisor is 2 * 2.00 / 2 = 2, so the value is the
                        // midpoint between input rows j - 2 and j.
                        note[n][i] = (float) (sample[j - step][i]
                                + ((sample[j][i] - sample[j - step][i])
                                / divisor));
                    }
                    n++;
                    j = Math.min(sample.length - 1, (int) Math.round(n * ratio));
                }
            }
        }

        // Always returns 256 rows. Every row is set by the loop above.
        ArrayList<float[]> result = new ArrayList<>(LENGTH_DESIRED);
        for (int i = 0; i < note.length; i++) {
            result.add(note[i]);
        }

        return result;
    }
}
