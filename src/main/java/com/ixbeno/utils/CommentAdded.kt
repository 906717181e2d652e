package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2
import com.ixbeno.content.response.MomentsComment

/**
 * Carries the moments id together with the full MomentsComment object.
 */
data class CommentAdded(val momentsId: String, val comment: MomentsComment): i_2, f_2
