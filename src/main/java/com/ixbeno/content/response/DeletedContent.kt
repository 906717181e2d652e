package com.ixbeno.content.response

/**
 * Lets callers check deletion without knowing the concrete content type.
 */
interface DeletedContent {
    fun is_deleted(): Boolean
}
