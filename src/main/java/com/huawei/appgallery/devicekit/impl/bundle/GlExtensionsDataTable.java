/*
 * Maps OpenGL ES extension names to short codes so that a device's extension list can be written
 * compactly. The static initializer fills the table once, when the class loads. After that the
 * table is only read, through getCompressedText, which returns the code for a known name and hands
 * any other string back unchanged. The codes are built in groups: single characters 1–9, A–Z and
 * a–z, then two-character codes that start with 0, 1 or 2.
 */
package com.huawei.appgallery.devicekit.impl.bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Gl Extension table
 *
 */
public class GlExtensionsDataTable {
    /**
     * The keys are the exact extension names and the values are their codes. Lookups match the
     * whole string, including case, so a name that differs from a key by any character is not
     * compressed. The map is never changed after the static block. Java class initialization makes
     * the filled map visible to every thread that later uses the class, so concurrent reads
     * through getCompressedText see every entry.
     */
    private static final Map<String, String> GL_EXTENSIONS_DATA_TABLE = new HashMap<>();

    static {
        // Each put adds one name. A second put with a key that is already present would replace
        // its code, so each extension name should appear only once in this block. The order of the
        // puts does not matter for lookup, because HashMap keeps no insertion order. The first
        // group uses the digits 1 to 9 as one-character codes; 0 is never a code on its own.
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_debug_marker", "1");
        GL_EXTENSIONS_DATA_TABLE.put("GL_ARM_rgba8", "2");
        GL_EXTENSIONS_DATA_TABLE.put("GL_ARM_mali_shader_binary", "3");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_depth24", "4");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_depth_texture", "5");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_depth_texture_cube_map", "6");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_packed_depth_stencil", "7");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_rgb8_rgba8", "8");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_read_format_bgra", "9");
        // After the digits, the one-character codes continue with the capital letters A to Z. For
        // example, GL_OES_compressed_paletted_texture becomes A.
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_compressed_paletted_texture", "A");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_compressed_ETC1_RGB8_texture", "B");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_standard_derivatives", "C");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_EGL_image", "D");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_EGL_image_external", "E");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_EGL_image_external_essl3", "F");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_EGL_sync", "G");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_npot", "H");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_vertex_half_float", "I");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_required_internalformat", "J");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_vertex_array_object", "K");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_mapbuffer", "L");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_format_BGRA8888", "M");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_rg", "N");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_type_2_10_10_10_REV", "O");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_fbo_render_mipmap", "P");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_element_index_uint", "Q");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_shadow_samplers", "R");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_compression_astc", "S");
        GL_EXTENSIONS_DATA_TABLE.put("GL_KHR_texture_compression_astc_ldr", "T");
        GL_EXTENSIONS_DATA_TABLE.put("GL_KHR_texture_compression_astc_hdr", "U");
        GL_EXTENSIONS_DATA_TABLE.put("GL_KHR_texture_compression_astc_sliced_3d", "V");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_compression_astc_decode_mode", "W");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_compression_astc_decode_mode_rgb9e5", "X");
        GL_EXTENSIONS_DATA_TABLE.put("GL_KHR_debug", "Y");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_occlusion_query_boolean", "Z");
        // Lowercase letters follow the capitals. A and a are different codes, so the codes are
        // case-sensitive, just like the keys.
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_disjoint_timer_query", "a");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_blend_minmax", "b");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_discard_framebuffer", "c");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_get_program_binary", "d");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_3D", "e");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_storage", "f");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_multisampled_render_to_texture", "g");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_multisampled_render_to_texture2", "h");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_surfaceless_context", "i");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_stencil8", "j");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_shader_pixel_local_storage", "k");
        GL_EXTENSIONS_DATA_TABLE.put("GL_ARM_shader_framebuffer_fetch", "l");
        GL_EXTENSIONS_DATA_TABLE.put("GL_ARM_shader_framebuffer_fetch_depth_stencil", "m");
        GL_EXTENSIONS_DATA_TABLE.put("GL_ARM_mali_program_binary", "n");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_sRGB", "o");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_sRGB_write_control", "p");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_sRGB_decode", "q");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_sRGB_R8", "r");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_sRGB_RG8", "s");
        GL_EXTENSIONS_DATA_TABLE.put("GL_KHR_blend_equation_advanced", "t");
        GL_EXTENSIONS_DATA_TABLE.put("GL_KHR_blend_equation_advanced_coherent", "u");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_storage_multisample_2d_array", "v");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_shader_image_atomic", "w");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_robustness", "x");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_draw_buffers_indexed", "y");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_draw_buffers_indexed", "z");
        // Once the single characters are used up, codes become two characters with a leading 0:
        // first 01–09, then 0A–0Z, then 0a–0z. A two-character code such as 01 is a different
        // string from the one-character code 1.
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_border_clamp", "01");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_border_clamp", "02");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_cube_map_array", "03");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_cube_map_array", "04");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_sample_variables", "05");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_sample_shading", "06");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_shader_multisample_interpolation", "07");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_shader_io_blocks", "08");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_shader_io_blocks", "09");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_tessellation_shader", "0A");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_tessellation_shader", "0B");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_primitive_bounding_box", "0C");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_primitive_bounding_box", "0D");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_geometry_shader", "0E");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_geometry_shader", "0F");
        GL_EXTENSIONS_DATA_TABLE.put("GL_ANDROID_extension_pack_es31a", "0G");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_gpu_shader5", "0H");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_gpu_shader5", "0I");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_buffer", "0J");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_buffer", "0K");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_copy_image", "0L");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_copy_image", "0M");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_shader_non_constant_global_initializers", "0N");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_color_buffer_half_float", "0O");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_color_buffer_float", "0P");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_YUV_target", "0Q");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OVR_multiview", "0R");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OVR_multiview2", "0R");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OVR_multiview_multisampled_render_to_texture", "0T");
        GL_EXTENSIONS_DATA_TABLE.put("GL_KHR_robustness", "0U");
        GL_EXTENSIONS_DATA_TABLE.put("GL_KHR_robust_buffer_access_behavior", "0V");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_draw_elements_base_vertex", "0W");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_draw_elements_base_vertex", "0X");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_protected_textures", "0Y");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_buffer_storage", "0Z");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_external_buffer", "0a");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_EGL_image_array", "0b");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_filter_anisotropic", "0c");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_float_linear", "0d");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_byte_coordinates", "0e");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_fixed_point", "0f");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_single_precision", "0g");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_matrix_get", "0h");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_point_size_array", "0i");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_point_sprite", "0j");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_read_format", "0k");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_stencil8", "0l");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_framebuffer_object", "0m");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_matrix_palette", "0n");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_extended_matrix_palette", "0o");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_draw_texture", "0p");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_blend_equation_separate", "0q");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_blend_func_separate", "0r");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_blend_subtract", "0s");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_stencil_wrap", "0t");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_mirrored_repeat", "0u");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_query_matrix", "0v");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_cube_map", "0w");
        GL_EXTENSIONS_DATA_TABLE.put("GL_AMD_compressed_3DC_texture", "0x");
        GL_EXTENSIONS_DATA_TABLE.put("GL_AMD_compressed_ATC_texture", "0y");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_compression_latc", "0z");
        // The next group uses a leading 1 followed by a lowercase letter, from 1a to 1z. These
        // never clash with the one-character code 1, because the map compares whole strings.
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_compression_dxt1", "1a");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_compression_s3tc", "1b");
        GL_EXTENSIONS_DATA_TABLE.put("GL_IMG_texture_compression_pvrtc", "1c");
        GL_EXTENSIONS_DATA_TABLE.put("GL_AMD_performance_monitor", "1d");
        GL_EXTENSIONS_DATA_TABLE.put("GL_APPLE_texture_2D_limited_npot", "1e");
        GL_EXTENSIONS_DATA_TABLE.put("GL_ARB_vertex_buffer_object", "1f");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_env_crossbar", "1g");
        GL_EXTENSIONS_DATA_TABLE.put("GL_QCOM_alpha_test", "1h");
        GL_EXTENSIONS_DATA_TABLE.put("GL_QCOM_extended_get", "1i");
        GL_EXTENSIONS_DATA_TABLE.put("GL_QCOM_shader_framebuffer_fetch_noncoherent", "1j");
        GL_EXTENSIONS_DATA_TABLE.put("GL_QCOM_texture_foveated", "1k");
        GL_EXTENSIONS_DATA_TABLE.put("GL_QCOM_tiled_rendering", "1l");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_half_float", "1m");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_half_float_linear", "1n");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_float", "1o");
        GL_EXTENSIONS_DATA_TABLE.put("GL_NV_shader_noperspective_interpolation", "1p");
        GL_EXTENSIONS_DATA_TABLE.put("GL_KHR_no_error", "1q");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_texture_norm16", "1r");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_shader_framebuffer_fetch", "1s");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_memory_object", "1t");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_memory_object_fd", "1u");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_debug_label", "1v");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_clip_cull_distance", "1w");
        GL_EXTENSIONS_DATA_TABLE.put("GL_EXT_blit_framebuffer_params", "1x");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_texture_mirored_repeat", "1y");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_depth32", "1z");
        // The last group uses a leading 2 followed by a capital letter, from 2A to 2F.
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_stencil1", "2A");
        GL_EXTENSIONS_DATA_TABLE.put("GL_OES_stencil4", "2B");
        GL_EXTENSIONS_DATA_TABLE.put("GL_APPLE_texture_format_BGRA8888", "2C");
        // These three keys have no GL_ prefix. They are matched as whole strings like every other
        // key, so the prefix plays no part in lookup. A driver string containing them is
        // compressed in the same way.
        GL_EXTENSIONS_DATA_TABLE.put("ANDROID_EMU_CHECKSUM_HELPER_v1", "2D");
        GL_EXTENSIONS_DATA_TABLE.put("ANDROID_EMU_dma_v1", "2E");
        GL_EXTENSIONS_DATA_TABLE.put("ANDROID_EMU_gles_max_version_3_1", "2F");
    }

    /**
     * Depending on the specified parameters, get the corresponding value from the gl_extensions_data_table map
     *
     * @param text Specified key-value
     * @return returns the compressed key value if it exists, or the key value if it does not
     */
    public static String getCompressedText(String text) {
        // The result is the mapped code when the exact name is a key; otherwise the argument
        // itself comes back. For example, GL_KHR_debug gives Y, while gl_khr_debug or GL_FOO_bar
        // are returned as passed in. HashMap accepts null in containsKey and no key here is null,
        // so a null argument returns null without throwing. Because unknown names pass through,
        // the results for a list of names can mix codes with full names.
        return GL_EXTENSIONS_DATA_TABLE.containsKey(text) ? GL_EXTENSIONS_DATA_TABLE.get(text) : text;
    }
}
