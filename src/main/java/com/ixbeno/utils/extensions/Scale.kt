/*
 * Two scaling modes, FIT and FILL; their declaration order gives ordinals 0 and 1.
 */
package com.ixbeno.utils.extensions

enum class Scale {
    FIT,

    FILL
}
