/*
 * Carries a moment id together with its new comment, and serves as both an IMutation and an
 * IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.ixbeno.content.response.MomentsComment

data class CommentAdded(val momentsId: String, val comment: MomentsComment): IMutation, IEvent
