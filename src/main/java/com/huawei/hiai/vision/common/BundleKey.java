/*
 * Collects the int selector values and String keys that vision calls use to put and read entries
 * in key-value containers, in a holder that cannot be instantiated. Nothing here holds state or
 * runs logic. Every member is a compile-time constant, so Java inlines its value into each caller,
 * and changing a value takes effect only after callers are recompiled. Lookups match the literal
 * text, not the constant name. Two constants with the same literal therefore address the same
 * entry, and changing a literal moves data for every reader and writer at once.
 */
package com.huawei.hiai.vision.common;

public class BundleKey {
    /**
     * BIG_SCREEN_ERROR is the only negative int here; every other int constant is 0, 1 or 2, so
     * this value can never equal any of them.
     */
    public static final int BIG_SCREEN_ERROR = -100;

    /**
     * IMAGE_CAPTION_ENGINE is 1 and ICON_DETECT_ENGINE below is 0, so the two stay distinct if one
     * int carries either.
     */
    public static final int IMAGE_CAPTION_ENGINE = 1;

    /**
     * LANGUAGE_CHINA and LANGUAGE_ENGLISH form a 0/1 pair. LANGUAGE_ENGLISH shares the value 1
     * with IMAGE_CAPTION_ENGINE, VIDEO_PARSING_SEMANTIC and DOCREFINE_FUNC_REFINE, so these ints
     * mean something only next to the key they are stored under; a bare 1 cannot be traced back to
     * one constant.
     */
    public static final int LANGUAGE_CHINA = 0;

    public static final int LANGUAGE_ENGLISH = 1;

    public static final int ICON_DETECT_ENGINE = 0;

    /**
     * VIDEO_PARSING_SEMANTIC and VIDEO_PARSING_MULTI start at 1, not 0. For example, an int read
     * that falls back to 0 when the entry is absent matches neither of them.
     */
    public static final int VIDEO_PARSING_SEMANTIC = 1;

    public static final int VIDEO_PARSING_MULTI = 2;

    /**
     * DOCREFINE_FUNC_DETECT and DOCREFINE_FUNC_REFINE start at 0. An int read that defaults to 0
     * on a missing entry cannot be told apart from DOCREFINE_FUNC_DETECT.
     */
    public static final int DOCREFINE_FUNC_DETECT = 0;

    public static final int DOCREFINE_FUNC_REFINE = 1;

    public static final String CARD_RECTIFY_TYPE = "card_rectify_type";

    public static final String CARD_TYPE = "card_type";

    public static final String CAMERA_STATUS_RESULT = "camera_status_result";

    /**
     * The literal carries a key_ prefix that the constant name and its neighbours DOCREFINE_DETECT
     * and DOCREFINE_REFINE lack. When matching it in other code, search for the literal text
     * rather than the name.
     */
    public static final String DOCREFINE_FUNC = "key_docrefine_func";

    public static final String DOCREFINE_DETECT = "docrefine_detect";

    public static final String DOCREFINE_REFINE = "docrefine_refine";

    public static final String DOCREFINE_IN_COORD = "docrefine_in_coord";

    public static final String APP_TYPE = "app_type";

    public static final String FA_JSON = "fa_json";

    public static final String CLOUD_RESULT = "cloud_result";

    public static final String BITMAP_INPUT = "bitmap_input";

    public static final String BITMAP_OUTPUT = "bitmap_output";

    public static final String BITMAP_WIDTH = "bitmap_width";

    public static final String BITMAP_HEIGHT = "bitmap_height";

    public static final String SALIENCY_RECTS = "saliency_rects";

    public static final String SALIENCY_MASKS = "saliency_masks";

    /**
     * These literals shorten to originH and originW. They are separate keys from ORIGIN_HEIGHT and
     * ORIGIN_WIDTH further down, so a value stored under one is not found under the other.
     */
    public static final String SALIENCY_ORIGIN_HEIGHT = "saliency_originH";

    public static final String SALIENCY_ORIGIN_WIDTH = "saliency_originW";

    public static final String SALIENCY_MAX_TIME = "saliency_max_time";

    public static final String MULTIOBJECT_RECTS = "multiobject_rects";

    public static final String MULTIOBJECT_RECTS_KEYS = "multiobject_rects_keys";

    public static final String MULTIOBJECT_INPUT_MODE = "multiobject_input_mode";

    public static final String IS_HUMANDETECTION_ON = "is_humandetection_on";

    public static final String IS_FACEDETECTION_ON = "is_facedetection_on";

    public static final String VIDEO_CONTINUE_TYPE = "video_continue_type";

    public static final String OUTPUT_TYPE = "output_type";

    public static final String GESTURE_EVENT = "gesture_event";

    public static final String GESTURE_RECT = "gesture_rect";

    public static final String GESTURE_EVENT_OFFSET = "gesture_event_offset";

    public static final String GESTURE_FACE_RECT = "gesture_face_rect";

    public static final String GESTURE_STATUS = "gesture_status";

    public static final String PEOPLE_LEAVE_RESULT = "people_leave_result";

    public static final String PEOPLE_LEAVE_TIME = "people_leave_time";

    // sam type
    public static final String SAM_TYPE = "sam_detect_type";

    public static final String SAM_POINT_INPUT = "sam_points";

    /**
     * SAM_MASKS maps to sam_segmentation, and SAM_MASKS_LENGTH appends _length to that literal.
     * Changing one literal without the other breaks the visible pairing between them.
     */
    public static final String SAM_MASKS = "sam_segmentation";

    public static final String SAM_MASKS_LENGTH = "sam_segmentation_length";

    public static final String POSTURE_CORRECTION_ISLYING = "posture_correction_islying";

    public static final String POSTURE_CORRECTION_ISCHILDRENONLY = "posture_correction_ischildrenonly";

    public static final String POSTURE_CORRECTION_ISDISTANCEOPEN = "posture_correction_isdistanceopen";

    public static final String POSTURE_CORRECTION_ISPOSTUREOPEN = "posture_correction_ispostureopen";

    public static final String POSTURE_CORRECTION_ISCLOSE = "posture_correction_isclose";

    public static final String POSTURE_CORRECTION_ISKYPHOSISOPEN = "posture_correction_iskyphosisopen";

    public static final String CLIENT_PKG_NAME = "client_pkg_name";

    public static final String CLIENT_VERSION = "client_version";

    public static final String CLIENT_STATE = "client_state";

    public static final String PORTRAIT_STATUS = "portrait_status";

    /**
     * The CLOUD_ keys share the cloud_ prefix with CLOUD_RESULT above. Each literal is the
     * lowercase form of its constant name.
     */
    public static final String CLOUD_DEVICEID = "cloud_deviceid";

    public static final String CLOUD_LANGUAGE = "cloud_language";

    public static final String CLOUD_TIME = "cloud_time";

    public static final String CLOUD_TIMEZONE = "cloud_timezone";

    public static final String MANAGER_DETECT_MODE = "manager_detect_mode";

    public static final String ROI = "roi";

    public static final String ENGINE_VERSION = "engine_version";

    public static final String NEED_RESIZE = "need_resize";

    public static final String STOP_TYPE = "stop_type";

    public static final String LANGUAGE_TYPE = "language_type";

    // text config
    public static final String TEXT_CONFIG = "ocr_text_config";

    /**
     * Unlike most keys here, this literal is camelCase with no prefix. The same holds for
     * TEXT_LANGUAGE_TYPE, TEXT_PAGE_LANGUAGE, TEXT_CLUSTER_ID and TEXT_PREFIX_ID. Matching is
     * case-sensitive, so cornerpoints would not find this entry.
     */
    public static final String TEXT_CORNER_POINTS = "cornerPoints";

    public static final String CARD_CONFIG = "ocr_card_config";

    public static final String VISION_TEXT_CONFIG = "ocr_vision_text_config";

    public static final String ORIGIN_WIDTH = "origin_width";

    public static final String ORIGIN_HEIGHT = "origin_height";

    public static final String FIX_WIDTH = "fix_width";

    public static final String FIX_HEIGHT = "fix_height";

    /**
     * The plain, 1x and 3x edge limits share one stem but are six distinct keys. Reading
     * MAX_SHORT_EDGE never returns a value stored under MAX_SHORT_EDGE_1X or MAX_SHORT_EDGE_3X.
     */
    public static final String MAX_SHORT_EDGE = "max_short_edge";

    public static final String MAX_LONG_EDGE = "max_long_edge";

    public static final String MAX_SHORT_EDGE_1X = "max_short_edge_1x";

    public static final String MAX_LONG_EDGE_1X = "max_long_edge_1x";

    public static final String MAX_SHORT_EDGE_3X = "max_short_edge_3x";

    public static final String MAX_LONG_EDGE_3X = "max_long_edge_3x";

    public static final String MAX_WIDTH = "max_width";

    public static final String MAX_HEIGHT = "max_height";

    public static final String MAX_PIXEL_SIZE = "max_pixel_size";

    public static final String MIN_WIDTH = "min_width";

    public static final String MIN_HEIGHT = "min_height";

    // text index
    public static final String TEXT_INPUT = "text_input";

    /**
     * The literal languageType is a different key from LANGUAGE_TYPE, whose literal is
     * language_type, and from LANGUAGE, whose literal is language.
     */
    public static final String TEXT_LANGUAGE_TYPE = "languageType";

    public static final String TEXT_LINES = "lines";

    public static final String TEXT_ELEMENTS = "elements";

    public static final String TEXT_PROBABILITY = "probability";

    public static final String TEXT_PAGE_LANGUAGE = "pageLanguage";

    public static final String TEXT_VALUE = "value";

    public static final String TEXT_RECT = "rect";

    public static final String TEXT_BLOCKS = "blocks";

    // card
    public static final String MULTI_CARD_OCR_DATA = "multi_card_ocr_data";

    // common
    public static final String TEXT_CLUSTER_ID = "clusterId";

    public static final String TEXT_PREFIX_ID = "prefixId";

    public static final String RESULT_CODE = "result_code";

    public static final String COMMON_TEXT = "common_text";

    public static final String TEXT_DIRECTION = "direction";

    /**
     * SUPPORT_DIRECTION has the same literal as TEXT_DIRECTION, so both constants read and write
     * one entry. For example, putting a value under TEXT_DIRECTION and then another under
     * SUPPORT_DIRECTION leaves only the second in the container.
     */
    public static final String SUPPORT_DIRECTION = "direction";

    public static final String LANGUAGE = "language";

    public static final String SUPPORT_LANGUAGE_LIST = "support_language_list";

    public static final String CURVE_SUPPORT = "curve_support";

    public static final String VIDEO_ANALYZE = "video_analyze";

    public static final String VIDEO_SEMANTIC = "video_semantic";

    public static final String VIDEO_SEMANTIC_TYPE = "video_semantic_type";

    public static final String VIDEO_SHOT = "video_shot";

    // Caption
    public static final String SCENE = "scene";

    public static final String LABEL = "label";

    public static final String LEVEL = "level";

    // Document
    public static final String DOC_CONVERT_STATE = "convert_state";

    public static final String PROCESS_MODE = "process_mode";

    public static final String PRIVACY_PROTECT_IMG_NAME = "privacy_protect_img_name";

    public static final String PRIVACY_PROTECT_DATA = "privacy_protect_data";

    public static final String MULTI_CARD_IMAGE = "multi_card_image";

    public static final String MULTI_CARD_START_NUM = "multi_card_start_num";

    public static final String MULTI_CARD_END_NUM = "multi_card_end_num";

    /**
     * The literal splits the word as land_mark. Code that writes landmark with no underscore
     * reaches a different entry.
     */
    public static final String LANDMARK = "land_mark";

    /**
     * Every BEST_TAKE key literal is the lowercase form of its constant name. A stored key can
     * therefore be traced to its constant by changing its case.
     */
    public static final String BEST_TAKE_UPDATE_SWAP_IMAGES = "best_take_update_swap_images";

    public static final String BEST_TAKE_UPDATE_SWAP_BOX = "best_take_update_swap_box";

    public static final String BEST_TAKE_SWAP_TYPE = "best_take_swap_type";

    /**
     * The head keys come in SRC and DST sets. Both sets have segment, head_mask and mask_height
     * keys, but the source image key is small while the destination one is big, and there are
     * separate src_a_full and src_b_full keys.
     */
    public static final String BEST_TAKE_HEAD_SRC_SMALL = "best_take_head_src_small";

    public static final String BEST_TAKE_HEAD_SRC_SEGMENT = "best_take_head_src_segment";

    public static final String BEST_TAKE_HEAD_SRC_HEAD_MASK = "best_take_head_src_head_mask";

    public static final String BEST_TAKE_HEAD_SRC_MASK_HEIGHT = "best_take_head_src_mask_height";

    public static final String BEST_TAKE_HEAD_SRC_A_FULL = "best_take_head_src_a_full";

    public static final String BEST_TAKE_HEAD_DST_BIG = "best_take_head_dst_big";

    public static final String BEST_TAKE_HEAD_DST_SEGMENT = "best_take_head_dst_segment";

    public static final String BEST_TAKE_HEAD_DST_HEAD_MASK = "best_take_head_dst_head_mask";

    public static final String BEST_TAKE_HEAD_DST_MASK_HEIGHT = "best_take_head_dst_mask_height";

    public static final String BEST_TAKE_HEAD_SRC_B_FULL = "best_take_head_src_b_full";

    public static final String BEST_TAKE_CHECK_DST_SHAPE = "best_take_check_dst_shape";

    public static final String BEST_TAKE_CHECK_SCALE_UP = "best_take_check_scale_up";

    public static final String BEST_TAKE_CHECK_SCALE_X = "best_take_check_scale_x";

    public static final String BEST_TAKE_CHECK_LANDMARK_POINT = "best_take_check_landmark_point";

    public static final String BEST_TAKE_CHECK_IMAGE_ENLARGED = "best_take_check_image_enlarged";

    public static final String BEST_TAKE_CHECK_IMAGE_FACE_LANDMARK = "best_take_check_image_face_landmark";

    public static final String BEST_TAKE_CHECK_IMAGE_FACE_PARSING = "best_take_check_image_face_parsing";

    /**
     * The face keys mirror exactly between SRC and DST: face, block_area, landmark_point and
     * block_masted each appear once per side.
     */
    public static final String BEST_TAKE_FACE_SRC_FACE = "best_take_face_src_face";

    public static final String BEST_TAKE_FACE_SRC_BLOCK_AREA = "best_take_face_src_block_area";

    public static final String BEST_TAKE_FACE_SRC_LANDMARK_POINT = "best_take_face_src_landmark_point";

    public static final String BEST_TAKE_FACE_SRC_BLOCK_MASTED = "best_take_face_src_block_masted";

    public static final String BEST_TAKE_FACE_DST_FACE = "best_take_face_dst_face";

    public static final String BEST_TAKE_FACE_DST_BLOCK_AREA = "best_take_face_dst_block_area";

    public static final String BEST_TAKE_FACE_DST_LANDMARK_POINT = "best_take_face_dst_landmark_point";

    public static final String BEST_TAKE_FACE_DST_BLOCK_MASTED = "best_take_face_dst_block_masted";

    /**
     * The VIDEO_MULTI keys below use unprefixed literals such as tasks, path, mode, result and
     * human. Any other writer of those common words into the same container would collide with
     * them.
     */
    public static final String VIDEO_MULTI_TASKS = "tasks";

    public static final String VIDEO_MULTI_PATH = "path";

    public static final String VIDEO_MULTI_MODE = "mode";

    public static final String VIDEO_MULTI_RESULT = "result";

    public static final String VIDEO_MULTI_HUMAN = "human";

    public static final String VIDEO_MULTI_CLUSTER_CALLBACK = "cluster_callback";

    /**
     * The literal is spelled aesthetic_callback, while the constant name reads AESTHIC. Lookups
     * depend only on the literal.
     */
    public static final String VIDEO_MULTI_AESTHIC_CALLBACK = "aesthetic_callback";

    public static final String VIDEO_MULTI_FEATURE_CALLBACK = "feature_callback";

    public static final String VIDEO_MULTI_FACE_CALLBACK = "face_callback";

    public static final String VIDEO_MULTI_PROGRESS_CALLBACK = "progress_callback";

    /**
     * The progress lower and upper bounds are two independent entries. Nothing here links them or
     * enforces that lower stays below upper.
     */
    public static final String VIDEO_MULTI_PROGRESS_LOWER = "progress_lower";

    public static final String VIDEO_MULTI_PROGRESS_UPPER = "progress_upper";

    // portrait tracking
    public static final String FACE_COORDINATE = "portrait_tracking_face_coordinate";

    public static final String HUMAN_COORDINATE = "portrait_tracking_human_coordinate";

    // fewshot learning
    public static final String ROBOT_CARD = "robot_card";

    public static final String ROBOT_FEATURE_PATH = "robot_feature_path";

    public static final String ROBOT_CARD_PAGE = "robot_card_page";

    public static final String ROBOT_CARD_COVER = "robot_card_cover";

    public static final String ROBOT_HUMAN = "robot_human";

    public static final String ROBOT_HUMAN_MODE = "robot_human_mode";

    public static final String ROBOT_HUMAN_FEATURE = "robot_human_feature";

    public static final String ROBOT_CONFIGURATION = "robot_configuration";

    public static final String ROBOT_FEWSHOT = "robot_fewshot";

    // face cluster
    public static final String FACES = "faces";

    public static final String FACE_INFO = "face_info";

    public static final String FACE_CONFIGURATION = "face_configuration";

    public static final String FACE_FEATURES = "face_features";

    public static final String FACE_CLUSTER = "face_cluster";

    public static final String FACE_CLUSTER_CONFIGURATION = "face_cluster_configuration";

    public static final String FACE_CLUSTER_MAX_TIME = "face_cluster_max_time";

    public static final String FACE_CLUSTER_INPUT = "face_cluster_input";

    public static final String VISION_FACE_CLUSTER_CONFIGURATION = "vision_face_cluster_configuration";

    // face_compare
    public static final String FACE_FEATURE_CONFIGURATION = "face_feature_configuration";

    public static final String FACE_CMP_SCORE = "face_cmp_score";

    public static final String FACE_CMP_SAME_PERSON = "face_cmp_same_person";

    // visual_intention
    public static final String VISUAL_INTENTION_DATA = "visual_intention_date";

    // bytebuffer bytearray
    public static final String BYTE_INPUT = "byte_input";

    public static final String BYTEARRAY_INPUT = "bytearray_input";

    public static final String BYTEARRAY_OUTPUT = "bytearray_output";

    public static final String YUV420_HEIGHT = "yuv420_height";

    public static final String YUV420_WIDTH = "yuv420_width";

    public static final String VIDEO_PARSING_TYPE = "video_parsing_type";

    // yuv420
    public static final String YUV_ROTATION_TYPE = "yuv_rotation_type";

    public static final String YUV420_ROW_STRIDE = "yuv420_row_stride";

    public static final String YUV420_PIXEL_STRIDE = "yuv420_pixel_stride";

    // labelObject
    public static final String LABELOBJECT_DETECT_TYPE = "labelObject_detect_type";

    // sisr
    public static final String VISION_SISR_CONFIG = "vision_sisr_config";

    // cloud barcode
    public static final String BARCODE_INPUT = "barcode_input";

    public static final String BARCODE_RESULT = "barcode_result";

    public static final String BARCODE_FORMAT = "barcode_format";

    // multi card
    public static final String PLATE_DATA = "plate_data";

    public static final String MULTI_CARD_DATA = "multi_card_data";

    // Pandora
    public static final String PANDORA_BITMAP_0 = "pandora_bitmap_0";

    public static final String PANDORA_BITMAP_1 = "pandora_bitmap_1";

    public static final String PANDORA_BITMAP_2 = "pandora_bitmap_2";

    public static final String PANDORA_BITMAP_3 = "pandora_bitmap_3";

    // movement
    public static final String CAMERA_MOVEMENT = "camera_movement";

    // video segment bitmap
    public static final String VIDEO_SEG_WIDTH = "video_seg_width";

    public static final String VIDEO_SEG_HEIGHT = "video_seg_height";

    public static final String VIDEO_SEG_ROTATION = "video_seg_rotation";

    // pe video stop type
    public static final String PE_YOGA_IF_ONE_FRAME = "pe_yoga_if_one_frame";

    // PE result detect type
    public static final String DETECT_TYPE = "detect_type";

    // PE result detect mode
    public static final String DETECT_MODE = "detect_mode";

    // PE result detect end
    public static final String DETECT_END_CLOUD_MODE = "detect_end_cloud_mode";

    // environment light mode
    public static final String ENVIRONMENT_LIGHT_RESULT = "environment_light_result";

    // auto calibrate
    public static final String PE_POINT_NUM = "pe_point_num";

    public static final String PE_JSON = "pe_json";

    // video parsing
    public static final String VIDEO_PARSING = "video_parsing";

    // video decrease
    public static final String VIDEO_DECREASE = "video_decrease";

    public static final String VIDEO_DECREASE_TYPE = "video_decrease_type";

    // template
    public static final String TEMPLATE_INPUT_JSON = "template_input_json";

    // faceRating
    public static final String FACE_RATING = "faceRating_info";

    public static final String FACE_RATING_PARAMS = "face_params";

    // aeProcess
    public static final String AE_TYPE = "ae_type";

    public static final String AE_CONFIG = "ae_config";

    public static final String AE_RESULT = "ae_result";

    public static final String AE_CALLBACK = "ae_callback";

    /**
     * The literal ae_async drops the VIDEO part of the constant name.
     */
    public static final String AE_VIDEO_ASYNC = "ae_async";

    // headpose
    public static final String HEADPOSE_POSE = "headpose_pose";

    public static final String HEADPOSE_CONFIDENCE = "headpose_confidence";

    // video analysis
    public static final String VIDEO_INPUT = "video_input";

    public static final String ACCESSIBILITY = "accessibility";

    public static final String VIDEO_ANALYSIS_TYPE = "video_analysis_type";

    // AI eyes
    public static final String AI_EYES_ALG = "ai_eyes_alg";

    // visionSyncDetector
    public static final String VISION_SYNCE_DETECT = "vision_async_detect";

    // humanAttribute
    public static final String HUMAN_ATTRIBUTE = "humanAttribute_info";

    public static final String HUMAN_ATTRIBUTE_FACE_NUM = "humanAttribute_face_num";

    public static final String HUMAN_ATTRIBUTE_DISTANCE = "humanAttribute_distance";

    public static final String HUMAN_ATTRIBUTE_AGE = "humanAttribute_age";

    // HiCode model
    public static final String HI_CODE = "hiCode";

    public static final String HI_CODE_MODEL = "hiCodeModel";

    // FrameRate
    public static final String FRAME_RATE = "frame_rate";

    /**
     * The private constructor keeps callers outside this class from creating an instance. Every
     * member is static, so no instance is needed.
     */
    private BundleKey() {
    }
}
