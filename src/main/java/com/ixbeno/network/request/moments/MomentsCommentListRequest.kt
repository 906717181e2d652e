/*
 * Comment list for one moment: its error level starts at Levels.three, is held in commentType and
 * can be reassigned.
 */
package com.ixbeno.network.request.moments

import com.ixbeno.content.request.GetComments
import com.ixbeno.content.response.MomentsComment
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.utils.enums.Levels

class MomentsCommentListRequest(id: String) : BaseListRequest<MomentsComment>(GetComments(id)) {

    private var commentType = Levels.three

    override var error: Int
        get() = commentType
        set(value) {
            commentType = value
        }

}
