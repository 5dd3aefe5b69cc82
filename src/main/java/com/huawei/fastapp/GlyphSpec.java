/*
 * Keeps one glyph's shape groups, size, family and style in final fields, plus a hash that
 * combines the character, font and style.
 */
package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

import com.airbnb.lottie.model.content.ShapeGroup;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GlyphSpec {
  public final char glyph;
  public final double width;
  public final String family;
  public final String style;
  public final List<ShapeGroup> items;
  public final double height;

  public GlyphSpec(List<ShapeGroup> items, char glyph, double width, double height, String family, String style) {
    this.items = items;
    this.glyph = glyph;
    this.width = width;
    this.height = height;
    this.family = family;
    this.style = style;
  }

  /**
   * Folds in the character code and both strings with multiplier 31 and int wrap-around. For 'A'
   * (65) it gives 62465 + 31*font.hashCode() + style.hashCode(). A null font or style throws
   * NullPointerException.
   */
  public static int hashOf(char ch, String font, String style) {
    int result = ch;
    result = 31 * result + font.hashCode();
    result = 31 * result + style.hashCode();
    return result;
  }

  public List<ShapeGroup> getItems() {
    return items;
  }

  public double getHeight() {
    return height;
  }



  @Override public int hashCode() {
    return hashOf(glyph, style, family);
  }
}
