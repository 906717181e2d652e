package com.ixbeno.ui.common

import com.ixbeno.utils.ShowRegisterDate2

object ItemPredicate : io.reactivex.functions.Predicate<ShowRegisterDate2> {
  /**
   * Passes only items whose isShow flag is set.
   */
  override fun test(it: ShowRegisterDate2): Boolean = it.isShow
}
