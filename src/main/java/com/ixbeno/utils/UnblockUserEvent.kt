/*
 * Carries a user id as an IEvent; as a data class, equality compares ids.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent

data class UnblockUserEvent(val userId: String) : IEvent
