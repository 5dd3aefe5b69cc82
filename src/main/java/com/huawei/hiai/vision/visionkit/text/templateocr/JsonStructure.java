/*
 * Names the fields of the JSON that configures template OCR: template identity, image data, the
 * original sizes of the template and user images, and the reference and recognition box entries.
 */
package com.huawei.hiai.vision.visionkit.text.templateocr;

/**
 * Configuration param of template ocr
 */
public class JsonStructure {
    /**
     * Private so that only the constants are used.
     */
    private JsonStructure() {
    }

    public static final String TIME = "time";
    public static final String TEMPLATE_NAME = "template_name";
    public static final String TEMPLATE_VERSION = "template_version";

    public  static final String TEMPLATE_IMAGE_DATA = "template_image_data";

    public static final String TEMPLATE_ORI_IMG_SIZE = "template_rect";
    /**
     * Width and height repeat the same names in both size groups, so the enclosing object key is
     * all that tells them apart.
     */
    public static final String TEMPLATE_ORI_IMG_WIDTH = "width";
    public static final String TEMPLATE_ORI_IMG_HEIGHT = "height";

    public static final String USER_ORI_IMG_SIZE = "user_ori_img_size";
    public static final String USER_ORI_IMG_WIDTH= "width";
    public static final String USER_ORI_IMG_HEIGHT = "height";

    public static final String REFERENCE_INFORMATION = "ref_inf";
    public static final String REFERENCE_BASIC_TYPE = "basic_type";
    public static final String REFERENCE_BBOX = "bbox";
    public static final String REFERENCE_BBOX_FORM = "form";
    public static final String REFERENCE_BBOX_LOCATION = "location";

    public static final String RECOGNIZE_INFORMATION = "reg_inf";
    /**
     * basic_type, bbox, form and location repeat the reference names and rely on reg_inf versus
     * ref_inf to tell them apart.
     */
    public static final String RECOGNIZE_BASIC_TYPE = "basic_type";
    public static final String RECOGNIZE_BBOX = "bbox";
    public static final String RECOGNIZE_BBOX_FORM = "form";
    public static final String RECOGNIZE_BBOX_LOCATION = "location";
    public static final String RECOGNIZE_BBOX_NAME = "name";
    public static final String RECOGNIZE_BBOX_TYPE = "type";

}
