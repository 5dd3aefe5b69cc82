/*
 * Holds a phone number, an email and one other contact value.
 */
package com.syvonix.lib.applet.rest.model

data class ContactInfo(
    val phone: String,
    val email: String,
    val other: String
)
