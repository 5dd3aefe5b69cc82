/*
 * Holds one card rectification result: four corner points, a class index, a page index, a
 * confidence and an optional bitmap. Values arrive from Gson through the SerializedName keys, from
 * a flat float array via setData, or field by field through the setters. copyData transfers all of
 * them from another instance, and getDataCount gives the array length that setData reads.
 */
package com.huawei.hiai.vision.visionkit.image.cardrectify;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class CardRectifyDetectResult
{
  private static final int BOTTOM_LEFT = 2;
  private static final int BOTTOM_RIGHT = 3;
  private static final int CLASS_INDEX = 0;
  private static final int CONFIDENCE = 2;
  /**
   * Matches getDataCount and the number of entries setData reads.
   */
  private static final int DATA_COUNT = 11;
  private static final int DIRECTION_COUNT = 4;
  private static final int PAGE_INDEX = 1;
  private static final int POINT_FLAG_COUNT = 2;
  private static final int POINT_X = 0;
  private static final int POINT_Y = 1;
  private static final int TOP_LEFT = 0;
  private static final int TOP_RIGHT = 1;
  /**
   * The Gson keys equal the field names, so JSON read into this class must use these exact
   * spellings.
   */
  @SerializedName("bottomLeftX")
  private int bottomLeftX;
  @SerializedName("bottomLeftY")
  private int bottomLeftY;
  @SerializedName("bottomRightX")
  private int bottomRightX;
  @SerializedName("bottomRightY")
  private int bottomRightY;
  @SerializedName("classIndex")
  private int classIndex;
  @SerializedName("confidence")
  private float confidence;
  /**
   * Held by reference: setImage and copyData store the given Bitmap object itself.
   */
  @SerializedName("image")
  private Bitmap image;
  @SerializedName("pageIndex")
  private int pageIndex;
  @SerializedName("topLeftX")
  private int topLeftX;
  @SerializedName("topLeftY")
  private int topLeftY;
  @SerializedName("topRightX")
  private int topRightX;
  @SerializedName("topRightY")
  private int topRightY;
  
  /**
   * Copies every field from result, but shares the bitmap rather than duplicating it, so recycling
   * it affects both objects. A null result throws NullPointerException.
   */
  public void copyData(CardRectifyDetectResult result)
  {
    this.image = result.image;
    this.topLeftX = result.topLeftX;
    this.topLeftY = result.topLeftY;
    this.topRightX = result.topRightX;
    this.topRightY = result.topRightY;
    this.bottomRightX = result.bottomRightX;
    this.bottomRightY = result.bottomRightY;
    this.bottomLeftX = result.bottomLeftX;
    this.bottomLeftY = result.bottomLeftY;
    this.classIndex = result.classIndex;
    this.pageIndex = result.pageIndex;
    this.confidence = result.confidence;
  }
  
  /**
   * Returns 11, the number of floats setData reads.
   */
  public static int getDataCount()
  {
    return 11;
  }
  
  public int getBottomLeftX()
  {
    return this.bottomLeftX;
  }
  
  public int getBottomLeftY()
  {
    return this.bottomLeftY;
  }
  
  public int getBottomRightX()
  {
    return this.bottomRightX;
  }
  
  public int getBottomRightY()
  {
    return this.bottomRightY;
  }
  
  public int getClassIndex()
  {
    return this.classIndex;
  }
  
  public float getConfidence()
  {
    return this.confidence;
  }
  
  public Bitmap getImage()
  {
    return this.image;
  }
  
  public int getPageIndex()
  {
    return this.pageIndex;
  }
  
  public int getTopLeftX()
  {
    return this.topLeftX;
  }
  
  public int getTopLeftY()
  {
    return this.topLeftY;
  }
  
  public int getTopRightX()
  {
    return this.topRightX;
  }
  
  public int getTopRightY()
  {
    return this.topRightY;
  }
  
  public void setBottomLeftX(int bottomLeftX)
  {
    this.bottomLeftX = bottomLeftX;
  }
  
  public void setBottomLeftY(int bottomLeftY)
  {
    this.bottomLeftY = bottomLeftY;
  }
  
  public void setBottomRightX(int bottomRightX)
  {
    this.bottomRightX = bottomRightX;
  }
  
  public void setBottomRightY(int bottomRightY)
  {
    this.bottomRightY = bottomRightY;
  }
  
  public void setClassIndex(int classIndex)
  {
    this.classIndex = classIndex;
  }
  
  public void setConfidence(float confidence)
  {
    this.confidence = confidence;
  }
  
  /**
   * Expects at least 11 floats in this order: top-left x and y, top-right x and y, bottom-right x
   * and y, bottom-left x and y, then classIndex, pageIndex and confidence. The corners run
   * clockwise from the top left. A shorter array throws ArrayIndexOutOfBoundsException after the
   * earlier fields are already set; extra entries are ignored, and the image is left unchanged.
   */
  public void setData(float[] data)
  {
    // The cast truncates toward zero, so 12.9f gives 12 and -3.7f gives -3.
    this.topLeftX = ((int)data[0]);
    this.topLeftY = ((int)data[1]);
    this.topRightX = ((int)data[2]);
    this.topRightY = ((int)data[3]);
    this.bottomRightX = ((int)data[4]);
    this.bottomRightY = ((int)data[5]);
    this.bottomLeftX = ((int)data[6]);
    this.bottomLeftY = ((int)data[7]);
    this.classIndex = ((int)data[8]);
    this.pageIndex = ((int)data[9]);
    // Confidence keeps its fractional part, unlike the other entries.
    this.confidence = data[10];
  }
  
  public void setImage(Bitmap image)
  {
    this.image = image;
  }
  
  public void setPageIndex(int pageIndex)
  {
    this.pageIndex = pageIndex;
  }
  
  public void setTopLeftX(int topLeftX)
  {
    this.topLeftX = topLeftX;
  }
  
  public void setTopLeftY(int topLeftY)
  {
    this.topLeftY = topLeftY;
  }
  
  public void setTopRightX(int topRightX)
  {
    this.topRightX = topRightX;
  }
  
  public void setTopRightY(int topRightY)
  {
    this.topRightY = topRightY;
  }
}
