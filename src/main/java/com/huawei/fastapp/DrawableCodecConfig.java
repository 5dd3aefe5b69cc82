/*
 * Builds the image pipeline setup from three static switches, one each for SVG, ICO and color
 * support. addDrawableFactories registers drawable factories on a DraweeConfig builder.
 * buildDecoderConfig returns a decoder config with one decoding capability for each enabled
 * format. The switches are read only when these methods run, so a setter takes effect only if it
 * is called first.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;

public class DrawableCodecConfig {

    /**
     * All three switches start false, so by default no optional format is added.
     */
    public static boolean svgEnabled = false;

    public static boolean icoEnabled = false;

    public static boolean colorEnabled = false;

    public static void addDrawableFactories(Context context, DraweeConfig.Builder builder) {
        // This factory is added on every call whatever the switches say; only the SVG and ICO
        // factories depend on them.
        builder.addCustomDrawableFactory(CustomDrawableFactory.createDrawableFactory());
        if (isSvgEnabled()) {
            builder.addCustomDrawableFactory(new AnimatedImageHolder.SvgDrawableFactory());
        }
        if (isIcoEnabled()) {
            builder.addCustomDrawableFactory(IcoFormatSupport.createDrawableFactory());
        }
    }

    public static ImageDecoderConfig buildDecoderConfig() {
        ImageDecoderConfig.Builder decoderConfig = ImageDecoderConfig.newBuilder();
        if (isColorEnabled()) {
            decoderConfig.addDecodingCapability(
                    CustomDrawableFactory.COLOR_FORMAT,
                    CustomDrawableFactory.createFormatChecker(),
                    CustomDrawableFactory.createDecoder());
        }
        if (isSvgEnabled()) {
            decoderConfig.addDecodingCapability(
                    AnimatedImageHolder.SVG_FORMAT, new AnimatedImageHolder.SvgFormatChecker(), new AnimatedImageHolder.SvgDecoder());
        }
        if (isIcoEnabled()) {
            decoderConfig.addDecodingCapability(
                    IcoFormatSupport.ICO_FORMAT,
                    new IcoFormatSupport.IcoFormatChecker(),
                    new IcoFormatSupport.IcoDecoder());
        }
        // With every switch off, the config is built with no added decoding capabilities.
        return decoderConfig.build();
    }

    public static boolean isColorEnabled() {
        return colorEnabled;
    }

    public static boolean isIcoEnabled() {
        return icoEnabled;
    }

    public static boolean isSvgEnabled() {
        return svgEnabled;
    }

    public static void setColorEnabled(boolean enabled) {
        colorEnabled = enabled;
    }

    public static void setIcoEnabled(boolean enabled) {
        icoEnabled = enabled;
    }

    public static void setSvgEnabled(boolean enabled) {
        svgEnabled = enabled;
    }
}
