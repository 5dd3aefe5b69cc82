/*
 * Declares an empty public class with no fields or methods.
 */
package com.huawei.hiai.asr;

public class RecognizerIntent {
}
