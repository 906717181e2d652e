/*
 * Memberless IMutation singleton with no fields to carry.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

object ExitApp: IMutation
