/*
 * An IMutation value carrying one CompanionInfo, compared by that info.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.ixbeno.content.response.CompanionInfo

data class ChangeCompanionSubmission(val info: CompanionInfo) : IMutation
