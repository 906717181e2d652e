/*
 * Topic strip view model that loads Topic pages through TopicListRequest and shows each one as a
 * TopicItem drawn by ItemTopicView. dataSource wraps the request. Its event stream also takes
 * RefreshTopics posts from the bus as Refresh events, so another screen can force a reload. If a
 * request is disposed, this view model is flagged to refresh again later.
 */
package com.ixbeno.items.moments

import com.adgvcxz.IEvent
import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.Refresh
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.response.Topic
import com.ixbeno.items.base.BaseItemRecyclerViewModel
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.request.TopicListRequest
import com.ixbeno.ui.base.RequestListViewModel
import com.ixbeno.utils.RefreshTopics
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Function

class ItemMomentsTopicViewModel: BaseItemRecyclerViewModel<Topic, IModel>() {

    /**
     * One request instance is handed to dataSource and reused for every load.
     */
    private val request = TopicListRequest()

    /**
     * The strip itself holds no state, so a private empty model fills the required slot.
     */
    override val initModel: IModel = EmptyModel()

    /**
     * This is a function body, so it reads dataSource on each call, by which point the property
     * below has been initialised.
     */
    override fun getDataSource() = dataSource

    private val dataSource: RequestListViewModel<LastMarkSource<Topic>, Topic> = object: RequestListViewModel<LastMarkSource<Topic>, Topic>(request) {

        override fun transform(position: Int, model: Topic): Observable<RecyclerItemViewModel<out IModel>> {
            return TopicItem(
                model
            ).toObservable()
        }

        // Any RefreshTopics posted on the bus becomes a Refresh event and is merged with the normal
        // events, so a post from elsewhere reloads this list.
        override fun transformEvent(event: Observable<IEvent>): Observable<IEvent> {
            val refreshEvents = RxBusUtils.toObservable(RefreshTopics::class.java)
                .map(RefreshEventMapper)
            return Observable.merge(
                event,
                refreshEvents
            )
        }

        override fun request(refresh: Boolean): Observable<IMutation> {
            // doOnDispose fires only when the subscription is disposed, not when it completes or
            // errors. An interrupted load therefore sets setNeedsRefresh(true) so the list is
            // loaded again later.
            return super.request(refresh).doOnDispose(
                RefreshOnDisposeAction(this@ItemMomentsTopicViewModel)
            )
        }
    }

    override fun createItemModel(item: RecyclerItemViewModel<out IModel>): IView<*, *> {
        // Every item, whatever its type, gets a new ItemTopicView.
        return ItemTopicView()
    }

    private class EmptyModel: IModel

    private class RefreshOnDisposeAction(val viewModel: ItemMomentsTopicViewModel): Action {
        override fun run() {
            viewModel.setNeedsRefresh(true)
        }
    }

    private object RefreshEventMapper: Function<RefreshTopics, Refresh> {
        override fun apply(it: RefreshTopics): Refresh {
            // The content of the RefreshTopics event is ignored; every post maps to the same
            // Refresh event.
            return Refresh
        }
    }

}
