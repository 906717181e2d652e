/*
 * A flow error handler that ignores the error and emits nothing.
 */
package com.ixbeno.ui.tapit

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Int>.onTomorrowError(error: Throwable) = Unit
