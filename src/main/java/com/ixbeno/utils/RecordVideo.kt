/*
 * Data class bundling a path, a Long length and a postToMoment flag.
 */
package com.ixbeno.utils

data class RecordVideo(
    val path: String,
    val length: Long,
    val postToMoment: Boolean
)
