/*
 * Wraps one Outcome; a plain class, so instances compare by reference.
 */
package com.torririx.base.util

import com.torririx.base.result.Outcome

class StatusState(val status: Outcome)
