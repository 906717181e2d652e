/*
 * Lists tasks and lets any caller complete a task by its type. Both cached and fetched lists end
 * with a placeholder task whose id is "-1". completeTaskByType finds the task only in the cached
 * list, sends CompleteTask when is_completed is "0", and on success first credits the task's coins
 * and then starts a fresh list request.
 */
package com.ixbeno.network.request

import com.adgvcxz.addTo
import com.torririx.base.util.ex.catchError
import com.ixbeno.UserService
import com.ixbeno.content.request.CompleteTask
import com.ixbeno.content.request.GetTaskList
import com.ixbeno.content.response.Succeed
import com.ixbeno.content.response.Task
import com.ixbeno.network.base.BaseListRequest
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class TaskListRequest: BaseListRequest<Task>(GetTaskList()) {

    // A non-empty list gets a placeholder task with id "-1" appended
    override fun readCache(): List<Task> {
        // An empty cache stays empty with no placeholder, while requestList adds one even to an
        // empty list.
        return super.readCache().takeIf { it.isNotEmpty() }?.plus(Task("-1", "", "", "", "", "", "", "")) ?: emptyList()
    }

    class CompleteTaskCoinsConsumer(private val task: Task) : Consumer<Succeed> {
        override fun accept(t: Succeed?) {
            UserService.apply {
                // A can_get_coins_num that is not an integer adds 0; for example, coinCount 10
                // with "5" saves 15.
                saveCoinCount(coinCount.plus(task.can_get_coins_num.toIntOrNull() ?: 0))
            }
        }

    }

    class RefreshTaskListConsumer : Consumer<Succeed> {
        override fun accept(t: Succeed?) {
            // A new request is built on each call, and its result passes through requestList, so
            // the placeholder is appended again.
            TaskListRequest().requestList().catchError(false).subscribe().addTo(UserService.disposables)
        }

        companion object {
            /**
             * It holds no state, so one shared instance serves every completion.
             */
            val instance = RefreshTaskListConsumer()
        }
    }

    class AppendSentinelTaskFunction : Function<List<Task>, List<Task>> {
        override fun apply(t: List<Task>): List<Task> {
            return t.plus(Task("-1", "", "", "", "", "", "", ""))
        }

        companion object {
            /**
             * It holds no state, so one shared instance maps every emitted list.
             */
            val instance = AppendSentinelTaskFunction()
        }
    }

    companion object {
        fun completeTaskByType(type: String) {
            // If the cache is empty or has no task of this type, nothing is sent; only the first
            // match is used.
            TaskListRequest().readCache().firstOrNull { it.task_type == type }?.let {
                // Any other is_completed value skips the request entirely.
                if (it.is_completed == "0") {
                    CompleteTask(it.task_id).request().catchError(false)
                        .doOnNext(CompleteTaskCoinsConsumer(task = it))
                        .doOnNext(RefreshTaskListConsumer.instance)
                        .subscribe().addTo(UserService.disposables)
                }
            }
        }
    }

    override fun requestList(refresh: Boolean?): Observable<List<Task>> {
        return super.requestList(refresh).map(AppendSentinelTaskFunction.instance)
    }
}
