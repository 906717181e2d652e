/*
 * Defines the task_list list request for Task items. The language tag and the user type are read
 * as defaults when an instance is built.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.Task
import com.ixbeno.utils.extensions.getLanguageTag

data class GetTaskList(val language: String = getLanguageTag(),
                       val type: String = UserService.user?.type?:"")
    : ListRequestModel<Task>() {
    override val api_name = "task_list"
    override fun responseItem() = Task::class.java
    /**
     * lastMark is null for every Task.
     */
    override fun lastMark(data: Task): Nothing? {
        return null
    }
}
