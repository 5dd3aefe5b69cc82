/*
 * Abstract base type that is both a CancelHandler and an AdMarker.
 */
package com.huawei.fastapp

abstract class BaseStateHolder : CancelHandler(), AdMarker
