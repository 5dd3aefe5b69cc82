/*
 * Maps applet type strings to enum constants, with each constant holding its string in value.
 */
package com.syvonix.lib.applet.modules.store

enum class FinAppletType(val value: String) {
    TRIAL("trial"),
    TEMPORARY("temporary"),
    REMOTE_DEBUG("remoteDebug"),
    REVIEW("review"),
    RELEASE("release"),
    DEVELOPMENT("development");

    companion object {
        @JvmStatic
        fun parse(value: String): FinAppletType {
            // Matching is exact and case-sensitive, so any other string, for example "Release",
            // throws IllegalArgumentException.
            return when (value) {
                TRIAL.value -> TRIAL
                TEMPORARY.value -> TEMPORARY
                REMOTE_DEBUG.value -> REMOTE_DEBUG
                REVIEW.value -> REVIEW
                RELEASE.value -> RELEASE
                DEVELOPMENT.value -> DEVELOPMENT
                else -> throw IllegalArgumentException("No enum constant ${FinAppletType::class.java}(value = $value)")
            }
        }
    }
}
