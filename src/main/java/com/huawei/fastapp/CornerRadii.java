/*
 * Read-only access to four corner radii, one per corner, for API 21 and up.
 */
package com.huawei.fastapp;

import androidx.annotation.RequiresApi;

@RequiresApi(21)
public interface CornerRadii {

  float getTopLeftRadius();

  float getTopRightRadius();

  float getBottomRightRadius();

  float getBottomLeftRadius();
}
