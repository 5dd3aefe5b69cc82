/*
 * Shows very large images by decoding them into tiles of up to 4096 x 4096 pixels and drawing
 * those tiles scaled to fit and centered in an ImageView. setBigImagePath opens the file and reads
 * its bounds; when either side exceeds 2048, createCells decodes every tile through a
 * BitmapRegionDecoder into cellBitmaps in row-major order before the decoder is recycled.
 * drawCells, given the view's canvas, walks the same order to place each tile. recycleCells and
 * clear free the tiles, and static counters tally created and freed tiles and decoders across all
 * instances.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 超大分辨率图片分块显示
 *
 */
public class TiledImageHelper {

    public static final String LOG_TAG = "LargeImage";

    public ImageView imageView;

    public static final int TILE_SIZE = 1024 * 4;// 4K
    public static final int MAX_UNTILED_SIZE = 2048;// 大于2048的图片切割后显示

    public int xCellCount = 0;
    public int yCellCount = 0;
    public int imageWidth = 0;
    public int imageHeight = 0;

    /** 当前图片路径 */
    public String currentPath = null;

    /** 大分辨率图片被切割为单元显示 */
    public ArrayList<Bitmap> cellBitmaps;

    /**
     * Static tallies shared by all instances and only incremented; createdBitmapCells also counts
     * null tiles from failed decodes, while freedBitmapCells counts only tiles actually recycled.
     */
    public static long createdBitmapCells = 0;
    public static long freedBitmapCells = 0;
    public static long createdDecoders = 0;
    public static long freedDecoders = 0;

    public static void onDecoderCreated(){
        createdDecoders++;
    }
    public static void onDecoderFreed(){
        freedDecoders++;
    }

    /**
     * constructor
     *
     * @param imageView the imageView to supply the canvas
     */
    public TiledImageHelper(ImageView imageView) {
        this.imageView = imageView;
        cellBitmaps = new ArrayList<>(100);
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * 比较相同
     *
     * @param curPath    新路径
     * @param orgPath    原路径
     * @return           两个路径是否相同, curPath=orgPath 返回true
     */
    public final boolean isSamePath(String curPath, String orgPath) {
        // An empty or null path matches only another empty or null path, so null and an empty
        // string count as the same; otherwise equals decides.
        if (TextUtils.isEmpty(orgPath)) {
            if (TextUtils.isEmpty(curPath)) {
                return true;
            } else {
                return false;
            }
        } else if (orgPath.equals(curPath)) {
            return true;
        }
        return false;
    }

    public void clear() {
        // release all cellBitmaps
        recycleCells();
        // Unlike recycleCells, clear also forgets the current path and asks the view to redraw, so
        // the next setBigImagePath reloads even a repeated path.
        currentPath = null;
        if (imageView != null) {
            imageView.invalidate();
        }

        String debugInfo = "[clear] countCreateBitmapCells:" + createdBitmapCells +
                ", countFreeBitmapCells:" + freedBitmapCells +
                ", countCreateDecoders:" + createdDecoders +
                ", countFreeDecoders:" + freedDecoders;
    }

    /**
     * 回收所有cells，但并不对当前的显示做更改指示
     */
    public final void recycleCells() {
        xCellCount = 0;
        yCellCount = 0;
        imageWidth = 0;
        imageHeight = 0;

        if (cellBitmaps != null) {
            // Null tiles from failed decodes and tiles already recycled are skipped, so only live
            // bitmaps are freed and counted.
            for (Bitmap cell : cellBitmaps) {
                if (cell != null && !cell.isRecycled()) {
                    cell.recycle();
                    freedBitmapCells++;
                }
            }
            cellBitmaps.clear();
        }
    }

    /**
     * 画出切割后的图片
     *
     * @param canvas Canvas
     */
    public void drawCells(Canvas canvas) {
        if (imageView == null) {
            return;
        }
        if (xCellCount == 0 || yCellCount == 0) {
            return;
        }

        String debugInfo = "[draw] xCellSize=" + xCellCount + ", yCellSize=" + yCellCount;

        // 图片填充方式，取imageWidth和imageHeight占ImageView的比率的最小值做的缩放设置，居中显示
        float widthRatio = (imageView.getWidth() - imageView.getPaddingLeft() -
                imageView.getPaddingRight()) * 1.0f / imageWidth;
        float heightRatio = (imageView.getHeight() - imageView.getPaddingTop() -
                imageView.getPaddingBottom()) * 1.0f / imageHeight;

        // Scale is the smaller fit ratio, then the scaled image is centered; e.g. a 1000 x 500
        // view without padding and a 10000 x 3000 image give ratios 0.1 and about 0.167, scale
        // 0.1, and offsets 0 and 100.
        float initScale = widthRatio > heightRatio ? heightRatio : widthRatio;
        float initTranX = (imageView.getWidth() - imageWidth * initScale) / 2f;
        float initTranY = (imageView.getHeight() - imageHeight * initScale) / 2f;

        // 按缩放比例逐块绘制
        int index = 0;
        for (int yCell = 0; yCell < yCellCount; yCell++) {
            for (int xCell = 0; xCell < xCellCount; xCell++) {
                float cellTop = yCell * TILE_SIZE * initScale + initTranY;
                float cellLeft = xCell * TILE_SIZE * initScale + initTranX;

                // index follows the row-major order of createCells; the bound and null checks skip
                // tiles that are missing or failed to decode.
                if (index < cellBitmaps.size()) {
                    Bitmap bitmap = cellBitmaps.get(index++);
                    if (bitmap != null) {
                        Rect rect1 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        RectF rect2 = new RectF(cellLeft, cellTop, cellLeft + bitmap.getWidth()
                                * initScale, cellTop + bitmap.getHeight() * initScale);
                        canvas.drawBitmap(bitmap, rect1, rect2, null);
                    }
                }
            }
        }
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }


    public final InputStream openInputStream(String path) {
        File file = new File(path);
        String canonicalPath = null;
        InputStream inputStream = null;
        try {
            // The canonical form of the path is opened; any IOException yields null, which
            // setBigImagePath treats as an unopenable file.
            canonicalPath = file.getCanonicalPath();
            inputStream = new FileInputStream(canonicalPath);
        } catch (IOException e) {
            // ignore
        }
        return inputStream;
    }

    /**
     * 切割图片
     *
     * @param imageRegionDecoder BitmapRegionDecoder
     * @param decoderWidth 图片原始宽度
     * @param decoderHeight 图片原始高度
     */
    public final void createCells(BitmapRegionDecoder imageRegionDecoder, int decoderWidth,
                             int decoderHeight) {
        // Images no larger than 2048 on both sides get no cells, so drawCells draws nothing for
        // them.
        if (decoderWidth <= MAX_UNTILED_SIZE && decoderHeight <= MAX_UNTILED_SIZE) {
            return;
        }

        if (imageRegionDecoder == null) {
            return;
        }

        imageWidth = decoderWidth;
        imageHeight = decoderHeight;
        // 计算X和Y方向切割的块数，小于TILE_SIZE的部分也要完成一块
        xCellCount = (imageWidth + TILE_SIZE - 1) / TILE_SIZE;
        // For example, a 10000 x 3000 image gives (10000 + 4095) / 4096 = 3 columns and (3000 +
        // 4095) / 4096 = 1 row.
        yCellCount = (imageHeight + TILE_SIZE - 1) / TILE_SIZE;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        for (int yCell = 0; yCell < yCellCount; yCell++) {
            for (int xCell = 0; xCell < xCellCount; xCell++) {
                int top = yCell * TILE_SIZE;
                int left = xCell * TILE_SIZE;
                // bottom and right hold the tile's height and width, not edges; in the 10000-wide
                // example the last column starts at 8192 and is 1808 wide.
                int bottom = imageHeight - top >= TILE_SIZE ? TILE_SIZE : (imageHeight - top);
                int right = imageWidth - left >= TILE_SIZE ? TILE_SIZE : (imageWidth - left);

                Rect rect = new Rect(left, top, left + right, top + bottom);
                Bitmap cell = null;
                try {
                    cell = imageRegionDecoder.decodeRegion(rect, options);
                } catch (Exception | OutOfMemoryError ex) {
                    String errMsg = "width =" + rect.width() + " height =" + rect.height() +
                            " top =" + rect.top + " left =" + rect.left;

                    // ignore
                }
                // A failed decode still adds a null entry, keeping list indices aligned with the
                // row-major positions drawCells computes.
                cellBitmaps.add(cell);
                createdBitmapCells++;
            }
        }

        if (imageView != null) {
            imageView.invalidate();
        }
    }

    public void setBigImagePath(String imagePath) {

        String debugInfo = "[setBigImageRegionDecoder] countCreateBitmapCells:" + createdBitmapCells +
                ", countFreeBitmapCells:" + freedBitmapCells;

        if (imageView == null) {
            return;
        }

        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(imagePath)) {
            clear();
            return;
        }

        if (isSamePath(imagePath, currentPath)) {
            return;
        }

        //检测图片尺寸，如果长和宽都没有超过阈值，无需分块处理，退回默认方式
        InputStream is = null;
        BitmapRegionDecoder createdRegionDecoder = null;
        boolean hasDecodeError = false;
        // Old cells are recycled before the new file is opened. An unopenable path therefore
        // leaves no cells and clears currentPath.
        recycleCells();
        is = openInputStream(imagePath);
        if (is == null) {
            currentPath = null;
            return;
        }

        // currentPath is recorded before decoding, so a later call with the same path returns
        // early even when this decode fails or yields no tiles.
        this.currentPath = imagePath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try {
            createdRegionDecoder = BitmapRegionDecoder.newInstance(is, false);
            onDecoderCreated();
            // Bounds come from a second, separate decode of the file path with inJustDecodeBounds,
            // which fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(imagePath, options);
        } catch (IOException | OutOfMemoryError oe) {
            hasDecodeError = true;
        } finally {
            try {
                is.close();
            } catch (Exception ex) {
                // ignore
            }
        }

        debugInfo = "decode width = " + options.outWidth + ", height = " + options.outHeight;

        // 大图片切片
        if (!hasDecodeError) {
            // Tiles are decoded synchronously here, which is why the decoder can be recycled right
            // after.
            createCells(createdRegionDecoder, options.outWidth, options.outHeight);
        }

        // Whenever a decoder was created it is freed before returning, error or not, so none
        // outlives this call.
        if (createdRegionDecoder != null && createdRegionDecoder.isRecycled() == false) {
            createdRegionDecoder.recycle();
            onDecoderFreed();
        }

    }

}
