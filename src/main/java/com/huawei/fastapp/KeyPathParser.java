package com.huawei.fastapp;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Queues;

import java.util.Deque;

/** A utility class to parse key paths into their individual components. */
@GwtCompatible
public final class KeyPathParser {

  public static final Joiner EMPTY_JOINER = Joiner.on("");

  /**
   * Parses the encoded key paths into a map from each key to its type. The type is derived from the
   * character that terminates the key, one of {@code !?:,}.
   */
  public static ImmutableMap<String, KeyType> parseToMap(CharSequence keyPath) {
    ImmutableMap.Builder<String, KeyType> mappings = ImmutableMap.builder();
    int offset = 0;
    int length = keyPath.length();
    while (offset < length) {
      // Each top-level node starts with an empty key stack.
      offset += parseSegment(Queues.newArrayDeque(), keyPath, offset, mappings);
    }
    // A duplicate key makes buildOrThrow throw IllegalArgumentException.
    return mappings.buildOrThrow();
  }

  /**
   * Parses one node at offset and all of its children; returns the number of characters consumed,
   * including closing terminators.
   */
  public static int parseSegment(
      Deque<CharSequence> previousKeys,
      CharSequence keyPath,
      int offset,
      ImmutableMap.Builder<String, KeyType> mappings) {
    int length = keyPath.length();
    int current;
    char terminationCharacter = 0;
    for (current = offset; current < length; current++) {
      terminationCharacter = keyPath.charAt(current);
      if (terminationCharacter == '&'
          || terminationCharacter == '?'
          || terminationCharacter == '!'
          || terminationCharacter == ':'
          || terminationCharacter == ',') {
        break;
      }
    }
    // Segments are reversed and pushed on the front, so a key reads child first: "a:b??" maps "a"
    // and "ba".
    previousKeys.push(reverse(keyPath.subSequence(offset, current)));
    // '&' marks a node without a key of its own; only its children get entries.
    if (terminationCharacter == '!'
        || terminationCharacter == '?'
        || terminationCharacter == ':'
        || terminationCharacter == ',') {
      String key = EMPTY_JOINER.join(previousKeys);
      // An empty key is skipped.
      if (key.length() > 0) {
        mappings.put(key, KeyType.fromChar(terminationCharacter));
      }
    }
    // The position after the terminator; if the input ended without one, this is length + 1, which
    // ends the caller's loop.
    int skipping = current + 1;
    if (terminationCharacter != '?' && terminationCharacter != ',') {
      // Parse the nested keys until a '?' or ',' closes them
      while (skipping < length) {
        skipping += parseSegment(previousKeys, keyPath, skipping, mappings);
        // A '?' or ',' right after a child closes this node; any other character starts another
        // child.
        switch (keyPath.charAt(skipping)) {
          case '?':
          case ',':
            // Skip past the ?, and return from the internally recursing to the outer key level.
            skipping++;
            break;
          default:
            continue;
        }
        break;
      }
    }
    // Removes this segment so that siblings build only on the parent path.
    previousKeys.pop();
    return skipping - offset;
  }

  public static CharSequence reverse(CharSequence str) {
    return new StringBuilder(str).reverse();
  }
}
