/*
 * A singleton mutation object that carries no data.
 */
package com.ixbeno.ui.companion

import com.adgvcxz.IMutation

object EmptyService : IMutation
