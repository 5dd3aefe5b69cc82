package com.huawei.hiai.vision.visionkit.image.entity;

/**
 * One location of a recognised place (landmark or shop sign), as the engine's result lists it.
 */
public class PlaceLocation {
}
