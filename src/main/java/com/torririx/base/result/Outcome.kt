/*
 * Closed set of result states; only Success carries data, namely an id, JSON text, signature and
 * token.
 */
package com.torririx.base.result

/**
 * Sealed result states posted through a [ResultDispatcher].
 */
sealed class Outcome {

    object Idle : Outcome()

    object Loading : Outcome()

    object Failure : Outcome()

    object Empty : Outcome()

    object Cancelled : Outcome()

    data class Success(val id: String, val json: String, val signature: String, val token: String) : Outcome()


}
