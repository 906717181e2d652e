/*
 * RequestModel for add_self_questions carrying a list of SelfQuestion objects in self_questions,
 * with Success as its response class.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.SelfQuestion
import com.ixbeno.content.response.Success

data class AddSelfQuestion(val self_questions:List< SelfQuestion>) : RequestModel<Success>() {
    override val api_name = "add_self_questions"
    override fun response() = Success::class.java
}
