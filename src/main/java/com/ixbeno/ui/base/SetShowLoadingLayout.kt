/*
 * Mutation carrying one flag that shows or hides the loading layout.
 */
package com.ixbeno.ui.base

import com.adgvcxz.IMutation

data class SetShowLoadingLayout(val show: Boolean) : IMutation
