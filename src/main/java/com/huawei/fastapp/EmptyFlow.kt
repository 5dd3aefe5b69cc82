package com.huawei.fastapp

private object EmptyFlow : Flow {
    /**
     * Returns at once without calling the collector, so collection completes with no values.
     */
    override suspend fun collect(collector: ValueConsumer<*>) = Unit
}
