package com.ixbeno.ui.common

import com.adgvcxz.recyclerviewmodel.n

object DefaultItemMapper : io.reactivex.functions.Function<Any, n> {
  /**
   * Ignores its input; every element maps to the same n.c.
   */
  override fun apply(it: Any): n = n.c
}
