/*
 * Carries an answer id and its new like flag, as both a mutation and an event.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class LikeAnswerSuccess(val answerId: String, val like: Boolean) : IMutation,
    IEvent
