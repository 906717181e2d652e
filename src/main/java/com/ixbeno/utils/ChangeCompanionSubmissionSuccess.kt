/*
 * Data class pairing two booleans, showDialog and finish, as an IMutation.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class ChangeCompanionSubmissionSuccess(
    val showDialog: Boolean,
    val finish: Boolean,
): IMutation
