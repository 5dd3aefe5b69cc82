/*
 * Groups three int codes for shot framing: 30 for CLOSEUP, 31 for MEDIUM_SHOT and 32 for
 * FULL_SHOT. Because of its SOURCE retention, the annotation is not kept in class files.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShotType {
    public static final int CLOSEUP = 30;
    public static final int FULL_SHOT = 32;
    public static final int MEDIUM_SHOT = 31;
}
