/*
 * Singleton object with no members, usable as a placeholder value.
 */
package com.ixbeno.utils

object EmptySingleton
