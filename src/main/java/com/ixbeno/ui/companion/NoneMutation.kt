/*
 * Singleton mutation that holds no data.
 */
package com.ixbeno.ui.companion

import com.adgvcxz.IMutation

object NoneMutation : IMutation
