/*
 * Flow that emits nothing: collecting it returns immediately without calling the collector.
 */
package com.huawei.fastapp

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private object EmptyFlow : Flow<Nothing> {
    override suspend fun collect(collector: FlowCollector<Nothing>) = Unit
}
