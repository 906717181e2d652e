/*
 * Holds a private user id, which data-class equals and toString still include.
 */
package com.ixbeno.utils

data class RemoveMessageMask(private val userId: String)
