/*
 * IMutation data class whose greeting has a default, so SetGreeting() can be built with no
 * argument.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetGreeting(
    val greeting: String = ""
): IMutation
