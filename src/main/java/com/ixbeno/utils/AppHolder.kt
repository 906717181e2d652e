/*
 * Declares a singleton object with no members; its one instance is its only content.
 */
package com.ixbeno.utils

object AppHolder
