/*
 * Holds companion prices split into text, voice and video lists, and serves both as view state and
 * as a mutation that replaces that state.
 */
package com.ixbeno.ui.companion

import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.ixbeno.content.response.CompanionPrice

data class CompanionSelectServiceModel(
    var text: List<CompanionPrice> = emptyList(),
    var voice: List<CompanionPrice> = emptyList(),
    var video: List<CompanionPrice> = emptyList()
) : IModel, IMutation
