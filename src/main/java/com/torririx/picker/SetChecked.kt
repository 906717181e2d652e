/*
 * Mutation that marks one image uri as checked or unchecked.
 */
package com.torririx.picker

import android.net.Uri
import com.adgvcxz.IMutation

data class SetChecked(val uri: Uri, val checked: Boolean) : IMutation
