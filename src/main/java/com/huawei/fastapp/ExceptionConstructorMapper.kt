/*
 * Maps an exception class to a function returning a Throwable, building it once per class through
 * a ClassValue and reusing it on later lookups.
 */
package com.huawei.fastapp

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

@IgnoreJRERequirement
object ExceptionConstructorMapper : ExceptionMapper() {

	/** Caches one mapper per exception class. */
	@JvmField
        val cumulative = ConstructorCache()

	override fun mapperFor(key: Class<out Throwable>): (Throwable) -> Throwable = cumulative.get(key)

	class ConstructorCache : ClassValue<(Throwable) -> Throwable>() {

		// The cast is unchecked; mapperFor only passes Throwable subclasses.
		@Suppress("UNCHECKED_CAST")
		override fun computeValue(type: Class<*>?): (Throwable) -> Throwable = createMapper(type as Class<out Throwable>)
	}
}
