/*
 * Singleton marker with no state or members, compared by identity.
 */
package com.torririx.picker

object MaxCountReached
