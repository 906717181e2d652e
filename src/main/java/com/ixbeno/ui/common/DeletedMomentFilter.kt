/*
 * Predicate that is true for a moment whose moment_id equals the momentId carried by the deletion
 * event.
 */
package com.ixbeno.ui.common

import com.ixbeno.content.response.Moments
import com.ixbeno.utils.MomentsDeleted

class DeletedMomentFilter(private val event: MomentsDeleted) : (Moments) -> Boolean {
    override fun invoke(moment: Moments) = moment.moment_id == event.model.momentId
}
