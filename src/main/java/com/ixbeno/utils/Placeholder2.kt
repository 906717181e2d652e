package com.ixbeno.utils

/**
 * 占位类2
 */
object Placeholder2 {

}
