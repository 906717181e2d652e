/*
 * Maps a LinearLayoutManager to its first visible item position, or -1 when nothing is visible.
 */
package com.ixbeno.ui.common

import androidx.recyclerview.widget.LinearLayoutManager

private object FirstVisiblePositionMapper : io.reactivex.functions.Function<LinearLayoutManager, Int> {
  override fun apply(it: LinearLayoutManager): Int = it.findFirstVisibleItemPosition()
}
