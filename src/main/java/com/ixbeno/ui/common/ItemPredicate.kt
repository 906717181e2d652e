/*
 * RxJava filter passing only ShowRegisterDate values whose show flag is set.
 */
package com.ixbeno.ui.common

import com.ixbeno.utils.ShowRegisterDate

object ItemPredicate : io.reactivex.functions.Predicate<ShowRegisterDate> {
  override fun test(it: ShowRegisterDate): Boolean = it.show
}
