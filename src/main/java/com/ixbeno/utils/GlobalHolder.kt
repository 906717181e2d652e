/*
 * Declares an empty singleton object, so all uses share its one instance.
 */
package com.ixbeno.utils

object GlobalHolder {
}
