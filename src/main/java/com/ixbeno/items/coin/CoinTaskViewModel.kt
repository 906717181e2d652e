package com.ixbeno.items.coin

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.response.Task
import com.ixbeno.utils.TaskCompleted
import io.reactivex.Observable

/**
 * Only "1" counts as true for the flags. Consecutive login days that are not an integer become 0.
 */
class CoinTaskViewModel(model: Task) : RecyclerItemViewModel<FreeCoinModel>() {
    // 保存需要显示在界面上的数据
    private val item = FreeCoinModel(
            id = model.task_id,
            title = model.task_subject,
            info = model.task_summary,
            coins = "+${model.can_get_coins_num}",
            type = model.task_type,
            shouldEnterDetail = model.need_enter_detail == "1",
            complete = model.is_completed == "1",
            consecutiveLogin = model.login_consecutive_days.toIntOrNull() ?: 0,
            )

    override val initModel: FreeCoinModel get() = item

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        super.transformMutation(mutation)
        // Completion events from elsewhere are merged in, so they reach d like any other mutation.
        return Observable.merge(mutation, TaskCompleted::class.java.toObservable())
    }

    override fun scan(model: FreeCoinModel, mutation: IMutation): FreeCoinModel {
        // Events for other ids are ignored. Completion is only ever set, never cleared.
        if (mutation is TaskCompleted && model.id == mutation.id) {
            model.complete = true
        }
        super.scan(model, mutation)
        // 根据 id 标记任务完成后，返回 model 刷新界面
        return model
    }
}
