/*
 * Carries a topic id and serves as both an IMutation and an IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SubmitAnswerSuccess(val topicId: String): IMutation, IEvent
