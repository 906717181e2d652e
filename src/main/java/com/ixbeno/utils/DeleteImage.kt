/*
 * A plain value holding one index; it implements no mutation or event interface.
 */
package com.ixbeno.utils

data class DeleteImage(val index: Int)
