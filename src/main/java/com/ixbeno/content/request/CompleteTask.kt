/*
 * Builds a request that carries one task_id under the "complete_the_task" api_name, whose reply is
 * read as Succeed.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Succeed

data class CompleteTask(val task_id : String) : RequestModel<Succeed> (){
    override val api_name: String = "complete_the_task"

    override fun response(): Class<Succeed> {
        return Succeed::class.java
    }

}
