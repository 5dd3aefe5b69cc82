/*
 * Tells whether an OCR Text holds any recognized line, and logs an error naming the first level
 * that is missing or empty.
 */
package com.huawei.hiai.vision.visionkit.text.tracking;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.TextBlock;
import com.huawei.hiai.vision.visionkit.text.TextLine;

import java.util.List;

/**
 * 通用方法工具类
 */
public class TrackingUtils {
    public static final String TAG = "TrackingUtils";

    // 判断 OcrResult 中 Text 是否为空
    public static boolean isTextEmpty(Text text) {
        if (text == null) {
            HiAILog.e(TAG, "can't get text");
            return true;
        }

        List<TextBlock> blocks = text.getBlocks();

        // A null block list and an empty block list both count as empty text.
        if (blocks == null || blocks.size() == 0) {
            HiAILog.e(TAG, "can't get text blocks");
            return true;
        }

        // Only the first block is checked. A Text whose first block has no lines counts as empty
        // even if later blocks have lines, while one block with two lines counts as non-empty.
        List<TextLine> textLineList = blocks.get(0).getTextLines();

        if (textLineList == null || textLineList.size() == 0) {
            HiAILog.e(TAG, "can't get text lines.");
            return true;
        }

        return false;
    }
}
