/*
 * Declares an empty marker interface, so implementers need supply no members.
 */
package com.syvonix.lib.applet.main.event

interface EventSink
