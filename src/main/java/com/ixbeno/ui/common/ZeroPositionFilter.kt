package com.ixbeno.ui.common

/**
 * RxJava filter that lets through only positions equal to zero.
 */
object ZeroPositionFilter : io.reactivex.functions.Predicate<Int> {
  override fun test(it: Int): Boolean = it == 0
}
