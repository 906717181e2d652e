/*
 * A field-less singleton IMutation; all uses share one instance.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

object UpdateSudyBookingList : IMutation
