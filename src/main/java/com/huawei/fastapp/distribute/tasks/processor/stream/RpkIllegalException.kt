/*
 * Unchecked exception for an illegal rpk, with a required, non-null message.
 */
package com.huawei.fastapp.distribute.tasks.processor.stream

class RpkIllegalException(override val message: String) : RuntimeException()
