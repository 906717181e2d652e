package com.ixbeno.utils

/**
 * A sugar gift was sent.
 */
object SendHasSugar
