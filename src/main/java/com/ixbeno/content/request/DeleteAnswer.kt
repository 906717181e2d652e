/*
 * Asks for one answer to be removed by answer_id through the "delete_sudytalks_answer" api_name,
 * with Success as the response class.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class DeleteAnswer(val answer_id : String) : RequestModel<Success>(){
    override val api_name: String = "delete_sudytalks_answer"

    override fun response(): Class<Success> {
        return Success::class.java
    }
}
