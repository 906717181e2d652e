/*
 * Holds the payment route now on screen and forwards funnel steps to it. navigate sets the route
 * and logs its view step at once. Every other call does nothing until a route has been set.
 */
package com.ixbeno.utils.pay

import timber.log.Timber

object PayNavigator {
    private var current: PayRoute? = null

    fun view() {
        current?.view()
    }

    fun enter() {
        current?.enter()
    }

    fun click() {
        current?.click()
    }

    fun navigate(route: PayRoute) {
        current = route
        view()
    }

    fun success() {
        current?.success()
    }

    /**
     * Only a route whose coin flag is false gets the ignore step. With no current route, the null
     * result is not equal to false, so nothing is sent.
     */
    fun checkRoute() {
        Timber.d("route ${current?.isCoin()}")
        if (current?.isCoin() == false) {
            current?.ignore()
        }
    }

    fun isCurrent(route: PayRoute?) = route == current
}
