/*
 * Pairs a Sugar response object with a user id as an IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.ixbeno.content.response.Sugar

data class SendSugarSuccess(val sugar: Sugar, val userId: String) : IEvent
