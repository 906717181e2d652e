/*
 * Mutation that names the price id to mark as the checked entry.
 */
package com.ixbeno.ui.companion

import com.adgvcxz.IMutation

data class CheckPrice(val priceId: String) : IMutation
