/*
 * Lists four corner positions, each pairing top or bottom with right or left.
 */
package com.ixbeno.utils

enum class MatchAvatarTransformPosition {
    TopRight,
    TopLeft,
    BottomRight,
    BottomLeft,
}
