/*
 * Checks the bounds of a KfsSize annotation, throwing KfsValidationException when min or max is
 * negative or when max is below min.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

public class KfsSizeValidator2
{
    /**
     * 校验kfs注解
     *
     * @param kfsSize kfsSize
     * @throws KfsValidationException kfsSize校验异常
     */
    public static void validate(KfsSize kfsSize) throws KfsValidationException
    {
        int min = kfsSize.min();
        int max = kfsSize.max();
        if (min < 0)
        {
            throw new KfsValidationException("min can't be negative");
        }

        if (max < 0)
        {
            throw new KfsValidationException("max can't be negative");
        }

        // Equal bounds pass; min 3 with max 2 throws here.
        if (max < min)
        {
            throw new KfsValidationException("max should be bigger than min");
        }
    }
}
