/*
 * String keys shared by the toBundle and fromBundle methods of the video result classes, so the
 * writer and reader agree on each Bundle entry. Changing a value changes the stored key. Bundles
 * written under the old value then read back as defaults: 0, 0.0f or a null list.
 */
package com.huawei.hiai.vision.visionkit.video;

public class VideoKey {
    public static final String BEGIN_FRAME = "begin_frame";
    public static final String END_FRAME = "end_frame";
    public static final String TIME_STAMP = "time_stamp";
    public static final String VIDEO_FEATURE = "video_feature";
    public static final String BEGIN_TIME_STAMP = "begin_time_stamp";
    public static final String END_TIME_STAMP = "end_time_stamp";
    public static final String VIDEO_CLIP_FEATURE1 = "video_clip_feature1";
    public static final String CURRENT_STAMP = "current_stamp";
    public static final String CURRENT_FRAME_COUNT = "current_frame_count";
    public static final String VIDEO_CLIP_FEATURE2 = "video_clip_feature2";
    /**
     * VideoLabel reads and writes these for its category, sub-category, both probabilities and its
     * nested contents list.
     */
    public static final String CATEGORY = "category";
    public static final String CATEGORY_PROBABILITY = "category_probability";
    public static final String SUB_CATEGORY = "sub_category";
    public static final String SUB_CATEGORY_PROBABILITY = "sub_category_probability";
    public static final String VIDEO_LABEL_CONTENTS = "video_label_contents";
    /**
     * VideoLabelContents uses these for its id, type and probability.
     */
    public static final String LABEL_ID = "label_id";
    public static final String PROBABILITY = "probability";
    public static final String LABEL_TYPE = "label_type";
    /**
     * CameraMovement and VideoLabelContents both use this key for their nested time interval
     * lists.
     */
    public static final String VIDEO_TIME_INTERVAL = "video_time_interval";
    public static final String IMAGE_SHOT_TYPE = "image_shot_type";
    public static final String IMAGE_SHOT_PROBABILITY = "image_shot_probability";
    public static final String VIDEO_SHOT_TYPE = "video_shot_type";
    public static final String VIDEO_SHOT_PROBABILITY = "video_shot_probability";
    public static final String VIDEO_SHOT_TYPE_LIST = "video_shot_type_list";
    /**
     * CameraMovement reads these two keys, and CameraMovementResult uses the next two for its
     * movement list and interval. The toBundle methods of both classes write these keys as string
     * literals with the same text, so both spellings must stay equal.
     */
    public static final String CAMERA_MOVE_TYPE = "camera_move_type";
    public static final String CAMERA_MOVE_PROBABILITY = "camera_move_probability";
    public static final String CAMERA_MOVE_TYPE_LIST = "camera_move_type_list";
    public static final String INTERVAL = "interval";
    public static final String FEATURE_MAP = "feature_map";
    public static final String MID_RESULT = "mid_result";
    public static final String MID_SCORE = "mid_score";
    public static final String MID_FACE_FEATURES = "mid_face_features";
    public static final String MID_FACE_INFOS = "mid_face_infos";
    public static final String VIDEO_LABEL = "video_label";
    public static final String VIDEO_ANALYSIS_TYPE_LIST = "video_analysis_type_list";
    public static final String LABEL_FILTER_CONTENTS = "label_filter_contents";
    /**
     * A public constructor, even though every member is static.
     */
    public VideoKey() {
    }
}
