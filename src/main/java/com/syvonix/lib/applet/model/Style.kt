/*
 * Describes an element's size, position, font, colours and spacing as one immutable value.
 */
package com.syvonix.lib.applet.model

/**
 * Only the corner radii, scroll, offsets, maxHeight and lineHeight are nullable with defaults: 0f
 * for most, -1f for maxHeight and null for lineHeight.
 */
data class Style(
    val width: Float,
    val height: Float,
    val left: Float,
    val top: Float,
    val fontFamily: String,
    val fontSize: Float,
    val fontWeight: String,
    val color: String,
    val backgroundColor: String,
    val marginBottom: Float,
    val textAlign: String,
    val borderTopLeftRadius: Float? = 0f,
    val borderTopRightRadius: Float? = 0f,
    val borderBottomLeftRadius: Float? = 0f,
    val borderBottomRightRadius: Float? = 0f,
    val scrollX: Float? = 0f,
    val scrollY: Float? = 0f,
    val offsetLeft: Float? = 0f,
    val offsetTop: Float? = 0f,
    val maxHeight: Float? = -1f,
    val lineHeight: Double? = null
)
