/*
 * Presents a zip archive stored as several part files as one seekable stream. In split mode the
 * given file is the last part and reading starts there; a read that runs short at the end of one
 * part continues into the next. seekTo switches to the part named by the seek spec before seeking
 * inside it. Only one part file is open at a time, and close releases it.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SplitZipReadStream extends SeekableInputStream {
    public RandomAccessFile accessFile;

    public int currentSplit = 0;

    public File firstFile;

    public int lastSplit;

    public boolean multiSplit;

    public byte[] singleByte = new byte[1];

    /**
     * z selects split mode and i is the index of the last part; in split mode currentSplit starts
     * at i because the given file is that part.
     */
    public SplitZipReadStream(File file, boolean z, int i) throws FileNotFoundException {
        this.accessFile = new RandomAccessFile(file, FileMode.READ.getValue());
        this.firstFile = file;
        this.multiSplit = z;
        this.lastSplit = i;
        if (this.multiSplit) {
            this.currentSplit = this.lastSplit;
        }
    }

    @Override
    public void close() throws IOException {
        RandomAccessFile randomAccessFile = this.accessFile;
        if (randomAccessFile != null) {
            randomAccessFile.close();
        }
    }

    // Parts are named .z01, .z02, ...; the last part is the file itself.
    public File getSplitFile(int i) throws IOException {
        int lastSplitIndex = this.lastSplit;
        if (i == lastSplitIndex) {
            return this.firstFile;
        }
        String canonicalPath = this.firstFile.getCanonicalPath();
        // With a first file of /d/a.zip, index 0 gives /d/a.z01 and index 9 gives /d/a.z10.
        return new File(canonicalPath.substring(0, canonicalPath.lastIndexOf(".")) + (i >= 9 ? ".z" : ".z0") + (i + 1));
    }

    public void openSplit(int i) throws IOException {
        File splitFile = getSplitFile(i);
        // The open part is closed only after the new one is known to exist, so a missing part
        // throws and leaves the current file open.
        if (splitFile.exists()) {
            this.accessFile.close();
            this.accessFile = new RandomAccessFile(splitFile, FileMode.READ.getValue());
            return;
        }
        throw new FileNotFoundException("zip split file does not exist: " + splitFile);
    }

    @Override // java.io.InputStream
    public int read() throws IOException {
        // The byte is masked to 0..255 so that -1 stays reserved for end of stream.
        if (read(this.singleByte) == -1) {
            return -1;
        }
        return this.singleByte[0] & 0xFF;
    }

    @Override // java.io.InputStream
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = this.accessFile.read(buffer, offset, length);
        // Only a short read in split mode moves to the next part, and only once per call, so a
        // read can still return fewer bytes than asked.
        if ((read == length && read != -1) || !this.multiSplit) {
            return read;
        }
        openSplit(this.currentSplit + 1);
        this.currentSplit++;
        // End of stream (-1) counts as zero bytes so the offsets below stay right: asking for 100
        // and getting 30 reads up to 70 more at offset+30, returning 30 when that second read
        // finds nothing.
        if (read < 0) {
            read = 0;
        }
        int secondRead = this.accessFile.read(buffer, offset + read, length - read);
        return secondRead > 0 ? read + secondRead : read;
    }

    @Override // java.io.InputStream
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override // com.huawei.fastapp.SeekableInputStream
    public void seekTo(SeekSpec spec) throws IOException {
        // Offsets in the spec are relative to the named part, and the file is reopened only when
        // that part differs from the current one.
        if (this.multiSplit && this.currentSplit != spec.getSplitIndex()) {
            openSplit(spec.getSplitIndex());
            this.currentSplit = spec.getSplitIndex();
        }
        this.accessFile.seek(spec.getOffset());
    }
}
