/*
 * Declares an empty singleton, so every reference names the same instance.
 */
package com.ixbeno.utils

object ProfileMessageTapped {
}
