/*
 * RequestModel for add_relation carrying a target to_user_id and a relation string, with Success
 * as its response class.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class AddRelation(val to_user_id: String, val relation: String) : RequestModel<Success>() {
    /**
     * Candidate values for relation; the constructor accepts any String, so nothing here restricts
     * what is passed.
     */
    companion object {

        const val SUDY_LIKE = "sudy_like"
        const val VOTE_LIKE = "vote_like"
        const val VOTE_UNLIKE = "vote_unlike"
        const val TAPIT_LIKE = "tapit_like"
        const val TAPIT_UNLIKE = "tapit_unlike"

    }

    override val api_name = "add_relation"
    override fun response() = Success::class.java
}
