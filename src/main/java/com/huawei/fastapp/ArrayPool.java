/*
 * Pools large byte and int arrays: allocate methods look up a cache keyed by exact length before
 * creating an array, and release methods return arrays as soft references. Each cache maps a
 * length to a 512-slot ring; the map is locked to find or create a ring, and each ring locks
 * itself for each poll or offer.
 */
package com.huawei.fastapp;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ArrayPool extends ArrayAllocator {
   public static final int MAX_CACHE_COUNT = 32;
   public static final int MIN_CACHE_SIZE = 32768;
   public static final int RING_SIZE = 512;
   public final SizeLimitedMap<byte[]> byteArrayCache = new SizeLimitedMap<>();
   public final SizeLimitedMap<int[]> intArrayCache = new SizeLimitedMap<>();

   // Only arrays of at least 32768 elements are pooled, as soft references grouped by length.
   public static <T> T getCached(SizeLimitedMap<T> cache, int size) {
      if (size < 32768) {
         return null;
      } else {
         RingBuffer<Reference<T>> ring;
         synchronized(cache) {
            // The map is access-ordered, so even get reorders entries and needs the lock.
            ring = cache.get(size);
         }

         if (ring == null) {
            return null;
         } else {
            T value;
            // Skips cleared references until it reaches a live array or an empty slot.
            do {
               Reference<T> reference = ring.poll();
               if (reference == null) {
                  return null;
               }

               value = reference.get();
            } while(value == null);

            return value;
         }
      }
   }

   /**
    * InstanceHolder initializes on the first call, creating one shared pool lazily.
    */
   public static ArrayPool getInstance2() {
      return ArrayPool.InstanceHolder.instance;
   }

   public static <T> void putCached(SizeLimitedMap<T> cache, T array, int size) {
      if (size < 32768) {
         return;
      }

      RingBuffer<Reference<T>> ring;
      synchronized(cache) {
         ring = cache.get(size);
         if (ring == null) {
            ring = new RingBuffer<>();
            cache.put(size, ring);
         }
      }
      ring.offer(new SoftReference<T>(array));
   }

   @Override
   public byte[] allocateBytes(int size, boolean zeroFill) {
      byte[] bytes = getCached(this.byteArrayCache, size);
      if (bytes == null) {
         bytes = new byte[size];
      } else if (zeroFill) {
         Arrays.fill(bytes, (byte) 0);
      }

      return bytes;
   }

   @Override
   public int[] allocateInts(int size, boolean zeroFill) {
      int[] ints = getCached(this.intArrayCache, size);
      if (ints == null) {
         ints = new int[size];
      } else if (zeroFill) {
         Arrays.fill(ints, 0);
      }

      return ints;
   }

   @Override
   public void releaseBytes(byte[] bytes) {
      // Reuse needs an exact length: a released 40000-byte array serves only later 40000-byte
      // requests.
      putCached(this.byteArrayCache, bytes, bytes.length);
   }

   @Override
   public void releaseInts(int[] ints) {
      putCached(this.intArrayCache, ints, ints.length);
   }

   public static class SizeLimitedMap<T> extends LinkedHashMap<Integer, RingBuffer<Reference<T>>> {
      private static final long serialVersionUID = 1L;

      public SizeLimitedMap() {
         super(64, 0.75F, true);
      }

      @Override
      public boolean removeEldestEntry(Map.Entry<Integer, RingBuffer<Reference<T>>> eldest) {
         // Drops the least recently used length once 33 lengths are held.
         return this.size() > 32;
      }
   }

   public static final class InstanceHolder {
      public static final ArrayPool instance = new ArrayPool();
   }

   public static class RingBuffer<T> {
      /**
       * Size must stay a power of two for the index masks below.
       */
      public final T[] elements = (T[]) new Object[RING_SIZE];
      public int tail = 0;

      public T poll() {
         synchronized (this) {
            T element = this.elements[this.tail];
            this.elements[this.tail] = null;
            // Stepping back wraps, (0 - 1) & 511 = 511; polling takes the newest entry, so reuse
            // is last-in first-out.
            this.tail = this.tail - 1 & RING_SIZE - 1;
            return element;
         }
      }

      public void offer(T element) {
         synchronized (this) {
            // Past 512 offers without polls, new entries overwrite earlier slots.
            this.tail = this.tail + 1 & RING_SIZE - 1;
            this.elements[this.tail] = element;
         }
      }
   }

}
