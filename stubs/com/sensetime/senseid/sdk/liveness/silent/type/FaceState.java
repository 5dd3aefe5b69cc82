// Stand-in for SenseTime's liveness SDK face state marker (an int code: the library reports 2 and 3 as states
// that need the user to adjust).
package com.sensetime.senseid.sdk.liveness.silent.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FaceState {
}
