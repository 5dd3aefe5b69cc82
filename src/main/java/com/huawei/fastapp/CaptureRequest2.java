/*
 * Pairs a processed image packet of bytes with the camera output-file options, as an immutable
 * value implementing the converter's Result type. Its equality, hashing and text form cover both
 * fields.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageCapture;

public final class CaptureRequest2 extends CaptureResultConverter.Result {
    public final ProcessedImage<byte[]> packet;
    public final ImageCapture.OutputFileOptions outputFileOptions;

    /**
     * Both arguments are checked before they are stored, so the NonNull getters and the
     * field-based equals and hashCode never see a null field.
     */
    public CaptureRequest2(ProcessedImage<byte[]> packet, ImageCapture.OutputFileOptions outputFileOptions) {
        if (packet == null) {
            throw new NullPointerException("Null packet");
        }
        this.packet = packet;
        if (outputFileOptions == null) {
            throw new NullPointerException("Null outputFileOptions");
        }
        this.outputFileOptions = outputFileOptions;
    }
    @NonNull
    @Override
    public ImageCapture.OutputFileOptions getOutputFileOptions() {
        return outputFileOptions;
    }

    @NonNull
    @Override
    public ProcessedImage<byte[]> getPacket() {
        return packet;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any Result implementation, not only this class, and compares through its
        // getters, so another Result holding an equal packet and equal options counts as equal.
        if (o instanceof CaptureResultConverter.Result) {
            CaptureResultConverter.Result that = (CaptureResultConverter.Result) o;
            return this.packet.equals(that.getPacket())
                    && this.outputFileOptions.equals(that.getOutputFileOptions());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in turn, multiplies by 1000003 and then XORs in that
        // field's hash, so two instances of this class with equal fields hash alike.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= packet.hashCode();
        h$ *= 1000003;
        h$ ^= outputFileOptions.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "In{"
                + "packet=" + packet
                + ", outputFileOptions=" + outputFileOptions
                + "}";
    }
}
