package com.huawei.fastapp

/**
 * Marker interface.
 */
interface AdMarker
