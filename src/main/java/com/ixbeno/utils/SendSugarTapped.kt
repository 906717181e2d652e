package com.ixbeno.utils

/**
 * The sugar gift entry of a profile was tapped.
 */
object SendSugarTapped
