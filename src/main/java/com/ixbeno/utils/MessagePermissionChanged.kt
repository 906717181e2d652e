/*
 * Carries one user id string; as a data class, equality compares that id.
 */
package com.ixbeno.utils

data class MessagePermissionChanged(val userId: String)
