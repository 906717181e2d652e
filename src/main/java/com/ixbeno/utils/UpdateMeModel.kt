/*
 * Wraps a MeModel as an IMutation, so equality defers to MeModel's equals.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.ixbeno.ui.me.MeModel

data class UpdateMeModel(val model: MeModel) : IMutation
