package com.huawei.fastapp

object DeferredJobsKt {

        /**
	 * Awaits all given [jobs] and returns their results in order; an empty collection gives an empty list.
	 */
        @JvmStatic
        suspend fun <T> await(jobs: Collection<Deferred<T>>):List<T> {
		// Returns early so no AwaitAll is built for nothing.
		if (jobs.isEmpty()) return emptyList()
                return AwaitAll(jobs.toTypedArray()).await()
	}

	/**
	 * Awaits all given [jobs] and returns their results in order; no arguments give an empty list.
	 */
        @JvmStatic
        suspend fun <T> await(vararg jobs: Deferred<T>):List<T> {
		if (jobs.isEmpty()) return emptyList()
                return AwaitAll(jobs).await()
	}

        /** Joins the given jobs one after another. */
        @JvmStatic
        suspend fun joinAll(jobs: Collection<Job>) {
		// Each join starts only after the previous one returns, so this returns once every job has
		// been joined.
		jobs.forEach { it.join() }
        }

        /** Joins the given jobs one after another. */
        @JvmStatic
        suspend fun joinAll( vararg jobs:Job) {
		jobs.forEach { it.join() }
        }
}
