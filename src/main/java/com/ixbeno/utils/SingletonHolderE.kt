package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Single shared instance with no fields, so only its identity matters.
 */
object UpdateSudyBookingList : i_2
