package com.ixbeno.ui.common

import com.adgvcxz.recyclerviewmodel.Refresh

object DefaultItemMapper : io.reactivex.functions.Function<Any, Refresh> {
  /**
   * Ignores its input; every element maps to the same Refresh.
   */
  override fun apply(it: Any): Refresh = Refresh
}
