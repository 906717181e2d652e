/*
 * Declares a singleton object with no members or behavior of its own.
 */
package com.ixbeno.utils

object PlainSingleton
