/*
 * Mutation carrying one flag that shows or hides the error layout.
 */
package com.ixbeno.ui.base

import com.adgvcxz.IMutation

data class SetShowErrorLayout(val show: Boolean) : IMutation
