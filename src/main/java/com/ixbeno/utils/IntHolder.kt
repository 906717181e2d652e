/*
 * Carries a single Int value so it can be passed as an IMutation.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

class IntHolder(val value: Int) : IMutation
