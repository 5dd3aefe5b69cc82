package com.huawei.fastapp;

/**
 * Utility method used to fill arrays with 0s
 */
public final class ArrayFillUtil {
    private static final int CHUNK_SIZE = 1024;
    /**
     * Both fill methods rely on these blocks staying all zero.
     */
    public static final byte[] ZEROS_BYTES = new byte[CHUNK_SIZE];
    public static final int[] ZEROS_INTS = new int[CHUNK_SIZE];

    /**
     * Fills the array elements specified by the {@code arrayLength} integer, with 0s starting at
     * index {@code arrayOffset}.
     *
     * @param array  the array containing the elements to be filled.
     * @param arrayOffset  the index at which to start filling with zeros.
     * @param arrayLength  the number of array elements to be filled with zeros.
     */
    public static void fillZeros(byte[] array, int arrayOffset, int arrayLength) {
        // Copies zeros in blocks of at most 1024. For example, a length of 2500 gives copies of
        // 1024, 1024 and 452. A length of zero or less does nothing. A range past the array end
        // throws from System.arraycopy after earlier blocks are already written.
        for (int i = 0; i < arrayLength; i += CHUNK_SIZE) {
            int currentChunkSize = Math.min(i + CHUNK_SIZE, arrayLength) - i;
            System.arraycopy(ZEROS_BYTES, 0, array, arrayOffset + i, currentChunkSize);
        }
    }

    /**
     * Fills the array elements specified by the {@code arrayLength} integer, with 0s starting at
     * index {@code arrayOffset}.
     *
     * @param array  the array containing the elements to be filled.
     * @param arrayOffset  the index at which to start filling with zeros.
     * @param arrayLength  the number of array elements to be filled with zeros.
     */
    public static void fillZerosInts(int[] array, int arrayOffset, int arrayLength) {
        // Same chunking as fillZeros, using ZEROS_INTS.
        for (int i = 0; i < arrayLength; i += CHUNK_SIZE) {
            int currentChunkSize = Math.min(i + CHUNK_SIZE, arrayLength) - i;
            System.arraycopy(ZEROS_INTS, 0, array, arrayOffset + i, currentChunkSize);
        }
    }

}
