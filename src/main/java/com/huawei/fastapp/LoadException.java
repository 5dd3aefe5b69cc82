/*
 * Checked exception with no fields or constructors beyond the implicit default.
 */
package com.huawei.fastapp;

public class LoadException extends Exception
{
    private static final long serialVersionUID = 1L;
}
