/*
 * Declares an empty singleton object with no members.
 */
package com.ixbeno.utils

object LogoutHelper
