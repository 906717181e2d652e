package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

/**
 * Wraps an AddressValue so it can travel as a single IMutation/IEvent value.
 */
data class SetAddressValue(val value: SudyAddress) : IMutation, IEvent
