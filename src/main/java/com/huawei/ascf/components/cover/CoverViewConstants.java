/*
 * Declares an empty public class with no declared members.
 */
package com.huawei.ascf.components.cover;

public class CoverViewConstants {}
