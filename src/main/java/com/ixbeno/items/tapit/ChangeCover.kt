package com.ixbeno.items.tapit

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Implements both interfaces so the store's c() can return the same object as the mutation that
 * d() handles.
 */
data class ChangeCover(val userId: String, val cover: String) : f_2, i_2
