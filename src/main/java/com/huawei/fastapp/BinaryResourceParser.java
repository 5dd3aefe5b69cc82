/*
 * Reads a binary file through RandomAccessFile and collects the UTF-16 strings of its "name" table
 * into the entries map, each keyed by a short read from its item record. loadNames clears the map,
 * checks the first two header shorts, and walks a directory of 16-byte records until it finds the
 * "name" tag. It then follows that record's offset to read every string. getNameEntry runs
 * loadNames and returns the string stored under key 6, else 4, else 1.
 */
package com.huawei.fastapp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * resource parser
 *
 */
public final class BinaryResourceParser {
    /**
     * Integer keys to String values, rebuilt by each load; an IOException partway through the
     * items leaves only the entries read so far.
     */
    public HashMap entries = new HashMap();

    /**
     * parse the name of the entry
     * @param path entry path
     * @return parsed name
     */
    public final String getNameEntry(String path) {
        // Any read error or format mismatch ends here with null.
        if (!loadNames(path)) {
            return null;
        }

        // Keys are tried in the fixed order 6, 4, 1 and the first present one wins, e.g. a file
        // holding keys 1 and 4 yields the string under 4.
        if (entries.containsKey(Integer.valueOf(6))) {
            return (String) entries.get(Integer.valueOf(6));
        }

        if (entries.containsKey(Integer.valueOf(4))) {
            return (String) entries.get(Integer.valueOf(4));
        }
        if (entries.containsKey(Integer.valueOf(1))) {
            return (String) entries.get(Integer.valueOf(1));
        }

        // Reached when the table held none of the three keys.
        return null;
    }

    /**
     * load the names
     * @param path name file path
     * @return True if load the name success, False otherwise
     */
    @SuppressWarnings("resource")
    public final boolean loadNames(String path) {
        // Cleared first so entries from an earlier path never carry into this load.
        entries.clear();

        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(path, "r");

            // readShort is big-endian; the three shorts are a type that must be 1, a value that
            // must be 0, and the directory record count.
            short type = randomAccessFile.readShort();
            short headerSize = randomAccessFile.readShort();
            short entryCount = randomAccessFile.readShort();

            if (type != 1 || headerSize != 0) {
                return false;
            }

            // Directory records start at byte 12 and are 16 bytes each (4-byte tag plus three
            // ints), so record n starts at 12 + 16*n.
            randomAccessFile.seek(12);
            byte[] languageNameBytes = new byte[4];
            String languageName;

            int languageRuleOffset = 0;
            boolean validResourceFileFormat = false;

            // entryCount is a signed short, so a value read as negative skips the loop and the
            // load fails.
            for (int index = 0; index < entryCount; index++) {
                randomAccessFile.read(languageNameBytes);
                languageName = new String(languageNameBytes);
                randomAccessFile.readInt();
                // Only the second int, the table's absolute offset, is kept; the other two are
                // read just to stay aligned on the next record.
                languageRuleOffset = randomAccessFile.readInt();
                randomAccessFile.readInt();

                // Stop at the "name" table; an empty tag ends the search.
                if ("name".equalsIgnoreCase(languageName)) {
                    validResourceFileFormat = true;
                    break;
                }
                if (languageName.length() == 0) {
                    break;
                }
            }
            // Without a "name" record there is no table offset to follow.
            if (!validResourceFileFormat) {
                return false;
            }
            // The table header is three shorts: one skipped, the item count, and the string area's
            // offset from the table start.
            randomAccessFile.seek(languageRuleOffset);
            // read section header
            randomAccessFile.readShort();
            // language item count
            short languageItemCount = randomAccessFile.readShort();
            // language item offset
            short languageItemOffset = randomAccessFile.readShort();

            // read language item content
            int textSize;
            int textOffset;
            String text;
            short languageDataSize;
            long languageEntryOffset;
            // Each item is six shorts (12 bytes); only the fourth (key), fifth (byte length) and
            // sixth (offset into the string area) are used.
            for (int index = 0; index < languageItemCount; index++) {
                randomAccessFile.readShort();
                randomAccessFile.readShort();
                randomAccessFile.readShort();
                // key under which the text is stored
                languageDataSize = randomAccessFile.readShort();
                // language string size
                textSize = randomAccessFile.readShort();
                // language offset
                textOffset = randomAccessFile.readShort();
                // Saved because reading the text moves the pointer away from the next item.
                languageEntryOffset = randomAccessFile.getFilePointer();
                byte[] temp = new byte[textSize];
                // Text sits at table offset + string-area offset + item offset, e.g. 400 + 30 + 10
                // reads from byte 440.
                randomAccessFile.seek(languageRuleOffset + languageItemOffset + textOffset);
                randomAccessFile.read(temp);
                // The UTF-16 charset reads big-endian unless a byte-order mark says otherwise, so
                // textSize counts bytes: 10 bytes give 5 chars.
                text = new String(temp, Charset.forName("utf-16"));
                // A later item with the same key overwrites an earlier one.
                entries.put((int) languageDataSize, text);
                randomAccessFile.seek(languageEntryOffset);
            }
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on success and on every early return inside the try.
            if (null != randomAccessFile) {
                try {
                    randomAccessFile.close();
                } catch (Exception e) {
                    // Exception ignored
                }
            }

        }
    }
}
