/*
 * Mutation carrying one flag that shows or hides the no-data layout.
 */
package com.ixbeno.ui.base

import com.adgvcxz.IMutation

data class SetShowNoDataLayout(val show: Boolean) : IMutation
