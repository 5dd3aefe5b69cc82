/*
 * Marker interface with no members, tagging types measured in a numeric type T.
 */
package com.syvonix.lib.applet.utils

interface Measurable<T : Number>
