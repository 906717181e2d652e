package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * The red dot on the me tab is to be hidden.
 */
object HideRedPoint : IMutation
