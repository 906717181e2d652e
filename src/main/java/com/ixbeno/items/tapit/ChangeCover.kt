package com.ixbeno.items.tapit

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

/**
 * Implements both interfaces so the store's mutate() can return the same object as the mutation that
 * scan() handles.
 */
data class ChangeCover(val userId: String, val cover: String) : IEvent, IMutation
