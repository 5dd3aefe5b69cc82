/*
 * Holds a pixel array laid out as rows of 1080 ints. allocate must run first, and fillRows then
 * fills each row from a PixelSource.
 */
package com.huawei.fastapp;

public final class ScanlineBuffer {
   public int index;
   public int[] pixels;
   public int[] rowOffsets;

   public static void fillRows(ScanlineBuffer buffer, PixelSource pixelSource) {
      int rowCount = buffer.rowOffsets.length;
      int offset = 0;
      for (int i = 0; i < rowCount; ++i) {
         buffer.rowOffsets[i] = offset;
         ScanlineUtils.fillRow(buffer.index, buffer.pixels, offset, pixelSource);
         // Offsets step by 1080, so a height of 3 gives offsets 0, 1080 and 2160 in a 3240-int
         // array.
         offset += 1080;
      }
   }

   public static void allocate(ScanlineBuffer buffer, int scanline, int height) {
      buffer.index = scanline;
      buffer.pixels = new int[height * 1080];
      buffer.rowOffsets = new int[height];
   }
}
