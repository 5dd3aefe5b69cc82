// Stand-in for SenseTime's liveness SDK face distance marker (an int code: -1 too far, 1 too close).
package com.sensetime.senseid.sdk.liveness.silent.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FaceDistance {
}
