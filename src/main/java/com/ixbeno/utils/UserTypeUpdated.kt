/*
 * Declares an empty singleton object that implements no interface.
 */
package com.ixbeno.utils

object UserTypeUpdated
