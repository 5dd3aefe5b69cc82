/*
 * Declares an engine contract in which an AsrListener is passed only to init and deleteUserData.
 * Later calls such as startListening, writePcm and stopListening take none, and isFeatureSupport
 * answers with an Optional Bundle that may be empty.
 */
package com.huawei.hiai.asr;

import android.content.Intent;
import android.os.Bundle;

import java.util.Optional;

public interface ISdkAsrEngine {
    void authenticate(Intent intent);

    void cancel();

    void deleteUserData(Intent intent, AsrListener asrListener);

    void destroy();

    int getEngineMode();

    Bundle getRegion();

    void init(Intent intent, AsrListener asrListener);

    Optional<Bundle> isFeatureSupport(Bundle bundle);

    void setParameter(Intent intent);

    void startListening(Intent intent);

    void stopListening();

    void stopListening(Intent intent);

    void updateLexicon(Intent intent);

    void updateParams(Intent intent);

    void writePcm(byte[] buffer, int length);
}
