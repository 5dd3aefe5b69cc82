/*
 * Carries a list of faces as a face-feature request on top of the shared vision configuration, and
 * converts it to and from an Android Bundle and a FaceFeatureConfiguration. Faces travel through
 * the Bundle as one JSON string under the "faces" key. getParam writes that string with Gson, and
 * fromBundle reads it back, while the builder supplies the base settings such as process mode.
 */
package com.huawei.hiai.vision.visionkit.face;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * VisionFaceFeatureConfiguration
 */
public class VisionFaceFeatureConfiguration extends VisionConfiguration {
    /**
     * Starts as an empty list, but setFaces and fromBundle can replace it with any list, including
     * null, so readers must not assume it is non-null.
     */
    private List<Face> mFaces = new ArrayList<>(0);

    private VisionFaceFeatureConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * fromBundle
     * @param bundle
     * @return VisionFaceFeatureConfiguration
     */
    public static VisionFaceFeatureConfiguration fromBundle(Bundle bundle) {
        // A null bundle yields a configuration with builder defaults only: process mode 1 and an
        // empty face list.
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without "process_mode"
            // replaces the builder's default of 1 with 0.
            Builder builder = new Builder()
                    .setAppType(bundle.getInt("app_type"))
                    .setProcessMode(bundle.getInt("process_mode"))
                    .setClientPkgName(bundle.getString("client_pkg_name"))
                    .setClientState(bundle.getInt("client_state"))
                    .setClientVersion(bundle.getString("client_version"));
            VisionFaceFeatureConfiguration mVisionFaceFeatureConfiguration = builder.build();
            // Gson returns null for a null JSON string, so a bundle with no "faces" entry leaves
            // mFaces null rather than empty.
            mVisionFaceFeatureConfiguration.setFaces(GsonUtil
                    .getGson().fromJson(bundle.getString("faces"), new TypeToken<List<Face>>() {
                }.getType()));
            return mVisionFaceFeatureConfiguration;
        }
        return new Builder().build();
    }

    /**
     * fromFaceFeatureConfiguration
     * @param configuration
     * @return VisionFaceFeatureConfiguration
     */
    public static VisionFaceFeatureConfiguration fromFaceFeatureConfiguration
            (FaceFeatureConfiguration configuration) {
        VisionFaceFeatureConfiguration mVisionFaceFeatureConfiguration = new Builder().build();
        if (configuration != null) {
            mVisionFaceFeatureConfiguration.setFaces(configuration.getFaces());
        }
        return mVisionFaceFeatureConfiguration;
    }

    /**
     * toFaceFeatureConfiguration
     * @param configuration
     * @return FaceFeatureConfiguration
     */
    public static FaceFeatureConfiguration toFaceFeatureConfiguration(
            VisionFaceFeatureConfiguration configuration) {
        FaceFeatureConfiguration result = new FaceFeatureConfiguration();
        if (configuration != null) {
            result.setFaces(configuration.getFaces());
        }
        return result;
    }

    /**
     * Empties the current list in place; because setFaces stores the list it is given without
     * copying, any other holder of that same list sees it emptied too, and a null list stays null.
     */
    public void cleanData() {
        if (mFaces != null) {
            mFaces.clear();
        }
    }

    public List<Face> getFaces() {
        return mFaces;
    }

    @Override
    public Bundle getParam() {
        // Parent keys are written first and "faces" is added on top; a null list is written as the
        // JSON text null.
        Bundle bundle = super.getParam();
        bundle.putString("faces", GsonUtil.getGson().toJson(mFaces));
        return bundle;
    }

    public void setFaces(List<Face> faces) {
        this.mFaces = faces;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            // Default process mode for face-feature requests; setProcessMode before build still
            // overrides it.
            mProcessMode = 1;
        }

        public VisionFaceFeatureConfiguration build() {
            return new VisionFaceFeatureConfiguration(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }
}
