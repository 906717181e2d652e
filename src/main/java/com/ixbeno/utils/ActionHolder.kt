package com.ixbeno.utils

/**
 * A singleton whose instance is created when ActionHolder is first used.
 */
object ActionHolder {
}
