/*
 * Singleton object with no members, so every reference is the same instance.
 */
package com.ixbeno.utils

object RefreshTopics
