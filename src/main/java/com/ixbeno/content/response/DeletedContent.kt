/*
 * Contract for types carrying a readable and writable is_deleted flag.
 */
package com.ixbeno.content.response

interface DeletedContent {
    var is_deleted: Boolean
}
