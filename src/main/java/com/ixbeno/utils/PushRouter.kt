/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.ixbeno.utils

object PushRouter
