/*
 * Small extractor helpers: unwrap hands back the same instance unchanged, and
 * getSingleInstanceList ignores its argument and returns an immutable empty list.
 */
package com.huawei.fastapp;

import androidx.media3.extractor.Extractor;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.checkerframework.dataflow.qual.SideEffectFree;

public final class ExtractorUtils {

  /** Returns an empty list. */
  public static List getSingleInstanceList(Extractor extractor) {
    return ImmutableList.of();
  }

  @SideEffectFree
  public static Extractor unwrap(Extractor extractor) {
    return extractor;
  }
}
