/*
 * Wraps one Task response as a list item whose state can later be marked complete by a separate
 * event stream. The Task is mapped once into an ItemFreeCoinModel. transformMutation merges this
 * item's own mutations with TaskCompleted events. scan then sets complete when an event's id
 * matches, changing the model in place and returning it.
 */
package com.ixbeno.items.coin

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.response.Task
import com.ixbeno.utils.TaskCompleted
import io.reactivex.Observable

/**
 * Flags are true only for the exact string "1", and workedDays falls back to 0 when
 * login_consecutive_days is not a whole number, such as "3.5".
 */
class CoinTaskDetailViewModel(model: Task) : RecyclerItemViewModel<ItemFreeCoinModel>() {
    // 保存需要显示在界面上的数据
    private val item = ItemFreeCoinModel(
            id = model.task_id,
            title = model.task_subject,
            subTitle = model.task_summary,
            coins = "+${model.can_get_coins_num}",
            type = model.task_type,
            needCompleteDetail = model.need_enter_detail == "1",
            complete = model.is_completed == "1",
            workedDays = model.login_consecutive_days.toIntOrNull() ?: 0,
    )

    override val initModel: ItemFreeCoinModel get() = item

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        super.transformMutation(mutation)
        return Observable.merge(mutation, TaskCompleted::class.java.toObservable())
    }

    override fun scan(model: ItemFreeCoinModel, mutation: IMutation): ItemFreeCoinModel {
        // Events for other task ids leave the model unchanged, so each item reacts only to its own
        // completion.
        if (mutation is TaskCompleted && model.id == mutation.id) {
            model.complete = true
        }
        super.scan(model, mutation)
        // 根据 id 标记任务完成后，返回 model 刷新界面
        return model
    }
}
