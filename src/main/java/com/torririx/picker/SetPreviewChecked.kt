/*
 * Mutation that sets the checked state shown in the preview.
 */
package com.torririx.picker

import com.adgvcxz.IMutation

data class SetPreviewChecked(val checked: Boolean) : IMutation
